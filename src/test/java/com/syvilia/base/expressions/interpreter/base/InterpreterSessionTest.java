/*
 * Drives an InterpreterSession. The first test asserts it is also the injected interpreter's
 * scheduler and timing service. Models parsed by the support object are passed to the session as
 * requests and run on its own threads. Tests therefore poll with await and read the top-level heap
 * slots the interpreter creates. The tests cover start and exit, suspend, step and resume,
 * scheduled time tasks, and terminate dropping queued work.
 */
package com.syvilia.base.expressions.interpreter.base;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syvilia.base.expressions.interpreter.ExpressionsInterpreter;
import com.syvilia.base.expressions.interpreter.InterpreterTestSupport;
import com.syvilia.base.expressions.interpreter.scheduling.ITimeTaskScheduler;
import com.syvilia.sct.model.sruntime.CompositeSlot;
import com.syvilia.sct.model.sruntime.ExecutionSlot;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

public class InterpreterSessionTest {

	private final InterpreterTestSupport support = new InterpreterTestSupport();
	private final InterpreterSession session = support.get(InterpreterSession.class);
	private final ExpressionsInterpreter interpreter = (ExpressionsInterpreter) support.get(IInterpreter.class);

	/**
	 * Ends any session a test left running so its threads do not carry into the next test.
	 */
	@AfterEach
	public void terminate() {
		if (!session.isTerminated()) {
			session.terminate();
		}
	}

	/**
	 * Polls up to 100 times at 50 ms, about five seconds, then asserts the condition, so a
	 * condition that never holds fails the test.
	 */
	private static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
		}
		assertTrue(condition.getAsBoolean());
	}

	/**
	 * Session threads are recognised by their name prefix; this is used to check that exit and
	 * terminate let them end.
	 */
	private static boolean sessionThreadsEnded() {
		return Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.getName().startsWith("YSCT.InterpreterSession"));
	}

	private ExecutionSlot heapSlot(String name) {
		// Searches only the heap's direct slots by name and gives null when none matches.
		return ((CompositeSlot) interpreter.getHeap()).getSlots().stream().filter(it -> name.equals(it.getName()))
				.findFirst().orElse(null);
	}

	private Object value(String name) {
		ExecutionSlot slot = heapSlot(name);
		return slot == null ? null : slot.getValue();
	}

	private void evaluate(String text) {
		// Hands the parsed model to the session as a request and returns at once, so its effects
		// must be awaited.
		session.doEvaluate().next(support.parse("session" + text.hashCode() + ".expr", text));
	}

	@Test
	public void aStartedSessionRunsRequestsInOrder() throws InterruptedException {
		assertSame(session, support.get(ITimeTaskScheduler.class));
		assertSame(session, interpreter.getTimingService());
		assertFalse(session.canTerminate());
		List<Throwable> errors = new ArrayList<>();
		session.getOnError().subscribe(errors::add);

		// Given before start, this request is not run: the slot for early is still missing at the
		// end of the test.
		evaluate("var early: integer = 1");
		session.start();
		evaluate("var a: integer = 6 * 7\nout event done: integer");
		await(() -> heapSlot("done") != null);
		// Both writes are applied in order, so a ends at 2.
		session.setValue(heapSlot("a"), 1L);
		session.setValue(heapSlot("a"), 2L);
		session.raiseEvent(heapSlot("done"), 5L);
		// The division error is not thrown here; it reaches the subscriber of getOnError, which
		// the await below waits for.
		evaluate("1 / 0");
		await(() -> !errors.isEmpty());
		assertEquals(2L, value("a"));
		assertEquals(5L, value("done"));
		assertTrue(errors.get(0) instanceof ArithmeticException);
		assertEquals(null, heapSlot("early"));

		session.exit();
		assertFalse(session.isActive());
		await(InterpreterSessionTest::sessionThreadsEnded);
	}

	@Test
	public void suspendStepResumeAndTerminate() throws InterruptedException {
		session.start();
		assertTrue(session.canSuspend() && session.canTerminate() && !session.canResume() && !session.canStep());
		evaluate("var a: integer = 1");
		await(() -> Long.valueOf(1).equals(value("a")));

		// While suspended, the write to a is held back: a is still 1 after 300 ms.
		session.suspend();
		assertTrue(session.isSuspended() && session.canResume() && !session.canSuspend() && !session.canStep());
		session.setValue(heapSlot("a"), 2L);
		Thread.sleep(300);
		assertEquals(1L, value("a"));
		await(session::canStep);
		// step applies the held write (a becomes 2), and the session is suspended again, so the
		// next write waits until resume.
		session.step();
		await(() -> Long.valueOf(2).equals(value("a")));
		await(() -> session.isSuspended() && session.canResume());
		session.setValue(heapSlot("a"), 3L);
		Thread.sleep(300);
		assertEquals(2L, value("a"));
		session.resume();
		await(() -> Long.valueOf(3).equals(value("a")));
		assertFalse(session.isSuspended());

		AtomicInteger ticks = new AtomicInteger();
		// A periodic task every 100 ms. After unscheduling, a short sleep lets a tick already
		// under way finish before the count is taken; the count must then stay put.
		interpreter._schedule("tick", 100, true, ticks::incrementAndGet);
		await(() -> ticks.get() >= 3);
		interpreter._unschedule("tick");
		Thread.sleep(50);
		int count = ticks.get();
		Thread.sleep(300);
		assertEquals(count, ticks.get());
		// A one-off task 10 s ahead puts the session into MAIN_ACTIVATED_WORK_TIME_LEAP, and
		// removing it leaves that state.
		interpreter._schedule("later", 10000, false, ticks::incrementAndGet);
		await(() -> session.isStateActive(InterpreterSessionControl.State.MAIN_ACTIVATED_WORK_TIME_LEAP));
		interpreter._unschedule("later");
		await(() -> !session.isStateActive(InterpreterSessionControl.State.MAIN_ACTIVATED_WORK_TIME_LEAP));

		// Heap slots carry adapters that lead back to the session and to the interpreter.
		assertSame(session, InterpreterSession.SessionAdapter.session(heapSlot("a")));
		assertSame(interpreter, InterpreterAdapter.interpreter(heapSlot("a")));

		// An endless loop checks that suspend halts an evaluation already running, and that step
		// advances it and then holds it again.
		evaluate("var i: integer = 0; while (true) { i++ }");
		await(() -> value("i") instanceof Long && (Long) value("i") > 0);
		session.suspend();
		await(session::canResume);
		Object held = value("i");
		Thread.sleep(300);
		assertEquals(held, value("i"));
		session.step();
		await(() -> !held.equals(value("i")));
		await(session::canResume);
		Object stepped = value("i");
		Thread.sleep(300);
		assertEquals(stepped, value("i"));
		session.resume();
		await(() -> !stepped.equals(value("i")));

		// A task scheduled just before terminate is dropped: no scheduled tasks remain afterwards.
		interpreter._schedule("late", 10000, false, ticks::incrementAndGet);
		session.terminate();
		assertTrue(session.isTerminated() && !session.canTerminate() && !session.canSuspend());
		assertTrue(session.getScheduledTimeTasks().isEmpty());
		await(InterpreterSessionTest::sessionThreadsEnded);
	}

	@Test
	public void terminateDropsTheQueuedJobs() {
		AtomicInteger stale = new AtomicInteger();
		// terminate inside a job makes process throw InterpreterSuspendedException. The job queued
		// by _launch before that is discarded, so the next process call does not run it and stale
		// stays 0.
		assertThrows(InterpreterSuspendedException.class, () -> interpreter.process("first", () -> {
			interpreter._launch("stale", stale::incrementAndGet);
			interpreter.terminate();
		}));
		interpreter.process("next", () -> {
		});
		assertEquals(0, stale.get());
	}
}

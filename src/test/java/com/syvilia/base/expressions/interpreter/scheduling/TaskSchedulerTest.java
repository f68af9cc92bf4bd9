/*
 * Drives TaskScheduler by hand with no real time. Each task appends name@currentTime to runs, and
 * timeLeap, timeLeapWithoutExecuting and cycleLeap move or spend the scheduler's clock. The tests
 * check ordering by due time then priority, repetition of periodic tasks within one leap,
 * unscheduling, and the count of scheduleChanged notifications.
 */
package com.syvilia.base.expressions.interpreter.scheduling;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.syvilia.base.expressions.interpreter.scheduling.ITimeTaskScheduler.TimeTask;
import com.syvilia.base.expressions.interpreter.scheduling.ITimeTaskScheduler.TimeTask.Priority;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

public class TaskSchedulerTest {

	private final TaskScheduler scheduler = new TaskScheduler();
	private final List<String> runs = new ArrayList<>();

	private TimeTask task(String name, Priority priority) {
		// The stamp is the scheduler's time when the task runs, not when it was scheduled.
		return new TimeTask(name, () -> runs.add(name + "@" + scheduler.getCurrentTime()), priority);
	}

	@Test
	public void tasksRunInDueOrderThenByPriority() {
		scheduler.scheduleTask(task("late", Priority.HIGH), 200);
		scheduler.scheduleTask(task("normal", Priority.NORMAL), 100);
		scheduler.scheduleTask(task("high", Priority.HIGH), 100);
		scheduler.scheduleTask(task("low", Priority.LOW), 100);
		// The queue is ordered by due time, then HIGH before NORMAL before LOW. late is HIGH but
		// due at 200, so it comes last.
		assertEquals(List.of("high", "normal", "low", "late"),
				scheduler.getScheduledTimeTasks().stream().map(TimeTask::getName).toList());

		// A leap to 150 runs only the tasks due at 100, each stamped @100, and leaves the clock at
		// 150. The following leap of 50 reaches 200 for late.
		scheduler.timeLeap(150);
		assertEquals(List.of("high@100", "normal@100", "low@100"), runs);
		assertEquals(150, scheduler.getCurrentTime());
		scheduler.timeLeap(50);
		assertEquals("late@200", runs.get(3));
	}

	@Test
	public void aPeriodicTaskRepeatsOverOneLongLeapUntilUnscheduled() {
		int[] changes = { 0 };
		scheduler.scheduleChanged().subscribe(v -> changes[0]++);
		scheduler.scheduleTask(task("tick", Priority.NORMAL), true, 100);
		scheduler.scheduleTask(task("once", Priority.NORMAL), false, 250);
		// One leap of 350 runs tick at 100, 200 and 300, with once at 250 in between, and
		// reschedules tick for 400.
		scheduler.timeLeap(350);
		assertEquals(List.of("tick@100", "tick@200", "once@250", "tick@300"), runs);
		assertEquals(400, scheduler.getScheduledTimeTasks().get(0).getNextExecutionTime());

		scheduler.unscheduleTask("tick");
		assertEquals(List.of(), scheduler.getScheduledTimeTasks());
		scheduler.timeLeap(1000);
		assertEquals(4, runs.size());
		// The expected 7 is written as 2 + 4 + 1, matching the two scheduleTask calls, the four
		// task runs and the one unscheduleTask call.
		assertEquals(2 + 4 + 1, changes[0]);
	}

	@Test
	public void aLeapWithoutExecutingOnlyAdvancesAndACycleLeapRunsTheNextTasks() {
		scheduler.scheduleTask(task("a", Priority.NORMAL), true, 100);
		scheduler.scheduleTask(task("b", Priority.NORMAL), 150);
		// The clock moves to 500 while a (due 100) and b (due 150) stay unrun.
		scheduler.timeLeapWithoutExecuting(500);
		assertEquals(500, scheduler.getCurrentTime());
		assertEquals(List.of(), runs);

		// cycleLeap(3) runs the next three due tasks without moving the clock: a, b, then a again
		// because it is periodic, all stamped @500.
		scheduler.cycleLeap(3);
		assertEquals(List.of("a@500", "b@500", "a@500"), runs);
		scheduler.cycleLeap(1);
		assertEquals("a@500", runs.get(3));
		// A zero leap leaves the time at 500.
		scheduler.timeLeap(0);
		assertEquals(500, scheduler.getCurrentTime());
	}
}

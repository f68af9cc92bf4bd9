/*
 * Runs an IInterpreter on two background threads driven by the inherited session state machine.
 * Callers submit work through execute, raiseEvent, setValue or the doEvaluate observer, and each
 * request goes into a blocking queue. The listener thread takes each request, wraps it as a
 * high-priority time task and schedules it, while the worker thread advances the scheduler's time
 * and runs due tasks. Both threads loop on state checks until the machine becomes inactive, so
 * start, suspend, resume, step and terminate only raise events and the threads react to the
 * resulting states. The session is also attached to the interpreter's heap so model elements can
 * find it.
 */
package com.syvilia.base.expressions.interpreter.base;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.syvilia.base.expressions.interpreter.scheduling.ITimeTaskScheduler;
import com.syvilia.base.expressions.interpreter.scheduling.TaskScheduler;
import com.syvilia.core.ITracingListener;
import com.syvilia.core.TimerService;
import com.syvilia.core.rx.Observable;
import com.syvilia.core.rx.Observer;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingDeque;

import org.apache.commons.lang3.time.StopWatch;
import org.eclipse.emf.common.notify.Adapter;
import org.eclipse.emf.common.notify.impl.AdapterImpl;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.xtend.lib.annotations.Accessors;
import org.eclipse.xtext.xbase.lib.Exceptions;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.ObjectExtensions;
import org.eclipse.xtext.xbase.lib.Pure;

@Singleton
public class InterpreterSession extends InterpreterSessionControl
		implements InterpreterSessionControl.OperationCallback, ITracingListener<InterpreterSessionControl.State>,
		ITimeTaskScheduler {

	/**
	 * EMF adapter carrying a session; the static session(element) looks it up on the element's
	 * root container, so every element sharing that root resolves to the same session.
	 */
	public static class SessionAdapter extends AdapterImpl {

		@Accessors
		private InterpreterSession session;

		@Override
		public boolean isAdapterForType(Object type) {
			// Matching only the class token is what lets EcoreUtil.getExistingAdapter find this
			// adapter when asked for SessionAdapter.class.
			return Objects.equals(type, SessionAdapter.class);
		}

		public static void adaptSession(EObject heap, InterpreterSession session) {
			heap.eAdapters()
					.add(ObjectExtensions.operator_doubleArrow(new SessionAdapter(), adapter -> {
						adapter.session = session;
					}));
		}

		public static InterpreterSession session(EObject element) {
			// Looks at the element's root container, not the element itself, and yields null when
			// that root carries no SessionAdapter.
			Adapter adapter = EcoreUtil.getExistingAdapter(EcoreUtil.getRootContainer(element), SessionAdapter.class);
			return adapter != null ? ((SessionAdapter) adapter).session : null;
		}

		@Pure
		public InterpreterSession getSession() {
			return session;
		}

		public void setSession(InterpreterSession session) {
			this.session = session;
		}
	}

	/**
	 * Created by startListener and set to null by stopListener; while it is null, execute discards
	 * requests and the listener returns without waiting.
	 */
	protected BlockingQueue<Callable<Object>> requestQueue = null;

	protected Thread listenerThread = null;

	protected Thread workerThread = null;

	protected IInterpreter interpreter = null;

	protected TimerService tService = null;

	protected Observable<Throwable> onError = new Observable<Throwable>();

	/**
	 * Each value pushed here becomes an evaluate request sent through execute, so it is dropped
	 * like any other request while execution requests are not accepted.
	 */
	protected Observer<Object> doEvaluateObserver = o -> execute(() -> {
		interpreter.evaluate(o);
		return null;
	});

	protected boolean debug = false;

	@Inject
	public InterpreterSession(IInterpreter interpreter, IInterpreter.Control interpreterControl) {
		// The timer service, operation callback, trace observer and scheduler are all set before
		// enter() starts the inherited state machine, so any callback or trace it issues while
		// entering already finds them.
		this.tService = new TimerService();
		setTimerService(tService);
		setOperationCallback(this);
		this.addTraceObserver(this);
		setScheduler(new TaskScheduler());
		enter();
		setInterpreterControl(interpreterControl);
		this.interpreter = interpreter;
		// Attaching the session to the heap lets SessionAdapter.session find it from elements that
		// share the heap's root.
		SessionAdapter.adaptSession((EObject) this.interpreter.getHeap(), this);
	}

	public Observable<Throwable> getOnError() {
		return onError;
	}

	public Observer<Object> doEvaluate() {
		return doEvaluateObserver;
	}

	@Override
	public void start() {
		raiseStart();
	}

	public boolean canTerminate() {
		return getCanTerminate();
	}

	@Override
	public void terminate() {
		raiseTerminate();
		// A fresh scheduler replaces the old one after terminating, so tasks scheduled before
		// termination are no longer seen through getScheduler.
		setScheduler(new TaskScheduler());
	}

	public boolean isTerminated() {
		return getIsTerminated();
	}

	public boolean canSuspend() {
		return getCanSuspend();
	}

	@Override
	public void suspend() {
		raiseSuspend();
	}

	public boolean isSuspended() {
		return getIsSuspended();
	}

	public boolean canResume() {
		return getCanResume();
	}

	@Override
	public void resume() {
		raiseResume();
	}

	public boolean canStep() {
		return getCanStep();
	}

	@Override
	public void step() {
		raiseStep();
	}

	public boolean isStepping() {
		return getIsStepping();
	}

	public void raiseEvent(Object event, Object value) {
		execute(() -> {
			interpreter.raiseEvent(event, value);
			return null;
		});
	}

	public void setValue(Object variable, Object value) {
		execute(() -> {
			interpreter.setValue(variable, value);
			return null;
		});
	}

	public void execute(Callable<Object> object) {
		// Requests are discarded without notice when the state machine does not accept execution
		// requests or when no queue exists; offer on the unbounded LinkedBlockingDeque does not
		// block.
		boolean doAccept = getAcceptExecutionRequest();
		if (doAccept) {
			log("worker schedule work");
			// Reading the field once into a local means a concurrent stopListener setting it to
			// null cannot cause a null dereference between the check and the offer.
			BlockingQueue<Callable<Object>> queue = requestQueue;
			if (queue != null) {
				queue.offer(object);
			}
		}
	}

	@Override
	public void startWorker() {
		workerThread = new Thread(() -> runWorker(), "YSCT.InterpreterSession.worker");
		workerThread.start();
		log("worker started");
	}

	@Override
	public void stopWorker() {
		// The interrupt only cuts short a sleep or proceedTime wait; the loop in runWorker ends
		// only when inactive() holds.
		workerThread.interrupt();
		log("worker stopped");
	}

	@Override
	public void startListener() {
		requestQueue = new LinkedBlockingDeque<Callable<Object>>();
		listenerThread = new Thread(() -> runListener(), "YSCT.InterpreterSession.listener");
		listenerThread.start();
		log("listener started");
	}

	@Override
	public void stopListener() {
		// The interrupt wakes a listener blocked in take(); dropping the queue afterwards makes
		// later execute calls discard their requests.
		listenerThread.interrupt();
		requestQueue.clear();
		requestQueue = null;
		log("listener stopped");
	}

	@Override
	public void interrupt() {
		if (workerThread != null) {
			workerThread.interrupt();
		}
		log("worker interrupt");
	}

	@Override
	public boolean hasWork() {
		// True when the current scheduler holds at least one task; head yields null for an empty
		// list.
		return IterableExtensions.head(getScheduler().getScheduledTimeTasks()) != null;
	}

	public void runWorker() {
		boolean matched = false;
		log("begin work");
		// Each pass runs the action of only the first active work state in this order. The loop
		// ends only once the state machine reaches MAIN_INACTIVE or is left by exit.
		while (!inactive()) {
			matched = false;
			if (workIdle()) {
				matched = true;
				doWorkIdle();
			}

			if (!matched) {
				if (workPickTask()) {
					matched = true;
					doWorkPickTask();
				}
			}

			if (!matched) {
				if (workTimeLeap()) {
					matched = true;
					doWorkTimeLeap();
				}
			}

			if (!matched) {
				if (workProcess()) {
					matched = true;
					doWorkProcess();
				}
			}

			if (!matched) {
				if (workSuspending()) {
					matched = true;
					doWorkSuspending();
				}
			}

			if (!matched) {
				if (workSuspended()) {
					matched = true;
					doWorkSuspended();
				}
			}

			if (!matched) {
				if (workContinueSuspended()) {
					matched = true;
					doWorkContinueSuspended();
				}
			}
		}

		log("end work");
	}

	public void runListener() {
		boolean matched = false;
		log("begin listen");
		while (!inactive()) {
			matched = false;
			if (listenAwaitRequest()) {
				matched = true;
				doListenAwaitRequest();
			}
		}

		log("end listen");
	}

	protected boolean inactive() {
		// The second check also ends both loops once the state machine has been exited, even if
		// MAIN_INACTIVE is not the active state.
		return isStateActive(State.MAIN_INACTIVE) || !isActive();
	}

	/* region Work active  */

	protected boolean workIdle() {
		return isStateActive(State.MAIN_ACTIVATED_WORK_IDLE);
	}

	/**
	 * Idle and suspended states only pause for a second per pass, after which the loop re-checks
	 * the state.
	 */
	protected void doWorkIdle() {
		log("doWorkIdle");
		sleep();
	}

	protected boolean workPickTask() {
		return isStateActive(State.MAIN_ACTIVATED_WORK_PICK_TASK);
	}

	protected void doWorkPickTask() {
		log("doWorkPickTask");
		try {
			// The earliest scheduled task becomes the next task and ends picking; with none, about
			// 100 ms of real time is passed to the scheduler and the state stays, so the next pass
			// picks again.
			setNextTask(IterableExtensions.head(getScheduler().getScheduledTimeTasks()));
			if (getNextTask() != null) {
				raiseDone();
			} else {
				proceedTime(100);
			}
		} catch (Throwable e) {
			// Any other failure is rethrown unchecked, propagates out of runWorker and ends the
			// worker thread.
			if (!(e instanceof InterruptedException)) {
				throw Exceptions.sneakyThrow(e);
			}
		}
	}

	protected boolean workTimeLeap() {
		return isStateActive(State.MAIN_ACTIVATED_WORK_TIME_LEAP);
	}

	protected void doWorkTimeLeap() {
		log("doWorkTimeLeap");
		setNextTask(IterableExtensions.head(getScheduler().getScheduledTimeTasks()));
		if (getNextTask() != null) {
			long nextTime = getNextTask().getNextExecutionTime();
			long currentTime = getScheduler().getCurrentTime();
			// Example: next execution at 350 with the clock at 100 gives a leap of 250, advanced
			// roughly as 100, 100 and 50 over three passes before a fourth pass sees zero and
			// raises done.
			long leapTime = nextTime - currentTime;

			if (leapTime <= 0) {
				raiseDone();
			} else {
				// time proceeds in limited amounts so that other states
				// like stop or suspend can be reached in between
				long restTime = getNextTask().getNextExecutionTime() - getScheduler().getCurrentTime();
				long min = Math.min(restTime, 100);
				proceedTime(min);
			}
		} else {
			// The task was unscheduled after it was picked: the leap ends with nothing to run.
			raiseDone();
		}

	}

	protected boolean workProcess() {
		return isStateActive(State.MAIN_ACTIVATED_WORK_PROCESS);
	}

	protected void doWorkProcess() {
		log("doWorkProcess");
		try {
			// A leap of zero moves no time, so only tasks already due can run; a suspension raised
			// inside a task moves the worker into the suspended state instead of done.
			getScheduler().timeLeap(0);
			raiseDone();
		} catch (InterpreterSuspendedException e) {
			raiseWorkSuspended();
		} catch (InterpreterException e) {
			// The wrapped cause, when present, is published to onError subscribers instead of the
			// wrapper; no done event is raised on this path.
			Throwable error = null;
			Throwable cause = e.getCause();
			if (cause != null) {
				error = cause;
			} else {
				error = e;
			}
			onError.next(error);
		}
	}

	protected boolean workSuspending() {
		return isStateActive(State.MAIN_ACTIVATED_WORK_SUSPENDING);
	}

	protected void doWorkSuspending() {
		// Only logs; the loop keeps passing through here until the state machine leaves the
		// suspending state.
		log("doWorkSuspending");
	}

	protected boolean workSuspended() {
		return isStateActive(State.MAIN_ACTIVATED_WORK_SUSPENDED);
	}

	protected void doWorkSuspended() {
		log("doWorkSuspended");
		sleep();
	}

	protected boolean workContinueSuspended() {
		return isStateActive(State.MAIN_ACTIVATED_WORK_CONTINUE_SUSPENDED);
	}

	protected void doWorkContinueSuspended() {
		log("doWorkContinueSuspended");
		try {
			getInterpreterControl().resume();
			raiseDone();
		} catch (InterpreterSuspendedException e) {

			// When we where not able to resume we go into WorkSuspended
			// And check if we can resume next time.
			raiseWorkSuspended();
		}
	}

	/* endregion Work active  */

	/* region Listen active  */

	protected boolean listenAwaitRequest() {
		return isStateActive(State.MAIN_ACTIVATED_LISTEN_AWAIT_REQUEST);
	}

	protected void doListenAwaitRequest() {
		log("doListenAwaitRequest");
		try {
			// Blocks until a request arrives. An interrupt from stopListener, or a queue it already
			// dropped, ends the wait and is ignored, so runListener re-checks the state.
			BlockingQueue<Callable<Object>> queue = requestQueue;
			if (queue == null) {
				return;
			}
			Callable<Object> request = queue.take();
			Runnable runRequest = () -> {
				try {
					// The callable runs when the scheduler executes this task, not here on the
					// listener thread, and its checked exceptions pass through unchecked.
					request.call();
				} catch (Throwable e) {
					throw Exceptions.sneakyThrow(e);
				}

			};
			// Each request becomes a HIGH priority task due immediately; next is raised only when
			// it lands at the head of the schedule, ahead of every task already queued.
			ITimeTaskScheduler.TimeTask newTask = new ITimeTaskScheduler.TimeTask("request", runRequest,
					ITimeTaskScheduler.TimeTask.Priority.HIGH);
			getScheduler().scheduleTask(newTask, 0);
			if (IterableExtensions.head(getScheduler().getScheduledTimeTasks()) == newTask) {
				raiseNext();
			}
		} catch (InterruptedException e) {
		}

	}

	/* endregion Listen active  */

	protected Object sleep() {
		try {
			// An interrupt just ends the pause early and returns null like a normal wake-up.
			Thread.sleep(1000);
			return null;
		} catch (InterruptedException e) {
			return null;
		}
	}

	protected long proceedTime(long ms) {
		long consumedTime = 0L;
		StopWatch watch = new StopWatch();
		try {
			watch.start();
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// an interrupted sleep still accounts for the time consumed so far
		} finally {
			watch.stop();
			consumedTime = watch.getTime();
			// Advances by the measured elapsed time rather than the requested ms, without running
			// tasks, so scheduler time follows real time even when the sleep overshoots.
			getScheduler().timeLeapWithoutExecuting(consumedTime);
		}
		return consumedTime;
	}

	@Override
	public void onStateEntered(State state) {
		// The identity hash tells apart the trace lines of separate session instances.
		int hash = System.identityHashCode(this);
		log(hash + " enter " + state);
	}

	@Override
	public void onStateExited(State state) {
		int hash = System.identityHashCode(this);
		log(hash + " exit " + state);
	}

	protected String lastLogMsg = null;

	protected void log(String msg) {
		if (debug) {
			// A repeat of the previous message prints a dot instead of a new line, keeping debug
			// output of busy loops short.
			if (msg.equals(lastLogMsg)) {
				System.out.print(".");
			} else {
				lastLogMsg = msg;
				System.out.println("");
				System.out.print(lastLogMsg);
			}
		}
	}

	@Override
	public long getCurrentTime() {
		// Time comes from the inherited clock, not from the scheduler.
		return getClock().getTime();
	}

	@Override
	public List<ITimeTaskScheduler.TimeTask> getScheduledTimeTasks() {
		// These ITimeTaskScheduler methods delegate to whatever scheduler is current, so after
		// terminate they act on the newly installed one.
		return getScheduler().getScheduledTimeTasks();
	}

	@Override
	public Observable<Void> scheduleChanged() {
		return getScheduler().scheduleChanged();
	}

	@Override
	public void scheduleTimeTask(ITimeTaskScheduler.TimeTask task, boolean isPeriodical, long duration) {
		getScheduler().scheduleTask(task, isPeriodical, duration);
	}

	@Override
	public void timeLeap(long ms) {
		getScheduler().timeLeap(ms);
	}

	@Override
	public void cycleLeap(int cycles) {
		getScheduler().cycleLeap(cycles);
	}

	@Override
	public void unscheduleTimeTask(String taskName) {
		getScheduler().unscheduleTask(taskName);
	}

}

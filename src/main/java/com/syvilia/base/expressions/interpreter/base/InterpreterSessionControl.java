/*
 * Runs an interpreter session as an event-driven state machine with three parallel regions held in
 * stateVector: slot 0 for the request listener, slot 1 for the work cycle that picks a task,
 * time-leaps and processes it, and slot 2 for the run mode (running, suspending, suspended, single
 * step). Callers set a timer service and an OperationCallback, then call enter(). Each raiseX
 * method queues a Runnable that sets a flag and then calls runCycle, which handles one queued
 * event per microStep and clears the flags after each one. Transitions call into the
 * OperationCallback, the Clock and the interpreter control, update the can/is flags, tell trace
 * observers of each entered state and fire the modeChanged observable.
 */
package com.syvilia.base.expressions.interpreter.base;

import com.syvilia.base.expressions.interpreter.scheduling.ITimeTaskScheduler;
import com.syvilia.base.expressions.interpreter.scheduling.TaskScheduler;
import com.syvilia.core.IEventDriven;
import com.syvilia.core.ITimed;
import com.syvilia.core.ITimerService;
import com.syvilia.core.ITracingListener;
import com.syvilia.core.rx.Observable;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Event raising, enter, exit and the state queries all lock on the instance, so concurrent callers
 * are handled one after another and one caller cannot change a cycle's flags in the middle of a
 * step.
 */
public class InterpreterSessionControl implements ITimed, IEventDriven {
	/**
	 * Region slots: index 0 holds MAIN_INACTIVE or the listener state, 1 the work state and 2 the
	 * mode state. $NULLSTATE$ marks an empty slot, and MAIN_ACTIVATED appears in a slot only
	 * briefly, while a transition is leaving that slot's child state.
	 */
	private final State[] stateVector = new State[3];

	/**
	 * Each observer is told of every state entered, parent before children, for example
	 * MAIN_ACTIVATED before MAIN_ACTIVATED_LISTEN_AWAIT_REQUEST. No exit notifications are sent.
	 */
	private List<ITracingListener<InterpreterSessionControl.State>> ifaceTraceObservers;

	/**
	 * Required before enter(). It arms and disarms timer event 0, which the suspending mode uses.
	 */
	private ITimerService timerService;

	/**
	 * One flag per timer event id. Only id 0 exists, and like the in-events it is cleared after
	 * every microstep.
	 */
	private final boolean[] timeEvents = new boolean[1];

	{
		ifaceTraceObservers = new LinkedList<ITracingListener<InterpreterSessionControl.State>>();
	}

	/**
	 * Events waiting to be handled. Each entry only sets one flag, so events raised during a
	 * cycle, including those raised by transitions, are applied one per microStep in arrival
	 * order.
	 */
	private BlockingQueue<Runnable> inEventQueue = new LinkedBlockingQueue<Runnable>();

	/**
	 * Guards runCycle, enter and exit against reentry. A raise call made from inside a transition
	 * finds this true, leaves its event queued and returns, and the outer runCycle loop then picks
	 * the event up.
	 */
	private boolean isExecuting;

	/**
	 * Highest region already handled in the current microStep. microStep skips region 1 when this
	 * is at least 1 and region 2 when it is at least 2. The start transition ends at 2, so the
	 * freshly entered work and mode states do not also react to start.
	 */
	private long stateConfVectorPosition;

	/**
	 * Receives the start/stop, interrupt and hasWork calls. enter and runCycle throw
	 * IllegalStateException while it is null.
	 */
	private InterpreterSessionControl.OperationCallback operationCallback;

	/* inEvents */
	private boolean start;

	private boolean suspend;

	private boolean step;

	private boolean resume;

	private boolean terminate;

	/**
	 * Set whenever raiseModeChanged runs. It is not among the flags reset by clearInEvents, and
	 * subscribers learn of mode changes through modeChangedObservable.
	 */
	private boolean modeChanged;
	
	/**
	 * Emits null synchronously, on the caller's thread and under its lock, each time
	 * raiseModeChanged runs. Subscribers then read the updated can/is flags through the getters.
	 */
	private Observable<Void> modeChangedObservable = new Observable<Void>();

	private boolean next;

	private boolean done;

	private boolean workSuspended;

	private boolean suspendWork;

	private boolean continueWork;

	private boolean newWork;

	private boolean acceptExecutionRequest;

	/* localVars */
	private TaskScheduler scheduler;

	/**
	 * Called directly by the terminate transition and by suspendWork in the PROCESS and
	 * CONTINUE_SUSPENDED work states, so it must be set before those events arrive.
	 */
	private IInterpreter.Control interpreterControl;

	/**
	 * Started on start, suspended when the mode enters SUSPENDED, resumed on resume or step, and
	 * stopped on terminate or exit.
	 */
	private Clock clock;

	private ITimeTaskScheduler.TimeTask nextTask;

	/**
	 * These permission and status flags are outputs for callers, rewritten on each mode
	 * transition. For example, entering SUSPENDED sets canStep to hasWork() or to whether the work
	 * is SUSPENDED.
	 */
	private boolean canTerminate;

	private boolean canSuspend;

	private boolean canResume;

	private boolean canStep;

	private boolean isSuspended;

	private boolean isTerminated;

	private boolean isStepping;

	protected boolean getIsExecuting() {
		synchronized (this) {
			return this.isExecuting;
		}
	}

	protected void setIsExecuting(boolean value) {
		synchronized (this) {
			this.isExecuting = value;
		}
	}

	protected long getStateConfVectorPosition() {
		synchronized (this) {
			return this.stateConfVectorPosition;
		}
	}

	protected void setStateConfVectorPosition(long value) {
		synchronized (this) {
			this.stateConfVectorPosition = value;
		}
	}

	/**
	 * Leaves every region empty and every flag false, with a fresh Clock. A timer service and a
	 * callback still have to be set before enter().
	 */
	public InterpreterSessionControl() {

		for (int i = 0; i < 3; i++) {
			stateVector[i] = State.$NULLSTATE$;
		}

		clearInEvents();
		setAcceptExecutionRequest(false);
		setClock(new Clock());
		setNextTask(null);
		setCanTerminate(false);
		setCanSuspend(false);
		setCanResume(false);
		setCanStep(false);
		setIsSuspended(false);
		setIsTerminated(false);
		setIsStepping(false);
		this.isExecuting = false;
	}

	/**
	 * Puts the machine into MAIN_INACTIVE with all permissions off and fires modeChanged. It
	 * throws if the timer service or callback is missing.
	 */
	public synchronized void enter() {
		if (timerService == null) {
			throw new IllegalStateException("Timer service must be set.");
		}
		if (operationCallback == null) {
			throw new IllegalStateException("Operation callback must be set.");
		}
		// A call made from inside a running cycle returns here without touching any state.
		if (getIsExecuting())
			return;
		this.isExecuting = true;
		setAcceptExecutionRequest(false);
		setCanTerminate(false);
		setCanSuspend(false);
		setIsSuspended(false);
		setCanStep(false);

		raiseModeChanged();
		for (ITracingListener<InterpreterSessionControl.State> ifaceTraceObserver : ifaceTraceObservers) {
			ifaceTraceObserver.onStateEntered(State.MAIN_INACTIVE);
		}
		stateVector[0] = State.MAIN_INACTIVE;
		stateConfVectorPosition = 0L;
		this.isExecuting = false;
	}

	/**
	 * Leaves every active region, running each mode state's own exit actions before the shared
	 * ones (stop clock, stop listener and worker, clear canTerminate), then empties all three
	 * slots. The shared actions run only when slot 2 holds a mode state, so exiting from
	 * MAIN_INACTIVE just clears slot 0.
	 */
	public synchronized void exit() {
		if (getIsExecuting())
			return;
		this.isExecuting = true;
		// Region 0 first: MAIN_INACTIVE is simply dropped, and the listener state collapses to its
		// parent.
		switch (stateVector[0]) {
		case MAIN_INACTIVE:
			stateVector[0] = State.$NULLSTATE$;
			stateConfVectorPosition = 0L;
			break;
		case MAIN_ACTIVATED_LISTEN_AWAIT_REQUEST:
			stateVector[0] = State.MAIN_ACTIVATED;
			stateConfVectorPosition = 0L;
			break;
		default:
			break;
		}

		switch (stateVector[1]) {
		case MAIN_ACTIVATED_WORK_PROCESS:
			stateVector[1] = State.MAIN_ACTIVATED;
			stateConfVectorPosition = 1L;
			break;
		case MAIN_ACTIVATED_WORK_PICK_TASK:
			stateVector[1] = State.MAIN_ACTIVATED;
			stateConfVectorPosition = 1L;
			break;
		case MAIN_ACTIVATED_WORK_SUSPENDED:
			stateVector[1] = State.MAIN_ACTIVATED;
			stateConfVectorPosition = 1L;
			break;
		case MAIN_ACTIVATED_WORK_IDLE:
			stateVector[1] = State.MAIN_ACTIVATED;
			stateConfVectorPosition = 1L;
			break;
		case MAIN_ACTIVATED_WORK_CONTINUE_SUSPENDED:
			stateVector[1] = State.MAIN_ACTIVATED;
			stateConfVectorPosition = 1L;
			break;
		case MAIN_ACTIVATED_WORK_SUSPENDING:
			stateVector[1] = State.MAIN_ACTIVATED;
			stateConfVectorPosition = 1L;
			break;
		case MAIN_ACTIVATED_WORK_TIME_LEAP:
			stateVector[1] = State.MAIN_ACTIVATED;
			stateConfVectorPosition = 1L;
			break;
		default:
			break;
		}

		// The mode region carries the parent's exit actions. From SUSPENDED the clock is resumed
		// and then stopped. Timer 0 is unset only from SUSPENDING, the one mode state whose
		// incoming transitions arm it.
		switch (stateVector[2]) {
		case MAIN_ACTIVATED_MODE_RUNNING:
			stateVector[2] = State.MAIN_ACTIVATED;
			stateConfVectorPosition = 2L;
			setCanSuspend(false);
			setIsSuspended(true);
			getClock().stop();
			operationCallback.stopListener();
			operationCallback.stopWorker();
			setCanTerminate(false);
			break;
		case MAIN_ACTIVATED_MODE_SUSPENDED:
			stateVector[2] = State.MAIN_ACTIVATED;
			stateConfVectorPosition = 2L;
			getClock().resume();
			setCanResume(false);
			setCanStep(false);
			getClock().stop();
			operationCallback.stopListener();
			operationCallback.stopWorker();
			setCanTerminate(false);
			break;
		case MAIN_ACTIVATED_MODE_SUSPENDING:
			stateVector[2] = State.MAIN_ACTIVATED;
			stateConfVectorPosition = 2L;
			timerService.unsetTimer(this, 0);
			setIsStepping(false);
			getClock().stop();
			operationCallback.stopListener();
			operationCallback.stopWorker();
			setCanTerminate(false);
			break;
		case MAIN_ACTIVATED_MODE_TIME_STEP:
			stateVector[2] = State.MAIN_ACTIVATED;
			stateConfVectorPosition = 2L;
			getClock().stop();
			operationCallback.stopListener();
			operationCallback.stopWorker();
			setCanTerminate(false);
			break;
		default:
			break;
		}

		stateVector[0] = State.$NULLSTATE$;
		stateVector[1] = State.$NULLSTATE$;
		stateVector[2] = State.$NULLSTATE$;
		stateConfVectorPosition = 0L;
		this.isExecuting = false;
	}

	/**
	 * True while any slot holds a state, including MAIN_INACTIVE after enter() or after terminate.
	 * Only the constructor and exit() leave all three slots empty.
	 */
	public synchronized boolean isActive() {
		if (stateVector[0] != State.$NULLSTATE$ || stateVector[1] != State.$NULLSTATE$ || stateVector[2] != State.$NULLSTATE$) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * No state here is final, so this always returns false.
	 */
	public synchronized boolean isFinal() {
		return false;
	}

	/**
	 * Runs after each microStep so that a flag affects exactly one step. Events raised during the
	 * step stay in the queue and become flags only when nextEvent runs them.
	 */
	private void clearInEvents() {
		start = false;
		suspend = false;
		step = false;
		resume = false;
		terminate = false;
		next = false;
		done = false;
		workSuspended = false;
		suspendWork = false;
		continueWork = false;
		newWork = false;
		timeEvents[0] = false;
	}

	/**
	 * Dispatches the current flags to regions 0, 1 and 2 in that order, passing the transition
	 * level along: -1 means nothing has fired yet, 0 is the top level, 1 the work region and 2 the
	 * mode region. Because the work region reacts first, mode guards that test a work state see it
	 * after this step's work transition. For example, with work in TIME_LEAP and done set, work
	 * moves to PROCESS, and TIME_STEP then sees PROCESS and enters SUSPENDING.
	 */
	private void microStep() {
		long transitioned = -1;
		stateConfVectorPosition = 0L;
		switch (stateVector[0]) {
		case MAIN_INACTIVE:
			transitioned = main_inactive_react(transitioned);
			break;
		case MAIN_ACTIVATED_LISTEN_AWAIT_REQUEST:
			transitioned = main_activated_listen_await_request_react(transitioned);
			break;
		default:
			break;
		}

		// Skipped when the start transition has just filled all three regions and set the position
		// to 2.
		if (getStateConfVectorPosition() < 1) {
			switch (stateVector[1]) {
			case MAIN_ACTIVATED_WORK_PROCESS:
				transitioned = main_activated_work_process_react(transitioned);
				break;
			case MAIN_ACTIVATED_WORK_PICK_TASK:
				transitioned = main_activated_work_pick_task_react(transitioned);
				break;
			case MAIN_ACTIVATED_WORK_SUSPENDED:
				transitioned = main_activated_work_suspended_react(transitioned);
				break;
			case MAIN_ACTIVATED_WORK_IDLE:
				transitioned = main_activated_work_idle_react(transitioned);
				break;
			case MAIN_ACTIVATED_WORK_CONTINUE_SUSPENDED:
				transitioned = main_activated_work_continue_suspended_react(transitioned);
				break;
			case MAIN_ACTIVATED_WORK_SUSPENDING:
				transitioned = main_activated_work_suspending_react(transitioned);
				break;
			case MAIN_ACTIVATED_WORK_TIME_LEAP:
				transitioned = main_activated_work_time_leap_react(transitioned);
				break;
			default:
				break;
			}
		}

		// The mode region still runs after a work transition (position 1). Its fallback to
		// main_activated_react is the only place terminate is handled.
		if (getStateConfVectorPosition() < 2) {
			switch (stateVector[2]) {
			case MAIN_ACTIVATED_MODE_RUNNING:
				main_activated_mode_running_react(transitioned);
				break;
			case MAIN_ACTIVATED_MODE_SUSPENDED:
				main_activated_mode_suspended_react(transitioned);
				break;
			case MAIN_ACTIVATED_MODE_SUSPENDING:
				main_activated_mode_suspending_react(transitioned);
				break;
			case MAIN_ACTIVATED_MODE_TIME_STEP:
				main_activated_mode_time_step_react(transitioned);
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Applies the first queued event, then alternates microStep and clearInEvents while events
	 * remain, so one call drains the whole queue, including events raised by the transitions
	 * themselves. With an empty queue it still runs one microStep with every flag false, which
	 * lets the running mode's continueWork check fire.
	 */
	private void runCycle() {
		if (timerService == null) {
			throw new IllegalStateException("Timer service must be set.");
		}
		if (operationCallback == null) {
			throw new IllegalStateException("Operation callback must be set.");
		}
		// A cycle already running further up the stack will process the event just queued, so no
		// nested cycle is started.
		if (getIsExecuting())
			return;
		this.isExecuting = true;
		nextEvent();
		do {
			microStep();
			clearInEvents();
		} while (nextEvent());
		this.isExecuting = false;
	}

	/**
	 * Applies at most one queued event by running its Runnable, which only sets a flag, and
	 * reports whether it did.
	 */
	protected boolean nextEvent() {
		if (!inEventQueue.isEmpty()) {
			inEventQueue.poll().run();
			return true;
		}
		return false;
	}

	/**
	 * For a leaf state, checks the slot that belongs to that state's region.
	 */
	public synchronized boolean isStateActive(final State state) {

		switch (state) {
		case MAIN_INACTIVE:
			return stateVector[0] == State.MAIN_INACTIVE;
		case MAIN_ACTIVATED:
			// The composite state counts as active when slot 0 holds a constant whose ordinal lies
			// between MAIN_ACTIVATED and MAIN_ACTIVATED_MODE_TIME_STEP, which in practice is the
			// listener state. This depends on the declaration order of State.
			return stateVector[0].ordinal() >= State.MAIN_ACTIVATED.ordinal()&& 
					stateVector[0].ordinal() <= State.MAIN_ACTIVATED_MODE_TIME_STEP.ordinal();
		case MAIN_ACTIVATED_LISTEN_AWAIT_REQUEST:
			return stateVector[0] == State.MAIN_ACTIVATED_LISTEN_AWAIT_REQUEST;
		case MAIN_ACTIVATED_WORK_PROCESS:
			return stateVector[1] == State.MAIN_ACTIVATED_WORK_PROCESS;
		case MAIN_ACTIVATED_WORK_PICK_TASK:
			return stateVector[1] == State.MAIN_ACTIVATED_WORK_PICK_TASK;
		case MAIN_ACTIVATED_WORK_SUSPENDED:
			return stateVector[1] == State.MAIN_ACTIVATED_WORK_SUSPENDED;
		case MAIN_ACTIVATED_WORK_IDLE:
			return stateVector[1] == State.MAIN_ACTIVATED_WORK_IDLE;
		case MAIN_ACTIVATED_WORK_CONTINUE_SUSPENDED:
			return stateVector[1] == State.MAIN_ACTIVATED_WORK_CONTINUE_SUSPENDED;
		case MAIN_ACTIVATED_WORK_SUSPENDING:
			return stateVector[1] == State.MAIN_ACTIVATED_WORK_SUSPENDING;
		case MAIN_ACTIVATED_WORK_TIME_LEAP:
			return stateVector[1] == State.MAIN_ACTIVATED_WORK_TIME_LEAP;
		case MAIN_ACTIVATED_MODE_RUNNING:
			return stateVector[2] == State.MAIN_ACTIVATED_MODE_RUNNING;
		case MAIN_ACTIVATED_MODE_SUSPENDED:
			return stateVector[2] == State.MAIN_ACTIVATED_MODE_SUSPENDED;
		case MAIN_ACTIVATED_MODE_SUSPENDING:
			return stateVector[2] == State.MAIN_ACTIVATED_MODE_SUSPENDING;
		case MAIN_ACTIVATED_MODE_TIME_STEP:
			return stateVector[2] == State.MAIN_ACTIVATED_MODE_TIME_STEP;
		default:
			return false;
		}
	}

	public synchronized void setTimerService(ITimerService timerService) {
		this.timerService = timerService;
	}
	
	public ITimerService getTimerService() {
		return timerService;
	}

	/**
	 * eventID indexes timeEvents, whose only slot is 0. While the mode is SUSPENDING, each
	 * delivered event makes it queue suspendWork.
	 */
	public synchronized void raiseTimeEvent(int eventID) {
		inEventQueue.add((Runnable)()-> timeEvents[eventID]=true);
		runCycle();
	}

	/**
	 * An observer already registered, as judged by equals, is not added again, so each observer
	 * hears about an entered state once.
	 */
	public synchronized void addTraceObserver(ITracingListener<State> ifaceTraceObserver) {
		if (!ifaceTraceObservers.contains(ifaceTraceObserver)) {
			ifaceTraceObservers.add(ifaceTraceObserver);
		}
	}

	public synchronized void removeTraceObserver(ITracingListener<State> ifaceTraceObserver) {
		if (ifaceTraceObservers.contains(ifaceTraceObserver)) {
			ifaceTraceObservers.remove(ifaceTraceObserver);
		}
	}

	public synchronized void setOperationCallback(InterpreterSessionControl.OperationCallback operationCallback) {
		this.operationCallback = operationCallback;
	}

	/**
	 * Each public raise method queues its flag and runs a cycle under the instance lock. When
	 * called from within a transition, it only queues.
	 */
	public void raiseStart() {
		synchronized (this) {
			inEventQueue.add((Runnable)()-> start=true);
			runCycle();
		}
	}

	public void raiseSuspend() {
		synchronized (this) {
			inEventQueue.add((Runnable)()-> suspend=true);
			runCycle();
		}
	}

	public void raiseStep() {
		synchronized (this) {
			inEventQueue.add((Runnable)()-> step=true);
			runCycle();
		}
	}

	public void raiseResume() {
		synchronized (this) {
			inEventQueue.add((Runnable)()-> resume=true);
			runCycle();
		}
	}

	public void raiseTerminate() {
		synchronized (this) {
			inEventQueue.add((Runnable)()-> terminate=true);
			runCycle();
		}
	}

	/**
	 * Unlike the other raise methods this is not queued: the flag is set and subscribers are
	 * notified at once. During a transition this happens after the can/is flags change but before
	 * the new mode state is stored, so slot 2 still reads MAIN_ACTIVATED.
	 */
	protected void raiseModeChanged() {
		synchronized (this) {
			modeChanged = true;
			modeChangedObservable.next(null);
		}
	}
	
	public Observable<Void> getModeChanged(){
		return modeChangedObservable;
	}

	/**
	 * Handled by the listener state, which turns it into a newWork event queued for a later
	 * microstep.
	 */
	public void raiseNext() {
		synchronized (this) {
			inEventQueue.add((Runnable)()-> next=true);
			runCycle();
		}
	}

	/**
	 * Moves the work cycle forward (PICK_TASK to TIME_LEAP to PROCESS to IDLE, CONTINUE_SUSPENDED
	 * to IDLE). It also ends the SUSPENDING mode and, when work reaches PROCESS, the TIME_STEP
	 * mode.
	 */
	public void raiseDone() {
		synchronized (this) {
			inEventQueue.add((Runnable)()-> done=true);
			runCycle();
		}

	}

	/**
	 * Moves work from SUSPENDING to SUSPENDED, and in the same step moves the mode from SUSPENDING
	 * to SUSPENDED.
	 */
	public void raiseWorkSuspended() {
		synchronized (this) {
			inEventQueue.add((Runnable)()-> workSuspended=true);
			runCycle();
		}
	}

	/**
	 * Also raised internally by the running mode on suspend and by the suspending mode on each
	 * timer tick.
	 */
	public void raiseSuspendWork(){
		synchronized (this) {
			inEventQueue.add((Runnable)()-> suspendWork=true);
			runCycle();
		}
	}

	/**
	 * Also raised internally by start, resume and step, and by the running mode on every step in
	 * which work rests in IDLE or SUSPENDED.
	 */
	public void raiseContinueWork() {
		synchronized (this) {
			inEventQueue.add((Runnable)()-> continueWork=true);
			runCycle();
		}
	}

	/**
	 * Queued by the listener on next. It sends TIME_LEAP back to PICK_TASK, interrupts PICK_TASK
	 * without leaving it, and in the SUSPENDED mode recomputes canStep.
	 */
	public void raiseNewWork() {
		synchronized (this) {
			inEventQueue.add((Runnable)()-> newWork=true);
			runCycle();
		}
	}

	public synchronized boolean getAcceptExecutionRequest() {
		synchronized (this) {
			return acceptExecutionRequest;
		}
	}

	public void setAcceptExecutionRequest(boolean value) {
		synchronized (this) {
			this.acceptExecutionRequest = value;
		}
	}

	public synchronized TaskScheduler getScheduler() {
		synchronized (this) {
			return scheduler;
		}
	}

	public void setScheduler(TaskScheduler value) {
		synchronized (this) {
			this.scheduler = value;
		}
	}

	public synchronized IInterpreter.Control getInterpreterControl() {
		synchronized (this) {
			return interpreterControl;
		}
	}

	public void setInterpreterControl(IInterpreter.Control value) {
		synchronized (this) {
			this.interpreterControl = value;
		}
	}

	public synchronized Clock getClock() {
		synchronized (this) {
			return clock;
		}
	}

	public void setClock(Clock value) {
		synchronized (this) {
			this.clock = value;
		}
	}

	public synchronized ITimeTaskScheduler.TimeTask getNextTask() {
		synchronized (this) {
			return nextTask;
		}
	}

	public void setNextTask(ITimeTaskScheduler.TimeTask value) {
		synchronized (this) {
			this.nextTask = value;
		}
	}

	public synchronized boolean getCanTerminate() {
		synchronized (this) {
			return canTerminate;
		}
	}

	public void setCanTerminate(boolean value) {
		synchronized (this) {
			this.canTerminate = value;
		}
	}

	public synchronized boolean getCanSuspend() {
		synchronized (this) {
			return canSuspend;
		}
	}

	public void setCanSuspend(boolean value) {
		synchronized (this) {
			this.canSuspend = value;
		}
	}

	public synchronized boolean getCanResume() {
		synchronized (this) {
			return canResume;
		}
	}

	public void setCanResume(boolean value) {
		synchronized (this) {
			this.canResume = value;
		}
	}

	public synchronized boolean getCanStep() {
		synchronized (this) {
			return canStep;
		}
	}

	public void setCanStep(boolean value) {
		synchronized (this) {
			this.canStep = value;
		}
	}

	public synchronized boolean getIsSuspended() {
		synchronized (this) {
			return isSuspended;
		}
	}

	public void setIsSuspended(boolean value) {
		synchronized (this) {
			this.isSuspended = value;
		}
	}

	public synchronized boolean getIsTerminated() {
		synchronized (this) {
			return isTerminated;
		}
	}

	public void setIsTerminated(boolean value) {
		synchronized (this) {
			this.isTerminated = value;
		}
	}

	public synchronized boolean getIsStepping() {
		synchronized (this) {
			return isStepping;
		}
	}

	public void setIsStepping(boolean value) {
		synchronized (this) {
			this.isStepping = value;
		}
	}

	/**
	 * Root-level fallback that leaves the transition level unchanged, since the top of the machine
	 * has no reactions of its own.
	 */
	private long react(long transitioned_before) {
		return transitioned_before;
	}

	/**
	 * On start, enters MAIN_ACTIVATED and all three child regions in one step. The clock starts,
	 * requests are accepted, the worker and then the listener start, the listener goes to
	 * AWAIT_REQUEST, work to IDLE and the mode to RUNNING. Because work is IDLE, a continueWork is
	 * queued, so the next microstep moves work to PICK_TASK.
	 */
	private long main_inactive_react(long transitioned_before) {
		long transitioned_after = transitioned_before;

		if (transitioned_after < 0 && start) {
			stateVector[0] = State.$NULLSTATE$;
			stateConfVectorPosition = 0L;
			getClock().start();
			setAcceptExecutionRequest(true);
			operationCallback.startWorker();
			operationCallback.startListener();
			setCanTerminate(true);
			
			for (ITracingListener<InterpreterSessionControl.State> ifaceTraceObserver : ifaceTraceObservers) {
				ifaceTraceObserver.onStateEntered(State.MAIN_ACTIVATED);
			}
			
			for (ITracingListener<InterpreterSessionControl.State> ifaceTraceObserver : ifaceTraceObservers) {
				ifaceTraceObserver.onStateEntered(State.MAIN_ACTIVATED_LISTEN_AWAIT_REQUEST);
			}
			stateVector[0] = State.MAIN_ACTIVATED_LISTEN_AWAIT_REQUEST;
			stateConfVectorPosition = 0L;
			
			for (ITracingListener<InterpreterSessionControl.State> ifaceTraceObserver : ifaceTraceObservers) {
				ifaceTraceObserver.onStateEntered(State.MAIN_ACTIVATED_WORK_IDLE);
			}
			stateVector[1] = State.MAIN_ACTIVATED_WORK_IDLE;
			stateConfVectorPosition = 1L;
			
			if (isStateActive(State.MAIN_ACTIVATED_WORK_IDLE) || isStateActive(State.MAIN_ACTIVATED_WORK_SUSPENDED)) {
				raiseContinueWork();
			}
			setCanSuspend(true);
			setIsSuspended(false);
			
			raiseModeChanged();
			for (ITracingListener<InterpreterSessionControl.State> ifaceTraceObserver : ifaceTraceObservers) {
				ifaceTraceObserver.onStateEntered(State.MAIN_ACTIVATED_MODE_RUNNING);
			}
			stateVector[2] = State.MAIN_ACTIVATED_MODE_RUNNING;
			// Position 2 makes microStep skip the work and mode regions for this event.
			stateConfVectorPosition = 2L;
			react(0);
			transitioned_after = 0;
		}

		if (transitioned_after == transitioned_before) {
			transitioned_after = react(transitioned_before);
		}

		return transitioned_after;
	}

	/**
	 * Parent reaction, reached through the mode states' fallbacks. terminate fires only when no
	 * work or mode transition happened in this step (level still -1); calls made with 0 after a
	 * mode transition never fire. It runs each active child's exit actions and the parent's,
	 * terminates the interpreter, and returns to MAIN_INACTIVE with all permissions off and
	 * isTerminated true.
	 */
	private long main_activated_react(long transitioned_before) {
		long transitioned_after = transitioned_before;

		if (transitioned_after < 0 && terminate) {
			switch (stateVector[0]) {
			case MAIN_ACTIVATED_LISTEN_AWAIT_REQUEST:
				stateVector[0] = State.MAIN_ACTIVATED;
				stateConfVectorPosition = 0L;
				break;
			default:
				break;
			}

			switch (stateVector[1]) {
			case MAIN_ACTIVATED_WORK_PROCESS:
				stateVector[1] = State.MAIN_ACTIVATED;
				stateConfVectorPosition = 1L;
				break;
			case MAIN_ACTIVATED_WORK_PICK_TASK:
				stateVector[1] = State.MAIN_ACTIVATED;
				stateConfVectorPosition = 1L;
				break;
			case MAIN_ACTIVATED_WORK_SUSPENDED:
				stateVector[1] = State.MAIN_ACTIVATED;
				stateConfVectorPosition = 1L;
				break;
			case MAIN_ACTIVATED_WORK_IDLE:
				stateVector[1] = State.MAIN_ACTIVATED;
				stateConfVectorPosition = 1L;
				break;
			case MAIN_ACTIVATED_WORK_CONTINUE_SUSPENDED:
				stateVector[1] = State.MAIN_ACTIVATED;
				stateConfVectorPosition = 1L;
				break;
			case MAIN_ACTIVATED_WORK_SUSPENDING:
				stateVector[1] = State.MAIN_ACTIVATED;
				stateConfVectorPosition = 1L;
				break;
			case MAIN_ACTIVATED_WORK_TIME_LEAP:
				stateVector[1] = State.MAIN_ACTIVATED;
				stateConfVectorPosition = 1L;
				break;
			default:
				break;
			}

			switch (stateVector[2]) {
			case MAIN_ACTIVATED_MODE_RUNNING:
				stateVector[2] = State.MAIN_ACTIVATED;
				stateConfVectorPosition = 2L;
				setCanSuspend(false);
				setIsSuspended(true);
				break;
			case MAIN_ACTIVATED_MODE_SUSPENDED:
				stateVector[2] = State.MAIN_ACTIVATED;
				stateConfVectorPosition = 2L;
				getClock().resume();
				setCanResume(false);
				setCanStep(false);
				break;
			case MAIN_ACTIVATED_MODE_SUSPENDING:
				stateVector[2] = State.MAIN_ACTIVATED;
				stateConfVectorPosition = 2L;
				timerService.unsetTimer(this, 0);
				setIsStepping(false);
				break;
			case MAIN_ACTIVATED_MODE_TIME_STEP:
				stateVector[2] = State.MAIN_ACTIVATED;
				stateConfVectorPosition = 2L;
				break;
			default:
				break;
			}

			// All slots are emptied before the parent's exit actions run. Afterwards only slot 0
			// is refilled, with MAIN_INACTIVE.
			stateVector[0] = State.$NULLSTATE$;
			stateVector[1] = State.$NULLSTATE$;
			stateVector[2] = State.$NULLSTATE$;
			stateConfVectorPosition = 2L;
			getClock().stop();
			operationCallback.stopListener();
			operationCallback.stopWorker();
			setCanTerminate(false);
			getInterpreterControl().terminate();
			setIsTerminated(true);
			setAcceptExecutionRequest(false);
			setCanTerminate(false);
			setCanSuspend(false);
			setIsSuspended(false);
			setCanStep(false);
			raiseModeChanged();
			for (ITracingListener<InterpreterSessionControl.State> ifaceTraceObserver : ifaceTraceObservers) {
				ifaceTraceObserver.onStateEntered(State.MAIN_INACTIVE);
			}
			stateVector[0] = State.MAIN_INACTIVE;
			stateConfVectorPosition = 0L;
			react(0);
			transitioned_after = 2;
		}
		if (transitioned_after == transitioned_before) {
			transitioned_after = react(transitioned_before);
		}

		return transitioned_after;
	}

	/**
	 * Takes no transition: on next it queues newWork and returns the level unchanged, so the work
	 * region still reacts to this step's flags.
	 */
	private long main_activated_listen_await_request_react(long transitioned_before) {
		long transitioned_after = transitioned_before;

		if (transitioned_after == transitioned_before && next) {
			raiseNewWork();
		}

		return transitioned_after;
	}

	/**
	 * PROCESS ends on done, back to IDLE, or on suspendWork, which asks the interpreter to suspend
	 * and waits in SUSPENDING. When both flags are set, done wins.
	 */
	private long main_activated_work_process_react(long transitioned_before) {
		long transitioned_after = transitioned_before;

		if (transitioned_after < 1) {
			if (done) {
				stateVector[1] = State.MAIN_ACTIVATED;
				stateConfVectorPosition = 1L;
				for (ITracingListener<InterpreterSessionControl.State> ifaceTraceObserver : ifaceTraceObservers) {
					ifaceTraceObserver.onStateEntered(State.MAIN_ACTIVATED_WORK_IDLE);
				}
				stateVector[1] = State.MAIN_ACTIVATED_WORK_IDLE;
				stateConfVectorPosition = 1L;
				transitioned_after = 1;
			} else {
				if (suspendWork) {
					stateVector[1] = State.MAIN_ACTIVATED;
					stateConfVectorPosition = 1L;
					getInterpreterControl().suspend();
					for (ITracingListener<InterpreterSessionControl.State> ifaceTraceObserver : ifaceTraceObservers) {
						ifaceTraceObserver.onStateEntered(State.MAIN_ACTIVATED_WORK_SUSPENDING);
					}
					stateVector[1] = State.MAIN_ACTIVATED_WORK_SUSPENDING;
					stateConfVectorPosition = 1L;
					transitioned_after = 1;
				}
			}
		}

		return transitioned_after;
	}

	/**
	 * On done, work moves on to TIME_LEAP. On suspendWork it interrupts the callback and falls
	 * back to IDLE. A newWork that caused no transition interrupts the callback while staying in
	 * PICK_TASK.
	 */
	private long main_activated_work_pick_task_react(long transitioned_before) {
		long transitioned_after = transitioned_before;

		if (transitioned_after < 1) {
			if (done) {
				stateVector[1] = State.MAIN_ACTIVATED;
				stateConfVectorPosition = 1L;
				for (ITracingListener<InterpreterSessionControl.State> ifaceTraceObserver : ifaceTraceObservers) {
					ifaceTraceObserver.onStateEntered(State.MAIN_ACTIVATED_WORK_TIME_LEAP);
				}
				stateVector[1] = State.MAIN_ACTIVATED_WORK_TIME_LEAP;
				stateConfVectorPosition = 1L;
				transitioned_after = 1;
			} else {
				if (suspendWork) {
					stateVector[1] = State.MAIN_ACTIVATED;
					stateConfVectorPosition = 1L;
					operationCallback.interrupt();
					for (ITracingListener<InterpreterSessionControl.State> ifaceTraceObserver : ifaceTraceObservers) {
						ifaceTraceObserver.onStateEntered(State.MAIN_ACTIVATED_WORK_IDLE);
					}
					stateVector[1] = State.MAIN_ACTIVATED_WORK_IDLE;
					stateConfVectorPosition = 1L;
					transitioned_after = 1;
				}
			}
		}
		if (transitioned_after == transitioned_before && newWork) {
			operationCallback.interrupt();
		}

		return transitioned_after;
	}

	/**
	 * continueWork interrupts the callback and moves to CONTINUE_SUSPENDED. Every other flag is
	 * ignored here.
	 */
	private long main_activated_work_suspended_react(long transitioned_before) {
		long transitioned_after = transitioned_before;

		if (transitioned_after < 1) {
			if (continueWork) {
				stateVector[1] = State.MAIN_ACTIVATED;
				stateConfVectorPosition = 1L;
				operationCallback.interrupt();
				for (ITracingListener<InterpreterSessionControl.State> ifaceTraceObserver : ifaceTraceObservers) {
					ifaceTraceObserver.onStateEntered(State.MAIN_ACTIVATED_WORK_CONTINUE_SUSPENDED);
				}
				stateVector[1] = State.MAIN_ACTIVATED_WORK_CONTINUE_SUSPENDED;
				stateConfVectorPosition = 1L;
				transitioned_after = 1;
			}
		}

		return transitioned_after;
	}

	/**
	 * continueWork interrupts the callback and starts picking a task. While the mode is RUNNING,
	 * that event is queued by the running mode in the same step that work becomes IDLE, so IDLE
	 * lasts one microstep.
	 */
	private long main_activated_work_idle_react(long transitioned_before) {
		long transitioned_after = transitioned_before;

		if (transitioned_after < 1) {
			if (continueWork) {
				stateVector[1] = State.MAIN_ACTIVATED;
				stateConfVectorPosition = 1L;
				operationCallback.interrupt();
				for (ITracingListener<InterpreterSessionControl.State> ifaceTraceObserver : ifaceTraceObservers) {
					ifaceTraceObserver.onStateEntered(State.MAIN_ACTIVATED_WORK_PICK_TASK);
				}
				stateVector[1] = State.MAIN_ACTIVATED_WORK_PICK_TASK;
				stateConfVectorPosition = 1L;
				transitioned_after = 1;
			}
		}

		return transitioned_after;
	}

	/**
	 * Mirrors PROCESS but with the opposite priority: suspendWork is checked before done.
	 */
	private long main_activated_work_continue_suspended_react(long transitioned_before) {
		long transitioned_after = transitioned_before;

		if (transitioned_after < 1) {
			if (suspendWork) {
				stateVector[1] = State.MAIN_ACTIVATED;
				stateConfVectorPosition = 1L;
				getInterpreterControl().suspend();
				for (ITracingListener<InterpreterSessionControl.State> ifaceTraceObserver : ifaceTraceObservers) {
					ifaceTraceObserver.onStateEntered(State.MAIN_ACTIVATED_WORK_SUSPENDING);
				}
				stateVector[1] = State.MAIN_ACTIVATED_WORK_SUSPENDING;
				stateConfVectorPosition = 1L;
				transitioned_after = 1;
			} else {
				if (done) {
					stateVector[1] = State.MAIN_ACTIVATED;
					stateConfVectorPosition = 1L;
					for (ITracingListener<InterpreterSessionControl.State> ifaceTraceObserver : ifaceTraceObservers) {
						ifaceTraceObserver.onStateEntered(State.MAIN_ACTIVATED_WORK_IDLE);
					}
					stateVector[1] = State.MAIN_ACTIVATED_WORK_IDLE;
					stateConfVectorPosition = 1L;
					transitioned_after = 1;
				}
			}
		}

		return transitioned_after;
	}

	/**
	 * Waits only for workSuspended and ignores every other flag.
	 */
	private long main_activated_work_suspending_react(long transitioned_before) {
		long transitioned_after = transitioned_before;

		if (transitioned_after < 1) {
			if (workSuspended) {
				stateVector[1] = State.MAIN_ACTIVATED;
				stateConfVectorPosition = 1L;
				for (ITracingListener<InterpreterSessionControl.State> ifaceTraceObserver : ifaceTraceObservers) {
					ifaceTraceObserver.onStateEntered(State.MAIN_ACTIVATED_WORK_SUSPENDED);
				}
				stateVector[1] = State.MAIN_ACTIVATED_WORK_SUSPENDED;
				stateConfVectorPosition = 1L;
				transitioned_after = 1;
			}
		}

		return transitioned_after;
	}

	/**
	 * Priority is done (to PROCESS), then newWork (interrupt, back to PICK_TASK), then suspendWork
	 * (interrupt, to IDLE). For example, done here leads to PROCESS, and the next done leads to
	 * IDLE.
	 */
	private long main_activated_work_time_leap_react(long transitioned_before) {
		long transitioned_after = transitioned_before;

		if (transitioned_after < 1) {
			if (done) {
				stateVector[1] = State.MAIN_ACTIVATED;
				stateConfVectorPosition = 1L;
				for (ITracingListener<InterpreterSessionControl.State> ifaceTraceObserver : ifaceTraceObservers) {
					ifaceTraceObserver.onStateEntered(State.MAIN_ACTIVATED_WORK_PROCESS);
				}
				stateVector[1] = State.MAIN_ACTIVATED_WORK_PROCESS;
				stateConfVectorPosition = 1L;
				transitioned_after = 1;
			} else {
				if (newWork) {
					stateVector[1] = State.MAIN_ACTIVATED;
					stateConfVectorPosition = 1L;
					operationCallback.interrupt();
					for (ITracingListener<InterpreterSessionControl.State> ifaceTraceObserver : ifaceTraceObservers) {
						ifaceTraceObserver.onStateEntered(State.MAIN_ACTIVATED_WORK_PICK_TASK);
					}
					stateVector[1] = State.MAIN_ACTIVATED_WORK_PICK_TASK;
					stateConfVectorPosition = 1L;
					transitioned_after = 1;
				} else {
					if (suspendWork) {
						stateVector[1] = State.MAIN_ACTIVATED;
						stateConfVectorPosition = 1L;
						operationCallback.interrupt();
						for (ITracingListener<InterpreterSessionControl.State> ifaceTraceObserver : ifaceTraceObservers) {
							ifaceTraceObserver.onStateEntered(State.MAIN_ACTIVATED_WORK_IDLE);
						}
						stateVector[1] = State.MAIN_ACTIVATED_WORK_IDLE;
						stateConfVectorPosition = 1L;
						transitioned_after = 1;
					}
				}
			}
		}

		return transitioned_after;
	}

	/**
	 * On suspend, clears canSuspend and sets isSuspended, then chooses a target from the work
	 * state this step ended in. PROCESS leads to SUSPENDING with timer 0 armed and isStepping set.
	 * Any other work state queues suspendWork, suspends the clock and goes straight to SUSPENDED.
	 */
	private long main_activated_mode_running_react(long transitioned_before) {
		long transitioned_after = transitioned_before;

		if (transitioned_after < 2) {
			if (suspend) {
				stateVector[2] = State.MAIN_ACTIVATED;
				stateConfVectorPosition = 2L;
				setCanSuspend(false);
				setIsSuspended(true);
				if (isStateActive(State.MAIN_ACTIVATED_WORK_PROCESS)) {
					timerService.setTimer(this, 0, 500, true);
					setIsStepping(true);
					raiseModeChanged();
					for (ITracingListener<InterpreterSessionControl.State> ifaceTraceObserver : ifaceTraceObservers) {
						ifaceTraceObserver.onStateEntered(State.MAIN_ACTIVATED_MODE_SUSPENDING);
					}
					stateVector[2] = State.MAIN_ACTIVATED_MODE_SUSPENDING;
					stateConfVectorPosition = 2L;
				} else {
					raiseSuspendWork();
					getClock().suspend();
					setCanResume(true);
					// canStep is true when the callback reports pending work or the work is
					// already SUSPENDED, the two cases that the step transitions of SUSPENDED
					// accept.
					setCanStep(operationCallback.hasWork() || isStateActive(State.MAIN_ACTIVATED_WORK_SUSPENDED));
					raiseModeChanged();
					for (ITracingListener<InterpreterSessionControl.State> ifaceTraceObserver : ifaceTraceObservers) {
						ifaceTraceObserver.onStateEntered(State.MAIN_ACTIVATED_MODE_SUSPENDED);
					}
					stateVector[2] = State.MAIN_ACTIVATED_MODE_SUSPENDED;
					stateConfVectorPosition = 2L;
				}
				transitioned_after = 2;
			}
		}
		// Without a mode transition, keeps work moving by queueing continueWork whenever it rests
		// in IDLE or SUSPENDED, then lets the parent handle terminate.
		if (transitioned_after == transitioned_before) {
			if (isStateActive(State.MAIN_ACTIVATED_WORK_IDLE) || isStateActive(State.MAIN_ACTIVATED_WORK_SUSPENDED)) {
				raiseContinueWork();
			}
			transitioned_after = main_activated_react(transitioned_before);
		}

		return transitioned_after;
	}

	/**
	 * resume returns to RUNNING. step with work SUSPENDED continues the work under a SUSPENDING
	 * mode with timer 0 armed. step with pending work goes to TIME_STEP. The guards are tried in
	 * this order, so with work SUSPENDED a step never reaches the hasWork branch.
	 */
	private long main_activated_mode_suspended_react(long transitioned_before) {
		long transitioned_after = transitioned_before;

		if (transitioned_after < 2) {
			if (resume) {
				stateVector[2] = State.MAIN_ACTIVATED;
				stateConfVectorPosition = 2L;
				// These are the exit actions of SUSPENDED, repeated in each branch: resume the
				// clock and clear canResume and canStep.
				getClock().resume();
				setCanResume(false);
				setCanStep(false);
				if (isStateActive(State.MAIN_ACTIVATED_WORK_IDLE) || isStateActive(State.MAIN_ACTIVATED_WORK_SUSPENDED)) {
					raiseContinueWork();
				}
				setCanSuspend(true);
				setIsSuspended(false);
				raiseModeChanged();
				for (ITracingListener<InterpreterSessionControl.State> ifaceTraceObserver : ifaceTraceObservers) {
					ifaceTraceObserver.onStateEntered(State.MAIN_ACTIVATED_MODE_RUNNING);
				}
				stateVector[2] = State.MAIN_ACTIVATED_MODE_RUNNING;
				stateConfVectorPosition = 2L;
				main_activated_react(0);
				transitioned_after = 2;
			} else {
				if (step && isStateActive(State.MAIN_ACTIVATED_WORK_SUSPENDED)) {
					stateVector[2] = State.MAIN_ACTIVATED;
					stateConfVectorPosition = 2L;
					getClock().resume();
					setCanResume(false);
					setCanStep(false);
					raiseContinueWork();
					timerService.setTimer(this, 0, 500, true);
					setIsStepping(true);
					raiseModeChanged();
					for (ITracingListener<InterpreterSessionControl.State> ifaceTraceObserver : ifaceTraceObservers) {
						ifaceTraceObserver.onStateEntered(State.MAIN_ACTIVATED_MODE_SUSPENDING);
					}
					stateVector[2] = State.MAIN_ACTIVATED_MODE_SUSPENDING;
					stateConfVectorPosition = 2L;
					main_activated_react(0);
					transitioned_after = 2;
				} else {
					if (step && operationCallback.hasWork()) {
						stateVector[2] = State.MAIN_ACTIVATED;
						stateConfVectorPosition = 2L;
						getClock().resume();
						setCanResume(false);
						setCanStep(false);
						setIsStepping(true);
						raiseContinueWork();
						raiseModeChanged();
						for (ITracingListener<InterpreterSessionControl.State> ifaceTraceObserver : ifaceTraceObservers) {
							ifaceTraceObserver.onStateEntered(State.MAIN_ACTIVATED_MODE_TIME_STEP);
						}
						stateVector[2] = State.MAIN_ACTIVATED_MODE_TIME_STEP;
						stateConfVectorPosition = 2L;
						main_activated_react(0);
						transitioned_after = 2;
					}
				}
			}
		}
		// newWork arriving while suspended can make a step possible, so canStep is recomputed and
		// subscribers are notified.
		if (transitioned_after == transitioned_before) {
			if (newWork) {
				setCanStep(operationCallback.hasWork() || isStateActive(State.MAIN_ACTIVATED_WORK_SUSPENDED));
				raiseModeChanged();
			}
			transitioned_after = main_activated_react(transitioned_before);
		}

		return transitioned_after;
	}

	/**
	 * Ends when work reports done or workSuspended: timer 0 is disarmed, isStepping cleared, the
	 * clock suspended, and the mode becomes SUSPENDED with canResume set and canStep recomputed.
	 */
	private long main_activated_mode_suspending_react(long transitioned_before) {
		long transitioned_after = transitioned_before;

		if (transitioned_after < 2 && (done || workSuspended)) {
			stateVector[2] = State.MAIN_ACTIVATED;
			stateConfVectorPosition = 2L;
			timerService.unsetTimer(this, 0);
			setIsStepping(false);
			getClock().suspend();
			setCanResume(true);
			setCanStep(operationCallback.hasWork() || isStateActive(State.MAIN_ACTIVATED_WORK_SUSPENDED));
			raiseModeChanged();
			for (ITracingListener<InterpreterSessionControl.State> ifaceTraceObserver : ifaceTraceObservers) {
				ifaceTraceObserver.onStateEntered(State.MAIN_ACTIVATED_MODE_SUSPENDED);
			}
			stateVector[2] = State.MAIN_ACTIVATED_MODE_SUSPENDED;
			stateConfVectorPosition = 2L;
			main_activated_react(0);
			transitioned_after = 2;
		}
		if (transitioned_after == transitioned_before) {
			// While the mode stays SUSPENDING, each timer 0 tick queues another suspendWork.
			if (timeEvents[0]) {
				raiseSuspendWork();
			}
			transitioned_after = main_activated_react(transitioned_before);
		}

		return transitioned_after;
	}

	/**
	 * Once done leaves the work in PROCESS, the mode arms timer 0 and becomes SUSPENDING. Because
	 * the work region reacts first, done from TIME_LEAP qualifies. Done from PROCESS itself leaves
	 * work IDLE and the mode unchanged.
	 */
	private long main_activated_mode_time_step_react(long transitioned_before) {
		long transitioned_after = transitioned_before;

		if (transitioned_after < 2) {
			if (done && isStateActive(State.MAIN_ACTIVATED_WORK_PROCESS)) {
				stateVector[2] = State.MAIN_ACTIVATED;
				stateConfVectorPosition = 2L;
				timerService.setTimer(this, 0, 500, true);
				setIsStepping(true);
				raiseModeChanged();
				for (ITracingListener<InterpreterSessionControl.State> ifaceTraceObserver : ifaceTraceObservers) {
					ifaceTraceObserver.onStateEntered(State.MAIN_ACTIVATED_MODE_SUSPENDING);
				}
				stateVector[2] = State.MAIN_ACTIVATED_MODE_SUSPENDING;
				stateConfVectorPosition = 2L;
				main_activated_react(0);
				transitioned_after = 2;
			}
		}
		if (transitioned_after == transitioned_before) {
			transitioned_after = main_activated_react(transitioned_before);
		}

		return transitioned_after;
	}
	
	/**
	 * Runs one cycle with no new event, so queued events and the flag-free checks of the current
	 * states get a chance to run.
	 */
	public synchronized void triggerWithoutEvent() { 	runCycle(); }

	/**
	 * Declaration order matters: isStateActive(MAIN_ACTIVATED) compares ordinals from
	 * MAIN_ACTIVATED through MAIN_ACTIVATED_MODE_TIME_STEP, so that block has to stay contiguous.
	 */
	public enum State {
		MAIN_INACTIVE, MAIN_ACTIVATED, MAIN_ACTIVATED_LISTEN_AWAIT_REQUEST, MAIN_ACTIVATED_WORK_PROCESS, MAIN_ACTIVATED_WORK_PICK_TASK, MAIN_ACTIVATED_WORK_SUSPENDED, MAIN_ACTIVATED_WORK_IDLE, MAIN_ACTIVATED_WORK_CONTINUE_SUSPENDED, MAIN_ACTIVATED_WORK_SUSPENDING, MAIN_ACTIVATED_WORK_TIME_LEAP, MAIN_ACTIVATED_MODE_RUNNING, MAIN_ACTIVATED_MODE_SUSPENDED, MAIN_ACTIVATED_MODE_SUSPENDING, MAIN_ACTIVATED_MODE_TIME_STEP, $NULLSTATE$
	};

	/**
	 * startWorker and startListener are called on start, and stopListener and stopWorker on
	 * terminate or exit. interrupt is called on several work transitions. hasWork is called when
	 * canStep is computed and when a step is requested in SUSPENDED.
	 */
	public interface OperationCallback {
		public void startWorker();

		public void stopWorker();

		public void startListener();

		public void stopListener();

		public void interrupt();

		public boolean hasWork();
	}
}

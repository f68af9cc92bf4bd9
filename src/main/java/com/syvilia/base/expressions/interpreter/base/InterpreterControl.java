/*
 * Schedules the jobs of an interpreter as a hierarchical state machine with the states idle, busy
 * and terminating. Busy covers regular processing, unwinding nested invocations, suspending and
 * suspended. Each call to a raise method on this class or on its Work and Jobs objects queues a
 * Runnable that sets one flag, then runs a cycle. The cycle applies queued events one per micro
 * step, reacts in the current leaf state and clears all flags. Jobs move between the current slot
 * and the ready, waiting and done deques, and nesting is tracked through each job's previous link.
 * setOperationCallback must be called before enter or any raise call, and enter creates the deques
 * unless the setters supply them.
 */
package com.syvilia.base.expressions.interpreter.base;

import com.syvilia.core.IEventDriven;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedList;
import java.util.Queue;

public class InterpreterControl implements IEventDriven {
	
/**
 * Events raised by the code doing the work; a flag is visible only during the micro step that
 * applies it, because clearInEvents resets it right after.
 */
public static class Work {
	private InterpreterControl parent;

	public Work(InterpreterControl parent){
		this.parent = parent;
	}
	
	private boolean begin;

	public void raiseBegin() {
		parent.inEventQueue.add(()->{
				this.begin = true;
            });
		parent.runCycle();
	}
	
	/**
	 * Read by the busy and terminating reactions to pop the current job, to finish the run or to
	 * complete termination.
	 */
	private boolean done;

	public void raiseDone() {
		parent.inEventQueue.add(()->{
				this.done = true;
            });
		parent.runCycle();
	}
	
	private boolean suspended;

	public void raiseSuspended() {
		parent.inEventQueue.add(()->{
				this.suspended = true;
            });
		parent.runCycle();
	}
	
	/**
	 * The constructor sets this to false, and only the protected setter changes it.
	 */
	private boolean canContinueWork;

	public boolean getCanContinueWork() {
		return canContinueWork;
	}
	
	protected void setCanContinueWork(boolean value) {
		canContinueWork = value;
	}
	
	private boolean canAcceptNewWork;

	public boolean getCanAcceptNewWork() {
		return canAcceptNewWork;
	}
	
	protected void setCanAcceptNewWork(boolean value) {
		canAcceptNewWork = value;
	}
}

private boolean terminate;

/**
 * Handled from every busy sub-state through main_busy_react; the machine then waits in terminating
 * until the work reports done or suspended.
 */
public void raiseTerminate() {
	inEventQueue.add(()->terminate = true);
	runCycle();
}

private boolean suspend;

/**
 * Acts only in the regular processing state; in every other state the flag is cleared unused after
 * the micro step.
 */
public void raiseSuspend() {
	inEventQueue.add(()->suspend = true);
	runCycle();
}

private boolean step;

public void raiseStep() {
	inEventQueue.add(()->step = true);
	runCycle();
}

private boolean resume;

public void raiseResume() {
	inEventQueue.add(()->resume = true);
	runCycle();
}

private boolean continueEvent;

/**
 * Besides external callers, the recursive-invocation state raises this itself when work is done.
 */
public void raiseContinue() {
	inEventQueue.add(()->continueEvent = true);
	runCycle();
}

/**
 * Events that carry a job. The value is stored next to the flag, and the protected getters throw
 * unless the flag is set. Values survive clearInEvents, so only the flag marks them as current.
 */
public static class Jobs {
	private InterpreterControl parent;

	public Jobs(InterpreterControl parent){
		this.parent = parent;
	}
	
	private boolean invoked;

	private SRuntimeInterpreter.Job invokedValue;

	public void raiseInvoked(SRuntimeInterpreter.Job value) {
		parent.inEventQueue.add(()->{
					this.invokedValue = value;
					this.invoked = true;
            });
		parent.runCycle();
	}
	
	protected SRuntimeInterpreter.Job getInvokedValue() {
		if (!invoked)
			throw new IllegalStateException("Illegal event value access. Event Invoked is not raised!");
		return invokedValue;
	} 

	private boolean launched;

	private SRuntimeInterpreter.Job launchedValue;

	public void raiseLaunched(SRuntimeInterpreter.Job value) {
		parent.inEventQueue.add(()->{
					this.launchedValue = value;
					this.launched = true;
            });
		parent.runCycle();
	}
	
	protected SRuntimeInterpreter.Job getLaunchedValue() {
		if (!launched)
			throw new IllegalStateException("Illegal event value access. Event Launched is not raised!");
		return launchedValue;
	} 

	private boolean waiting;

	private SRuntimeInterpreter.Job waitingValue;

	public void raiseWaiting(SRuntimeInterpreter.Job value) {
		parent.inEventQueue.add(()->{
					this.waitingValue = value;
					this.waiting = true;
            });
		parent.runCycle();
	}
	
	protected SRuntimeInterpreter.Job getWaitingValue() {
		if (!waiting)
			throw new IllegalStateException("Illegal event value access. Event Waiting is not raised!");
		return waitingValue;
	} 

	private boolean continuing;

	private SRuntimeInterpreter.Job continuingValue;

	public void raiseContinuing(SRuntimeInterpreter.Job value) {
		parent.inEventQueue.add(()->{
					this.continuingValue = value;
					this.continuing = true;
            });
		parent.runCycle();
	}
	
	protected SRuntimeInterpreter.Job getContinuingValue() {
		if (!continuing)
			throw new IllegalStateException("Illegal event value access. Event Continuing is not raised!");
		return continuingValue;
	} 

}

/**
 * resetStatistics runs whenever idle is left; cleanupMemory runs when termination completes.
 */
public interface OperationCallback {
	public void resetStatistics();
	public void cleanupMemory();
}

protected Work work;

protected Jobs jobs;

/**
 * Scratch slot holding the job of an invoked or continuing event while a reaction uses it.
 */
private SRuntimeInterpreter.Job job;

protected SRuntimeInterpreter.Job getJob() {
	return job;
}

protected void setJob(SRuntimeInterpreter.Job value) {
	job = value;
}

/**
 * Guards against re-entry: raise calls made while a cycle runs, such as raiseContinue from a
 * reaction, only enqueue, and the running loop picks them up.
 */
private boolean isExecuting;

protected boolean getIsExecuting() {
	return isExecuting;	
}

protected void setIsExecuting(boolean value) {
	isExecuting = value;
}

/**
 * Order matters: isStateActive treats the ordinal range MAIN_BUSY..MAIN_BUSY_R_SUSPENDED as inside
 * busy, so a new child state must stay inside its parent's range.
 */
public enum State {
	MAIN_IDLE,
	MAIN_BUSY,
	MAIN_BUSY_R_PROCESS_INVOCATION,
	MAIN_BUSY_R_PROCESS_INVOCATION__REGION0_REGULAR,
	MAIN_BUSY_R_PROCESS_INVOCATION__REGION0_PROCESS_RECURSIVE_INVOCATIONS,
	MAIN_BUSY_R_SUSPENDING,
	MAIN_BUSY_R_SUSPENDED,
	MAIN_TERMINATING,
	$NULLSTATE$
};

/**
 * One slot holding the active leaf state, the parent state part-way through an exit, or
 * $NULLSTATE$ when inactive.
 */
private final State[] stateVector = new State[1];

/**
 * FIFO of flag setters; nextEvent drains one per micro step.
 */
private Queue<Runnable> inEventQueue = new LinkedList<Runnable>();

private OperationCallback operationCallback;

/**
 * Holds jobs that reported waiting while current; a continuing event moves them to jobsReady.
 */
private Deque<SRuntimeInterpreter.Job> jobsWaiting;

public Deque<SRuntimeInterpreter.Job> getJobsWaiting() {
	return jobsWaiting;
}

public void setJobsWaiting(Deque<SRuntimeInterpreter.Job> value) {
	jobsWaiting = value;
}

/**
 * FIFO of runnable jobs. Launched and continued jobs are appended, and the first is taken whenever
 * the current slot is empty after a micro step's updates.
 */
private Deque<SRuntimeInterpreter.Job> jobsReady;

public Deque<SRuntimeInterpreter.Job> getJobsReady() {
	return jobsReady;
}

public void setJobsReady(Deque<SRuntimeInterpreter.Job> value) {
	jobsReady = value;
}

/**
 * Finished jobs in completion order; cleared when a new top-level invocation starts and when
 * termination completes.
 */
private Deque<SRuntimeInterpreter.Job> jobsDone;

public Deque<SRuntimeInterpreter.Job> getJobsDone() {
	return jobsDone;
}

public void setJobsDone(Deque<SRuntimeInterpreter.Job> value) {
	jobsDone = value;
}

/**
 * Null after the current job waits, when idle, and when a popped top-level job finds nothing
 * ready.
 */
private SRuntimeInterpreter.Job currentJob;

public SRuntimeInterpreter.Job getCurrentJob() {
	return currentJob;
}

public void setCurrentJob(SRuntimeInterpreter.Job value) {
	currentJob = value;
}

/**
 * Runs on every exit from idle, whether the exit comes from a new invocation or from exit().
 */
private void exitAction_main_idle() {
	operationCallback.resetStatistics();
}

private void enterSequence_main_idle_default() {
	stateVector[0] = State.MAIN_IDLE;
}

private void enterSequence_main_busy_r_process_invocation_default() {
	enterSequence_main_busy_r_process_invocation__region0_default();
}

private void enterSequence_main_busy_r_process_invocation__region0_regular_default() {
	stateVector[0] = State.MAIN_BUSY_R_PROCESS_INVOCATION__REGION0_REGULAR;
}

private void enterSequence_main_busy_r_process_invocation__region0_process_recursive_invocations_default() {
	stateVector[0] = State.MAIN_BUSY_R_PROCESS_INVOCATION__REGION0_PROCESS_RECURSIVE_INVOCATIONS;
}

private void enterSequence_main_busy_r_suspending_default() {
	stateVector[0] = State.MAIN_BUSY_R_SUSPENDING;
}

private void enterSequence_main_busy_r_suspended_default() {
	stateVector[0] = State.MAIN_BUSY_R_SUSPENDED;
}

private void enterSequence_main_terminating_default() {
	stateVector[0] = State.MAIN_TERMINATING;
}

private void enterSequence_main_default() {
	react_main__entry_Default();
}

private void enterSequence_main_busy_r_process_invocation__region0_default() {
	react_main_busy_r_process_invocation__region0__entry_Default();
}

private void exitSequence_main_idle() {
	stateVector[0] = State.$NULLSTATE$;
	
	exitAction_main_idle();
}

/**
 * Leaving the inner region first steps the vector up to MAIN_BUSY; it is then cleared.
 */
private void exitSequence_main_busy() {
	exitSequence_main_busy_r();
	
	stateVector[0] = State.$NULLSTATE$;
}

/**
 * After return the vector names MAIN_BUSY, so a sibling such as suspending can be entered next.
 */
private void exitSequence_main_busy_r_process_invocation() {
	exitSequence_main_busy_r_process_invocation__region0();
	
	stateVector[0] = State.MAIN_BUSY;
}

private void exitSequence_main_busy_r_process_invocation__region0_regular() {
	stateVector[0] = State.MAIN_BUSY_R_PROCESS_INVOCATION;
}

private void exitSequence_main_busy_r_process_invocation__region0_process_recursive_invocations() {
	stateVector[0] = State.MAIN_BUSY_R_PROCESS_INVOCATION;
}

private void exitSequence_main_busy_r_suspending() {
	stateVector[0] = State.MAIN_BUSY;
}

private void exitSequence_main_busy_r_suspended() {
	stateVector[0] = State.MAIN_BUSY;
}

private void exitSequence_main_terminating() {
	stateVector[0] = State.$NULLSTATE$;
}

/**
 * Leaf exits only move the vector up to their parent, which is why exit() resets it to $NULLSTATE$
 * afterward.
 */
private void exitSequence_main() {
	switch (stateVector[0]) {
		case MAIN_IDLE:
			exitSequence_main_idle();
			break;
		case MAIN_BUSY:
			exitSequence_main_busy();
			break;
		case MAIN_BUSY_R_PROCESS_INVOCATION:
			exitSequence_main_busy_r_process_invocation();
			break;
		case MAIN_BUSY_R_PROCESS_INVOCATION__REGION0_REGULAR:
			exitSequence_main_busy_r_process_invocation__region0_regular();
			break;
		case MAIN_BUSY_R_PROCESS_INVOCATION__REGION0_PROCESS_RECURSIVE_INVOCATIONS:
			exitSequence_main_busy_r_process_invocation__region0_process_recursive_invocations();
			break;
		case MAIN_BUSY_R_SUSPENDING:
			exitSequence_main_busy_r_suspending();
			break;
		case MAIN_BUSY_R_SUSPENDED:
			exitSequence_main_busy_r_suspended();
			break;
		case MAIN_TERMINATING:
			exitSequence_main_terminating();
			break;
		default:
			break;
	}
}

private void exitSequence_main_busy_r() {
	switch (stateVector[0]) {
		case MAIN_BUSY_R_PROCESS_INVOCATION:
			exitSequence_main_busy_r_process_invocation();
			break;
		case MAIN_BUSY_R_PROCESS_INVOCATION__REGION0_REGULAR:
			exitSequence_main_busy_r_process_invocation__region0_regular();
			break;
		case MAIN_BUSY_R_PROCESS_INVOCATION__REGION0_PROCESS_RECURSIVE_INVOCATIONS:
			exitSequence_main_busy_r_process_invocation__region0_process_recursive_invocations();
			break;
		case MAIN_BUSY_R_SUSPENDING:
			exitSequence_main_busy_r_suspending();
			break;
		case MAIN_BUSY_R_SUSPENDED:
			exitSequence_main_busy_r_suspended();
			break;
		default:
			break;
	}
}

private void exitSequence_main_busy_r_process_invocation__region0() {
	switch (stateVector[0]) {
		case MAIN_BUSY_R_PROCESS_INVOCATION__REGION0_REGULAR:
			exitSequence_main_busy_r_process_invocation__region0_regular();
			break;
		case MAIN_BUSY_R_PROCESS_INVOCATION__REGION0_PROCESS_RECURSIVE_INVOCATIONS:
			exitSequence_main_busy_r_process_invocation__region0_process_recursive_invocations();
			break;
		default:
			break;
	}
}

/**
 * Finishes the top-level job by recording it as done, notifying it and entering idle; callers have
 * already exited busy.
 */
private void react_main__choice_0() {
	getJobsDone().offerLast(getCurrentJob());
	getCurrentJob().done();
	setCurrentJob(null);
	enterSequence_main_idle_default();
}

/**
 * Decides how a suspend proceeds. With no enclosing job the machine moves to suspending; otherwise
 * it waits in the recursive state until nested jobs unwind. Example: A invokes B (B.previous = A)
 * and suspend arrives while B runs, so the recursive state is entered. When B is done, current
 * becomes A and continue is queued. The next micro step sees A.previous == null and enters
 * suspending.
 */
private void react_main_busy_r_process_invocation__region0__choice_0() {
	if (getCurrentJob().getPrevious() == null) {
		exitSequence_main_busy_r_process_invocation();
		enterSequence_main_busy_r_suspending_default();
		// A non-negative argument skips busy's terminate check, so no second transition fires
		// here.
		main_busy_react(0);
	}
	else {
		enterSequence_main_busy_r_process_invocation__region0_process_recursive_invocations_default();
	}
}

private void react_main__entry_Default() {
	enterSequence_main_idle_default();
}

private void react_main_busy_r_process_invocation__region0__entry_Default() {
	enterSequence_main_busy_r_process_invocation__region0_regular_default();
}

/**
 * Root of the reaction chain: it has no transitions and returns the value unchanged.
 */
private long react(long transitioned_before) {return transitioned_before;}

/**
 * Reactions receive -1 when no transition has fired yet and try their own transitions only then,
 * returning 0 once one fires. Otherwise the parent's reaction runs with the same value, so deeper
 * states take priority.
 */
private long main_idle_react(long transitioned_before) {
	long transitioned_after = transitioned_before;
	
	if (transitioned_after < 0) {
		if (jobs.invoked) {
			exitSequence_main_idle();
			setCurrentJob(jobs.getInvokedValue());
			// The done list from the previous run is kept until a new top-level invocation starts
			// here.
			getJobsDone().clear();
			enterSequence_main_busy_r_process_invocation_default();
			react(0);
			transitioned_after = 0;
		}
	}
	if (transitioned_after == transitioned_before) {
		transitioned_after = react(transitioned_before);
	}
	return transitioned_after;
}

private long main_busy_react(long transitioned_before) {
	long transitioned_after = transitioned_before;
	
	// Checked only after the busy sub-state's own transitions fail, so terminate applies from
	// every busy sub-state.
	if (transitioned_after < 0) {
		if (terminate) {
			exitSequence_main_busy();
			enterSequence_main_terminating_default();
			react(0);
			transitioned_after = 0;
		}
	}
	if (transitioned_after == transitioned_before) {
		transitioned_after = react(transitioned_before);
	}
	return transitioned_after;
}

private long main_busy_r_process_invocation_react(long transitioned_before) {
	long transitioned_after = transitioned_before;
	
	if (transitioned_after < 0) {
		// Completes the run only when the finished job has no enclosing job and nothing is ready;
		// otherwise the updates below pop to the enclosing job or take the next ready job.
		if (work.done && (getCurrentJob().getPrevious() == null) && getJobsReady().isEmpty()) {
			exitSequence_main_busy();
			react_main__choice_0();
			transitioned_after = 0;
		}
	}
	// These are local reactions, not transitions: the state stays the same, and busy's terminate
	// check still runs at the end.
	if (transitioned_after == transitioned_before) {
		// A job invoked during a run nests under the current job through its previous link and
		// takes over until it reports done.
		if (jobs.invoked) {
			setJob(jobs.getInvokedValue());
			getJob().setPrevious(getCurrentJob());
			setCurrentJob(job);
		}
		if (jobs.launched) {
			getJobsReady().offerLast(jobs.getLaunchedValue());
		}
		if (jobs.waiting) {
			// A waiting event for any job other than the current one is ignored.
			if(getCurrentJob() == jobs.getWaitingValue()) {
				getJobsWaiting().offerLast(getCurrentJob());
				getCurrentJob().awaiting();
				setCurrentJob(null);
			}
		}
		if (jobs.continuing) {
			setJob(jobs.getContinuingValue());
			// The continued job joins the back of the ready queue and runs only once the current
			// slot becomes empty.
			getJobsWaiting().remove(getJob());
			getJob().ready();
			getJobsReady().offerLast(getJob());
		}
		if (work.done) {
			getJobsDone().offerLast(getCurrentJob());
			getCurrentJob().done();
			// Pops back to the enclosing job; for a top-level job this yields null, which lets the
			// next ready job take over below.
			setCurrentJob(currentJob.getPrevious());
		}
		// Example: A waits while C is ready, so C becomes current in the same micro step. If ready
		// is empty, the slot stays null until a launched or continuing event fills it.
		if (getCurrentJob() == null) {
			setCurrentJob(jobsReady.pollFirst());
		}
		transitioned_after = main_busy_react(transitioned_before);
	}
	return transitioned_after;
}

private long main_busy_r_process_invocation__region0_regular_react(long transitioned_before) {
	long transitioned_after = transitioned_before;
	
	if (transitioned_after < 0) {
		if (suspend) {
			exitSequence_main_busy_r_process_invocation__region0_regular();
			react_main_busy_r_process_invocation__region0__choice_0();
			transitioned_after = 0;
		}
	}
	if (transitioned_after == transitioned_before) {
		transitioned_after = main_busy_r_process_invocation_react(transitioned_before);
	}
	return transitioned_after;
}

private long main_busy_r_process_invocation__region0_process_recursive_invocations_react(long transitioned_before) {
	long transitioned_after = transitioned_before;
	
	if (transitioned_after < 0) {
		if (continueEvent) {
			exitSequence_main_busy_r_process_invocation__region0_process_recursive_invocations();
			react_main_busy_r_process_invocation__region0__choice_0();
			transitioned_after = 0;
		}
	}
	if (transitioned_after == transitioned_before) {
		// Queuing continue lets this micro step first pop the finished job below, so the next
		// micro step's choice sees the enclosing job.
		if (work.done) {
			raiseContinue();
		}
		transitioned_after = main_busy_r_process_invocation_react(transitioned_before);
	}
	return transitioned_after;
}

private long main_busy_r_suspending_react(long transitioned_before) {
	long transitioned_after = transitioned_before;
	
	if (transitioned_after < 0) {
		// work.suspended confirms the pause; if the work finishes instead, the top-level job
		// completes and the machine goes straight to idle.
		if (work.suspended) {
			exitSequence_main_busy_r_suspending();
			enterSequence_main_busy_r_suspended_default();
			main_busy_react(0);
			transitioned_after = 0;
		}
		else {
			if (work.done) {
				exitSequence_main_busy();
				react_main__choice_0();
				transitioned_after = 0;
			}
		}
	}
	if (transitioned_after == transitioned_before) {
		transitioned_after = main_busy_react(transitioned_before);
	}
	return transitioned_after;
}

private long main_busy_r_suspended_react(long transitioned_before) {
	long transitioned_after = transitioned_before;
	
	if (transitioned_after < 0) {
		if (resume) {
			exitSequence_main_busy_r_suspended();
			// Resume re-enters processing through the region's default entry, which is always the
			// regular state.
			enterSequence_main_busy_r_process_invocation_default();
			main_busy_react(0);
			transitioned_after = 0;
		}
	}
	if (transitioned_after == transitioned_before) {
		transitioned_after = main_busy_react(transitioned_before);
	}
	return transitioned_after;
}

private long main_terminating_react(long transitioned_before) {
	long transitioned_after = transitioned_before;
	
	if (transitioned_after < 0) {
		// Termination finishes on either report from the work. Current and all three deques are
		// emptied before cleanupMemory runs, and then idle is entered.
		if (work.suspended || work.done) {
			exitSequence_main_terminating();
			setCurrentJob(null);
			getJobsDone().clear();
			getJobsReady().clear();
			getJobsWaiting().clear();
			operationCallback.cleanupMemory();
			enterSequence_main_idle_default();
			react(0);
			transitioned_after = 0;
		}
	}
	if (transitioned_after == transitioned_before) {
		transitioned_after = react(transitioned_before);
	}
	return transitioned_after;
}

/**
 * Leaves the machine inactive with no pending flags; the job deques stay null until enter or the
 * setters provide them.
 */
public InterpreterControl() {
	work = new Work(this);
	jobs = new Jobs(this);
	
	for (int i = 0; i < 1; i++) {
		stateVector[i] = State.$NULLSTATE$;
	}

	clearInEvents();
	work.setCanContinueWork(false);
	work.setCanAcceptNewWork(false);
	
	isExecuting = false;
}

/**
 * Ignored during a cycle. Each call replaces all three deques with empty ones, so jobs recorded
 * earlier are dropped.
 */
public void enter() {
	if (operationCallback == null) {
		throw new IllegalStateException("Operation callback must be set.");
	}
	if (getIsExecuting())
		return;
	isExecuting = true;
	setJobsDone(new ArrayDeque<SRuntimeInterpreter.Job>());
	setJobsReady(new ArrayDeque<SRuntimeInterpreter.Job>());
	setJobsWaiting(new ArrayDeque<SRuntimeInterpreter.Job>());
	enterSequence_main_default();
	isExecuting = false;
}

/**
 * Ignored during a cycle; leaving idle through this method runs the resetStatistics callback.
 */
public void exit() {
	if (getIsExecuting())
		return;
	isExecuting = true;
	exitSequence_main();
	stateVector[0] = State.$NULLSTATE$;
	isExecuting = false;
}

public boolean isActive() {
	if (stateVector[0] != State.$NULLSTATE$) {
		return true;
	} else {
		return false;
	}
}

/**
* Always returns 'false' since this state machine can never become final.
*/
public boolean isFinal() {
	return false;
}

/**
 * Resets every event flag but not the stored job values.
 */
private void clearInEvents() {
	terminate = false;
	suspend = false;
	step = false;
	resume = false;
	continueEvent = false;
	work.begin = false;
	work.done = false;
	work.suspended = false;
	jobs.invoked = false;
	jobs.launched = false;
	jobs.waiting = false;
	jobs.continuing = false;
}

/**
 * MAIN_BUSY and MAIN_BUSY_R_PROCESS_INVOCATION are stored only during exits, so they have no case
 * here; $NULLSTATE$ does nothing.
 */
private void microStep() 
{
	switch(stateVector[0])
	{
	case MAIN_IDLE:
		main_idle_react(-1);
		break;
	case MAIN_BUSY_R_PROCESS_INVOCATION__REGION0_REGULAR:
		main_busy_r_process_invocation__region0_regular_react(-1);
		break;
	case MAIN_BUSY_R_PROCESS_INVOCATION__REGION0_PROCESS_RECURSIVE_INVOCATIONS:
		main_busy_r_process_invocation__region0_process_recursive_invocations_react(-1);
		break;
	case MAIN_BUSY_R_SUSPENDING:
		main_busy_r_suspending_react(-1);
		break;
	case MAIN_BUSY_R_SUSPENDED:
		main_busy_r_suspended_react(-1);
		break;
	case MAIN_TERMINATING:
		main_terminating_react(-1);
		break;
	default:
		break;
	}
}

/**
 * Applies the first queued event, then repeats micro step, flag clearing and the next event until
 * the queue is empty. With an empty queue one micro step still runs with no flags set, which can
 * still pull a ready job into an empty current slot.
 */
private void runCycle() 
{
	if (operationCallback == null) {
		throw new IllegalStateException("Operation callback must be set.");
	}
	
	if (getIsExecuting())
		return;
		
	isExecuting = true;
	
	nextEvent();
	
	do {
		microStep();
		clearInEvents();
	} while (nextEvent());
	
	isExecuting = false;
}

/**
 * Runs exactly one queued setter, so each micro step sees at most one event.
 */
protected boolean nextEvent() {
	if (!inEventQueue.isEmpty()) {
		inEventQueue.poll().run();
		return true;
	}	
	return false;
}

/**
 * Composite states count as active over an ordinal range: MAIN_BUSY covers ordinals 1 to 6, and
 * MAIN_BUSY_R_PROCESS_INVOCATION covers 2 to 4.
 */
public boolean isStateActive(State state) {
	
	switch (state) {
		case MAIN_IDLE:
			return stateVector[0] == State.MAIN_IDLE;
		case MAIN_BUSY:
			return stateVector[0].ordinal() >= State.
					MAIN_BUSY.ordinal()&& stateVector[0].ordinal() <= State.MAIN_BUSY_R_SUSPENDED.ordinal();
		case MAIN_BUSY_R_PROCESS_INVOCATION:
			return stateVector[0].ordinal() >= State.
					MAIN_BUSY_R_PROCESS_INVOCATION.ordinal()&& stateVector[0].ordinal() <= State.MAIN_BUSY_R_PROCESS_INVOCATION__REGION0_PROCESS_RECURSIVE_INVOCATIONS.ordinal();
		case MAIN_BUSY_R_PROCESS_INVOCATION__REGION0_REGULAR:
			return stateVector[0] == State.MAIN_BUSY_R_PROCESS_INVOCATION__REGION0_REGULAR;
		case MAIN_BUSY_R_PROCESS_INVOCATION__REGION0_PROCESS_RECURSIVE_INVOCATIONS:
			return stateVector[0] == State.MAIN_BUSY_R_PROCESS_INVOCATION__REGION0_PROCESS_RECURSIVE_INVOCATIONS;
		case MAIN_BUSY_R_SUSPENDING:
			return stateVector[0] == State.MAIN_BUSY_R_SUSPENDING;
		case MAIN_BUSY_R_SUSPENDED:
			return stateVector[0] == State.MAIN_BUSY_R_SUSPENDED;
		case MAIN_TERMINATING:
			return stateVector[0] == State.MAIN_TERMINATING;
		default:
			return false;
	}
}

public Work work() {
	return work;
}

public Jobs jobs() {
	return jobs;
}

/**
 * Must be set before enter or any raise call, since both check it and throw otherwise.
 */
public void setOperationCallback(OperationCallback operationCallback) {
	this.operationCallback = operationCallback;
}

/**
* Runs a cycle without raising an event.
*/
public void triggerWithoutEvent() {
	runCycle();
}



}

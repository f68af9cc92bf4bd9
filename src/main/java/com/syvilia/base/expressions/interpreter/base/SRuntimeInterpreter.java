package com.syvilia.base.expressions.interpreter.base;

import com.syvilia.sct.model.sruntime.CompositeSlot;
import com.syvilia.sct.model.sruntime.ExecutionArgument;
import com.syvilia.sct.model.sruntime.ExecutionContext;
import com.syvilia.sct.model.sruntime.ExecutionSlot;
import com.syvilia.sct.model.sruntime.ExecutionVariable;
import com.syvilia.sct.model.sruntime.SRuntimeFactory;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.Procedures;

/**
 * The engine: work runs as jobs of queued steps. A step may queue further steps; they run before
 * the steps that were already waiting, in the order they were queued. Each job has its value stack
 * and its stack of local scopes; an operation runs in a local scope that binds SELF and its
 * parameters. A job started while another runs (a recursive invocation) runs to its end first.
 * The jobs, and their suspension, resumption and termination, are kept by an InterpreterControl.
 * The heap holds the #globals and #jobs slots, and any element under it finds this interpreter.
 */
public abstract class SRuntimeInterpreter implements IInterpreter, IInterpreter.Context, IInterpreter.Control,
		InterpreterControl.OperationCallback {

	/**
	 * GLOBALS and JOBS must stay equal to the literals used by SRuntimeConcepts, or its accessors
	 * return null.
	 */
	public static final String HEAP = "heap";
	public static final String GLOBALS = "#globals";
	public static final String JOBS = "#jobs";

	/**
	 * A unit of work: its steps, its value stack and its local scopes.
	 */
	public static class Job {

		public enum State {
			READY, AWAITING, DONE
		}

		private Job previous;
		private State state = State.READY;
		/**
		 * All three deques use the head as the top: steps run from the head, and values and scopes
		 * are pushed and popped there.
		 */
		protected final Deque<Step> steps = new ArrayDeque<>();
		protected final Deque<Object> values = new ArrayDeque<>();
		protected final Deque<ExecutionContext> scopes = new ArrayDeque<>();
		/** The steps queued by the step that runs now. */
		protected List<Step> queued;

		public Job(String name, Runnable action) {
			steps.add(new Step(name, action));
		}

		public State getState() {
			return state;
		}

		public Job getPrevious() {
			return previous;
		}

		public void setPrevious(Job previous) {
			this.previous = previous;
		}

		public void done() {
			state = State.DONE;
		}

		public void awaiting() {
			state = State.AWAITING;
		}

		public void ready() {
			state = State.READY;
		}
	}

	protected static class Step {

		protected final String description;
		protected final Runnable action;

		protected Step(String description, Runnable action) {
			this.description = description;
			this.action = action;
		}
	}

	/**
	 * Ends an operation: leaves its local scope and keeps at most its result above the values that
	 * were there when it began.
	 */
	protected static class OperationEnd extends Step {

		protected final int depth;

		protected OperationEnd(String description, int depth) {
			super("end " + description, null);
			this.depth = depth;
		}
	}

	/**
	 * Ends the steps that a _try watches; a failure among them goes to onError.
	 */
	protected static class TryEnd extends Step {

		protected final int depth;
		protected final Procedures.Procedure1<Throwable> onError;

		protected TryEnd(String description, int depth, Procedures.Procedure1<Throwable> onError) {
			super("end " + description, null);
			this.depth = depth;
			this.onError = onError;
		}
	}

	protected Object heap;

	protected final InterpreterControl control = new InterpreterControl();

	protected volatile boolean suspendRequested;

	protected volatile boolean terminateRequested;

	protected volatile boolean running;

	public SRuntimeInterpreter() {
		control.setOperationCallback(this);
		control.enter();
		CompositeSlot heapSlot = SRuntimeFactory.eINSTANCE.createCompositeSlot();
		heapSlot.setName(HEAP);
		heapSlot.setFqName(HEAP);
		heap = heapSlot;
		createConcepts();
		InterpreterAdapter.adaptInterpreter(heapSlot, this);
	}

	protected void createConcepts() {
		for (String name : new String[] { GLOBALS, JOBS }) {
			CompositeSlot slot = SRuntimeFactory.eINSTANCE.createCompositeSlot();
			slot.setName(name);
			slot.setFqName(name);
			// The concept slots are marked invisible.
			slot.setVisible(false);
			((CompositeSlot) heap).getSlots().add(slot);
		}
	}

	public abstract Object newInstance(Object type);

	public abstract void reset();

	public abstract void prepareExecution(Object program);

	@Override
	public abstract Object getValue(Object slot);

	public abstract Object invokeOperation(Object receiver, String operation, Object... args);

	public abstract void _schedule(String jobId, long duration, boolean periodic, Runnable action);

	public abstract void _unschedule(String jobId);

	public abstract void raise(Object slot, Object value);

	public abstract long currentTime();

	@Override
	public Object getHeap() {
		return heap;
	}

	@Override
	public Object evaluate(Object program) {
		Object result = getValue(process("evaluate", () -> prepareExecution(program)));
		// pushValue stores null as NULL, so NULL is turned back into null for the caller.
		return result == NULL ? null : result;
	}

	/**
	 * Runs a job to its end and answers the value it leaves on top of its value stack, or null.
	 */
	protected synchronized Object process(String name, Runnable action) {
		Job job = new Job(name, action);
		control.jobs().raiseInvoked(job);
		// The control makes the new job current only when it can run now. Otherwise the
		// interpreter is suspended.
		if (control.getCurrentJob() != job) {
			throw new InterpreterSuspendedException("The interpreter is suspended, " + name + " must wait.");
		}
		run(job);
		// Null when the job left no value.
		return job.values.peekFirst();
	}

	/**
	 * Runs the steps of the current jobs: for a recursive invocation until it is done, otherwise
	 * until no job is left.
	 */
	protected void run(Job job) {
		boolean topLevel = job.getPrevious() == null;
		boolean wasRunning = running;
		running = true;
		try {
			// A recursive job ends when it is done. A top-level job also waits until the control
			// has no current job, so launched jobs run too.
			while (!(job.getState() == Job.State.DONE && (!topLevel || control.getCurrentJob() == null))) {
				Job current = control.getCurrentJob();
				// Terminate is checked before suspend and wins when both are requested.
				if (terminateRequested) {
					terminateRequested = false;
					terminateNow();
					throw new InterpreterSuspendedException("The interpreter is terminated.");
				}
				if (suspendRequested) {
					suspendRequested = false;
					control.raiseSuspend();
				}
				if (control.isStateActive(InterpreterControl.State.MAIN_BUSY_R_SUSPENDING)) {
					control.work().raiseSuspended();
					throw new InterpreterSuspendedException("The interpreter is suspended.");
				}
				if (current.steps.isEmpty()) {
					control.work().raiseDone();
				} else {
					try {
						step(current);
					} catch (InterpreterSuspendedException e) {
						throw e;
					} catch (RuntimeException e) {
						// the failure left the job
						current.steps.clear();
						control.work().raiseDone();
						// A failure in another job is rethrown only at top level. In a recursive
						// run it just ends that job and the loop goes on.
						if (current == job || topLevel) {
							throw e instanceof InterpreterException ? e : new InterpreterException(e);
						}
					}
				}
			}
			if (topLevel) {
				// Clears a suspend that arrived too late, so it does not stop the next process
				// call.
				suspendRequested = false;
			}
		} finally {
			// Restores the outer value, so a nested run does not clear running for the run that
			// called it.
			running = wasRunning;
		}
	}

	protected void step(Job job) {
		Step step = job.steps.pollFirst();
		if (step instanceof OperationEnd) {
			job.scopes.pop();
			keepResult(job, ((OperationEnd) step).depth);
			return;
		}
		// Reached normally, this means every watched step succeeded, so there is nothing to do.
		if (step instanceof TryEnd) {
			return;
		}
		List<Step> queued = new ArrayList<>();
		job.queued = queued;
		try {
			step.action.run();
			// Only a successful action gets its queued steps. After a failure they are discarded.
			prepend(job, queued);
		} catch (InterpreterSuspendedException e) {
			throw e;
		} catch (Throwable t) {
			unwind(job, t);
		} finally {
			job.queued = null;
		}
	}

	/**
	 * Drops the steps up to the innermost _try and hands it the failure; without one the failure
	 * leaves the job.
	 */
	protected void unwind(Job job, Throwable failure) {
		Throwable current = failure;
		while (true) {
			Step step = job.steps.pollFirst();
			if (step == null) {
				throw current instanceof RuntimeException ? (RuntimeException) current : new InterpreterException(current);
			}
			if (step instanceof OperationEnd) {
				// Passing an operation's end pops its scope, so the scopes stay balanced while the
				// failure crosses operations.
				job.scopes.pop();
			} else if (step instanceof TryEnd) {
				TryEnd end = (TryEnd) step;
				trim(job, end.depth);
				List<Step> queued = new ArrayList<>();
				job.queued = queued;
				try {
					end.onError.apply(current);
					prepend(job, queued);
					return;
				} catch (InterpreterSuspendedException e) {
					throw e;
				} catch (Throwable next) {
					// A failure inside onError keeps unwinding to the next outer _try.
					current = next;
				}
			}
		}
	}

	protected void prepend(Job job, List<Step> steps) {
		// Adding in reverse keeps the order: [a, b, c] ends up as a, b, c ahead of the old head.
		for (int i = steps.size() - 1; i >= 0; i--) {
			job.steps.addFirst(steps.get(i));
		}
	}

	protected void trim(Job job, int depth) {
		while (job.values.size() > depth) {
			job.values.pollFirst();
		}
	}

	/**
	 * Example: depth 2 and values r, x, y, z, with r on top. r is taken, x is dropped, and r is
	 * pushed back, giving r, y, z.
	 */
	protected void keepResult(Job job, int depth) {
		if (job.values.size() > depth) {
			Object result = job.values.pollFirst();
			trim(job, depth);
			job.values.addFirst(result);
		}
	}

	protected Job currentJob() {
		Job job = control.getCurrentJob();
		if (job == null) {
			throw new InterpreterException("No job is running.");
		}
		return job;
	}

	@Override
	public void _execute(String description, Runnable action) {
		Job job = control.getCurrentJob();
		if (job == null) {
			process(description, action);
			return;
		}
		// Inside a running step the new step joins that step's queued list. Otherwise it goes to
		// the tail of the job.
		queue(job, new Step(description, action));
	}

	protected void queue(Job job, Step step) {
		if (job.queued != null) {
			job.queued.add(step);
		} else {
			job.steps.addLast(step);
		}
	}

	@Override
	public void _launch(String description, Runnable action) {
		// The new job is only handed to the control here; it is not run now.
		control.jobs().raiseLaunched(new Job(description, action));
	}

	@Override
	public void _try(String description, Runnable action, Procedures.Procedure1<Throwable> onError) {
		_execute(description, () -> {
			Job job = currentJob();
			int depth = job.values.size();
			List<Step> outer = job.queued;
			List<Step> watched = new ArrayList<>();
			// Steps queued by the action are collected apart, so a TryEnd can be placed after all
			// of them.
			job.queued = watched;
			try {
				action.run();
			} catch (InterpreterSuspendedException e) {
				throw e;
			} catch (Throwable t) {
				// Restored before onError, so the steps it queues go to the outer list.
				job.queued = outer;
				trim(job, depth);
				onError.apply(t);
				return;
			} finally {
				job.queued = outer;
			}
			outer.addAll(watched);
			// The TryEnd follows every watched step, so a later failure among them finds it in
			// unwind.
			outer.add(new TryEnd(description, depth, onError));
		});
	}

	@Override
	public void _return(String description, Functions.Function0<?> value) {
		_execute(description, () -> pushValue(value.apply()));
	}

	@Override
	public void _throw(Throwable exception) {
		// Checked exceptions are wrapped, because only unchecked ones can be thrown here.
		throw exception instanceof RuntimeException ? (RuntimeException) exception : new InterpreterException(exception);
	}

	/**
	 * Runs the body in a new local scope that binds SELF to the owner and the parameters to the
	 * values the caller pushed (args null) or to the given args, named by their position.
	 */
	public void executeOperation(String description, Object owner, List<String> params, List<?> args, Runnable body) {
		_execute(description, () -> {
			Job job = currentJob();
			ExecutionContext scope = SRuntimeFactory.eINSTANCE.createExecutionContext();
			scope.setName(description);
			scope.setFqName(description);
			if (owner != null) {
				ExecutionVariable self = SRuntimeFactory.eINSTANCE.createExecutionVariable();
				self.setName(InstanceSemantics.SELF_NAME);
				self.setFqName(InstanceSemantics.SELF_NAME);
				self.setValue(owner);
				scope.getSlots().add(self);
			}
			if (args == null) {
				for (int i = params.size() - 1; i >= 0; i--) {
					// The last parameter is on top, so popping runs backwards. Inserting after
					// SELF keeps the declared order: params a, b pushed as a then b become SELF,
					// a, b.
					scope.getSlots().add(owner != null ? 1 : 0, argument(params.get(i), popValue()));
				}
			} else {
				for (int i = 0; i < args.size(); i++) {
					// Given args are named "0", "1" and so on, not by the parameter names.
					scope.getSlots().add(argument(String.valueOf(i), args.get(i)));
				}
			}
			job.scopes.push(scope);
			body.run();
			// The depth is taken after the arguments were popped and the body ran, so only the
			// operation's result stays above the caller's values.
			queue(job, new OperationEnd(description, job.values.size()));
		});
	}

	protected ExecutionSlot argument(String name, Object value) {
		ExecutionArgument argument = SRuntimeFactory.eINSTANCE.createExecutionArgument();
		argument.setName(name);
		argument.setFqName(name);
		argument.setValue(value);
		return argument;
	}

	/**
	 * Returns from the running operation: drops its remaining steps and leaves the value, if one
	 * is given, as its result. Outside an operation it ends the job.
	 */
	public void leaveOperation(boolean withValue) {
		_execute("return", () -> {
			Job job = currentJob();
			Object value = withValue ? popValue() : null;
			// Any TryEnd between here and the operation's end is dropped too, so enclosing tries
			// inside the operation no longer watch.
			while (!job.steps.isEmpty() && !(job.steps.peekFirst() instanceof OperationEnd)) {
				job.steps.pollFirst();
			}
			// Outside an operation the depth is 0: the value stack empties and the job has no
			// steps left.
			trim(job, job.steps.isEmpty() ? 0 : ((OperationEnd) job.steps.peekFirst()).depth);
			if (withValue) {
				pushValue(value);
			}
		});
	}

	@Override
	public Object popValue() {
		Object value = currentJob().values.pollFirst();
		// Nulls are stored as NULL, so a null from pollFirst can only mean the stack is empty.
		if (value == null) {
			throw new InterpreterException("The value stack is empty.");
		}
		return value;
	}

	@Override
	public void pushValue(Object value) {
		currentJob().values.addFirst(value == null ? NULL : value);
	}

	public ExecutionContext localScope() {
		Job job = control.getCurrentJob();
		return job == null ? null : job.scopes.peekFirst();
	}

	/**
	 * The instance the running operation works on.
	 */
	public CompositeSlot SELF() {
		ExecutionContext scope = localScope();
		if (scope == null) {
			return null;
		}
		for (ExecutionSlot slot : scope.getSlots()) {
			// Only a composite owner counts. An operation bound to any other owner gives null.
			if (InstanceSemantics.SELF_NAME.equals(slot.getName()) && slot.getValue() instanceof CompositeSlot) {
				return (CompositeSlot) slot.getValue();
			}
		}
		return null;
	}

	@Override
	public void suspend() {
		// Only sets a flag. run acts on it before the next step.
		suspendRequested = true;
	}

	/**
	 * Goes on with the suspended work until it is done or suspended again.
	 */
	@Override
	public synchronized void resume() {
		// Only suspended work resumes. It runs from the outermost job, so recursive jobs finish
		// inside it.
		if (control.isStateActive(InterpreterControl.State.MAIN_BUSY_R_SUSPENDED)) {
			control.raiseResume();
			Job job = control.getCurrentJob();
			while (job.getPrevious() != null) {
				job = job.getPrevious();
			}
			run(job);
		}
	}

	@Override
	public void terminate() {
		// While running, termination waits for run to see the flag before the next step. Otherwise
		// it happens at once under the lock.
		if (running) {
			terminateRequested = true;
		} else {
			synchronized (this) {
				terminateNow();
			}
		}
	}

	protected void terminateNow() {
		if (control.isStateActive(InterpreterControl.State.MAIN_BUSY)) {
			control.raiseTerminate();
			control.work().raiseDone();
		}
	}

	@Override
	public void resetStatistics() {
	}

	/**
	 * Drops everything on the heap but its concepts.
	 */
	@Override
	public void cleanupMemory() {
		((CompositeSlot) heap).getSlots().clear();
		// Fresh #globals and #jobs slots are added, so their earlier contents are gone too.
		createConcepts();
	}
}

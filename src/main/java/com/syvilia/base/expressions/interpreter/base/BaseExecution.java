package com.syvilia.base.expressions.interpreter.base;

import java.util.Collections;
import java.util.List;

import org.eclipse.xtext.xbase.lib.Functions;

/**
 * An execution that queues its work as steps in its context: the steps of the running job.
 */
public abstract class BaseExecution implements IInterpreter.Execution {

	/**
	 * A call of an operation, handed to the instance that runs it.
	 */
	public static class Invokation {

		private final Object caller;
		private final Object operation;

		public Invokation(Object caller, Object operation) {
			this.caller = caller;
			this.operation = operation;
		}

		public Object getCaller() {
			return caller;
		}

		public Object getOperation() {
			return operation;
		}
	}

	/**
	 * Every queueing method below goes through this context, so it must be set before any of them
	 * is called.
	 */
	protected IInterpreter.Context context;

	public IInterpreter.Context getExecutionContext() {
		return context;
	}

	protected void _execute(Runnable action) {
		context._execute(getClass().getSimpleName(), action);
	}

	/**
	 * Queues a step that pushes the value.
	 */
	protected void _return(Functions.Function0<?> value) {
		context._return("return", value);
	}

	/**
	 * Queues the evaluation of the program by the context's execution; it leaves its result on the
	 * value stack.
	 */
	protected void _delegate(Object program) {
		// The request is itself a queued step. The program therefore runs in turn with the other
		// steps, not at the moment _delegate is called.
		context._execute("delegate " + program, () -> context._requestExecution(program, this));
	}

	/**
	 * Queues a step that turns the slot on top of the value stack into its value.
	 */
	protected void _value() {
		// Expects a slot on top of the value stack. The slot is replaced by its value, so the
		// stack keeps its height.
		context._execute("value", () -> context.pushValue(context.get(context.popValue())));
	}

	/**
	 * Queues a step that executes the named operation of this execution.
	 */
	protected void _exec(String name) {
		// The operation is looked up and run when the step runs, not when it is queued.
		context._execute(name, () -> provideExecution(name));
	}

	/**
	 * Runs the body with SELF bound to the owner, the arguments given as values.
	 */
	protected void _executeOperation(Object owner, String name, List<?> args, Runnable body) {
		((SRuntimeInterpreter) context).executeOperation(name, owner, Collections.emptyList(), args, body);
	}

	/**
	 * Runs the body with SELF bound to the owner and the parameters bound to the arguments that the
	 * caller pushed, in their order.
	 */
	protected void _executeOperation(String description, Object owner, String name, List<String> params, Runnable body) {
		((SRuntimeInterpreter) context).executeOperation(description, owner, params, null, body);
	}
}

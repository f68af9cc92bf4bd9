package com.syvilia.base.expressions.interpreter.base;

import org.eclipse.xtext.xbase.lib.Functions;
import org.eclipse.xtext.xbase.lib.Procedures;

/**
 * An interpreter that evaluates programs over a heap of execution slots, and the roles its parts
 * play: executions that turn programs into steps, runtime instances, properties, the control of
 * running jobs, and the context that the steps run in.
 */
public interface IInterpreter {

	/**
	 * The null value as it stands on the value stack and in slots.
	 */
	Null NULL = new Null();

	/**
	 * Evaluates the program to its end and answers its value.
	 */
	Object evaluate(Object program);

	Object getHeap();

	void raiseEvent(Object event, Object value);

	void setValue(Object slot, Object value);

	/**
	 * The value that a slot holds.
	 */
	Object getValue(Object slot);

	/**
	 * Compare with NULL to detect a null value. toString gives the word null for messages and
	 * display.
	 */
	final class Null {
		@Override
		public String toString() {
			return "null";
		}
	}

	/**
	 * Turns a program into steps of the running job.
	 */
	interface Execution {
		void provideExecution(Object program);
	}

	/**
	 * An instance that resolves symbols itself.
	 */
	interface Resolver {
	}

	/**
	 * The runtime behaviour behind an instance slot.
	 */
	interface Instance extends Execution {

		Object instanceMemory();

		Instance instance(Object candidate);

		Object resolve(Object owner, Object symbol);

		void invoke(Object slot, Object operation);

		void raise(Object slot, Object value);

		void set(Object slot, Object value);
	}

	interface Property {

		void get();

		void set(Object value);
	}

	/**
	 * Suspends, resumes and terminates the running work.
	 */
	interface Control {

		void terminate();

		void suspend();

		void resume();
	}

	/**
	 * What the steps of a job run in: the heap, symbol resolution, the value stack, and the queueing of
	 * further steps. The steps that a running step queues run before the ones already waiting.
	 */
	interface Context {

		Object getHeap();

		Object resolve(Object owner, Object symbol);

		Instance instance(Object slot);

		Object get(Object slot);

		void set(Object slot, Object value);

		/**
		 * All steps of a job share one value stack. A value pushed by one step must be popped by a
		 * later step that expects it.
		 */
		Object popValue();

		void pushValue(Object value);

		/**
		 * The description only labels the step. The action runs later, when the step is taken from
		 * the queue, and it runs ahead of the steps already waiting.
		 */
		void _execute(String description, Runnable action);

		/**
		 * Queues a job of its own, which runs after the current one.
		 */
		void _launch(String description, Runnable action);

		/**
		 * Runs the action and the steps it queues; when one of them fails, the rest are dropped and
		 * onError is given the failure.
		 */
		void _try(String description, Runnable action, Procedures.Procedure1<Throwable> onError);

		/**
		 * Queues a step that pushes the value.
		 */
		void _return(String description, Functions.Function0<?> value);

		void _throw(Throwable exception);

		void _invoke(Object receiver, String operation, Object... args);

		void _requestExecution(Object program, Execution requester);
	}
}

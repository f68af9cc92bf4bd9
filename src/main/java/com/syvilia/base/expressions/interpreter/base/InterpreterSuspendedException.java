/*
 * Unchecked signal that the interpreter is suspended; InterpreterSession catches it while
 * processing or resuming work and moves its state machine into the suspended work state instead of
 * reporting an error.
 */
package com.syvilia.base.expressions.interpreter.base;

public class InterpreterSuspendedException extends RuntimeException {

	private static final long serialVersionUID = -9074079205558144460L;

	public InterpreterSuspendedException() {
	}

	public InterpreterSuspendedException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

	public InterpreterSuspendedException(String message, Throwable cause) {
		super(message, cause);
	}

	public InterpreterSuspendedException(String message) {
		super(message);
	}

	public InterpreterSuspendedException(Throwable cause) {
		super(cause);
	}

}

/*
 * An unchecked failure raised while interpreting, built either from a message or by wrapping a
 * cause.
 */
package com.syvilia.base.expressions.interpreter.base;

/**
 * A failure while interpreting.
 */
public class InterpreterException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public InterpreterException(String message) {
		super(message);
	}

	public InterpreterException(Throwable cause) {
		super(cause);
	}
}

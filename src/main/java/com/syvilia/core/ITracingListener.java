package com.syvilia.core;

/**
 * Told of every state that a state machine enters and exits.
 */
public interface ITracingListener<T> {

	/**
	 * T is the state type of the machine being traced.
	 */
	void onStateEntered(T state);

	void onStateExited(T state);
}

package com.syvilia.core.rx;

/**
 * Receives the values an Observable hands on.
 */
@FunctionalInterface
public interface Observer<T> {

	/**
	 * Called once per value, on the thread that called Observable.next, in subscription order.
	 */
	void next(T value);
}

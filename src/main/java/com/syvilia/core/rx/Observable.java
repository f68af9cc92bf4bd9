package com.syvilia.core.rx;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each value it is given to every subscribed observer.
 */
public class Observable<T> {

	/**
	 * Copy-on-write lets an observer subscribe while next() is looping; it misses only the current
	 * value.
	 */
	private final List<Observer<T>> observers = new CopyOnWriteArrayList<>();

	public void subscribe(Observer<T> observer) {
		observers.add(observer);
	}

	public void next(T value) {
		for (Observer<T> observer : observers) {
			observer.next(value);
		}
	}
}

package com.syvilia.core;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A timer service on a java.util.Timer: after the delay it raises the time event on its ITimed,
 * once or every period, until the timer is unset.
 */
public class TimerService implements ITimerService {

	/**
	 * The timer thread is a daemon, so pending timers do not keep the JVM alive.
	 */
	private final Timer timer = new Timer("TimerService", true);

	/**
	 * Entries are keyed by callback and event ID together, since List.of equality compares both
	 * elements.
	 */
	private final Map<List<Object>, TimerTask> tasks = new HashMap<>();

	@Override
	public synchronized void setTimer(ITimed callback, int eventID, long time, boolean isPeriodic) {
		// Setting a timer for the same pair cancels and replaces the earlier one.
		unsetTimer(callback, eventID);
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				callback.raiseTimeEvent(eventID);
			}
		};
		tasks.put(List.of(callback, eventID), task);
		if (isPeriodic) {
			// time is both the first delay and the period, in milliseconds.
			timer.schedule(task, time, time);
		} else {
			timer.schedule(task, time);
		}
	}

	@Override
	public synchronized void unsetTimer(ITimed callback, int eventID) {
		// Unsetting a pair with no timer does nothing.
		TimerTask task = tasks.remove(List.of(callback, eventID));
		if (task != null) {
			task.cancel();
		}
	}
}

package com.syvilia.base.expressions.interpreter.base;

/**
 * Elapsed wall time in milliseconds, from start to stop, standing still while suspended.
 */
public class Clock {

	private long elapsed;
	/**
	 * -1 means not running. While not running, elapsed alone is the time.
	 */
	private long runningSince = -1;
	private boolean stopped;

	public synchronized void start() {
		elapsed = 0;
		stopped = false;
		runningSince = System.currentTimeMillis();
	}

	/**
	 * Stops the time until the next start; resume does not restart it.
	 */
	public synchronized void stop() {
		suspend();
		stopped = true;
	}

	public synchronized void suspend() {
		if (runningSince >= 0) {
			// Time is added on each suspend, so it adds up across several suspend and resume
			// pairs. A second suspend adds nothing.
			elapsed += System.currentTimeMillis() - runningSince;
			runningSince = -1;
		}
	}

	public synchronized void resume() {
		if (runningSince < 0 && !stopped) {
			runningSince = System.currentTimeMillis();
		}
	}

	public synchronized long getTime() {
		return runningSince < 0 ? elapsed : elapsed + System.currentTimeMillis() - runningSince;
	}
}

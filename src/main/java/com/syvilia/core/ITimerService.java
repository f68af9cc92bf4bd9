package com.syvilia.core;

/**
 * Raises time events on an ITimed after a delay, once or periodically.
 */
public interface ITimerService {

	/**
	 * time is the delay, and also the period when isPeriodic is true.
	 */
	void setTimer(ITimed callback, int eventID, long time, boolean isPeriodic);

	void unsetTimer(ITimed callback, int eventID);
}

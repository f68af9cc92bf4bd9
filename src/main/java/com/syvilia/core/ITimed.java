package com.syvilia.core;

/**
 * Something that time events are raised on.
 */
public interface ITimed {

	/**
	 * eventID is the value that was passed to setTimer.
	 */
	void raiseTimeEvent(int eventID);
}

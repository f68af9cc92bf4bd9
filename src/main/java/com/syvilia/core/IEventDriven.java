package com.syvilia.core;

/**
 * A state machine that runs a cycle whenever an event reaches it.
 */
public interface IEventDriven {
}

/*
 * Checks that Clock reads zero before start and advances with wall time while running. It must
 * stand still while suspended and stay fixed after stop, even if resume is called.
 */
package com.syvilia.base.expressions.interpreter.base;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

public class ClockTest {

	@Test
	public void timeStandsStillWhileSuspendedAndAfterStop() throws InterruptedException {
		Clock clock = new Clock();
		assertEquals(0, clock.getTime());
		clock.start();
		Thread.sleep(30);
		clock.suspend();
		long suspendedAt = clock.getTime();
		// Only lower bounds are checked for running time, because sleep can last longer than
		// asked.
		assertTrue(suspendedAt >= 30);
		Thread.sleep(50);
		assertEquals(suspendedAt, clock.getTime());
		clock.resume();
		Thread.sleep(30);
		assertTrue(clock.getTime() >= suspendedAt + 30);
		clock.stop();
		long stoppedAt = clock.getTime();
		// After stop, resume must not restart the clock.
		clock.resume();
		Thread.sleep(20);
		assertEquals(stoppedAt, clock.getTime());
	}
}

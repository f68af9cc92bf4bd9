/*
 * Exercises TimerService with a periodic 20 ms timer that must raise event 7 at least three times
 * within two seconds and then stop once unset. It then sets a one-shot timer that must fire within
 * the same limit.
 */
package com.syvilia.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

public class TimerServiceTest {

	@Test
	public void aPeriodicTimerRaisesItsEventUntilItIsUnset() throws InterruptedException {
		AtomicInteger raised = new AtomicInteger();
		CountDownLatch three = new CountDownLatch(3);
		ITimed timed = eventID -> {
			assertEquals(7, eventID);
			raised.incrementAndGet();
			three.countDown();
		};
		TimerService timers = new TimerService();
		timers.setTimer(timed, 7, 20, true);
		assertTrue(three.await(2, TimeUnit.SECONDS));
		timers.unsetTimer(timed, 7);
		// The first sleep lets any callback already in flight finish before the count is taken,
		// and the second sleep shows that no further raises follow.
		Thread.sleep(50);
		int count = raised.get();
		Thread.sleep(100);
		assertEquals(count, raised.get());

		CountDownLatch once = new CountDownLatch(1);
		// The periodic flag is false here, so a single countdown is all the latch expects.
		timers.setTimer(eventID -> once.countDown(), 0, 10, false);
		assertTrue(once.await(2, TimeUnit.SECONDS));
	}
}

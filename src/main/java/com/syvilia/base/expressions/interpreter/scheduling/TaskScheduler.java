package com.syvilia.base.expressions.interpreter.scheduling;

import com.syvilia.base.expressions.interpreter.scheduling.ITimeTaskScheduler.TimeTask;
import com.syvilia.core.rx.Observable;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * A virtual clock with a schedule of time tasks, ordered by due time and then by priority (tasks
 * of the same time and priority keep the order they were scheduled in). Time passes only by leaps;
 * a task runs when a leap reaches its time, a periodic one again each period. Tasks run outside the
 * scheduler's lock, so they may schedule and unschedule tasks themselves.
 */
public class TaskScheduler {

	/**
	 * Earlier due time comes first. At equal times the priority comparison is reversed, so HIGH
	 * comes before LOW.
	 */
	private static final Comparator<TimeTask> DUE_ORDER = Comparator.comparingLong(TimeTask::getNextExecutionTime)
			.thenComparing(TimeTask::getPriority, Comparator.reverseOrder());

	private final List<TimeTask> tasks = new ArrayList<>();

	private final Observable<Void> scheduleChanged = new Observable<>();

	private long currentTime;

	public synchronized long getCurrentTime() {
		return currentTime;
	}

	public synchronized List<TimeTask> getScheduledTimeTasks() {
		// A copy, so callers can iterate it while tasks schedule or unschedule other tasks.
		return new ArrayList<>(tasks);
	}

	public Observable<Void> scheduleChanged() {
		return scheduleChanged;
	}

	public void scheduleTask(TimeTask task, long duration) {
		scheduleTask(task, false, duration);
	}

	public void scheduleTask(TimeTask task, boolean isPeriodical, long duration) {
		synchronized (this) {
			// Duration is both the delay to the first run and, for a periodical task, the period.
			// A non-positive duration is never re-queued by nextDue.
			task.setPeriod(isPeriodical ? duration : -1);
			task.setNextExecutionTime(currentTime + duration);
			insert(task);
		}
		// Listeners are notified after the lock is released.
		scheduleChanged.next(null);
	}

	public void unscheduleTask(String taskName) {
		synchronized (this) {
			// Removes every task with this name, because names are not required to be unique.
			tasks.removeIf(it -> it.getName().equals(taskName));
		}
		scheduleChanged.next(null);
	}

	/**
	 * Advances the clock by ms and runs each task as it falls due, at its own time.
	 */
	public void timeLeap(long ms) {
		long target;
		synchronized (this) {
			// The target is fixed before any task runs. Example: at time 0, a task with period 30
			// first due at 30 runs at 30, 60 and 90 during timeLeap(100), and the clock ends at
			// 100.
			target = currentTime + ms;
		}
		TimeTask task;
		while ((task = nextDue(target)) != null) {
			run(task);
		}
		synchronized (this) {
			// The clock never moves back, so a negative ms leaves it unchanged.
			currentTime = Math.max(currentTime, target);
		}
	}

	public synchronized void timeLeapWithoutExecuting(long ms) {
		// Tasks passed over stay scheduled with past times, and the next leap runs them first.
		currentTime += ms;
	}

	/**
	 * Advances the clock task by task through the next executions and runs them.
	 */
	public void cycleLeap(int cycles) {
		TimeTask task;
		// Long.MAX_VALUE makes the earliest task always due. Each cycle moves the clock to that
		// task's time. The loop stops early when the schedule is empty.
		for (int i = 0; i < cycles && (task = nextDue(Long.MAX_VALUE)) != null; i++) {
			run(task);
		}
	}

	/**
	 * Takes the first task due by the given time off the schedule, brings the clock to its time and
	 * puts a periodic task back for its next run.
	 */
	protected synchronized TimeTask nextDue(long time) {
		if (tasks.isEmpty() || tasks.get(0).getNextExecutionTime() > time) {
			return null;
		}
		TimeTask task = tasks.remove(0);
		currentTime = Math.max(currentTime, task.getNextExecutionTime());
		if (task.getPeriod() > 0) {
			// The next run is counted from the scheduled time, not from the clock, so periods do
			// not drift. Example: a task due at 30 with period 30 next falls due at 60.
			task.setNextExecutionTime(task.getNextExecutionTime() + task.getPeriod());
			insert(task);
		}
		return task;
	}

	/**
	 * Runs without the lock, so the task may call back into the scheduler.
	 */
	protected void run(TimeTask task) {
		task.getTask().run();
		scheduleChanged.next(null);
	}

	private void insert(TimeTask task) {
		int index = 0;
		// Using <= 0 puts the new task after all equal ones, which keeps tasks of the same time
		// and priority in scheduling order.
		while (index < tasks.size() && DUE_ORDER.compare(tasks.get(index), task) <= 0) {
			index++;
		}
		tasks.add(index, task);
	}
}

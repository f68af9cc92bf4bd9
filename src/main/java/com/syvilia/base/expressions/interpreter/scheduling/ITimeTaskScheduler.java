package com.syvilia.base.expressions.interpreter.scheduling;

import com.syvilia.core.rx.Observable;

import java.util.List;

/**
 * Runs named tasks at points in time, once or periodically, on a clock that the scheduler owns.
 */
public interface ITimeTaskScheduler {

	long getCurrentTime();

	/**
	 * The scheduled tasks in the order they fall due.
	 */
	List<TimeTask> getScheduledTimeTasks();

	/**
	 * Fires whenever a task is scheduled, unscheduled or run.
	 */
	Observable<Void> scheduleChanged();

	void scheduleTimeTask(TimeTask task, boolean isPeriodical, long duration);

	void unscheduleTimeTask(String taskName);

	void timeLeap(long ms);

	void cycleLeap(int cycles);

	void start();

	void terminate();

	void suspend();

	void resume();

	void step();

	/**
	 * A named action with its priority; among tasks due at the same time the higher priority runs
	 * first.
	 */
	class TimeTask {

		public enum Priority {
			/**
			 * The due order depends on this declaration order: it compares priorities in reverse,
			 * so HIGH runs before NORMAL and NORMAL before LOW.
			 */
			LOW, NORMAL, HIGH
		}

		private final String name;
		private final Runnable task;
		private final Priority priority;
		/**
		 * Absolute time on the scheduler's clock. It stays 0 until a scheduler sets it.
		 */
		private long nextExecutionTime;
		/**
		 * A new task counts as run-once until setPeriod is called. TaskScheduler re-queues a task
		 * only when its period is positive, so a period of 0 also runs it once.
		 */
		private long period = -1;

		public TimeTask(String name, Runnable task) {
			this(name, task, Priority.NORMAL);
		}

		public TimeTask(String name, Runnable task, Priority priority) {
			this.name = name;
			this.task = task;
			this.priority = priority;
		}

		public String getName() {
			return name;
		}

		public Runnable getTask() {
			return task;
		}

		public Priority getPriority() {
			return priority;
		}

		public long getNextExecutionTime() {
			return nextExecutionTime;
		}

		public void setNextExecutionTime(long nextExecutionTime) {
			this.nextExecutionTime = nextExecutionTime;
		}

		/**
		 * The time between two runs of a periodic task, negative for a task that runs once.
		 */
		public long getPeriod() {
			return period;
		}

		public void setPeriod(long period) {
			this.period = period;
		}
	}
}

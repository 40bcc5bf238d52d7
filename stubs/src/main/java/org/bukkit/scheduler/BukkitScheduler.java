// A plain stand-in for the Bukkit API, not the real one: only what this project calls.
package org.bukkit.scheduler;

import java.util.Comparator;
import java.util.PriorityQueue;

import org.bukkit.plugin.Plugin;

/** Counts ticks; a task runs only when the host advances time to its tick, in due order. */
public class BukkitScheduler {
	private static class Task {
		final Plugin plugin;
		final Runnable runnable;
		final long due;
		final long order;
		final long period;

		Task(Plugin plugin, Runnable runnable, long due, long order, long period) {
			this.plugin = plugin;
			this.runnable = runnable;
			this.due = due;
			this.order = order;
			this.period = period;
		}

		boolean cancelled() {
			return runnable instanceof BukkitRunnable && ((BukkitRunnable) runnable).cancelled;
		}
	}

	private final PriorityQueue<Task> tasks = new PriorityQueue<>(
			Comparator.comparingLong((Task task) -> task.due).thenComparingLong(task -> task.order));
	private long tick;
	private long order;

	public synchronized void runTaskLater(Plugin plugin, Runnable runnable, long delay) {
		runTaskTimer(plugin, runnable, delay, 0);
	}

	/** A period of 0 runs the task once; a cancelled BukkitRunnable runs no more. */
	public synchronized void runTaskTimer(Plugin plugin, Runnable runnable, long delay, long period) {
		// A period of 0 runs once here, unlike Bukkit, which repeats such a task every tick.
		tasks.add(new Task(plugin, runnable, tick + Math.max(1, delay), order++, period));
	}

	public synchronized void tick() {
		tick++;
		while (!tasks.isEmpty() && tasks.peek().due <= tick) {
			Task task = tasks.poll();
			if (task.cancelled()) {
				continue;
			}
			try {
				task.runnable.run();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			if (task.period > 0 && !task.cancelled()) {
				tasks.add(new Task(task.plugin, task.runnable, tick + task.period, order++, task.period));
			}
		}
	}

	public synchronized void cancelTasks(Plugin plugin) {
		tasks.removeIf(task -> task.plugin == plugin);
	}
}

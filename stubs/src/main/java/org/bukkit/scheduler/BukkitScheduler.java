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

		Task(Plugin plugin, Runnable runnable, long due, long order) {
			this.plugin = plugin;
			this.runnable = runnable;
			this.due = due;
			this.order = order;
		}
	}

	private final PriorityQueue<Task> tasks = new PriorityQueue<>(
			Comparator.comparingLong((Task task) -> task.due).thenComparingLong(task -> task.order));
	private long tick;
	private long order;

	public synchronized void runTaskLater(Plugin plugin, Runnable runnable, long delay) {
		tasks.add(new Task(plugin, runnable, tick + Math.max(1, delay), order++));
	}

	public synchronized void tick() {
		tick++;
		while (!tasks.isEmpty() && tasks.peek().due <= tick) {
			try {
				tasks.poll().runnable.run();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}

	public synchronized void cancelTasks(Plugin plugin) {
		tasks.removeIf(task -> task.plugin == plugin);
	}
}

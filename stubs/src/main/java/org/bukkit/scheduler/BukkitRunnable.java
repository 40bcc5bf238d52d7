// A plain stand-in for the Bukkit API, not the real one: only what this project calls.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
	boolean cancelled;

	/**
	 * Scheduling again is allowed here, unlike Bukkit, which throws.
	 */
	public void runTaskLater(Plugin plugin, long delay) {
		plugin.getServer().getScheduler().runTaskLater(plugin, this, delay);
	}

	/** Runs first after delay ticks, then every period ticks until cancelled. */
	public void runTaskTimer(Plugin plugin, long delay, long period) {
		plugin.getServer().getScheduler().runTaskTimer(plugin, this, delay, period);
	}

	public void cancel() {
		cancelled = true;
	}
}

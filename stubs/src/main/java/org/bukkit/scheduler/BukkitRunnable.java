// A plain stand-in for the Bukkit API, not the real one: only what this project calls.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
	public void runTaskLater(Plugin plugin, long delay) {
		plugin.getServer().getScheduler().runTaskLater(plugin, this, delay);
	}
}

// A plain stand-in for the Bukkit API, not the real one: only what this project calls.
package org.bukkit.event;

import org.bukkit.Bukkit;

public class HandlerList {
	public static void unregisterAll(Listener listener) {
		Bukkit.getServer().getPluginManager().unregister(listener);
	}
}

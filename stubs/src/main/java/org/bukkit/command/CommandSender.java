// A plain stand-in for the Bukkit API, not the real one: only what this project calls.
package org.bukkit.command;

public interface CommandSender {
	void sendMessage(String message);

	boolean hasPermission(String name);
}

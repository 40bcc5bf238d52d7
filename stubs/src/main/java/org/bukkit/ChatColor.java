// A plain stand-in for the Bukkit API, not the real one: only what this project calls.
package org.bukkit;

public enum ChatColor {
	AQUA('b'), RED('c'), WHITE('f');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00a7" + code;
	}
}

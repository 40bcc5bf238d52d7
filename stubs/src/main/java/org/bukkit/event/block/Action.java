// A plain stand-in for the Bukkit API, not the real one: only what this project calls.
package org.bukkit.event.block;

public enum Action {
	RIGHT_CLICK_AIR, RIGHT_CLICK_BLOCK
}

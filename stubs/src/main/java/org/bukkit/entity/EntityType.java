// A plain stand-in for the Bukkit API, not the real one: only what this project calls.
package org.bukkit.entity;

public enum EntityType {
	DROPPED_ITEM, ENDERMAN, ENDERMITE, FALLING_BLOCK, PLAYER, SILVERFISH
}

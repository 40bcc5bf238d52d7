// A plain stand-in for the Bukkit API, not the real one: only what this project calls.
package org.bukkit;

public enum Sound {
	ENTITY_GENERIC_EXPLODE, ENTITY_PLAYER_ATTACK_CRIT, ENTITY_SLIME_SQUISH
}

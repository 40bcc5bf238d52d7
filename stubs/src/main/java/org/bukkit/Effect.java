// A plain stand-in for the Bukkit API, not the real one: only what this project calls.
package org.bukkit;

public enum Effect {
	CRIT, DRAGON_BREATH, END_GATEWAY_SPAWN, EXPLOSION, EXPLOSION_HUGE, EXPLOSION_LARGE, FIREWORK_SHOOT, FLAME,
	MOBSPAWNER_FLAMES, SLIME, VOID_FOG
}

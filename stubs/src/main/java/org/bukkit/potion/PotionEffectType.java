// A plain stand-in for the Bukkit API, not the real one: only what this project calls.
package org.bukkit.potion;

public enum PotionEffectType {
	ABSORPTION, BLINDNESS, DAMAGE_RESISTANCE, FIRE_RESISTANCE, HEAL, HEALTH_BOOST, INCREASE_DAMAGE, INVISIBILITY, JUMP,
	REGENERATION, SLOW, SPEED
}

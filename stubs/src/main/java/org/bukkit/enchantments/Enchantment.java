// A plain stand-in for the Bukkit API, not the real one: only what this project calls.
package org.bukkit.enchantments;

public enum Enchantment {
	DAMAGE_ALL, DURABILITY, LUCK
}

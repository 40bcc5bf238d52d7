// A plain stand-in for the Bukkit API, not the real one: only what this project calls.
package org.bukkit.entity;

import org.bukkit.Location;

public class Endermite extends LivingEntity {
	public Endermite(Location location) {
		super(EntityType.ENDERMITE, location, 8);
	}
}

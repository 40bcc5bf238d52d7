// A plain stand-in for the Bukkit API, not the real one: only what this project calls.
package org.bukkit.entity;

import org.bukkit.Location;

public class Silverfish extends LivingEntity {
	public Silverfish(Location location) {
		super(EntityType.SILVERFISH, location, 8);
	}
}

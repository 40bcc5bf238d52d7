// A plain stand-in for the Bukkit API, not the real one: only what this project calls.
package org.bukkit.entity;

import org.bukkit.Location;

public class Enderman extends LivingEntity {
	private volatile LivingEntity target;

	public Enderman(Location location) {
		super(EntityType.ENDERMAN, location, 40);
	}

	public LivingEntity getTarget() {
		return target;
	}

	public void setTarget(LivingEntity target) {
		this.target = target;
	}
}

// A plain stand-in for the Bukkit API, not the real one: only what this project calls.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.Material;

public class FallingBlock extends Entity {
	private final Material material;

	public FallingBlock(Location location, Material material) {
		super(EntityType.FALLING_BLOCK, location);
		this.material = material;
	}

	public Material getMaterial() {
		return material;
	}
}

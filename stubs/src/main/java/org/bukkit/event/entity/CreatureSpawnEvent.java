// A plain stand-in for the Bukkit API, not the real one: only what this project calls.
package org.bukkit.event.entity;

import org.bukkit.entity.LivingEntity;

/** The spawn event of a living entity, with the reason it spawned. */
public class CreatureSpawnEvent extends EntitySpawnEvent {
	public enum SpawnReason {
		NATURAL, CUSTOM
	}

	private final SpawnReason reason;

	public CreatureSpawnEvent(LivingEntity entity, SpawnReason reason) {
		super(entity);
		this.reason = reason;
	}

	public SpawnReason getSpawnReason() {
		return reason;
	}
}

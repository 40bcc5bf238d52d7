// A plain stand-in for the Bukkit API, not the real one: only what this project calls.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.util.Vector;

/** Flags, name and velocity are kept and have no effect on the game. */
public class Entity {
	private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

	private final EntityType type;
	private final int id = NEXT_ID.getAndIncrement();
	private final UUID uuid = UUID.randomUUID();
	private volatile Location location;
	private Vector velocity = new Vector(0, 0, 0);
	private volatile boolean dead;
	private boolean gravity = true;
	private boolean invulnerable;
	private boolean silent;
	private String customName;

	public Entity(EntityType type, Location location) {
		this.type = type;
		teleport(location);
	}

	public EntityType getType() {
		return type;
	}

	public int getEntityId() {
		return id;
	}

	public UUID getUniqueId() {
		return uuid;
	}

	public Server getServer() {
		return getWorld().getServer();
	}

	public World getWorld() {
		return location.getWorld();
	}

	public Location getLocation() {
		Location at = location;
		return new Location(at.getWorld(), at.getX(), at.getY(), at.getZ(), at.getYaw(), at.getPitch());
	}

	public boolean teleport(Location to) {
		location = new Location(to.getWorld(), to.getX(), to.getY(), to.getZ(), to.getYaw(), to.getPitch());
		return true;
	}

	public boolean teleport(Entity to) {
		return teleport(to.getLocation());
	}

	/** Everything alive in the box around this entity, itself left out. */
	public List<Entity> getNearbyEntities(double x, double y, double z) {
		List<Entity> near = new ArrayList<>();
		Location at = location;
		for (Entity other : getWorld().getEntities()) {
			Location there = other.location;
			if (other != this && !other.dead && Math.abs(there.getX() - at.getX()) <= x
					&& Math.abs(there.getY() - at.getY()) <= y && Math.abs(there.getZ() - at.getZ()) <= z) {
				near.add(other);
			}
		}
		return near;
	}

	public boolean isDead() {
		return dead;
	}

	/** The entity dies and leaves the world. */
	public void remove() {
		dead = true;
		getWorld().getEntities().remove(this);
	}

	/**
	 * Returns the very Vector last passed to setVelocity, so changing it changes the stored
	 * velocity; Bukkit returns a new Vector each call.
	 */
	public Vector getVelocity() {
		return velocity;
	}

	public void setVelocity(Vector velocity) {
		this.velocity = velocity;
	}

	public boolean hasGravity() {
		return gravity;
	}

	public void setGravity(boolean gravity) {
		this.gravity = gravity;
	}

	public boolean isInvulnerable() {
		return invulnerable;
	}

	public void setInvulnerable(boolean invulnerable) {
		this.invulnerable = invulnerable;
	}

	public boolean isSilent() {
		return silent;
	}

	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	public String getCustomName() {
		return customName;
	}

	public void setCustomName(String customName) {
		this.customName = customName;
	}

	/**
	 * Does nothing in this stub; in Bukkit it sets whether the custom name shows above the entity.
	 */
	public void setCustomNameVisible(boolean visible) {
	}
}

// A plain stand-in for the Bukkit API, not the real one: only what this project calls.
package org.bukkit;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.block.Block;
import org.bukkit.entity.Enderman;
import org.bukkit.entity.Endermite;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Silverfish;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;
import org.bukkit.event.entity.EntitySpawnEvent;

/**
 * One flat world: stone from y 0 to 63, air above, nothing below 0 or above 255. Effects, sounds,
 * lightning and explosions change nothing; mobs stand still. The one motion it has: a falling block
 * lands on the next tick.
 */
public class World {
	private final Server server;
	private final Map<Long, Material[]> columns = new ConcurrentHashMap<>();
	private final List<Entity> entities = new CopyOnWriteArrayList<>();
	private long time;

	public World(Server server) {
		this.server = server;
	}

	public Server getServer() {
		return server;
	}

	public Material getTypeAt(int x, int y, int z) {
		if (y < 0 || y > 255) {
			return Material.AIR;
		}
		Material[] column = columns.get(((long) x << 32) | (z & 0xffffffffL));
		return column != null ? column[y] : y < 64 ? Material.STONE : Material.AIR;
	}

	public void setTypeAt(int x, int y, int z, Material type) {
		if (y < 0 || y > 255) {
			return;
		}
		columns.computeIfAbsent(((long) x << 32) | (z & 0xffffffffL), key -> {
			Material[] column = new Material[256];
			for (int i = 0; i < column.length; i++) {
				column[i] = i < 64 ? Material.STONE : Material.AIR;
			}
			return column;
		})[y] = type;
	}

	public Block getBlockAt(int x, int y, int z) {
		return new Block(this, x, y, z);
	}

	public Block getBlockAt(Location location) {
		return getBlockAt(location.getBlockX(), location.getBlockY(), location.getBlockZ());
	}

	/** The block just above the highest non-air block of the column (y 0 for an empty column). */
	public Block getHighestBlockAt(int x, int z) {
		int y = 255;
		while (y >= 0 && getTypeAt(x, y, z) == Material.AIR) {
			y--;
		}
		return getBlockAt(x, y + 1, z);
	}

	public List<Entity> getEntities() {
		return entities;
	}

	public Entity spawnEntity(Location location, EntityType type) {
		switch (type) {
		case ENDERMITE:
			return add(new Endermite(location));
		case SILVERFISH:
			return add(new Silverfish(location));
		case ENDERMAN:
			return add(new Enderman(location));
		default:
			// Bukkit can spawn any spawnable type, but this stub throws for every type except
			// these three.
			throw new IllegalArgumentException("The stand-in cannot spawn " + type);
		}
	}

	public FallingBlock spawnFallingBlock(Location location, Material material, byte data) {
		// The data byte is ignored here, while Bukkit uses it as the falling block's data.
		return add(new FallingBlock(location, material));
	}

	/** Puts the entity in the world as a plug-in's spawn, the reason spawnEntity gives. */
	public <T extends Entity> T add(T entity) {
		return add(entity, SpawnReason.CUSTOM);
	}

	/** Puts the entity in the world and fires its spawn event, with the reason for a living one. */
	public <T extends Entity> T add(T entity, SpawnReason reason) {
		entities.add(entity);
		server.getPluginManager().callEvent(entity instanceof LivingEntity
				? new CreatureSpawnEvent((LivingEntity) entity, reason) : new EntitySpawnEvent(entity));
		return entity;
	}

	public void tick() {
		for (Entity entity : entities) {
			if (entity instanceof FallingBlock) {
				Location at = entity.getLocation();
				int y = at.getBlockY();
				while (y >= 0 && getTypeAt(at.getBlockX(), y, at.getBlockZ()) == Material.AIR) {
					y--;
				}
				if (y >= 0) {
					setTypeAt(at.getBlockX(), y + 1, at.getBlockZ(), ((FallingBlock) entity).getMaterial());
				}
				entity.remove();
			}
		}
	}

	public void playEffect(Location location, Effect effect, int data) {
	}

	public void playSound(Location location, Sound sound, float volume, float pitch) {
	}

	public void strikeLightning(Location location) {
	}

	public void createExplosion(Location location, float power) {
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}

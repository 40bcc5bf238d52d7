// A plain stand-in for the Bukkit API, not the real one: only what this project calls.
package org.bukkit.entity;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Location;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/** Potion effects and AI are kept and have no effect on the game. */
public class LivingEntity extends Entity {
	private final double maxHealth;
	private volatile double health;
	private final Map<PotionEffectType, PotionEffect> effects = new ConcurrentHashMap<>();
	private boolean ai = true;
	private volatile Player killer;

	public LivingEntity(EntityType type, Location location, double maxHealth) {
		super(type, location);
		this.maxHealth = maxHealth;
		this.health = maxHealth;
	}

	public double getHealth() {
		return health;
	}

	public void setHealth(double health) {
		// Any value is kept here, while Bukkit throws for health below 0 or above the maximum.
		this.health = health;
	}

	public double getMaxHealth() {
		return maxHealth;
	}

	public void damage(double amount) {
		damage(amount, null);
	}

	/** Lowers health unless invulnerable; at 0 the entity dies, and its death event fires. */
	public synchronized void damage(double amount, Entity source) {
		if (isInvulnerable() || isDead()) {
			return;
		}
		if (source instanceof Player) {
			killer = (Player) source;
		}
		health = Math.max(0, health - amount);
		if (health == 0) {
			remove();
			getServer().getPluginManager().callEvent(new EntityDeathEvent(this));
		}
	}

	/** The player who last hit it, or null. */
	public Player getKiller() {
		return killer;
	}

	public boolean addPotionEffect(PotionEffect effect) {
		effects.put(effect.getType(), effect);
		return true;
	}

	public boolean hasPotionEffect(PotionEffectType type) {
		return effects.containsKey(type);
	}

	public Collection<PotionEffect> getActivePotionEffects() {
		return effects.values();
	}

	public boolean hasAI() {
		return ai;
	}

	public void setAI(boolean ai) {
		this.ai = ai;
	}
}

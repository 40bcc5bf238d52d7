// A plain stand-in for the Bukkit API, not the real one: only what this project calls.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.PlayerInventory;

import net.md_5.bungee.api.ChatColor;

/** What is sent to the player is written to the server output, colour codes stripped. */
public class Player extends LivingEntity implements CommandSender {
	private final String name;
	private String displayName;
	private boolean op;
	private final PlayerInventory inventory = new PlayerInventory();
	private Inventory openInventory;

	public Player(String name, Location location) {
		super(EntityType.PLAYER, location, 20);
		this.name = name;
		this.displayName = name;
	}

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setOp(boolean op) {
		this.op = op;
	}

	@Override
	public boolean hasPermission(String permission) {
		// Any permission name gives the op flag here; Bukkit checks the named permission and its
		// defaults, so an op can lack a permission and a non-op can hold one.
		return op;
	}

	@Override
	public void sendMessage(String message) {
		getServer().log("[" + name + "] " + ChatColor.stripColor(message));
	}

	public void sendTitle(String title, String subtitle) {
		getServer().log("[" + name + "] (title) " + ChatColor.stripColor(title) + " / " + ChatColor.stripColor(subtitle));
	}

	/**
	 * An empty body; Bukkit clears the title shown to the player.
	 */
	public void resetTitle() {
	}

	public Location getEyeLocation() {
		Location eye = getLocation();
		eye.setY(eye.getY() + 1.62);
		return eye;
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	public Inventory getOpenInventory() {
		return openInventory;
	}

	public void openInventory(Inventory inventory) {
		openInventory = inventory;
	}

	public void closeInventory() {
		openInventory = null;
	}
}

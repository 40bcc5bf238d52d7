// A plain stand-in for the Bukkit API, not the real one: only what this project calls.
package org.bukkit.inventory;

import org.bukkit.Material;

public class PlayerInventory extends Inventory {
	private int heldItemSlot;

	public PlayerInventory() {
		super(36, "Inventory");
	}

	public void setHeldItemSlot(int slot) {
		// Any of the 36 slots is accepted here, while Bukkit allows only hotbar slots 0 to 8.
		if (slot < 0 || slot >= getSize()) {
			throw new IllegalArgumentException("No slot " + slot);
		}
		heldItemSlot = slot;
	}

	public ItemStack getItemInMainHand() {
		ItemStack held = getItem(heldItemSlot);
		return held == null ? new ItemStack(Material.AIR) : held;
	}
}

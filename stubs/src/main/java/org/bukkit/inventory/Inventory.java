// A plain stand-in for the Bukkit API, not the real one: only what this project calls.
package org.bukkit.inventory;

public class Inventory {
	private final ItemStack[] items;
	private final String title;

	public Inventory(int size, String title) {
		this.items = new ItemStack[size];
		this.title = title;
	}

	public int getSize() {
		return items.length;
	}

	public String getTitle() {
		return title;
	}

	public ItemStack getItem(int slot) {
		return items[slot];
	}

	public void setItem(int slot, ItemStack item) {
		items[slot] = item;
	}

	/** Tops up similar stacks to 64, then fills empty slots; what does not fit is lost. */
	public void addItem(ItemStack... stacks) {
		for (ItemStack stack : stacks) {
			int left = stack.getAmount();
			for (int i = 0; i < items.length && left > 0; i++) {
				if (items[i] != null && items[i].isSimilar(stack)) {
					// The cap is a fixed 64 here, while Bukkit uses each item's own maximum stack
					// size.
					int added = Math.min(left, 64 - items[i].getAmount());
					items[i].setAmount(items[i].getAmount() + added);
					left -= added;
				}
			}
			for (int i = 0; i < items.length && left > 0; i++) {
				if (items[i] == null) {
					items[i] = stack.clone();
					items[i].setAmount(Math.min(left, 64));
					left -= items[i].getAmount();
				}
			}
		}
	}

	/** Takes as many items as each stack holds from the similar stacks, first slot first. */
	public void removeItem(ItemStack... stacks) {
		for (ItemStack stack : stacks) {
			int left = stack.getAmount();
			for (int i = 0; i < items.length && left > 0; i++) {
				if (items[i] != null && items[i].isSimilar(stack)) {
					int taken = Math.min(left, items[i].getAmount());
					left -= taken;
					items[i].setAmount(items[i].getAmount() - taken);
					if (items[i].getAmount() == 0) {
						items[i] = null;
					}
				}
			}
		}
	}
}

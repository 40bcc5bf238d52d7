/*
 * Builds a chest inventory of named icons and listens for clicks on it. setOption places a renamed
 * icon in a slot and records its name under that slot, and open shows that same inventory to a
 * player. Each click in it is cancelled, and a click on a named slot goes to the handler as an
 * OptionClickEvent. After the handler returns, its close and destroy flags decide whether the
 * clicker's view closes and whether the menu stops listening.
 */
package me.daldarel.rr;

import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;

/**
 * A chest menu of named icons. Every click in it is cancelled, so no icon can be taken; a click on
 * an icon hands its name to the handler, which says whether the menu closes and is destroyed.
 */
public class IconMenu implements Listener {
	private final Inventory inventory;
	private final String[] names;
	private final OptionClickEventHandler handler;

	/**
	 * The menu registers itself as a listener as soon as it is built, and stays registered until a
	 * handler sets destroy; every menu built this way gets every click event.
	 */
	public IconMenu(String title, int size, OptionClickEventHandler handler, Plugin plugin) {
		this.inventory = Bukkit.createInventory(null, size, title);
		// Indexed by slot, the same size as the inventory; a null entry marks a slot with no
		// option.
		this.names = new String[size];
		this.handler = handler;
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
	}

	/**
	 * The icon's own meta is changed and the icon itself is stored, so the caller's ItemStack is
	 * renamed too; a slot at or past size throws on the names array.
	 */
	public IconMenu setOption(int slot, ItemStack icon, String name, String... info) {
		ItemMeta meta = icon.getItemMeta();
		meta.setDisplayName(name);
		meta.setLore(Arrays.asList(info));
		icon.setItemMeta(meta);
		inventory.setItem(slot, icon);
		names[slot] = name;
		return this;
	}

	public void open(Player player) {
		player.openInventory(inventory);
	}

	@EventHandler
	public void onInventoryClick(InventoryClickEvent event) {
		// Compares against this menu's own inventory, so another open menu's clicks are ignored
		// here.
		if (!inventory.equals(event.getInventory())) {
			return;
		}
		// Cancelled before the slot check, so clicks on empty slots or outside the chest (a
		// negative raw slot, or one at or past names.length) also take nothing.
		event.setCancelled(true);
		int slot = event.getRawSlot();
		if (slot < 0 || slot >= names.length || names[slot] == null) {
			return;
		}
		OptionClickEvent option = new OptionClickEvent((Player) event.getWhoClicked(), names[slot]);
		handler.onOptionClick(option);
		// Both flags start false, so a handler that sets neither leaves the menu open and still
		// listening.
		if (option.close) {
			event.getWhoClicked().closeInventory();
		}
		if (option.destroy) {
			// Once unregistered, later clicks in a view that is still open are no longer
			// cancelled.
			HandlerList.unregisterAll(this);
		}
	}

	public interface OptionClickEventHandler {
		void onOptionClick(OptionClickEvent event);
	}

	public static class OptionClickEvent {
		private final Player player;
		private final String name;
		private boolean close;
		private boolean destroy;

		public OptionClickEvent(Player player, String name) {
			this.player = player;
			this.name = name;
		}

		public Player getPlayer() {
			return player;
		}

		/** The very String given to setOption. */
		public String getName() {
			return name;
		}

		public void setWillClose(boolean close) {
			this.close = close;
		}

		public void setWillDestroy(boolean destroy) {
			this.destroy = destroy;
		}
	}
}

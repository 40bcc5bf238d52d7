// A plain stand-in for a Bukkit server, not the real one: it loads plug-ins, holds one flat world
// with one player, Steve, and runs its scheduler only when the host advances time.
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {
	public final World world = new World(this);
	public final Player steve;
	/** Every line the server has written, in order. */
	public final List<String> output = new CopyOnWriteArrayList<>();
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final List<ShapedRecipe> recipes = new CopyOnWriteArrayList<>();
	/** Each enabled plug-in with where it came from: its jar, or the class loader that holds it. */
	private final Map<JavaPlugin, Object> plugins = new LinkedHashMap<>();
	private final CommandSender console = new CommandSender() {
		@Override
		public void sendMessage(String message) {
			log("[Server] " + net.md_5.bungee.api.ChatColor.stripColor(message));
		}

		@Override
		public boolean hasPermission(String name) {
			return true;
		}
	};

	public Server() {
		Bukkit.setServer(this);
		steve = world.add(new Player("Steve", new Location(world, 0.5, 64, 0.5)));
	}

	public void log(String line) {
		output.add(line);
		System.out.println(line);
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public CommandSender getConsoleSender() {
		return console;
	}

	public Collection<Player> getOnlinePlayers() {
		// Always Steve alone in this stub, unlike a real server, which lists every player online,
		// from none upward.
		return Collections.singletonList(steve);
	}

	public void addRecipe(ShapedRecipe recipe) {
		recipes.add(recipe);
	}

	public List<ShapedRecipe> getRecipes() {
		return recipes;
	}

	public JavaPlugin load(File jar) throws Exception {
		URL url = jar.toURI().toURL();
		return enable(new URLClassLoader(new URL[] { url }, Server.class.getClassLoader()),
				new URL("jar:" + url + "!/plugin.yml"), jar);
	}

	/** Loads the plug-in whose plugin.yml this class loader holds, as from a jar. */
	public JavaPlugin load(ClassLoader loader) throws Exception {
		return enable(loader, loader.getResource("plugin.yml"), loader);
	}

	private JavaPlugin enable(ClassLoader loader, URL yml, Object source) throws Exception {
		URLConnection connection = yml.openConnection();
		connection.setUseCaches(false);
		Map<String, Object> description;
		try (InputStream in = connection.getInputStream()) {
			description = new Yaml().load(in);
		}
		JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main"), true, loader)
				.getDeclaredConstructor().newInstance();
		plugin.init(this, description);
		plugins.put(plugin, source);
		plugin.onEnable();
		return plugin;
	}

	/** Disables every plug-in, then loads and enables each afresh; a jar in a new class loader. */
	public void reload() throws Exception {
		Map<JavaPlugin, Object> old = new LinkedHashMap<>(plugins);
		plugins.clear();
		for (JavaPlugin plugin : old.keySet()) {
			plugin.onDisable();
			scheduler.cancelTasks(plugin);
			pluginManager.unregister(plugin);
		}
		recipes.clear();
		for (Object source : old.values()) {
			if (source instanceof File) {
				load((File) source);
			} else {
				load((ClassLoader) source);
			}
		}
		log("[Server] Reload complete.");
	}

	public boolean dispatchCommand(CommandSender sender, String line) {
		String[] words = line.trim().split(" +");
		try {
			// Of a real server's built-in commands only reload is known here; any other word that
			// no plug-in's getCommand claims gets Unknown command.
			if (words[0].equals("reload")) {
				reload();
				return true;
			}
			for (JavaPlugin plugin : new ArrayList<>(plugins.keySet())) {
				PluginCommand command = plugin.getCommand(words[0]);
				if (command != null) {
					return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			sender.sendMessage("An internal error occurred while attempting to perform this command");
			return true;
		}
		sender.sendMessage("Unknown command: " + words[0]);
		return false;
	}

	public void advance(long ticks) {
		for (long i = 0; i < ticks; i++) {
			world.tick();
			scheduler.tick();
		}
	}

	/** Crafts by a registered recipe from the 3x3 grid, row by row, null for an empty cell. */
	public String craft(Player player, Material[] grid) {
		for (ShapedRecipe recipe : recipes) {
			Material[] wanted = new Material[9];
			String[] shape = recipe.getShape();
			for (int row = 0; row < shape.length; row++) {
				for (int column = 0; column < shape[row].length(); column++) {
					wanted[row * 3 + column] = recipe.getIngredientMap().get(shape[row].charAt(column));
				}
			}
			if (!Arrays.equals(wanted, grid)) {
				continue;
			}
			Map<Material, Integer> needed = new EnumMap<>(Material.class);
			for (Material ingredient : grid) {
				if (ingredient != null) {
					needed.merge(ingredient, 1, Integer::sum);
				}
			}
			Inventory inventory = player.getInventory();
			for (Map.Entry<Material, Integer> ingredient : needed.entrySet()) {
				int missing = ingredient.getValue() - take(inventory, ingredient.getKey(), 0);
				if (missing > 0) {
					return "Missing: " + missing + " " + ingredient.getKey();
				}
			}
			for (Map.Entry<Material, Integer> ingredient : needed.entrySet()) {
				take(inventory, ingredient.getKey(), ingredient.getValue());
			}
			inventory.addItem(recipe.getResult());
			return "Crafted " + recipe.getResult().getType();
		}
		return "No such recipe";
	}

	/** Takes up to amount items of the type; returns how many of it the inventory held. */
	private static int take(Inventory inventory, Material type, int amount) {
		int held = 0;
		for (int i = 0; i < inventory.getSize(); i++) {
			ItemStack item = inventory.getItem(i);
			if (item != null && item.getType() == type) {
				held += item.getAmount();
				int used = Math.min(amount, item.getAmount());
				amount -= used;
				item.setAmount(item.getAmount() - used);
				if (item.getAmount() == 0) {
					inventory.setItem(i, null);
				}
			}
		}
		return held;
	}

	public void place(Player player, Material type, int x, int y, int z) {
		Block block = world.getBlockAt(x, y, z);
		block.setType(type);
		// The block is set before the event is called, and a cancelled event leaves it in place,
		// unlike a real server, where a cancelled placement puts no block there.
		pluginManager.callEvent(new BlockPlaceEvent(block, player));
	}

	public void click(Player player, Action action) {
		pluginManager.callEvent(new PlayerInteractEvent(player, action));
	}

	/** Clicks a slot of the open inventory; unless the click is cancelled, its item is taken. */
	public void pick(Player player, int slot) {
		Inventory open = player.getOpenInventory();
		InventoryClickEvent event = new InventoryClickEvent(player, open, slot);
		pluginManager.callEvent(event);
		ItemStack item = open.getItem(slot);
		if (!event.isCancelled() && item != null) {
			open.setItem(slot, null);
			player.getInventory().addItem(item);
		}
	}

	public void attack(Player player, LivingEntity target, double damage) {
		target.damage(damage, player);
	}
}

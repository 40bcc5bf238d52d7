// A plain stand-in for a Bukkit server's console, not the real one: it loads one plug-in jar,
// then reads one action a line, as the player Steve, until quit or the end of input.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.Enderman;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

import net.md_5.bungee.api.ChatColor;

public class Console {
	private static final String USAGE = "Actions: /<command> [args] | op | give <MATERIAL> [amount] | craft <9 x MATERIAL or -> | "
			+ "hold <slot> | inv | place <MATERIAL> <x> <y> <z> | click air|block | pick <slot> | menu | "
			+ "tp <x> <y> <z> [yaw pitch] | wait <ticks> | entities | attack <number> <damage> | block <x> <y> <z> | status | quit";

	public static void main(String[] args) throws Exception {
		if (args.length != 1) {
			System.err.println("Usage: java -jar <stand-in server jar> <plug-in jar>");
			System.exit(2);
		}
		Server server = new Server();
		server.load(new File(args[0]));
		server.log("[Server] Steve joined the game. " + USAGE);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null && !line.trim().equals("quit"); line = in.readLine()) {
			if (line.trim().isEmpty()) {
				continue;
			}
			try {
				perform(server, line.trim());
			} catch (RuntimeException e) {
				System.out.println(USAGE);
			}
		}
	}

	private static void perform(Server server, String line) {
		Player steve = server.steve;
		String[] words = line.split("\\s+");
		if (line.startsWith("/")) {
			server.dispatchCommand(steve, line.substring(1));
			return;
		}
		switch (words[0] + " " + words.length) {
		case "op 1":
			steve.setOp(true);
			System.out.println("Steve is an operator");
			break;
		case "give 2":
		case "give 3":
			steve.getInventory().addItem(new ItemStack(Material.valueOf(words[1]), words.length > 2 ? Integer.parseInt(words[2]) : 1));
			break;
		case "craft 10":
			Material[] grid = new Material[9];
			for (int i = 0; i < 9; i++) {
				grid[i] = words[i + 1].equals("-") ? null : Material.valueOf(words[i + 1]);
			}
			System.out.println(server.craft(steve, grid));
			break;
		case "hold 2":
			steve.getInventory().setHeldItemSlot(Integer.parseInt(words[1]));
			break;
		case "inv 1":
			show(steve.getInventory());
			break;
		case "place 5":
			server.place(steve, Material.valueOf(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]), Integer.parseInt(words[4]));
			break;
		case "click 2":
			// Only right clicks can be made here, as RIGHT_CLICK_AIR or RIGHT_CLICK_BLOCK.
			// Bukkit's Action also has left clicks and PHYSICAL, but no action in this console
			// produces them.
			server.click(steve, Action.valueOf("RIGHT_CLICK_" + words[1].toUpperCase()));
			break;
		case "pick 2":
			server.pick(steve, Integer.parseInt(words[1]));
			break;
		case "menu 1":
			Inventory open = steve.getOpenInventory();
			System.out.println(open == null ? "No inventory is open" : "Open: " + open.getTitle());
			if (open != null) {
				show(open);
			}
			break;
		case "tp 4":
		case "tp 6":
			Location at = steve.getLocation();
			steve.teleport(new Location(server.world, Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3]),
					words.length > 4 ? Float.parseFloat(words[4]) : at.getYaw(), words.length > 4 ? Float.parseFloat(words[5]) : at.getPitch()));
			break;
		case "wait 2":
			// Time moves only when this action asks for it, unlike a real server, which ticks
			// about twenty times a second by itself.
			server.advance(Long.parseLong(words[1]));
			break;
		case "entities 1":
			for (Entity entity : server.world.getEntities()) {
				System.out.println(describe(entity));
			}
			break;
		case "attack 3":
			for (Entity entity : server.world.getEntities()) {
				if (entity.getEntityId() == Integer.parseInt(words[1])) {
					server.attack(steve, (LivingEntity) entity, Double.parseDouble(words[2]));
					return;
				}
			}
			System.out.println("No entity " + words[1]);
			break;
		case "block 4":
			System.out.println(server.world.getBlockAt(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3])).getType());
			break;
		case "status 1":
			System.out.println(describe(steve) + ", velocity " + steve.getVelocity().getX() + " " + steve.getVelocity().getY() + " "
					+ steve.getVelocity().getZ() + ", display name " + ChatColor.stripColor(steve.getDisplayName()) + ", world time "
					+ server.world.getTime());
			break;
		default:
			throw new IllegalArgumentException(line);
		}
	}

	private static void show(Inventory inventory) {
		for (int slot = 0; slot < inventory.getSize(); slot++) {
			ItemStack item = inventory.getItem(slot);
			if (item != null) {
				String name = item.getItemMeta().getDisplayName();
				System.out.println(slot + ": " + item.getType() + " x" + item.getAmount() + (name == null ? "" : " \"" + ChatColor.stripColor(name) + "\""));
			}
		}
	}

	private static String describe(Entity entity) {
		String text = entity.getEntityId() + " " + entity.getType();
		if (entity.getCustomName() != null) {
			text += " \"" + ChatColor.stripColor(entity.getCustomName()) + "\"";
		}
		text += " at " + entity.getLocation();
		if (entity instanceof LivingEntity) {
			LivingEntity living = (LivingEntity) entity;
			text += ", health " + living.getHealth() + "/" + living.getMaxHealth() + (living.hasAI() ? "" : ", no AI")
					+ ", effects " + living.getActivePotionEffects();
		}
		text += (entity.hasGravity() ? "" : ", no gravity") + (entity.isSilent() ? ", silent" : "")
				+ (entity.isInvulnerable() ? ", invulnerable" : "");
		if (entity instanceof Enderman && ((Enderman) entity).getTarget() != null) {
			text += ", targets " + ((Enderman) entity).getTarget().getEntityId();
		}
		return text;
	}
}

/*
 * A Bukkit plugin that, when enabled, sets up a PlayerListener, registers four shaped crafting
 * recipes and registers the two permission nodes. Three of the recipe results carry a custom name,
 * lore and an enchantment. The rstart and rstop commands run only for players who hold the
 * matching node. rstart spawns a frozen, hidden endermite where the player stands and then calls
 * PlayerListener.newRift(). rstop has the console reload the server.
 */
package me.daldarel.rr;

import java.util.Arrays;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Endermite;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class rift extends JavaPlugin {
	/**
	 * These nodes are registered in onEnable, but onCommand checks them by their string names, so
	 * renaming a node here also means changing the string there.
	 */
	public Permission rstart = new Permission("r.start");
	public Permission rstop = new Permission("r.stop");
    @Override
    public void onEnable() {
    	
    	 new PlayerListener(this);

        //// Booster item
        ItemStack pcon = new ItemStack(Material.IRON_INGOT);
        ItemMeta pconm = pcon.getItemMeta();
        // The true flag lets level 10000 exceed Unbreaking's normal maximum, and the enchantment
        // sets the booster apart from a plain iron ingot.
        pconm.addEnchant(Enchantment.DURABILITY, 10000, true);
        pconm.setDisplayName(ChatColor.AQUA + "Booster");
        pconm.setLore(Arrays.asList(new String[] {ChatColor.WHITE + "Right-Click to boost", ChatColor.RED + "Warning:", ChatColor.RED + "Make sure you are in a clear location"}));
        pcon.setItemMeta(pconm);
        ShapedRecipe cR = new ShapedRecipe(pcon);
        // Each string is a grid row from top to bottom, and each letter maps to an ingredient
        // below: 7 redstone, an ender pearl at top centre and an iron ingot in the middle.
        cR.shape(new String[] { "RER" , "RIR" , "RRR" });
        cR.setIngredient('R', Material.REDSTONE);
        cR.setIngredient('E', Material.ENDER_PEARL);
        cR.setIngredient('I', Material.IRON_INGOT);
        getServer().addRecipe(cR);
        
        //// Landing Platform/Shuttle
        ItemStack lp = new ItemStack(Material.NETHER_BRICK_ITEM);
        ItemMeta lpm = lp.getItemMeta();
        lpm.addEnchant(Enchantment.DURABILITY, 10000, true);
        lpm.setDisplayName(ChatColor.AQUA + "Landing shuttle with Inter-dimensional rift");
        
        lpm.setLore(Arrays.asList(new String[] {ChatColor.WHITE + "Right-Click to return to earth", ChatColor.RED + "Warning:", ChatColor.RED + "This will also spawn the boss and theres no going back."}));
        lp.setItemMeta(lpm);
        ShapedRecipe lr = new ShapedRecipe(lp);
        // Uses 2 redstone, 3 iron fences, 2 iron blocks, one glass in the centre and a coal block
        // at bottom centre.
        lr.shape(new String[] { "RBR" , "IGI" , "BCB" });
        lr.setIngredient('R', Material.REDSTONE);
        lr.setIngredient('I', Material.IRON_BLOCK);
        lr.setIngredient('G', Material.GLASS);
        lr.setIngredient('B', Material.IRON_FENCE);
        lr.setIngredient('C', Material.COAL_BLOCK);
        getServer().addRecipe(lr);

    	//// END ROD!
        ItemStack rod = new ItemStack(Material.END_ROD);
        // The end rod keeps default meta, so it is an ordinary end rod made from 7 blaze powder, a
        // blaze rod and a quartz block.
        ShapedRecipe rr = new ShapedRecipe(rod);
        rr.shape(new String[] { "AAA" , "ABA" , "AQA" });
        rr.setIngredient('A', Material.BLAZE_POWDER);
        rr.setIngredient('B', Material.BLAZE_ROD);
        rr.setIngredient('Q', Material.QUARTZ_BLOCK);
        getServer().addRecipe(rr);
        
    	//// EPIC COMPASS!
        ItemStack point = new ItemStack(Material.COMPASS);
        ItemMeta pointM = point.getItemMeta();
        // The enchantment goes on pointM, since setItemMeta below replaces the stack's meta with it.
        pointM.addEnchant(Enchantment.LUCK, 100, true);
        pointM.setDisplayName(ChatColor.AQUA + "Key to Power");
        pointM.setLore(Arrays.asList(new String[] {ChatColor.WHITE + "Right-Click to choose an Epic moment", ChatColor.RED + "Warning:", ChatColor.RED + "Epic moments can be used once, this item will be conumed on use."}));
        point.setItemMeta(pointM);
        ShapedRecipe pr = new ShapedRecipe(point);
        // Diamonds in the four corners, ender pearls on the four edges and an iron ingot in the
        // centre.
        pr.shape(new String[] { "DED" , "EIE" , "DED" });
        pr.setIngredient('D', Material.DIAMOND);
        pr.setIngredient('E', Material.ENDER_PEARL);
        pr.setIngredient('I', Material.IRON_INGOT);
        getServer().addRecipe(pr);
        
        this.getServer().getPluginManager().addPermission(rstart);
        this.getServer().getPluginManager().addPermission(rstop);
        // Enable
        getLogger().info("Enabled!");
    }
    //// COMMANDS
		public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args){
			// Both commands act as the player who runs them, so the console and command blocks are
			// refused.
			if (!(sender instanceof Player)) {
				sender.sendMessage(ChatColor.RED + "Error: Only a player can use this command");
				return true;
			}
			Player player = (Player) sender;
			// Command names are compared ignoring case.
			if (cmd.getName().equalsIgnoreCase("rstart")){
				if (player.hasPermission("r.start")) {
					
					// The cast holds because the spawned type is ENDERMITE. Effects last 100000
					// ticks, about 83 minutes at 20 ticks per second (100000 / 20 = 5000 s), at
					// amplifier 100. Turning off AI and gravity keeps it from moving, and
					// invisibility and silence hide it.
					Endermite e = (Endermite) player.getWorld().spawnEntity(player.getLocation(), EntityType.ENDERMITE);
					e.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 100000, 100));
					e.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, 100000, 100));
					e.setSilent(true);
					e.setAI(false);
					e.setGravity(false);
					PlayerListener.newRift();

					return true;
				} else {
					player.sendMessage(ChatColor.RED + "Error: You do not have the required permissions for this command");
					return true;
				}
			} if (cmd.getName().equalsIgnoreCase("rstop")) {
				// p is the same object as player.
				Player p = (Player) sender;
				if (player.hasPermission("r.stop")) {
					p.sendMessage(ChatColor.RED + "Stopping!! Server will reload to stop rip expand timer!");
					// The command is sent as the console, so the player's own right to reload does
					// not matter. A reload disables and re-enables plugins, which cancels their
					// scheduled tasks.
					getServer().dispatchCommand(getServer().getConsoleSender(), "reload");
					return true;
				} else {
					player.sendMessage(ChatColor.RED + "Error: You do not have the required permissions for this command");
					return true;
				}
				
			}
			// Returning false makes Bukkit show the command's usage text for any other command
			// sent here.
			return false; 
		
	}
    public static void onHole(Player p) {
    	
    }
}

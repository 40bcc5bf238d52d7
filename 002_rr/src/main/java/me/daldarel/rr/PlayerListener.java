/*
 * Runs a space-survival game on a Bukkit server: timed rifts, a rocket launch, custom items, a
 * boss fight and an admin menu. Endermites and silverfish spawned by the plugin act as hidden
 * timers. Each spawn event clears or marks blocks and schedules the next spawn, so onRiftTimer and
 * onDebrisTimer keep running once newRift or the rocket starts them. Named items are recognised by
 * rebuilding a reference ItemStack on each click and comparing it with equals to the stack in
 * hand, so the item-building code in the handlers, the menus and cheatMenu must stay identical.
 * The static link and bossUUID are shared by every handler, and the constructor must run before
 * newRift or any task is scheduled.
 */
package me.daldarel.rr;

import java.util.Arrays;
import java.util.Random;
import java.util.UUID;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Enderman;
import org.bukkit.entity.Endermite;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Silverfish;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class PlayerListener implements Listener {
	/**
	 * Plugin instance stored by the constructor. Every scheduled task and static method reads it,
	 * so it is null until a PlayerListener has been built.
	 */
	static rift link;

	/**
	 * Registers this object for events, stores the plugin in link and installs the rcheat
	 * executor. The plugin must declare rcheat, because getCommand returns null for a command it
	 * does not declare.
	 */
	public PlayerListener(rift instance) {
		instance.getServer().getPluginManager().registerEvents(this, instance);
		link = instance;
		instance.getCommand("rcheat").setExecutor(new CommandExecutor() {
			@Override
			public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
				// Console and command-block senders are refused. Only a player holding r.cheat
				// gets the menu.
				if (!(sender instanceof Player)) {
					sender.sendMessage(ChatColor.RED + "Error: Only a player can use this command");
				} else if (sender.hasPermission("r.cheat")) {
					cheatMenu((Player) sender);
				} else {
					sender.sendMessage(ChatColor.RED + "Error: You do not have the required permissions for this command");
				}
				// Returning true in all three cases stops Bukkit from echoing the command's usage
				// text.
				return true;
			}
		});
	}

	/**
	 * Handles the hidden rift endermites. It clears a column of blocks below the spawn point,
	 * sometimes sends an Ender Elemental at every online player, and schedules the next hidden
	 * endermite nearby.
	 */
	@EventHandler
	public void onRiftTimer(CreatureSpawnEvent e) {
		// Every endermite that a plug-in spawns lands here, including the one this handler spawns
		// 10 ticks later; natural ones do not. One rift endermite therefore keeps a chain of hidden
		// endermites going, and each link clears another column.
		if (e.getEntityType() == EntityType.ENDERMITE && e.getSpawnReason() == SpawnReason.CUSTOM) {
			Endermite en = (Endermite) e.getEntity();

			final Location el = en.getLocation();
			// An endermite spawned at Y 200 or higher is moved 51 blocks down. Lower ones stay
			// where they spawned.
			if(el.getY() >= 200) {
				en.teleport(new Location(el.getWorld(), el.getX(), el.getY() - 51, el.getZ()));
			}
			// The clearing centre is always 51 blocks below the original spawn point, whether or
			// not the endermite was moved. For a spawn at Y 120 the centre is Y 69, so the column
			// runs from Y 19 to Y 119.
			final Location nel = new Location(el.getWorld(), el.getX(), el.getY() - 51, el.getZ());
			// A radius of 2 gives offsets from -2 to 2, a 5-by-5 square on X and Z. With 101 Y
			// levels that is 2525 blocks per rift.
			int radius = 2;
			int plLocX = nel.getBlockX();
			int plLocY = nel.getBlockY();
			int plLocZ = nel.getBlockZ();

			// clear a column 50 blocks above and below the rift
			for (int x = -radius; x <= radius; x++) {
				for (int y = -50; y <= 50; y++) {
					for (int z = -radius; z <= radius; z++) {
						int tx = x + plLocX;
						int ty = y + plLocY;
						int tz = z + plLocZ;
						Block toD = nel.getWorld()
								.getBlockAt(new Location(nel.getWorld(), tx, ty, tz));
						// Every block in the column becomes air, whatever it was, and each one
						// also gets a flame effect in the same tick.
						toD.setType(Material.AIR);
						nel.getWorld().playEffect(
								new Location(nel.getWorld(), tx, ty, tz), Effect.MOBSPAWNER_FLAMES,
								0);
					}
				}
			}

			Random r = new Random();
			int Low = 1;
			int High = 100;
			// nextInt(99) + 1 yields 1 to 99, so an Ender Elemental wave happens with a chance of
			// 1 in 99 per endermite.
			int Result = r.nextInt(High - Low) + Low;

			if (Result == 1) {
				// One enderman per online player is spawned at the endermite, then teleported to
				// that player and set to target them. With nobody online, none spawn.
				for (Player p : link.getServer().getOnlinePlayers()) {
					Enderman ee = (Enderman) en.getWorld().spawnEntity(en.getLocation(),
							EntityType.ENDERMAN);
					// HEALTH_BOOST lasts 1000 ticks (50 s) at amplifier 5.
					ee.addPotionEffect(new PotionEffect(PotionEffectType.HEALTH_BOOST, 1000, 5));
					ee.teleport(p);
					ee.setTarget(p);

					ee.setCustomName(ChatColor.BLUE + "Ender Elemental");
					ee.setCustomNameVisible(true);

				}

			}

			// The task captures el, the location read before any teleport. The next endermite is
			// therefore placed relative to the original spawn point, not the moved one.
			new BukkitRunnable() {

				@Override
				public void run() {
					{
						Location location = new Location(en.getWorld(), 0, 0, 0);
						// Math.random() * 20 - 10 gives an offset in [-10, 10) on X and on Z. Y
						// comes from the highest block at the offset X/Z.
						location.setX(el.getX() + (Math.random() * 10 * 2 - 10));
						location.setZ(el.getZ() + (Math.random() * 10 * 2 - 10));
						// Y is the Y of the highest block at the new X/Z. Successive endermites
						// therefore follow the surface as the chain wanders up to 10 blocks per
						// step.
						location.setY(en.getWorld()
								.getHighestBlockAt(location.getBlockX(), location.getBlockZ()).getY());

						Endermite e = (Endermite) en.getWorld().spawnEntity(location,
								EntityType.ENDERMITE);
						// Slowness and invisibility at amplifier 100 for 100000 ticks, together
						// with no sound, AI or gravity, leave the endermite as a still, unseen
						// marker.
						e.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 100000, 100));
						e.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, 100000,
								100));
						e.setSilent(true);
						e.setAI(false);
						e.setGravity(false);

					}
				}
			}.runTaskLater(link, 10);
		}
	}

	/**
	 * Handles the hidden debris silverfish. It turns the block at the spawn point into a bone
	 * block, sometimes into an emerald block, and schedules another silverfish high above 200
	 * ticks later.
	 */
	@EventHandler
	public void onDebrisTimer(CreatureSpawnEvent e) {
		// Only a silverfish that a plug-in spawns counts; natural ones do not.
		if (e.getEntityType() == EntityType.SILVERFISH && e.getSpawnReason() == SpawnReason.CUSTOM) {
			Silverfish en = (Silverfish) e.getEntity();

			final Location el = en.getLocation();
			// With radius 0 the three loops visit exactly one block: the silverfish's own
			// position.
			int radius = 0;
			int plLocX = el.getBlockX();
			int plLocY = el.getBlockY();
			int plLocZ = el.getBlockZ();

			for (int x = -radius; x <= radius; x++) {
				for (int y = -radius; y <= radius; y++) {
					for (int z = -radius; z <= radius; z++) {
						int tx = x + plLocX;
						int ty = y + plLocY;
						int tz = z + plLocZ;
						Block toD = el.getWorld()
								.getBlockAt(new Location(el.getWorld(), tx, ty, tz));
						// Bone blocks that players mine from here feed the bone-to-iron trade in
						// onRightClick.
						toD.setType(Material.BONE_BLOCK);
						el.getWorld().playEffect(new Location(el.getWorld(), tx, ty, tz),
								Effect.MOBSPAWNER_FLAMES, 0);
					}
				}
			}
			Random r = new Random();
			int Low = 1;
			int High = 10;
			// nextInt(9) + 1 yields 1 to 9. The block becomes an emerald block with a chance of 1
			// in 9, overwriting the bone block just set.
			int Result = r.nextInt(High - Low) + Low;

			if (Result == 1) {
				el.getWorld().playEffect(el, Effect.DRAGON_BREATH, 0);
				// Emerald blocks are the input of the random trade in onRightClick.
				el.getWorld().getBlockAt(el).setType(Material.EMERALD_BLOCK);

			}

			// The next silverfish spawns 200 ticks (10 s) later, at an X/Z offset in [-20, 20)
			// from this one and at Y 252, two blocks above the rocket's Y 250. Its CUSTOM spawn
			// re-enters this handler and keeps the chain going.
			new BukkitRunnable() {

				@Override
				public void run() {
					{
						Location location = new Location(en.getWorld(), 0, 0, 0);
						location.setX(el.getX() + (Math.random() * 20 * 2 - 20));
						location.setZ(el.getZ() + (Math.random() * 20 * 2 - 20));
						location.setY(252);

						Silverfish e = (Silverfish) en.getWorld().spawnEntity(location,
								EntityType.SILVERFISH);
						e.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 100000, 100));
						e.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, 100000,
								100));
						e.setSilent(true);
						e.setAI(false);
						e.setGravity(false);
						// Made invulnerable, unlike the rift endermites, whose deaths pay out in
						// onRiftKill.
						e.setInvulnerable(true);

					}
				}
			}.runTaskLater(link, 200);
		}
	}

	/**
	 * Launches the rocket. Placing an end rod on top of a diamond block, five iron blocks and a
	 * coal block, stacked straight down, sends the placer to Y 250 and builds them a platform
	 * there.
	 */
	@EventHandler
	public void blockPlaceEvent(BlockPlaceEvent e) {
		if (e.getBlock().getType() == Material.END_ROD) {
			Player p = e.getPlayer();
			Location b = e.getBlock().getLocation();
			// me1 is the end rod's own position. It is cleared together with the rest of the ship
			// later.
			Location me1 = new Location(b.getWorld(), b.getX(), b.getY(), b.getZ());

			Location dwn = new Location(b.getWorld(), b.getX(), b.getY() - 1, b.getZ());
			Location dwn1 = new Location(b.getWorld(), b.getX(), b.getY() - 2, b.getZ());
			Location dwn2 = new Location(b.getWorld(), b.getX(), b.getY() - 3, b.getZ());
			Location dwn3 = new Location(b.getWorld(), b.getX(), b.getY() - 4, b.getZ());
			Location dwn4 = new Location(b.getWorld(), b.getX(), b.getY() - 5, b.getZ());
			Location dwn5 = new Location(b.getWorld(), b.getX(), b.getY() - 6, b.getZ());
			Location dwn6 = new Location(b.getWorld(), b.getX(), b.getY() - 7, b.getZ());
			// The destination keeps the rod's X/Z and world but uses a fixed Y of 250.
			Location tpto = new Location(b.getWorld(), b.getX(), 250, b.getZ());

			// The checks run from the top down and stop at the first wrong block. With an
			// incomplete ship the end rod simply stays placed as a normal block.
			if (dwn.getBlock().getType() != Material.DIAMOND_BLOCK) {
				return;
			}
			if (dwn1.getBlock().getType() != Material.IRON_BLOCK) {
				return;
			}
			if (dwn2.getBlock().getType() != Material.IRON_BLOCK) {
				return;
			}
			if (dwn3.getBlock().getType() != Material.IRON_BLOCK) {
				return;
			}
			if (dwn4.getBlock().getType() != Material.IRON_BLOCK) {
				return;
			}
			if (dwn5.getBlock().getType() != Material.IRON_BLOCK) {
				return;
			}
			if (dwn6.getBlock().getType() != Material.COAL_BLOCK) {
				return;
			}

			p.sendMessage(ChatColor.GREEN + "Rocket Complete. Takeoff initiated");

			// Lift-off comes 100 ticks (5 s) later and the ship is scavenged 20 ticks after that,
			// while the server runs on.
			new BukkitRunnable() { public void run() {

				p.sendMessage(ChatColor.GREEN + "We have lift off....");
				Location up = new Location(b.getWorld(), p.getLocation().getX(),
						p.getLocation().getY() + 1, p.getLocation().getZ());

				p.getWorld().playEffect(up, Effect.MOBSPAWNER_FLAMES, 8);

				p.getWorld().playSound(p.getLocation(), Sound.ENTITY_GENERIC_EXPLODE, 100, 1);

				// Blindness lasts 100 ticks (5 s), which covers the teleport and the 20-tick wait
				// before the platform appears.
				p.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 100, 10));

				// The player goes to tpto, not to their own X/Z. Walking away during the 5 s wait
				// still sends them above the rod.
				p.teleport(tpto);
			} }.runTaskLater(link, 100);
			new BukkitRunnable() { public void run() {
				// This runs at tick 120, 20 ticks after the teleport. Gravity is only turned off
				// further down, so the iron block goes under wherever the player is by that time.
				Block bl = p.getWorld()
						.getBlockAt(new Location(p.getWorld(), p.getLocation().getX(),
								p.getLocation().getY() - 1, p.getLocation().getZ()));
				bl.setType(Material.IRON_BLOCK);
				p.sendMessage(ChatColor.GREEN
						+ "Scavenged from ship: 5 iron body plates, 1 diamond heat sink, oxygen bubble active");

				// The player gets the five iron blocks and one diamond block back as items. The
				// rod and coal positions are only cleared.
				p.getInventory().addItem(new ItemStack(Material.IRON_BLOCK, 5));
				p.getInventory().addItem(new ItemStack(Material.DIAMOND_BLOCK, 1));

				Block bl1 = p.getWorld().getBlockAt(me1);
				Block bl2 = p.getWorld().getBlockAt(dwn);
				Block bl3 = p.getWorld().getBlockAt(dwn1);
				Block bl4 = p.getWorld().getBlockAt(dwn2);
				Block bl5 = p.getWorld().getBlockAt(dwn3);
				Block bl6 = p.getWorld().getBlockAt(dwn4);
				Block bl7 = p.getWorld().getBlockAt(dwn5);
				Block bl8 = p.getWorld().getBlockAt(dwn6);

				// The eight stored positions are the rod and the seven blocks under it. They are
				// set to air whatever they hold by now.
				bl1.setType(Material.AIR);

				bl2.setType(Material.AIR);
				bl3.setType(Material.AIR);
				bl4.setType(Material.AIR);
				bl5.setType(Material.AIR);
				bl6.setType(Material.AIR);
				bl7.setType(Material.AIR);
				bl8.setType(Material.AIR);

				// No gravity plus invulnerability is the same space mode that the cheat menu
				// toggles. The landing shuttle turns gravity back on, and the boss sequence
				// removes the invulnerability.
				p.setGravity(false);
				p.setInvulnerable(true);

				// This silverfish is spawned 5 blocks along +X from the player by the plugin, so
				// onDebrisTimer picks it up and starts the debris chain around the platform.
				Silverfish e1 = (Silverfish) p.getWorld().spawnEntity(
						new Location(p.getWorld(), p.getLocation().getX() + 5, p.getLocation()
								.getY(), p.getLocation().getZ()), EntityType.SILVERFISH);
				e1.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 100000, 100));
				e1.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, 100000, 100));
				e1.setSilent(true);
				e1.setAI(false);
				e1.setGravity(false);

				e1.setInvulnerable(true);
			} }.runTaskLater(link, 120);

		}
	}

	/**
	 * Needs link to be set by the constructor first. Each call spawns one endermite at every
	 * online player after 6000 ticks (5 min) and calls itself again after 8400 ticks (7 min).
	 * Rifts therefore open at 5, 12 and 19 minutes and so on, with nothing that stops the loop.
	 */
	public static void newRift() {
		// opens a rift; the spawned endermite is handled by onRiftTimer
		new BukkitRunnable() {

			@Override
			public void run() {
				for (Player p : link.getServer().getOnlinePlayers()) {
					// This plugin spawn carries SpawnReason.CUSTOM, so onRiftTimer starts a chain
					// from it. This endermite gets no hiding effects, so players can see and kill
					// it.
					p.getWorld().spawnEntity(p.getLocation(), EntityType.ENDERMITE);
				}
			}

		}.runTaskLater(link, 6000);

		new BukkitRunnable() {

			@Override
			public void run() {
				PlayerListener.newRift();

			}

		}.runTaskLater(link, 8400);
	}

	/**
	 * UUID of the current boss. Both boss spawns write it and mobDeath reads it. While it is null
	 * no death matches. A second boss overwrites it, so only the latest boss ends the game.
	 */
	static UUID bossUUID = null;

	/**
	 * Handles right-clicks in the air for five items: bone block, Booster, emerald block, landing
	 * shuttle and Portable Black hole. ItemStack.equals compares type, amount and meta, so a held
	 * stack of two of any of these matches no branch.
	 */
	@EventHandler
	public void onRightClick(PlayerInteractEvent e) {
		if (e.getAction() == Action.RIGHT_CLICK_AIR) {

			ItemStack pcon = new ItemStack(Material.IRON_INGOT);
			ItemMeta pconm = pcon.getItemMeta();
			// Unbreaking 10000 with the level restriction ignored must match cheatMenu's Booster
			// exactly, or the handed-out item fails the equals check.
			pconm.addEnchant(Enchantment.DURABILITY, 10000, true);
			pconm.setDisplayName(ChatColor.AQUA + "Booster");
			pconm.setLore(Arrays.asList(ChatColor.WHITE + "Right-Click to boost", ChatColor.RED
					+ "Warning:", ChatColor.RED + "Make sure you are in a clear location"));
			pcon.setItemMeta(pconm);

			ItemStack lp = new ItemStack(Material.NETHER_BRICK_ITEM);
			ItemMeta lpm = lp.getItemMeta();
			lpm.addEnchant(Enchantment.DURABILITY, 10000, true);
			lpm.setDisplayName(ChatColor.AQUA + "Landing shuttle with Inter-dimensional rift");
			lpm.setLore(Arrays.asList(ChatColor.WHITE + "Right-Click to return to earth",
					ChatColor.RED + "Warning:", ChatColor.RED
							+ "This will also spawn the boss and theres no going back."));
			lp.setItemMeta(lpm);

			Player p = e.getPlayer();
			ItemStack bb1 = new ItemStack(Material.BONE_BLOCK);

			ItemStack eb = new ItemStack(Material.EMERALD_BLOCK);

			ItemStack ph = new ItemStack(Material.EYE_OF_ENDER);
			ItemMeta phm = ph.getItemMeta();
			phm.setDisplayName(ChatColor.DARK_BLUE + "Portable Black hole");
			phm.setLore(Arrays.asList(ChatColor.RED + "This black hole was", ChatColor.RED
					+ "forged in the plane of ender.", ChatColor.RED
					+ "Right-click to select a recourse of your choice."));
			// The enchant is added to the stack between getItemMeta and setItemMeta. onRiftKill
			// and cheatMenu build the black hole in the same order, which keeps all three stacks
			// equal.
			ph.addUnsafeEnchantment(Enchantment.DURABILITY, 100);
			ph.setItemMeta(phm);

			// A plain single bone block is turned into one iron block. removeItem(bb) takes just
			// that one bone block.
			if (p.getInventory().getItemInMainHand().equals(bb1)) {
				ItemStack bb = new ItemStack(Material.BONE_BLOCK, 1);

				p.getInventory().removeItem(bb);
				p.getInventory().addItem(new ItemStack(Material.IRON_BLOCK));

			} else if (p.getInventory().getItemInMainHand().equals(pcon)) {

				// getDirection is a unit vector. After normalize, multiply(2) sets a speed of 2
				// blocks per tick along the look direction, replacing the current velocity.
				Vector Direction = p.getEyeLocation().getDirection();
				Vector NormalDir = Direction.normalize();

				Vector Speed = NormalDir.multiply(2);
				p.setVelocity(Speed);

			} else if (p.getInventory().getItemInMainHand().equals(eb)) {
				// Only a held stack of exactly one emerald block matches eb, so each use consumes
				// one.
				p.getInventory().removeItem(eb);

				Random r = new Random();
				int Low = 1;
				int High = 4;
				// nextInt(3) + 1 yields 1, 2 or 3 with equal chance, giving wood, a diamond block
				// or a redstone block.
				int Result = r.nextInt(High - Low) + Low;

				if (Result == 1) {
					p.getInventory().addItem(new ItemStack(Material.WOOD));
				}
				if (Result == 2) {
					p.getInventory().addItem(new ItemStack(Material.DIAMOND_BLOCK));
				}
				if (Result == 3) {
					p.getInventory().addItem(new ItemStack(Material.REDSTONE_BLOCK));
				}
			} else if (p.getInventory().getItemInMainHand().equals(lp)) {

				// The landing shuttle is used up, turns gravity back on and drops the player 10
				// blocks before the falling obsidian.
				p.getInventory().removeItem(lp);
				p.setGravity(true);
				p.teleport(new Location(p.getWorld(), p.getLocation().getX(), p.getLocation()
						.getY() - 10, p.getLocation().getZ()));

				Byte blockData = 0;
				// The obsidian starts at the player's new position and is pushed downward at 1
				// block per tick.
				FallingBlock fb = p.getWorld().spawnFallingBlock(p.getLocation(),
						Material.OBSIDIAN, blockData);
				fb.setVelocity(new Vector(0, -1, 0));

				// The boss sequence is a chain of nested delays. The message comes after 140
				// ticks, the first title 80 ticks later, two more titles 100 ticks apart, and the
				// boss 100 ticks after the last title. That is 520 ticks (26 s) after the click in
				// total.
				new BukkitRunnable() {

					@Override
					public void run() {
						p.sendMessage(ChatColor.RED + "Inter-Dimensional portal open, please "
								+ ChatColor.MAGIC + "!REMEMBER THAT THE BOSS WILL SPAWN!");

						new BukkitRunnable() {

							@Override
							public void run() {

								p.getWorld().playEffect(p.getLocation(), Effect.DRAGON_BREATH, 0);
								p.getWorld().strikeLightning(p.getLocation());
								p.sendTitle(ChatColor.RED + "I AM THE", ChatColor.BLUE
										+ "ETHEREAL FLAME");

								new BukkitRunnable() {

									@Override
									public void run() {
										p.resetTitle();
										p.sendTitle(ChatColor.RED + "I HAVE BEEN CONSUMING",
												ChatColor.RED + "YOUR WORLD");
										p.getWorld().playEffect(p.getLocation(),
												Effect.DRAGON_BREATH, 0);
										p.getWorld().strikeLightning(p.getLocation());

										new BukkitRunnable() {

											@Override
											public void run() {
												p.resetTitle();
												p.sendTitle(ChatColor.RED + "AND NOW ",
														ChatColor.RED + "I SHALL CONSUME YOU!");
												p.getWorld().playEffect(p.getLocation(),
														Effect.DRAGON_BREATH, 0);
												p.getWorld().strikeLightning(p.getLocation());

												new BukkitRunnable() {

													@Override
													public void run() {

														p.resetTitle();
														// Clears the invulnerability that space mode set, so
														// the player can be hurt during the fight.
														p.setInvulnerable(false);

														World w = p.getWorld();

														Location bossloc = p.getLocation();
														final Enderman boss = (Enderman) w
																.spawnEntity(bossloc,
																		EntityType.ENDERMAN);

														boss.setCustomName(ChatColor.RED
																+ "The Ethereal Flame");
														boss.setCustomNameVisible(true);

														boss.addPotionEffect(new PotionEffect(
																PotionEffectType.INCREASE_DAMAGE,
																1000000, 2));
														boss.addPotionEffect(new PotionEffect(
																PotionEffectType.REGENERATION,
																1000000, 1));
														boss.addPotionEffect(new PotionEffect(
																PotionEffectType.DAMAGE_RESISTANCE,
																1000000, 1));
														boss.addPotionEffect(new PotionEffect(
																PotionEffectType.SPEED, 1000000, 3));
														boss.addPotionEffect(new PotionEffect(
																PotionEffectType.JUMP, 1000000, 3));
														// HEALTH_BOOST at amplifier 100 raises the boss's
														// maximum health. The setHealth call below then
														// fills health up to that new maximum.
														boss.addPotionEffect(new PotionEffect(
																PotionEffectType.HEALTH_BOOST,
																1000000, 100));
														boss.addPotionEffect(new PotionEffect(
																PotionEffectType.FIRE_RESISTANCE,
																1000000, 100));

														boss.setHealth(boss.getMaxHealth());

														// Stored so that mobDeath can tell this enderman's
														// death apart from any other.
														bossUUID = boss.getUniqueId();

														// Time 18000 sets the world to midnight.
														w.setTime(18000);

														// This runs on the server thread every 2 ticks
														// (100 ms), from the next tick, until it sees the
														// boss dead.
														new BukkitRunnable() {
															@Override
															public void run() {
																{
																	// Any exception is printed and swallowed, so one
																	// failing run does not stop the timer.
																	try {

																		w.playEffect(
																				boss.getLocation(),
																				Effect.DRAGON_BREATH,
																				0);
																		// Each run, every living entity within 2 blocks,
																		// player or mob, takes 1 damage. setTarget is called
																		// for each in turn, so the last one listed becomes
																		// the target.
																		for (Entity en : boss
																				.getNearbyEntities(
																						2, 2, 2)) {
																			if (!(en instanceof LivingEntity)) {
																				continue;
																			}
																			((LivingEntity) en)
																					.damage(1);
																			boss.setTarget((LivingEntity) en);
																		}
																		// A boss at Y 5 or below is pulled back to the
																		// player who used the shuttle, wherever they are
																		// now.
																		if (boss.getLocation()
																				.getY() <= 5) {
																			boss.teleport(p);
																		}
																		// isDead is checked after the work. The run that
																		// first sees the boss dead still plays its effect
																		// before cancel stops the timer.
																		if (boss.isDead()) {
																			cancel();
																		}
																	} catch (Exception exc) {
																		exc.printStackTrace();
																	}
																}
															}
														}.runTaskTimer(link, 0, 2);

													}
												}.runTaskLater(link, 5 * 20);

											}
										}.runTaskLater(link, 5 * 20);

									}

								}.runTaskLater(link, 5 * 20);

							}
						}.runTaskLater(link, 4 * 20);
					}
				}.runTaskLater(link, 7 * 20);

			} else if (p.getInventory().getItemInMainHand().equals(ph)) {
				menu(p);
			}

		}

	}

	/**
	 * Reacts only to the death of the entity whose UUID is in bossUUID. If no player killed it,
	 * the method returns early, with no rewards and no reload.
	 */
	@EventHandler
	public void mobDeath(EntityDeathEvent e) {

		Entity boss = e.getEntity();

		if (boss.getUniqueId().equals(bossUUID)) {

			Player p = e.getEntity().getKiller();
			if (p == null) {
				return;
			}
			Entity b = e.getEntity();
			World w;
			// The effects play in the killer's world, at the location the boss had when it died.
			w = p.getWorld();
			p.sendMessage(ChatColor.RED
					+ "Congratulations, you have defeated the Ethereal Flame!! All active Rips will close, but the damage will remain");
			w.playEffect(b.getLocation(), Effect.END_GATEWAY_SPAWN, 10);
			w.strikeLightning(b.getLocation());

			// Each later step runs 18 ticks (900 ms) after the one before, spacing the effects over
			// about 5.4 s while the server runs on.
			new BukkitRunnable() { public void run() {

				w.playEffect(b.getLocation(), Effect.VOID_FOG, 10);

			} }.runTaskLater(link, 18);
			new BukkitRunnable() { public void run() {

				w.playEffect(b.getLocation(), Effect.MOBSPAWNER_FLAMES, 10);

			} }.runTaskLater(link, 36);
			new BukkitRunnable() { public void run() {

				w.playEffect(b.getLocation(), Effect.EXPLOSION, 10);
				w.strikeLightning(b.getLocation());

			} }.runTaskLater(link, 54);
			new BukkitRunnable() { public void run() {

				w.playEffect(b.getLocation(), Effect.EXPLOSION_LARGE, 10);
				w.strikeLightning(b.getLocation());

			} }.runTaskLater(link, 72);
			new BukkitRunnable() { public void run() {

				w.playEffect(b.getLocation(), Effect.EXPLOSION_HUGE, 10);
				// A power-0 explosion makes the sound and particles but breaks no blocks.
				w.createExplosion(b.getLocation(), 0);

			} }.runTaskLater(link, 90);
			new BukkitRunnable() { public void run() {

				w.playEffect(b.getLocation(), Effect.FLAME, 10);
				w.playEffect(b.getLocation(), Effect.EXPLOSION_HUGE, 10);
				w.createExplosion(b.getLocation(), 0);
				w.createExplosion(b.getLocation(), 0);
				w.createExplosion(b.getLocation(), 0);

				// The same display-name prefix is also handed out by the cheat menu's Boss crusher
				// tag option.
				p.setDisplayName(ChatColor.RED + "[Boss Crusher] " + ChatColor.WHITE + p.getName());

				ItemStack sword = new ItemStack(Material.DIAMOND_SWORD);
				sword.addUnsafeEnchantment(Enchantment.DAMAGE_ALL, 100);
				ItemMeta swordmeta = sword.getItemMeta();
				swordmeta.setDisplayName(ChatColor.BLUE + "" + ChatColor.MAGIC + "!!aa "
						+ ChatColor.RESET + "" + ChatColor.DARK_BLUE + " Quori Forged Blade "
						+ ChatColor.BLUE + ChatColor.MAGIC + " aa!!");
				swordmeta.setLore(Arrays.asList(ChatColor.BLUE + "Quori Forged Blade",
						ChatColor.BLUE + "Forged in the plane of ender", ChatColor.BLUE
								+ "This is the ultimate blade"));
				sword.setItemMeta(swordmeta);

				p.sendMessage(ChatColor.RED + "Rewards given: Quori Forged Blade, custom name tag.");
				p.getInventory().addItem(sword);

				for (Player po : link.getServer().getOnlinePlayers()) {

					po.sendMessage(ChatColor.RED + p.getName()
							+ " Has defeated the Ethereal Flame!! The game is now over!");

				}
				// The last step, at tick 108, runs reload as the console. This disables and
				// re-enables every plugin, which ends this plugin's running timers, such as the
				// rift and debris chains.
				link.getServer().dispatchCommand(Bukkit.getConsoleSender(), "reload");
			} }.runTaskLater(link, 108);
		}
	}

	/**
	 * Pays out only for kills by a player. Any endermite counts, the visible rift ones and the
	 * hidden markers alike. Any enderman counts too, including Ender Elementals and the boss.
	 */
	@EventHandler
	public void onRiftKill(EntityDeathEvent e) {
		Player p = e.getEntity().getKiller();
		if (p == null) {
			return;
		}
		if (e.getEntityType() == EntityType.ENDERMITE) {

			ItemStack ph = new ItemStack(Material.EYE_OF_ENDER);
			ItemMeta phm = ph.getItemMeta();
			phm.setDisplayName(ChatColor.DARK_BLUE + "Portable Black hole");
			phm.setLore(Arrays.asList(ChatColor.RED + "This black hole was", ChatColor.RED
					+ "forged in the plane of ender.", ChatColor.RED
					+ "Right-click to select a recourse of your choice."));
			ph.addUnsafeEnchantment(Enchantment.DURABILITY, 100);
			ph.setItemMeta(phm);

			// Built exactly like the black hole matched in onRightClick, so right-clicking this
			// reward opens menu.
			p.getInventory().addItem(ph);

		} else if (e.getEntityType() == EntityType.ENDERMAN) {

			Random r = new Random();
			int Low = 1;
			int High = 5;
			// nextInt(4) + 1 yields 1 to 4. Results 1 and 2 give an iron block, 3 gives a diamond
			// block, and 4 gives a diamond block and an end rod.
			int Result = r.nextInt(High - Low) + Low;

			if (Result == 1 || Result == 2) {
				p.getInventory().addItem(new ItemStack(Material.IRON_BLOCK));
			}
			if (Result == 3 || Result == 4) {
				p.getInventory().addItem(new ItemStack(Material.DIAMOND_BLOCK));
			}
			if (Result == 5 || Result == 4) {
				p.getInventory().addItem(new ItemStack(Material.END_ROD));
			}
		}
	}

	/**
	 * Opens a 9-slot picker where each slot trades the held black hole for one item of the chosen
	 * resource. All nine branches have the same shape and differ only in the material given.
	 */
	public static void menu(Player p) {

		IconMenu menu = new IconMenu("Select a free recourse", 9,
				new IconMenu.OptionClickEventHandler() {

					@Override
					public void onOptionClick(IconMenu.OptionClickEvent event) {
						Player player = event.getPlayer();
						if (event.getName() == "Emerald") {
							player.sendMessage("Done!");
							player.getInventory().addItem(new ItemStack(Material.EMERALD, 1));
							// This takes just the black hole in hand, the one that opened this
							// menu.
							player.getInventory().removeItem(player.getInventory().getItemInMainHand());
							event.setWillClose(true);
							event.setWillDestroy(true);
						}
						if (event.getName() == "Diamond") {
							player.sendMessage("Done!");
							player.getInventory().addItem(new ItemStack(Material.DIAMOND, 1));
							player.getInventory().removeItem(player.getInventory().getItemInMainHand());
							event.setWillClose(true);
							event.setWillDestroy(true);
						}
						if (event.getName() == "Coal") {
							player.sendMessage("Done!");
							player.getInventory().addItem(new ItemStack(Material.COAL, 1));
							player.getInventory().removeItem(player.getInventory().getItemInMainHand());
							event.setWillClose(true);
							event.setWillDestroy(true);
						}
						if (event.getName() == "Iron") {
							player.sendMessage("Done!");
							player.getInventory().addItem(new ItemStack(Material.IRON_INGOT, 1));
							player.getInventory().removeItem(player.getInventory().getItemInMainHand());
							event.setWillClose(true);
							event.setWillDestroy(true);
						}
						if (event.getName() == "Enderpearl") {
							player.sendMessage("Done!");
							player.getInventory().addItem(new ItemStack(Material.ENDER_PEARL, 1));
							player.getInventory().removeItem(player.getInventory().getItemInMainHand());
							event.setWillClose(true);
							event.setWillDestroy(true);
						}
						if (event.getName() == "Wood") {
							player.sendMessage("Done!");
							player.getInventory().addItem(new ItemStack(Material.LOG, 1));
							player.getInventory().removeItem(player.getInventory().getItemInMainHand());
							event.setWillClose(true);
							event.setWillDestroy(true);
						}
						if (event.getName() == "Blaze powder") {
							player.sendMessage("Done!");
							player.getInventory().addItem(new ItemStack(Material.BLAZE_POWDER, 1));
							player.getInventory().removeItem(player.getInventory().getItemInMainHand());
							event.setWillClose(true);
							event.setWillDestroy(true);
						}
						if (event.getName() == "Flint") {
							player.sendMessage("Done!");
							player.getInventory().addItem(new ItemStack(Material.FLINT, 1));
							player.getInventory().removeItem(player.getInventory().getItemInMainHand());

							event.setWillClose(true);
							event.setWillDestroy(true);
						}
						if (event.getName() == "Obsidian") {
							player.sendMessage("Done!");
							player.getInventory().addItem(new ItemStack(Material.OBSIDIAN, 1));
							player.getInventory().removeItem(player.getInventory().getItemInMainHand());
							event.setWillClose(true);
							event.setWillDestroy(true);
						}
						// These run after every click, so a click that matches no name still
						// closes and destroys the menu without a trade.
						event.setWillClose(true);
						event.setWillDestroy(true);
					}

				}, link).setOption(0, new ItemStack(Material.EMERALD, 1), "Emerald", "")
				.setOption(1, new ItemStack(Material.DIAMOND, 1), "Diamond", "")
				.setOption(2, new ItemStack(Material.COAL, 1), "Coal", "")
				.setOption(3, new ItemStack(Material.IRON_INGOT, 1), "Iron", "")
				.setOption(4, new ItemStack(Material.ENDER_PEARL, 1), "Enderpearl", "")
				.setOption(5, new ItemStack(Material.LOG, 1), "Wood", "")
				.setOption(6, new ItemStack(Material.BLAZE_POWDER, 1), "Blaze powder", "")
				.setOption(7, new ItemStack(Material.FLINT, 1), "Flint", "")
				.setOption(8, new ItemStack(Material.OBSIDIAN, 1), "Obsidian", "");

		menu.open(p);

	}

	public void eMChoose(Player p) {
		// Options sit in slots 2 to 5 of a 9-slot menu. Choosing one takes the Key to Power in
		// hand, not other compasses, and gives the matching Epic Moment item.
		IconMenu menu = new IconMenu("Select a Epic Moment", 9, new IconMenu.OptionClickEventHandler() {
			@Override
			public void onOptionClick(IconMenu.OptionClickEvent event) {
				Player player = event.getPlayer();
				if (event.getName() == "Epic Moment: Heal") {
					ItemStack h = new ItemStack(Material.EMERALD);
					h.addUnsafeEnchantment(Enchantment.LUCK, 100);
					ItemMeta hm = h.getItemMeta();
					hm.setDisplayName(ChatColor.WHITE + "Epic Moment: Heal");
					hm.setLore(Arrays.asList(ChatColor.WHITE
							+ "Right-Click to activate this Epic moment", ChatColor.RED
							+ "Warning:", ChatColor.RED + "Epic moments can be used once."));
					h.setItemMeta(hm);
					// The held compass is removed before the new item is added, so a full
					// inventory still has room for the reward.
					player.getInventory().removeItem(player.getInventory().getItemInMainHand());
					player.getInventory().addItem(h);
					event.setWillClose(true);
					event.setWillDestroy(true);

				}
				if (event.getName() == "Epic Moment: Invulnerability") {
					ItemStack i = new ItemStack(Material.DIAMOND);
					i.addUnsafeEnchantment(Enchantment.LUCK, 100);
					ItemMeta im = i.getItemMeta();
					im.setDisplayName(ChatColor.AQUA + "Epic Moment: Invulnerability");
					im.setLore(Arrays.asList(ChatColor.WHITE
							+ "Right-Click to activate this Epic moment", ChatColor.RED
							+ "Warning:", ChatColor.RED + "Epic moments can be used once."));
					i.setItemMeta(im);
					player.getInventory().removeItem(player.getInventory().getItemInMainHand());
					player.getInventory().addItem(i);
					event.setWillClose(true);
					event.setWillDestroy(true);

				}
				if (event.getName() == "Epic Moment: Blast") {
					ItemStack b = new ItemStack(Material.COAL);
					b.addUnsafeEnchantment(Enchantment.LUCK, 100);
					ItemMeta bm = b.getItemMeta();
					bm.setDisplayName(ChatColor.LIGHT_PURPLE + "Epic Moment: Blast");
					bm.setLore(Arrays.asList(ChatColor.WHITE
							+ "Right-Click to activate this Epic moment", ChatColor.RED
							+ "Warning:", ChatColor.RED + "Epic moments can be used once."));
					b.setItemMeta(bm);
					player.getInventory().removeItem(player.getInventory().getItemInMainHand());
					player.getInventory().addItem(b);

					event.setWillClose(true);
					event.setWillDestroy(true);

				}
				if (event.getName() == "Epic Moment: Entangle") {
					ItemStack r = new ItemStack(Material.IRON_INGOT);
					r.addUnsafeEnchantment(Enchantment.LUCK, 100);
					ItemMeta rm = r.getItemMeta();
					rm.setDisplayName(ChatColor.GREEN + "Epic Moment: Entangle");
					rm.setLore(Arrays.asList(ChatColor.WHITE
							+ "Right-Click to activate this Epic moment", ChatColor.RED
							+ "Warning:", ChatColor.RED + "Epic moments can be used once."));
					r.setItemMeta(rm);
					player.getInventory().removeItem(player.getInventory().getItemInMainHand());
					player.getInventory().addItem(r);
					event.setWillClose(true);
					event.setWillDestroy(true);

				}
				// Any click in this menu, matched or not, closes and destroys it.
				event.setWillClose(true);
				event.setWillDestroy(true);
			}

		}, link).setOption(2, new ItemStack(Material.EMERALD, 1), "Epic Moment: Heal",
				"Divine: Heal yourself to full health")
				.setOption(3, new ItemStack(Material.DIAMOND, 1), "Epic Moment: Invulnerability",
						"Martial: Compleate invulnerability for 5 seconds")
				.setOption(4, new ItemStack(Material.COAL, 1), "Epic Moment: Blast",
						"Arcane: Create a powerful arcane explosion")
				.setOption(5, new ItemStack(Material.IRON_INGOT, 1), "Epic Moment: Entangle",
						"Primal: Nearby mobs are entangled");

		menu.open(p);

	}

	/**
	 * Handles right-clicks in the air or on a block for the Key to Power and the four Epic Moment
	 * items. The references built below must match eMChoose and cheatMenu exactly, because equals
	 * decides which branch runs.
	 */
	@EventHandler
	public void eMclick(PlayerInteractEvent e) {
		Player p;
		if (e.getAction() == Action.RIGHT_CLICK_AIR || e.getAction() == Action.RIGHT_CLICK_BLOCK) {

			ItemStack point = new ItemStack(Material.COMPASS);
			ItemMeta pointM = point.getItemMeta();
			// The enchant goes on pointM, since setItemMeta replaces the stack's meta with it; the
			// recipe and cheatMenu do the same, so their compass equals this reference.
			pointM.addEnchant(Enchantment.LUCK, 100, true);
			pointM.setDisplayName(ChatColor.AQUA + "Key to Power");
			pointM.setLore(Arrays.asList(ChatColor.WHITE
					+ "Right-Click to choose an Epic moment", ChatColor.RED + "Warning:",
					ChatColor.RED + "Epic moments can be used once, this item will be conumed on use."));
			point.setItemMeta(pointM);

			ItemStack h = new ItemStack(Material.EMERALD);
			h.addUnsafeEnchantment(Enchantment.LUCK, 100);
			ItemMeta hm = h.getItemMeta();
			hm.setDisplayName(ChatColor.WHITE + "Epic Moment: Heal");
			hm.setLore(Arrays.asList(ChatColor.WHITE + "Right-Click to activate this Epic moment",
					ChatColor.RED + "Warning:", ChatColor.RED + "Epic moments can be used once."));
			h.setItemMeta(hm);

			ItemStack i = new ItemStack(Material.DIAMOND);
			i.addUnsafeEnchantment(Enchantment.LUCK, 100);
			ItemMeta im = i.getItemMeta();
			im.setDisplayName(ChatColor.AQUA + "Epic Moment: Invulnerability");
			im.setLore(Arrays.asList(ChatColor.WHITE + "Right-Click to activate this Epic moment",
					ChatColor.RED + "Warning:", ChatColor.RED + "Epic moments can be used once."));
			i.setItemMeta(im);

			ItemStack b = new ItemStack(Material.COAL);
			b.addUnsafeEnchantment(Enchantment.LUCK, 100);
			ItemMeta bm = b.getItemMeta();
			bm.setDisplayName(ChatColor.LIGHT_PURPLE + "Epic Moment: Blast");
			bm.setLore(Arrays.asList(ChatColor.WHITE + "Right-Click to activate this Epic moment",
					ChatColor.RED + "Warning:", ChatColor.RED + "Epic moments can be used once."));
			b.setItemMeta(bm);

			// This Entangle ingot carries LUCK, while the Booster ingot in onRightClick carries
			// DURABILITY. equals tells the two iron ingots apart, so only one of the two handlers
			// acts on a click.
			ItemStack r = new ItemStack(Material.IRON_INGOT);
			r.addUnsafeEnchantment(Enchantment.LUCK, 100);
			ItemMeta rm = r.getItemMeta();
			rm.setDisplayName(ChatColor.GREEN + "Epic Moment: Entangle");
			rm.setLore(Arrays.asList(ChatColor.WHITE + "Right-Click to activate this Epic moment",
					ChatColor.RED + "Warning:", ChatColor.RED + "Epic moments can be used once."));
			r.setItemMeta(rm);

			p = e.getPlayer();

			// Only the first matching branch runs. Each use removes one item equal to the
			// reference with removeItem.
			if (p.getInventory().getItemInMainHand().equals(point)) {

				eMChoose(p);

			} else if (p.getInventory().getItemInMainHand().equals(h)) {
				// HEAL is an instant effect, so amplifier 100 restores health at once and the
				// 10-tick duration plays no part.
				p.addPotionEffect(new PotionEffect(PotionEffectType.HEAL, 10, 100));
				p.getWorld().playEffect(p.getLocation(), Effect.FIREWORK_SHOOT, 0);
				p.getInventory().removeItem(h);

			} else if (p.getInventory().getItemInMainHand().equals(i)) {
				// Resistance at amplifier 100 lasts 200 ticks (10 s).
				p.addPotionEffect(new PotionEffect(PotionEffectType.DAMAGE_RESISTANCE, 200, 100));
				p.getWorld().playEffect(p.getLocation(), Effect.CRIT, 0);
				p.getWorld().playSound(p.getLocation(), Sound.ENTITY_PLAYER_ATTACK_CRIT, 2, 1);
				p.getInventory().removeItem(i);

			} else if (p.getInventory().getItemInMainHand().equals(b)) {
				p.getWorld().playEffect(p.getLocation(), Effect.DRAGON_BREATH, 0);

				// Every living entity within 5 blocks takes 50 damage.
				for (Entity en : p.getNearbyEntities(5, 5, 5)) {
					if (!(en instanceof LivingEntity)) {
						continue;
					}
					((LivingEntity) en).damage(50);

				}
				p.getInventory().removeItem(b);

			} else if (p.getInventory().getItemInMainHand().equals(r)) {
				// Every living entity within 5 blocks on each axis gets Slowness 100 for 200 ticks
				// (10 s), the same time the leaves block stays.
				for (final Entity en : p.getNearbyEntities(5, 5, 5)) {
					if (!(en instanceof LivingEntity)) {
						continue;
					}
					((LivingEntity) en).addPotionEffect(new PotionEffect(PotionEffectType.SLOW,
							200, 100));
					// A leaves block is put where each living entity stands. After 200 ticks (10 s)
					// that spot in the entity's world is set back to air, whatever is there by then.
					en.getWorld().getBlockAt(en.getLocation()).setType(Material.LEAVES);

					// loc is read after the leaves are placed and captured by the task. Each
					// entity's original spot is cleared even if the entity has moved away.
					final Location loc = en.getLocation();
					new BukkitRunnable() {

						@Override
						public void run() {
							loc.getWorld().getBlockAt(loc).setType(Material.AIR);

						}

					}.runTaskLater(link, 200);

				}

				p.getWorld().playEffect(p.getLocation(), Effect.SLIME, 0);
				p.getWorld().playSound(p.getLocation(), Sound.ENTITY_SLIME_SQUISH, 2, 1);

				p.getInventory().removeItem(r);

			}

		}
	}

	/**
	 * Admin menu opened through rcheat: 18 slots, with options in slots 0 to 8 and 12 to 14. Most
	 * branches act on p, the player who opened the menu. Items are rebuilt exactly as the gameplay
	 * handlers build them, so equals still matches.
	 */
	public static void cheatMenu(Player p) {
		IconMenu menu = new IconMenu("Cheat menu", 18, new IconMenu.OptionClickEventHandler() {

			@Override
			public void onOptionClick(IconMenu.OptionClickEvent event) {
				Player player = event.getPlayer();
				if (event.getName() == "Key to Power") {

					ItemStack point = new ItemStack(Material.COMPASS);
					ItemMeta pointM = point.getItemMeta();
					pointM.addEnchant(Enchantment.LUCK, 100, true);
					pointM.setDisplayName(ChatColor.AQUA + "Key to Power");
					pointM.setLore(Arrays.asList(ChatColor.WHITE
							+ "Right-Click to choose an Epic moment", ChatColor.RED + "Warning:",
							ChatColor.RED + "Epic moments can be used once, this item will be conumed on use."));
					point.setItemMeta(pointM);

					player.getInventory().addItem(point);
					event.setWillClose(true);
					event.setWillDestroy(true);
				}

				if (event.getName() == "Booster") {

					ItemStack pcon = new ItemStack(Material.IRON_INGOT);
					ItemMeta pconm = pcon.getItemMeta();
					pconm.addEnchant(Enchantment.DURABILITY, 10000, true);
					pconm.setDisplayName(ChatColor.AQUA + "Booster");
					pconm.setLore(Arrays.asList(ChatColor.WHITE + "Right-Click to boost",
							ChatColor.RED + "Warning:", ChatColor.RED
									+ "Make sure you are in a clear location"));
					pcon.setItemMeta(pconm);
					player.getInventory().addItem(pcon);

					event.setWillClose(true);
					event.setWillDestroy(true);
				}
				if (event.getName() == "Landing capsule") {

					ItemStack lp = new ItemStack(Material.NETHER_BRICK_ITEM);
					ItemMeta lpm = lp.getItemMeta();
					lpm.addEnchant(Enchantment.DURABILITY, 10000, true);
					lpm.setDisplayName(ChatColor.AQUA + "Landing shuttle with Inter-dimensional rift");
					lpm.setLore(Arrays.asList(ChatColor.WHITE + "Right-Click to return to earth",
							ChatColor.RED + "Warning:", ChatColor.RED
									+ "This will also spawn the boss and theres no going back."));
					lp.setItemMeta(lpm);

					player.getInventory().addItem(lp);
					event.setWillClose(true);
					event.setWillDestroy(true);
				}

				// The same Ender Elemental as a rift wave, but only one, aimed at p.
				if (event.getName() == "Spawn Ender Elemental") {

					Enderman ee = (Enderman) p.getWorld().spawnEntity(p.getLocation(),
							EntityType.ENDERMAN);
					ee.addPotionEffect(new PotionEffect(PotionEffectType.HEALTH_BOOST, 1000, 5));
					ee.teleport(p);
					ee.setTarget(p);

					ee.setCustomName(ChatColor.BLUE + "Ender Elemental");
					ee.setCustomNameVisible(true);
					event.setWillClose(true);
					event.setWillDestroy(true);

				}
				// Supernova and debris only set the block at p's position. No silverfish is
				// spawned, so onDebrisTimer does not start.
				if (event.getName() == "Spawn supernova") {

					p.getWorld().playEffect(p.getLocation(), Effect.DRAGON_BREATH, 0);
					p.getWorld().getBlockAt(p.getLocation()).setType(Material.EMERALD_BLOCK);

					event.setWillClose(true);
					event.setWillDestroy(true);

				}
				if (event.getName() == "Spawn debris") {

					p.getWorld().playEffect(p.getLocation(), Effect.MOBSPAWNER_FLAMES, 0);
					p.getWorld().getBlockAt(p.getLocation()).setType(Material.BONE_BLOCK);

					event.setWillClose(true);
					event.setWillDestroy(true);

				}
				// Gives exactly the blocks the rocket check in blockPlaceEvent needs: a coal
				// block, five iron blocks, a diamond block and the end rod.
				if (event.getName() == "Give ship") {

					p.getInventory().addItem(new ItemStack(Material.COAL_BLOCK));
					p.getInventory().addItem(new ItemStack(Material.IRON_BLOCK, 5));
					p.getInventory().addItem(new ItemStack(Material.DIAMOND_BLOCK));
					p.getInventory().addItem(new ItemStack(Material.END_ROD));

					event.setWillClose(true);
					event.setWillDestroy(true);

				}
				if (event.getName() == "Portable black hole") {

					ItemStack ph = new ItemStack(Material.EYE_OF_ENDER);
					ItemMeta phm = ph.getItemMeta();
					phm.setDisplayName(ChatColor.DARK_BLUE + "Portable Black hole");
					phm.setLore(Arrays.asList(ChatColor.RED + "This black hole was", ChatColor.RED
							+ "forged in the plane of ender.", ChatColor.RED
							+ "Right-click to select a recourse of your choice."));
					ph.addUnsafeEnchantment(Enchantment.DURABILITY, 100);
					ph.setItemMeta(phm);

					p.getInventory().addItem(ph);
					event.setWillClose(true);
					event.setWillDestroy(true);

				}
				if (event.getName() == "Toggle space") {
					// Flips space mode. Both branches switch gravity and invulnerability together,
					// so the two always stay opposite.
					if (p.hasGravity() == false) {
						p.setGravity(true);
						p.setInvulnerable(false);
					} else {
						p.setGravity(false);
						p.setInvulnerable(true);
					}
					event.setWillClose(true);
					event.setWillDestroy(true);

				}

				if (event.getName() == "Quori forged blade") {

					ItemStack sword = new ItemStack(Material.DIAMOND_SWORD);
					sword.addUnsafeEnchantment(Enchantment.DAMAGE_ALL, 100);
					ItemMeta swordmeta = sword.getItemMeta();
					swordmeta.setDisplayName(ChatColor.BLUE + "" + ChatColor.MAGIC + "!!aa "
							+ ChatColor.RESET + "" + ChatColor.DARK_BLUE + " Quori Forged Blade "
							+ ChatColor.BLUE + ChatColor.MAGIC + " aa!!");
					swordmeta.setLore(Arrays.asList(ChatColor.BLUE + "Quori Forged Blade",
							ChatColor.BLUE + "Forged in the plane of ender", ChatColor.BLUE
									+ "This is the ultimate blade"));
					sword.setItemMeta(swordmeta);

					p.getInventory().addItem(sword);

					event.setWillClose(true);
					event.setWillDestroy(true);

				}
				// Spawns the boss at once, skipping the shuttle's titles. bossUUID is overwritten,
				// so the death of any earlier boss no longer ends the game.
				if (event.getName() == "Spawn Boss") {
					World w = p.getWorld();
					Location bossloc = p.getLocation();
					final Enderman boss = (Enderman) w.spawnEntity(bossloc, EntityType.ENDERMAN);

					boss.setCustomName(ChatColor.RED + "The Ethereal Flame");
					boss.setCustomNameVisible(true);

					boss.addPotionEffect(new PotionEffect(PotionEffectType.INCREASE_DAMAGE,
							1000000, 2));
					boss.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, 1000000, 1));
					boss.addPotionEffect(new PotionEffect(PotionEffectType.DAMAGE_RESISTANCE,
							1000000, 1));
					boss.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 1000000, 3));
					boss.addPotionEffect(new PotionEffect(PotionEffectType.JUMP, 1000000, 3));
					boss.addPotionEffect(new PotionEffect(PotionEffectType.HEALTH_BOOST, 1000000,
							100));
					boss.addPotionEffect(new PotionEffect(PotionEffectType.FIRE_RESISTANCE,
							1000000, 100));

					boss.setHealth(boss.getMaxHealth());

					bossUUID = boss.getUniqueId();

					w.setTime(18000);

					// Same loop as the summoned boss: every 2 ticks (100 ms), damaging and
					// targeting living entities within 2 blocks and pulling the boss back to p
					// below Y 6.
					new BukkitRunnable() {
						@Override
						public void run() {
							{
								try {

									w.playEffect(boss.getLocation(), Effect.DRAGON_BREATH, 0);
									for (Entity en : boss.getNearbyEntities(2, 2, 2)) {
										if (!(en instanceof LivingEntity)) {
											continue;
										}
										((LivingEntity) en).damage(1);
										boss.setTarget((LivingEntity) en);
									}
									if (boss.getLocation().getY() <= 5) {
										boss.teleport(p);
									}

									if (boss.isDead()) {
										cancel();
									}
								} catch (Exception exc) {
									exc.printStackTrace();
								}
							}
						}
					}.runTaskTimer(link, 0, 2);

					event.setWillClose(true);
					event.setWillDestroy(true);

				}
				if (event.getName() == "Boss crusher tag") {
					p.setDisplayName(ChatColor.RED + "[Boss Crusher] " + ChatColor.WHITE
							+ p.getName());

					event.setWillClose(true);
					event.setWillDestroy(true);

				}

				// Any click in this menu, matched or not, closes and destroys it.
				event.setWillClose(true);
				event.setWillDestroy(true);
			}

		}, link).setOption(0, new ItemStack(Material.COMPASS, 1), "Key to Power",
				"Choose an epic moment")
				.setOption(1, new ItemStack(Material.IRON_INGOT, 1), "Booster", "Boost through space")
				.setOption(2, new ItemStack(Material.NETHER_BRICK_ITEM, 1), "Landing capsule",
						"Return to earth and trigger boss")
				.setOption(3, new ItemStack(Material.MOB_SPAWNER, 1), "Spawn Ender Elemental",
						"Click to spawn an ender elemental")
				.setOption(4, new ItemStack(Material.EMERALD_BLOCK), "Spawn supernova",
						"Click to spawn a supernova")
				.setOption(5, new ItemStack(Material.BONE_BLOCK), "Spawn debris",
						"Click to spawn debris")
				.setOption(6, new ItemStack(Material.END_ROD), "Give ship",
						"Click to get recourses for the ship")
				.setOption(7, new ItemStack(Material.EYE_OF_ENDER), "Portable black hole",
						"Give portable black hole")
				.setOption(8, new ItemStack(Material.ENDER_PORTAL_FRAME), "Toggle space",
						"Click to toggle space mode")
				.setOption(13, new ItemStack(Material.DIAMOND_SWORD), "Quori forged blade",
						"Ultimate sword")
				.setOption(12, new ItemStack(Material.MOB_SPAWNER), "Spawn Boss",
						"Spawns the boss")
				.setOption(14, new ItemStack(Material.NAME_TAG), "Boss crusher tag",
						"Gives you the boss crusher tag");

		menu.open(p);

	}

}

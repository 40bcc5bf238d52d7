/*
 * Runs a rift survival scenario as one Bukkit listener. A player-built rocket lifts its builder to
 * a sky platform. Plug-in-spawned endermites become a self-repeating chain of carved-out rifts,
 * and plug-in-spawned silverfish become a chain of bone-block debris. A landing shuttle stages a
 * scripted boss fight whose reward is paid in mobDeath. Custom items are recognised by rebuilding
 * a template ItemStack on each click and comparing it with the main-hand item, so items given out
 * and templates only line up when built the same way. All delayed work runs as BukkitRunnable
 * tasks owned by the static link plugin set in the constructor, and the static bossUUID ties the
 * boss spawn in onRightClick to mobDeath.
 */
package me.daldarel.rr;

import java.util.Arrays;
import java.util.UUID;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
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
	 * Plugin that owns every scheduled task and menu here; it is static so the static newRift and
	 * menu can reach it, which means a PlayerListener must be constructed before either is called.
	 */
	static rift link;
	public PlayerListener(rift plugin) {
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
		this.link = plugin;
	}
	/**
	 * Turns each plug-in-spawned endermite into a rift: it carves a column of air under the spawn
	 * and, 10 ticks later, spawns another hidden endermite nearby. That follow-up is itself a
	 * CUSTOM spawn, so it re-enters this handler, and each rift endermite starts the next one
	 * every 10 ticks.
	 */
	@EventHandler
	//This is for creating a simulation of a allready existing rift
	public void onRiftTimer(CreatureSpawnEvent e) { //spawns a rift simulation allready opened
		// Only an endermite that a plug-in spawns, as this class does, starts a rift; natural ones
		// do not.
		if(e.getEntityType() == EntityType.ENDERMITE && e.getSpawnReason() == SpawnReason.CUSTOM) { //if a rift spawns
			Endermite en = (Endermite) e.getEntity();
			Location el = en.getLocation();
			// A spawn at y 250 or higher, such as on the sky platform, is moved down 51 blocks; el
			// is a copy taken before the teleport, so the carving and the next spawn still use the
			// first position.
			if(el.getY() >=250) {
				en.teleport(new Location(el.getWorld(), el.getX(), el.getY()-51, el.getZ()));
			}
			
			// The centre sits 51 below the spawn and y runs from -50 to +50 around it, so the
			// cleared span is from 101 blocks below the spawn up to 1 block below it; a spawn at y
			// 64 gives centre 13 and clears y -37 to 63, leaving the spawn block itself untouched.
			final Location nel = new Location(el.getWorld(), el.getX(), el.getY()-51, el.getZ());
			int radius = 2;
		    int plLocX = nel.getBlockX();
		    int plLocY = nel.getBlockY();
		    int plLocZ = nel.getBlockZ();
			for(int x=-radius;x<=radius;x++) { //Goes from -2 to 2 (5x101x5 area)
				for(int y=-50;y<=50;y++) {
			   		for(int z=-radius;z<=radius;z++) {
			    		int tx = x+plLocX;//turn x into target x
			    		int ty = y+plLocY;//turn y into target y
			    		int tz = z+plLocZ;//turn z into target z
			    		// Each of the 5 x 101 x 5 = 2525 positions is set to air and given a flame
			    		// effect, all within this single event.
			    		Block toD = el.getWorld().getBlockAt(new Location(nel.getWorld(), tx, ty, tz));
			    		toD.setType(Material.AIR);
			    		el.getWorld().playEffect(new Location(nel.getWorld(), tx, ty, tz), Effect.MOBSPAWNER_FLAMES, 0);
			    	}
				}
			}
			new BukkitRunnable() {
				@Override
				public void run() {
					Location location = new Location(en.getWorld(), 0, 0, 0);
					// Math.random() * 20 lies in [0, 20), so after subtracting 10 the offset is in
					// [-10, 10); a random value of 0.75 gives +5 blocks.
					location.setX((el.getX() + Math.random() * 10 * 2) - 10);
					location.setZ((el.getZ() + Math.random() * 10 * 2) - 10);
					// The height comes from the highest block at the new x and z.
					location.setY(en.getWorld().getHighestBlockAt(location.getBlockX(), location.getBlockZ()).getY());
					// Created by spawnEntity, this endermite reaches onRiftTimer as a CUSTOM spawn
					// and continues the chain.
					Endermite e = (Endermite) en.getWorld().spawnEntity(location, EntityType.ENDERMITE);
					// Slowness and invisibility last 100000 ticks, and with AI and gravity off the
					// endermite stays hidden in place.
					e.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 100000, 100));
					e.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, 100000, 100));
					e.setSilent(true);
					e.setAI(false);
					e.setGravity(false);
				}
			}.runTaskLater(link, 10L);
		}
	}
	/**
	 * Turns each plug-in-spawned silverfish into a debris point: the block at its own position
	 * becomes bone block, and 200 ticks (10 s) later another silverfish appears up to 20 blocks
	 * away at y 252, which re-enters this handler, so debris keeps growing every 10 s.
	 */
	@EventHandler
	public void onDebrisTimer(CreatureSpawnEvent e) { //spawns replica of debris field
		// Only a silverfish that a plug-in spawns, such as a marker, counts; natural ones do not.
		if(e.getEntityType() == EntityType.SILVERFISH && e.getSpawnReason() == SpawnReason.CUSTOM) { //if a debris marker spawns
			Silverfish en = (Silverfish) e.getEntity();
			final Location el = en.getLocation();
			// With radius 0 each loop runs exactly once, so only the block at the spawn point
			// changes.
			int radius = 0;
		    int plLocX = el.getBlockX();
		    int plLocY = el.getBlockY();
		    int plLocZ = el.getBlockZ();
			for(int x=-radius;x<=radius;x++) { //only the single block at the spawn point
				for(int y=-radius;y<=radius;y++) {
			   		for(int z=-radius;z<=radius;z++) {
			    		int tx = x+plLocX;//turn x into target x
			    		int ty = y+plLocY;//turn y into target y
			    		int tz = z+plLocZ;//turn z into target z
			    		Block toD = el.getWorld().getBlockAt(new Location(el.getWorld(), tx, ty, tz));
			    		toD.setType(Material.BONE_BLOCK);
			    		el.getWorld().playEffect(new Location(el.getWorld(), tx, ty, tz), Effect.MOBSPAWNER_FLAMES, 0);
			    	}
				}
			}
			new BukkitRunnable() {
				@Override
				public void run() {
					Location location = new Location(en.getWorld(), 0, 0, 0);
					// The offset lies in [-20, 20): Math.random() * 40 minus 20, so a random value
					// of 0.1 gives -16 blocks.
					location.setX((el.getX() + Math.random() * 20 * 2) - 20);
					location.setZ((el.getZ() + Math.random() * 20 * 2) - 20);
					// Fixed height; the new silverfish has no gravity, so its own bone block also
					// lands at y 252.
					location.setY(252);
					Silverfish e = (Silverfish) en.getWorld().spawnEntity(location, EntityType.SILVERFISH);
					e.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 100000, 100));
					e.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, 100000, 100));
					e.setSilent(true);
					e.setAI(false);
					e.setGravity(false);
					e.setInvulnerable(true);
				}
			}.runTaskLater(link, 200L);
		}
	}
	/**
	 * Checks for a finished rocket: an end rod placed on a diamond block, then five iron blocks
	 * and a coal block straight below. The first block that does not match returns without effect.
	 * A complete rocket starts two timed tasks.
	 */
	@EventHandler
	public void blockPlaceEvent(BlockPlaceEvent e) { //Shuttle construction
		if(e.getBlock().getType() == Material.END_ROD) {
			final Player p = e.getPlayer();
			Location b = e.getBlock().getLocation();//blue print on how the shuttle is built
			// Built from the block location, so all points are whole-block coordinates; me1 is the
			// rod and dwn to dwn6 are the seven blocks below it, which the second task clears.
			final Location me1 = new Location(b.getWorld(), b.getX(), b.getY(), b.getZ());
			final Location dwn = new Location(b.getWorld(), b.getX(), b.getY()-1, b.getZ());
			final Location dwn1 = new Location(b.getWorld(), b.getX(), b.getY()-2, b.getZ());
			final Location dwn2 = new Location(b.getWorld(), b.getX(), b.getY()-3, b.getZ());
			final Location dwn3 = new Location(b.getWorld(), b.getX(), b.getY()-4, b.getZ());
			
			final Location dwn4 = new Location(b.getWorld(), b.getX(), b.getY()-5, b.getZ());
			final Location dwn5 = new Location(b.getWorld(), b.getX(), b.getY()-6, b.getZ());
			final Location dwn6 = new Location(b.getWorld(), b.getX(), b.getY()-7, b.getZ());
			
			// Same x and z as the rod at y 250, above the 245 limit in newRift, so newRift's
			// warnings and rifts skip a player standing there.
			Location tpto = new Location(b.getWorld(), b.getX(), 250, b.getZ());
			if(dwn.getBlock().getType() != Material.DIAMOND_BLOCK) {
				return;
			}
			else {
				if(dwn1.getBlock().getType() != Material.IRON_BLOCK) {
					return;
				}
				else {
					if(dwn2.getBlock().getType() != Material.IRON_BLOCK) {
						return;
					}
					else {
						if(dwn3.getBlock().getType() != Material.IRON_BLOCK) {
							return;
						}
						else {
							if(dwn4.getBlock().getType() != Material.IRON_BLOCK) {
								return;
							}
							else {
								if(dwn5.getBlock().getType() != Material.IRON_BLOCK) {
									return;
								}
								else {
									if(dwn6.getBlock().getType() != Material.COAL_BLOCK) {
										return;
									}
									else {
										p.sendMessage(ChatColor.GREEN + "Rocket Complete. Takeoff initiated");
										// Lift-off comes 100 ticks (5 seconds) later and the ship
										// is scavenged 20 ticks after that, while the server runs on.
										new BukkitRunnable() { public void run() {
											p.sendMessage(ChatColor.GREEN + "We have lift off....");//Say something fancy
											// The flames play one block above the player, who is
											// still at the launch site at this point.
											Location up = new Location(b.getWorld(), p.getLocation().getX(), p.getLocation().getY() + 1, p.getLocation().getZ());
											p.getWorld().playEffect(up, Effect.MOBSPAWNER_FLAMES, 8);
											p.getWorld().playSound(p.getLocation(), Sound.ENTITY_GENERIC_EXPLODE, 100, 1);
											// Blindness lasts 100 ticks (5 s) and covers the
											// teleport.
											p.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 100, 10));
											//launch the player
											p.teleport(tpto);
										} }.runTaskLater(link, 100L);
										// Runs 20 ticks after the teleport, reading the player's
										// position at that moment. The block one below them
										// becomes iron, then gravity is switched off.
										new BukkitRunnable() { public void run() {
											//Take away the shuttle block and put an item in configuration
											Block bl = p.getWorld().getBlockAt(new Location(p.getWorld(), p.getLocation().getX(), p.getLocation().getY()-1, p.getLocation().getZ()));
													bl.setType(Material.IRON_BLOCK);
											p.sendMessage(ChatColor.GREEN + "Scavenged from ship: 5 iron body plates, 1 diamond heat sink, oxygen bubble active");
											p.getInventory().addItem(new ItemStack(Material.IRON_BLOCK, 5));
											p.getInventory().addItem(new ItemStack(Material.DIAMOND_BLOCK, 1));
											//Creates holes
											//Here I'm saving the blocks as blocks to break
											Block bl1 = p.getWorld().getBlockAt(me1);
											Block bl2 = p.getWorld().getBlockAt(dwn);
											Block bl3 = p.getWorld().getBlockAt(dwn1);
											Block bl4 = p.getWorld().getBlockAt(dwn2);
											Block bl5 = p.getWorld().getBlockAt(dwn3);
											Block bl6 = p.getWorld().getBlockAt(dwn4);
											Block bl7 = p.getWorld().getBlockAt(dwn5);
											Block bl8 = p.getWorld().getBlockAt(dwn6);
											bl1.setType(Material.AIR);
											bl2.setType(Material.AIR);
											bl3.setType(Material.AIR);
											bl4.setType(Material.AIR);
											bl5.setType(Material.AIR);
											bl6.setType(Material.AIR);
											bl7.setType(Material.AIR);
											bl8.setType(Material.AIR);
											// Gravity stays off until a landing shuttle is used in
											// onRightClick, and invulnerability lasts until the
											// boss spawns.
											p.setGravity(false);
											p.setInvulnerable(true);
											//This spawns a silverfish marker, which starts the debris field
											Silverfish e1 = (Silverfish) p.getWorld().spawnEntity(new Location(
													p.getWorld(), p.getLocation().getX() + 5, p.getLocation().getY(), p.getLocation().getZ()), EntityType.SILVERFISH);
											// Same marker settings as the rift endermites, plus
											// invulnerability, which the chained markers in
											// onDebrisTimer also get.
											e1.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 100000, 100));
											e1.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, 100000, 100));
											e1.setSilent(true);
											e1.setAI(false);
											e1.setGravity(false);
											e1.setInvulnerable(true);
										} }.runTaskLater(link, 120L);
									}
								}
							}
						}
					}
				}
			}
		}
	}
	/**
	 * Starts a repeating rift cycle. 6000 ticks (5 min) after a call, each online player at y 245
	 * or below is warned. 2400 ticks (2 min) later a rift endermite appears where that player
	 * stood, and 8400 ticks after the call newRift runs again. Each call schedules exactly one
	 * successor, so two calls run two overlapping cycles.
	 */
	public static void newRift() {
		new BukkitRunnable() {
			public void run() {
				for(final Player p : Bukkit.getServer().getOnlinePlayers()) {
					// Players above 245, such as those launched to y 250, get neither the warning
					// nor a rift.
					if(p.getLocation().getY() <= 245) {
						// Captured at warning time, so moving away afterwards does not move the
						// rift.
						final Location ploc = p.getLocation();
						p.sendMessage(ChatColor.RED + "An ominous rumbling noise is emitted from the ground. It would be unwise to stay here much longer");
						//Wait 2 minutes (120 seconds)
						//to give players time to leave
						new BukkitRunnable() {
							@Override
							public void run() {
								// This is a CUSTOM spawn, so onRiftTimer carves a column from 101
								// blocks below this point up to 1 block below it.
								Endermite e1 = (Endermite) p.getWorld().spawnEntity(ploc, EntityType.ENDERMITE);
								e1.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 100000, 100));
								e1.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, 100000, 100));
								e1.setSilent(true);
								e1.setAI(false);
								e1.setGravity(false);
								p.sendMessage(ChatColor.RED + "[WARNING] A new rip has opended at: " + ChatColor.YELLOW + ploc.getX() + " " + ploc.getY() + " " + ploc.getZ());
							}
						}.runTaskLater(link, 2400L); //wait 2 minutes, then make a rift
					}
				}
			}
		}.runTaskLater(link, 6000L);//Wait 5 minutes (300 seconds)
		// Since 6000 + 2400 = 8400, each cycle's rifts come in the same tick as the next call.
		new BukkitRunnable() {
			public void run() {
				newRift();
			}
		}.runTaskLater(link, 8400L);
		//the method reschedules itself every 7 minutes
	}
	/**
	 * Unique id of the most recent boss, set when onRightClick spawns it and checked by mobDeath;
	 * it stays null before the first boss, and a second boss overwrites it, so only the latest one
	 * starts the victory sequence.
	 */
	static UUID bossUUID = null;
	/**
	 * Handles right-clicks in air with four custom items. A single bone block becomes an iron
	 * block, the Booster throws the player forward, the landing shuttle starts the boss sequence,
	 * and the Portable Black hole opens the resource menu. ItemStack.equals compares amount as
	 * well as type and meta, so a main-hand stack holding more than one item matches none of the
	 * templates.
	 */
	@EventHandler
	public void onRightClick(PlayerInteractEvent e) {
		if(e.getAction() == Action.RIGHT_CLICK_AIR) {
			ItemStack pcon = new ItemStack(Material.IRON_INGOT);
			ItemMeta pconm = pcon.getItemMeta();
			pconm.addEnchant(Enchantment.DURABILITY, 10000, true);
			pconm.setDisplayName(ChatColor.AQUA + "Booster");
			pconm.setLore(Arrays.asList(ChatColor.WHITE + "Right-Click to boost", ChatColor.RED + "Warning:", ChatColor.RED + "Make sure you are in a clear location"));
			pcon.setItemMeta(pconm);
			ItemStack lp = new ItemStack(Material.NETHER_BRICK_ITEM);
			ItemMeta lpm = lp.getItemMeta();
			lpm.addEnchant(Enchantment.DURABILITY, 10000, true);
			lpm.setDisplayName(ChatColor.AQUA + "Landing shuttle with Inter-dimensional rift");
			lpm.setLore(Arrays.asList(ChatColor.WHITE + "Right-Click to return to earth", ChatColor.RED + "Warning:", ChatColor.RED + "This will also spawn the boss and theres no going back."));
			lp.setItemMeta(lpm);
			Player p = e.getPlayer();
			ItemStack bb1 = new ItemStack(Material.BONE_BLOCK);
			// Built the same way as in onRiftKill, so a black hole dropped there compares equal to
			// this template.
			ItemStack ph = new ItemStack(Material.EYE_OF_ENDER);//Portable Black hole
			ItemMeta phm = ph.getItemMeta();
			phm.setDisplayName(ChatColor.DARK_BLUE + "Portable Black hole");
			phm.setLore(Arrays.asList(ChatColor.RED + "This black hole was", ChatColor.RED + "forged in the plane of ender.", ChatColor.RED + "Right-click to select a recourse of your choice."));
			ph.addUnsafeEnchantment(Enchantment.DURABILITY, 100);
			ph.setItemMeta(phm);
			// Matches only a plain bone block with no meta and an amount of 1.
			if(p.getInventory().getItemInMainHand().equals(bb1)) {
				ItemStack bb = new ItemStack(Material.BONE_BLOCK, 1);//consume the item
				// removeItem takes just the one bone block.
				p.getInventory().removeItem(bb);
				p.getInventory().addItem(new ItemStack(Material.IRON_BLOCK));
			}
			else {
				if(p.getInventory().getItemInMainHand().equals(pcon)) {
					// normalize and multiply change the vector in place and return it, so Speed is
					// the look direction at length 2, and it replaces the player's velocity.
					Vector Direction = p.getEyeLocation().getDirection();
			            Vector NormalDir = Direction.normalize(); 
			            Vector Speed = NormalDir.multiply(2);
		                p.setVelocity(Speed);
				}
				else {
					if(p.getInventory().getItemInMainHand().equals(lp)) {
						// This takes the landing shuttle alone, not the plain nether bricks.
						p.getInventory().removeItem(lp);
						// Turns gravity back on after the rocket turned it off, then moves the
						// player 10 blocks down.
						p.setGravity(true);
						p.teleport(new Location(p.getWorld(), p.getLocation().getX(), p.getLocation().getY() - 10, p.getLocation().getZ()));
						Byte blockData = 0;
						// The obsidian falls from the player's new position, pushed down at one
						// block per tick.
						FallingBlock fb = p.getWorld().spawnFallingBlock(p.getLocation(), Material.OBSIDIAN, blockData);
						fb.setVelocity(new Vector(0, -1, 0));
						// Each task schedules the next from inside its run: the message comes
						// after 140 ticks, the first title 80 later, the next two titles 100
						// apart, and the boss 100 after the last, so the boss appears 520 ticks
						// (26 s) after the click.
						new BukkitRunnable() {
							public void run() {
								p.sendMessage(ChatColor.RED + "Inter-Dimensional portal open, please " + ChatColor.MAGIC + "!REMEMBER THAT THE BOSS WILL SPAWN!");
								new BukkitRunnable() {	
									public void run () {
										p.getWorld().playEffect(p.getLocation(), Effect.DRAGON_BREATH, 0);
										p.getWorld().strikeLightning(p.getLocation());
										p.sendTitle(ChatColor.RED + "I AM THE", ChatColor.BLUE + "ETHEREAL FLAME");
										new BukkitRunnable() {
											public void run() {
												p.resetTitle();
												p.sendTitle(ChatColor.RED + "I HAVE BEEN CONSUMING", ChatColor.RED + "YOUR WORLD");
												p.getWorld().playEffect(p.getLocation(), Effect.DRAGON_BREATH, 0);
												p.getWorld().strikeLightning(p.getLocation());
												new BukkitRunnable() {
													public void run() {
														p.resetTitle();
														p.sendTitle(ChatColor.RED + "AND NOW ", ChatColor.RED + "I SHALL CONSUME YOU!");
														p.getWorld().playEffect(p.getLocation(), Effect.DRAGON_BREATH, 0);
														p.getWorld().strikeLightning(p.getLocation());
														new BukkitRunnable () {
															public void run() {
																p.resetTitle();
																// Ends the invulnerability the rocket gave the
																// player.
																p.setInvulnerable(false);
																World w = p.getWorld();
																Location bossloc = p.getLocation();
																Enderman boss = (Enderman) w.spawnEntity(bossloc, EntityType.ENDERMAN);
																boss.setCustomName(ChatColor.RED + "The Ethereal Flame");
																boss.setCustomNameVisible(true);
																boss.addPotionEffect(new PotionEffect(PotionEffectType.INCREASE_DAMAGE, 1000000, 2));
																boss.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, 1000000, 1));
																boss.addPotionEffect(new PotionEffect(PotionEffectType.DAMAGE_RESISTANCE, 1000000, 1));
																boss.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 1000000, 3));
																boss.addPotionEffect(new PotionEffect(PotionEffectType.JUMP, 1000000, 3));
																boss.addPotionEffect(new PotionEffect(PotionEffectType.HEALTH_BOOST, 1000000, 100));
																boss.addPotionEffect(new PotionEffect(PotionEffectType.FIRE_RESISTANCE, 1000000, 100));
																// The health boost raises the maximum, and the
																// health is set to that maximum afterwards, so the
																// boss starts with full raised health.
																boss.setHealth(boss.getMaxHealth());
																bossUUID = boss.getUniqueId();
																w.setTime(18000); //Make it night time
																// This task runs on the server thread every 2 ticks
																// (100 ms) until it sees the boss dead.
																new BukkitRunnable() {
																	@Override
																	public void run() {
																		// An exception in one run is printed and the timer
																		// keeps running, so a single failure does not end
																		// the boss loop.
																		try {
																			w.playEffect(boss.getLocation(), Effect.DRAGON_BREATH, 0);
																			// Every living entity within 2 blocks on each axis,
																			// the player included, takes 1 damage per run, which
																			// is 10 damage a second. Each becomes the target in
																			// turn, so the last one in the list stays targeted.
																			for(Entity en : boss.getNearbyEntities(2.0D, 2.0D, 2.0D)) {
																				if(!(en instanceof LivingEntity)) {
																					continue;
																				}
																				((LivingEntity) en).damage(1);
																				boss.setTarget((LivingEntity) en);
																			}
																			// A boss that sinks to y 5 or lower is brought back
																			// to the shuttle player's current position.
																			if(boss.getLocation().getY() <= 5) {
																				boss.teleport(p);
																			}
																			// The death check comes after the damage step, and
																			// cancel stops all further runs of this timer.
																			if(boss.isDead()) {
																				cancel(); //stop the timer once the boss is dead
																			}
																		}
																		catch(Exception exc) {
																			exc.printStackTrace();
																		}
																	}
																}.runTaskTimer(link, 0L, 2L); //runs every 2 ticks (100 milliseconds)
															}
														}.runTaskLater(link, 100L);
													}
												}.runTaskLater(link, 100L);
											}
										}.runTaskLater(link, 100L);
									}
								}.runTaskLater(link, 80L);
							}
						}.runTaskLater(link, 140L);
					}
					else {
						if(p.getInventory().getItemInMainHand().equals(ph)) {
							menu(p);
						}
					}
				}
			}
		}
	}
	/**
	 * Runs when the boss whose id is in bossUUID dies to a player. Effects play at the death spot
	 * every 18 ticks, and at tick 108 the killer gets a title and sword, every online player is
	 * told, and the console runs reload.
	 */
	@EventHandler
	public void mobDeath(EntityDeathEvent e) { //WOOOOO CONGRATULATIONS, YOU DEFEATED A BOSS
		Entity b = e.getEntity();
		// bossUUID is null until a boss has been spawned.
		if(b.getUniqueId().equals(bossUUID)) {
			Player p = e.getEntity().getKiller();
			// A boss death without a player killer returns here, so no effects, rewards or reload
			// follow.
			if(p == null) {
				return;
			}
			org.bukkit.World w = p.getWorld();
			p.sendMessage(ChatColor.RED + "Congratulations, you have defeated the Ethereal Flame!! All active Rips will close, but the damage will remain");
			w.playEffect(b.getLocation(), Effect.END_GATEWAY_SPAWN, 10);
			w.strikeLightning(b.getLocation());
			// Each later step runs 18 ticks (900 ms) after the one before, so the effects come about
			// a second apart and the whole sequence takes about 5.4 s.
			new BukkitRunnable() { public void run() {
				w.playEffect(b.getLocation(), Effect.VOID_FOG, 10);
			} }.runTaskLater(link, 18L);
			new BukkitRunnable() { public void run() {
				w.playEffect(b.getLocation(), Effect.MOBSPAWNER_FLAMES, 10);
			} }.runTaskLater(link, 36L);
			new BukkitRunnable() { public void run() {
				w.playEffect(b.getLocation(), Effect.EXPLOSION, 10);
				w.strikeLightning(b.getLocation());
			} }.runTaskLater(link, 54L);
			new BukkitRunnable() { public void run() {
				w.playEffect(b.getLocation(), Effect.EXPLOSION_LARGE, 10);
				w.strikeLightning(b.getLocation());
			} }.runTaskLater(link, 72L);
			new BukkitRunnable() { public void run() {
				w.playEffect(b.getLocation(), Effect.EXPLOSION_HUGE, 10);
				// An explosion of power 0 gives the blast effect without the block damage of a
				// real explosion.
				w.createExplosion(b.getLocation(), 0);
			} }.runTaskLater(link, 90L);
			new BukkitRunnable() { public void run() {
				w.playEffect(b.getLocation(), Effect.FLAME, 10);
				w.playEffect(b.getLocation(), Effect.EXPLOSION_HUGE, 10);
				w.createExplosion(b.getLocation(), 0);
				w.createExplosion(b.getLocation(), 0);
				w.createExplosion(b.getLocation(), 0);
				p.setDisplayName(ChatColor.RED + "[Boss Crusher] " + ChatColor.WHITE + p.getName());
				ItemStack sword = new ItemStack(Material.DIAMOND_SWORD);
				sword.addUnsafeEnchantment(Enchantment.DAMAGE_ALL, 100);
				// The meta is read after the enchantment is added, so it carries the enchantment
				// and setItemMeta keeps it.
				ItemMeta swordmeta = sword.getItemMeta();
				swordmeta.setDisplayName(ChatColor.RED + "" + ChatColor.MAGIC + "!!aa " + ChatColor.RESET + ChatColor.DARK_RED + " Quori Forged Blade " + ChatColor.RED + "" + ChatColor.MAGIC + " aa!!");
				swordmeta.setLore(Arrays.asList(ChatColor.RED + "Quori Forged Blade", ChatColor.RED + "Forged in the plane of ender", ChatColor.RED + "This is the ultimate blade"));
				sword.setItemMeta(swordmeta);
				p.sendMessage(ChatColor.RED + "Rewards given: Quori Forged Blade, custom name tag.");
				p.getInventory().addItem(sword);
				for(Player po : link.getServer().getOnlinePlayers()) {
					po.sendMessage(ChatColor.RED + p.getName() + " Has defeated the Ethereal Flame!! The game is now over!");
				}
				// Sent as the console sender, so it runs with console rights after every reward
				// and message above.
				link.getServer().dispatchCommand(Bukkit.getConsoleSender(), "reload"); //attempt to reload
			} }.runTaskLater(link, 108L);
		}
	}
	/**
	 * Any endermite killed by a player, not only rift markers, drops one Portable Black hole into
	 * the killer's inventory; deaths without a player killer give nothing.
	 */
	@EventHandler
	public void onRiftKill(EntityDeathEvent e) { //if a rift gets killed
		Player p = e.getEntity().getKiller();
		if(p != null && e.getEntityType() == EntityType.ENDERMITE) {
			// Built the same way as the template in onRightClick, so this item opens the resource
			// menu there.
			ItemStack ph = new ItemStack(Material.EYE_OF_ENDER);//Portable Black hole
			ItemMeta phm = ph.getItemMeta();
			phm.setDisplayName(ChatColor.DARK_BLUE + "Portable Black hole");
			phm.setLore(Arrays.asList(ChatColor.RED + "This black hole was", ChatColor.RED + "forged in the plane of ender.", ChatColor.RED + "Right-click to select a recourse of your choice."));
			ph.addUnsafeEnchantment(Enchantment.DURABILITY, 100);
			ph.setItemMeta(phm);
			p.getInventory().addItem(ph);
		}
	}
	/**
	 * Opens a 9-slot chooser with one resource in each of slots 0 to 8. A matching click gives one
	 * of that resource and removes the stack in the main hand, which is the black hole when opened
	 * from onRightClick. The method is static so it needs only the static link.
	 */
	public static void menu(Player p) {
		//let player select one free resource
		IconMenu menu = new IconMenu("Select a free recourse", 9, new IconMenu.OptionClickEventHandler() {
			public void onOptionClick(IconMenu.OptionClickEvent event) {
				Player player = event.getPlayer();
				if(event.getName() == "Emerald") {
					player.sendMessage("Done!");
					player.getInventory().addItem(new ItemStack(Material.EMERALD, 1));
					// This takes just the black hole in hand, the one that opened this menu.
					player.getInventory().removeItem(player.getInventory().getItemInMainHand());
					event.setWillClose(true);
					event.setWillDestroy(true);
				}
				if(event.getName() == "Diamond") {
					player.sendMessage("Done!");
					player.getInventory().addItem(new ItemStack(Material.DIAMOND, 1));
					player.getInventory().removeItem(player.getInventory().getItemInMainHand());
					event.setWillClose(true);
					event.setWillDestroy(true);
				}
				if(event.getName() == "Coal") {
					player.sendMessage("Done!");
					player.getInventory().addItem(new ItemStack(Material.COAL, 1));
					player.getInventory().removeItem(player.getInventory().getItemInMainHand());
					event.setWillClose(true);
					event.setWillDestroy(true);
				}
				if(event.getName() == "Iron") {
					player.sendMessage("Done!");
					player.getInventory().addItem(new ItemStack(Material.IRON_INGOT, 1));
					player.getInventory().removeItem(player.getInventory().getItemInMainHand());
					event.setWillClose(true);
					event.setWillDestroy(true);
				}
				if(event.getName() == "Enderpearl") {
					player.sendMessage("Done!");
					player.getInventory().addItem(new ItemStack(Material.ENDER_PEARL, 1));
					player.getInventory().removeItem(player.getInventory().getItemInMainHand());
					event.setWillClose(true);
					event.setWillDestroy(true);
				}
				if(event.getName() == "Wood") {
					player.sendMessage("Done!");
					player.getInventory().addItem(new ItemStack(Material.LOG, 1));
					player.getInventory().removeItem(player.getInventory().getItemInMainHand());
					event.setWillClose(true);
					event.setWillDestroy(true);
				}
				if(event.getName() == "Blaze powder") {
					player.sendMessage("Done!");
					player.getInventory().addItem(new ItemStack(Material.BLAZE_POWDER, 1));
					player.getInventory().removeItem(player.getInventory().getItemInMainHand());
					event.setWillClose(true);
					event.setWillDestroy(true);
				}
				if(event.getName() == "Flint") {
					player.sendMessage("Done!");
					player.getInventory().addItem(new ItemStack(Material.FLINT, 1));
					player.getInventory().removeItem(player.getInventory().getItemInMainHand());
					event.setWillClose(true);
					event.setWillDestroy(true);
				}
				if(event.getName() == "Obsidian") {
					player.sendMessage("Done!");
					player.getInventory().addItem(new ItemStack(Material.OBSIDIAN, 1));
					player.getInventory().removeItem(player.getInventory().getItemInMainHand());
					event.setWillClose(true);
					event.setWillDestroy(true);
				}
				// Every click, matching a branch or not, ends with both flags set, so a click on
				// no option is handled like one that does, apart from the reward.
				event.setWillClose(true);
				event.setWillDestroy(true);
			}
		}, link)
		.setOption(0, new ItemStack(Material.EMERALD, 1), "Emerald", "")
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
	/**
	 * Opens a 9-slot menu with four Epic Moment options in slots 2 to 5. Choosing one gives the
	 * matching one-use item and removes the main-hand stack, the Key to Power when called from
	 * eMclick.
	 */
	public void eMChoose(Player p) {
		IconMenu menu = new IconMenu("Select a Epic Moment", 9, new IconMenu.OptionClickEventHandler() {
			public void onOptionClick(IconMenu.OptionClickEvent event) {
				Player player = event.getPlayer();
				if(event.getName() == "Epic Moment: Heal") {
					// Built exactly like template h in eMclick, so this item later triggers the
					// heal there; the other three options mirror i, b and r the same way.
					ItemStack h = new ItemStack(Material.EMERALD);
					h.addUnsafeEnchantment(Enchantment.LUCK, 100);
					ItemMeta hm = h.getItemMeta();
					hm.setDisplayName(ChatColor.WHITE + "Epic Moment: Heal");
					hm.setLore(Arrays.asList(ChatColor.WHITE + "Right-Click to activate this Epic moment", ChatColor.RED + "Warning:", ChatColor.RED + "Epic moments can be used once."));
					h.setItemMeta(hm);
					player.getInventory().addItem(h);
					// Choosing a moment takes the Key to Power in hand, not other compasses.
					player.getInventory().removeItem(player.getInventory().getItemInMainHand());
					event.setWillClose(true);
					event.setWillDestroy(true);
				}
				if(event.getName() == "Epic Moment: Invulnerability") {
					ItemStack i = new ItemStack(Material.DIAMOND);
					i.addUnsafeEnchantment(Enchantment.LUCK, 100);
					ItemMeta im = i.getItemMeta();
					im.setDisplayName(ChatColor.AQUA + "Epic Moment: Invulnerability");
					im.setLore(Arrays.asList(ChatColor.WHITE + "Right-Click to activate this Epic moment", ChatColor.RED + "Warning:", ChatColor.RED + "Epic moments can be used once."));
					i.setItemMeta(im);
					player.getInventory().addItem(i);
					player.getInventory().removeItem(player.getInventory().getItemInMainHand());
					event.setWillClose(true);
					event.setWillDestroy(true);
				}
				if(event.getName() == "Epic Moment: Blast") {
					ItemStack b = new ItemStack(Material.COAL);
					b.addUnsafeEnchantment(Enchantment.LUCK, 100);
					ItemMeta bm = b.getItemMeta();
					bm.setDisplayName(ChatColor.LIGHT_PURPLE + "Epic Moment: Blast");
					bm.setLore(Arrays.asList(ChatColor.WHITE + "Right-Click to activate this Epic moment", ChatColor.RED + "Warning:", ChatColor.RED + "Epic moments can be used once."));
					b.setItemMeta(bm);
					player.getInventory().addItem(b);
					player.getInventory().removeItem(player.getInventory().getItemInMainHand());
					event.setWillClose(true);
					event.setWillDestroy(true);
				}
				if(event.getName() == "Epic Moment: Rejuvenate") {
					ItemStack r = new ItemStack(Material.IRON_INGOT);
					r.addUnsafeEnchantment(Enchantment.LUCK, 100);
					ItemMeta rm = r.getItemMeta();
					rm.setDisplayName(ChatColor.GREEN + "Epic Moment: Rejuvenate");
					rm.setLore(Arrays.asList(ChatColor.WHITE + "Right-Click to activate this Epic moment", ChatColor.RED + "Warning:", ChatColor.RED + "Epic moments can be used once."));
					r.setItemMeta(rm);
					player.getInventory().addItem(r);
					player.getInventory().removeItem(player.getInventory().getItemInMainHand());
					event.setWillClose(true);
					event.setWillDestroy(true);
				}
				event.setWillClose(true);
				event.setWillDestroy(true);
			}
		}, link)
		.setOption(2, new ItemStack(Material.EMERALD, 1), "Epic Moment: Heal", "Divine: Heal yourself to full health")
		.setOption(3, new ItemStack(Material.DIAMOND, 1), "Epic Moment: Invulnerability", "Martial: Compleate invulnerability for 5 seconds")
		.setOption(4, new ItemStack(Material.COAL, 1), "Epic Moment: Blast", "Arcane: Create a powerful arcane explosion")
		.setOption(5, new ItemStack(Material.IRON_INGOT, 1), "Epic Moment: Rejuvenate", "Primal: You recive absorbtion and regeneration");
		
		menu.open(p);
	}
	/**
	 * Handles right-clicks in air or on a block. The Key to Power opens eMChoose, and each Epic
	 * Moment item applies its effect, then one matching item is removed. It also runs for air
	 * clicks alongside onRightClick, but every template here differs in type or meta from those
	 * there, so a click triggers at most one of them.
	 */
	@EventHandler
	public void eMclick(PlayerInteractEvent e) {
		if(e.getAction() == Action.RIGHT_CLICK_AIR || e.getAction() == Action.RIGHT_CLICK_BLOCK) {
			ItemStack point = new ItemStack(Material.COMPASS);
			ItemMeta pointM = point.getItemMeta();
			// The enchantment goes on pointM, as in the recipe, since setItemMeta replaces the
			// stack's meta with it.
			pointM.addEnchant(Enchantment.LUCK, 100, true);
			pointM.setDisplayName(ChatColor.AQUA + "Key to Power");
			pointM.setLore(Arrays.asList(ChatColor.WHITE + "Right-Click to choose an Epic moment", ChatColor.RED + "Warning:", ChatColor.RED + "Epic moments can be used once, this item will be conumed on use."));
			point.setItemMeta(pointM);
			ItemStack h = new ItemStack(Material.EMERALD);
			h.addUnsafeEnchantment(Enchantment.LUCK, 100);
			ItemMeta hm = h.getItemMeta();
			hm.setDisplayName(ChatColor.WHITE + "Epic Moment: Heal");
			hm.setLore(Arrays.asList(ChatColor.WHITE + "Right-Click to activate this Epic moment", ChatColor.RED + "Warning:", ChatColor.RED + "Epic moments can be used once."));
			h.setItemMeta(hm);
			ItemStack i = new ItemStack(Material.DIAMOND);
			i.addUnsafeEnchantment(Enchantment.LUCK, 100);
			ItemMeta im = i.getItemMeta();
			im.setDisplayName(ChatColor.AQUA + "Epic Moment: Invulnerability");
			im.setLore(Arrays.asList(ChatColor.WHITE + "Right-Click to activate this Epic moment", ChatColor.RED + "Warning:", ChatColor.RED + "Epic moments can be used once."));
			i.setItemMeta(im);
			ItemStack b = new ItemStack(Material.COAL);
			b.addUnsafeEnchantment(Enchantment.LUCK, 100);
			ItemMeta bm = b.getItemMeta();
			bm.setDisplayName(ChatColor.LIGHT_PURPLE + "Epic Moment: Blast");
			bm.setLore(Arrays.asList(ChatColor.WHITE + "Right-Click to activate this Epic moment", ChatColor.RED + "Warning:", ChatColor.RED + "Epic moments can be used once."));
			b.setItemMeta(bm);
			ItemStack r = new ItemStack(Material.IRON_INGOT);
			r.addUnsafeEnchantment(Enchantment.LUCK, 100);
			ItemMeta rm = r.getItemMeta();
			rm.setDisplayName(ChatColor.GREEN + "Epic Moment: Rejuvenate");
			rm.setLore(Arrays.asList(ChatColor.WHITE + "Right-Click to activate this Epic moment", ChatColor.RED + "Warning:", ChatColor.RED + "Epic moments can be used once."));
			r.setItemMeta(rm);
			Player p = e.getPlayer();
			if(p.getInventory().getItemInMainHand().equals(point)) {
				eMChoose(p);
			}
			else {
				if(p.getInventory().getItemInMainHand().equals(h)) {
					// Instant health applies once whatever the 10-tick duration; amplifier 100
					// heals far beyond normal maximum health.
					p.addPotionEffect(new PotionEffect(PotionEffectType.HEAL, 10, 100));
					p.getWorld().playEffect(p.getLocation(), Effect.FIREWORK_SHOOT, 0);
					p.getInventory().removeItem(h);
				}
				else {
					if(p.getInventory().getItemInMainHand().equals(i)) {
						// Resistance lasts 200 ticks (10 s); at amplifier 4 or above it already
						// cancels all damage that resistance reduces.
						p.addPotionEffect(new PotionEffect(PotionEffectType.DAMAGE_RESISTANCE, 200, 100));
						p.getWorld().playEffect(p.getLocation(), Effect.CRIT, 0);
						p.getWorld().playSound(p.getLocation(), Sound.ENTITY_PLAYER_ATTACK_CRIT, 2, 1);
						p.getInventory().removeItem(i);
					}
					else {
						if(p.getInventory().getItemInMainHand().equals(b)) {
							p.getWorld().playEffect(p.getLocation(), Effect.DRAGON_BREATH, 0);
							// The box reaches 5 blocks on each axis, and each living entity in it
							// takes 25 damage; the player is not in their own nearby list.
							for(Entity en : p.getNearbyEntities(5.0D, 5.0D, 5.0D)) {
								if(en instanceof LivingEntity) {
									((LivingEntity) en).damage(25);
								}
							}
							p.getInventory().removeItem(b);
						}
						else {
							if(p.getInventory().getItemInMainHand().equals(r)) {
								// Absorption lasts 10000 ticks (500 s) and regeneration 100 ticks
								// (5 s), both at amplifier 5.
								p.addPotionEffect(new PotionEffect(PotionEffectType.ABSORPTION, 10000, 5));
								p.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, 100, 5));
								p.getWorld().playEffect(p.getLocation(), Effect.SLIME, 0);
								p.getWorld().playSound(p.getLocation(), Sound.ENTITY_SLIME_SQUISH, 2, 1);
								p.getInventory().removeItem(r);
							}
						}
					}
				}
			}
		}
	}
}

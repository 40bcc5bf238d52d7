/*
 * Base of both test classes. Before each test it builds a new Server, which also becomes Bukkit's
 * server, and loads the plug-in whose plugin.yml the concrete test class's loader finds. Its
 * helpers then act as Steve and read results back from the world, his inventory and the server's
 * output lines. Its own @Test methods run in every subclass, so each subclass's plug-in must pass
 * them.
 */
package me.daldarel.rr;

import static org.bukkit.Material.*;
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Enderman;
import org.bukkit.entity.Endermite;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.Player;
import org.bukkit.entity.Silverfish;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;
import org.bukkit.inventory.ItemStack;
import org.junit.Before;
import org.junit.Test;

import net.md_5.bungee.api.ChatColor;

/**
 * Starts the stand-in server with this part's plug-in, loaded from the test class path as the
 * server loads it from its jar, and acts as Steve. Its tests are the jobs that both parts share.
 */
public abstract class PluginTest {
	static final String NO_PERMISSION = "Error: You do not have the required permissions for this command";

	Server server;
	World world;
	Player steve;

	@Before
	public void start() throws Exception {
		server = new Server();
		world = server.world;
		steve = server.steve;
		// getClass() is the concrete subclass, and getResource on its loader returns the first
		// plugin.yml on that class path.
		server.load(getClass().getClassLoader());
	}

	/**
	 * output.contains compares whole lines, so this matches only a line exactly equal to the
	 * prefixed message, never part of a longer one.
	 */
	boolean said(String message) {
		return server.output.contains("[Steve] " + message);
	}

	long count(String message) {
		return server.output.stream().filter(("[Steve] " + message)::equals).count();
	}

	void give(Material type, int amount) {
		steve.getInventory().addItem(new ItemStack(type, amount));
	}

	/**
	 * Gives every ingredient first, one each, so the recipe can be checked in isolation; a
	 * "Missing" or "No such recipe" answer from server.craft fails the assertion.
	 */
	void craft(Material... grid) {
		for (Material ingredient : grid) {
			give(ingredient, 1);
		}
		assertTrue(server.craft(steve, grid).startsWith("Crafted"));
	}

	/**
	 * Selects the first of slots 0 to 35 that holds the type, and fails the test when none does.
	 */
	void hold(Material type) {
		for (int slot = 0; slot < 36; slot++) {
			if (steve.getInventory().getItem(slot) != null && steve.getInventory().getItem(slot).getType() == type) {
				steve.getInventory().setHeldItemSlot(slot);
				return;
			}
		}
		fail("No " + type);
	}

	void rightClick() {
		server.click(steve, Action.RIGHT_CLICK_AIR);
	}

	void tp(double x, double y, double z) {
		steve.teleport(new Location(world, x, y, z));
	}

	/**
	 * Lists slots 0 to 35 in order with colour codes stripped from names; an empty inventory gives
	 * "", which tests use to show that items were used up.
	 */
	String inventory() {
		List<String> items = new ArrayList<>();
		for (int slot = 0; slot < 36; slot++) {
			ItemStack item = steve.getInventory().getItem(slot);
			if (item != null) {
				String name = item.getItemMeta().getDisplayName();
				items.add(item.getType() + " x" + item.getAmount() + (name == null ? "" : " " + ChatColor.stripColor(name)));
			}
		}
		return String.join(", ", items);
	}

	<T extends Entity> List<T> all(Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Entity entity : world.getEntities()) {
			if (type.isInstance(entity)) {
				found.add(type.cast(entity));
			}
		}
		return found;
	}

	/**
	 * Returns null while no enderman carries the name, which tests use to show that the boss has
	 * not appeared yet.
	 */
	Enderman named(String name) {
		for (Enderman enderman : all(Enderman.class)) {
			if (enderman.getCustomName() != null && ChatColor.stripColor(enderman.getCustomName()).equals(name)) {
				return enderman;
			}
		}
		return null;
	}

	/** Crafts the Landing shuttle and uses it in orbit, with plain nether bricks beside it. */
	void land() {
		craft(REDSTONE, IRON_FENCE, REDSTONE, IRON_BLOCK, GLASS, IRON_BLOCK, IRON_FENCE, COAL_BLOCK, IRON_FENCE);
		// The shuttle is held before the three plain bricks are given, so hold's first match is
		// the crafted shuttle's slot.
		hold(NETHER_BRICK_ITEM);
		give(NETHER_BRICK_ITEM, 3);
		// y 250 is the orbit height that the rocket reaches.
		tp(0.5, 250, 0.5);
		rightClick();
	}

	/** Picks the Epic Moment in this slot of the Key to Power's menu, then uses it. */
	void useMoment(int slot, Material item) {
		craft(DIAMOND, ENDER_PEARL, DIAMOND, ENDER_PEARL, IRON_INGOT, ENDER_PEARL, DIAMOND, ENDER_PEARL, DIAMOND);
		hold(COMPASS);
		// A block click opens the menu; the rest of the method then requires the pick to close it
		// and use up the compass.
		server.click(steve, Action.RIGHT_CLICK_BLOCK);
		assertEquals("Select a Epic Moment", steve.getOpenInventory().getTitle());
		server.pick(steve, slot);
		assertNull(steve.getOpenInventory());
		assertFalse(inventory().contains("COMPASS"));
		hold(item);
		rightClick();
		// Both the crafted Key and the moment's item must be used up.
		assertEquals("", inventory());
	}

	/** Places the blocks from y 64 up at (x, z), the last one an end rod. */
	void rocket(int x, Material... column) {
		for (int i = 0; i < column.length; i++) {
			server.place(steve, column[i], x, 64 + i, x);
		}
	}

	@Test
	public void aRocketOnTheRightColumnLaunchesThePlayerAndNoOtherColumnDoes() {
		// Seven blocks with only four iron, one short of the eight-block column at 10, so no
		// takeoff.
		rocket(20, COAL_BLOCK, IRON_BLOCK, IRON_BLOCK, IRON_BLOCK, IRON_BLOCK, DIAMOND_BLOCK, END_ROD);
		assertFalse(said("Rocket Complete. Takeoff initiated"));
		rocket(10, COAL_BLOCK, IRON_BLOCK, IRON_BLOCK, IRON_BLOCK, IRON_BLOCK, IRON_BLOCK, DIAMOND_BLOCK, END_ROD);
		assertTrue(said("Rocket Complete. Takeoff initiated"));
		// The launch waits on the server's ticks, not by holding up the server.
		server.advance(99);
		assertFalse(said("We have lift off...."));
		server.advance(1);
		assertTrue(said("We have lift off...."));
		// Lift-off follows 100 ticks after completion and puts Steve at y 250 above the rocket.
		assertEquals("10.00 250.00 10.00", steve.getLocation().toString());
		server.advance(19);
		// The scavenge report comes 20 ticks after lift-off.
		assertFalse(said("Scavenged from ship: 5 iron body plates, 1 diamond heat sink, oxygen bubble active"));
		server.advance(1);
		assertTrue(said("Scavenged from ship: 5 iron body plates, 1 diamond heat sink, oxygen bubble active"));
		assertEquals(IRON_BLOCK, world.getBlockAt(10, 249, 10).getType());
		// All eight rocket blocks, y 64 to 71, must be gone, while the wrong rocket at 20 stays.
		for (int y = 64; y <= 71; y++) {
			assertEquals(AIR, world.getBlockAt(10, y, 10).getType());
		}
		assertEquals(END_ROD, world.getBlockAt(20, 70, 20).getType());
		assertEquals("IRON_BLOCK x5, DIAMOND_BLOCK x1", inventory());
		assertFalse(steve.hasGravity());
		assertTrue(steve.isInvulnerable());
		Silverfish debris = all(Silverfish.class).get(0);
		// The debris silverfish is 5 blocks east of Steve, at x 15.
		assertEquals("15.00 250.00 10.00", debris.getLocation().toString());
		assertTrue(debris.isInvulnerable());
		assertTrue(EnumSet.of(BONE_BLOCK, EMERALD_BLOCK).contains(world.getBlockAt(15, 250, 10).getType()));
	}

	@Test
	public void aBoneBlockBecomesIronAndTheLandingShuttleBringsTheBoss() throws Exception {
		give(BONE_BLOCK, 1);
		// A block click does not convert the bone; the air click below does.
		server.click(steve, Action.RIGHT_CLICK_BLOCK);
		assertEquals("BONE_BLOCK x1", inventory());
		rightClick();
		assertEquals("IRON_BLOCK x1", inventory());
		give(BONE_BLOCK, 2);
		hold(BONE_BLOCK);
		// With slot 0 now iron, hold picks the stack of two in slot 1, which the click must leave
		// unchanged.
		rightClick();
		assertEquals("IRON_BLOCK x1, BONE_BLOCK x2", inventory());
		// Empties both slots so that later inventory checks see only what landing leaves.
		steve.getInventory().setItem(0, null);
		steve.getInventory().setItem(1, null);

		// Gravity is turned off first so that the check below shows landing turning it back on.
		steve.setGravity(false);
		land();
		assertEquals("NETHER_BRICK_ITEM x3", inventory());
		assertTrue(steve.hasGravity());
		// 250 - 10: landing moves Steve down to y 240.
		assertEquals(240, steve.getLocation().getY(), 0);
		assertEquals(OBSIDIAN, all(FallingBlock.class).get(0).getMaterial());
		// Ticks after landing: the portal message by 140, the title by 220, and the boss only at
		// 520.
		server.advance(140);
		assertTrue(said("Inter-Dimensional portal open, please !REMEMBER THAT THE BOSS WILL SPAWN!"));
		server.advance(80);
		assertTrue(said("(title) I AM THE / ETHEREAL FLAME"));
		server.advance(299);
		assertNull(named("The Ethereal Flame"));
		server.advance(1);
		Enderman boss = named("The Ethereal Flame");
		assertEquals(steve.getLocation().toString(), boss.getLocation().toString());
		assertEquals(18000, world.getTime());
		// The boss's loop runs on the server's ticks, every 2, and hurts what stands within 2 blocks.
		Thread.sleep(200);
		assertNull(boss.getTarget());
		server.advance(1);
		assertSame(steve, boss.getTarget());
		// One tick of the loop costs Steve one point of health.
		assertEquals(19, steve.getHealth(), 0);
		// A dropped item beside it does not stop the loop, which brings a boss below y 6 back.
		world.add(new Entity(EntityType.DROPPED_ITEM, new Location(world, 0.5, 3, 0.5)));
		boss.teleport(new Location(world, 0.5, 3, 0.5));
		// Two ticks, one loop pass, bring the boss back to Steve.
		server.advance(2);
		assertEquals(steve.getLocation().toString(), boss.getLocation().toString());
	}

	@Test
	public void killingTheBossRewardsThePlayerAndReloads() {
		land();
		// 520 ticks, as traced above, so the boss is present.
		server.advance(520);
		// A 40 damage hit with Steve as the attacker, unlike the sourceless damage in the next
		// test.
		server.attack(steve, named("The Ethereal Flame"), 40);
		assertTrue(said("Congratulations, you have defeated the Ethereal Flame!! All active Rips will close, but the damage will remain"));
		// The effects that follow are spread over the server's ticks; the rewards come 108 ticks on.
		server.advance(107);
		assertFalse(said("Rewards given: Quori Forged Blade, custom name tag."));
		server.advance(1);
		assertTrue(said("Rewards given: Quori Forged Blade, custom name tag."));
		assertTrue(said("Steve Has defeated the Ethereal Flame!! The game is now over!"));
		assertTrue(inventory().contains("DIAMOND_SWORD x1 !!aa  Quori Forged Blade  aa!!"));
		assertEquals("[Boss Crusher] Steve", ChatColor.stripColor(steve.getDisplayName()));
		// After a win the server reloads.
		assertTrue(server.output.contains("[Server] Reload complete."));
	}

	@Test
	public void theBossDyingWithNoPlayerAsKillerGivesNothingAndFailsNothing() {
		land();
		server.advance(520);
		// Damage with no attacker given, so no player is the killer.
		named("The Ethereal Flame").damage(40);
		server.advance(108);
		assertFalse(said("Rewards given: Quori Forged Blade, custom name tag."));
		assertEquals("NETHER_BRICK_ITEM x3", inventory());
		assertFalse(server.output.contains("[Server] Reload complete."));
		// Such a line would mean a listener threw while handling the event.
		assertFalse(server.output.stream().anyMatch(line -> line.startsWith("[Server] Could not pass event")));
	}

	@Test
	public void aNaturalEndermiteOrSilverfishOpensNoRiftAndLeavesNoDebris() {
		// world.add with NATURAL rather than spawnEntity, so these spawns are not treated as rift
		// spawns.
		world.add(new Endermite(new Location(world, 0.5, 64, 0.5)), SpawnReason.NATURAL);
		world.add(new Silverfish(new Location(world, 5.5, 100, 0.5)), SpawnReason.NATURAL);
		server.advance(200);
		// Stone at y 13 and air in the silverfish's block show that no column was carved and no
		// bone block placed; one of each mob after 200 ticks shows that no follow-up spawned.
		assertEquals(STONE, world.getBlockAt(0, 13, 0).getType());
		assertEquals(AIR, world.getBlockAt(5, 100, 0).getType());
		assertEquals(1, all(Endermite.class).size());
		assertEquals(1, all(Silverfish.class).size());
	}

	@Test
	public void aKilledEndermiteGivesABlackHoleWhoseOpenMenuGivesOneResource() {
		Endermite mite = (Endermite) world.spawnEntity(new Location(world, 3.5, 64, 0.5), EntityType.ENDERMITE);
		// An endermite killed without a player gives nothing.
		mite.damage(8);
		assertEquals("", inventory());
		mite = (Endermite) world.spawnEntity(new Location(world, 3.5, 64, 0.5), EntityType.ENDERMITE);
		server.attack(steve, mite, 8);
		assertEquals("EYE_OF_ENDER x1 Portable Black hole", inventory());
		give(EYE_OF_ENDER, 1);
		// Right-clicks twice before picking, so the checks below cover two clicks.
		rightClick();
		rightClick();
		assertEquals("Select a free recourse", steve.getOpenInventory().getTitle());
		// Slot 1 of this menu gives a DIAMOND.
		server.pick(steve, 1);
		assertTrue(said("Done!"));
		assertNull(steve.getOpenInventory());
		// Only the menu that is open answers, its icon stays in it, and only the black hole is used up.
		assertEquals("EYE_OF_ENDER x1, DIAMOND x1", inventory());
	}
}

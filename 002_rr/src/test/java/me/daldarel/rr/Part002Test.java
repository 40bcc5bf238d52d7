/*
 * Covers what Part002Test expects beyond PluginTest's shared tests: rift spawns moved down from y
 * 200, Ender Elementals, endermites at each player every 8400 ticks, debris that may leave an
 * emerald block, emerald block and enderman drops, the Blast and Entangle moments, and the rcheat
 * menu. Where an outcome is random, a loop repeats the trigger up to a cap until every expected
 * outcome has been seen, then compares the whole set, so an unlisted outcome also fails.
 */
package me.daldarel.rr;

import static org.bukkit.Material.*;
import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Enderman;
import org.bukkit.entity.Endermite;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Silverfish;
import org.bukkit.potion.PotionEffectType;
import org.junit.Test;

/** Part 002's own jobs; the jobs it shares with part 001 run from PluginTest against its listener. */
public class Part002Test extends PluginTest {
	/**
	 * Compares two-decimal strings, so an endermite counts only if it stands at Steve's spot to
	 * the nearest 0.01.
	 */
	long mitesAtSteve() {
		return all(Endermite.class).stream().filter(mite -> mite.getLocation().toString().equals(steve.getLocation().toString())).count();
	}

	@Test
	public void aRiftSpawnMovesDownFrom200AndSometimesSendsAnEnderElementalAtEachPlayer() {
		// 200 - 51 = 149, while 199 is kept.
		assertEquals(149, world.spawnEntity(new Location(world, 10.5, 200, 10.5), EntityType.ENDERMITE).getLocation().getY(), 0);
		assertEquals(199, world.spawnEntity(new Location(world, 10.5, 199, 10.5), EntityType.ENDERMITE).getLocation().getY(), 0);
		server.advance(10);
		// Each of the two spawns brings one more after 10 ticks: 2 + 2.
		assertEquals(4, all(Endermite.class).size());
		world.spawnEntity(new Location(world, -10.5, 64, -10.5), EntityType.ENDERMITE);
		// -13 lies inside the carved 5 by 5 around block -11, and -8 lies outside it.
		assertEquals(AIR, world.getBlockAt(-13, 13, -13).getType());
		assertEquals(STONE, world.getBlockAt(-8, 13, -11).getType());
		// Capped at 3000 spawns; if none brings an Ender Elemental, named returns null and the
		// next lines fail.
		for (int i = 0; i < 3000 && named("Ender Elemental") == null; i++) {
			world.spawnEntity(new Location(world, -10.5, 64, -10.5), EntityType.ENDERMITE);
		}
		Enderman elemental = named("Ender Elemental");
		assertSame(steve, elemental.getTarget());
		assertEquals(steve.getLocation().toString(), elemental.getLocation().toString());
	}

	@Test
	public void theRiftCycleSpawnsAnEndermiteAtEveryPlayerEvery8400Ticks() {
		steve.setOp(true);
		server.dispatchCommand(steve, "rstart");
		tp(30.5, 64, 30.5);
		server.advance(5999);
		assertEquals(0, mitesAtSteve());
		server.advance(1);
		// The first endermite comes at tick 6000, the second at 6000 + 8400 = 14400, and the count
		// holding at 1 in between shows that the first stays put.
		assertEquals(1, mitesAtSteve());
		server.advance(8399);
		assertEquals(1, mitesAtSteve());
		server.advance(1);
		assertEquals(2, mitesAtSteve());
	}

	@Test
	public void aDebrisSpawnLeavesBoneOrSometimesASupernovaAndBringsTheNextAt252() {
		Set<Material> seen = EnumSet.noneOf(Material.class);
		for (int x = 0; x < 500 && seen.size() < 2; x++) {
			// Each spawn point -x - 0.5 lies in its own block -x - 1, so each result is read from
			// a fresh block.
			world.spawnEntity(new Location(world, -x - 0.5, 100, 0.5), EntityType.SILVERFISH);
			seen.add(world.getBlockAt(-x - 1, 100, 0).getType());
		}
		assertEquals(EnumSet.of(BONE_BLOCK, EMERALD_BLOCK), seen);
		int spawned = all(Silverfish.class).size();
		server.advance(200);
		// After 200 ticks each debris spawn must have brought exactly one more.
		assertEquals(2 * spawned, all(Silverfish.class).size());
		// Index spawned is the first follow-up, by the order that all keeps.
		Silverfish next = all(Silverfish.class).get(spawned);
		assertEquals(252, next.getLocation().getY(), 0);
		assertTrue(next.isInvulnerable() && !next.hasAI());
	}

	@Test
	public void theBoosterBoostsAndAnEmeraldBlockGivesWoodOrADiamondOrARedstoneBlock() {
		craft(REDSTONE, ENDER_PEARL, REDSTONE, REDSTONE, IRON_INGOT, REDSTONE, REDSTONE, REDSTONE, REDSTONE);
		// Yaw 0 and pitch -90 give direction (0, 1, 0), so a boost of 2 sets the y velocity to 2.
		steve.teleport(new Location(world, 0.5, 64, 0.5, 0, -90));
		rightClick();
		assertEquals(2, steve.getVelocity().getY(), 1e-9);
		// Removes the booster so that inventory() shows only the emerald block's result.
		steve.getInventory().setItem(0, null);
		Set<String> seen = new HashSet<>();
		for (int i = 0; i < 200 && seen.size() < 3; i++) {
			give(EMERALD_BLOCK, 1);
			rightClick();
			seen.add(inventory());
			steve.getInventory().setItem(0, null);
		}
		assertEquals(new HashSet<>(Arrays.asList("WOOD x1", "DIAMOND_BLOCK x1", "REDSTONE_BLOCK x1")), seen);
	}

	@Test
	public void aKilledEndermanGivesIronOrDiamondOrDiamondAndAnEndRod() {
		Set<String> seen = new HashSet<>();
		for (int i = 0; i < 300 && seen.size() < 3; i++) {
			server.attack(steve, (Enderman) world.spawnEntity(new Location(world, 5.5, 64, 0.5), EntityType.ENDERMAN), 40);
			seen.add(inventory());
			// Both slots are cleared because one outcome holds two items.
			steve.getInventory().setItem(0, null);
			steve.getInventory().setItem(1, null);
		}
		assertEquals(new HashSet<>(Arrays.asList("IRON_BLOCK x1", "DIAMOND_BLOCK x1", "DIAMOND_BLOCK x1, END_ROD x1")), seen);
	}

	@Test
	public void blastDeals50AndEntangleSlowsAndWrapsWhatLivesNearInLeavesFor200Ticks() {
		// blasted at 3 and far at 6 blocks from Steve, and a dropped item at 1.5; the Blast must
		// kill blasted but leave far at 40 health.
		Enderman blasted = (Enderman) world.spawnEntity(new Location(world, 3.5, 64, 0.5), EntityType.ENDERMAN);
		Enderman far = (Enderman) world.spawnEntity(new Location(world, 6.5, 64, 0.5), EntityType.ENDERMAN);
		world.add(new Entity(EntityType.DROPPED_ITEM, new Location(world, 1.5, 64, 0.5)));
		useMoment(4, COAL);
		assertTrue(blasted.isDead());
		assertEquals(40, far.getHealth(), 0);
		Enderman tangled = (Enderman) world.spawnEntity(new Location(world, 2.5, 64, 0.5), EntityType.ENDERMAN);
		useMoment(5, IRON_INGOT);
		assertTrue(tangled.hasPotionEffect(PotionEffectType.SLOW));
		assertFalse(far.hasPotionEffect(PotionEffectType.SLOW));
		// tangled at 2.5 lies in block (2, 64, 0); the dropped item's block at 1 stays air, so
		// only living entities are wrapped.
		assertEquals(LEAVES, world.getBlockAt(2, 64, 0).getType());
		assertEquals(AIR, world.getBlockAt(6, 64, 0).getType());
		assertEquals(AIR, world.getBlockAt(1, 64, 0).getType());
		server.advance(199);
		assertEquals(LEAVES, world.getBlockAt(2, 64, 0).getType());
		server.advance(1);
		// The leaves last exactly 200 ticks.
		assertEquals(AIR, world.getBlockAt(2, 64, 0).getType());
	}

	@Test
	public void rcheatOpensTheCheatMenuOnlyWithPermissionAndEachOptionDoesWhatItSays() throws Exception {
		server.dispatchCommand(server.getConsoleSender(), "rcheat");
		assertTrue(server.output.contains("[Server] Error: Only a player can use this command"));
		server.dispatchCommand(steve, "rcheat");
		assertTrue(said(NO_PERMISSION));
		assertNull(steve.getOpenInventory());
		steve.setOp(true);
		// Steve moves to x 3 × slot + 0.5 before each pick, so each slot's result lands at its own
		// spot: slot 3 at 9.5, slot 4 at 12, slot 5 at 15 and slot 12 at 36.5, as checked below.
		for (int slot : new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 12, 13, 14 }) {
			tp(3 * slot + 0.5, 64, 0.5);
			server.dispatchCommand(steve, "rcheat");
			assertEquals("Cheat menu", steve.getOpenInventory().getTitle());
			server.pick(steve, slot);
			assertNull(steve.getOpenInventory());
		}
		assertEquals("COMPASS x1 Key to Power, IRON_INGOT x1 Booster, NETHER_BRICK_ITEM x1 Landing shuttle with Inter-dimensional rift, "
				+ "COAL_BLOCK x1, IRON_BLOCK x5, DIAMOND_BLOCK x1, END_ROD x1, EYE_OF_ENDER x1 Portable Black hole, "
				+ "DIAMOND_SWORD x1 !!aa  Quori Forged Blade  aa!!", inventory());
		assertEquals("9.50 64.00 0.50", named("Ender Elemental").getLocation().toString());
		assertSame(steve, named("Ender Elemental").getTarget());
		assertEquals(EMERALD_BLOCK, world.getBlockAt(12, 64, 0).getType());
		assertEquals(BONE_BLOCK, world.getBlockAt(15, 64, 0).getType());
		assertTrue(!steve.hasGravity() && steve.isInvulnerable());
		Enderman boss = named("The Ethereal Flame");
		assertEquals("36.50 64.00 0.50", boss.getLocation().toString());
		assertEquals(18000, world.getTime());
		// Its loop runs on the server's ticks.
		tp(36.5, 64, 0.5);
		Thread.sleep(200);
		assertNull(boss.getTarget());
		server.advance(1);
		assertSame(steve, boss.getTarget());
		assertEquals("[Boss Crusher] Steve", net.md_5.bungee.api.ChatColor.stripColor(steve.getDisplayName()));
	}
}

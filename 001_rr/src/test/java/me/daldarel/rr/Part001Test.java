/*
 * Drives the loaded plug-in through commands, spawns, clicks and advanced ticks, then checks
 * recipes, permissions, the rift cycle, rift and debris spawns and the Key to Power's moments by
 * what ends up in the world, in Steve's inventory and in the server's output. Each test gets a new
 * server, world and Steve from PluginTest's start.
 */
package me.daldarel.rr;

import static org.bukkit.Material.*;
import static org.junit.Assert.*;

import org.bukkit.Location;
import org.bukkit.entity.Endermite;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Enderman;
import org.bukkit.entity.Silverfish;
import org.bukkit.inventory.ShapedRecipe;
import org.bukkit.potion.PotionEffectType;
import org.junit.Test;

public class Part001Test extends PluginTest {
	/**
	 * Checked through said, so it must match a whole line that Steve was sent.
	 */
	static final String RUMBLING = "An ominous rumbling noise is emitted from the ground. It would be unwise to stay here much longer";

	@Test
	public void enablingRegistersRecipesAndPermissionsAndTheCraftedBoosterBoosts() {
		StringBuilder results = new StringBuilder();
		for (ShapedRecipe recipe : server.getRecipes()) {
			results.append(recipe.getResult().getType()).append(' ');
		}
		// Results in registration order, each followed by a space, so the trailing space and the
		// order both count.
		assertEquals("IRON_INGOT NETHER_BRICK_ITEM END_ROD COMPASS ", results.toString());
		assertNotNull(server.getPluginManager().getPermission("r.start"));
		assertNotNull(server.getPluginManager().getPermission("r.stop"));
		craft(REDSTONE, ENDER_PEARL, REDSTONE, REDSTONE, IRON_INGOT, REDSTONE, REDSTONE, REDSTONE, REDSTONE);
		// Yaw 90 and pitch 0 give Location.getDirection (-sin 90°, 0, cos 90°) = (-1, 0, 0), so
		// the expected velocity (-2, 0, 0) is that direction times 2.
		steve.teleport(new Location(world, 0.5, 64, 0.5, 90, 0));
		rightClick();
		assertEquals(-2, steve.getVelocity().getX(), 1e-9);
		assertEquals(0, steve.getVelocity().getY(), 1e-9);
		assertEquals(0, steve.getVelocity().getZ(), 1e-9);
	}

	@Test
	public void rstartOpensAHiddenRiftAndStartsTheCycleOnlyWithPermission() {
		server.dispatchCommand(server.getConsoleSender(), "rstart");
		// The console is refused before any permission check, since the console sender has every
		// permission.
		assertTrue(server.output.contains("[Server] Error: Only a player can use this command"));
		server.dispatchCommand(steve, "rstart");
		assertTrue(said(NO_PERMISSION));
		assertTrue(all(Endermite.class).isEmpty());
		steve.setOp(true);
		server.dispatchCommand(steve, "rstart");
		Endermite mite = all(Endermite.class).get(0);
		assertEquals("0.50 64.00 0.50", mite.getLocation().toString());
		assertTrue(mite.hasPotionEffect(PotionEffectType.INVISIBILITY) && mite.hasPotionEffect(PotionEffectType.SLOW));
		assertTrue(mite.isSilent() && !mite.hasAI() && !mite.hasGravity());
		// y 13 is 51 below the spawn height of 64.
		assertEquals(AIR, world.getBlockAt(0, 13, 0).getType());
		// The first warning is expected at tick 6000 after rstart.
		server.advance(6000);
		assertTrue(said(RUMBLING));
	}

	@Test
	public void rstopReloadsAndSoStopsTheRiftCycleOnlyWithPermission() {
		server.dispatchCommand(steve, "rstop");
		assertTrue(said(NO_PERMISSION));
		assertFalse(server.output.contains("[Server] Reload complete."));
		steve.setOp(true);
		server.dispatchCommand(steve, "rstart");
		server.dispatchCommand(steve, "rstop");
		assertTrue(said("Stopping!! Server will reload to stop rip expand timer!"));
		assertTrue(server.output.contains("[Server] Reload complete."));
		// The reload cancels the scheduler's tasks, so the warning that would come at tick 6000
		// never arrives.
		server.advance(6000);
		assertFalse(said(RUMBLING));
	}

	@Test
	public void anEndermiteSpawnCarvesTheColumn51BelowAndSpreadsTenTicksLater() {
		// The column is centred on the block the spawn point is in, west and north of the origin too.
		world.spawnEntity(new Location(world, -10.5, 64, -10.5), EntityType.ENDERMITE);
		for (int x = -13; x <= -9; x++) {
			for (int z = -13; z <= -9; z++) {
				assertEquals(AIR, world.getBlockAt(x, 0, z).getType());
				assertEquals(AIR, world.getBlockAt(x, 63, z).getType());
			}
		}
		// x -8 and z -14 are three blocks from the centre block -11, just outside the 5 by 5
		// square checked above.
		assertEquals(STONE, world.getBlockAt(-8, 13, -11).getType());
		assertEquals(STONE, world.getBlockAt(-11, 13, -14).getType());
		server.advance(9);
		assertEquals(1, all(Endermite.class).size());
		server.advance(1);
		Endermite next = all(Endermite.class).get(1);
		// The wide delta only requires the follow-up endermite to be within 10 blocks of the
		// first.
		assertEquals(-10.5, next.getLocation().getX(), 10);
		assertEquals(-10.5, next.getLocation().getZ(), 10);
		assertTrue(next.hasPotionEffect(PotionEffectType.INVISIBILITY) && !next.hasAI());
		// Only a spawn at y 250 or more is moved down 51.
		assertEquals(199, world.spawnEntity(new Location(world, 100.5, 250, 100.5), EntityType.ENDERMITE).getLocation().getY(), 0);
		assertEquals(249, world.spawnEntity(new Location(world, 100.5, 249, 100.5), EntityType.ENDERMITE).getLocation().getY(), 0);
	}

	@Test
	public void theRiftCycleWarnsPlayersAtOrBelow245ThenOpensARiftWhereTheyStoodEvery8400Ticks() {
		steve.setOp(true);
		server.dispatchCommand(steve, "rstart");
		// At y 250, above 245, Steve gets no warning at tick 6000.
		tp(0.5, 250, 0.5);
		server.advance(6000);
		assertFalse(said(RUMBLING));
		tp(20.5, 64, 20.5);
		// The next warning comes 8400 ticks after the first, at tick 14400.
		server.advance(8399);
		assertFalse(said(RUMBLING));
		server.advance(1);
		assertTrue(said(RUMBLING));
		tp(40.5, 64, 40.5);
		server.advance(2399);
		// The rift opens 2400 ticks after the warning, at the spot Steve held when warned (20.5,
		// 64, 20.5), not at 40.5 where he is now; y 13 there is 64 - 51.
		assertFalse(said("[WARNING] A new rip has opended at: 20.5 64.0 20.5"));
		server.advance(1);
		assertTrue(said("[WARNING] A new rip has opended at: 20.5 64.0 20.5"));
		assertEquals(AIR, world.getBlockAt(20, 13, 20).getType());
	}

	@Test
	public void aSilverfishSpawnTurnsItsBlockToBoneAndThe200thTickBringsTheNextAt252() {
		world.spawnEntity(new Location(world, -5.5, 100, -5.5), EntityType.SILVERFISH);
		// The spawn point -5.5 lies in block -6.
		assertEquals(BONE_BLOCK, world.getBlockAt(-6, 100, -6).getType());
		server.advance(199);
		assertEquals(1, all(Silverfish.class).size());
		server.advance(1);
		Silverfish next = all(Silverfish.class).get(1);
		assertEquals(252, next.getLocation().getY(), 0);
		// Delta 20: the new silverfish need only be within 20 blocks on x.
		assertEquals(-5.5, next.getLocation().getX(), 20);
		assertTrue(next.isInvulnerable() && !next.hasAI() && next.hasPotionEffect(PotionEffectType.INVISIBILITY));
		assertEquals(BONE_BLOCK, next.getLocation().getBlock().getType());
	}

	@Test
	public void theKeyToPowerGivesEpicMomentsThatApplyOnceEach() {
		// near stands 3 blocks from Steve and far 6; after the Blast from slot 4, near has 15
		// health left and far keeps its 40.
		Enderman near = (Enderman) world.spawnEntity(new Location(world, 3.5, 64, 0.5), EntityType.ENDERMAN);
		Enderman far = (Enderman) world.spawnEntity(new Location(world, 6.5, 64, 0.5), EntityType.ENDERMAN);
		// Each useMoment crafts a new Key to Power and checks that the moment's item is used up,
		// so each moment is tested once.
		useMoment(2, EMERALD);
		useMoment(3, DIAMOND);
		useMoment(4, COAL);
		useMoment(5, IRON_INGOT);
		assertTrue(steve.hasPotionEffect(PotionEffectType.HEAL));
		assertTrue(steve.hasPotionEffect(PotionEffectType.DAMAGE_RESISTANCE));
		assertEquals(15, near.getHealth(), 0);
		assertEquals(40, far.getHealth(), 0);
		assertTrue(steve.hasPotionEffect(PotionEffectType.ABSORPTION) && steve.hasPotionEffect(PotionEffectType.REGENERATION));
	}
}

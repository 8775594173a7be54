/*
 * Checks StaffCore's staff tools end to end through the Harness: commands typed by players or the
 * console, scripted actions such as moves, clicks, drops and deaths, and then the player state,
 * messages and log lines that follow. Some tests read plug-in fields such as frozen and cps
 * directly, to see state that produces no message. Each test builds its own Harness, which the
 * after-each hook closes.
 */
package com.jalbevel.staff;

import static com.jalbevel.staff.Harness.has;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The staff tools: freeze, invsee, CPS, random player, vanish, staff mode, revive, staff list, follow, force spawn, name. */
class StaffToolsTest {
	private Harness h;

	@AfterEach
	void stop() {
		if (h != null) {
			h.close();
		}
	}

	@Test
	void frozenPlayerCannotLeaveHisBlockUntilUnfrozen() throws Exception {
		h = new Harness();
		h.join("Alice", "10.0.0.1", "staffcore.freeze");
		Player bob = h.join("Bob", "10.0.0.2");
		h.chat("Alice", "/freeze Bob");
		assertEquals("[StaffCore] You have been frozen by Alice.", h.said("Bob"));
		assertEquals("[StaffCore] You have frozen Bob.", h.said("Alice"));
		// The move to 5 64 5 enters another block and is refused. The move to 0.9 64.5 0.1 stays
		// in the block Bob stands in at spawn, because 0.5 64 0.5 floors to 0 64 0, so it is
		// allowed and becomes his location.
		h.run("move Bob 5 64 5", "move Bob 0.9 64.5 0.1");
		assertEquals("world 0.9 64.5 0.1", bob.getLocation().toString());
		h.chat("Alice", "/freeze Bob");
		assertEquals("[StaffCore] You have been unfrozen by Alice.", h.said("Bob"));
		// Once Bob is unfrozen, the same move to another block goes through, to block X 5.
		h.run("move Bob 5 64 5");
		assertEquals(5, bob.getLocation().getBlockX());
	}

	@Test
	void invseeOpensTheTargetsInventory() throws Exception {
		h = new Harness();
		Player alice = h.join("Alice", "10.0.0.1", "staffcore.invsee");
		Player bob = h.join("Bob", "10.0.0.2");
		h.chat("Alice", "/invsee Bob");
		// The very same inventory object is opened, so Alice sees and edits Bob's live items.
		assertSame(bob.getInventory(), alice.getOpenInventory());
		assertEquals("[StaffCore] Opened the inventory of Bob.", h.said("Alice"));
	}

	@Test
	void cpsTestReportsLeftClicksPerSecondAfterTenSeconds() throws Exception {
		h = new Harness();
		h.join("Alice", "10.0.0.1", "staffcore.cps");
		h.join("Bob", "10.0.0.2");
		h.chat("Alice", "/cps Bob");
		h.chat("Alice", "/cps Bob");
		h.chat("Alice", "/cps Zed");
		// The repeat for Bob and the offline Zed are both refused. Each refusal is preceded by the
		// usage line, which the server sends when a command returns false.
		has(h.said("Alice"), "Counting the clicks of Bob for 10 seconds...\n/cps <player>\n[StaffCore] Bob is already being tested.\n/cps <player>\n[StaffCore] Zed is not online.");
		for (int i = 0; i < 7; i++) {
			// Seven left clicks and seven right clicks; only the left ones count.
			h.run("click Bob LEFT_CLICK_AIR", "click Bob RIGHT_CLICK_AIR");
		}
		h.join("Carl", "10.0.0.3");
		// Carl's test starts about a second after Bob's, so the later 9.3 wait ends Bob's 10
		// seconds but not Carl's.
		h.run("wait 1");
		h.chat("Alice", "/cps Carl");
		// Drops the start message so that only the results are compared.
		h.said("Alice");
		h.run("click Carl LEFT_CLICK_AIR", "click Carl LEFT_CLICK_AIR", "wait 9.3");
		// 7 left clicks over 10 seconds gives 0.7.
		assertEquals("[StaffCore] Clicks per second of Bob: 0.7", h.said("Alice"));
		h.run("click Carl LEFT_CLICK_AIR", "wait 1");
		// Carl's two earlier clicks plus this one make 3 in 10 seconds, which gives 0.3.
		assertEquals("[StaffCore] Clicks per second of Carl: 0.3", h.said("Alice"));
	}

	@Test
	void randomPlayerTeleportsToAnotherOnlinePlayer() throws Exception {
		h = new Harness();
		Player alice = h.join("Alice", "10.0.0.1", "staffcore.randomplayer");
		h.chat("Alice", "/rp");
		assertEquals("[StaffCore] No other player is online.", h.said("Alice"));
		h.join("Bob", "10.0.0.2");
		h.join("Carl", "10.0.0.3");
		h.join("Dan", "10.0.0.4");
		// Bob and Carl are placed apart and Alice teleports once while Dan is still online; then
		// Dan quits, so from here only Bob or Carl can be picked.
		h.run("move Bob 100 70 -20", "move Carl -50 64 7", "chat Alice /rp", "quit Dan");
		// Twenty draws check that each pick is Bob or Carl, never Alice herself or the departed
		// Dan, and that Alice lands on that player's exact place.
		for (int i = 0; i < 20; i++) {
			h.said("Alice");
			h.chat("Alice", "/rp");
			String said = h.said("Alice");
			assertTrue(said.contains("Teleported to Bob.") || said.contains("Teleported to Carl."), said);
			assertEquals(said.contains("Bob") ? "world 100.0 70.0 -20.0" : "world -50.0 64.0 7.0", alice.getLocation().toString());
		}
	}

	@Test
	void vanishHidesFromEveryoneAndFromLaterJoinersUntilToggledBack() throws Exception {
		h = new Harness();
		Player alice = h.join("Alice", "10.0.0.1", "staffcore.vanish");
		Player bob = h.join("Bob", "10.0.0.2");
		// /v works as vanish; vanishing also turns on flight.
		h.chat("Alice", "/v");
		assertFalse(bob.canSee(alice));
		assertTrue(alice.isFlying());
		// Carl joins after the vanish, so the hiding must also reach new joiners; Bob, who is not
		// vanished, stays visible to him.
		Player carl = h.join("Carl", "10.0.0.3");
		assertFalse(carl.canSee(alice));
		assertTrue(carl.canSee(bob));
		// A second vanish shows Alice to both players again and turns flight off.
		h.chat("Alice", "/vanish");
		assertTrue(bob.canSee(alice) && carl.canSee(alice));
		assertFalse(alice.isFlying());
		assertEquals("[StaffCore] You are now vanished.\n[StaffCore] You are visible again.", h.said("Alice"));
		// With a name given, Alice vanishes Bob instead, and Bob is told who did it.
		h.chat("Alice", "/vanish Bob");
		assertFalse(carl.canSee(bob));
		assertEquals("[StaffCore] You have been vanished by Alice.", h.said("Bob"));
	}

	@Test
	void staffModeSavesGearAndPlaceHandsOutToolsAndRestoresOnLeaving() throws Exception {
		h = new Harness();
		Player alice = h.join("Alice", "10.0.0.1", "staffcore.staffmode");
		Player bob = h.join("Bob", "10.0.0.2");
		// Before staff mode Alice holds a sword in slot 0 and stands at block X 10; the tool slots
		// used in the tools test below are 0 to 4 and 8.
		h.run("slot Alice 0 DIAMOND_SWORD", "move Alice 10 64 10");
		h.chat("Alice", "/staffmode");
		assertFalse(bob.canSee(alice));
		assertEquals("[FEATHER \"§aVanish\", STICK \"§eCPS test\", ICE \"§bFreeze\", BOOK \"§6Inventory\", COMPASS \"§dRandom player\", null, null, null, LEAD \"§9Follow\"]",
				java.util.Arrays.toString(java.util.Arrays.copyOf(alice.getInventory().getContents(), 9)));
		// After she moves away, leaving staff mode gives back the sword, empties the tool slots
		// and returns her to block X 10.
		h.run("move Alice 50 64 50");
		h.chat("Alice", "/staffmode");
		assertEquals(Material.DIAMOND_SWORD, alice.getInventory().getItem(0).getType());
		assertNull(alice.getInventory().getItem(1));
		assertEquals(10, alice.getLocation().getBlockX());
		assertTrue(bob.canSee(alice));
		has(h.said("Alice"), "You are now in staff mode.\n/staffmode\n[StaffCore] You have left staff mode.");
	}

	@Test
	void staffModeCancelsChangesAndDamageAndRestoresOnQuit() throws Exception {
		h = new Harness();
		Player alice = h.join("Alice", "10.0.0.1", "staffcore.staffmode");
		h.run("slot Alice 5 DIAMOND", "move Alice 10 64 10");
		h.chat("Alice", "/staffmode");
		// Every scripted action is tried while in staff mode. The log must show each kind
		// cancelled and hunger leaves food at 20, but one of the two damage events still happens.
		h.run("drop Alice", "pickup Alice", "break Alice", "place Alice", "invclick Alice", "hunger Alice 5", "damage Alice FALL", "damage Alice VOID");
		String log = h.log();
		for (String action : new String[] {"drop", "pickup", "block break", "block place", "inventory click", "hunger", "damage"}) {
			has(log, action + " cancelled");
		}
		has(log, "damage happened");
		assertEquals(20, alice.getFoodLevel());
		// Alice quits in staff mode after moving to 40. On rejoining she has her own diamond in
		// slot 5, an empty tool slot 0 and her place at 10 64 10, so quitting restores her saved
		// gear and place.
		h.run("move Alice 40 64 40", "quit Alice");
		alice = h.join("Alice", "10.0.0.1", "staffcore.staffmode");
		assertEquals(Material.DIAMOND, alice.getInventory().getItem(5).getType());
		assertNull(alice.getInventory().getItem(0));
		assertEquals("world 10.0 64.0 10.0", alice.getLocation().toString());
		Player bob = h.join("Bob", "10.0.0.2");
		// Bob was never in staff mode, so his drop is not cancelled.
		h.run("drop Bob");
		has(h.log(), "drop happened");
		assertTrue(bob.canSee(bob));
	}

	@Test
	void staffModeToolsRunTheirActions() throws Exception {
		h = new Harness();
		// "op" grants every permission, so Alice can use every tool.
		Player alice = h.join("Alice", "10.0.0.1", "op");
		Player bob = h.join("Bob", "10.0.0.2");
		h.run("move Bob 30 64 0");
		h.chat("Alice", "/staffmode");
		h.said("Alice");
		// Slot 0, the vanish feather, toggles vanish off, because entering staff mode vanished
		// her.
		h.run("hold Alice 0", "click Alice LEFT_CLICK_AIR");
		has(h.said("Alice"), "You are visible again.");
		assertTrue(bob.canSee(alice));
		// Slot 2, the ice, freezes Bob when used on him; frozen holds player names.
		h.run("hold Alice 2", "interact Alice Bob");
		assertTrue(h.plugin.frozen.contains("Bob"));
		// Slot 3, the book, opens Bob's inventory.
		h.run("hold Alice 3", "interact Alice Bob");
		assertSame(bob.getInventory(), alice.getOpenInventory());
		// Fires an interact event with an entity that is not a player, on the server thread; the
		// log check at the end shows the tools ignore it without an error.
		h.server.sync(() -> {
			h.server.getPluginManager().callEvent(new PlayerInteractAtEntityEvent(alice, () -> "Cow"));
			return null;
		});
		// Slot 1, the stick, starts a CPS test on Bob; cps is keyed by the Player object.
		h.run("hold Alice 1", "interact Alice Bob");
		assertTrue(h.plugin.cps.containsKey(bob));
		// Slot 8, the lead, makes Alice ride Bob.
		h.run("hold Alice 8", "interact Alice Bob");
		assertSame(bob, alice.getVehicle());
		// Slot 4, the compass, teleports on a block click to a random other player; Bob is the
		// only one, at block X 30.
		h.run("hold Alice 4", "click Alice LEFT_CLICK_BLOCK");
		assertEquals(30, alice.getLocation().getBlockX());
		has(h.said("Alice"), "You have frozen Bob.\n[StaffCore] Opened the inventory of Bob.\nCounting the clicks of Bob for 10 seconds...\n[StaffCore] You are now following Bob.\n[StaffCore] Teleported to Bob.");
		assertFalse(h.log().contains("Could not pass event"), h.log());
	}

	@Test
	void consoleRunsTheToolsThatNeedNoPlayerAndIsToldForTheRest() throws Exception {
		h = new Harness();
		Player bob = h.join("Bob", "10.0.0.2");
		h.run("move Bob 30 64 0");
		// The console can freeze a player and send him to spawn, and forcespawn puts Bob at block
		// X 0 because spawn is at 0.5.
		assertEquals("[StaffCore] You have frozen Bob.", h.console("freeze Bob"));
		assertTrue(h.plugin.frozen.contains("Bob"));
		h.console("forcespawn Bob");
		assertEquals(0, bob.getLocation().getBlockX());
		String must = "[StaffCore] You must be a player to do that.";
		// Each of these lines needs a player as sender.
		for (String line : new String[] {"vanish", "vanish Bob", "follow Bob", "staffmode", "invsee Bob", "randomplayer"}) {
			has(h.console(line), must);
		}
	}

	@Test
	void reviveGivesBackTheItemsOfTheLastDeath() throws Exception {
		h = new Harness();
		h.join("Alice", "10.0.0.1", "staffcore.revive");
		Player bob = h.join("Bob", "10.0.0.2");
		// Bob dies with a sword in slot 5, and the death empties that slot.
		h.run("slot Bob 5 DIAMOND_SWORD", "die Bob");
		assertNull(bob.getInventory().getItem(5));
		h.chat("Alice", "/revive Bob");
		// Revive puts the item back into the same slot.
		assertEquals(Material.DIAMOND_SWORD, bob.getInventory().getItem(5).getType());
		assertEquals("[StaffCore] You have been revived by Alice.", h.said("Bob"));
		has(h.said("Alice"), "You have revived Bob.");
		// The items from the second death survive Bob quitting and rejoining, and revive gives
		// back that death's diamond in slot 6.
		h.run("slot Bob 6 DIAMOND", "die Bob", "quit Bob");
		bob = h.join("Bob", "10.0.0.2");
		h.chat("Alice", "/revive Bob");
		assertEquals(Material.DIAMOND, bob.getInventory().getItem(6).getType());
	}

	@Test
	void staffListFollowsStaffJoiningAndQuitting() throws Exception {
		h = new Harness();
		h.join("Bob", "10.0.0.2");
		h.chat("Bob", "/staff");
		// The list follows who is online: empty before Alice joins, her name alone while she is
		// on, and empty again after she quits.
		has(h.said("Bob"), "No staff are online.");
		h.join("Alice", "10.0.0.1", "staffcore.staff");
		h.chat("Bob", "/staff");
		assertEquals("Online staff:\n * Alice\n", h.said("Bob"));
		h.run("quit Alice");
		h.chat("Bob", "/staff");
		has(h.said("Bob"), "No staff are online.");
	}

	@Test
	void followRidesTheTargetButNotOneself() throws Exception {
		h = new Harness();
		Player alice = h.join("Alice", "10.0.0.1", "staffcore.follow");
		Player bob = h.join("Bob", "10.0.0.2");
		// Following oneself is refused, with the usage line after the refusal, and then following
		// Bob works.
		h.chat("Alice", "/follow Alice");
		h.chat("Alice", "/follow Bob");
		assertSame(bob, alice.getVehicle());
		has(h.said("Alice"), "You cannot follow yourself.\n/follow <player>\n[StaffCore] You are now following Bob.");
	}

	@Test
	void forceSpawnSendsTheTargetToTheWorldSpawn() throws Exception {
		h = new Harness();
		h.join("Alice", "10.0.0.1", "staffcore.forcespawn");
		Player bob = h.join("Bob", "10.0.0.2");
		h.run("move Bob 300 80 300");
		h.chat("Alice", "/forcespawn Bob");
		// The world spawn is 0.5 64 0.5, so Bob lands exactly there.
		assertEquals("world 0.5 64.0 0.5", bob.getLocation().toString());
		assertEquals("You have been sent to spawn by Alice.", h.said("Bob"));
		// Alice gets her own confirmation and also a notice that names her as the one who sent
		// Bob.
		has(h.said("Alice"), "You have sent Bob to spawn.\nAlice has sent Bob to spawn.");
	}

	@Test
	void nameRenamesTheHeldItem() throws Exception {
		h = new Harness();
		Player alice = h.join("Alice", "10.0.0.1", "staffcore.name");
		// With nothing in hand, the command refuses.
		h.chat("Alice", "/name x");
		assertEquals("[StaffCore] Hold an item first.", h.said("Alice"));
		h.run("slot Alice 3 DIAMOND_SWORD", "hold Alice 3");
		h.chat("Alice", "/name &bBig Sword");
		// The &b is stored as §b in the item name, while the message shows the name without the
		// colour.
		assertEquals("§bBig Sword", alice.getInventory().getItem(3).getItemMeta().getDisplayName());
		has(h.said("Alice"), "The item is now named Big Sword.");
	}
}

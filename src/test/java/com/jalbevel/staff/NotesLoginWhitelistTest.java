/*
 * Checks notes, the staff password login and the plugin's whitelist with no config changes, so
 * data goes to YAML files under plugins/StaffCore. Each test starts a fresh server folder with
 * Alice joined as op and closes it afterwards. Actions go in as chat and console lines. Results
 * are read from what players received, from their kick screens or from the saved files.
 */
package com.jalbevel.staff;

import static com.jalbevel.staff.Harness.has;
import static com.jalbevel.staff.Harness.kicked;
import static com.jalbevel.staff.Harness.uuid;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Notes, the staff login and the whitelist in YAML mode; Alice is op. */
class NotesLoginWhitelistTest {
	private Harness h;

	@BeforeEach
	void start() throws Exception {
		// No settings are passed, so the bundled config.yml is used unchanged.
		h = new Harness();
		h.join("Alice", "10.0.0.1", "op");
	}

	@AfterEach
	void stop() {
		h.close();
	}

	@Test
	void notesListEveryNoteOrSayThereAreNone() throws Exception {
		// Bob never joins in this test, so notes can be kept for a player who is not online.
		h.chat("Alice", "/notes Bob");
		h.chat("Alice", "/addnote Bob griefed spawn");
		h.chat("Alice", "/addnote Bob said sorry");
		h.chat("Alice", "/notes Bob");
		// Each reply is followed by the command's usage line, and each listed note by a blank
		// line.
		assertEquals("[StaffCore] Bob has no notes.\n/notes <player>\n[StaffCore] Note added to Bob.\n/addnote <player> <note>\n[StaffCore] Note added to Bob.\n/addnote <player> <note>"
				+ "\nNotes of Bob:\n - griefed spawn\n\n - said sorry\n\n/notes <player>", h.said("Alice"));
	}

	@Test
	void addNoteStoresTheNoteUnderThePlayersUuid() throws Exception {
		h.join("Bob", "10.0.0.2");
		h.chat("Alice", "/addnote Bob watch his builds");
		// The note is saved as a one-item list under Bob's offline-mode UUID, derived from
		// "OfflinePlayer:Bob".
		assertEquals("[watch his builds]", h.data("playerNotes.yml").getStringList(uuid("Bob")).toString());
	}

	@Test
	void removeNoteTakesTheNumberedNoteAndRefusesBadNumbers() throws Exception {
		h.chat("Alice", "/addnote Bob first");
		h.chat("Alice", "/addnote Bob second");
		h.said("Alice");
		// Notes count from 1. With two notes, 3 is out of range and "one" is not a number; 1 then
		// removes "first" and leaves "second".
		h.chat("Alice", "/removenote Bob 3");
		h.chat("Alice", "/removenote Bob one");
		h.chat("Alice", "/removenote Bob 1");
		assertEquals("Bob has 2 notes, there is no note 3.\n[StaffCore] one is not a number.\n[StaffCore] Note removed from Bob.\n/removenote <player> <number>", h.said("Alice"));
		assertEquals("[second]", h.data("playerNotes.yml").getStringList(uuid("Bob")).toString());
	}

	@Test
	void staffLoginBlocksCommandsAndMovesUntilTheRightPassword() throws Exception {
		Player carl = h.join("Carl", "10.0.0.3", "staffcore.login", "staffcore.staff");
		// A player holding staffcore.login is told on join to log in.
		assertEquals("[StaffCore] Log in with /login <password> to play.", h.said("Carl"));
		// Before login, /staff is refused, and /login fails while no password exists.
		h.chat("Carl", "/staff");
		h.chat("Carl", "/login secret");
		h.run("move Carl 9 64 9");
		// Block x stays 0, so a player who is not logged in cannot move.
		assertEquals(0, carl.getLocation().getBlockX());
		h.chat("Carl", "/setpassword secret");
		h.chat("Carl", "/login wrong");
		h.run("move Carl 9 64 9");
		// A wrong password also leaves the player held in place.
		assertEquals(0, carl.getLocation().getBlockX());
		h.chat("Carl", "/login secret");
		h.run("move Carl 9 64 9");
		// After the right password the move is kept.
		assertEquals(9, carl.getLocation().getBlockX());
		h.chat("Carl", "/staff");
		has(h.said("Carl"), "[StaffCore] Log in before using commands.\n[StaffCore] Set a password first: /setpassword <password>\n[StaffCore] Your password is now secret."
				+ "\n/setpassword <password>\nWrong password.\n/login <password>\nYou are logged in.\n/login <password>\nOnline staff:");
		Player dan = h.join("Dan", "10.0.0.4", "staffcore.login");
		// A value written straight into the login data without the pbkdf2$ prefix still lets
		// /login legacy through.
		h.plugin.staffLogin().set(uuid("Dan") + ".Password", "legacy");
		h.chat("Dan", "/login legacy");
		h.run("move Dan 9 64 9");
		assertEquals(9, dan.getLocation().getBlockX());
	}

	@Test
	void setPasswordStoresThePasswordOnce() throws Exception {
		h.join("Carl", "10.0.0.3", "staffcore.login");
		h.chat("Carl", "/setpassword first");
		h.chat("Carl", "/setpassword second");
		has(h.said("Carl"), "You already have a password.");
		String stored = h.data("staffLogin.yml").getString(uuid("Carl") + ".Password");
		// The password is saved in staffLogin.yml as a pbkdf2$ value without the plain text.
		assertTrue(stored.startsWith("pbkdf2$") && !stored.contains("first"), stored);
	}

	@Test
	void whitelistTogglesKicksTheUnlistedAndAddsPlayers() throws Exception {
		Player bob = h.join("Bob", "10.0.0.2");
		h.join("Sam", "10.0.0.4", "staffcore.whitelist");
		h.chat("Alice", "/whitelist");
		assertEquals("[StaffCore] The whitelist is now on.", h.said("Alice"));
		// Turning the list on saves WhitelistEnabled in config.yml.
		assertTrue(h.data("config.yml").getBoolean("WhitelistEnabled"));
		assertEquals("This server is whitelisted.", kicked(bob));
		assertFalse(h.join("Bob", "10.0.0.2").isOnline());
		// Tom is not listed but holds staffcore.whitelist, so he may join.
		assertTrue(h.join("Tom", "10.0.0.5", "staffcore.whitelist").isOnline());
		h.chat("Alice", "/whitelist Bob");
		h.chat("Alice", "/whitelist Bob");
		// Adding a name that is already listed is refused.
		assertEquals("[StaffCore] Bob is now whitelisted.\n/whitelist [player]\n[StaffCore] Bob is already whitelisted.", h.said("Alice"));
		assertTrue(h.join("Bob", "10.0.0.2").isOnline());
		h.said("Sam");
		h.chat("Alice", "/whitelist");
		// The off notice reaches Sam, who holds staffcore.whitelist.
		assertEquals("[StaffCore] The whitelist is now off.", h.said("Sam"));
		// With the list off, an unlisted player joins.
		assertTrue(h.join("Eve", "10.0.0.6").isOnline());
	}

	@Test
	void consoleTogglesAndEditsTheWhitelistAndAnnounces() throws Exception {
		// Bob is listed before the list is turned on, so his join stays online.
		h.console("whitelist Bob");
		h.console("whitelist");
		assertTrue(h.data("config.yml").getBoolean("WhitelistEnabled"));
		Player bob = h.join("Bob", "10.0.0.2");
		assertTrue(bob.isOnline());
		h.console("unwhitelist Bob");
		// Removing Bob from the console kicks him at once.
		assertEquals("This server is whitelisted.", kicked(bob));
		h.console("announce hello");
		has(h.said("Alice"), "hello");
	}

	@Test
	void unwhitelistRemovesAndKicksThePlayer() throws Exception {
		h.chat("Alice", "/whitelist Bob");
		h.chat("Alice", "/whitelist");
		Player bob = h.join("Bob", "10.0.0.2");
		h.chat("Alice", "/unwhitelist Bob");
		assertEquals("This server is whitelisted.", kicked(bob));
		// The WhitelistedPlayers list is left empty.
		assertEquals("[]", h.data("whitelist.yml").getStringList("WhitelistedPlayers").toString());
		assertFalse(h.join("Bob", "10.0.0.2").isOnline());
	}
}

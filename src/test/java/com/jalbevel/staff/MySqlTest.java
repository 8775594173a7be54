/*
 * Runs the punishment, record, IP, alt, login and whitelist commands with MySQLEnabled set and
 * checks the rows they leave in the database. Each test drops the seven tables and starts a server
 * whose config.yml points at staffcore_test. It then joins Alice as op and Bob as a plain player.
 * Assertions read the tables through a separate JDBC connection in rows, and read chat or kick
 * text through the Harness. After each test the server is shut down and the plugin's own
 * connection is closed.
 */
package com.jalbevel.staff;

import static com.jalbevel.staff.Harness.has;
import static com.jalbevel.staff.Harness.kicked;
import static com.jalbevel.staff.Harness.uuid;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The jobs with a MySQL branch, against the MariaDB on this machine (database staffcore_test, user
 * staffcore, as .ci/run creates them), each from empty tables. Alice is op.
 */
class MySqlTest {
	/**
	 * Same database as the config values written in start, so rows queries the very tables the
	 * plugin writes to.
	 */
	private static final String URL = "jdbc:mysql://localhost:3306/staffcore_test";
	/**
	 * Dropping every one of these before each test makes the plugin create its tables itself on
	 * enable, which the first test checks by name.
	 */
	private static final String[] TABLES = {"player_data", "player_notes", "alt_accounts", "staff_stats", "banned_ips", "whitelist", "staff_login"};
	private Harness h;
	private Player bob;

	@BeforeEach
	void start() throws Exception {
		// This connection is opened and closed before the Harness exists, so no plugin connection
		// is open while the tables are dropped.
		try (Connection con = DriverManager.getConnection(URL, "staffcore", "staffcore"); Statement st = con.createStatement()) {
			for (String table : TABLES) {
				st.executeUpdate("DROP TABLE IF EXISTS " + table);
			}
		}
		// Key and value pairs laid over the bundled config.yml before the server starts; any key
		// not named keeps its bundled value.
		h = new Harness("MySQLEnabled", true, "Database", "staffcore_test", "Username", "staffcore", "Password", "staffcore");
		h.join("Alice", "10.0.0.1", "op");
		bob = h.join("Bob", "10.0.0.2");
	}

	@AfterEach
	void stop() throws Exception {
		h.close();
		// The server is shut down first, and the plugin's JDBC connection is closed afterwards as
		// a separate call.
		h.plugin.getConnection().close();
	}

	/** The rows of a query, a line each, columns joined by spaces. */
	private String rows(String sql) throws Exception {
		List<String> lines = new ArrayList<String>();
		// Each call uses a fresh connection apart from the plugin's, so an assertion reads what is
		// in the database at that moment.
		try (Connection con = DriverManager.getConnection(URL, "staffcore", "staffcore"); ResultSet rs = con.createStatement().executeQuery(sql)) {
			while (rs.next()) {
				List<String> cells = new ArrayList<String>();
				// JDBC columns count from 1. A SQL NULL comes back from getString as null, which
				// String.join writes as the text "null".
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
					cells.add(rs.getString(i));
				}
				lines.add(String.join(" ", cells));
			}
		}
		return String.join("\n", lines);
	}

	/**
	 * Bob's row in player_data for a column list. For example, bob("warns, mutes, bans") gives "1
	 * 0 0" after two warns, a mute and a ban, with one of each removed.
	 */
	private String bob(String columns) throws Exception {
		return rows("SELECT " + columns + " FROM player_data WHERE ign='Bob'");
	}

	@Test
	void enablingCreatesTheTablesAndFirstJoinsAddRows() throws Exception {
		// SHOW TABLES lists six names in order; player_notes, though dropped in start, is not
		// among them in this mode.
		assertEquals("alt_accounts\nbanned_ips\nplayer_data\nstaff_login\nstaff_stats\nwhitelist", rows("SHOW TABLES"));
		// Each first join writes a row with zero counts, no punishment and the IP the player
		// joined from.
		assertEquals("Alice 0 0 0 false false 0 0 10.0.0.1\nBob 0 0 0 false false 0 0 10.0.0.2",
				rows("SELECT ign, warns, mutes, bans, perm_muted, perm_banned, temp_muted, temp_banned, ip FROM player_data ORDER BY ign"));
		// Only Alice, who joined with op, gets a staff_stats row.
		assertEquals("Alice 0 0 0", rows("SELECT ign, warns, mutes, bans FROM staff_stats"));
		// Alice alone also gets a staff_login row, keyed by her offline-mode UUID.
		assertEquals(uuid("Alice") + " null1221null", rows("SELECT * FROM staff_login"));
		// Bob rejoins from another IP and the count stays at 2, so a known name adds no second
		// row.
		h.run("quit Bob");
		h.join("Bob", "10.0.0.7");
		assertEquals("2", rows("SELECT COUNT(*) FROM player_data"));
	}

	@Test
	void warnCountsForTargetAndStaff() throws Exception {
		h.chat("Alice", "/warn Bob spam");
		// In the warning text the reason is followed by a space.
		has(h.said("Bob"), "You have been warned!\nWarned by: Alice\nReason: spam ");
		// One warn is counted on Bob's row and one on the warner's staff_stats row.
		assertEquals("1", bob("warns"));
		assertEquals("1", rows("SELECT warns FROM staff_stats"));
	}

	@Test
	void muteBlocksChat() throws Exception {
		h.chat("Alice", "/mute Bob spam");
		// A permanent mute records the flag, the staff name and the reason, and raises Bob's mutes
		// to 1.
		assertEquals("true Alice spam 1", bob("perm_muted, perm_muted_by, perm_mute_reason, mutes"));
		// Both inboxes are emptied so the next assertions see only what Bob's chat line caused.
		h.said("Bob");
		h.said("Alice");
		h.chat("Bob", "hello");
		assertEquals("-------- Muted --------\nYou are muted!\nMuted by: Alice\n-----------------------", h.said("Bob"));
		// Bob's muted line reaches nobody, so Alice receives nothing.
		assertEquals("", h.said("Alice"));
	}

	@Test
	void unmuteClearsTheMute() throws Exception {
		h.chat("Alice", "/mute Bob spam");
		h.chat("Alice", "/unmute Bob");
		// Unmute clears both the permanent flag and the temp_muted timestamp.
		assertEquals("false 0", bob("perm_muted, temp_muted"));
		h.said("Alice");
		h.chat("Bob", "free");
		// With the mute gone, Bob's chat reaches Alice in the normal <name> form.
		assertEquals("<Bob> free", h.said("Alice"));
	}

	@Test
	void banKicksNowAndOnJoin() throws Exception {
		h.chat("Alice", "/ban Bob cheating");
		// The ban kicks Bob at once.
		has(kicked(bob), "You are banned from this server!");
		assertEquals("true Alice cheating 1", bob("perm_banned, perm_banned_by, perm_ban_reason, bans"));
		assertEquals("1", rows("SELECT bans FROM staff_stats"));
		// Joining again while banned is refused with a screen that names the banner and the
		// reason.
		Player again = h.join("Bob", "10.0.0.2");
		has(kicked(again), "Banned by: Alice\nReason: cheating");
		assertFalse(again.isOnline());
	}

	@Test
	void unbanLetsThePlayerJoin() throws Exception {
		h.chat("Alice", "/ban Bob cheating");
		h.chat("Alice", "/unban Bob");
		has(h.said("Alice"), "You have unbanned Bob.");
		// Unban clears both the flag and temp_banned, and Bob's next join stays online.
		assertEquals("false 0", bob("perm_banned, temp_banned"));
		assertTrue(h.join("Bob", "10.0.0.2").isOnline());
	}

	@Test
	void tempBanKicksNowAndOnJoinWithTheTimeLeft() throws Exception {
		h.chat("Alice", "/tempban Bob 2h cheating");
		// The kick screen echoes the duration as typed, "2h".
		has(kicked(bob), "Time left: 2h");
		// 2h is 7,200,000 ms. The stored expiry must exceed now plus 7,000,000, which leaves
		// 200,000 ms for the time between the command and this read.
		assertTrue(Long.parseLong(bob("temp_banned")) > System.currentTimeMillis() + 7_000_000L);
		// On rejoin the time left is computed from the stored expiry; a moment after the ban it is
		// just under two hours, followed by a trailing space.
		has(kicked(h.join("Bob", "10.0.0.2")), "Reason: cheating\nTime left: 1 hour 59 minutes 59 seconds ");
	}

	@Test
	void tempMuteBlocksChatWithTheTimeLeftAndTellsTempMuteHolders() throws Exception {
		// Carl holds only staffcore.tempmute and Dave only staffcore.tempban, which shows that the
		// notice follows the tempmute permission.
		h.join("Carl", "10.0.0.3", "staffcore.tempmute");
		h.join("Dave", "10.0.0.4", "staffcore.tempban");
		h.chat("Alice", "/tempmute Bob 10min spam");
		assertEquals("Alice spam", bob("temp_muted_by, temp_mute_reason"));
		assertEquals("Alice has muted Bob for 10min.", h.said("Carl"));
		assertEquals("", h.said("Dave"));
		h.said("Bob");
		h.chat("Bob", "hello");
		// The 10min read back a fraction of a second later shows as 9 minutes 59 seconds.
		assertEquals("You were muted by Alice. You can talk again in 9 minutes 59 seconds ", h.said("Bob"));
	}

	@Test
	void bmwinfoShowsTheRecordFromTheTables() throws Exception {
		h.chat("Alice", "/bmwinfo Bob");
		// With no punishments the record command reports a clean record instead of zero counts.
		has(h.said("Alice"), "Bob has a clean record.");
		h.chat("Alice", "/warn Bob spam");
		h.chat("Alice", "/mute Bob spam");
		h.said("Alice");
		h.chat("Alice", "/bmwinfo Bob");
		// After a warn and a mute, the report lists the counts, the joined IP and the current
		// permanent mute.
		assertEquals("----- Bob -----\nWarns: 1\nMutes: 1\nBans: 0\nIP: 10.0.0.2\nMuted by Alice: spam\n----------------------", h.said("Alice"));
	}

	@Test
	void bmwactivityShowsTheStaffCounts() throws Exception {
		h.chat("Alice", "/warn Bob spam");
		// The one-day temp ban counts as a ban given, so it shows as Bans given: 1.
		h.chat("Alice", "/tempban Bob 1d spam");
		h.said("Alice");
		h.chat("Alice", "/bmwactivity Alice");
		assertEquals("----- Alice -----\nWarns given: 1\nMutes given: 0\nBans given: 1\n----------------------", h.said("Alice"));
	}

	@Test
	void ipBanKicksNowAndOnJoin() throws Exception {
		h.chat("Alice", "/banip 10.0.0.2");
		assertEquals("Your IP is banned from this server!", kicked(bob));
		assertEquals("10.0.0.2", rows("SELECT ips FROM banned_ips"));
		// A different name from the same IP is refused, so the ban goes by address.
		assertFalse(h.join("Bobby", "10.0.0.2").isOnline());
	}

	@Test
	void unbanIpDeletesTheRowSoTheIpCanJoin() throws Exception {
		// The banned IP need not belong to anyone online or known.
		h.chat("Alice", "/banip 10.1.2.3");
		h.chat("Alice", "/unbanip 10.1.2.3");
		has(h.said("Alice"), "The IP 10.1.2.3 is no longer banned.");
		// Lifting the ban deletes the row, so the query returns nothing.
		assertEquals("", rows("SELECT ips FROM banned_ips"));
		assertTrue(h.join("Dave", "10.1.2.3").isOnline());
	}

	@Test
	void altsListsTheAccountsOnTheSameIp() throws Exception {
		// Bobby joins from Bob's IP.
		h.join("Bobby", "10.0.0.2");
		h.chat("Alice", "/alts Bobby");
		String alts = h.said("Alice");
		has(alts, "Accounts seen on the IP of Bobby:\n");
		has(alts, "   Bob\n");
		has(alts, "   Bobby\n");
		// There is one alt_accounts row per account, numbered in join order: Alice, Bob, Bobby.
		assertEquals("1 10.0.0.1\n2 10.0.0.2\n3 10.0.0.2", rows("SELECT id, ip FROM alt_accounts ORDER BY id"));
	}

	@Test
	void removeCountsLowerTheStoredCounts() throws Exception {
		h.chat("Alice", "/warn Bob a");
		h.chat("Alice", "/warn Bob b");
		h.chat("Alice", "/mute Bob c");
		h.chat("Alice", "/removewarns Bob 1");
		h.chat("Alice", "/removemutes Bob 1");
		h.chat("Alice", "/ban Bob d");
		h.chat("Alice", "/removebans Bob 1");
		// Traced: warns 2 − 1 = 1, mutes 1 − 1 = 0, bans 1 − 1 = 0.
		assertEquals("1 0 0", bob("warns, mutes, bans"));
		has(h.said("Alice"), "You have removed 1 bans from Bob.");
	}

	@Test
	void pardonSetsTheCountsToZero() throws Exception {
		h.chat("Alice", "/warn Bob a");
		h.chat("Alice", "/mute Bob b");
		h.said("Alice");
		h.chat("Alice", "/pardon Bob");
		// In MySQL mode pardon keeps the row and sets its three counts to zero.
		assertEquals("0 0 0", bob("warns, mutes, bans"));
		// Alice gets her own confirmation followed by the staff broadcast.
		has(h.said("Alice"), "You have pardoned Bob.\nAlice has pardoned Bob.");
	}

	@Test
	void staffAreAlertedWhenABannedAccountsIpJoins() throws Exception {
		h.chat("Alice", "/ban Bob cheating");
		h.said("Alice");
		// Dan joins from the IP of banned Bob, which sends Alice the alert.
		h.join("Dan", "10.0.0.2");
		assertEquals("-------- Ban evasion --------\nDan may be evading a ban.\nBanned account on the same IP: Bob\nSee /alts Dan\n-----------------------------", h.said("Alice"));
		// Carl's IP has no banned account, so no alert follows.
		h.join("Carl", "10.0.0.3");
		assertEquals("", h.said("Alice"));
	}

	@Test
	void resetStatsClearsEveryRowAfterYes() throws Exception {
		h.chat("Alice", "/warn Bob a");
		h.chat("Alice", "/tempban Bob 1d b");
		h.chat("Alice", "/resetstats");
		// Answering No leaves Bob's warns and bans at 1 and 1.
		h.chat("Alice", "No");
		assertEquals("1 1", bob("warns, bans"));
		h.chat("Alice", "/resetstats");
		h.chat("Alice", "Yes");
		// Yes zeroes the counts, both timestamps and the permanent ban flag.
		assertEquals("0 0 0 0 false", bob("warns, bans, temp_banned, temp_muted, perm_banned"));
		assertEquals("0 0 0", rows("SELECT warns, mutes, bans FROM staff_stats"));
		// With temp_banned reset, the earlier one-day ban no longer keeps Bob out.
		assertTrue(h.join("Bob", "10.0.0.2").isOnline());
	}

	@Test
	void loginNeedsThePasswordSetOnce() throws Exception {
		Player carl = h.join("Carl", "10.0.0.3", "staffcore.login");
		// Logging in before a password is set is refused with a prompt to set one.
		h.chat("Carl", "/login secret");
		h.chat("Carl", "/setpassword secret");
		// A second setpassword is refused, so the first password is kept.
		h.chat("Carl", "/setpassword other");
		// This move comes before a successful login; only the move after the right password is
		// checked.
		h.run("move Carl 5 64 5");
		h.chat("Carl", "/login wrong");
		h.chat("Carl", "/login secret");
		h.run("move Carl 5 64 5");
		// Once logged in, the second move lands on block x 5.
		assertEquals(5, carl.getLocation().getBlockX());
		String stored = rows("SELECT password FROM staff_login WHERE uuid='" + uuid("Carl") + "'");
		// The stored value starts with pbkdf2$ and does not contain the plain text "secret".
		assertTrue(stored.startsWith("pbkdf2$") && !stored.contains("secret"), stored);
		has(h.said("Carl"), "Set a password first: /setpassword <password>\n[StaffCore] Your password is now secret.\n[StaffCore] You already have a password."
				+ "\nWrong password.\n/login <password>\nYou are logged in.");
	}

	@Test
	void whitelistGatesJoinsUntilTheTableListsThePlayer() throws Exception {
		h.chat("Alice", "/whitelist");
		// A bare /whitelist turns the list on.
		assertEquals("[StaffCore] The whitelist is now on.", h.said("Alice"));
		// Turning the list on kicks Bob, who is not listed.
		assertEquals("This server is whitelisted.", kicked(bob));
		assertFalse(h.join("Bob", "10.0.0.2").isOnline());
		h.chat("Alice", "/whitelist Bob");
		// Adding Bob stores his offline-mode UUID in the whitelist table.
		assertEquals(uuid("Bob"), rows("SELECT uuids FROM whitelist"));
		Player again = h.join("Bob", "10.0.0.2");
		assertTrue(again.isOnline());
		h.chat("Alice", "/unwhitelist Bob");
		// Removing Bob kicks him again and deletes his row.
		assertEquals("This server is whitelisted.", kicked(again));
		assertEquals("", rows("SELECT uuids FROM whitelist"));
	}
}

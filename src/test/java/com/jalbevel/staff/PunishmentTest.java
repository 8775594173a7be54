/*
 * Drives the punishment commands in YAML mode. It checks what players and the console receive, the
 * kick screens, and the values saved in playerData.yml, staffStats.yml, playerNotes.yml and
 * bannedIPs.yml. Each test starts a fresh server folder with Alice as op and Bob as a plain player
 * on 10.0.0.2. Some tests swap in a restarted server through h.restart() to show that the files
 * carry state over. Several move an expiry into the past through playerData() to check what
 * happens when it runs out, without waiting.
 */
package com.jalbevel.staff;

import static com.jalbevel.staff.Harness.has;
import static com.jalbevel.staff.Harness.kicked;
import static com.jalbevel.staff.Harness.uuid;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Warns, mutes, bans, kicks, IP bans, alts, counts, info and reset in YAML mode; Alice is op. */
class PunishmentTest {
	/**
	 * Bob's offline-mode UUID, which keys his section in the player data.
	 */
	private static final String BOB = uuid("Bob");
	private Harness h;
	private Player bob;

	@BeforeEach
	void start() throws Exception {
		h = new Harness();
		h.join("Alice", "10.0.0.1", "op");
		bob = h.join("Bob", "10.0.0.2");
	}

	@AfterEach
	void stop() {
		h.close();
	}

	/**
	 * Reads a millisecond expiry from the in-memory player data, the same data some tests
	 * overwrite. Parsing the string form yields a long.
	 */
	private long stored(String key) {
		return Long.parseLong(h.plugin.playerData().getString(BOB + "." + key));
	}

	@Test
	void warnTellsTheTargetAndCountsForTargetAndStaff() throws Exception {
		h.chat("Alice", "/warn Bob spamming chat");
		// The warning arrives as a framed block, and the reason keeps a trailing space.
		assertEquals("-------- Warning --------\nYou have been warned!\nWarned by: Alice\nReason: spamming chat \n-------------------------", h.said("Bob"));
		has(h.said("Alice"), "You have warned Bob for: spamming chat");
		// One warn goes on Bob's record and one on Alice's staff stats, both keyed by UUID.
		assertEquals(1, h.data("playerData.yml").getInt(BOB + ".Warns"));
		assertEquals(1, h.data("staffStats.yml").getInt(uuid("Alice") + ".Warns"));
	}

	@Test
	void commandsAnswerNoPermissionUsageOfflineAndSelfTargets() throws Exception {
		// Bob holds no permissions, so each command is refused and its usage line follows.
		h.chat("Bob", "/ban Alice cheating");
		h.chat("Bob", "/warn Alice x");
		assertEquals("[StaffCore] You do not have permission to do that.\n/ban <player> <reason>\n[StaffCore] You do not have permission to do that.\n/warn <player> <reason>", h.said("Bob"));
		// A missing reason gives the usage text and an offline name is reported as not online.
		// Every self-target is refused, and tempban shares the ban message.
		h.chat("Alice", "/warn Bob");
		h.chat("Alice", "/warn Dave spam");
		h.chat("Alice", "/warn Alice spam");
		h.chat("Alice", "/mute Alice spam");
		h.chat("Alice", "/ban Alice spam");
		h.chat("Alice", "/tempban Alice 1d spam");
		h.chat("Alice", "/kick Dave spam");
		assertEquals("[StaffCore] /warn <player> <reason>\n[StaffCore] Dave is not online.\n[StaffCore] You cannot warn yourself.\n[StaffCore] You cannot mute yourself."
				+ "\n[StaffCore] You cannot ban yourself.\n[StaffCore] You cannot ban yourself.\n[StaffCore] Dave is not online.", h.said("Alice"));
	}

	@Test
	void muteBlocksTheTargetsChat() throws Exception {
		h.chat("Alice", "/mute Bob spam");
		// Perm-Muted under Bob's UUID becomes true.
		assertTrue(h.data("playerData.yml").getBoolean(BOB + ".Perm-Muted"));
		h.said("Bob");
		h.said("Alice");
		h.chat("Bob", "let me talk");
		assertEquals("-------- Muted --------\nYou are muted!\nMuted by: Alice\n-----------------------", h.said("Bob"));
		// Alice receives nothing from Bob's muted chat.
		assertEquals("", h.said("Alice"));
	}

	@Test
	void unmuteClearsPermAndTempMutes() throws Exception {
		// Unmuting a player who is not muted is refused.
		h.chat("Alice", "/unmute Bob");
		has(h.said("Alice"), "Bob is not muted.");
		h.chat("Alice", "/mute Bob spam");
		h.chat("Alice", "/unmute Bob");
		assertFalse(h.data("playerData.yml").getBoolean(BOB + ".Perm-Muted"));
		h.chat("Alice", "/tempmute Bob 1h spam");
		h.chat("Alice", "/unmute Bob");
		// A temp mute is cleared by setting it to 0, not by removing it.
		assertEquals(0, h.data("playerData.yml").getInt(BOB + ".Temp-Muted"));
		h.said("Alice");
		h.chat("Bob", "free");
		assertEquals("<Bob> free", h.said("Alice"));
	}

	@Test
	void banKicksNowAndOnEveryJoin() throws Exception {
		h.chat("Alice", "/ban Bob cheating");
		// The ban screen carries today's date in dd-MM-yyyy form and ends with the appeal line.
		String screen = "You are banned from this server!\nBanned on: " + new SimpleDateFormat("dd-MM-yyyy").format(new Date())
				+ "\nBanned by: Alice\nReason: cheating\nYou may appeal on our website.";
		assertEquals(screen, kicked(bob));
		assertTrue(h.data("playerData.yml").getBoolean(BOB + ".Perm-Banned"));
		Player again = h.join("Bob", "10.0.0.2");
		// Each rejoin shows the same screen and leaves the player offline.
		assertEquals(screen, kicked(again));
		assertFalse(again.isOnline());
	}

	@Test
	void unbanLetsPermAndTempBannedPlayersBackIn() throws Exception {
		h.chat("Alice", "/ban Bob cheating");
		h.chat("Alice", "/unban Bob");
		has(h.said("Alice"), "You have unbanned Bob.");
		assertTrue(h.join("Bob", "10.0.0.2").isOnline());
		// Unban also lifts a one-day temp ban.
		h.chat("Alice", "/tempban Bob 1d cheating");
		h.chat("Alice", "/unban Bob");
		assertTrue(h.join("Bob", "10.0.0.2").isOnline());
		// A third unban finds nothing to lift.
		h.chat("Alice", "/unban Bob");
		has(h.said("Alice"), "Bob is not banned.");
	}

	@Test
	void bmwinfoShowsCountsIpAndCurrentPunishments() throws Exception {
		h.chat("Alice", "/warn Bob spam");
		h.chat("Alice", "/tempmute Bob 2h spam");
		h.chat("Alice", "/tempban Bob 1w cheating");
		h.said("Alice");
		h.chat("Alice", "/bmwinfo Bob");
		// 1w is 604,800,000 ms, read back a moment later as 6 days 23 hours 59 minutes 59 seconds;
		// the 2h mute shows the same way.
		assertEquals("----- Bob -----\nWarns: 1\nMutes: 1\nBans: 1\nIP: 10.0.0.2\nBanned by Alice: cheating, 6 days 23 hours 59 minutes 59 seconds left"
				+ "\nMuted by Alice: spam, 1 hour 59 minutes 59 seconds left\n----------------------", h.said("Alice"));
		h.join("Carl", "10.0.0.3", "staffcore.bmwinfo");
		h.chat("Carl", "/bmwinfo Alice");
		// Carl, who holds only staffcore.bmwinfo, sees Alice's record, which here has no IP line.
		assertEquals("----- Alice -----\nWarns: 0\nMutes: 0\nBans: 0\n----------------------", h.said("Carl"));
		h.chat("Alice", "/ban Carl hacking");
		h.said("Alice");
		h.chat("Alice", "/bmwinfo Carl");
		// A permanent ban line shows the ban date instead of a time left.
		has(h.said("Alice"), "\nBanned by Alice on " + new SimpleDateFormat("dd-MM-yyyy").format(new Date()) + ": hacking");
		h.chat("Alice", "/bmwinfo Zed");
		// A name that has never been seen has a clean record.
		assertEquals("[StaffCore] Zed has a clean record.", h.said("Alice"));
	}

	@Test
	void bmwactivityShowsWhatAStaffMemberGave() throws Exception {
		h.chat("Alice", "/warn Bob spam");
		h.chat("Alice", "/mute Bob spam");
		h.join("Carl", "10.0.0.3", "staffcore.bmwactivity");
		h.chat("Carl", "/bmwactivity Alice");
		h.chat("Carl", "/bmwactivity Bob");
		// Bob has given nothing, so the reply for him is one line instead of a block.
		assertEquals("----- Alice -----\nWarns given: 1\nMutes given: 1\nBans given: 0\n----------------------\nBob has given no punishments.", h.said("Carl"));
	}

	@Test
	void tempMuteBlocksChatWithTheTimeLeftUntilItPasses() throws Exception {
		h.chat("Alice", "/tempmute Bob 10min spam");
		// The target is told the duration as typed.
		assertEquals("You have been muted by Alice for 10min.", h.said("Bob"));
		h.chat("Bob", "hello");
		assertEquals("You were muted by Alice. You can talk again in 9 minutes 59 seconds ", h.said("Bob"));
		// Moving the expiry 1 ms into the past lets the next chat through, so the expiry is
		// checked when the player chats.
		h.plugin.playerData().set(BOB + ".Temp-Muted", System.currentTimeMillis() - 1);
		h.chat("Bob", "hello again");
		assertEquals("<Bob> hello again", h.said("Bob"));
		h.join("Carl", "10.0.0.3", "staffcore.tempmute");
		h.join("Dave", "10.0.0.4", "staffcore.tempban");
		// Bob is offline for the next mute; it still goes through, and only Carl, who holds
		// tempmute, is told.
		h.run("quit Bob");
		h.chat("Alice", "/tempmute Bob 5min spam");
		assertEquals("Alice has muted Bob for 5min.", h.said("Carl"));
		assertEquals("", h.said("Dave"));
	}

	@Test
	void tempBanKicksNowAndOnJoinWithTheTimeLeftUntilItPasses() throws Exception {
		h.chat("Alice", "/tempban Bob 1d cheating");
		assertEquals("You are banned from this server for a while!\nBanned by: Alice\nReason: cheating\nTime left: 1d\nYou may appeal on our website.", kicked(bob));
		// 1d is 86,400,000 ms; the check leaves 400,000 ms of slack.
		assertTrue(stored("Temp-Banned") > System.currentTimeMillis() + 86_000_000L);
		Player again = h.join("Bob", "10.0.0.2");
		// A rejoin just after the ban shows 23 hours 59 minutes 59 seconds left, with a trailing
		// space.
		assertEquals("You are banned from this server for a while!\nBanned by: Alice\nReason: cheating\nTime left: 23 hours 59 minutes 59 seconds \nYou may appeal on our website.", kicked(again));
		// With the expiry in the past, the next join stays online.
		h.plugin.playerData().set(BOB + ".Temp-Banned", System.currentTimeMillis() - 1);
		assertTrue(h.join("Bob", "10.0.0.2").isOnline());
	}

	@Test
	void durationsTakeEveryUnitAndRefuseOthers() throws Exception {
		// Milliseconds per unit in order: minute, hour, day, week, a 28-day month and a year of
		// twelve such months (29,030,400,000 = 12 × 2,419,200,000).
		long[] lengths = {60_000L, 3_600_000L, 86_400_000L, 604_800_000L, 2_419_200_000L, 29_030_400_000L};
		// "D" in upper case is accepted as days.
		String[] units = {"min", "h", "D", "w", "mon", "y"};
		for (int i = 0; i < units.length; i++) {
			long before = System.currentTimeMillis();
			h.chat("Alice", "/tempmute Bob 3" + units[i] + " spam");
			long added = stored("Temp-Muted") - before;
			// For 3h the expiry must fall between 10,800,000 ms and 10,801,000 ms after before.
			assertTrue(added >= 3 * lengths[i] && added < 3 * lengths[i] + 1000, units[i]);
		}
		h.said("Alice");
		// Seven bad times follow: an unknown unit, a non-numeric count and bare numbers, for both
		// commands, with Bob online and then offline. Each gets the same correction.
		h.chat("Alice", "/tempmute Bob 3x spam");
		h.chat("Alice", "/tempmute Bob xh spam");
		h.chat("Alice", "/tempban Bob 3x spam");
		h.chat("Alice", "/tempban Bob 10 spam");
		h.chat("Alice", "/tempmute Bob 10 spam");
		// None of the rejected tempbans kicked Bob.
		assertTrue(bob.isOnline());
		h.run("quit Bob");
		h.chat("Alice", "/tempban Bob 10 spam");
		h.chat("Alice", "/tempmute Bob 10 spam");
		String correct = "[StaffCore] Give the time as a number and min, h, d, w, mon or y, like 10min.";
		assertEquals(String.join("\n", java.util.Collections.nCopies(7, correct)), h.said("Alice"));
		// None of them added to Bob's ban count either.
		assertEquals(0, h.data("playerData.yml").getInt(BOB + ".Bans"));
	}

	@Test
	void consoleRunsTheRecordCommandsAndIsToldWhenOnlyAPlayerCan() throws Exception {
		h.chat("Alice", "/warn Bob spam");
		// The console can read records, and its replies come back as console lines.
		assertEquals("----- Bob -----\nWarns: 1\nMutes: 0\nBans: 0\nIP: 10.0.0.2\n----------------------", h.console("bmwinfo Bob"));
		assertEquals("----- Alice -----\nWarns given: 1\nMutes given: 0\nBans given: 0\n----------------------", h.console("bmwactivity Alice"));
		String must = "[StaffCore] You must be a player to do that.";
		// Each of these commands needs a player sender; none of them acts from the console, so Bob
		// stays online.
		for (String line : new String[] {"unban Bob", "kick Bob spam", "banip 10.0.0.2", "unbanip 10.0.0.2", "tempban Bob 1d spam", "tempmute Bob 1d spam"}) {
			assertEquals(must, h.console(line), line);
		}
		assertTrue(bob.isOnline());
	}

	@Test
	void kickShowsTheKickScreenAndTellsStaff() throws Exception {
		h.chat("Alice", "/kick Bob being rude");
		assertEquals("You have been kicked!\nKicked by: Alice\nReason: being rude", kicked(bob));
		// Alice gets her confirmation followed by the staff broadcast.
		assertEquals("[StaffCore] You have kicked Bob for being rude.\nAlice has kicked Bob for being rude.", h.said("Alice"));
	}

	@Test
	void pardonRemovesThePlayersRecord() throws Exception {
		h.chat("Alice", "/warn Bob spam");
		h.chat("Alice", "/pardon Bob");
		// In YAML mode pardon removes Bob's whole section instead of zeroing it.
		assertFalse(h.data("playerData.yml").contains(BOB));
		h.said("Alice");
		h.chat("Alice", "/pardon Bob");
		h.chat("Alice", "/bmwinfo Bob");
		// A second pardon finds nothing, and the record then reads clean.
		assertEquals("[StaffCore] Bob has nothing to pardon.\n/pardon <player>\n[StaffCore] Bob has a clean record.", h.said("Alice"));
	}

	@Test
	void ipBanKicksMatchingPlayersNowAndOnJoinUntilLifted() throws Exception {
		Player dave = h.join("Dave", "10.0.0.9");
		h.chat("Alice", "/banip 10.0.0.9");
		// Dave, on the banned IP, is kicked at once.
		assertEquals("Your IP is banned from this server!", kicked(dave));
		// The address is kept in the IP list of bannedIPs.yml.
		assertEquals("[10.0.0.9]", h.data("bannedIPs.yml").getStringList("IP").toString());
		assertFalse(h.join("Eve", "10.0.0.9").isOnline());
		h.chat("Alice", "/unbanip 10.0.0.9");
		has(h.said("Alice"), "The IP 10.0.0.9 is no longer banned.");
		assertEquals("[]", h.data("bannedIPs.yml").getStringList("IP").toString());
		// Once the ban is lifted, Eve from the same IP can join.
		assertTrue(h.join("Eve", "10.0.0.9").isOnline());
	}

	@Test
	void altsListsEveryAccountSeenOnThePlayersIpAlsoAfterARestart() throws Exception {
		// Bobby joins twice from Bob's IP but is listed once.
		h.join("Bobby", "10.0.0.2");
		h.run("quit Bobby");
		h.join("Bobby", "10.0.0.2");
		h.chat("Alice", "/alts Bob");
		String alts = "Accounts seen on the IP of Bob:\n\n   Bob\n\n   Bobby\n\n/alts <player>";
		assertEquals(alts, h.said("Alice"));
		// The restarted server reads the same folder, and the list is unchanged.
		h = h.restart();
		h.join("Alice", "10.0.0.1", "op");
		h.join("Bob", "10.0.0.2");
		h.chat("Alice", "/alts Bob");
		assertEquals(alts, h.said("Alice"));
	}

	@Test
	void removeCountsLowerThemRefuseMoreThanThereAreAndSurviveARestart() throws Exception {
		h.chat("Alice", "/warn Bob a");
		h.chat("Alice", "/warn Bob b");
		h.chat("Alice", "/mute Bob c");
		h.said("Alice");
		h.said("Bob");
		// 3 is more than Bob's 2 warns, and "two" is not a number; both leave the count as it was.
		h.chat("Alice", "/removewarns Bob 3");
		h.chat("Alice", "/removewarns Bob two");
		assertEquals("[StaffCore] Cannot remove 3 warns, there are only 2.\n[StaffCore] two is not a number.", h.said("Alice"));
		h.chat("Alice", "/removewarns Bob 1");
		assertEquals(1, h.data("playerData.yml").getInt(BOB + ".Warns"));
		// The target is told how many warns were removed.
		assertEquals("Alice has removed 1 of your warns.", h.said("Bob"));
		h.chat("Alice", "/ban Bob d");
		h.chat("Alice", "/removebans Bob 2");
		has(h.said("Alice"), "Cannot remove 2 bans, there are only 1.");
		h.chat("Alice", "/removebans Bob 1");
		h.chat("Alice", "/removemutes Bob 1");
		// After a restart the lowered counts read 0, so the removals were saved.
		h = h.restart();
		assertEquals(0, h.plugin.playerData().getInt(BOB + ".Mutes"));
		assertEquals(0, h.plugin.playerData().getInt(BOB + ".Bans"));
	}

	@Test
	void resetStatsAsksForYesOrNo() throws Exception {
		h.chat("Alice", "/warn Bob spam");
		h.chat("Alice", "/addnote Bob watch him");
		h.chat("Alice", "/resetstats");
		// Any answer other than Yes or No is asked for again.
		h.chat("Alice", "maybe");
		// No cancels the reset, and a new /resetstats starts a new question.
		h.chat("Alice", "No");
		h.chat("Alice", "/resetstats");
		h.said("Bob");
		h.chat("Alice", "Yes");
		has(h.said("Alice"), "Type Yes to reset every count, ban, mute and note, or No to cancel.\n/resetstats\n[StaffCore] Type Yes or No.\n[StaffCore] The reset has been cancelled.");
		// Bob is told of the reset.
		assertEquals("Alice has reset every count, ban, mute and note.", h.said("Bob"));
		assertEquals(0, h.data("playerData.yml").getInt(BOB + ".Warns"));
		// Alice's staff warns are saved as "0" after the reset.
		assertEquals("0", h.data("staffStats.yml").getString(uuid("Alice") + ".Warns"));
		// Bob's notes are removed as well.
		assertFalse(h.data("playerNotes.yml").contains(BOB));
		h.chat("Alice", "chatting again");
		// Once the question is answered, Alice's chat is broadcast normally again.
		assertEquals("<Alice> chatting again", h.said("Bob"));
	}

	@Test
	void staffAreAlertedWhenABannedAccountsIpJoins() throws Exception {
		h.chat("Alice", "/tempban Bob 1d cheating");
		h.said("Alice");
		// Bobby, on the IP of temp-banned Bob, sets off the alert.
		h.join("Bobby", "10.0.0.2");
		assertEquals("-------- Ban evasion --------\nBobby may be evading a ban.\nBanned account on the same IP: Bob\nSee /alts Bobby\n-----------------------------", h.said("Alice"));
		// Carl's IP has no banned account, so no alert follows.
		h.join("Carl", "10.0.0.3");
		assertEquals("", h.said("Alice"));
		// After a restart the saved ban still raises the alert for a new name on Bob's IP.
		h = h.restart();
		h.join("Alice", "10.0.0.1", "op");
		h.join("Dan", "10.0.0.2");
		has(h.said("Alice"), "Dan may be evading a ban.\nBanned account on the same IP: Bob\nSee /alts Dan\n-----------------------------");
	}
}

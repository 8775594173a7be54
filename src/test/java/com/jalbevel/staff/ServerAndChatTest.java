/*
 * Drives the StaffCore plug-in through a Harness that starts a server, joins players with given
 * permissions and feeds them chat lines and console commands. It then checks what each player was
 * sent, the server log and the YAML files the plug-in writes. Each test builds its own Harness and
 * the after-each hook closes it, so no players, files or chat state carry over. Reading a player's
 * messages is also used as a reset: a later read in the same test sees only what arrived after it.
 */
package com.jalbevel.staff;

import static com.jalbevel.staff.Harness.has;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Jobs 1-4 and the chat jobs, in YAML mode. */
class ServerAndChatTest {
	/**
	 * Set by each test; it stays null if a test fails before building it, which the close hook
	 * checks for.
	 */
	private Harness h;

	@AfterEach
	void stop() {
		if (h != null) {
			h.close();
		}
	}

	@Test
	void enablingWritesConfigAndDataFilesAndAnswersCommands() throws Exception {
		h = new Harness();
		has(h.log(), "StaffCore has been enabled.");
		has(h.log(), "Version: 1.0");
		for (String file : new String[] {"config.yml", "playerData.yml", "staffStats.yml", "bannedIPs.yml", "altAccounts.yml", "playerNotes.yml", "staffLogin.yml", "whitelist.yml"}) {
			assertTrue(h.file(file).exists(), file);
		}
		// 46 is the number of commands in the plug-in description, and each must have an executor
		// bound, because dispatching a command calls its executor directly.
		assertEquals(46, h.plugin.getDescription().getCommands().size());
		for (String command : h.plugin.getDescription().getCommands().keySet()) {
			assertTrue(h.server.getPluginCommand(command).getExecutor() != null, command);
		}
		// Alice holds only the help permission, so she stands for the staff who receive help
		// requests; Bob holds none.
		h.join("Alice", "10.0.0.1", "staffcore.help");
		h.join("Bob", "10.0.0.2");
		h.chat("Bob", "/staffhelp");
		has(h.said("Alice"), "A player needs help!\nPlayer: Bob");
		has(h.said("Bob"), "The staff have your request for help.");
	}

	@Test
	void firstJoinRegistersThePlayerOnce() throws Exception {
		h = new Harness();
		h.join("Bob", "10.0.0.2");
		YamlConfiguration data = h.data("playerData.yml");
		String bob = Harness.uuid("Bob");
		assertEquals("Bob", data.getString(bob + ".IGN"));
		assertEquals("10.0.0.2", data.getString(bob + ".IP"));
		assertEquals(0, data.getInt(bob + ".Warns"));
		assertFalse(data.getBoolean(bob + ".Perm-Banned"));
		h.run("quit Bob");
		h.join("Bob", "10.0.0.3");
		assertEquals("10.0.0.2", h.data("playerData.yml").getString(bob + ".IP"));
	}

	@Test
	void reloadRereadsTheConfigAndSavesTheData() throws Exception {
		h = new Harness();
		h.join("Alice", "10.0.0.1", "staffcore.reload");
		h.join("Bob", "10.0.0.2");
		// The config file is edited on disk while the plug-in runs, so the new no-permission text
		// can appear only after a reload.
		String config = new String(java.nio.file.Files.readAllBytes(h.file("config.yml").toPath()), "UTF-8");
		java.nio.file.Files.write(h.file("config.yml").toPath(), config.replace("You do not have permission to do that.", "Not for you.").getBytes("UTF-8"));
		// This note is set only in memory, so it reaches playerNotes.yml only if the reload saves
		// the data, as the check after it shows.
		h.plugin.playerNotes().set(Harness.uuid("Bob"), java.util.Arrays.asList("kept"));
		h.chat("Alice", "/screload");
		has(h.said("Alice"), "StaffCore has been reloaded.");
		assertEquals("[kept]", h.data("playerNotes.yml").getStringList(Harness.uuid("Bob")).toString());
		h.chat("Bob", "/screload");
		has(h.said("Bob"), "Not for you.");
	}

	@Test
	void clearChatSendsBlankLinesThenTheMessageToEveryone() throws Exception {
		h = new Harness();
		h.join("Alice", "10.0.0.1", "staffcore.clearchat");
		h.join("Bob", "10.0.0.2");
		h.chat("Bob", "hello");
		// Empties Bob's received messages so that the read after the clear starts with the blank
		// lines.
		h.said("Bob");
		h.chat("Alice", "/clearchat");
		String bob = h.said("Bob");
		assertTrue(bob.startsWith("\n".repeat(99) + "\n[StaffCore] The chat has been cleared by Alice."), bob);
	}

	@Test
	void stopChatSilencesPlayersWithoutThePermissionUntilStartedAgain() throws Exception {
		h = new Harness();
		h.join("Alice", "10.0.0.1", "staffcore.stopchat");
		h.join("Bob", "10.0.0.2");
		h.chat("Alice", "/stopchat");
		has(h.said("Bob"), "The chat has been stopped by Alice.");
		// Stopping the chat is written to config.yml as ChatEnabled false, not only held in
		// memory.
		assertFalse(h.data("config.yml").getBoolean("ChatEnabled"));
		h.chat("Bob", "anyone there");
		h.chat("Alice", "staff can talk");
		// Bob's own line is refused with a notice, while Alice, who holds stopchat, can still
		// talk; both reach Bob in that order.
		assertEquals("The chat is stopped.\n<Alice> staff can talk", h.said("Bob"));
		// The same command again starts the chat, so Bob's next line reaches Alice.
		h.chat("Alice", "/stopchat");
		h.chat("Bob", "back again");
		has(h.said("Alice"), "<Bob> back again");
		// Registers, on the server thread, a listener at the lowest priority that cancels lines
		// starting with #. It runs before the plug-in's chat handling, so Alice's empty read shows
		// the plug-in leaves an event cancelled by another plug-in unsent.
		h.server.sync(() -> {
			h.server.getPluginManager().registerEvents(new Listener() {
				@EventHandler(priority = EventPriority.LOWEST)
				public void onChat(AsyncPlayerChatEvent e) {
					e.setCancelled(e.getMessage().startsWith("#"));
				}
			}, h.plugin);
			return null;
		});
		h.chat("Bob", "#held back by another plug-in");
		assertEquals("", h.said("Alice"));
	}

	@Test
	void consoleRunsTheChatCommandsThatNeedNoPlayer() throws Exception {
		h = new Harness();
		h.join("Bob", "10.0.0.2");
		// The console may stop the chat and toggle the filter, and it is named CONSOLE; staffchat
		// and clearchat need a player and answer with the must-be-a-player message.
		h.console("stopchat");
		assertEquals("The chat has been stopped by CONSOLE.", h.said("Bob"));
		has(h.console("chatfilter"), "[StaffCore] The swear filter is now disabled.");
		assertEquals("[StaffCore] You must be a player to do that.", h.console("staffchat hello"));
		assertEquals("[StaffCore] You must be a player to do that.", h.console("clearchat"));
	}

	@Test
	void slowChatHoldsASecondLineUntilTheWaitHasPassed() throws Exception {
		// WaitTime is set to 1, so the 1.1 wait below is long enough for the third line to pass,
		// while the second, sent straight after the first, is held.
		h = new Harness("WaitTime", 1);
		h.join("Alice", "10.0.0.1", "staffcore.slowchat");
		h.join("Bob", "10.0.0.2");
		h.chat("Alice", "/slowchat");
		has(h.said("Bob"), "The chat has been slowed down by Alice.");
		h.chat("Bob", "one");
		h.chat("Bob", "two");
		// 'two' is refused with a countdown, so only 'one' appears as a chat line.
		has(h.said("Bob"), "<Bob> one\nYou can talk again in ");
		h.run("wait 1.1");
		h.chat("Bob", "three");
		has(h.said("Alice"), "<Bob> one\n<Bob> three");
	}

	@Test
	void swearFilterStarsCensoredWordsAndTogglesWithTheRightMessage() throws Exception {
		h = new Harness();
		h.join("Alice", "10.0.0.1", "staffcore.chatmonitor");
		h.join("Bob", "10.0.0.2");
		// Censoring ignores case: DAMN becomes four stars, one per letter, and the warning comes
		// before the starred line.
		h.chat("Bob", "you DAMN thing");
		assertEquals("[StaffCore] Please do not swear.\n<Bob> you **** thing", h.said("Bob"));
		h.chat("Alice", "/chatfilter");
		has(h.said("Alice"), "The swear filter is now disabled.");
		h.chat("Bob", "damn");
		assertEquals("<Bob> damn", h.said("Bob"));
		h.chat("Alice", "/chatfilter");
		has(h.said("Alice"), "The swear filter is now enabled.");
	}

	@Test
	void advertFilterCancelsListedTextAndTogglesWithTheRightMessage() throws Exception {
		h = new Harness();
		h.join("Alice", "10.0.0.1", "staffcore.chatmonitor");
		h.join("Bob", "10.0.0.2");
		// An advertised address cancels the whole line: Bob gets only the warning and Alice gets
		// nothing.
		h.chat("Bob", "join play.example.com now");
		assertEquals("Please do not advertise.", h.said("Bob"));
		assertEquals("", h.said("Alice"));
		h.chat("Alice", "/adfilter");
		has(h.said("Alice"), "The advertising filter is now disabled.");
		h.chat("Bob", "example.com");
		assertEquals("<Bob> example.com", h.said("Alice"));
		h.chat("Alice", "/adfilter");
		has(h.said("Alice"), "The advertising filter is now enabled.");
	}

	@Test
	void staffChatReachesOnlyStaffChatHolders() throws Exception {
		h = new Harness();
		h.join("Alice", "10.0.0.1", "staffcore.staffchat");
		h.join("Carl", "10.0.0.3", "staffcore.staffchat");
		h.join("Bob", "10.0.0.2");
		h.chat("Alice", "/staffchat hello team");
		// With arguments, staffchat sends a single message; Carl, who also holds staffchat, gets
		// it with a space after the last word.
		assertEquals("[Staff] Alice: hello team ", h.said("Carl"));
		// Without arguments it toggles Alice into staff chat, so her next plain line goes only to
		// holders, and Bob's empty read confirms it.
		h.chat("Alice", "/staffchat");
		has(h.said("Alice"), "You are now talking in staff chat.");
		h.chat("Alice", "secret");
		assertEquals("[Staff] Alice: secret", h.said("Carl"));
		assertEquals("", h.said("Bob"));
	}

	@Test
	void announceGoesToEveryoneAfterThePrefix() throws Exception {
		h = new Harness();
		h.join("Alice", "10.0.0.1", "staffcore.announce");
		h.join("Bob", "10.0.0.2");
		h.chat("Alice", "/announce Restart in &cfive minutes");
		// The &c is turned into a colour code, which does not show in the read text, so 'five'
		// appears without it.
		assertEquals("[Announcement] Restart in five minutes ", h.said("Bob"));
	}

	@Test
	void reportReachesEveryStaffMemberAndStartsACooldown() throws Exception {
		h = new Harness();
		h.join("Alice", "10.0.0.1", "staffcore.report");
		h.join("Bob", "10.0.0.2");
		h.join("Carl", "10.0.0.3");
		h.join("Dave", "10.0.0.4", "staffcore.report");
		// Bob holds no permission and can still report; both holders of the report permission,
		// Alice and Dave, get the report.
		h.chat("Bob", "/report Carl x ray");
		has(h.said("Alice"), "Reporter: Bob\nReported: Carl\nReason: x ray");
		has(h.said("Dave"), "Reporter: Bob\nReported: Carl\nReason: x ray");
		assertEquals("Thank you Bob, the staff have your report.", h.said("Bob"));
		// A second report inside the cooldown is refused, and Alice gets nothing.
		h.chat("Bob", "/report Carl again");
		has(h.said("Bob"), "You can report again in ");
		assertEquals("", h.said("Alice"));
	}

	@Test
	void reportAndHelpRefuseSelfOfflineAndEarlyRepeats() throws Exception {
		h = new Harness();
		h.join("Alice", "10.0.0.1", "staffcore.help");
		h.join("Bob", "10.0.0.2");
		h.chat("Bob", "/report Bob spam");
		h.chat("Bob", "/report Dave spam");
		h.chat("Bob", "/report Alice");
		// Three refusals in order: reporting oneself, naming an offline player, and a report with
		// no reason, which gets the usage text.
		assertEquals("[StaffCore] You cannot report yourself.\n[StaffCore] Dave is not online.\n[StaffCore] /report <player> <reason>", h.said("Bob"));
		h.chat("Bob", "/staffhelp");
		// Both reads drop the first help request, so only the answer to the second is checked.
		h.said("Alice");
		h.said("Bob");
		h.chat("Bob", "/staffhelp");
		has(h.said("Bob"), "[StaffCore] You can ask again in ");
		assertEquals("", h.said("Alice"));
	}
}

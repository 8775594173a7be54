/*
 * Answers the confirmation prompt started by ResetStats: while a player is a key in the shared
 * main.confirmreset map, their chat is caught here. An exact "Yes" clears the entry and wipes
 * punishment counts, punishment state, staff counters and all player notes. It uses the MySQL
 * tables when MySQLEnabled is set and the YAML data files otherwise. "No" clears the entry without
 * changes, and any other text keeps the entry and asks again. The answer is cancelled so it does
 * not appear in public chat.
 */
package com.jalbevel.staff.files;

import com.jalbevel.staff.Main;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class ResetStatsListener implements Listener {

	private Main main;
	
	public ResetStatsListener(Main main) {
		this.main = main;
	}
	
	@EventHandler
	public void onChat(AsyncPlayerChatEvent e) {
		// Chat from players without a pending entry is left untouched.
		if (main.confirmreset.containsKey(e.getPlayer())) {
			Boolean enabled = main.getConfig().getBoolean("MySQLEnabled");
			String prefix = main.getConfig().getString("Prefix");
			String correct = main.getConfig().getString("CorrectMessage");
			String canceled = main.getConfig().getString("ResetCanceled");
			String confirmed = main.getConfig().getString("ResetConfirmed");
			String bc = main.getConfig().getString("ResetBroadcast");
			// A String switch compares with equals, so "yes" or " Yes" fall to the default branch.
			switch (e.getMessage()) {
				case "Yes":
					e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + confirmed));
					// %player% in the broadcast text is replaced with the confirming player's
					// name.
					if (main.getConfig().getBoolean("ResetBroadcastEnabled")) Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', bc.replace("%player%", e.getPlayer().getName())));
					// The entry is removed before the reset runs, so further chat from this player
					// passes through normally even if the reset fails partway.
					main.confirmreset.remove(e.getPlayer());
					if (enabled) {
						try {
							e.setCancelled(true);
							Connection con = main.getConnection();
							// With no WHERE clause, the UPDATE applies to every row of the player
							// data table. Parameter i matches the i-th column in the SET list, so
							// reordering columns means renumbering the setString calls below.
							PreparedStatement set = con.prepareStatement("UPDATE " + main.playerDataTable + " SET warns=?, mutes=?, bans=?, perm_muted=?, perm_muted_by=?, perm_mute_reason=?,"
									+ " perm_banned=?, perm_ban_date=?, perm_banned_by=?, perm_ban_reason=?, temp_muted=?, temp_muted_by=?, temp_mute_reason=?, temp_banned=?, temp_banned_by=?, temp_ban_reason=?");
							set.setString(1, "0"); // Warnings
							set.setString(2, "0"); // Mutes
							set.setString(3, "0"); // Bans
							set.setString(4, "false"); // Perm Muted
							set.setString(5, ""); // Perm Muted By
							set.setString(6, ""); // Perm Mute Reason
							set.setString(7, "false"); // Perm Banned
							set.setString(8, ""); // Perm Ban Date
							set.setString(9, ""); // Perm Banned By
							set.setString(10, ""); // Perm Ban Reason
							set.setString(11, "0"); // Temp Muted
							set.setString(12, ""); // Temp Muted By
							set.setString(13, ""); // Temp Mute Reason
							set.setString(14, "0"); // Temp Banned
							set.setString(15, ""); // Temp Banned By
							set.setString(16, ""); // Temp Ban Reason
							set.executeUpdate();
							set.close();
							// Resets the three counters on every row of the staff stats table.
							PreparedStatement sets = con.prepareStatement("UPDATE " + main.staffStatsTable + " SET warns=?, mutes=?, bans=?");
							sets.setString(1, "0"); // Warnings
							sets.setString(2, "0"); // Mutes
							sets.setString(3, "0"); // Bans
							sets.executeUpdate();
							sets.close();
							// Each top-level key of the notes file is parsed as a UUID and its
							// whole section removed, with a save after every key. A key that is
							// not a UUID makes UUID.fromString throw; the outer catch logs it and
							// the remaining keys are not removed.
							for (String sections : main.playerNotes().getKeys(false)) {
								UUID uuid = UUID.fromString(sections);
								main.playerNotes().set(uuid.toString(), null);
								try {
									main.playerNotes().save(main.getPlayerNotes());
								} catch (IOException ex) {
									ex.printStackTrace();
								}
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					} else {
						// This is the file-based counterpart of the SQL update. The same fields
						// are reset per player, but with typed values (int 0, boolean false)
						// instead of strings. The file is written once per player key, so N
						// players mean N saves.
						for (String sections : main.playerData().getKeys(false)) {
							UUID uuid = UUID.fromString(sections);
							main.playerData().set(uuid.toString() + ".Warns", 0);
							main.playerData().set(uuid.toString() + ".Mutes", 0);
							main.playerData().set(uuid.toString() + ".Bans", 0);
							main.playerData().set(uuid.toString() + ".Perm-Muted", false);
							main.playerData().set(uuid.toString() + ".Perm-Muted-By", "");
							main.playerData().set(uuid.toString() + ".Perm-Mute-Reason", "");
							main.playerData().set(uuid.toString() + ".Perm-Banned", false);
							main.playerData().set(uuid.toString() + ".Perm-Ban-Date", "");
							main.playerData().set(uuid.toString() + ".Perm-Banned-By", "");
							main.playerData().set(uuid.toString() + ".Perm-Ban-Reason", "");
							main.playerData().set(uuid.toString() + ".Temp-Muted", 0);
							main.playerData().set(uuid.toString() + ".Temp-Banned", 0);
							main.playerData().set(uuid.toString() + ".Temp-Muted-By", "");
							main.playerData().set(uuid.toString() + ".Temp-Mute-Reason", "");
							main.playerData().set(uuid.toString() + ".Temp-Banned-By", "");
							main.playerData().set(uuid.toString() + ".Temp-Ban-Reason", "");
							try {
								main.playerData().save(main.getPlayerData());
							} catch (IOException ex) {
								ex.printStackTrace();
							}
						}
						// Staff counters are written here as the string "0", while the player data
						// counters above use the integer 0.
						for (String sections : main.staffStats().getKeys(false)) {
							UUID uuid = UUID.fromString(sections);
							main.staffStats().set(uuid.toString() + ".Warns", "0");
							main.staffStats().set(uuid.toString() + ".Mutes", "0");
							main.staffStats().set(uuid.toString() + ".Bans", "0");
							try {
								main.staffStats().save(main.getStaffStats());
							} catch (IOException ex) {
								ex.printStackTrace();
							}
						}
						e.setCancelled(true);
						// Notes are removed the same way in both storage modes.
						for (String sections : main.playerNotes().getKeys(false)) {
							UUID uuid = UUID.fromString(sections);
							main.playerNotes().set(uuid.toString(), null);
							try {
								main.playerNotes().save(main.getPlayerNotes());
							} catch (IOException ex) {
								ex.printStackTrace();
							}
						}
					}
					break;
				case "No":
					e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + canceled));
					main.confirmreset.remove(e.getPlayer());
					e.setCancelled(true);
					break;
				// Any other message is hidden and answered with the CorrectMessage prompt. The
				// entry stays, so the player remains in confirmation mode until they send Yes or
				// No.
				default:
					e.setCancelled(true);
					e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + correct));
					break;
			}
		}
	}
}

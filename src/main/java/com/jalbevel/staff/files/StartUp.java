/*
 * Registers a joining player in the plugin's storage so later lookups find a record. With
 * MySQLEnabled, it inserts a default row into the player data table if none exists for the
 * player's UUID. It also adds rows to the staff stats and staff login tables for players holding
 * staffcore.staff or staffcore.login. Without MySQL, it creates a default section under the UUID
 * in the player data YAML and saves it. Existing records are not overwritten here, so the name and
 * IP stored come from the first recorded join.
 */
package com.jalbevel.staff.files;

import com.jalbevel.staff.Main;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.bukkit.ChatColor;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class StartUp implements Listener {

	private Main main;
	
	public StartUp(Main main) {
		this.main = main;
	}
	
	/**
	 * LOWEST priority makes this handler run before listeners at higher priorities, so the records
	 * exist before their join handlers read them.
	 */
	@EventHandler(priority = EventPriority.LOWEST)
	public void onJoin(PlayerJoinEvent e) {
		Boolean enabled = main.getConfig().getBoolean("MySQLEnabled");
		Connection con = main.getConnection();
		if (enabled) {
			try {
				// Checks for an existing row by UUID; if next() returns false, this is the
				// player's first recorded join.
				PreparedStatement reg = con.prepareStatement("SELECT * FROM " + main.playerDataTable + " WHERE uuid='" + e.getPlayer().getUniqueId().toString() + "'");
				if (!reg.executeQuery().next()) {
					// Counters start at 0 and the mute and ban fields start as the strings "false"
					// and "0", matching what ResetStatsListener writes on reset. Columns not in
					// this list are not set here.
					PreparedStatement add = con.prepareStatement("INSERT INTO " + main.playerDataTable + " (uuid, ign, warns, mutes, bans, perm_muted, perm_banned, temp_muted, temp_banned, ip) "
							+ "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
					add.setString(1, e.getPlayer().getUniqueId().toString());
					add.setString(2, e.getPlayer().getName());
					add.setInt(3, 0);
					add.setInt(4, 0);
					add.setInt(5, 0);
					add.setString(6, "false");
					add.setString(7, "false");
					add.setString(8, "0");
					add.setString(9, "0");
					add.setString(10, e.getPlayer().getAddress().getAddress().getHostAddress());
					System.out.println(ChatColor.GREEN + e.getPlayer().getName() + " has been added to the player data table!");
					add.executeUpdate();
					add.close();
				}
				// Closing the statement also closes the ResultSet from executeQuery, as JDBC
				// specifies.
				reg.close();
			} catch (SQLException exc) {
				exc.printStackTrace();
			}
			// Each table is handled in its own try, so a failure on the player data table still
			// lets the staff rows be added.
			try {
				// Staff stats rows are added only for players who hold staffcore.staff at join
				// time. If the permission is gained later, the row is added on the next join.
				if (e.getPlayer().hasPermission("staffcore.staff")) {
					PreparedStatement staff = con.prepareStatement("SELECT * FROM `" + main.staffStatsTable + "` WHERE uuid='" + e.getPlayer().getUniqueId().toString() + "'");
					if (!staff.executeQuery().next()) {
						PreparedStatement add = con.prepareStatement("INSERT INTO `" + main.staffStatsTable + "` (uuid, ign, warns, mutes, bans) VALUES (?, ?, ?, ?, ?)");
						add.setString(1, e.getPlayer().getUniqueId().toString());
						add.setString(2, e.getPlayer().getName());
						add.setInt(3, 0);
						add.setInt(4, 0);
						add.setInt(5, 0);
						System.out.println(ChatColor.GREEN + e.getPlayer().getName() + " has been added to the staff stats table!");
						add.executeUpdate();
						add.close();
					}
					staff.close();
				}
			} catch (SQLException exc) {
				exc.printStackTrace();
			}
			try {
				if (e.getPlayer().hasPermission("staffcore.login")) {
					PreparedStatement staff = con.prepareStatement("SELECT * FROM `" + main.staffLoginTable + "` WHERE uuid='" + e.getPlayer().getUniqueId().toString() + "'");
					if (!staff.executeQuery().next()) {
						// New login rows get the fixed initial password value set below.
						PreparedStatement add = con.prepareStatement("INSERT INTO `" + main.staffLoginTable + "` (uuid, password) VALUES (?, ?)");
						add.setString(1, e.getPlayer().getUniqueId().toString());
						add.setString(2, "null1221null");
						System.out.println(ChatColor.GREEN + e.getPlayer().getName() + " has been added to the staff login table!");
						add.executeUpdate();
						add.close();
					}
					staff.close();
				}
			} catch (SQLException exc) {
				exc.printStackTrace();
			}
		} else {
			// The presence of the UUID key marks a known player; any existing section, even a
			// partial one, skips creation.
			if (!main.playerData().contains(e.getPlayer().getUniqueId().toString())) {
				// createSection makes an empty section for each field. The set calls below replace
				// nine of them with values, while the By, Reason and Date fields stay as empty
				// sections.
				main.playerData().createSection(e.getPlayer().getUniqueId().toString() + ".IGN");
				main.playerData().createSection(e.getPlayer().getUniqueId().toString() + ".Warns");
				main.playerData().createSection(e.getPlayer().getUniqueId().toString() + ".Mutes");
				main.playerData().createSection(e.getPlayer().getUniqueId().toString() + ".Bans");
				main.playerData().createSection(e.getPlayer().getUniqueId().toString() + ".Temp-Muted");
				main.playerData().createSection(e.getPlayer().getUniqueId().toString() + ".Temp-Muted-By");
				main.playerData().createSection(e.getPlayer().getUniqueId().toString() + ".Temp-Mute-Reason");
				main.playerData().createSection(e.getPlayer().getUniqueId().toString() + ".Temp-Banned");
				main.playerData().createSection(e.getPlayer().getUniqueId().toString() + ".Temp-Banned-By");
				main.playerData().createSection(e.getPlayer().getUniqueId().toString() + ".Temp-Ban-Reason");
				main.playerData().createSection(e.getPlayer().getUniqueId().toString() + ".Perm-Muted");
				main.playerData().createSection(e.getPlayer().getUniqueId().toString() + ".Perm-Muted-By");
				main.playerData().createSection(e.getPlayer().getUniqueId().toString() + ".Perm-Mute-Reason");
				main.playerData().createSection(e.getPlayer().getUniqueId().toString() + ".Perm-Banned");
				main.playerData().createSection(e.getPlayer().getUniqueId().toString() + ".Perm-Ban-Date");
				main.playerData().createSection(e.getPlayer().getUniqueId().toString() + ".Perm-Banned-By");
				main.playerData().createSection(e.getPlayer().getUniqueId().toString() + ".Perm-Ban-Reason");
				main.playerData().createSection(e.getPlayer().getUniqueId().toString() + ".IP");
				main.playerData().set(e.getPlayer().getUniqueId().toString() + ".IGN", e.getPlayer().getName());
				main.playerData().set(e.getPlayer().getUniqueId().toString() + ".Warns", 0);
				main.playerData().set(e.getPlayer().getUniqueId().toString() + ".Mutes", 0);
				main.playerData().set(e.getPlayer().getUniqueId().toString() + ".Bans", 0);
				main.playerData().set(e.getPlayer().getUniqueId().toString() + ".Perm-Muted", false);
				main.playerData().set(e.getPlayer().getUniqueId().toString() + ".Perm-Banned", false);
				// Temp-Muted and Temp-Banned use 0 where the Perm fields use false, matching the
				// reset values in ResetStatsListener.
				main.playerData().set(e.getPlayer().getUniqueId().toString() + ".Temp-Muted", 0);
				main.playerData().set(e.getPlayer().getUniqueId().toString() + ".Temp-Banned", 0);
				main.playerData().set(e.getPlayer().getUniqueId().toString() + ".IP", e.getPlayer().getAddress().getAddress().getHostAddress());
				try {
					// The file is saved once, after all fields are set. A failed write is only
					// logged, and the in-memory section remains.
					main.playerData().save(main.getPlayerData());
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}
	}
}

/*
 * Records on each join which IP address a player connected from, feeding the lookups done by the
 * Alts command. With MySQLEnabled it inserts a row into the alt accounts table only when no row
 * exists yet for the joining UUID, so later joins from other addresses add nothing. Otherwise it
 * keeps a YAML entry keyed by the IP, with dots turned to commas, holding a list of UUID strings,
 * and appends the joining UUID once. Database and save errors are printed to the console rather
 * than thrown.
 */
package com.jalbevel.staff.punishments;

import com.jalbevel.staff.Main;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class AltsListener implements Listener {
	private Main main;

	public AltsListener(Main main) {
		this.main = main;
	}

	@EventHandler
	public void onJoin(PlayerJoinEvent e) {
		Boolean enabled = main.getConfig().getBoolean("MySQLEnabled");
		Connection con = main.getConnection();
		if (enabled) {
			try {
				String playerip = e.getPlayer().getAddress().getAddress().getHostAddress();
				Date now = new Date();
				SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
				PreparedStatement statement = con
						.prepareStatement("SELECT * FROM `" + main.altAccountsTable + "` WHERE uuid=?");
				statement.setString(1, e.getPlayer().getUniqueId().toString());
				// An empty result set means this UUID has no row yet; the new id is
				// main.getRowNumber() + 1, so a row number of 5 gives id 6.
				if (!statement.executeQuery().next()) {
					PreparedStatement add = con.prepareStatement("INSERT INTO " + main.altAccountsTable + " (id, ip, uuid, date) VALUES (?,?,?,?)");
					add.setString(1, String.valueOf(main.getRowNumber() + 1));
					add.setString(2, playerip);
					add.setString(3, e.getPlayer().getUniqueId().toString());
					// The date is stored as day-month-year text with two-digit day and month.
					add.setString(4, format.format(now));
					add.executeUpdate();
					add.close();
				}
				statement.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			// Dots are swapped for commas because a dot in a Bukkit configuration path would split
			// the address into nested sections.
			String ip = e.getPlayer().getAddress().getAddress().getHostAddress().replace(".", ",");
			List<String> theips = main.altAccounts().getStringList(ip);
			// For a new IP the list read above is empty, so it ends up holding only this UUID; the
			// set call replaces the section just created.
			if (!main.altAccounts().contains(ip)) {
				main.altAccounts().createSection(e.getPlayer().getAddress().getAddress().getHostAddress().replace(".", ","));
				theips.add(e.getPlayer().getUniqueId().toString());
				main.altAccounts().set(ip, theips);
				try {
					main.altAccounts().save(main.getAltAccounts());
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			} else {
				// For a known IP this returns early when the UUID is already listed, so each UUID
				// appears at most once per IP and no save happens.
				if (main.altAccounts().getStringList(ip).contains(e.getPlayer().getUniqueId().toString())) {
					return;
				}
				theips.add(e.getPlayer().getUniqueId().toString());
				main.altAccounts().set(ip, theips);
				try {
					main.altAccounts().save(main.getAltAccounts());
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}
	}
}

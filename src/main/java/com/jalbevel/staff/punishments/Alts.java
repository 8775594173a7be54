/*
 * Handles the alts lookup command: for a named player it lists the names of every account recorded
 * under the same IP address. With MySQLEnabled the IP and the matching UUIDs come from database
 * methods on main. Otherwise playerData supplies the player's stored IP, and altAccounts maps an
 * IP key to a list of UUID strings, which AltsListener appends to on join.
 */
package com.jalbevel.staff.punishments;

import com.jalbevel.staff.Main;

import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class Alts implements CommandExecutor {
	private Main main;

	public Alts(Main main) {
		this.main = main;
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		Boolean enabled = main.getConfig().getBoolean("MySQLEnabled");
		String prefix = main.getConfig().getString("Prefix");
		String noperm = main.getConfig().getString("NoPermission");
		String usage = main.getConfig().getString("AltsUsage");
		String alts = main.getConfig().getString("AssociatedAlts");
		if (sender.hasPermission("staffcore.alts")) {
			// Exactly one argument, the player name, is accepted; any other count only shows the
			// configured usage text.
			if (args.length != 1) {
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + usage));
				return true;
			}
			OfflinePlayer target = Bukkit.getServer().getOfflinePlayer(args[0]);
			if (enabled) {
				List<String> theuuids = main.getPlayersWithMatchingIps(main.getIP(target.getUniqueId()));
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', alts.replace("%player%", target.getName()) + "\n"));
				for (String uuids : theuuids) {
					UUID theUUID = UUID.fromString(uuids);
					OfflinePlayer thePlayer = Bukkit.getOfflinePlayer(theUUID);
					String playerName = thePlayer.getName();
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "   &f" + playerName + "\n"));
				}
				return false;
			}
			List<String> theips = main.altAccounts()
					.getStringList(main.playerData().getString(target.getUniqueId().toString() + ".IP", "").replace(".", ","));
			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', alts.replace("%player%", target.getName()) + "\n"));
			// Each entry must be a UUID string; UUID.fromString throws IllegalArgumentException on
			// a malformed one.
			for (String uuidString : theips) {
				UUID uuid = UUID.fromString(uuidString);
				OfflinePlayer thePlayer = Bukkit.getOfflinePlayer(uuid);
				String playerName = thePlayer.getName();
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', "   &f" + playerName + "\n"));
			}
			return false;
		}
		sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + noperm));
		return false;
	}
}

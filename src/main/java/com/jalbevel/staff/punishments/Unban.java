/*
 * Handles the unban command: a player with staffcore.unban names one player, and any active
 * permanent or temporary ban on that account is lifted. With MySQLEnabled, the ban state is read
 * through getTempBan and getPermBan and cleared with a single unban call. Otherwise the ban fields
 * under the player's UUID in the player-data file are reset and the file is saved. On success the
 * sender and every online holder of staffcore.unban receive configured messages; the sender holds
 * the permission too, so they get both.
 */
package com.jalbevel.staff.punishments;

import com.jalbevel.staff.Main;

import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Unban implements CommandExecutor {
	private Main main;
	public Unban(Main main) {
		this.main = main;
	}
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// Only a player may run this command; any other sender is told so.
		if (main.notAPlayer(sender)) {
			return true;
		}
		// The cast relies on notAPlayer having returned false only for players.
		Player player = (Player) sender;
		String prefix = main.getConfig().getString("Prefix");
		String noperm = main.getConfig().getString("NoPermission");
		String usage = main.getConfig().getString("UnbanUsage");
		String unbanmsg = main.getConfig().getString("UnbannedPlayer");
		String staffunbanmsg = main.getConfig().getString("StaffUnbannedAPlayer");
		String notbannedmsg = main.getConfig().getString("PlayerNotBanned");
		Boolean mysqlenabled = main.getConfig().getBoolean("MySQLEnabled");
		if (player.hasPermission("staffcore.unban")) {
			if (args.length != 1) {
				player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix+usage));
				return true;
			}
			// Lookup by name is deprecated in Bukkit, hence the suppression. It returns an
			// OfflinePlayer even for a name that never joined, so the ban checks below decide
			// whether anything changes.
			@SuppressWarnings("deprecation")
			OfflinePlayer target = Bukkit.getServer().getOfflinePlayer(args[0]);
			if (mysqlenabled) {
				// The player counts as banned when the temp-ban expiry lies in the future or the
				// perm-ban flag reads "true" in any letter case.
				if (Long.parseLong(main.getTempBan(target.getUniqueId())) > System.currentTimeMillis() || main.getPermBan(target.getUniqueId()).equalsIgnoreCase("true")) {
					try {
						// One call resets both kinds of ban, passing "false", empty strings and
						// "0" as the reset values.
						main.unban(target.getUniqueId(), "false", "", "", "", "0", "", "");
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix+unbanmsg.replace("%player%", target.getName())));
						for (Player staff : Bukkit.getOnlinePlayers()) {
							if (staff.hasPermission("staffcore.unban")) {
								staff.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix+staffunbanmsg.replace("%staff%", player.getDisplayName()).replace("%player%", target.getName()).replace("%staff%", player.getDisplayName())));
							}
						}
						return true;
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix+notbannedmsg.replace("%player%", args[0])));
				}
			} else {
				// The permanent ban is checked first. When it is set, only the permanent fields
				// are cleared and the temporary-ban fields stay as they are.
				if (main.playerData().getBoolean(target.getUniqueId().toString() + ".Perm-Banned")) {
					main.playerData().set(target.getUniqueId().toString() + ".Perm-Banned", false);
					main.playerData().set(target.getUniqueId().toString() + ".Perm-Ban-Date", "");
					main.playerData().set(target.getUniqueId().toString() + ".Perm-Ban-Reason", "");
					main.playerData().set(target.getUniqueId().toString() + ".Perm-Banned-By", "");
					try {
						// A save error is printed, but the success messages still go out and the
						// in-memory change is kept.
						main.playerData().save(main.getPlayerData());
					} catch (IOException e) {
						e.printStackTrace();
					}
					player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix+unbanmsg.replace("%player%", target.getName())));
					for (Player staff : Bukkit.getOnlinePlayers()) {
						if (staff.hasPermission("staffcore.unban")) {
							staff.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix+staffunbanmsg.replace("%staff%", player.getDisplayName()).replace("%player%", target.getName()).replace("%staff%", player.getDisplayName())));
						}
					}
					return true;
				} else {
					// Temp-Banned holds an expiry in epoch milliseconds. Setting it to 0 below
					// puts it in the past, so the same check no longer counts it.
					if (Long.parseLong(main.playerData().getString(target.getUniqueId().toString() + ".Temp-Banned"))>System.currentTimeMillis()) {
						main.playerData().set(target.getUniqueId().toString() + ".Temp-Ban-Reason", "");
						main.playerData().set(target.getUniqueId().toString() + ".Temp-Banned-By", "");
						main.playerData().set(target.getUniqueId().toString() + ".Temp-Banned", 0);
						try {
							main.playerData().save(main.getPlayerData());
						} catch (IOException e) {
							e.printStackTrace();
						}
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix+unbanmsg.replace("%player%", target.getName())));
						for (Player staff : Bukkit.getOnlinePlayers()) {
							if (staff.hasPermission("staffcore.unban")) {
								staff.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix+staffunbanmsg.replace("%staff%", player.getDisplayName()).replace("%player%", target.getName()).replace("%staff%", player.getDisplayName())));
							}
						}
						return true;
					} else {
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix+notbannedmsg.replace("%player%", args[0])));
					}
				}
			}
		} else {
			player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix+noperm));
		}
		// Reached on the not-banned, no-permission and failure paths. Returning false makes Bukkit
		// also send the command's usage text.
		return false;
	}

}

/*
 * Handles the unmute command: a sender with staffcore.unmute names one online player, and that
 * player's mute is removed. With MySQLEnabled, a single main.unmute call resets the mute without
 * first checking whether one exists. Otherwise the player-data file is checked for a permanent
 * mute first and then a temporary one; the matching fields are reset and the file is saved. On
 * success the sender, the target and every online holder of staffcore.unmute are messaged.
 */
package com.jalbevel.staff.punishments;

import com.jalbevel.staff.Main;

import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Unmute implements CommandExecutor {
	private Main main;
	public Unmute(Main main) {
		this.main = main;
	}
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if (main.notAPlayer(sender)) {
			return true;
		}
		Player player = (Player) sender;
		String prefix = main.getConfig().getString("Prefix");
		String noperm = main.getConfig().getString("NoPermission");
		String invalidplayer = main.getConfig().getString("InvalidPlayer");
		String usage = main.getConfig().getString("UnmuteUsage");
		String notmuted = main.getConfig().getString("PlayerNotMuted");
		String unmuted = main.getConfig().getString("UnmutedPlayer");
		String yau = main.getConfig().getString("YouAreUnmuted");
		String staffunmute = main.getConfig().getString("StaffUnmutedAPlayer");
		Boolean mysqlenabled = main.getConfig().getBoolean("MySQLEnabled");
		if (player.hasPermission("staffcore.unmute")) {
			if (args.length != 1) {
				player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix+usage));
				return true;
			}
			// getPlayer resolves only players who are online now, so naming an offline player
			// yields the InvalidPlayer message.
			Player target = Bukkit.getServer().getPlayer(args[0]);
			if (target==null) {
				player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix+invalidplayer.replace("%player%", args[0])));
				return true;
			}
			if (mysqlenabled) {
				try {
					// Reset values "false", empty strings and "0" are passed. Success is then
					// reported whatever the player's prior mute state was.
					main.unmute(target.getUniqueId(), "false", "", "", "0", "", "");
					player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix+unmuted.replace("%player%", target.getDisplayName())));
					target.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix+yau.replace("%player%", player.getDisplayName())));
					for (Player staff : Bukkit.getOnlinePlayers()) {
						if (staff.hasPermission("staffcore.unmute")) {
							staff.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix+staffunmute.replace("%staff%", player.getDisplayName()).replace("%player%", target.getDisplayName()).replace("%staff%", player.getDisplayName())));
						}
					}
					return true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// A permanent mute takes precedence. When it is set, the temporary mute fields are
				// left untouched by this run.
				if (main.playerData().getBoolean(target.getUniqueId().toString()+".Perm-Muted")) {
					main.playerData().set(target.getUniqueId().toString()+".Perm-Muted", false);
					main.playerData().set(target.getUniqueId().toString()+".Perm-Muted-By", "");
					main.playerData().set(target.getUniqueId().toString()+".Perm-Mute-Reason", "");
					try {
						main.playerData().save(main.getPlayerData());
					} catch (IOException e) {
						e.printStackTrace();
					}
					player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix+unmuted.replace("%player%", target.getDisplayName())));
					target.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix+yau.replace("%player%", player.getDisplayName())));
					for (Player staff : Bukkit.getOnlinePlayers()) {
						if (staff.hasPermission("staffcore.unmute")) {
							staff.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix+staffunmute.replace("%staff%", player.getDisplayName()).replace("%player%", target.getDisplayName()).replace("%staff%", player.getDisplayName())));
						}
					}
					return false;
				} else {
					// Temp-Muted is an expiry in epoch milliseconds. Writing 0 makes
					// TempMuteListener's "greater than now" check fail, so the player's chat is
					// allowed again.
					if (Long.parseLong(main.playerData().getString(target.getUniqueId().toString()+".Temp-Muted"))>System.currentTimeMillis()) {
						main.playerData().set(target.getUniqueId().toString()+".Temp-Muted", 0);
						main.playerData().set(target.getUniqueId().toString()+".Temp-Muted-By", "");
						main.playerData().set(target.getUniqueId().toString()+".Temp-Mute-Reason", "");
						try {
							main.playerData().save(main.getPlayerData());
						} catch (IOException e) {
							e.printStackTrace();
						}
						// This branch names the target by account name, whereas the permanent
						// branch uses the display name.
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix+unmuted.replace("%player%", target.getName())));
						target.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix+yau.replace("%player%", player.getDisplayName())));
						for (Player staff : Bukkit.getOnlinePlayers()) {
							if (staff.hasPermission("staffcore.unmute")) {
								staff.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix+staffunmute.replace("%staff%", player.getDisplayName()).replace("%player%", target.getName()).replace("%staff%", player.getDisplayName())));
							}
						}
						return true;
					} else {
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix+notmuted.replace("%player%", args[0])));
					}
				}
			} 
		} else {
			player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix+noperm));
		}
		// Reached on the not-muted, no-permission and failure paths. Bukkit then also sends the
		// command's usage text.
		return false;
	}

}

/*
 * Handles a staff command that lowers a player's stored ban count by a given amount. onCommand
 * reads the message templates from the plugin config and checks the permission, the argument count
 * and that the amount is a non-negative int. It then looks the player up among online players
 * first and falls back to an offline lookup. The count is read and written through main's
 * getBans/setBans when MySQLEnabled is true, and otherwise under the "<uuid>.Bans" key of
 * main.playerData(), which is then saved to main.getPlayerData(). An amount above the stored count
 * is refused, so a successful run always leaves zero or more.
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

public class RemoveBan implements CommandExecutor {
	
	/**
	 * Plugin instance that supplies the config, the MySQL-backed counters and the player data
	 * section; it is set once in the constructor.
	 */
	private Main main;
	
	public RemoveBan(Main main)
	{
		this.main = main;
	}
	
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
	{
		// Read on each call rather than cached, so every run uses whatever the loaded config holds
		// at that moment.
		Boolean enabled = main.getConfig().getBoolean("MySQLEnabled");
		
		// Messages
		
		String prefix = main.getConfig().getString("Prefix");
		String noperm = main.getConfig().getString("NoPermission");
		String usage = main.getConfig().getString("RemoveBansUsage");
		String notanumber = main.getConfig().getString("RemoveWarnMustBeNumbers");
		String toolarge = main.getConfig().getString("TooManyBansToBeRemoved");
		String success = main.getConfig().getString("YouHaveRemovedBans");
		String removed = main.getConfig().getString("BansHaveBeenRemoved");
		String staffmsg = main.getConfig().getString("StaffHasRemovedBans");
		
		// Main command
		
		if (sender.hasPermission("staffcore.removebans")) {
			// Expects exactly two arguments: the player name, then the amount, e.g. "Steve 2".
			if (args.length != 2) {
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + usage));
				return true;
			}
			
			try {
				// This parse only validates; the value is parsed again with Integer.valueOf below.
				// Text beyond the int range, such as 3000000000, also throws here and gets the
				// not-a-number reply.
				Integer.parseInt(args[1]);
			}
			catch (NumberFormatException e) {
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + notanumber.replace("%value%", args[1])));
				return true;
			}
			// A negative amount would raise the count, so it is refused like text.
			if (Integer.valueOf(args[1]) < 0) {
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + notanumber.replace("%value%", args[1])));
				return true;
			}
			
			// Only online players match here; a null result sends the work to the offline branch,
			// which has no one online to tell.
			Player target = Bukkit.getServer().getPlayer(args[0]);
			if (target == null) {
				OfflinePlayer offlinetarget = Bukkit.getServer().getOfflinePlayer(args[0]);
				
				if (enabled) {
					Integer bannumber = main.getBans(offlinetarget.getUniqueId());
					// Example: with 3 bans stored, an amount of 4 is refused and %bans% shows 3,
					// while an amount of 2 stores 1.
					if (Integer.valueOf(args[1]) > bannumber) {
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + toolarge.replace("%amount%", args[1]).replace("%bans%", bannumber.toString())));
						return true;
					}
					main.setBans(offlinetarget.getUniqueId(), bannumber - Integer.valueOf(args[1]));
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + success.replace("%amount%", args[1]).replace("%player%", offlinetarget.getName())));
					// The sender already holds staffcore.removebans, so a sender who is an online
					// player gets this unprefixed broadcast as well as the prefixed success line.
					for (Player staff : Bukkit.getOnlinePlayers()) {
						if (staff.hasPermission("staffcore.removebans")) {
							staff.sendMessage(ChatColor.translateAlternateColorCodes('&', staffmsg.replace("%staff%", sender.getName()).replace("%player%", offlinetarget.getName()).replace("%amount%", args[1])));
						}
					}
					return false;
				}
				else {
					// getInt gives 0 when the key is absent, so a player with no record passes
					// only an amount of 0.
					Integer bannumber = main.playerData().getInt(offlinetarget.getUniqueId().toString() + ".Bans");
					if (Integer.valueOf(args[1]) > bannumber) {
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + toolarge.replace("%amount%", args[1]).replace("%bans%", bannumber.toString())));
						return true;
					}
					
					// The in-memory section is changed first and then written to disk; an
					// IOException is only printed, and the in-memory value stays changed.
					main.playerData().set(offlinetarget.getUniqueId().toString() + ".Bans", bannumber - Integer.valueOf(args[1]));
					
					try {
						main.playerData().save(main.getPlayerData());
					} catch (IOException e) {
						e.printStackTrace();
					}
					
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + success.replace("%amount%", args[1]).replace("%player%", offlinetarget.getName())));
					for (Player staff : Bukkit.getOnlinePlayers()) {
						if (staff.hasPermission("staffcore.removebans")) {
							staff.sendMessage(ChatColor.translateAlternateColorCodes('&', staffmsg.replace("%staff%", sender.getName()).replace("%player%", offlinetarget.getName()).replace("%amount%", args[1])));
						}
					}
					return false;
				}
			}
			
			if (enabled) {
				Integer bannumber = main.getBans(target.getUniqueId());
				if (Integer.valueOf(args[1]) > bannumber) {
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + toolarge.replace("%amount%", args[1]).replace("%bans%", bannumber.toString())));
					return true;
				}
				main.setBans(target.getUniqueId(), bannumber - Integer.valueOf(args[1]));
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + success.replace("%amount%", args[1]).replace("%player%", target.getName())));
				// Only the online branches message the target, using BansHaveBeenRemoved without
				// the prefix.
				target.sendMessage(ChatColor.translateAlternateColorCodes('&', removed.replace("%staff%", sender.getName()).replace("%amount%", args[1])));
				for (Player staff : Bukkit.getOnlinePlayers()) {
					if (staff.hasPermission("staffcore.removebans")) {
						staff.sendMessage(ChatColor.translateAlternateColorCodes('&', staffmsg.replace("%staff%", sender.getName()).replace("%player%", target.getName()).replace("%amount%", args[1])));
					}
				}
				return false;
			}
			else {
				Integer bannumber = main.playerData().getInt(target.getUniqueId().toString() + ".Bans");
				if (Integer.valueOf(args[1]) > bannumber) {
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + toolarge.replace("%amount%", args[1]).replace("%bans%", bannumber.toString())));
					return true;
				}
				
				// In this file-based online branch, the messages go out before the count is set
				// and saved, which is the reverse of the offline branch's order.
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + success.replace("%amount%", args[1]).replace("%player%", target.getName())));
				target.sendMessage(ChatColor.translateAlternateColorCodes('&', removed.replace("%staff%", sender.getName()).replace("%amount%", args[1])));
				for (Player staff : Bukkit.getOnlinePlayers()) {
					if (staff.hasPermission("staffcore.removebans")) {
						staff.sendMessage(ChatColor.translateAlternateColorCodes('&', staffmsg.replace("%staff%", sender.getName()).replace("%player%", target.getName()).replace("%amount%", args[1])));
					}
				}
				main.playerData().set(target.getUniqueId().toString() + ".Bans", bannumber - Integer.valueOf(args[1]));
				
				try {
					main.playerData().save(main.getPlayerData());
				} catch (IOException e) {
					e.printStackTrace();
				}
				return false;
			}
		}
		else {
			// Without the permission, nothing is read or changed; only the no-permission text is
			// sent.
			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + noperm));
			return false;
		}
	}

}

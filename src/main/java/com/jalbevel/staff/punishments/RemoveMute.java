/*
 * Lowers a player's stored mute count by a staff-given amount. After reading the message templates
 * from the config, onCommand requires staffcore.removemutes, two arguments and a non-negative int
 * amount. It resolves the name to an online player, or to an offline one when none is online. It
 * then picks storage by MySQLEnabled: main's getMutes/setMutes, or the "<uuid>.Mutes" entry of
 * main.playerData() saved to main.getPlayerData(). Amounts larger than the stored count are
 * rejected, so a completed run leaves a count of zero or more.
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

public class RemoveMute implements CommandExecutor {
	
	/**
	 * Shared plugin handle for the config, the database counters and the player data file,
	 * assigned only by the constructor.
	 */
	private Main main;
	
	public RemoveMute(Main main)
	{
		this.main = main;
	}
	
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
	{
		// Fetched per invocation, so the storage choice follows the config as it stands when the
		// command runs.
		Boolean enabled = main.getConfig().getBoolean("MySQLEnabled");
		
		// Messages
		
		String prefix = main.getConfig().getString("Prefix");
		String noperm = main.getConfig().getString("NoPermission");
		String usage = main.getConfig().getString("RemoveMutesUsage");
		String notanumber = main.getConfig().getString("RemoveMuteMustBeNumbers");
		String toolarge = main.getConfig().getString("TooManyMutesToBeRemoved");
		String success = main.getConfig().getString("YouHaveRemovedMutes");
		String removed = main.getConfig().getString("MutesHaveBeenRemoved");
		String staffmsg = main.getConfig().getString("StaffHasRemovedMutes");
		
		// Main command
		
		if (sender.hasPermission("staffcore.removemutes")) {
			// Requires exactly two arguments, the name and then the amount; any other count gets
			// the usage text and stops.
			if (args.length != 2) {
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + usage));
				return true;
			}
			
			try {
				// Used only as a check, and the result is discarded. Non-digits and values past
				// the int range, for example 9999999999, land in the catch below.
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
			
			// A null result means no online player has this name, and the branch below uses the
			// offline lookup instead.
			Player target = Bukkit.getServer().getPlayer(args[0]);
			if (target == null) {
				OfflinePlayer offlinetarget = Bukkit.getServer().getOfflinePlayer(args[0]);
				
				if (enabled) {
					Integer mutenumber = main.getMutes(offlinetarget.getUniqueId());
					// Example: 5 mutes stored and an amount of 6 gives the too-many reply with
					// %mutes% = 5; an amount of 5 sets the count to 0.
					if (Integer.valueOf(args[1]) > mutenumber) {
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + toolarge.replace("%amount%", args[1]).replace("%mutes%", mutenumber.toString())));
						return true;
					}
					main.setMutes(offlinetarget.getUniqueId(), mutenumber - Integer.valueOf(args[1]));
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + success.replace("%amount%", args[1]).replace("%player%", offlinetarget.getName())));
					// A sender who is an online player holds this same permission, so they see
					// both their own success line and this staff broadcast.
					for (Player staff : Bukkit.getOnlinePlayers()) {
						if (staff.hasPermission("staffcore.removemutes")) {
							staff.sendMessage(ChatColor.translateAlternateColorCodes('&', staffmsg.replace("%staff%", sender.getName()).replace("%player%", offlinetarget.getName()).replace("%amount%", args[1])));
						}
					}
					return false;
				}
				else {
					// A missing "<uuid>.Mutes" entry reads as 0, so only an amount of 0 can pass
					// for such a player.
					Integer mutenumber = main.playerData().getInt(offlinetarget.getUniqueId().toString() + ".Mutes");
					if (Integer.valueOf(args[1]) > mutenumber) {
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + toolarge.replace("%amount%", args[1]).replace("%mutes%", mutenumber.toString())));
						return true;
					}
					
					// The new count is set before saving. If the save fails, the stack trace is
					// printed and the command still reports success.
					main.playerData().set(offlinetarget.getUniqueId().toString() + ".Mutes", mutenumber - Integer.valueOf(args[1]));
					
					try {
						main.playerData().save(main.getPlayerData());
					} catch (IOException e) {
						e.printStackTrace();
					}
					
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + success.replace("%amount%", args[1]).replace("%player%", offlinetarget.getName())));
					for (Player staff : Bukkit.getOnlinePlayers()) {
						if (staff.hasPermission("staffcore.removemutes")) {
							staff.sendMessage(ChatColor.translateAlternateColorCodes('&', staffmsg.replace("%staff%", sender.getName()).replace("%player%", offlinetarget.getName()).replace("%amount%", args[1])));
						}
					}
					return false;
				}
			}
			
			if (enabled) {
				Integer mutenumber = main.getMutes(target.getUniqueId());
				if (Integer.valueOf(args[1]) > mutenumber) {
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + toolarge.replace("%amount%", args[1]).replace("%mutes%", mutenumber.toString())));
					return true;
				}
				main.setMutes(target.getUniqueId(), mutenumber - Integer.valueOf(args[1]));
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + success.replace("%amount%", args[1]).replace("%player%", target.getName())));
				// The muted player is told only when online, through the unprefixed
				// MutesHaveBeenRemoved template naming the staff member.
				target.sendMessage(ChatColor.translateAlternateColorCodes('&', removed.replace("%staff%", sender.getName()).replace("%amount%", args[1])));
				for (Player staff : Bukkit.getOnlinePlayers()) {
					if (staff.hasPermission("staffcore.removemutes")) {
						staff.sendMessage(ChatColor.translateAlternateColorCodes('&', staffmsg.replace("%staff%", sender.getName()).replace("%player%", target.getName()).replace("%amount%", args[1])));
					}
				}
				return false;
			}
			else {
				Integer mutenumber = main.playerData().getInt(target.getUniqueId().toString() + ".Mutes");
				if (Integer.valueOf(args[1]) > mutenumber) {
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + toolarge.replace("%amount%", args[1]).replace("%mutes%", mutenumber.toString())));
					return true;
				}
				
				// Here the notifications precede the set and save, unlike the offline file branch,
				// which writes first.
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + success.replace("%amount%", args[1]).replace("%player%", target.getName())));
				target.sendMessage(ChatColor.translateAlternateColorCodes('&', removed.replace("%staff%", sender.getName()).replace("%amount%", args[1])));
				for (Player staff : Bukkit.getOnlinePlayers()) {
					if (staff.hasPermission("staffcore.removemutes")) {
						staff.sendMessage(ChatColor.translateAlternateColorCodes('&', staffmsg.replace("%staff%", sender.getName()).replace("%player%", target.getName()).replace("%amount%", args[1])));
					}
				}
				main.playerData().set(target.getUniqueId().toString() + ".Mutes", mutenumber - Integer.valueOf(args[1]));
				
				try {
					main.playerData().save(main.getPlayerData());
				} catch (IOException e) {
					e.printStackTrace();
				}
				return false;
			}
		}
		else {
			// Senders lacking staffcore.removemutes get only the prefixed no-permission text.
			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + noperm));
			return false;
		}
	}

}

/*
 * Takes a player name and an amount and subtracts the amount from that player's warning count.
 * onCommand loads the message templates, then gates on staffcore.removewarns, exactly two
 * arguments and a non-negative int amount. The name is matched against online players first and
 * then resolved as an offline player. When MySQLEnabled is set, storage goes through main's
 * getWarns/setWarns; otherwise it uses the "<uuid>.Warns" key of main.playerData(), which is
 * written back to main.getPlayerData(). Any amount above the current count is refused, so the
 * stored value cannot be pushed below zero here.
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

/**
 * Handles the remove-warns command. As in the ban and mute versions, the file-based branches
 * write the player data file to disk after the change.
 */
public class RemoveWarn implements CommandExecutor {
	
	/**
	 * Plugin reference for the config, the SQL-side warn counters and the YAML player data; it is
	 * not reassigned after construction.
	 */
	private Main main;
	
	public RemoveWarn(Main main)
	{
		this.main = main;
	}
	
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
	{
		// Evaluated at the start of every command run instead of once at construction.
		Boolean enabled = main.getConfig().getBoolean("MySQLEnabled");
		
		// Messages
		
		String prefix = main.getConfig().getString("Prefix");
		String noperm = main.getConfig().getString("NoPermission");
		String usage = main.getConfig().getString("RemoveWarnsUsage");
		String notanumber = main.getConfig().getString("RemoveWarnMustBeNumbers");
		String toolarge = main.getConfig().getString("TooManyWarnsToBeRemoved");
		String success = main.getConfig().getString("YouHaveRemovedWarns");
		String removed = main.getConfig().getString("WarnsHaveBeenRemoved");
		String staffmsg = main.getConfig().getString("StaffHasRemovedWarns");
		
		// Main command
		
		if (sender.hasPermission("staffcore.removewarns")) {
			// The usage reply covers both too few and too many arguments, e.g. a missing amount or
			// an extra word.
			if (args.length != 2) {
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + usage));
				return true;
			}
			
			try {
				// A validation-only parse; Integer.valueOf repeats it later. Overflowing input
				// such as 2147483648 fails here just as letters do.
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
			
			// An online player found by this name takes the later branches, which also message the
			// target; otherwise the offline lookup is used.
			Player target = Bukkit.getServer().getPlayer(args[0]);
			if (target == null) {
				OfflinePlayer offlinetarget = Bukkit.getServer().getOfflinePlayer(args[0]);
				
				if (enabled) {
					Integer warnnumber = main.getWarns(offlinetarget.getUniqueId());
					// Example: 2 warns stored; an amount of 3 is refused showing %warns% = 2,
					// while an amount of 2 sets the count to 0. An amount of 0 passes and rewrites
					// the same count.
					if (Integer.valueOf(args[1]) > warnnumber) {
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + toolarge.replace("%amount%", args[1]).replace("%warns%", warnnumber.toString())));
						return true;
					}
					main.setWarns(offlinetarget.getUniqueId(), warnnumber - Integer.valueOf(args[1]));
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + success.replace("%amount%", args[1]).replace("%player%", offlinetarget.getName())));
					// The sender passed this same permission check, so an in-game sender receives
					// this broadcast too.
					for (Player staff : Bukkit.getOnlinePlayers()) {
						if (staff.hasPermission("staffcore.removewarns")) {
							staff.sendMessage(ChatColor.translateAlternateColorCodes('&', staffmsg.replace("%staff%", sender.getName()).replace("%player%", offlinetarget.getName()).replace("%amount%", args[1])));
						}
					}
					return false;
				}
				else {
					// getInt falls back to 0 for a player with no saved entry, so such a player
					// can only have 0 removed.
					Integer warnnumber = main.playerData().getInt(offlinetarget.getUniqueId().toString() + ".Warns");
					if (Integer.valueOf(args[1]) > warnnumber) {
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + toolarge.replace("%amount%", args[1]).replace("%warns%", warnnumber.toString())));
						return true;
					}
					
					// The in-memory value is set, then saved; a failed save only prints the
					// IOException and the success messages still follow.
					main.playerData().set(offlinetarget.getUniqueId().toString() + ".Warns", warnnumber - Integer.valueOf(args[1]));
					
					try {
						main.playerData().save(main.getPlayerData());
					} catch (IOException e) {
						e.printStackTrace();
					}
					
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + success.replace("%amount%", args[1]).replace("%player%", offlinetarget.getName())));
					for (Player staff : Bukkit.getOnlinePlayers()) {
						if (staff.hasPermission("staffcore.removewarns")) {
							staff.sendMessage(ChatColor.translateAlternateColorCodes('&', staffmsg.replace("%staff%", sender.getName()).replace("%player%", offlinetarget.getName()).replace("%amount%", args[1])));
						}
					}
					return false;
				}
			}
			
			if (enabled) {
				Integer warnnumber = main.getWarns(target.getUniqueId());
				if (Integer.valueOf(args[1]) > warnnumber) {
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + toolarge.replace("%amount%", args[1]).replace("%warns%", warnnumber.toString())));
					return true;
				}
				main.setWarns(target.getUniqueId(), warnnumber - Integer.valueOf(args[1]));
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + success.replace("%amount%", args[1]).replace("%player%", target.getName())));
				// Only the online target is told, via the unprefixed WarnsHaveBeenRemoved text
				// with the staff member's name.
				target.sendMessage(ChatColor.translateAlternateColorCodes('&', removed.replace("%staff%", sender.getName()).replace("%amount%", args[1])));
				for (Player staff : Bukkit.getOnlinePlayers()) {
					if (staff.hasPermission("staffcore.removewarns")) {
						staff.sendMessage(ChatColor.translateAlternateColorCodes('&', staffmsg.replace("%staff%", sender.getName()).replace("%player%", target.getName()).replace("%amount%", args[1])));
					}
				}
				return false;
			}
			
			// Reached only for an online target with MySQL disabled, because every other path has
			// returned by now.
			Integer warnnumber = main.playerData().getInt(target.getUniqueId().toString() + ".Warns");
			if (Integer.valueOf(args[1]) > warnnumber) {
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + toolarge.replace("%amount%", args[1]).replace("%warns%", warnnumber.toString())));
				return true;
			}
			
			// The notifications here go out before the count is updated and saved, the reverse of
			// the offline file branch.
			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + success.replace("%amount%", args[1]).replace("%player%", target.getName())));
			target.sendMessage(ChatColor.translateAlternateColorCodes('&', removed.replace("%staff%", sender.getName()).replace("%amount%", args[1])));
			for (Player staff : Bukkit.getOnlinePlayers()) {
				if (staff.hasPermission("staffcore.removewarns")) {
					staff.sendMessage(ChatColor.translateAlternateColorCodes('&', staffmsg.replace("%staff%", sender.getName()).replace("%player%", target.getName()).replace("%amount%", args[1])));
				}
			}
			main.playerData().set(target.getUniqueId().toString() + ".Warns", warnnumber - Integer.valueOf(args[1]));
			
			try {
				main.playerData().save(main.getPlayerData());
			} catch (IOException e) {
				e.printStackTrace();
			}
			return false;
		}
		else {
			// A sender without the permission gets only the no-permission text, and no storage is
			// touched.
			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + noperm));
			return false;
		}
	}

}

/*
 * Toggles the NoSwearingEnabled config flag for senders with staffcore.chatmonitor.
 * ChatMonitor.onBadWord reads that flag on each chat message to decide whether to mask listed
 * words. Any argument only returns the NoSwearingUsage text.
 */
package com.jalbevel.staff.chat;

import com.jalbevel.staff.Main;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class ChatFilter implements CommandExecutor{

	private Main main;
	public ChatFilter(Main main) {
		this.main = main;
	}

	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		String prefix = main.getConfig().getString("Prefix");
		String usage = main.getConfig().getString("NoSwearingUsage");
		String noperm = main.getConfig().getString("NoPermission");
		String disabled = main.getConfig().getString("SwearingFilterDisabled");
		String enabled = main.getConfig().getString("SwearingFilterEnabled");
		Boolean swear = main.getConfig().getBoolean("NoSwearingEnabled");
		
		if(sender.hasPermission("staffcore.chatmonitor")) {
			if(args.length == 0) {
				// The flag read at the top decides the direction: on turns it off and off turns it
				// on. Each branch saves, then reloads, so ChatMonitor picks up the change.
				if(swear) {
					main.getConfig().set("NoSwearingEnabled", false);
					main.saveConfig();
					main.reloadConfig();
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + disabled));
				} else {
					main.getConfig().set("NoSwearingEnabled", true);
					main.saveConfig();
					main.reloadConfig();
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + enabled));
				}
			} else {
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + usage));
			}
		} else {
			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + noperm));
		}
		// Returns false on every path, as AdvertisementFilter does.
		return false;
	}
	
}

/*
 * Toggles the NoAdvertisingEnabled config flag for senders with staffcore.chatmonitor, and
 * ChatMonitor.onAdvertise reads that flag on every chat message. Any argument only returns the
 * usage text, and the sender need not be a player.
 */
package com.jalbevel.staff.chat;

import com.jalbevel.staff.Main;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class AdvertisementFilter implements CommandExecutor{

	private Main main;
	public AdvertisementFilter(Main main) {
		this.main = main;
	}

	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		String prefix = main.getConfig().getString("Prefix");
		String usage = main.getConfig().getString("NoAdvertisingUsage");
		String noperm = main.getConfig().getString("NoPermission");
		String disabled = main.getConfig().getString("AdFilterDisabled");
		String enabled = main.getConfig().getString("AdFilterEnabled");
		Boolean adv = main.getConfig().getBoolean("NoAdvertisingEnabled");
		
		if(sender.hasPermission("staffcore.chatmonitor")) {
			if(args.length == 0) {
				if(adv) {
					// Writing the flag, saving to disk, then reloading keeps the file and the
					// in-memory config in step, so the next chat event sees the new value.
					main.getConfig().set("NoAdvertisingEnabled", false);
					main.saveConfig();
					main.reloadConfig();
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + disabled));
				} else {
					main.getConfig().set("NoAdvertisingEnabled", true);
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
		// Every path returns false, so Bukkit also sends the command's usage text after each
		// reply.
		return false;
	}
	
}

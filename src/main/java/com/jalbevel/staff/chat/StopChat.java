/*
 * Toggles the ChatEnabled config flag for senders with staffcore.stopchat and broadcasts who
 * stopped or restarted chat. StopChatListener reads the flag to block ordinary players while it is
 * false. Any argument gets only the usage text, and every path returns false, so Bukkit also shows
 * the command's usage.
 */
package com.jalbevel.staff.chat;

import com.jalbevel.staff.Main;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class StopChat implements CommandExecutor {

	private Main main;
	public StopChat(Main main) {
		this.main = main;
	}
	
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		String noperm = main.getConfig().getString("NoPermission");
		String prefix = main.getConfig().getString("Prefix");
		String usage = main.getConfig().getString("StopChatUsage");
		String stopped = main.getConfig().getString("ChatStopped");
		String started = main.getConfig().getString("ChatStarted");
		Boolean enabled = main.getConfig().getBoolean("ChatEnabled");
		if(sender.hasPermission("staffcore.stopchat")) {
			if(args.length == 0) {
				if(enabled) {
					// The broadcast is sent before the flag is written; it uses the sender's plain
					// name for %player% and no Prefix.
					Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', stopped.replace("%player%", sender.getName())));
					this.main.getConfig().set("ChatEnabled", false);
					// Saving and reloading lets the listener see the new value on the next
					// message.
					this.main.saveConfig();
					this.main.reloadConfig();
				} else {
					Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', started.replace("%player%", sender.getName())));
					this.main.getConfig().set("ChatEnabled", true);
					this.main.saveConfig();
					this.main.reloadConfig();
				}
			} else {
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + usage));
			}
		} else {
			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + noperm));
		}
		
		return false;
	}

}

/*
 * Toggles the SlowChatEnabled config flag for senders with staffcore.slowchat and broadcasts the
 * change to the whole server. SlowChatListener reads that flag on each chat message to enforce the
 * per-player wait. Console senders are accepted, since only permission and argument count are
 * checked.
 */
package com.jalbevel.staff.chat;

import com.jalbevel.staff.Main;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class SlowChat implements CommandExecutor {

	private Main main;
	public SlowChat(Main main) {
		this.main = main;
	}
	
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		String noperm = main.getConfig().getString("NoPermission");
		String prefix = main.getConfig().getString("Prefix");
		String usage = main.getConfig().getString("SlowChatUsage");
		String slowed = main.getConfig().getString("ChatHasBeenSlowed");
		String resumed = main.getConfig().getString("ChatIsNormal");
		Boolean enabled = main.getConfig().getBoolean("SlowChatEnabled");
		if(sender.hasPermission("staffcore.slowchat")) {
			if(args.length == 0) {
				if(!enabled) {
					// Broadcasts go out without the Prefix, and %player% takes the sender's plain
					// name, which also works for the console.
					Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', slowed.replace("%player%", sender.getName())));
					// Saving, then reloading, keeps the listener's next getConfig read in step
					// with the new value.
					this.main.getConfig().set("SlowChatEnabled", true);
					this.main.saveConfig();
					this.main.reloadConfig();
				} else {
					Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', resumed.replace("%player%", sender.getName())));
					this.main.getConfig().set("SlowChatEnabled", false);
					this.main.saveConfig();
					this.main.reloadConfig();
				}
			} else {
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + usage));
			}
		} else {
			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + noperm));
		}
		
		// Every path returns false, so Bukkit also sends the command's usage text.
		return false;
	}

}

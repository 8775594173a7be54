/*
 * Handles the staff chat command. With no arguments it toggles the sender's entry in main.ac,
 * which AdminChatListener checks to divert ordinary chat. With arguments it sends the joined text
 * straight to every online holder of staffcore.staffchat. Only players get past the notAPlayer
 * check, and replies use config strings read on each call.
 */
package com.jalbevel.staff.chat;

import com.jalbevel.staff.Main;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class AdminChat implements CommandExecutor {
	
	private Main main;
	public AdminChat(Main main) {
		this.main = main;
	}
	
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if(main.notAPlayer(sender)) {
			return true;
		}
		Player player = (Player) sender;
		
		String acp = main.getConfig().getString("StaffChatPrefix");
		String noperm = main.getConfig().getString("NoPermission");
		String prefix = main.getConfig().getString("Prefix");
		String in = main.getConfig().getString("AddedToStaffChat");
		String out = main.getConfig().getString("RemovedFromStaffChat");
		if(player.hasPermission("staffcore.staffchat")) {
			if(args.length == 0) {
				// keyed by account name, as the chat listener looks it up
				if(main.ac.contains(player.getName())) {
					main.ac.remove(player.getName());
					player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + out));
				} else {
					main.ac.add(player.getName());
					player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + in));
				}
				return true;
			} else if(args.length >= 1) {
				String msg = "";
				// Joins the arguments with a space after each, so args {"hi","team"} give "hi team
				// " with a trailing space.
				for(int i = 0; i < args.length; i++) {
					msg += args[i] + " ";
				}
				
				for(Player p : Bukkit.getOnlinePlayers()) {
					if(p.hasPermission("staffcore.staffchat")) {
						// The text is appended before color translation, so & codes typed by the
						// sender are colored as well.
						p.sendMessage(ChatColor.translateAlternateColorCodes('&', acp.replace("%player%", player.getDisplayName()) + msg));
					}
				}
				msg = "";
				
				return true;
			}
		} else {
			player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + noperm));
		}
		
		// This is reached only without the permission, since both argument branches return true;
		// returning false makes Bukkit also show the command's usage text.
		return false;
	}
}

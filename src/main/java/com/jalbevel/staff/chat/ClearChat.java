/*
 * Lets players with staffcore.clearchat push earlier chat out of view for everyone and then
 * announce who did it. A non-player sender, a missing permission or any argument stops early with
 * a reply.
 */
package com.jalbevel.staff.chat;

import com.jalbevel.staff.Main;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ClearChat implements CommandExecutor {
	
	private Main main;
	public ClearChat(Main main) {
		this.main = main;
	}
	
	public boolean onCommand(CommandSender sender, Command cmd, String Label, String[] args) {
		
		String cc = main.getConfig().getString("ClearChatMessage");
		String noperm = main.getConfig().getString("NoPermission");
		String prefix = main.getConfig().getString("Prefix");
		String ccusage = main.getConfig().getString("ClearChatUsage");
		
		if(main.notAPlayer(sender)) {
			return true;
		}
		Player player = (Player) sender;
		if(!player.hasPermission("staffcore.clearchat")){
			player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + noperm));
			return true;
		}
		
		if(args.length != 0){
			player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + ccusage));
			return true;
		}
		
		// One hundred blank broadcasts scroll previous lines off each client's chat window before
		// the announcement.
		for(int c = 0; c < 100; c++) {
			Bukkit.broadcastMessage("");
		}
		// %player% in ClearChatMessage becomes the display name, so nicknames appear rather than
		// account names.
		Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', prefix + cc.replace("%player%", player.getDisplayName())));
		
		return true;
	}
}

/*
 * Diverts the ordinary chat of players whose name is in main.ac, which AdminChat toggles. The line
 * goes to every online holder of staffcore.staffchat with the StaffChatPrefix applied.
 */
package com.jalbevel.staff.chat;

import com.jalbevel.staff.Main;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class AdminChatListener implements Listener{
	
	private Main main;
	public AdminChatListener(Main main) {
		this.main = main;
	}
	
	@EventHandler
	public void onChat(AsyncPlayerChatEvent e) {
		if(main.ac.contains(e.getPlayer().getName())) {
			Player player = e.getPlayer();
			
			String acp = main.getConfig().getString("StaffChatPrefix");
			String msg = e.getMessage();
			
			for(Player p : Bukkit.getOnlinePlayers()) {
				if(p.hasPermission("staffcore.staffchat")) {
					p.sendMessage(ChatColor.translateAlternateColorCodes('&', acp.replace("%player%", player.getDisplayName()) + msg));
				}
			}
			
			// Cancelling keeps the diverted message out of public chat.
			e.setCancelled(true);
			
		}
	}
	
}

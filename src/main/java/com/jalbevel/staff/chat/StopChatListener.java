/*
 * While ChatEnabled is false, cancels chat from players lacking staffcore.stopchat and tells them
 * so with the CantTalk text, so staff can keep talking.
 */
package com.jalbevel.staff.chat;

import com.jalbevel.staff.Main;

import org.bukkit.ChatColor;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class StopChatListener implements Listener {

	private Main main;
	public StopChatListener(Main main) {
		this.main = main;
	}
	
	@EventHandler
	public void onChat(AsyncPlayerChatEvent e) {
		String no = main.getConfig().getString("CantTalk");
		Boolean enabled = main.getConfig().getBoolean("ChatEnabled");
		// Open chat leaves the event as earlier listeners set it.
		if(!enabled) {
			// The same permission that lets a player stop chat also exempts them from the block.
			if(!e.getPlayer().hasPermission("staffcore.stopchat")) {
				e.setCancelled(true);
				e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', no));
			}
		}
	}
	
}

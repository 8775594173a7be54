/*
 * Enforces a per-player chat cooldown while SlowChatEnabled is set. Each player's next allowed
 * time is kept in main.chatcooldown, keyed by the Player object.
 */
package com.jalbevel.staff.chat;

import com.jalbevel.staff.Main;

import org.bukkit.ChatColor;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class SlowChatListener implements Listener {

	private Main main;
	public SlowChatListener(Main main) {
		this.main = main;
	}
	
	@EventHandler
	public void onChat(AsyncPlayerChatEvent e) {
		Boolean enabled = main.getConfig().getBoolean("SlowChatEnabled");
		String time = main.getConfig().getString("ChatTime");
		Integer waittime = main.getConfig().getInt("WaitTime");
		
		if(enabled) {
			// A message is blocked only while the stored deadline is in the future, and blocked
			// messages leave the deadline unchanged.
			if(main.chatcooldown.containsKey(e.getPlayer()) && main.chatcooldown.get(e.getPlayer()) > System.currentTimeMillis()) {
				long timeremaining = main.chatcooldown.get(e.getPlayer()) - System.currentTimeMillis();
				// The remaining time is shown in whole seconds, rounded down. With WaitTime 5, a
				// message 2500 ms after the last accepted one shows 2.
				long intremaining = timeremaining / 1000;
				e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', time.replace("%seconds%", String.valueOf(intremaining))));
				e.setCancelled(true);
			} else {
				main.chatcooldown.put(e.getPlayer(), System.currentTimeMillis() + (waittime * 1000));
			}
		}
	}
	
}

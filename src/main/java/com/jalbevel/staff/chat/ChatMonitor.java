/*
 * Filters public chat using flags that ChatFilter and AdvertisementFilter toggle. onBadWord masks
 * words from main.badwords, and onAdvertise cancels messages holding any entry of
 * main.cancelmessage.
 */
package com.jalbevel.staff.chat;

import com.jalbevel.staff.Main;

import org.bukkit.ChatColor;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class ChatMonitor implements Listener{

	private Main main;
	public ChatMonitor(Main main) {
		this.main = main;
	}
	
	@EventHandler
	public void onBadWord(AsyncPlayerChatEvent e) {
		String prefix = main.getConfig().getString("Prefix");
		String swear = main.getConfig().getString("NoSwearing");
		Boolean on = main.getConfig().getBoolean("NoSwearingEnabled");
		
		if(on) {
			StringBuilder sb;
			
			// Tokens come from splitting on single spaces and are matched against list entries
			// ignoring case, so a token like "word," with punctuation does not match "word".
			for(String msg : e.getMessage().split(" ")) {
				for(String words : main.badwords) {
					if(words.equalsIgnoreCase(msg)) {
						sb = new StringBuilder();
						// The mask has one asterisk per character, so a four-letter match becomes
						// "****".
						for (int j = 0; j < msg.length(); j++) {
							sb.append("*");
						}
						e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + swear));
						e.setMessage(e.getMessage().replace(msg, sb.toString()));
					}
				}
			}
		}
	}
	
	@EventHandler
	public void onAdvertise(AsyncPlayerChatEvent e) {
		String no = main.getConfig().getString("NoAdvertising");
		Boolean on = main.getConfig().getBoolean("NoAdvertisingEnabled");
		
		if(on) {
			// Each matching entry cancels the event and sends its own NoAdvertising notice,
			// without the Prefix.
			for(String adv : main.cancelmessage) {
				if(e.getMessage().contains(adv)) {
					e.setCancelled(true);
					e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', no));
				}
			}	
		}
	}
	
}

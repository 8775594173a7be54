/*
 * Cancels chat from players marked permanently muted and shows them who muted them, reading the
 * mute flag from MySQL or from the player-data YAML according to MySQLEnabled.
 */
package com.jalbevel.staff.punishments;

import com.jalbevel.staff.Main;

import org.bukkit.ChatColor;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

@SuppressWarnings("unused")
public class MuteListener implements Listener {
	private Main main;
	
	public MuteListener(Main main) {
		this.main = main;
	}
	
	@EventHandler
	public void onChat(AsyncPlayerChatEvent e) {
		String top = main.getConfig().getString("MuteTop");	
		String mute = main.getConfig().getString("Mute");
		String by = main.getConfig().getString("MuteBy");		
		String bottom = main.getConfig().getString("MuteBottom");
		
		Boolean enabled = main.getConfig().getBoolean("MySQLEnabled");	
		if (enabled) {
			if (main.getPermMute(e.getPlayer().getUniqueId()).equalsIgnoreCase("true")) {
				e.setCancelled(true);
				// The four config lines are joined with newlines into one message, and the by line
				// shows the stored staff account name rather than a display name.
				e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', top + "\n" + mute + "\n" + by + main.getPermMutedBy(e.getPlayer().getUniqueId()) + "\n" + bottom));
			}
		}
		else {
			// getBoolean returns false for a missing path, so players with no section, including
			// those pardoned in YAML mode, chat normally.
			if (main.playerData().getBoolean(e.getPlayer().getUniqueId().toString() + ".Perm-Muted")) {
				e.setCancelled(true);
				e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', top + "\n" + mute + "\n" + by + main.playerData().getString(e.getPlayer().getUniqueId().toString() + ".Perm-Muted-By") + "\n" + bottom));
			}			
		}
	}
}

/*
 * Kicks a joining player who is permanently banned; the handler runs at LOW priority. In MySQL
 * mode the ban is read through Main's getPermBan helpers, and otherwise from playerData keys under
 * the player's UUID. The kick text joins five config strings with newlines: BanKickMessage, then
 * the date, staff and reason lines with %date%, %staff% and %reason% filled, then PermBanAppeal.
 */
package com.jalbevel.staff.punishments;

import com.jalbevel.staff.Main;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class BanListener implements Listener {
	private Main main;
	public BanListener(Main main){
		this.main = main;
	}
	@EventHandler(priority=EventPriority.LOW)
	public void onJoin(PlayerJoinEvent e) {
		Boolean enabled = main.getConfig().getBoolean("MySQLEnabled");
		if(enabled){
			// The SQL flag is text, so only a case-insensitive "true" counts as banned.
			if(main.getPermBan(e.getPlayer().getUniqueId()).equalsIgnoreCase("true")){
				String ban = main.getConfig().getString("BanKickMessage");
				String appeal = main.getConfig().getString("PermBanAppeal");
				String date = main.getConfig().getString("BanDate");
				String forr = main.getConfig().getString("BannedFor");
				String by = main.getConfig().getString("BannedBy");
				Bukkit.getServer().getPlayer(e.getPlayer().getName()).kickPlayer(ChatColor.translateAlternateColorCodes('&', ban+"\n"+date.replace("%date%", main.getPermBanDate(e.getPlayer().getUniqueId()))+"\n"+by.replace("%staff%", main.getPermBannedBy(e.getPlayer().getUniqueId()))+"\n"+forr.replace("%reason%", main.getPermBanReason(e.getPlayer().getUniqueId()))+"\n"+appeal));
			}
		}else{
			// In file mode the flag is <uuid>.Perm-Banned. A missing key reads as false, so a
			// player with no record is let through.
			if(main.playerData().getBoolean(e.getPlayer().getUniqueId().toString()+".Perm-Banned")){
				String ban = main.getConfig().getString("BanKickMessage");
				String date = main.getConfig().getString("BanDate");
				String forr = main.getConfig().getString("BannedFor");
				String by = main.getConfig().getString("BannedBy");
				String appeal = main.getConfig().getString("PermBanAppeal");
				Bukkit.getServer().getPlayer(e.getPlayer().getName()).kickPlayer(ChatColor.translateAlternateColorCodes('&', ban+"\n"+date.replace("%date%", main.playerData().getString(e.getPlayer().getUniqueId().toString()+".Perm-Ban-Date"))+"\n"+by.replace("%staff%", main.playerData().getString(e.getPlayer().getUniqueId().toString()+".Perm-Banned-By"))+"\n"+forr.replace("%reason%", main.playerData().getString(e.getPlayer().getUniqueId().toString()+".Perm-Ban-Reason"))+"\n"+appeal));
			}
		}
	}
}

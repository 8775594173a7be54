/*
 * Kicks a joining player whose host address is on the IP ban list that BanIP writes. That list is
 * the bannedIPs file's "IP" list when MySQLEnabled is false, and otherwise the banned-IP table.
 */
package com.jalbevel.staff.punishments;

import com.jalbevel.staff.Main;

import java.sql.Connection;
import java.sql.PreparedStatement;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class IPBanListener implements Listener {
	private Main main;
	public IPBanListener(Main main){
		this.main = main;
	}
	@EventHandler
	public void onJoin(PlayerJoinEvent e) {
		Boolean enabled = main.getConfig().getBoolean("MySQLEnabled");
		if(!enabled){
			// Each list entry is compared case-insensitively with the dotted address, so a
			// duplicate entry can reach kickPlayer more than once.
			for(String bannedip : main.bannedIPs().getStringList("IP")) {
		        if(e.getPlayer().getAddress().getAddress().getHostAddress().equalsIgnoreCase(bannedip)) {
	            	String ipbanned = main.getConfig().getString("YouAreIPBanned");
	            	Bukkit.getServer().getPlayer(e.getPlayer().getName()).kickPlayer(ChatColor.translateAlternateColorCodes('&', ipbanned));
		        }
			}
		}else{
			Connection con = main.getConnection();
			try (PreparedStatement ip = con.prepareStatement("SELECT * FROM `"+main.bannedIPsTable+"` WHERE ips=?")) {
			    ip.setString(1, e.getPlayer().getAddress().getAddress().getHostAddress());
			    // Any returned row means the address is banned. Try-with-resources closes the
			    // statement, and a database error is printed without a kick.
			    if (ip.executeQuery().next()) {
			    	String ipbanned = main.getConfig().getString("YouAreIPBanned");
	            	Bukkit.getServer().getPlayer(e.getPlayer().getName()).kickPlayer(ChatColor.translateAlternateColorCodes('&', ipbanned));
			    }
		    } catch (Exception ex) {
	        	ex.printStackTrace();
	      	}
		}
	}
}

package com.jalbevel.staff.login;

import com.jalbevel.staff.Main;

import org.bukkit.ChatColor;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class LoginListener implements Listener {

	private Main main;
	
	public LoginListener(Main main) {
		this.main = main;
	}
	
	@EventHandler
	public void onJoin(PlayerJoinEvent e) {
		String prefix = main.getConfig().getString("Prefix");
		String login = main.getConfig().getString("LoginToPlay");
		
		if (e.getPlayer().hasPermission("staffcore.bypasslogin")) {
			return;
			
		} else {
			
			if (e.getPlayer().hasPermission("staffcore.login")) {
				// If the player must login
				
				main.login.add(e.getPlayer().getName()); // Marks player as unlogged in
				e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', prefix+login)); // Message on join
			}
		}
	}
	
	@EventHandler
	public void onQuit(PlayerQuitEvent e) {
		if (e.getPlayer().hasPermission("staffcore.bypasslogin")) {
			return;
		} else {
			
			if (e.getPlayer().hasPermission("staffcore.login")) {
				
				if (main.login.contains(e.getPlayer().getName())) {
					// Player is still marked as not logged in
					
					main.login.remove(e.getPlayer().getName()); // Un-marks them
				}
			}
		}
	}
	
	@EventHandler
	public void onCommand(PlayerCommandPreprocessEvent e) {
		
		if (e.getPlayer().hasPermission("staffcore.bypasslogin")) {
			return;
		} else {
			
			String prefix = main.getConfig().getString("Prefix");
			String nocommands = main.getConfig().getString("CannotUseCommands");
			
			if (main.login.contains(e.getPlayer().getName())) {
				// Login is required to access
				String message = e.getMessage();
				if (!message.startsWith("/login") && !message.startsWith("/setpassword")) {
					// The commands used are not login nor setpassword
					
					e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', prefix+nocommands));
					e.setCancelled(true);
				}
			}
		}
	}
	
	@EventHandler
	public void onMove(PlayerMoveEvent e) {
		if (e.getPlayer().hasPermission("staffcore.bypasslogin")) {
			return;
		} else {
			if (main.login.contains(e.getPlayer().getName())) {
				// Login is needed to continue
				
				if ((e.getTo().getBlockX() == e.getFrom().getBlockX()) && (e.getTo().getBlockY() == e.getFrom().getBlockY()) && (e.getTo().getBlockZ() == e.getFrom().getBlockZ())) {
					// Still in the same block (e.g. only pitch/yaw changed)
					return;
				} else {
					// X/Y/Z changed
					
					e.setTo(e.getFrom());
				}
			}
		}
	}

}

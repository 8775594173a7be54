/*
 * On each join, a joining player whose name is in main.vanishenabled gets vanish applied again:
 * hidden from themselves, with flight on. The newcomer is also made unable to see any vanished
 * player who is online. The command's hides only reach players online when it ran, so this step is
 * needed for anyone who joins later.
 */
package com.jalbevel.staff.tools;

import com.jalbevel.staff.Main;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class VanishListener implements Listener{

	private Main main;
	public VanishListener(Main main){
		this.main = main;
	}
	
	@EventHandler
	public void onJoin(PlayerJoinEvent e){
		Player player = e.getPlayer();
		if(main.vanishenabled.contains(e.getPlayer().getName())){
			e.getPlayer().hidePlayer(player);
			e.getPlayer().setAllowFlight(true);
			e.getPlayer().setFlying(true);
		}
		for(String vanishedName : main.vanishenabled){
			Player vanished = Bukkit.getPlayer(vanishedName);
			// vanished players who are offline have no Player to hide
			if(vanished != null){
				player.hidePlayer(vanished);
			}
		}
	}

}

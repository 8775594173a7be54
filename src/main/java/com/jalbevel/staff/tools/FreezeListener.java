package com.jalbevel.staff.tools;

import com.jalbevel.staff.Main;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;

/**
 * Keeps a player whose name is in main.frozen from moving to another block, as LoginListener holds
 * players who must log in.
 */
public class FreezeListener implements Listener {

	private Main main;
	
	public FreezeListener(Main main) {
		this.main = main;
	}
	
	@EventHandler
	public void onMove(PlayerMoveEvent e) {
		if (main.frozen.contains(e.getPlayer().getName())) {
			// Turning on the spot stays allowed; a step into another block is sent back.
			if ((e.getTo().getBlockX() != e.getFrom().getBlockX()) || (e.getTo().getBlockY() != e.getFrom().getBlockY()) || (e.getTo().getBlockZ() != e.getFrom().getBlockZ())) {
				e.setTo(e.getFrom());
			}
		}
	}
}

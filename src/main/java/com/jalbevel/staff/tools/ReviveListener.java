/*
 * Records each dying player's armor and inventory contents in main.revivalarmor and
 * main.revivalitems under their UUID for the revive command to restore; a later death overwrites
 * the earlier snapshot.
 */
package com.jalbevel.staff.tools;

import com.jalbevel.staff.Main;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;

public class ReviveListener implements Listener
{

	private Main main;
	public ReviveListener(Main main) 
	{		
		this.main = main;
	}
	@EventHandler
	public void onDeath(PlayerDeathEvent e) 
	{
		Player player = e.getEntity();
		if (e.getEntity() instanceof Player) 
		{		
			main.revivalarmor.put(player.getUniqueId(), e.getEntity().getInventory().getArmorContents());
			main.revivalitems.put(player.getUniqueId(), e.getEntity().getInventory().getContents());	
		}
	}
}

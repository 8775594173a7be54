/*
 * Restores a named online player's armor and inventory from the death snapshots held in
 * main.revivalarmor and main.revivalitems under the player's UUID, then messages both the sender
 * and the target. Any command sender with staffcore.revive can run it, including the console,
 * because the sender is never cast to a player.
 */
package com.jalbevel.staff.tools;

import com.jalbevel.staff.Main;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Revive implements CommandExecutor
{
	private Main main;
	public Revive(Main main) 
	{
		this.main = main;
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String Label, String[] args) 
	{
		// All message templates are read from the config on every call rather than kept in fields.
		String addtarget = main.getConfig().getString("NeedTarget");
		String prefix = main.getConfig().getString("Prefix");
		String invalid = main.getConfig().getString("InvalidPlayer");
		String noperm = main.getConfig().getString("NoPermission");
		String revived = main.getConfig().getString("TargetRevived");
		String reviveplayer = main.getConfig().getString("RevivedPlayer");
		
		if (sender.hasPermission("staffcore.revive")) 
		{
			if (args.length == 0) 
			{	
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + addtarget));
			}
			
			else if (args.length == 1) 
			{
				// getPlayer only finds online players, so an offline name falls through to the
				// InvalidPlayer message; two or more arguments send no message at all.
				Player target = Bukkit.getServer().getPlayer(args[0]);
				if (target != null) 
				{
					// Snapshots are keyed by the player's UUID and never removed here, so the same
					// snapshot can be applied again by a later revive.
					if (main.revivalarmor.containsKey(target.getUniqueId())) 
					{
						// Armor is applied before the main contents, and either step is skipped
						// when no snapshot exists for this UUID.
						target.getInventory().setArmorContents(main.revivalarmor.get(target.getUniqueId()));
					}
					if (main.revivalitems.containsKey(target.getUniqueId())) 
					{
						target.getInventory().setContents(main.revivalitems.get(target.getUniqueId()));
					}
					// The messages go out even when no snapshot was found; the sender's %player%
					// is the typed argument, while the target's %player% is the sender's name.
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + reviveplayer.replace("%player%", args[0])));
					target.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + revived.replace("%player%", sender.getName())));
				}
				else 
				{
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + invalid.replace("%player%", args[0])));
				}
			}
		}
		else 
		{
			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + noperm));
		}
		return false;
	}
}

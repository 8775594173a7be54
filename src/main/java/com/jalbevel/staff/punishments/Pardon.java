/*
 * Clears a named online player's punishment record. In MySQL mode their ban, mute and warn counts
 * are reset through Main; in YAML mode their whole player-data section is deleted and the file
 * saved. The sender and every online holder of staffcore.pardon are told. An offline name is
 * rejected, and a YAML-mode player with no section is reported as clean.
 */
package com.jalbevel.staff.punishments;

import com.jalbevel.staff.Main;

import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Pardon implements CommandExecutor {
	private Main main;
	
	public Pardon(Main main) {
		this.main = main;
	}
	
	@Override
	public boolean onCommand(CommandSender s, Command cmd, String alias, String[] args) {
		// Only a player may run this command; any other sender is told so.
		if (main.notAPlayer(s)) {
			return true;
		}
		Player p = (Player) s;
		
		String prefix = main.getConfig().getString("Prefix");		
		String noperm = main.getConfig().getString("NoPermission");	
		String invalid = main.getConfig().getString("InvalidPlayer");
		String usage = main.getConfig().getString("PardonUsage");
		String pardoned = main.getConfig().getString("PlayerPardoned");
		String pardon = main.getConfig().getString("StaffHasPardonedAPlayer");
		String clean = main.getConfig().getString("PlayerClean");

		
		if (p.hasPermission("staffcore.pardon")) {
			// Exactly one argument, the player name, is accepted; anything else shows the usage.
			if (args.length == 0 || args.length > 1) {
				p.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + usage));
				return true;
			}
			Player target = Bukkit.getServer().getPlayer(args[0]);
			if (target == null) {
				p.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + invalid.replace("%player%", args[0])));
				return true;
			}
			Boolean mysqlenabled = main.getConfig().getBoolean("MySQLEnabled");
			// In MySQL mode every online target is pardoned without checking for an existing
			// record, so only YAML mode can reach the clean message.
			if (mysqlenabled || main.playerData().contains(target.getUniqueId().toString())) {
				if (mysqlenabled) {
					// With MySQL, the row stays and its ban, mute and warn counts are set to 0.
					main.pardon(target.getUniqueId(), 0, 0, 0);
				}
				else {
					// Setting the UUID path to null removes the player's whole section, including
					// the mute count and IGN, not only the perm-mute keys.
					main.playerData().set(target.getUniqueId().toString(), null);
					try {
						main.playerData().save(main.getPlayerData());
					}
					catch (IOException e) {
						e.printStackTrace();
					}
				}
				
				p.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + pardoned.replace("%player%", target.getName())));
				for (Player players : Bukkit.getOnlinePlayers()) {
					if (players.hasPermission("staffcore.pardon")) {
						// Sent without the prefix, and the sender also receives it because they
						// hold staffcore.pardon.
						players.sendMessage(ChatColor.translateAlternateColorCodes('&', pardon.replace("%player%", target.getDisplayName()).replace("%staff%", p.getDisplayName())));
					}
				}
				return true;
			}
			else {
				p.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + clean.replace("%player%", target.getName())));
			}
		}
		else {
			p.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + noperm));
		}
		// Returning false makes Bukkit follow the no-permission or clean message with the
		// command's usage text from plugin.yml.
		return false;
	}

}

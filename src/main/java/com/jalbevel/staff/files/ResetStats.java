/*
 * Handles the reset-stats command. A player with the staffcore.resetstats permission who gives no
 * arguments is put in the shared main.confirmreset map and gets a prompt, which ResetStatsListener
 * later answers from chat. Giving arguments sends the usage message. Non-players are turned away
 * by main.notAPlayer before the cast to Player.
 */
package com.jalbevel.staff.files;

import com.jalbevel.staff.Main;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ResetStats implements CommandExecutor {

	private Main main;
	
	public ResetStats(Main main) {
		this.main = main;
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if (main.notAPlayer(sender)) {
			return true;
		}
		Player player = (Player) sender;
		String prefix = main.getConfig().getString("Prefix");
		String noperm = main.getConfig().getString("NoPermission");
		String usage = main.getConfig().getString("ResetStatsUsage");
		String confirm = main.getConfig().getString("ConfirmReset");
		if (player.hasPermission("staffcore.resetstats")) {
			if (args.length > 0) player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + usage));
			else {
				// Stores the current time plus 10,000 ms, so 1,000 becomes 11,000. The listener
				// only checks whether the player is a key in the map.
				main.confirmreset.put(player, System.currentTimeMillis() + (10 * 1000));
				player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + confirm));
			}
		} else player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + noperm));
		return false;
	}

}

/*
 * Shows the sender every note stored for one player: a header from the PlayerNotes message, then
 * one line per note in stored order. The name is matched to an online player first and otherwise
 * through the offline player lookup, and the notes are read from playerNotes by UUID string.
 * Nothing is written back.
 */
package com.jalbevel.staff.notes;

import com.jalbevel.staff.Main;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Notes implements CommandExecutor {
	
	private Main main;
	
	public Notes(Main main) {
		this.main = main;
	}
	
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		String prefix = main.getConfig().getString("Prefix");
		String usage = main.getConfig().getString("NotesUsage");
		String noperm = main.getConfig().getString("NoPermission");
		String notes = main.getConfig().getString("PlayerNotes");
		String nonotes = main.getConfig().getString("PlayerHasNoNotes");
		
		if (sender.hasPermission("staffcore.notes")) {
			if (args.length == 1) {
				Player target = Bukkit.getServer().getPlayer(args[0]);
				if (target == null) {
					OfflinePlayer p = Bukkit.getServer().getOfflinePlayer(args[0]);
					// Only the presence of the key is checked, so a player whose list exists but
					// is empty gets the header with no lines.
					if (main.playerNotes().contains(p.getUniqueId().toString())) {
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', notes.replace("%player%", p.getName())));
						for (String note : main.playerNotes().getStringList(p.getUniqueId().toString())) {
							// The whole line, note text included, goes through
							// translateAlternateColorCodes, so & codes typed into a note are shown
							// as colors after the white reset.
							sender.sendMessage(ChatColor.translateAlternateColorCodes('&', " &7- "+ChatColor.WHITE+note+"\n"));
						}
						return false;
					} else {
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix+nonotes.replace("%player%", p.getName())));
					}
				} else {
					if (main.playerNotes().contains(target.getUniqueId().toString())) {
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', notes.replace("%player%", target.getName())));
						for (String note : main.playerNotes().getStringList(target.getUniqueId().toString())) {
							sender.sendMessage(ChatColor.translateAlternateColorCodes('&', " &7- "+ChatColor.WHITE+note+"\n"));
						}
						return false;
					} else {
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix+nonotes.replace("%player%", target.getName())));
					}
				}
			} else {
				// Any argument count other than one shows the usage message.
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix+usage));
			}
		} else {
			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix+noperm));
		}
		return false;
	}
}

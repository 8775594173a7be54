/*
 * Deletes one note from a player's list in playerNotes by its 1-based position, as shown by the
 * notes listing, and then saves the store. args[0] names the player, looked up among online
 * players first and then as an offline player; args[1] is the position.
 */
package com.jalbevel.staff.notes;

import com.jalbevel.staff.Main;

import java.io.IOException;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class RemoveNote implements CommandExecutor {
	
	private Main main;
	
	public RemoveNote(Main main) {
		this.main = main;
	}
	
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		String prefix = main.getConfig().getString("Prefix");
		String usage = main.getConfig().getString("AddNoteUsage");
		String noperm = main.getConfig().getString("NoPermission");
		String removed = main.getConfig().getString("NoteRemoved");
		String toobig = main.getConfig().getString("NoteTooBig");
		String number = main.getConfig().getString("NotANumber");
		
		if (sender.hasPermission("staffcore.removenote")) {
			if (args.length == 2) {
				try {
					// Parsed here only to validate. A non-integer, or a value beyond int range
					// such as "99999999999", gets the NotANumber message.
					Integer.parseInt(args[1]);
				} catch (NumberFormatException e) {
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix+number.replace("%value%", args[1])));
					return true;
				}
				
				Player target = Bukkit.getServer().getPlayer(args[0]);
				if (target == null) {
					OfflinePlayer p = Bukkit.getOfflinePlayer(args[0]);
					
					// A player with no notes yields an empty list, so every position fails the
					// range check below.
					List<String> notes = main.playerNotes().getStringList(p.getUniqueId().toString());
			
					// Valid positions run from 1 to the list size. With 3 notes, both "4" and "0"
					// are rejected with the NoteTooBig message.
					if (notes.size() < Integer.parseInt(args[1]) || Integer.parseInt(args[1]) < 1) {
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', toobig.replace("%player%", p.getName()).replace("%amount%", String.valueOf(notes.size())).replace("%number%", args[1])));
						return true;
					}
					// Integer.valueOf(...) - 1 is an int, so List.remove(int) removes by index,
					// not by value; "2" removes index 1, the second note.
					notes.remove(Integer.valueOf(args[1])-1);
					
					// The shortened list is written back under the same key before saving.
					main.playerNotes().set(p.getUniqueId().toString(), notes);
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix+removed.replace("%player%", p.getName())));
					try {
						main.playerNotes().save(main.getPlayerNotes());
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					List<String> notes = main.playerNotes().getStringList(target.getUniqueId().toString());
			
					if (notes.size() < Integer.parseInt(args[1]) || Integer.parseInt(args[1]) < 1) {
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', toobig.replace("%player%", target.getName()).replace("%amount%", String.valueOf(notes.size())).replace("%number%", args[1])));
						return true;
					}
					notes.remove(Integer.valueOf(args[1])-1);
					
					main.playerNotes().set(target.getUniqueId().toString(), notes);
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix+removed.replace("%player%", target.getName())));
					try {
						main.playerNotes().save(main.getPlayerNotes());
					} catch (IOException e) {
						e.printStackTrace();
					}				}
			} else {
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix+usage));
			}
		} else {
			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix+noperm));
		}
		
		return false;
	}
}

/*
 * Appends one note to a player's list in playerNotes, keyed by the player's UUID string, and saves
 * the store after each addition. The target name in args[0] is looked up among online players
 * first; otherwise it is resolved through Bukkit.getOfflinePlayer, so a name never seen still
 * yields a UUID to file the note under. The four branches differ only in which player object
 * supplies the UUID and the name.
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

public class AddNote implements CommandExecutor {
	
	private Main main;
	
	public AddNote(Main main) {
		this.main = main;
	}
	
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		String prefix = main.getConfig().getString("Prefix");
		String usage = main.getConfig().getString("AddNoteUsage");
		String noperm = main.getConfig().getString("NoPermission");
		String added = main.getConfig().getString("NoteAdded");
		
		// Joins every argument after the name with single spaces, so ["Steve", "was", "rude"]
		// gives "was rude". It is built before the permission check and is empty when only a name
		// is given.
		String msg = "";
		for (int i = 1; i < args.length; i++) {
			msg += args[i] + " ";
		}
		msg = msg.trim();
		
		if (sender.hasPermission("staffcore.addnote")) {
			// At least a name and one word of note are required.
			if (args.length < 2) {
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix+usage));
			} else {
				Player target = Bukkit.getServer().getPlayer(args[0]);
				if (target == null) {
					OfflinePlayer p = Bukkit.getOfflinePlayer(args[0]);
					
					if (main.playerNotes().contains(p.getUniqueId().toString())) {
						List<String> thenotes = main.playerNotes().getStringList(p.getUniqueId().toString());
						thenotes.add(msg);
						main.playerNotes().set(p.getUniqueId().toString(), thenotes);
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix+added.replace("%player%", p.getName())));
						try {
							// Save failures are only printed; the note stays in memory.
							main.playerNotes().save(main.getPlayerNotes());
						} catch (IOException e) {
							e.printStackTrace();
						}
					} else {
						// After createSection the key holds an empty section. getStringList
						// returns an empty list for a value that is not a list, so the note
						// becomes the first entry and set replaces the section with the list.
						main.playerNotes().createSection(p.getUniqueId().toString());
						List<String> thenotes = main.playerNotes().getStringList(p.getUniqueId().toString());
						thenotes.add(msg);
						main.playerNotes().set(p.getUniqueId().toString(), thenotes);
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix+added.replace("%player%", p.getName())));
						try {
							main.playerNotes().save(main.getPlayerNotes());
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				} else {
					if (main.playerNotes().contains(target.getUniqueId().toString())) {
							List<String> thenotes = main.playerNotes().getStringList(target.getUniqueId().toString());
							thenotes.add(msg);
							main.playerNotes().set(target.getUniqueId().toString(), thenotes);
							sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix+added.replace("%player%", target.getName())));
							try {
								main.playerNotes().save(main.getPlayerNotes());
							} catch (IOException e) {
								e.printStackTrace();
							}
					} else {
						main.playerNotes().createSection(target.getUniqueId().toString());
						List<String> thenotes = main.playerNotes().getStringList(target.getUniqueId().toString());
						thenotes.add(msg);
						main.playerNotes().set(target.getUniqueId().toString(), thenotes);
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix+added.replace("%player%", target.getName())));
						try {
							main.playerNotes().save(main.getPlayerNotes());
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		} else {
			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix+noperm));
		}
		
		msg = "";
		return false;
	}
}

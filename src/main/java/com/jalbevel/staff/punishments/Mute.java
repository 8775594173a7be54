/*
 * Handles the mute command. A staff player names a target and a reason, and the target is marked
 * permanently muted, with the staff name and reason stored beside a running mute count. The
 * MySQLEnabled config flag picks the store: either Main's MySQL setters and getters, or the
 * player-data YAML file, which is saved after it changes. An online target is looked up first;
 * failing that, the name is resolved as an offline player, who gets no direct notice. Every online
 * holder of staffcore.mute is told of the mute, and the issuing staff member's own mute tally is
 * raised in the same storage mode.
 */
package com.jalbevel.staff.punishments;

import com.jalbevel.staff.Main;

import java.io.IOException;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

@SuppressWarnings({ "deprecation", "unused" })
public class Mute implements CommandExecutor {
	// Plugin instance set once by the constructor; it gives access to the config, the YAML stores
	// and the MySQL helpers.
	private Main main;
	
	public Mute(Main main) {
		this.main = main;
	}
	
	@Override
	public boolean onCommand(CommandSender s, Command cmd, String alias, String[] args) {
		// Only a player may run this command; any other sender is told so.
		if (main.notAPlayer(s)) {
			return true;
		}
		Player p = (Player) s;
		
		Boolean enabled = main.getConfig().getBoolean("MySQLEnabled");	
		String prefix = main.getConfig().getString("Prefix");
		String noperm = main.getConfig().getString("NoPermission");		
		String usage = main.getConfig().getString("MuteUsage");		
		String you = main.getConfig().getString("CannotMuteYourself");
		String muted = main.getConfig().getString("PlayerHasBeenMuted");	
		String mutedd = main.getConfig().getString("StaffMutedAPlayer");	
		String top = main.getConfig().getString("MuteTop");	
		String mute = main.getConfig().getString("Mute");
		String by = main.getConfig().getString("MuteBy");		
		String bottom = main.getConfig().getString("MuteBottom");
		
		// The reason is every word after the target name, joined by single spaces: for /mute Steve
		// spam in chat, args is [Steve, spam, in, chat] and msg becomes "spam in chat" once trim
		// drops the trailing space.
		String msg = "";
		for (int i = 1; i < args.length; i++) {
			msg += args[i] + " ";
		}
		msg = msg.trim();
		
		if (p.hasPermission("staffcore.mute")) {
			// A reason is required, so a lone name is treated the same as no arguments and only
			// shows the usage text.
			if (args.length == 0 || args.length == 1) {
				p.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + usage));
				return true;
			}
			// Only online players are matched here; a null result sends the name down the offline
			// path below.
			Player target = Bukkit.getServer().getPlayer(args[0]);
			if (target == null) {
				// This path has no self-mute check because the sender is online and would have
				// matched above.
				OfflinePlayer op = Bukkit.getServer().getOfflinePlayer(args[0]);
				if (enabled) {
					try {
						UUID uuid = op.getUniqueId();
						String ign = op.getName();
				
						main.setIGN(uuid, ign);
						// Read-modify-write of the stored count, so a player with 2 mutes ends at
						// 3.
						main.setMutes(uuid, main.getMutes(uuid) + 1);
						
						// Stored as the string "true", which MuteListener compares
						// case-insensitively to block chat.
						main.setPermMute(uuid, "true");
						main.setPermMutedBy(uuid, p.getName());
						main.setPermMuteReason(uuid, msg);
						
						
						//update staff
						
						UUID staff = p.getUniqueId();
						String staffign = p.getName();
						
						main.setStaffIGN(staff, staffign);
						main.setStaffMutes(staff, main.getStaffMutes(staff) + 1);
					
						// The sender holds staffcore.mute, so in the MySQL branch this broadcast
						// is their only confirmation.
						for (Player players : Bukkit.getOnlinePlayers()) {
							if (players.hasPermission("staffcore.mute")) {
								players.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + mutedd.replace("%staff%", p.getDisplayName()).replace("%player%", op.getName())));
							}
						}
					}
					catch (Exception e) {
						// Any exception in the calls above is printed and skips the remaining
						// steps; for example, if setPermMute throws, the staff tally and broadcast
						// do not happen.
						e.printStackTrace();
					}
				}
				else {
					// In YAML mode an offline player is changed only if they already have a
					// section; without one, nothing is written and the sender gets no message.
					if (main.playerData().contains(op.getUniqueId().toString())) {
						main.playerData().set(op.getUniqueId().toString() + ".Mutes", main.playerData().getInt(op.getUniqueId().toString() + ".Mutes") + 1);
						
						// Stored as a boolean here, which MuteListener reads with getBoolean.
						main.playerData().set(op.getUniqueId().toString() + ".Perm-Muted", true);
						
						main.playerData().set(op.getUniqueId().toString() + ".Perm-Muted-By", p.getName());
						
						main.playerData().set(op.getUniqueId().toString() + ".Perm-Mute-Reason", msg);
						
						main.playerData().set(op.getUniqueId().toString() + ".IGN", op.getName());
						
						p.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + muted.replace("%player%", op.getName())));
						
						try {
							// Player data is saved before the broadcast; the staff tally lives in
							// a separate file with its own save.
							main.playerData().save(main.getPlayerData());
						}
						catch (IOException e) {
							e.printStackTrace();
						}
						
						for (Player players : Bukkit.getOnlinePlayers()) {
							if (players.hasPermission("staffcore.mute")) {
								players.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + mutedd.replace("%staff%", p.getDisplayName()).replace("%player%", op.getName())));
							}
						}
												
						// The staff section is keyed by UUID, and the IGN is rewritten each time
						// so the current account name is kept.
						if (main.staffStats().contains(p.getUniqueId().toString())) {
							main.staffStats().set(p.getUniqueId().toString() + ".Mutes", main.staffStats().getInt(p.getUniqueId().toString() + ".Mutes") + 1);
							
							main.staffStats().set(p.getUniqueId().toString() + ".IGN", p.getName());
							try {
								main.staffStats().save(main.getStaffStats());
							}
							catch (IOException e) {
								e.printStackTrace();
							}
						}
						else {
							// This staff member's first recorded action: all four keys are
							// created, with Mutes starting at 1 to count this mute and Warns and
							// Bans at 0.
							main.staffStats().createSection(p.getUniqueId().toString() + ".IGN");
							main.staffStats().createSection(p.getUniqueId().toString() + ".Warns");
							main.staffStats().createSection(p.getUniqueId().toString() + ".Mutes");
							main.staffStats().createSection(p.getUniqueId().toString() + ".Bans");
							
							main.staffStats().set(p.getUniqueId().toString() + ".IGN", p.getName());
							main.staffStats().set(p.getUniqueId().toString() + ".Warns", 0);
							main.staffStats().set(p.getUniqueId().toString() + ".Mutes", 1);
							main.staffStats().set(p.getUniqueId().toString() + ".Bans", 0);
							try {
								main.staffStats().save(main.getStaffStats());
							}
							catch (IOException e) {
								e.printStackTrace();
							}
						}							
					}
				}
				msg = "";
				return true;
			}
			// Reached only for an online target, so a staff member naming themselves is refused
			// before anything is stored.
			if (target == p) {
				p.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + you));
				return true;
			}
			else {
				if (enabled) {
					try {
						UUID uuid = target.getUniqueId();
						String ign = target.getName();
				
						// Same MySQL sequence as the offline branch, followed by a four-line
						// notice sent straight to the muted player.
						main.setIGN(uuid, ign);
						main.setMutes(uuid, main.getMutes(uuid) + 1);
						
						main.setPermMute(uuid, "true");
						main.setPermMutedBy(uuid, p.getName());
						main.setPermMuteReason(uuid, msg);
						
						
						//update staff
						
						UUID staff = p.getUniqueId();
						String staffign = p.getName();
						
						main.setStaffIGN(staff, staffign);
						main.setStaffMutes(staff, main.getStaffMutes(staff) + 1);
					
						for (Player players : Bukkit.getOnlinePlayers()) {
							if (players.hasPermission("staffcore.mute")) {
								players.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + mutedd.replace("%staff%", p.getDisplayName()).replace("%player%", target.getName())));
							}
						}
						
						target.sendMessage(ChatColor.translateAlternateColorCodes('&', top));
						target.sendMessage(ChatColor.translateAlternateColorCodes('&', mute));
						// The by line is the raw MuteBy text with the staff display name appended,
						// and no prefix.
						target.sendMessage(ChatColor.translateAlternateColorCodes('&', by + p.getDisplayName()));
						target.sendMessage(ChatColor.translateAlternateColorCodes('&', bottom));
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
				else {
					// As in the offline case, an online player with no YAML section is not muted
					// and gets no message.
					if (main.playerData().contains(target.getUniqueId().toString())) {
						main.playerData().set(target.getUniqueId().toString() + ".Mutes", main.playerData().getInt(target.getUniqueId().toString() + ".Mutes") + 1);
						
						main.playerData().set(target.getUniqueId().toString() + ".Perm-Muted", true);
						
						main.playerData().set(target.getUniqueId().toString() + ".Perm-Muted-By", p.getName());
						
						main.playerData().set(target.getUniqueId().toString() + ".Perm-Mute-Reason", msg);
						
						main.playerData().set(target.getUniqueId().toString() + ".IGN", target.getName());
						
						// The confirmation uses the target's display name here, while the offline
						// path uses the account name.
						p.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + muted.replace("%player%", target.getDisplayName())));
						
						try {
							main.playerData().save(main.getPlayerData());
						}
						catch (IOException e) {
							e.printStackTrace();
						}
						// The notice follows the save, so it is sent even when the save threw and
						// the error was only printed.
						target.sendMessage(ChatColor.translateAlternateColorCodes('&', top));
						target.sendMessage(ChatColor.translateAlternateColorCodes('&', mute));
						target.sendMessage(ChatColor.translateAlternateColorCodes('&', by + p.getDisplayName()));
						target.sendMessage(ChatColor.translateAlternateColorCodes('&', bottom));
						
						for (Player players : Bukkit.getOnlinePlayers()) {
							if (players.hasPermission("staffcore.mute")) {
								players.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + mutedd.replace("%staff%", p.getDisplayName()).replace("%player%", target.getDisplayName())));
							}
						}
						
						if (main.staffStats().contains(p.getUniqueId().toString())) {
							main.staffStats().set(p.getUniqueId().toString() + ".Mutes", main.staffStats().getInt(p.getUniqueId().toString() + ".Mutes") + 1);
							
							main.staffStats().set(p.getUniqueId().toString() + ".IGN", p.getName());
							try {
								main.staffStats().save(main.getStaffStats());
							}
							catch (IOException e) {
								e.printStackTrace();
							}
						}
						else {
							main.staffStats().createSection(p.getUniqueId().toString() + ".IGN");
							main.staffStats().createSection(p.getUniqueId().toString() + ".Warns");
							main.staffStats().createSection(p.getUniqueId().toString() + ".Mutes");
							main.staffStats().createSection(p.getUniqueId().toString() + ".Bans");
							
							main.staffStats().set(p.getUniqueId().toString() + ".IGN", p.getName());
							main.staffStats().set(p.getUniqueId().toString() + ".Warns", 0);
							main.staffStats().set(p.getUniqueId().toString() + ".Mutes", 1);
							main.staffStats().set(p.getUniqueId().toString() + ".Bans", 0);
							try {
								main.staffStats().save(main.getStaffStats());
							}
							catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		}
		else {
			// Without staffcore.mute, nothing is read from or written to storage.
			p.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + noperm));
		}
		msg = "";
		return true;
	}
}

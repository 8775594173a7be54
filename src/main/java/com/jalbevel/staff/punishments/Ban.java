/*
 * Handles the ban command, which marks a player as perm-banned and records who banned them, when
 * and why. The first argument names the target and the rest form the reason. An online target is
 * also kicked with a message built from the stored ban details, while an offline one is only
 * recorded. Storage follows MySQLEnabled: either the database setters on main, or the playerData
 * and staffStats YAML files saved after each change. Both update the target's ban count and the
 * issuer's ban tally and tell staff holding staffcore.ban.
 */
package com.jalbevel.staff.punishments;

import com.jalbevel.staff.Main;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Ban implements CommandExecutor {
	private Main main;

	public Ban(Main main) {
		this.main = main;
	}

	/**
	 * Bukkit deprecates getOfflinePlayer(String) because names can change, hence the suppression.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// The cast to Player on the next line relies on this early return.
		if (main.notAPlayer(sender)) {
			return true;
		}
		Player player = (Player) sender;
		Boolean enabled = main.getConfig().getBoolean("MySQLEnabled");
		Date now = new Date();
		SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
		String prefix = main.getConfig().getString("Prefix");
		String noperm = main.getConfig().getString("NoPermission");
		String usage = main.getConfig().getString("BanUsage");
		String you = main.getConfig().getString("CannotBanYourself");
		String banned = main.getConfig().getString("PlayerHasBeenBanned");
		String ban = main.getConfig().getString("StaffHasBannedPlayer");
		String bann = main.getConfig().getString("BanKickMessage");
		String date = main.getConfig().getString("BanDate");
		String forr = main.getConfig().getString("BannedFor");
		String by = main.getConfig().getString("BannedBy");
		String appeal = main.getConfig().getString("PermBanAppeal");
		String msg = "";
		// Joins every argument after the name into the reason: args [Name, griefing, spawn] give
		// "griefing spawn" once the trailing space is trimmed.
		for (int i = 1; i < args.length; i++) {
			msg += args[i] + " ";
		}
		msg = msg.trim();
		if (player.hasPermission("staffcore.ban")) {
			// A reason is mandatory, so zero or one argument only shows the usage text.
			if (args.length == 0 || args.length == 1) {
				player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + usage));
				return true;
			} else {
				// getPlayer returns null unless a matching player is online, which selects the
				// offline or online branch below.
				Player target = Bukkit.getServer().getPlayer(args[0]);
				if (target == null) {
					OfflinePlayer p = Bukkit.getServer().getOfflinePlayer(args[0]);
					if (enabled) {
						try {
							// Offline database path: the name is stored with the UUID, the ban
							// count is read and written back one higher, the perm-ban fields are
							// set with "true" as a string, and the issuer's staff tally is raised
							// the same way.
							main.setIGN(p.getUniqueId(), p.getName());
							main.setBans(p.getUniqueId(), (main.getBans(p.getUniqueId()) + 1));
							main.setPermBan(p.getUniqueId(), "true");
							main.setPermBannedBy(p.getUniqueId(), player.getName());
							main.setPermBanReason(p.getUniqueId(), msg);
							main.setPermBanDate(p.getUniqueId(), format.format(now));
							main.setStaffIGN(player.getUniqueId(), player.getName());
							main.setStaffBans(player.getUniqueId(), (main.getStaffBans(player.getUniqueId()) + 1));
							// Every online holder of staffcore.ban gets the broadcast, which
							// includes the issuer since they passed that check; %player% and
							// %staff% are filled in.
							for (Player staff : Bukkit.getOnlinePlayers()) {
								if (staff.hasPermission("staffcore.ban")) {
									staff.sendMessage(ChatColor.translateAlternateColorCodes('&',
											ban.replace("%player%", p.getName()).replace("%staff%", player.getDisplayName())));
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						// The offline file path acts only when playerData already has a section
						// for this UUID; otherwise nothing is stored and no message is sent.
						if (main.playerData().contains(p.getUniqueId().toString())) {
							// getInt gives 0 for a missing Bans value, so a first ban stores 1.
							main.playerData().set(p.getUniqueId().toString() + ".Bans", (main.playerData().getInt(p.getUniqueId().toString() + ".Bans") + 1));
							main.playerData().set(p.getUniqueId().toString() + ".Perm-Ban-Reason", msg);
							main.playerData().set(p.getUniqueId().toString() + ".Perm-Banned-By", player.getName());
							main.playerData().set(p.getUniqueId().toString() + ".Perm-Banned", true);
							main.playerData().set(p.getUniqueId().toString() + ".Perm-Ban-Date", format.format(now));
							main.playerData().set(p.getUniqueId().toString() + ".IGN", p.getName());
							try {
								// An IOException here is printed, and the messages below are still
								// sent.
								main.playerData().save(main.getPlayerData());
							} catch (IOException e) {
								e.printStackTrace();
							}
							player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + banned.replace("%player%", p.getName())));
							for (Player staff : Bukkit.getOnlinePlayers()) {
								if (staff.hasPermission("staffcore.ban")) {
									staff.sendMessage(ChatColor.translateAlternateColorCodes('&',
											ban.replace("%player%", p.getName()).replace("%staff%", player.getDisplayName())));
								}
							}
							// Staff tally: an existing entry has Bans raised by one and the name
							// refreshed, while a new entry starts with Warns 0, Mutes 0 and Bans 1
							// for this ban.
							if (main.staffStats().contains(player.getUniqueId().toString())) {
								main.staffStats().set(player.getUniqueId().toString() + ".Bans", (main.staffStats().getInt(player.getUniqueId().toString() + ".Bans") + 1));
								main.staffStats().set(player.getUniqueId().toString() + ".IGN", player.getName());
								try {
									main.staffStats().save(main.getStaffStats());
								} catch (IOException e) {
									e.printStackTrace();
								}
							} else {
								// The set calls that follow overwrite these sections, leaving IGN,
								// Warns, Mutes and Bans under the staff UUID.
								main.staffStats().createSection(player.getUniqueId().toString() + ".IGN");
								main.staffStats().createSection(player.getUniqueId().toString() + ".Warns");
								main.staffStats().createSection(player.getUniqueId().toString() + ".Mutes");
								main.staffStats().createSection(player.getUniqueId().toString() + ".Bans");
								main.staffStats().set(player.getUniqueId().toString() + ".IGN", player.getName());
								main.staffStats().set(player.getUniqueId().toString() + ".Warns", 0);
								main.staffStats().set(player.getUniqueId().toString() + ".Mutes", 0);
								main.staffStats().set(player.getUniqueId().toString() + ".Bans", 1);
								try {
									main.staffStats().save(main.getStaffStats());
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
					}
				} else {
					// The issuer is online, so only this branch can resolve to them, and banning
					// oneself is refused.
					if (target == player) {
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + you));
						return true;
					} else {
						if (enabled) {
							try {
								// The online database path stores the same fields as the offline
								// one, then kicks the target.
								main.setIGN(target.getUniqueId(), target.getName());
								main.setBans(target.getUniqueId(), (main.getBans(target.getUniqueId()) + 1));
								main.setPermBan(target.getUniqueId(), "true");
								main.setPermBannedBy(target.getUniqueId(), player.getName());
								main.setPermBanReason(target.getUniqueId(), msg);
								main.setPermBanDate(target.getUniqueId(), format.format(now));
								main.setStaffIGN(player.getUniqueId(), player.getName());
								main.setStaffBans(player.getUniqueId(), (main.getStaffBans(player.getUniqueId()) + 1));
								// The kick text is read back from the database, so the target sees
								// what was stored; banner, date, staff, reason and appeal lines
								// are joined with newlines before colour translation.
								Bukkit.getServer().getPlayer(target.getName()).kickPlayer(ChatColor.translateAlternateColorCodes('&',
										bann + "\n" + date.replace("%date%", main.getPermBanDate(target.getUniqueId())) + "\n" + by.replace("%staff%", main.getPermBannedBy(target.getUniqueId()))
												+ "\n" + forr.replace("%reason%", main.getPermBanReason(target.getUniqueId())) + "\n" + appeal));
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							// The online file path also needs an existing playerData section;
							// messages use the target's display name.
							if (main.playerData().contains(target.getUniqueId().toString())) {
								main.playerData().set(target.getUniqueId().toString() + ".Bans", (main.playerData().getInt(target.getUniqueId().toString() + ".Bans") + 1));
								main.playerData().set(target.getUniqueId().toString() + ".Perm-Ban-Reason", msg);
								main.playerData().set(target.getUniqueId().toString() + ".Perm-Banned-By", player.getName());
								main.playerData().set(target.getUniqueId().toString() + ".Perm-Banned", true);
								main.playerData().set(target.getUniqueId().toString() + ".Perm-Ban-Date", format.format(now));
								main.playerData().set(target.getUniqueId().toString() + ".IGN", target.getName());
								try {
									main.playerData().save(main.getPlayerData());
								} catch (IOException e) {
									e.printStackTrace();
								}
								player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + banned.replace("%player%", target.getDisplayName())));
								for (Player staff : Bukkit.getOnlinePlayers()) {
									if (staff.hasPermission("staffcore.ban")) {
										staff.sendMessage(ChatColor.translateAlternateColorCodes('&',
												ban.replace("%player%", target.getDisplayName()).replace("%staff%", player.getDisplayName())));
									}
								}
								// The kick text is built from the values just written to
								// playerData, read back by their paths.
								Bukkit.getServer().getPlayer(target.getName()).kickPlayer(ChatColor.translateAlternateColorCodes('&',
										bann + "\n" + date.replace("%date%", main.playerData().getString(target.getUniqueId().toString() + ".Perm-Ban-Date")) + "\n"
												+ by.replace("%staff%", main.playerData().getString(target.getUniqueId().toString() + ".Perm-Banned-By")) + "\n"
												+ forr.replace("%reason%", main.playerData().getString(target.getUniqueId().toString() + ".Perm-Ban-Reason")) + "\n" + appeal));
								// Staff tally is handled as in the offline file path.
								if (main.staffStats().contains(player.getUniqueId().toString())) {
									main.staffStats().set(player.getUniqueId().toString() + ".Bans", (main.staffStats().getInt(player.getUniqueId().toString() + ".Bans") + 1));
									main.staffStats().set(player.getUniqueId().toString() + ".IGN", player.getName());
									try {
										main.staffStats().save(main.getStaffStats());
									} catch (IOException e) {
										e.printStackTrace();
									}
								} else {
									main.staffStats().createSection(player.getUniqueId().toString() + ".IGN");
									main.staffStats().createSection(player.getUniqueId().toString() + ".Warns");
									main.staffStats().createSection(player.getUniqueId().toString() + ".Mutes");
									main.staffStats().createSection(player.getUniqueId().toString() + ".Bans");
									main.staffStats().set(player.getUniqueId().toString() + ".IGN", player.getName());
									main.staffStats().set(player.getUniqueId().toString() + ".Warns", 0);
									main.staffStats().set(player.getUniqueId().toString() + ".Mutes", 0);
									main.staffStats().set(player.getUniqueId().toString() + ".Bans", 1);
									try {
										main.staffStats().save(main.getStaffStats());
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							}
						}
					}
				}
			}
		} else {
			// Players lacking staffcore.ban get only the configured no-permission text.
			player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + noperm));
		}
		msg = "";
		return false;
	}
}

/*
 * Handles a temporary mute command: the issuing player names a target, a duration such as 30min or
 * 2d, and a reason, and the code turns the duration into an absolute expiry time in epoch
 * milliseconds. A config flag picks where the mute is stored: through Main's setter methods, or in
 * the YAML sections returned by main.playerData() and main.staffStats(). Online and offline
 * targets take separate branches, and each of the four branches repeats the same duration parsing,
 * so a unit change must be made in all of them. Messages come from config keys, use & color codes,
 * and have %player%, %staff% and %time% placeholders filled in.
 */
package com.jalbevel.staff.punishments;

import com.jalbevel.staff.Main;

import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Command handler that reads its messages from the plugin's config and records mutes through the
 * plugin instance.
 */
public class TempMute implements CommandExecutor {

	/**
	 * Shared plugin instance; every config read and every storage call goes through it.
	 */
	private Main main;
	
	public TempMute(Main main) {
		this.main = main;
	
	}
	
	/**
	 * Always returns true, even on bad input, so Bukkit never falls back to printing the command's
	 * usage; problems are reported with the configured messages instead. Arguments are args[0] the
	 * target name, args[1] the duration, and args[2] onward the reason.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if(main.notAPlayer(sender)) {
			return true;
		}
		// The cast depends on the notAPlayer check above having stopped senders that are not
		// players.
		Player player = (Player) sender;
		
		// Expiry timestamp in epoch milliseconds; each branch either assigns it from a recognised
		// unit or returns early, so 0 is never stored.
		long time = (long) 0;
		// getBoolean yields false when the key is missing, which selects the YAML storage paths.
		Boolean enabled = main.getConfig().getBoolean("MySQLEnabled");
		String prefix = main.getConfig().getString("Prefix");
		String noperm = main.getConfig().getString("NoPermission");
		String usage = main.getConfig().getString("TempMuteUsage");
		String you = main.getConfig().getString("CannotTempMuteYourself");
		String tempmuted = main.getConfig().getString("TempMutedPlayer");
		String staffmsg = main.getConfig().getString("StaffHasTempMutedAPlayer");
		String times = main.getConfig().getString("CorrectTimes");
		String youhave = main.getConfig().getString("YouHaveBeenTempMuted");
		
		String msg = "";
		
		// Rebuilds the reason from every word after the duration, e.g. args {"name", "1h", "spam",
		// "links"} gives "spam links"; with two or fewer arguments it stays empty, but that case
		// is rejected below.
		for(int i = 2; i < args.length; i++){
			msg = msg + args[i] + " ";
		}
		// Removes the trailing space left after the last word.
		msg = msg.trim();  
		
		if(player.hasPermission("staffcore.tempmute")){
			// At least three arguments are required, so a reason is mandatory; "/tempmute name 1h"
			// only shows the usage message.
			if(args.length <= 2){
				player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + usage));
				} else {
				// getPlayer by name finds online players only; a null result sends control to the
				// offline branch below.
				Player target = Bukkit.getServer().getPlayer(args[0]);
				// Refuses when the name resolves to the issuer themself.
				if(player == target){
					player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + you));
					} else {
					if(target == null){
						
						// Looked up by name so an offline target can still be stored by UUID.
						OfflinePlayer p = Bukkit.getServer().getOfflinePlayer(args[0]);
						if(enabled){
							try {
								String timelengt = args[1];
								// This splits at the boundary between a digit and a non-digit.
								// "30min" becomes ["30", "min"] and "7d" becomes ["7", "d"]. The
								// unit is compared case-insensitively below; a bare "30" gets an empty unit.
								String[] par = timelengt.split("(?<=\\d)(?=\\D)|$", 2);
								try{
									// Only validates the number, and it must fit in an int:
									// "3000000000d" gets the CorrectTimes message even though
									// Long.valueOf below could parse it.
									Integer.parseInt(par[0]);
								}catch(NumberFormatException e){
									player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + times));
									return true;
								}
								// Units are min, h, d, w, mon (four weeks) and y (48 weeks); a
								// lone "m" matches nothing and gets the CorrectTimes message.
								// Example: "2h" adds 2 × 3,600,000 = 7,200,000 ms to the current
								// time.
								if(par[1].equalsIgnoreCase("min")){
									time = System.currentTimeMillis() + (60 * 1000 * Long.valueOf(par[0]) );
								} else if(par[1].equalsIgnoreCase("h")){
									time = System.currentTimeMillis() + (60 * 60 * 1000 * Long.valueOf(par[0]) );
								} else if(par[1].equalsIgnoreCase("d")){
									time = System.currentTimeMillis() + (24 * 60 * 60 * 1000 * Long.valueOf(par[0]) );
								} else if(par[1].equalsIgnoreCase("w")){
									time = System.currentTimeMillis() + (7 * 24 * 60 * 60 * 1000 * Long.valueOf(par[0]) );
								} else if(par[1].equalsIgnoreCase("mon")){
									// The 4L makes the product long before it leaves int range;
									// one month unit is 2,419,200,000 ms, more than
									// Integer.MAX_VALUE.
									time = System.currentTimeMillis() + (4L * 7 * 24 * 60 * 60 * 1000 * Long.valueOf(par[0]) );
								} else if(par[1].equalsIgnoreCase("y")){
									// A year unit is twelve of these four-week months,
									// 29,030,400,000 ms.
									time = System.currentTimeMillis() + (12L * 4 * 7 * 24 * 60 * 60 * 1000 * Long.valueOf(par[0]) );
								} else {
									player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + times));
									return true;
								}
								// Stores through Main: the expiry goes in as a decimal string, and
								// the target's mute count and the issuer's staff mute count are
								// each read and rewritten one higher.
								main.setIGN(p.getUniqueId(), p.getName());
								main.setMutes(p.getUniqueId(), main.getMutes(p.getUniqueId()) + 1);
								main.setTempMute(p.getUniqueId(), String.valueOf(time));
								main.setTempMutedBy(p.getUniqueId(), player.getName());
								main.setTempMuteReason(p.getUniqueId(), msg);
								main.setStaffIGN(player.getUniqueId(), player.getName());
								main.setStaffMutes(player.getUniqueId(), main.getStaffMutes(player.getUniqueId()) + 1);
								// The issuer holds this permission, so they receive this
								// broadcast; in this branch it is their only confirmation.
								for(Player staff : Bukkit.getOnlinePlayers()){
									if(staff.hasPermission("staffcore.tempmute")){
										staff.sendMessage(ChatColor.translateAlternateColorCodes('&', staffmsg.replace("%player%", p.getName()).replace("%staff%", player.getDisplayName()).replace("%time%", args[1]) ));
									}
								}
							}catch(Exception e){
								e.printStackTrace();
							}
						} else {
							// Same parsing as the branch above; this YAML path stores the expiry
							// as a long rather than a string.
							String timelengt = args[1];
							String[] par = timelengt.split("(?<=\\d)(?=\\D)|$", 2);
							try{
								Integer.parseInt(par[0]);
							}catch(NumberFormatException e){
								player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + times));
								return true;
							}
							if(par[1].equalsIgnoreCase("min")){
								time = System.currentTimeMillis() + (60 * 1000 * Long.valueOf(par[0]) );
							} else if(par[1].equalsIgnoreCase("h")){
								time = System.currentTimeMillis() + (60 * 60 * 1000 * Long.valueOf(par[0]) );
							} else if(par[1].equalsIgnoreCase("d")){
								time = System.currentTimeMillis() + (24 * 60 * 60 * 1000 * Long.valueOf(par[0]) );
							} else if(par[1].equalsIgnoreCase("w")){
								time = System.currentTimeMillis() + (7 * 24 * 60 * 60 * 1000 * Long.valueOf(par[0]) );
							} else if(par[1].equalsIgnoreCase("mon")){
								time = System.currentTimeMillis() + (4L * 7 * 24 * 60 * 60 * 1000 * Long.valueOf(par[0]) );
							} else if(par[1].equalsIgnoreCase("y")){
								time = System.currentTimeMillis() + (12L * 4 * 7 * 24 * 60 * 60 * 1000 * Long.valueOf(par[0]) );
							} else {
								player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + times));
								return true;
							}
							// Writes and messages happen only when the target already has a
							// section in player data; no section is created here.
							if(main.playerData().contains(p.getUniqueId().toString())){
								// getInt gives 0 for a missing Mutes key, so the count would then
								// start at 1.
								main.playerData().set(p.getUniqueId().toString() + ".Mutes", main.playerData().getInt(p.getUniqueId().toString() + ".Mutes") + 1);
								main.playerData().set(p.getUniqueId().toString() + ".Temp-Muted", time);
								main.playerData().set(p.getUniqueId().toString() + ".Temp-Muted-By", player.getName());
								main.playerData().set(p.getUniqueId().toString() + ".Temp-Mute-Reason", msg);
								main.playerData().set(p.getUniqueId().toString() + ".IGN", p.getName());
								try {
									// Saved once, after all five fields are set, so they are
									// written together.
									main.playerData().save(main.getPlayerData());
								} catch (IOException e) {
									e.printStackTrace();
								}
								player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + tempmuted.replace("%player%", p.getName()).replace("%time%", args[1])));
								for(Player staff : Bukkit.getOnlinePlayers()){
									if(staff.hasPermission("staffcore.tempmute")){
										staff.sendMessage(ChatColor.translateAlternateColorCodes('&', staffmsg.replace("%player%", p.getName()).replace("%staff%", player.getDisplayName()).replace("%time%", args[1]) ));
									}
								}
								// Staff stats are updated after the messages; an existing staff
								// section only gets Mutes raised by one and its name refreshed.
								if(main.staffStats().contains(player.getUniqueId().toString())){
									main.staffStats().set(player.getUniqueId().toString() + ".Mutes", main.staffStats().getInt(player.getUniqueId().toString() + ".Mutes") + 1);
									main.staffStats().set(player.getUniqueId().toString() + ".IGN", player.getName());
									try {
										main.staffStats().save(main.getStaffStats());
									} catch (IOException e) {
										e.printStackTrace();
									}
								} else {
									// A new staff entry is seeded with all four keys and Mutes
									// already at 1 for this mute; the set calls that follow
									// replace the empty sections.
									main.staffStats().createSection(player.getUniqueId().toString() + ".IGN");
									main.staffStats().createSection(player.getUniqueId().toString() + ".Warns");
									main.staffStats().createSection(player.getUniqueId().toString() + ".Mutes");
									main.staffStats().createSection(player.getUniqueId().toString() + ".Bans");
									main.staffStats().set(player.getUniqueId().toString() + ".IGN", player.getName());
									main.staffStats().set(player.getUniqueId().toString() + ".Warns", 0);
									main.staffStats().set(player.getUniqueId().toString() + ".Mutes", 1);
									main.staffStats().set(player.getUniqueId().toString() + ".Bans", 0);
									try {
										main.staffStats().save(main.getStaffStats());
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							}
						}
					} else {
						if(enabled){
							try {
								String timelengt = args[1];
								String[] par = timelengt.split("(?<=\\d)(?=\\D)|$", 2);
								try{
									Integer.parseInt(par[0]);
								}catch(NumberFormatException e){
									player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + times));
									return true;
								}
								if(par[1].equalsIgnoreCase("min")){
									time = System.currentTimeMillis() + (60 * 1000 * Long.valueOf(par[0]) );
								} else if(par[1].equalsIgnoreCase("h")){
									time = System.currentTimeMillis() + (60 * 60 * 1000 * Long.valueOf(par[0]) );
								} else if(par[1].equalsIgnoreCase("d")){
									time = System.currentTimeMillis() + (24 * 60 * 60 * 1000 * Long.valueOf(par[0]) );
								} else if(par[1].equalsIgnoreCase("w")){
									time = System.currentTimeMillis() + (7 * 24 * 60 * 60 * 1000 * Long.valueOf(par[0]) );
								} else if(par[1].equalsIgnoreCase("mon")){
									time = System.currentTimeMillis() + (4L * 7 * 24 * 60 * 60 * 1000 * Long.valueOf(par[0]) );
								} else if(par[1].equalsIgnoreCase("y")){
									time = System.currentTimeMillis() + (12L * 4 * 7 * 24 * 60 * 60 * 1000 * Long.valueOf(par[0]) );
								} else {
									player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + times));
									return true;
								}
								// Online target stored through Main; same sequence as the offline
								// case, but it also confirms to the issuer and notifies the
								// target.
								main.setIGN(target.getUniqueId(), target.getName());
								main.setMutes(target.getUniqueId(), main.getMutes(target.getUniqueId()) + 1);
								main.setTempMute(target.getUniqueId(), String.valueOf(time));
								main.setTempMutedBy(target.getUniqueId(), player.getName());
								main.setTempMuteReason(target.getUniqueId(), msg);
								main.setStaffIGN(player.getUniqueId(), player.getName());
								main.setStaffMutes(player.getUniqueId(), main.getStaffMutes(player.getUniqueId()) + 1);
								for(Player staff : Bukkit.getOnlinePlayers()){
									if(staff.hasPermission("staffcore.tempmute")){
										staff.sendMessage(ChatColor.translateAlternateColorCodes('&', staffmsg.replace("%player%", target.getName()).replace("%staff%", player.getDisplayName()).replace("%time%", args[1]) ));
									}
								}
								player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + tempmuted.replace("%player%", target.getDisplayName()).replace("%time%", args[1]) ));
								// The target's notice fills %staff% and %time% but carries no
								// reason.
								target.sendMessage(ChatColor.translateAlternateColorCodes('&', youhave.replace("%staff%", player.getDisplayName()).replace("%time%", args[1]) ));
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							// Fourth copy of the duration parsing, with differently named locals.
							String timelength = args[1];
							String[] part = timelength.split("(?<=\\d)(?=\\D)|$", 2);
							try{
								Integer.parseInt(part[0]);
							}catch(NumberFormatException e){
								player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + times));
								return true;
							}
							if(part[1].equalsIgnoreCase("min")){
								time = System.currentTimeMillis() + (60 * 1000 * Long.valueOf(part[0]) );
							} else if(part[1].equalsIgnoreCase("h")){
								time = System.currentTimeMillis() + (60 * 60 * 1000 * Long.valueOf(part[0]) );
							} else if(part[1].equalsIgnoreCase("d")){
								time = System.currentTimeMillis() + (24 * 60 * 60 * 1000 * Long.valueOf(part[0]) );
							} else if(part[1].equalsIgnoreCase("w")){
								time = System.currentTimeMillis() + (7 * 24 * 60 * 60 * 1000 * Long.valueOf(part[0]) );
							} else if(part[1].equalsIgnoreCase("mon")){
								time = System.currentTimeMillis() + (4L * 7 * 24 * 60 * 60 * 1000 * Long.valueOf(part[0]) );
							} else if(part[1].equalsIgnoreCase("y")){
								time = System.currentTimeMillis() + (12L * 4 * 7 * 24 * 60 * 60 * 1000 * Long.valueOf(part[0]) );
							} else {
								player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + times));
								return true;
							}
							// As in the offline branch, nothing is written or sent unless the
							// target already has a player-data section.
							if(main.playerData().contains(target.getUniqueId().toString())){
								main.playerData().set(target.getUniqueId().toString() + ".Mutes", main.playerData().getInt(target.getUniqueId().toString() + ".Mutes") + 1);
								main.playerData().set(target.getUniqueId().toString() + ".Temp-Muted", time);
								main.playerData().set(target.getUniqueId().toString() + ".Temp-Muted-By", player.getName());
								main.playerData().set(target.getUniqueId().toString() + ".Temp-Mute-Reason", msg);
								main.playerData().set(target.getUniqueId().toString() + ".IGN", target.getName());
								try {
									main.playerData().save(main.getPlayerData());
								} catch (IOException e) {
									e.printStackTrace();
								}
								player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + tempmuted.replace("%player%", target.getDisplayName()).replace("%time%", args[1]) ));
								target.sendMessage(ChatColor.translateAlternateColorCodes('&', youhave.replace("%staff%", player.getDisplayName()).replace("%time%", args[1]) ));
								for(Player staff : Bukkit.getOnlinePlayers()){
									if(staff.hasPermission("staffcore.tempmute")){
										// Here %player% is the display name, whereas the offline
										// branches use the account name.
										staff.sendMessage(ChatColor.translateAlternateColorCodes('&', staffmsg.replace("%player%", target.getDisplayName()).replace("%staff%", player.getDisplayName()).replace("%time%", args[1]) ));
									}
								}
								// Same staff-stats upkeep as in the offline branch, seeding Mutes
								// at 1 for a new entry.
								if(main.staffStats().contains(player.getUniqueId().toString())){
									main.staffStats().set(player.getUniqueId().toString() + ".Mutes", main.staffStats().getInt(player.getUniqueId().toString() + ".Mutes") + 1);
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
									main.staffStats().set(player.getUniqueId().toString() + ".Mutes", 1);
									main.staffStats().set(player.getUniqueId().toString() + ".Bans", 0);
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
			// Without staffcore.tempmute the sender only sees the NoPermission message; no
			// arguments are checked.
			player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + noperm));
		}
		
		
		msg = "";
		// Every path that doesn't return early ends here.
		return true;
	}

}

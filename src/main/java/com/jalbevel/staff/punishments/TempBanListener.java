/*
 * On each player join, checks whether the player has an unexpired temporary ban and, if so, kicks
 * them with a message built from configurable templates. The ban expiry is read either through the
 * plugin's MySQL-backed getters or from the player data file, depending on the MySQLEnabled
 * setting, and only one source is consulted per join. Both branches build the same remaining-time
 * text by breaking the remaining seconds into years, months, weeks, days, hours, minutes and
 * seconds. The listener needs the plugin instance, which supplies the configuration and the ban
 * data.
 */
package com.jalbevel.staff.punishments;

import com.jalbevel.staff.Main;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class TempBanListener implements Listener {
	
	/**
	 * Plugin instance used for the config values, the MySQL ban lookups and the player data file.
	 */
	private Main main;
	
	public TempBanListener(Main main) {
		this.main = main;
	}
	
	@EventHandler
	public void onJoin(final PlayerJoinEvent e) {
		// All five message templates are read on every join, even when the player is not banned;
		// the kick message joins them with newlines in the order ban, by, forr, time, appeal.
		String ban = main.getConfig().getString("TempBanKickMessage");
		String forr = main.getConfig().getString("TempBannedFor");
		String by = main.getConfig().getString("TempBannedBy");
		String time = main.getConfig().getString("TempBanTime");
		String appeal = main.getConfig().getString("TempBanAppeal");
		Boolean enabled = main.getConfig().getBoolean("MySQLEnabled");
		
		// When MySQL is enabled this branch always returns, so the player data file is never
		// checked.
		if (enabled) {
			// The stored value is parsed as an epoch time in milliseconds, and the ban counts as
			// active only while that time lies in the future.
			if (Long.parseLong(main.getTempBan(e.getPlayer().getUniqueId())) > System.currentTimeMillis()) {
				long original = Long.parseLong(main.getTempBan(e.getPlayer().getUniqueId())) - System.currentTimeMillis();
				// Integer division drops the leftover milliseconds, so 1999 ms left becomes 1
				// second, and anything under 1000 ms gives 0 and an empty time text.
				long inseconds = original / 1000;
				
				// The loop below adds one second per pass and carries into the next unit at 60
				// seconds, 60 minutes, 24 hours, 7 days, 4 weeks and 12 months, so a month here is
				// 28 days and a year is 336 days. For example, 90061 seconds ends as 1 day, 1
				// hour, 1 minute and 1 second.
				int seconds = 0, minutes = 0, hours = 0, days = 0, weeks = 0, months = 0, years = 0;
				
				// break the remaining seconds down into larger units
				while (inseconds > 0) {
					inseconds -= 1;
					seconds += 1;
					while (seconds >= 60) {
						seconds -= 60;
						minutes += 1; 
						
						while (minutes >= 60) {
							minutes -= 60;
							hours += 1;
							
							while (hours >= 24) {
								hours -= 24;
								days += 1;
								
								while (days >= 7) {
									days -= 7;
									weeks += 1;
									
									while (weeks >= 4) {
										weeks -= 4;
										months += 1;
										
										while (months >= 12) {
											months -= 12;
											years += 1;
										}
									}
								}
							}
						}
					}
				}
				
				// Units with a zero count are skipped, and each unit shown is singular when it is
				// exactly 1 and ends with a space, e.g. "1 day 1 hour 1 minute 1 second ".
				String left = "";
				
				if (years > 0) {
					if (years == 1) {
						left = left + years + " year ";
					}else {
						left = left + years + " years ";
					}
				}if (months > 0) {
					if (months == 1) {
						left = left + months + " month ";
					}else {
						left = left + months +" months ";
					}
				}if (weeks > 0) {
					if (weeks == 1) {
						left = left + weeks + " week ";
					}else {
						left = left + weeks +" weeks ";
					}
				}if (days > 0) {
					if (days == 1) {
						left = left + days + " day ";

					}else {
						left = left + days + " days ";
					}
				}if (hours > 0) {
					if (hours == 1) {
						left = left + hours + " hour ";
					}else {
						left = left + hours + " hours ";
					}
				}if (minutes > 0) {
					if (minutes == 1) {
						left = left + minutes + " minute ";
					} else {
						left = left + minutes + " minutes ";
					}
				}if (seconds > 0) {
					if (seconds == 1) {
						left = left + seconds + " second ";
					} else {
						left = left + seconds + " seconds ";
					}
				}
				
				// The %staff%, %reason% and %time% placeholders are filled from the stored ban
				// data and the computed text, and & colour codes are translated before the player
				// is kicked.
				Bukkit.getServer().getPlayer(e.getPlayer().getUniqueId()).kickPlayer(ChatColor.translateAlternateColorCodes('&', ban + "\n" + by.replaceAll("%staff%", main.getTempBannedBy(e.getPlayer().getUniqueId())) +
						"\n" + forr.replace("%reason%", main.getTempBanReason(e.getPlayer().getUniqueId())) + "\n" + time.replace("%time%", left) + "\n" + appeal));	
				time = "";
			}
			return;
		}
		// Without MySQL, a player with no entry under their UUID in the player data file is let in
		// untouched.
		if (main.playerData().contains(e.getPlayer().getUniqueId().toString())) {
			// The expiry is stored under "<uuid>.Temp-Banned" as a millisecond timestamp string,
			// and the staff name and reason come from the Temp-Banned-By and Temp-Ban-Reason keys
			// of the same entry.
			if (Long.parseLong(main.playerData().getString(e.getPlayer().getUniqueId().toString() + ".Temp-Banned")) > System.currentTimeMillis()) {
				long original = Long.parseLong(main.playerData().getString(e.getPlayer().getUniqueId().toString() + ".Temp-Banned")) - System.currentTimeMillis();
				long inseconds = original / 1000;
				
				// Same unit breakdown as the MySQL branch.
				int seconds = 0, minutes = 0, hours = 0, days = 0, weeks = 0, months = 0, years = 0;
				
				// break the remaining seconds down into larger units
				while (inseconds > 0) {
					inseconds -= 1;
					seconds += 1;
					while (seconds >= 60) {
						seconds -= 60;
						minutes += 1; 
						
						while (minutes >= 60) {
							minutes -= 60;
							hours += 1;
							
							while (hours >= 24) {
								hours -= 24;
								days += 1;
								
								while (days >= 7) {
									days -= 7;
									weeks += 1;
									
									while (weeks >= 4) {
										weeks -= 4;
										months += 1;
										
										while (months >= 12) {
											months -= 12;
											years += 1;
										}
									}
								}
							}
						}
					}
				}
				
				String left = "";
				
				if (years > 0) {
					if (years == 1) {
						left = left + years + " year ";
					}else {
						left = left + years + " years ";
					}
				}if (months > 0) {
					if (months == 1) {
						left = left + months + " month ";
					}else {
						left = left + months +" months ";
					}
				}if (weeks > 0) {
					if (weeks == 1) {
						left = left + weeks + " week ";
					}else {
						left = left + weeks +" weeks ";
					}
				}if (days > 0) {
					if (days == 1) {
						left = left + days + " day ";
					}else {
						left = left + days + " days ";
					}
				}if (hours > 0) {
					if (hours == 1) {
						left = left + hours + " hour ";
					}else {
						left = left + hours + " hours ";
					}
				}if (minutes > 0) {
					if (minutes == 1) {
						left = left + minutes + " minute ";
					} else {
						left = left + minutes + " minutes ";
					}
				}if (seconds > 0) {
					if (seconds == 1) {
						left = left + seconds + " second ";
					} else {
						left = left + seconds + " seconds ";
					}
				}
				
				Bukkit.getServer().getPlayer(e.getPlayer().getUniqueId()).kickPlayer(ChatColor.translateAlternateColorCodes('&', ban + "\n"+ by.replace("%staff%", main.playerData().getString(e.getPlayer().getUniqueId().toString() + ".Temp-Banned-By")) 
						+ "\n" + forr.replace("%reason%", main.playerData().getString(e.getPlayer().getUniqueId().toString() + ".Temp-Ban-Reason")) + "\n" + time.replace("%time%", left)  + "\n" + appeal));	
				left = "";
				
			}
			return;
		}
	}
}

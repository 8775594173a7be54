/*
 * Handles a staff command that prints one player's punishment record: warn, mute and ban counts,
 * the IP for senders with an extra permission, and any active permanent or timed ban and mute.
 * onCommand first checks permission and argument count. It then resolves the name to an online
 * player, or else an offline one, and reads the record either through main's getters when
 * MySQLEnabled is set or from main's playerData section keyed by the UUID string. For each timed
 * punishment it turns the stored expiry, in epoch milliseconds, into a phrase of time left and
 * puts it into a config message. Every message comes from main's config and has its '&' color
 * codes translated before it is sent.
 */
package com.jalbevel.staff.punishments;

import com.jalbevel.staff.Main;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Keeps no state of its own besides main. The message templates and the MySQLEnabled flag are read
 * from the config on every call, so each run uses whatever the config holds at that moment.
 */
public class Bmwinfo implements CommandExecutor {

	/**
	 * Supplies the config, the playerData section and the database getters that every branch of
	 * onCommand reads from.
	 */
	private Main main;
	
	public Bmwinfo(Main main) {
		this.main = main;
	}
	
	/**
	 * Returns true for every handled outcome, including the usage and clean replies, and false
	 * only when the sender lacks staffcore.bmwinfo. In Bukkit a false return also makes the server
	 * send the command's usage text from plugin.yml, if one is set. Four branches follow, chosen
	 * by whether the target is online and whether MySQL is enabled. Each branch has its own copy
	 * of the time formatting, so a change to the wording must be made in every copy.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
    {
		// All templates are fetched up front even though each branch uses only some of them. A key
		// missing from the config gives null, which concatenation prints as the text "null".
		final String prefix = this.main.getConfig().getString("Prefix");
		final String noperm = this.main.getConfig().getString("NoPermission");
		final String usage = this.main.getConfig().getString("BmwinfoUsage");
		final String clean = this.main.getConfig().getString("UserIsClean");
		final String top = this.main.getConfig().getString("BmwinfoTop");
		final String warns = this.main.getConfig().getString("BmwinfoWarns");
		final String mutes = this.main.getConfig().getString("BmwinfoMutes");
		final String bans = this.main.getConfig().getString("BmwinfoBans");
		final String bottom = this.main.getConfig().getString("BmwinfoBottom");
		final String currentlytempbanned = this.main.getConfig().getString("BmwinfoTempBanned");
		final String currentlypermbanned = this.main.getConfig().getString("BmwinfoPermBanned");
		final String currentlytempmuted = this.main.getConfig().getString("BmwinfoTempMuted");
		final String currentlypermmuted = this.main.getConfig().getString("BmwinfoPermMuted");
		final String ip = this.main.getConfig().getString("BmwinfoIP");
		// Picks the store for every branch: true uses main's getters, false uses playerData.
		// getBoolean returns false for a missing key, so without the setting the file store is
		// used.
		final Boolean enabled = this.main.getConfig().getBoolean("MySQLEnabled");
		// Only this permission opens the lookup. Without it, control falls to the denial message
		// at the end.
		if (sender.hasPermission("staffcore.bmwinfo")) {
			// Exactly one argument, the player name, is accepted. No arguments or several
			// arguments get the usage line, and no lookup is made.
			if (args.length != 1) {
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix+usage));
				return true;
			}
			// A non-null result takes the online branches further down. A null result sends
			// control into the offline lookup.
			Player target = Bukkit.getServer().getPlayer(args[0]);
			if (target == null) {
				// Looking up an offline player by name returns an object even for a name that has
				// never joined, so t is used without a null check. On the file branch such a name
				// then shows as clean, because it has no UUID section.
				OfflinePlayer t = Bukkit.getOfflinePlayer(args[0]);
				// MySQL branch for an offline target. Unlike the online MySQL branch, it makes no
				// zero-count check first. It parses both timestamps and prints the full report for
				// any name, so getTempBan and getTempMute must both return numeric strings here.
				if (enabled) {
					// The stored value is an expiry in epoch milliseconds. Subtracting the current
					// time gives the milliseconds left, which go negative once the expiry has
					// passed. A non-numeric string makes parseLong throw NumberFormatException
					// before any message is sent.
					long original2 = Long.parseLong(this.main.getTempBan(t.getUniqueId())) - System.currentTimeMillis();
					// Integer division truncates toward zero. So 999 ms left becomes 0 seconds and
					// -1500 ms becomes -1 second, and both skip the counting loop below.
					long inseconds2 = original2/1000;
					
					// Each counter starts at 0 and only the loop raises it. Units the loop never
					// reaches stay 0 and are left out of the phrase.
					int seconds2 = 0;
					int minutes2 = 0;
					int hours2 = 0;
					int days2 = 0;
					int weeks2 = 0;
					int months2 = 0;
					int years2 = 0;
					
					// Breaks the remaining seconds into units by counting one second per pass, so
					// the work grows with the time left. A zero or negative remainder skips the
					// loop and leaves every unit at 0. A unit carries when it reaches its
					// limit, so 90 seconds gives 1 minute 30 seconds. A month here is 4 weeks and
					// a year is 12 such months, not calendar lengths.
					while (inseconds2 > 0) {
						inseconds2 = inseconds2 - 1;
						seconds2 = seconds2 + 1;
						
						while (seconds2 >= 60) {
							seconds2 = seconds2 - 60;
							minutes2 = minutes2 + 1;
							
							while (minutes2 >= 60) {
								minutes2 = minutes2 - 60;
								hours2 = hours2 + 1;
								
								while (hours2 >= 24) {
									hours2 = hours2 - 24;
									days2 = days2 + 1;
									
									while (days2 >= 7) {
										days2 = days2 - 7;
										weeks2 = weeks2 + 1;
										
										while (weeks2 >= 4) {
											weeks2 = weeks2 - 4;
											months2 = months2 + 1;
											
											while (months2 >= 12) {
												months2 = months2 - 12;
												years2 = years2 + 1;
											}
										}
									}
								}
							}
						}
					}
					// Builds the phrase with the largest unit first, skips any unit that is zero,
					// and uses the singular only for exactly 1. Each piece ends with a space. With
					// 3723 seconds left the loop gives 1 hour, 2 minutes and 3 seconds, so left
					// becomes "1 hour 2 minutes 3 seconds ". If every unit is 0, left stays empty.
					String left = "";
					if (years2 > 0) {
						if (years2 == 1) {
							left = left + years2 + " year ";
						} else {
							left = left + years2 + " years ";
						}
					}
					
					if (months2 > 0) {
						if (months2 == 1) {
							left = left + months2 + " month ";
						} else {
							left = left + months2 + " months ";
						}
					}
					
					if (weeks2 > 0) {
						if (weeks2 == 1) {
							left = left + weeks2 + " week ";
						} else {
							left = left + weeks2 + " weeks ";
						}
					}
					if (days2 > 0) {
						if (days2 == 1) {
							left = left + days2 + " day ";
						} else {
							left = left + days2 + " days ";
						}
					}
					
					if (hours2 > 0) {
						if (hours2 == 1) {
							left = left + hours2 + " hour ";
						} else {
							left = left + hours2 + " hours ";
						}
					}
					
					if (minutes2 > 0) {
						if (minutes2 == 1) {
							left = left + minutes2 + " minute ";
						} else {
							left = left + minutes2 + " minutes ";
						}
					}
					
					if (seconds2 > 0) {
						if (seconds2 == 1) {
							left = left + seconds2 + " second ";
						} else {
							left = left + seconds2 + " seconds ";
						}
					}
					
					// Same conversion for the mute expiry. It uses separate counters and a
					// separate phrase, left2, so the ban time and the mute time never mix.
					long original3 = Long.parseLong(this.main.getTempMute(t.getUniqueId())) - System.currentTimeMillis();
					long inseconds3 = original3/1000;
					
					int seconds3 = 0;
					int minutes3 = 0;
					int hours3 = 0;
					int days3 = 0;
					int weeks3 = 0;
					int months3 = 0;
					int years3 = 0;
					
					// Worked case for the carries: exactly 30 days left is 2592000 seconds. That
					// becomes 30 days, then 4 weeks and 2 days, then 1 month and 2 days, so left2
					// reads "1 month 2 days ".
					while (inseconds3 > 0) {
						inseconds3 = inseconds3 - 1;
						seconds3 = seconds3 + 1;
						
						while (seconds3 >= 60) {
							seconds3 = seconds3 - 60;
							minutes3 = minutes3 + 1;
							
							while (minutes3 >= 60) {
								minutes3 = minutes3 - 60;
								hours3 = hours3 + 1;
								
								while (hours3 >= 24) {
									hours3 = hours3 - 24;
									days3 = days3 + 1;
									
									while (days3 >= 7) {
										days3 = days3 - 7;
										weeks3 = weeks3 + 1;
										
										while (weeks3 >= 4) {
											weeks3 = weeks3 - 4;
											months3 = months3 + 1;
											
											while (months3 >= 12) {
												months3 = months3 - 12;
												years3 = years3 + 1;
											}
										}
									}
								}
							}
						}
					}
					
					// Starts empty for each run, so an expired or zero mute gives an empty %time%
					// value.
					String left2 = "";
					if (years3 > 0) {
						if (years3 == 1) {
							left2 = left2 + years3 + " year ";
						} else {
							left2 = left2 + years3 + " years ";
						}
					}
					
					if (months3 > 0) {
						if (months3 == 1) {
							left2 = left2 + months3 + " month ";
						} else {
							left2 = left2 + months3 + " months ";
						}
					}
					
					if (weeks3 > 0) {
						if (weeks3 == 1) {
							left2 = left2 + weeks3 + " week ";
						} else {
							left2 = left2 + weeks3 + " weeks ";
						}
					}
					if (days3 > 0) {
						if (days3 == 1) {
							left2 = left2 + days3 + " day ";
						} else {
							left2 = left2 + days3 + " days ";
						}
					}
					
					if (hours3 > 0) {
						if (hours3 == 1) {
							left2 = left2 + hours3 + " hour ";
						} else {
							left2 = left2 + hours3 + " hours ";
						}
					}
					
					if (minutes3 > 0) {
						if (minutes3 == 1) {
							left2 = left2 + minutes3 + " minute ";
						} else {
							left2 = left2 + minutes3 + " minutes ";
						}
					}
					
					if (seconds3 > 0) {
						if (seconds3 == 1) {
							left2 = left2 + seconds3 + " second ";
						} else {
							left2 = left2 + seconds3 + " seconds ";
						}
					}
					
					// The report order is fixed: a header with %player%, the three counts, the IP,
					// the active punishments, and then the footer.
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', top.replace("%player%", t.getName())));
					// Each count is appended right after its template text, so the template itself
					// must supply any separator before the number.
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', warns + this.main.getWarns(t.getUniqueId())));
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', mutes + this.main.getMutes(t.getUniqueId())));
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', bans + this.main.getBans(t.getUniqueId())));
					// The IP line needs a second permission on top of staffcore.bmwinfo.
					if (sender.hasPermission("staffcore.seeip")) {
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', ip.replace("%ip%", this.main.getIP(t.getUniqueId()))));
					}
					// getPermBan returns a text flag. Only "true", in any letter case, counts as
					// banned; any other value hides the line.
					if (this.main.getPermBan(t.getUniqueId()).equalsIgnoreCase("true")) {
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', currentlypermbanned.replace("%staff%", this.main.getPermBannedBy(t.getUniqueId())).replace("%reason%", this.main.getPermBanReason(t.getUniqueId())).replace("%date%", this.main.getPermBanDate(t.getUniqueId()))));
					}
					// The active test compares milliseconds, not the truncated seconds. With under
					// a second left the line still shows, but %time% is replaced by an empty
					// string.
					if (Long.parseLong(this.main.getTempBan(t.getUniqueId())) > System.currentTimeMillis()) {
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', currentlytempbanned.replace("%staff%", this.main.getTempBannedBy(t.getUniqueId())).replace("%reason%", this.main.getTempBanReason(t.getUniqueId())).replace("%time%", left)));
					}
					// The permanent mute line fills only %staff% and %reason%. Unlike the
					// permanent ban line, it has no %date%.
					if (this.main.getPermMute(t.getUniqueId()).equalsIgnoreCase("true")) {
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', currentlypermmuted.replace("%staff%", this.main.getPermMutedBy(t.getUniqueId())).replace("%reason%", this.main.getPermMuteReason(t.getUniqueId()))));
					}
					// Parses the stored expiry again and reads the clock again. The test can
					// therefore differ by a few milliseconds from the value that built left2.
					if (Long.parseLong(this.main.getTempMute(t.getUniqueId())) > System.currentTimeMillis()) {
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', currentlytempmuted.replace("%staff%", this.main.getTempMutedBy(t.getUniqueId())).replace("%reason%", this.main.getTempMuteReason(t.getUniqueId())).replace("%time%", left2)));
					}
					
					// The footer closes the report on every path that printed the header.
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', bottom));			
					
					left = "";
					left2 = "";
					
					// Returns here so the offline file code below runs only when MySQL is
					// disabled.
					return true;
				}
				
				// File path for an offline target. The Temp-Banned and Temp-Muted keys under the
				// UUID must hold a numeric string, or parseLong throws. A UUID with no section at
				// all is clean, as on the online file path.
				if (!this.main.playerData().contains(t.getUniqueId().toString())) {
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix+clean.replace("%player%", t.getName())));
					return true;
				}
				// Same timestamp math as the MySQL branch, but read from the Temp-Banned key under
				// the UUID section.
				long original2 = Long.parseLong(this.main.playerData().getString(t.getUniqueId().toString()+".Temp-Banned")) - System.currentTimeMillis();
				long inseconds2 = original2/1000;
				
				int seconds2 = 0;
				int minutes2 = 0;
				int hours2 = 0;
				int days2 = 0;
				int weeks2 = 0;
				int months2 = 0;
				int years2 = 0;
				
				// Same carry rules as the first loop. For example, 90061 seconds left ends as 1
				// day, 1 hour, 1 minute and 1 second.
				while (inseconds2 > 0) {
					inseconds2 = inseconds2 - 1;
					seconds2 = seconds2 + 1;
					
					while (seconds2 >= 60) {
						seconds2 = seconds2 - 60;
						minutes2 = minutes2 + 1;
						
						while (minutes2 >= 60) {
							minutes2 = minutes2 - 60;
							hours2 = hours2 + 1;
							
							while (hours2 >= 24) {
								hours2 = hours2 - 24;
								days2 = days2 + 1;
								
								while (days2 >= 7) {
									days2 = days2 - 7;
									weeks2 = weeks2 + 1;
									
									while (weeks2 >= 4) {
										weeks2 = weeks2 - 4;
										months2 = months2 + 1;
										
										while (months2 >= 12) {
											months2 = months2 - 12;
											years2 = years2 + 1;
										}
									}
								}
							}
						}
					}
				}
				
				// Same phrase rules. The 90061-second case gives "1 day 1 hour 1 minute 1 second
				// ".
				String left = "";
				if (years2 > 0) {
					if (years2 == 1) {
						left = left + years2 + " year ";
					} else {
						left = left + years2 + " years ";
					}
				}
				
				if (months2 > 0) {
					if (months2 == 1) {
						left = left + months2 + " month ";
					} else {
						left = left + months2 + " months ";
					}
				}
				
				if (weeks2 > 0) {
					if (weeks2 == 1) {
						left = left + weeks2 + " week ";
					} else {
						left = left + weeks2 + " weeks ";
					}
				}
				if (days2 > 0) {
					if (days2 == 1) {
						left = left + days2 + " day ";
					} else {
						left = left + days2 + " days ";
					}
				}
				
				if (hours2 > 0) {
					if (hours2 == 1) {
						left = left + hours2 + " hour ";
					} else {
						left = left + hours2 + " hours ";
					}
				}
				
				if (minutes2 > 0) {
					if (minutes2 == 1) {
						left = left + minutes2 + " minute ";
					} else {
						left = left + minutes2 + " minutes ";
					}
				}
				
				if (seconds2 > 0) {
					if (seconds2 == 1) {
						left = left + seconds2 + " second ";
					} else {
						left = left + seconds2 + " seconds ";
					}
				}
				
				// The mute expiry comes from the Temp-Muted key under the same UUID section.
				long original3 = Long.parseLong(this.main.playerData().getString(t.getUniqueId().toString()+".Temp-Muted")) - System.currentTimeMillis();
				long inseconds3 = original3/1000;
				
				int seconds3 = 0;
				int minutes3 = 0;
				int hours3 = 0;
				int days3 = 0;
				int weeks3 = 0;
				int months3 = 0;
				int years3 = 0;
				
				while (inseconds3 > 0) {
					inseconds3 = inseconds3 - 1;
					seconds3 = seconds3 + 1;
					
					while (seconds3 >= 60) {
						seconds3 = seconds3 - 60;
						minutes3 = minutes3 + 1;
						
						while (minutes3 >= 60) {
							minutes3 = minutes3 - 60;
							hours3 = hours3 + 1;
							
							while (hours3 >= 24) {
								hours3 = hours3 - 24;
								days3 = days3 + 1;
								
								while (days3 >= 7) {
									days3 = days3 - 7;
									weeks3 = weeks3 + 1;
									
									while (weeks3 >= 4) {
										weeks3 = weeks3 - 4;
										months3 = months3 + 1;
										
										while (months3 >= 12) {
											months3 = months3 - 12;
											years3 = years3 + 1;
										}
									}
								}
							}
						}
					}
				}
				
				String left2 = "";
				if (years3 > 0) {
					if (years3 == 1) {
						left2 = left2 + years3 + " year ";
					} else {
						left2 = left2 + years3 + " years ";
					}
				}
				
				if (months3 > 0) {
					if (months3 == 1) {
						left2 = left2 + months3 + " month ";
					} else {
						left2 = left2 + months3 + " months ";
					}
				}
				
				if (weeks3 > 0) {
					if (weeks3 == 1) {
						left2 = left2 + weeks3 + " week ";
					} else {
						left2 = left2 + weeks3 + " weeks ";
					}
				}
				if (days3 > 0) {
					if (days3 == 1) {
						left2 = left2 + days3 + " day ";
					} else {
						left2 = left2 + days3 + " days ";
					}
				}
				
				if (hours3 > 0) {
					if (hours3 == 1) {
						left2 = left2 + hours3 + " hour ";
					} else {
						left2 = left2 + hours3 + " hours ";
					}
				}
				
				if (minutes3 > 0) {
					if (minutes3 == 1) {
						left2 = left2 + minutes3 + " minute ";
					} else {
						left2 = left2 + minutes3 + " minutes ";
					}
				}
				
				if (seconds3 > 0) {
					if (seconds3 == 1) {
						left2 = left2 + seconds3 + " second ";
					} else {
						left2 = left2 + seconds3 + " seconds ";
					}
				}
				
				// The file lookups read integer counts and boolean flags with the config getters'
				// defaults.
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', top.replace("%player%", t.getName())));
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', warns + this.main.playerData().getInt(t.getUniqueId().toString()+".Warns")));
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', mutes + this.main.playerData().getInt(t.getUniqueId().toString()+".Mutes")));
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', bans + this.main.playerData().getInt(t.getUniqueId().toString()+".Bans")));
				if (sender.hasPermission("staffcore.seeip")) {
					// The IP is read as a string from the section. If the key is missing,
					// getString returns null, and String.replace throws NullPointerException on a
					// null replacement.
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', ip.replace("%ip%", this.main.playerData().getString(t.getUniqueId().toString()+".IP"))));
				}
				// Perm-Banned is read as a real boolean here, not compared as text as the MySQL
				// flag is. A missing key reads as false.
				if (this.main.playerData().getBoolean(t.getUniqueId().toString()+".Perm-Banned")) {
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', currentlypermbanned.replace("%staff%", this.main.playerData().getString(t.getUniqueId().toString()+".Perm-Banned-By")).replace("%reason%", this.main.playerData().getString(t.getUniqueId().toString()+".Perm-Ban-Reason")).replace("%date%", this.main.playerData().getString(t.getUniqueId().toString()+".Perm-Ban-Date"))));
				}
				// Parses Temp-Banned a second time for the active test. The phrase in left was
				// built from the first parse.
				if (Long.parseLong(this.main.playerData().getString(t.getUniqueId().toString()+".Temp-Banned")) > System.currentTimeMillis()) {
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', currentlytempbanned.replace("%staff%", this.main.playerData().getString(t.getUniqueId().toString()+".Temp-Banned-By")).replace("%reason%", this.main.playerData().getString(t.getUniqueId().toString()+".Temp-Ban-Reason")).replace("%time%", left)));
				}
				// The permanent mute line uses the Perm-Muted-By and Perm-Mute-Reason keys, with
				// no date.
				if (this.main.playerData().getBoolean(t.getUniqueId().toString()+".Perm-Muted")) {
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', currentlypermmuted.replace("%staff%", this.main.playerData().getString(t.getUniqueId().toString()+".Perm-Muted-By")).replace("%reason%", this.main.playerData().getString(t.getUniqueId().toString()+".Perm-Mute-Reason"))));
				}
				// Active only while the Temp-Muted expiry is still in the future. left2 fills
				// %time%.
				if (Long.parseLong(this.main.playerData().getString(t.getUniqueId().toString()+".Temp-Muted")) > System.currentTimeMillis()) {
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', currentlytempmuted.replace("%staff%", this.main.playerData().getString(t.getUniqueId().toString()+".Temp-Muted-By")).replace("%reason%", this.main.playerData().getString(t.getUniqueId().toString()+".Temp-Mute-Reason")).replace("%time%", left2)));
				}
				
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', bottom));			
				
				left = "";
				left2 = "";
				
				// The offline branches end here. Code below this point runs only when getPlayer
				// found an online target.
				return true;
			}
			// Online MySQL branch. It checks the three counts first. When all are zero it sends
			// the clean message before any timestamp is parsed, so a player with no history needs
			// no numeric expiry values.
			if (enabled) {
				if ((this.main.getWarns(target.getUniqueId()) == 0) && (this.main.getMutes(target.getUniqueId()) == 0) && (this.main.getBans(target.getUniqueId()) == 0)) {
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix+clean.replace("%player%", target.getName())));
					return true;
				}
				// The math matches the offline MySQL branch. final here only stops the difference
				// from being reassigned.
				final long original2 = Long.parseLong(this.main.getTempBan(target.getUniqueId())) - System.currentTimeMillis();
				long inseconds2 = original2/1000;
				
				int seconds2 = 0;
				int minutes2 = 0;
				int hours2 = 0;
				int days2 = 0;
				int weeks2 = 0;
				int months2 = 0;
				int years2 = 0;
				
				// Carry loop as above. Its work grows with the seconds left, so a very long timed
				// ban means many passes.
				while (inseconds2 > 0) {
					inseconds2 = inseconds2 - 1;
					seconds2 = seconds2 + 1;
					
					while (seconds2 >= 60) {
						seconds2 = seconds2 - 60;
						minutes2 = minutes2 + 1;
						
						while (minutes2 >= 60) {
							minutes2 = minutes2 - 60;
							hours2 = hours2 + 1;
							
							while (hours2 >= 24) {
								hours2 = hours2 - 24;
								days2 = days2 + 1;
								
								while (days2 >= 7) {
									days2 = days2 - 7;
									weeks2 = weeks2 + 1;
									
									while (weeks2 >= 4) {
										weeks2 = weeks2 - 4;
										months2 = months2 + 1;
										
										while (months2 >= 12) {
											months2 = months2 - 12;
											years2 = years2 + 1;
										}
									}
								}
							}
						}
					}
				}
				
				// With 45 seconds left, only seconds2 is nonzero, so left becomes "45 seconds ".
				String left = "";
				if (years2 > 0) {
					if (years2 == 1) {
						left = left + years2 + " year ";
					} else {
						left = left + years2 + " years ";
					}
				}
				
				if (months2 > 0) {
					if (months2 == 1) {
						left = left + months2 + " month ";
					} else {
						left = left + months2 + " months ";
					}
				}
				
				if (weeks2 > 0) {
					if (weeks2 == 1) {
						left = left + weeks2 + " week ";
					} else {
						left = left + weeks2 + " weeks ";
					}
				}
				if (days2 > 0) {
					if (days2 == 1) {
						left = left + days2 + " day ";
					} else {
						left = left + days2 + " days ";
					}
				}
				
				if (hours2 > 0) {
					if (hours2 == 1) {
						left = left + hours2 + " hour ";
					} else {
						left = left + hours2 + " hours ";
					}
				}
				
				if (minutes2 > 0) {
					if (minutes2 == 1) {
						left = left + minutes2 + " minute ";
					} else {
						left = left + minutes2 + " minutes ";
					}
				}
				
				if (seconds2 > 0) {
					if (seconds2 == 1) {
						left = left + seconds2 + " second ";
					} else {
						left = left + seconds2 + " seconds ";
					}
				}
				
				// Mute expiry for the online target, read through getTempMute and converted the
				// same way into left2.
				final long original3 = Long.parseLong(this.main.getTempMute(target.getUniqueId())) - System.currentTimeMillis();
				long inseconds3 = original3/1000;
				
				int seconds3 = 0;
				int minutes3 = 0;
				int hours3 = 0;
				int days3 = 0;
				int weeks3 = 0;
				int months3 = 0;
				int years3 = 0;
				
				while (inseconds3 > 0) {
					inseconds3 = inseconds3 - 1;
					seconds3 = seconds3 + 1;
					
					while (seconds3 >= 60) {
						seconds3 = seconds3 - 60;
						minutes3 = minutes3 + 1;
						
						while (minutes3 >= 60) {
							minutes3 = minutes3 - 60;
							hours3 = hours3 + 1;
							
							while (hours3 >= 24) {
								hours3 = hours3 - 24;
								days3 = days3 + 1;
								
								while (days3 >= 7) {
									days3 = days3 - 7;
									weeks3 = weeks3 + 1;
									
									while (weeks3 >= 4) {
										weeks3 = weeks3 - 4;
										months3 = months3 + 1;
										
										while (months3 >= 12) {
											months3 = months3 - 12;
											years3 = years3 + 1;
										}
									}
								}
							}
						}
					}
				}
				
				String left2 = "";
				if (years3 > 0) {
					if (years3 == 1) {
						left2 = left2 + years3 + " year ";
					} else {
						left2 = left2 + years3 + " years ";
					}
				}
				
				if (months3 > 0) {
					if (months3 == 1) {
						left2 = left2 + months3 + " month ";
					} else {
						left2 = left2 + months3 + " months ";
					}
				}
				
				if (weeks3 > 0) {
					if (weeks3 == 1) {
						left2 = left2 + weeks3 + " week ";
					} else {
						left2 = left2 + weeks3 + " weeks ";
					}
				}
				if (days3 > 0) {
					if (days3 == 1) {
						left2 = left2 + days3 + " day ";
					} else {
						left2 = left2 + days3 + " days ";
					}
				}
				
				if (hours3 > 0) {
					if (hours3 == 1) {
						left2 = left2 + hours3 + " hour ";
					} else {
						left2 = left2 + hours3 + " hours ";
					}
				}
				
				if (minutes3 > 0) {
					if (minutes3 == 1) {
						left2 = left2 + minutes3 + " minute ";
					} else {
						left2 = left2 + minutes3 + " minutes ";
					}
				}
				
				if (seconds3 > 0) {
					if (seconds3 == 1) {
						left2 = left2 + seconds3 + " second ";
					} else {
						left2 = left2 + seconds3 + " seconds ";
					}
				}
				
				// Uses target.getName() for %player%. The online file branch below uses the
				// display name only in its clean message.
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', top.replace("%player%", target.getName())));
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', warns + this.main.getWarns(target.getUniqueId())));
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', mutes + this.main.getMutes(target.getUniqueId())));
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', bans + this.main.getBans(target.getUniqueId())));
				if (sender.hasPermission("staffcore.seeip")) {
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', ip.replace("%ip%", this.main.getIP(target.getUniqueId()))));
				}
				// Same text-flag test as the offline MySQL branch. Only "true", in any case, shows
				// the permanent ban.
				if (this.main.getPermBan(target.getUniqueId()).equalsIgnoreCase("true")) {
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', currentlypermbanned.replace("%staff%", this.main.getPermBannedBy(target.getUniqueId())).replace("%reason%", this.main.getPermBanReason(target.getUniqueId())).replace("%date%", this.main.getPermBanDate(target.getUniqueId()))));
				}
				// The timed ban line appears only while its expiry is in the future. left fills
				// %time%.
				if (Long.parseLong(this.main.getTempBan(target.getUniqueId())) > System.currentTimeMillis()) {
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', currentlytempbanned.replace("%staff%", this.main.getTempBannedBy(target.getUniqueId())).replace("%reason%", this.main.getTempBanReason(target.getUniqueId())).replace("%time%", left)));
				}
				if (this.main.getPermMute(target.getUniqueId()).equalsIgnoreCase("true")) {
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', currentlypermmuted.replace("%staff%", this.main.getPermMutedBy(target.getUniqueId())).replace("%reason%", this.main.getPermMuteReason(target.getUniqueId()))));
				}
				// The timed mute line appears only while its expiry is in the future. left2 fills
				// %time%.
				if (Long.parseLong(this.main.getTempMute(target.getUniqueId())) > System.currentTimeMillis()) {
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', currentlytempmuted.replace("%staff%", this.main.getTempMutedBy(target.getUniqueId())).replace("%reason%", this.main.getTempMuteReason(target.getUniqueId())).replace("%time%", left2)));
				}
				
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', bottom));			
				
				left = "";
				left2 = "";
				
				// The MySQL branches end here. What follows runs only for an online target with
				// MySQL disabled.
				return true;
			}
			// Online file branch. A player with no UUID section gets the clean message, named by
			// getDisplayName() rather than getName() as on the other paths.
			if (!this.main.playerData().contains(target.getUniqueId().toString())) {
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix+clean.replace("%player%", target.getDisplayName())));
				return true;
			}
			
			// This branch reads only the mute expiry and keeps its phrase in left, not left2. Ban
			// status is not reported here at all.
			long original3 = Long.parseLong(this.main.playerData().getString(target.getUniqueId().toString()+".Temp-Muted")) - System.currentTimeMillis();
			long inseconds3 = original3/1000;
			
			int seconds3 = 0;
			int minutes3 = 0;
			int hours3 = 0;
			int days3 = 0;
			int weeks3 = 0;
			int months3 = 0;
			int years3 = 0;
			
			// Worked case: 604800 seconds left becomes 7 days, which carries into 1 week, so left
			// reads "1 week ".
			while (inseconds3 > 0) {
				inseconds3 = inseconds3 - 1;
				seconds3 = seconds3 + 1;
				
				while (seconds3 >= 60) {
					seconds3 = seconds3 - 60;
					minutes3 = minutes3 + 1;
					
					while (minutes3 >= 60) {
						minutes3 = minutes3 - 60;
						hours3 = hours3 + 1;
						
						while (hours3 >= 24) {
							hours3 = hours3 - 24;
							days3 = days3 + 1;
							
							while (days3 >= 7) {
								days3 = days3 - 7;
								weeks3 = weeks3 + 1;
								
								while (weeks3 >= 4) {
									weeks3 = weeks3 - 4;
									months3 = months3 + 1;
									
									while (months3 >= 12) {
										months3 = months3 - 12;
										years3 = years3 + 1;
									}
								}
							}
						}
					}
				}
			}
			
			// Here left holds the mute phrase, built with the same singular and plural rules as
			// the other branches.
			String left = "";
			if (years3 > 0) {
				if (years3 == 1) {
					left = left + years3 + " year ";
				} else {
					left = left + years3 + " years ";
				}
			}
			
			if (months3 > 0) {
				if (months3 == 1) {
					left = left + months3 + " month ";
				} else {
					left = left + months3 + " months ";
				}
			}
			
			if (weeks3 > 0) {
				if (weeks3 == 1) {
					left = left + weeks3 + " week ";
				} else {
					left = left + weeks3 + " weeks ";
				}
			}
			if (days3 > 0) {
				if (days3 == 1) {
					left = left + days3 + " day ";
				} else {
					left = left + days3 + " days ";
				}
			}
			
			if (hours3 > 0) {
				if (hours3 == 1) {
					left = left + hours3 + " hour ";
				} else {
					left = left + hours3 + " hours ";
				}
			}
			
			if (minutes3 > 0) {
				if (minutes3 == 1) {
					left = left + minutes3 + " minute ";
				} else {
					left = left + minutes3 + " minutes ";
				}
			}
			
			if (seconds3 > 0) {
				if (seconds3 == 1) {
					left = left + seconds3 + " second ";
				} else {
					left = left + seconds3 + " seconds ";
				}
			}
			
			// The header and the three counts match the offline file branch. getInt gives 0 for a
			// missing count key.
			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', top.replace("%player%", target.getName())));
			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', warns + this.main.playerData().getInt(target.getUniqueId().toString()+".Warns")));
			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', mutes + this.main.playerData().getInt(target.getUniqueId().toString()+".Mutes")));
			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', bans + this.main.playerData().getInt(target.getUniqueId().toString()+".Bans")));
			// As elsewhere, the IP line needs staffcore.seeip.
			if (sender.hasPermission("staffcore.seeip")) {
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', ip.replace("%ip%", this.main.playerData().getString(target.getUniqueId().toString()+".IP"))));
			}
			// Only the permanent and timed mute lines follow the counts and the IP. This branch
			// has no ban lines.
			if (this.main.playerData().getBoolean(target.getUniqueId().toString()+".Perm-Muted")) {
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', currentlypermmuted.replace("%staff%", this.main.playerData().getString(target.getUniqueId().toString()+".Perm-Muted-By")).replace("%reason%", this.main.playerData().getString(target.getUniqueId().toString()+".Perm-Mute-Reason"))));
			}
			// %time% takes left here, because in this branch left holds the mute phrase.
			if (Long.parseLong(this.main.playerData().getString(target.getUniqueId().toString()+".Temp-Muted")) > System.currentTimeMillis()) {
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', currentlytempmuted.replace("%staff%", this.main.playerData().getString(target.getUniqueId().toString()+".Temp-Muted-By")).replace("%reason%", this.main.playerData().getString(target.getUniqueId().toString()+".Temp-Mute-Reason")).replace("%time%", left)));
			}
			
			// The footer ends the report for the online file branch.
			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', bottom));			
			return true;
		}
		// Denied senders get the prefix plus the NoPermission text. The false return then lets
		// Bukkit add the command's usage message.
		sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix+noperm));
        return false;
    }
}

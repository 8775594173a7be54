/*
 * Blocks chat from temporarily muted players and tells them how long the mute has left. On each
 * chat event it reads the mute expiry as epoch milliseconds. Depending on the MySQLEnabled
 * setting, that value comes either through the plugin's getTempMute accessor or from
 * "<uuid>.Temp-Muted" in the player-data file. If the expiry is still in the future, the message
 * is cancelled. The remaining time is broken into years, months, weeks, days, hours, minutes and
 * seconds and put in place of %time% in the TimeUntilYouCanTalk message, with the muting staff
 * name in place of %staff%. Unmute clears a file-mode mute by writing 0 to that field, which makes
 * the check here fail.
 */
package com.jalbevel.staff.punishments;

import com.jalbevel.staff.Main;

import org.bukkit.ChatColor;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class TempMuteListener implements Listener {
	/**
	 * Plugin instance, used for the config, the database accessors and the player-data file.
	 */
	private Main main;
	public TempMuteListener(Main main) {
		this.main = main;
	}
	@EventHandler
	public void onChat(AsyncPlayerChatEvent e) {
		Boolean mysqlenabled = main.getConfig().getBoolean("MySQLEnabled");
		String playermutedmsg = main.getConfig().getString("TimeUntilYouCanTalk");
		String rtn = "";
		if (mysqlenabled) {
			// The stored value must parse as a long of epoch milliseconds, and parseLong throws on
			// any other text. A value of 0 or any past time falls through, and the chat goes ahead
			// unchanged.
			if (Long.parseLong(main.getTempMute(e.getPlayer().getUniqueId())) > System.currentTimeMillis()) {
				e.setCancelled(true);
				long original = Long.parseLong(main.getTempMute(e.getPlayer().getUniqueId())) - System.currentTimeMillis();
				// Integer division drops the sub-second part. With 500 ms left, inseconds is 0, no
				// unit is appended and %time% becomes an empty string.
				long inseconds = original/1000;
				int seconds = 0;
				int minutes = 0;
				int hours = 0;
				int days = 0;
				int weeks = 0;
				int months = 0;
				int years = 0;
				// split the remaining seconds into larger units (a month counts as 4 weeks)
				while (inseconds > 0) {
					--inseconds;
					++seconds;
					// Each carry can cascade: reaching 60 seconds adds a minute, which may roll
					// over hours, days and so on. Every counter is back below its limit after each
					// pass. A year here is 12 × 4 × 7 = 336 days.
					while (seconds>=60) {
						seconds = seconds - 60;
						++minutes;
						while (minutes>=60) {
							minutes = minutes - 60;
							++hours;
							while (hours>=24) {
								hours = hours - 24;
								++days;
								while (days>=7) {
									days = days - 7;
									++weeks;
									while (weeks>=4) {
										weeks = weeks - 4;
										++months;
										while (months>=12) {
											months = months - 12;
											++years;
										}
									}
								}
							}
						}
					}
				}
				// Units are appended largest first, each only when nonzero, with a singular or
				// plural word and a trailing space. For example, 90061 seconds gives "1 day 1 hour
				// 1 minute 1 second ".
				if (years>0) {
					if (years==1) {
						rtn = rtn+years+" year ";
					} else {
						rtn = rtn+years+" years ";
					}
				}
				if (months>0) {
					if (months==1) {
						rtn = rtn+months+" month ";
					} else {
						rtn = rtn+months+" months ";
					}
				}
				if (weeks>0) {
					if (weeks==1) {
						rtn = rtn+weeks+" week ";
					} else {
						rtn = rtn+weeks+" weeks ";
					}
				}
				if (days>0) {
					if (days==1) {
						rtn = rtn+days+" day ";
					} else {
						rtn = rtn+days+" days ";
					}
				}
				if (hours>0) {
					if (hours==1) {
						rtn = rtn+hours+" hour ";
					} else {
						rtn = rtn+hours+" hours ";
					}
				}
				if (minutes>0) {
					if (minutes==1) {
						rtn = rtn+minutes+" minute ";
					} else {
						rtn = rtn+minutes+" minutes ";
					}
				}
				if (seconds>0) {
					if (seconds==1) {
						rtn = rtn+seconds+" second ";
					} else {
						rtn = rtn+seconds+" seconds ";
					}
				}
				// %time% is replaced first, then %staff% with the name stored alongside the mute.
				// The colour codes written with '&' are translated after both substitutions.
				e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', playermutedmsg.replace("%time%", rtn).replace("%staff%", main.getTempMutedBy(e.getPlayer().getUniqueId()))));
				rtn = "";
			}
		} else {
			// In file mode only players with an entry in the player-data file are checked; anyone
			// else chats without a lookup.
			if (main.playerData().contains(e.getPlayer().getUniqueId().toString())) {
			if (Long.parseLong(main.playerData().getString(e.getPlayer().getUniqueId().toString() + ".Temp-Muted")) > System.currentTimeMillis()) {
				e.setCancelled(true);
				long original = Long.parseLong(main.playerData().getString(e.getPlayer().getUniqueId().toString() + ".Temp-Muted")) - System.currentTimeMillis();
				long inseconds = original/1000;
				int seconds = 0;
				int minutes = 0;
				int hours = 0;
				int days = 0;
				int weeks = 0;
				int months = 0;
				int years = 0;
				// split the remaining seconds into larger units (a month counts as 4 weeks)
				while (inseconds > 0) {
					--inseconds;
					++seconds;
					while (seconds>=60) {
						seconds = seconds - 60;
						++minutes;
						while (minutes>=60) {
							minutes = minutes - 60;
							++hours;
							while (hours>=24) {
								hours = hours - 24;
								++days;
								while (days>=7) {
									days = days - 7;
									++weeks;
									while (weeks>=4) {
										weeks = weeks - 4;
										++months;
										while (months>=12) {
											months = months - 12;
											++years;
										}
									}
								}
							}
						}
					}
				}
				if (years>0) {
					if (years==1) {
						rtn = rtn+years+" year ";
					} else {
						rtn = rtn+years+" years ";
					}
				}
				if (months>0) {
					if (months==1) {
						rtn = rtn+months+" month ";
					} else {
						rtn = rtn+months+" months ";
					}
				}
				if (weeks>0) {
					if (weeks==1) {
						rtn = rtn+weeks+" week ";
					} else {
						rtn = rtn+weeks+" weeks ";
					}
				}
				if (days>0) {
					if (days==1) {
						rtn = rtn+days+" day ";
					} else {
						rtn = rtn+days+" days ";
					}
				}
				if (hours>0) {
					if (hours==1) {
						rtn = rtn+hours+" hour ";
					} else {
						rtn = rtn+hours+" hours ";
					}
				}
				if (minutes>0) {
					if (minutes==1) {
						rtn = rtn+minutes+" minute ";
					} else {
						rtn = rtn+minutes+" minutes ";
					}
				}
				if (seconds>0) {
					if (seconds==1) {
						rtn = rtn+seconds+" second ";
					} else {
						rtn = rtn+seconds+" seconds ";
					}
				}
				// %staff% comes from "<uuid>.Temp-Muted-By" rather than from a database accessor.
				e.getPlayer().sendMessage(ChatColor.translateAlternateColorCodes('&', playermutedmsg.replace("%time%", rtn).replace("%staff%", main.playerData().getString(e.getPlayer().getUniqueId().toString() + ".Temp-Muted-By"))));
				rtn = "";
			}
			}
		}
	}
}

/*
 * Warns staff when a joining player shares an address with an account that is currently banned. In
 * MySQL mode the candidate accounts come from getPlayersWithMatchingIps on the joiner's stored IP.
 * Otherwise they come from the altAccounts file, keyed by the joiner's current address. Each
 * candidate is tested for an active temp ban or a perm ban. Every online holder of
 * staffcore.banevadenotify then gets a five-line alert for each matching account.
 */
package com.jalbevel.staff.punishments;

import com.jalbevel.staff.Main;

import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class CurrentlyBannedPlayer implements Listener {
	private Main main;
	public CurrentlyBannedPlayer(Main main){
		this.main = main;
	}
	@EventHandler
	public void onJoin(PlayerJoinEvent e) {
		String top = main.getConfig().getString("BanEvadeTop");
		String evade = main.getConfig().getString("BanEvade");
		String acc = main.getConfig().getString("BannedAccount");
		String alts = main.getConfig().getString("CheckAlts");
		String bottom = main.getConfig().getString("BanEvadeBottom");
		Boolean enabled = main.getConfig().getBoolean("MySQLEnabled");
		    List <String> theips = main.altAccounts().getStringList(e.getPlayer().getAddress().getAddress().getHostAddress().replace(".", ","));
		    // Without MySQL, no accounts recorded in the altAccounts file for this address means
		    // there is nothing to compare.
		    if(!enabled && theips.size() == 0){
		        return;
		    }
		   if(enabled){
		       List <String> theuuids = main.getPlayersWithMatchingIps(main.getIP(e.getPlayer().getUniqueId()));
		       // Every entry must be a UUID string, because UUID.fromString throws on anything
		       // else.
		       for(String uuidString : theuuids) {
	                UUID uuid = UUID.fromString(uuidString);
	                OfflinePlayer thePlayer = Bukkit.getOfflinePlayer(uuid);
	                String playerName = thePlayer.getName();
	                // Names are compared case-insensitively so that the joiner's own entry in the
	                // list is not reported.
	                if(!e.getPlayer().getName().equalsIgnoreCase(playerName)){
                       // Temp-ban values are epoch milliseconds stored as text, so a value 1000
                       // greater than the current time still counts as banned and any past value
                       // does not. The perm flag counts when it reads "true" in any case.
                       if((Long.parseLong(main.getTempBan(uuid)) > System.currentTimeMillis()) || (main.getPermBan(uuid).equalsIgnoreCase("true"))){
                           for(Player staff : Bukkit.getOnlinePlayers()){
                               if(staff.hasPermission("staffcore.banevadenotify")){
                                staff.sendMessage(ChatColor.translateAlternateColorCodes('&', top));
                                staff.sendMessage(ChatColor.translateAlternateColorCodes('&', evade.replace("%player%", e.getPlayer().getName())));
                                staff.sendMessage(ChatColor.translateAlternateColorCodes('&', acc.replace("%player%", playerName)));
                                staff.sendMessage(ChatColor.translateAlternateColorCodes('&', alts.replace("%player%", e.getPlayer().getName())));
                    			staff.sendMessage(ChatColor.translateAlternateColorCodes('&', bottom));
                               }
                            }
                        }
	                }
                }
		   }else{
			   // The two ban tests are ORed, so an account banned both ways sends one alert, while
			   // two banned accounts send two alerts.
			   for(String uuidString : theips) {
		                UUID uuid = UUID.fromString(uuidString);
		                OfflinePlayer thePlayer = Bukkit.getOfflinePlayer(uuid);
		                String playerName = thePlayer.getName();
		                if(!e.getPlayer().getName().equalsIgnoreCase(playerName)){
		                // This is the same test against playerData: <uuid>.Temp-Banned is parsed
		                // as epoch milliseconds and <uuid>.Perm-Banned is read as a boolean.
		                if((Long.parseLong(main.playerData().getString(uuid.toString()+".Temp-Banned")) > System.currentTimeMillis()) || (main.playerData().getBoolean(uuid.toString()+".Perm-Banned"))){
		                    for(Player staff : Bukkit.getOnlinePlayers()){
		                    	if(staff.hasPermission("staffcore.banevadenotify")){
			                    	staff.sendMessage(ChatColor.translateAlternateColorCodes('&', top));
			                    	staff.sendMessage(ChatColor.translateAlternateColorCodes('&', evade.replace("%player%", e.getPlayer().getName())));
			                    	staff.sendMessage(ChatColor.translateAlternateColorCodes('&', acc.replace("%player%", playerName)));
			                    	staff.sendMessage(ChatColor.translateAlternateColorCodes('&', alts.replace("%player%", e.getPlayer().getName())));
			                    	staff.sendMessage(ChatColor.translateAlternateColorCodes('&', bottom));
			    				}
		                    }
		                }
			    	 }
		         }
		   }
	}
}

/*
 * Handles the IP-ban command. A player with staffcore.banip gives exactly one argument, and it is
 * stored as a banned address. When MySQLEnabled is false it goes into the bannedIPs file's "IP"
 * list; otherwise it becomes a row in the banned-IP table. Either way the command then kicks each
 * online player whose host address matches, raises the issuer's Bans count, confirms to the issuer
 * and notifies every online holder of the permission. IPBanListener reads the same list or table
 * on join.
 */
package com.jalbevel.staff.punishments;

import com.jalbevel.staff.Main;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class BanIP implements CommandExecutor{
	private Main main;
	public BanIP(Main main){
		this.main = main;
	}
	/**
	 * Only players can run this, because the sender is cast to Player once notAPlayer returns
	 * false. Message strings are read from config on every call.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if(main.notAPlayer(sender)) {
			return true;
		}
		Player player = (Player) sender;
		List<String> iplist = main.bannedIPs().getStringList("IP");
		String prefix = main.getConfig().getString("Prefix");
		String noperm = main.getConfig().getString("NoPermission");
		String usage = main.getConfig().getString("BanIPUsage");
		String ipbanned = main.getConfig().getString("YouHaveIPBannedAPlayer");
		String ipban = main.getConfig().getString("StaffHasIPBannedAnIP");
		String ipkick = main.getConfig().getString("YouAreIPBanned");
		Boolean enabled = main.getConfig().getBoolean("MySQLEnabled");
		if(player.hasPermission("staffcore.banip")){
			// Any argument count other than one prints the usage and returns false.
			if(args.length != 1){
				player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix+usage));
				iplist.clear();
				return false;
			}
			if(!enabled){
				// The argument is appended as typed, without a format or duplicate check, so
				// banning the same IP twice leaves two entries. The whole list is written back and
				// saved at once.
				iplist.add(args[0]);
				main.bannedIPs().set("IP", iplist);
				try {
					main.bannedIPs().save(main.getBannedIPs());
				} catch (IOException e) {
					e.printStackTrace();
				}
				for(Player all : Bukkit.getServer().getOnlinePlayers()) {
					if(all.getAddress().getAddress().getHostAddress().equalsIgnoreCase(args[0])) {
						Bukkit.getServer().getPlayer(all.getUniqueId()).kickPlayer(ChatColor.translateAlternateColorCodes('&', ipkick));
				    }
				}
				// In file mode the count is raised only for staff who already have a staffStats
				// section. getInt on a missing .Bans key yields 0, so a first recorded ban sets it
				// to 1.
				if(main.staffStats().contains(player.getUniqueId().toString())){
			       	 main.staffStats().set(player.getUniqueId().toString()+".Bans", main.staffStats().getInt(player.getUniqueId().toString()+".Bans") + 1);
			       	 main.staffStats().set(player.getUniqueId().toString()+".IGN", player.getName());
			       	 try {
			       		main.staffStats().save(main.getStaffStats());
			         } catch (IOException e1){
			                    e1.printStackTrace();
			         }
				}
				player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix+ipbanned.replace("%ip%", args[0])));
	    		for(Player staff : Bukkit.getOnlinePlayers()) {
	    			if(staff.hasPermission("staffcore.banip")) {
	    				staff.sendMessage(ChatColor.translateAlternateColorCodes('&', ipban.replace("%staff%", player.getDisplayName()).replace("%ip%", args[0])));
	    			}
	    		}
	    		return true;
			}else{
				try {
					Connection con = main.getConnection();
					// The table name is concatenated in from main.bannedIPsTable, while the
					// address is passed as a bound parameter.
					PreparedStatement add = con.prepareStatement("INSERT INTO "+main.bannedIPsTable+" (ips) VALUES (?)");
					add.setString(1, args[0]);
					add.executeUpdate();
					add.close();
					main.setStaffIGN(player.getUniqueId(), player.getName());
	    			// The Bans count is read through getStaffBans and written back plus one.
	    			main.setStaffBans(player.getUniqueId(), (main.getStaffBans(player.getUniqueId())+1));
	    			for(Player all : Bukkit.getServer().getOnlinePlayers()) {
						if(all.getAddress().getAddress().getHostAddress().equalsIgnoreCase(args[0])) {
							Bukkit.getServer().getPlayer(all.getUniqueId()).kickPlayer(ChatColor.translateAlternateColorCodes('&', ipkick));
					    }
					}
	    			player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix+ipbanned.replace("%ip%", args[0])));
	    			for(Player staff : Bukkit.getOnlinePlayers()) {
	    				if(staff.hasPermission("staffcore.banip")) {
	    					staff.sendMessage(ChatColor.translateAlternateColorCodes('&', ipban.replace("%staff%", player.getDisplayName()).replace("%ip%", args[0])));
	    				}
	    			}
	    			return true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}else{
			player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix+noperm));
		}
		iplist.clear();
		return false;
	}
}

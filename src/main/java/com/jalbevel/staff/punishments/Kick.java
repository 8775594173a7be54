/*
 * Kicks an online player with a reason: a sender with staffcore.kick gives a target name followed
 * by at least one word. The issuer gets a confirmation, and every online holder of the permission
 * is told who kicked whom and why. The target's disconnect screen shows YouHaveBeenKicked,
 * KickedBy and KickMessage on separate lines.
 */
package com.jalbevel.staff.punishments;

import com.jalbevel.staff.Main;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Kick implements CommandExecutor {
	private Main main;
	public Kick(Main main){
		this.main = main;
	}
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if(main.notAPlayer(sender)) {
			return true;
		}
		Player player = (Player) sender;
		String prefix = main.getConfig().getString("Prefix");
		String noperm = main.getConfig().getString("NoPermission");
		String invalid = main.getConfig().getString("InvalidPlayer");
		String usage = main.getConfig().getString("KickUsage");
		String kicked = main.getConfig().getString("KickedPlayer");
		String kick = main.getConfig().getString("StaffHasKickedAPlayer");
		String one = main.getConfig().getString("YouHaveBeenKicked");
		String two = main.getConfig().getString("KickedBy");
		String three = main.getConfig().getString("KickMessage");
		String msg = "";
		  // Words after the name are joined with single spaces and the trailing space is trimmed.
		  // For example, args [Steve, spam, ads] give the reason "spam ads".
		  for(int i = 1; i < args.length; i++) {
	    	   msg += args[i] + " ";
	       }
	       msg = msg.trim();
		if(player.hasPermission("staffcore.kick")){
			// A name on its own is rejected, so every kick carries a reason.
			if(args.length <= 1) {
 			   player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix+usage));
 			   return true;
 		   }
 		   Player target = Bukkit.getServer().getPlayer(args[0]);
 		   // A null from getPlayer means no online player matched, and InvalidPlayer is shown with
 		   // the typed name.
 		   if(target == null) {
 			  player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix+invalid.replace("%player%", args[0])));
 		      return true;
 		   }
 		   player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix+kicked.replace("%player%", target.getName()).replace("%reason%", msg)));
    	   for(Player staff : Bukkit.getOnlinePlayers()) {
    			if(staff.hasPermission("staffcore.kick")) {
    				staff.sendMessage(ChatColor.translateAlternateColorCodes('&', kick.replace("%player%", target.getDisplayName()).replace("%staff%", player.getDisplayName()).replace("%reason%", msg)));
    			}
    	   }
   		   Bukkit.getServer().getPlayer(target.getName()).kickPlayer(ChatColor.translateAlternateColorCodes('&', one+"\n"+two.replace("%staff%", player.getDisplayName())+"\n"+three.replace("%reason%", msg)));
		}else{
			player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix+noperm));
		}
		msg = "";
		return true;
	}		
}

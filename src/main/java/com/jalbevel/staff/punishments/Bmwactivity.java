/*
 * Shows how many warns, mutes and bans a named staff member has issued, to any sender with
 * staffcore.bmwactivity; console works too, since the sender is never cast. The name is looked up
 * among online players first and otherwise resolved through Bukkit.getOfflinePlayer. Counts come
 * from getStaffWarns, getStaffMutes and getStaffBans in MySQL mode, or else from the staffStats
 * keys <uuid>.Warns, .Mutes and .Bans. The output is a header with %player% filled, three lines
 * with a count appended to each label, and a footer.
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

public class Bmwactivity implements CommandExecutor {
	private Main main;
	public Bmwactivity(Main main){
		this.main = main;
	}
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		Boolean enabled = main.getConfig().getBoolean("MySQLEnabled");
		String prefix = main.getConfig().getString("Prefix");
		String noperm = main.getConfig().getString("NoPermission");
		String usage = main.getConfig().getString("BmwactivityUsage");
		String top = main.getConfig().getString("BmwactivityTop");
		String warns = main.getConfig().getString("BmwactivityWarns");
		String mutes = main.getConfig().getString("BmwactivityMutes");
		String bans = main.getConfig().getString("BmwactivityBans");
		String bottom = main.getConfig().getString("BmwactivityBottom");
		String nothing = main.getConfig().getString("NoPunishments");
		if(sender.hasPermission("staffcore.bmwactivity")){
			// A wrong argument count prints the usage and returns true.
			if(args.length != 1){
				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix+usage));
				return true;
			}
			Player target = Bukkit.getServer().getPlayer(args[0]);
			OfflinePlayer t;
			if(target == null){
				// getOfflinePlayer returns an OfflinePlayer object rather than null, even for a
				// name with no stored stats.
				t = Bukkit.getOfflinePlayer(args[0]);
				if(enabled){
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', top.replace("%player%", t.getName())));
					// Each count is appended straight after its label. For example, a
					// BmwactivityWarns of "&7Warns: " and 3 warns gives "&7Warns: 3" before colour
					// codes are translated.
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', warns+main.getStaffWarns(t.getUniqueId())));
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', mutes+main.getStaffMutes(t.getUniqueId())));
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', bans+main.getStaffBans(t.getUniqueId())));
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', bottom));
				}else{
					// For an offline name in file mode, stats print only when the UUID has both a
					// staffStats and a playerData section. With staffStats but no playerData,
					// nothing is sent at all.
					if(main.staffStats().contains(t.getUniqueId().toString())){
						if(main.playerData().contains(t.getUniqueId().toString())){
	            		 sender.sendMessage(ChatColor.translateAlternateColorCodes('&', top.replace("%player%", t.getName())));
	            		 sender.sendMessage(ChatColor.translateAlternateColorCodes('&', warns+main.staffStats().getInt(t.getUniqueId().toString()+".Warns")));
	            		 sender.sendMessage(ChatColor.translateAlternateColorCodes('&', mutes+main.staffStats().getInt(t.getUniqueId().toString()+".Mutes")));
	            		 sender.sendMessage(ChatColor.translateAlternateColorCodes('&', bans+main.staffStats().getInt(t.getUniqueId().toString()+".Bans")));
	            		 sender.sendMessage(ChatColor.translateAlternateColorCodes('&', bottom));
            			}
						return true;
					}else{
						// NoPunishments, with %player% filled, is shown when the name has no
						// staffStats section.
						sender.sendMessage(ChatColor.translateAlternateColorCodes('&', nothing.replace("%player%", t.getName())));
					}
				}
			}else{
				if(enabled){
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', top.replace("%player%", target.getName())));
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', warns+main.getStaffWarns(target.getUniqueId())));
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', mutes+main.getStaffMutes(target.getUniqueId())));
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', bans+main.getStaffBans(target.getUniqueId())));
					sender.sendMessage(ChatColor.translateAlternateColorCodes('&', bottom));
				}else{
					// For an online name in file mode, only staffStats is checked, not playerData.
					if(main.staffStats().contains(target.getUniqueId().toString())){
	            		 sender.sendMessage(ChatColor.translateAlternateColorCodes('&', top.replace("%player%", target.getName())));
	            		 sender.sendMessage(ChatColor.translateAlternateColorCodes('&', warns+main.staffStats().getInt(target.getUniqueId().toString()+".Warns")));
	            		 sender.sendMessage(ChatColor.translateAlternateColorCodes('&', mutes+main.staffStats().getInt(target.getUniqueId().toString()+".Mutes")));
	            		 sender.sendMessage(ChatColor.translateAlternateColorCodes('&', bans+main.staffStats().getInt(target.getUniqueId().toString()+".Bans")));
	            		 sender.sendMessage(ChatColor.translateAlternateColorCodes('&', bottom));
            			}else{
            				sender.sendMessage(ChatColor.translateAlternateColorCodes('&', nothing.replace("%player%", target.getName())));
            			}
				}
			}
		}else{
			sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix+noperm));
		}
		// Every branch except usage and an offline staffStats hit ends here.
		return true;
	}
}

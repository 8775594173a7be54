/*
 * Handles the IP unban command for senders with staffcore.unbanip, taking exactly one IP string.
 * In file mode it removes that string from the "IP" list of the banned-IPs file and saves the
 * file. With MySQLEnabled it deletes the matching rows from the banned-IP table instead. Either
 * way the sender and each online holder of the permission are told, without the Prefix the usage
 * and permission messages carry.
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

public class UnbanIP implements CommandExecutor {
	private Main main;
	public UnbanIP(Main main) {
		this.main = main;
	}
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if (main.notAPlayer(sender)) {
			return true;
		}
		Player player = (Player) sender;
		List<String> ipbannedlist = main.bannedIPs().getStringList("IP");
		Boolean mysqlenabled = main.getConfig().getBoolean("MySQLEnabled");
		String prefix = main.getConfig().getString("Prefix");
		String noperm = main.getConfig().getString("NoPermission");
		String usage = main.getConfig().getString("UnbanIPUsage");
		String unipbanned = main.getConfig().getString("IPIsUnbanned");
		String unipban = main.getConfig().getString("StaffHasUnIPBanned");
		if (player.hasPermission("staffcore.unbanip")) {
			if (args.length != 1) {
				player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix+usage));
			} else {
				if (!mysqlenabled) {
					// List.remove drops only the first equal entry and does nothing if the IP is
					// absent. The success messages below are still sent in both cases.
					ipbannedlist.remove(args[0]);
					main.bannedIPs().set("IP", ipbannedlist);
					try {
						main.bannedIPs().save(main.getBannedIPs());
					} catch (IOException e) {
						e.printStackTrace();
					}
					player.sendMessage(ChatColor.translateAlternateColorCodes('&', unipbanned.replace("%ip%", args[0])));
					for (Player staff : Bukkit.getOnlinePlayers()) {
						if (staff.hasPermission("staffcore.unbanip")) {
							staff.sendMessage(ChatColor.translateAlternateColorCodes('&', unipban.replace("%staff%", player.getDisplayName()).replace("%ip%", args[0])));
						}
					}
				} else {
					try {
						Connection con = main.getConnection();
						// The IP is bound as a parameter, and the table name comes from
						// main.bannedIPsTable. Every row whose ips column equals the argument is
						// deleted; zero affected rows still reports success.
						PreparedStatement statement = con.prepareStatement("DELETE FROM "+main.bannedIPsTable+" WHERE ips=?");
						statement.setString(1, args[0]);
						statement.executeUpdate();
						statement.close();
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', unipbanned.replace("%ip%", args[0])));
						for (Player staff : Bukkit.getOnlinePlayers()) {
							if (staff.hasPermission("staffcore.unbanip")) {
								staff.sendMessage(ChatColor.translateAlternateColorCodes('&', unipban.replace("%staff%", player.getDisplayName()).replace("%ip%", args[0])));
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix+noperm));
		}
		// Always true, so Bukkit never adds the command's usage text here.
		return true;
	}

}

package com.jalbevel.staff.login;

import com.jalbevel.staff.Main;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class SetPassword implements CommandExecutor {

	private Main main;
	
	public SetPassword(Main main) {
		this.main = main;
	}
	
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		Player player = (Player) sender;
		
		Boolean enabled = main.getConfig().getBoolean("MySQLEnabled");
		String prefix = main.getConfig().getString("Prefix");
		String noperm = main.getConfig().getString("NoPermission");
		String usage = main.getConfig().getString("SetPasswordUsage");
		String already = main.getConfig().getString("AlreadyHaveAPassword");
		String set = main.getConfig().getString("PasswordSet");
		
		if (!player.hasPermission("staffcore.bypasslogin")) {
			if (player.hasPermission("staffcore.login")) {
				if (args.length <= 1 && args.length >= 1) {
					if (enabled) {
						try {
							Connection con = main.getConnection();
							PreparedStatement staff = con.prepareStatement("SELECT * FROM `"+main.staffLoginTable+"` WHERE uuid='"+player.getUniqueId().toString()+"'");
							
							if (!staff.executeQuery().next()) {
								// Player does not have a password
								
								PreparedStatement add = con.prepareStatement("INSERT INTO "+main.staffLoginTable+" (uuid, password) VALUES (?, ?)");
								add.setString(1, player.getUniqueId().toString());
								add.setString(2, args[0]);
								add.executeUpdate();
								
								player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix+set.replace("%password%", args[0])));
								return false;
							} else {
								
								if (main.getStaffPassword(player.getUniqueId()).equalsIgnoreCase("null1221null")) {
									
									PreparedStatement add = con.prepareStatement("UPDATE "+main.staffLoginTable+" SET password=? WHERE uuid=?");
									add.setString(1, args[0]);
									add.setString(2, player.getUniqueId().toString());
									add.executeUpdate();
									
									player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix+set.replace("%password%", args[0])));
									return true;
								} else {
									// Player already has a password set
									
									player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix+already));
									return true;
								}
							}
							
						} catch (Exception e) {
							e.printStackTrace();
							return false;
						}
						
					} else {
						if (main.staffLogin().contains(player.getUniqueId().toString()+".Password")) {
							player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix+already));
							return true;
						} else {
							main.staffLogin().createSection(player.getUniqueId().toString()+".Password");
							main.staffLogin().set(player.getUniqueId().toString()+".Password", args[0]);
							player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix+set.replace("%password%", args[0])));
							
							try {
								main.staffLogin().save(main.getStaffLogin());
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				} else {
					player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix+usage));
				}
			} else {
				player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix+noperm));
			}
		} else {
			return true;
		}
		return false;
	}
}

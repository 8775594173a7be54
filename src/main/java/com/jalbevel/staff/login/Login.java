package com.jalbevel.staff.login;

import com.jalbevel.staff.Main;

import java.sql.Connection;
import java.sql.PreparedStatement;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Login implements CommandExecutor {
	
	private Main main;
	
	public Login(Main main) {
		this.main = main;
	}
	
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if (main.notAPlayer(sender)) {
			return true;
		}
		Player player = (Player) sender;
		
		Boolean enabled = main.getConfig().getBoolean("MySQLEnabled");
		String prefix = main.getConfig().getString("Prefix");
		String usage = main.getConfig().getString("LoginUsage");
		String useset = main.getConfig().getString("UseSetPassword");
		String correct = main.getConfig().getString("PasswordCorrect");
		String incorrect = main.getConfig().getString("PasswordIncorrect");
		String notneeded = main.getConfig().getString("AlreadyLoggedIn");
		
		if (!player.hasPermission("staffcore.bypasslogin")) {
			if (player.hasPermission("staffcore.login")) {
				if (enabled) {
					Connection con = main.getConnection();
					try (PreparedStatement staff = con.prepareStatement("SELECT `password` FROM `"+main.staffLoginTable+"` WHERE uuid='"+player.getUniqueId().toString()+"'")) {
						
						if (main.login.contains(player.getName())) {
							// Login is required to play
							if (staff.executeQuery().next()) {
								// Player has a row in the login table
								
								if (!main.getStaffPassword(player.getUniqueId()).equalsIgnoreCase("null1221null")) {
									if (args.length == 1) {
										if (SetPassword.matches(args[0], main.getStaffPassword(player.getUniqueId()))) {
											// Password was correct
											
											main.login.remove(player.getName());
											player.sendMessage(ChatColor.translateAlternateColorCodes('&', correct));
											return false;
										
										} else {
											// Password was incorrect
											player.sendMessage(ChatColor.translateAlternateColorCodes('&', incorrect));
											return false;
										}
									} else {
										// Incorrect usage for the login
										player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix+usage));
										return false;
									}
								} else {
									// Stored password is the placeholder, so none was set yet
									player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix+useset));
									return true;
								}
							} else {
								// Player has not set a password yet
								player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix+useset));
								return true;
							}
						} else {
							// Login is not required for player
							player.sendMessage(ChatColor.translateAlternateColorCodes('&', notneeded));
							return true;
						}
						
					} catch (Exception e) {
						e.printStackTrace();
						return false;
					}
				} else {
					if (main.login.contains(player.getName())) {
						// Login is required to play
						
						if (main.staffLogin().contains(player.getUniqueId().toString()+".Password")) {
							// Player has set a password
							
							if (args.length == 1) {
								if (SetPassword.matches(args[0], main.staffLogin().getString(player.getUniqueId().toString()+".Password"))) {
									// Password was correct
									
									main.login.remove(player.getName());
									player.sendMessage(ChatColor.translateAlternateColorCodes('&', correct));
								} else {
									// Password was incorrect
									player.sendMessage(ChatColor.translateAlternateColorCodes('&', incorrect));
								}
							} else {
								// Incorrect usage for the login
								player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix+usage));
							}
						} else {
							// Player has not set a password yet
							player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix+useset));
							return true;
						}
					} else {
						// Login is not required for player
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', notneeded));
						return true;
					}
				}
			}
			return false;
		} else {
			return true;
		}
	}
}

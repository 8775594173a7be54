/*
 * Handles the command that sets a staff member's login password once, and holds the static hash
 * and matches helpers that the login command uses to check a typed password. Passwords go to a
 * MySQL table when MySQLEnabled is true; otherwise they go under "<uuid>.Password" in the
 * staffLogin() store, which is then saved to disk. A password can be set only when none exists,
 * or, in the table, when the stored value equals "null1221null" ignoring case. hash and matches
 * both call derive, so its algorithm, iteration count and key length must stay the same or earlier
 * hashes stop matching.
 */
package com.jalbevel.staff.login;

import com.jalbevel.staff.Main;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Base64;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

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
	
	/**
	 * The form a password is stored in: "pbkdf2$salt$hash", PBKDF2 with HMAC-SHA256 over a random
	 * salt, both parts in Base64, so the store never holds the password itself.
	 */
	public static String hash(String password) {
		// A fresh 16-byte salt per call makes two hashes of the same password differ; matches
		// reads the salt back from the stored string, so it is not kept anywhere else.
		byte[] salt = new byte[16];
		new SecureRandom().nextBytes(salt);
		return "pbkdf2$" + Base64.getEncoder().encodeToString(salt) + "$" + Base64.getEncoder().encodeToString(derive(password, salt));
	}
	
	/**
	 * Whether the password is the one stored. A stored value not in the hashed form was written
	 * before passwords were hashed and is compared as it stands.
	 */
	public static boolean matches(String password, String stored) {
		// $ is a regex metacharacter, hence the escape. Standard Base64 never contains $, so a
		// hashed value splits into exactly three parts: "pbkdf2$<salt>$<hash>" gives ["pbkdf2",
		// salt, hash].
		String[] parts = stored.split("\\$");
		if (parts.length != 3 || !parts[0].equals("pbkdf2")) {
			return password.equals(stored);
		}
		// Re-derives from the typed password with the stored salt, then compares the full byte
		// arrays with MessageDigest.isEqual.
		return MessageDigest.isEqual(derive(password, Base64.getDecoder().decode(parts[1])), Base64.getDecoder().decode(parts[2]));
	}
	
	private static byte[] derive(String password, byte[] salt) {
		try {
			// 65536 iterations and a 256-bit key give a 32-byte result, which Base64 turns into 44
			// characters.
			return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(new PBEKeySpec(password.toCharArray(), salt, 65536, 256)).getEncoded();
		} catch (GeneralSecurityException e) {
			// Wrapped as unchecked so hash and matches need no throws clause; it is thrown only if
			// the runtime lacks the algorithm.
			throw new IllegalStateException(e);
		}
	}
	
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if (main.notAPlayer(sender)) {
			return true;
		}
		Player player = (Player) sender;
		
		Boolean enabled = main.getConfig().getBoolean("MySQLEnabled");
		String prefix = main.getConfig().getString("Prefix");
		String noperm = main.getConfig().getString("NoPermission");
		String usage = main.getConfig().getString("SetPasswordUsage");
		String already = main.getConfig().getString("AlreadyHaveAPassword");
		String set = main.getConfig().getString("PasswordSet");
		
		// Players with the bypass permission get nothing done and no message.
		if (!player.hasPermission("staffcore.bypasslogin")) {
			if (player.hasPermission("staffcore.login")) {
				if (args.length == 1) {
					if (enabled) {
						Connection con = main.getConnection();
						try (PreparedStatement staff = con.prepareStatement("SELECT * FROM `"+main.staffLoginTable+"` WHERE uuid='"+player.getUniqueId().toString()+"'")) {
							
							// There is no row for this UUID yet, so a new row is inserted with the
							// hashed password.
							if (!staff.executeQuery().next()) {
								// Player does not have a password
								
								PreparedStatement add = con.prepareStatement("INSERT INTO "+main.staffLoginTable+" (uuid, password) VALUES (?, ?)");
								add.setString(1, player.getUniqueId().toString());
								add.setString(2, hash(args[0]));
								add.executeUpdate();
								add.close();
								
								player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix+set.replace("%password%", args[0])));
								return false;
							} else {
								
								// A row whose stored password equals the marker, ignoring case, is
								// treated as unset and overwritten.
								if (main.getStaffPassword(player.getUniqueId()).equalsIgnoreCase("null1221null")) {
									
									PreparedStatement add = con.prepareStatement("UPDATE "+main.staffLoginTable+" SET password=? WHERE uuid=?");
									add.setString(1, hash(args[0]));
									add.setString(2, player.getUniqueId().toString());
									add.executeUpdate();
									add.close();
									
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
						// File store path: an existing Password key blocks a second set.
						if (main.staffLogin().contains(player.getUniqueId().toString()+".Password")) {
							player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix+already));
							return true;
						} else {
							main.staffLogin().createSection(player.getUniqueId().toString()+".Password");
							main.staffLogin().set(player.getUniqueId().toString()+".Password", hash(args[0]));
							player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix+set.replace("%password%", args[0])));
							
							try {
								// Written to disk after the in-memory set; on IOException the
								// password stays only in memory until the next successful save.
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

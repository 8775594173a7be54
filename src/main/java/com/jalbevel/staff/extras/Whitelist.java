/*
 * Either toggles the server whitelist or adds one player to it, depending on the argument count,
 * for holders of staffcore.whitelist. With no argument it flips WhitelistEnabled in the config,
 * tells permitted online players, kicks everyone else when turning it on, then saves and reloads
 * the config. With one name it adds the player's UUID to the MySQL table or to the
 * WhitelistedPlayers list of main.whitelist(), chosen by MySQLEnabled. These are the same stores
 * Unwhitelist removes from and WhitelistListener checks on join.
 */
package com.jalbevel.staff.extras;

import com.jalbevel.staff.Main;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Whitelist implements CommandExecutor {

    private Main main;

    public Whitelist(Main main) {
        this.main = main;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

        Boolean sql = main.getConfig().getBoolean("MySQLEnabled");

        String noperm = main.getConfig().getString("NoPermission");
        String prefix = main.getConfig().getString("Prefix");
        String usage = main.getConfig().getString("WhitelistUsage");
        String enabled = main.getConfig().getString("WhitelistOnMessage");
        String disabled = main.getConfig().getString("WhitelistDisabled");
        String white = main.getConfig().getString("ServerWhitelisted");
        String pw = main.getConfig().getString("PlayerWhitelisted");
        String already = main.getConfig().getString("PlayerAlreadyWhitelisted");

        if (sender.hasPermission("staffcore.whitelist")) {

            if (args.length == 0) {

                // getBoolean yields false for a missing key, so the first toggle with no key
                // present turns the whitelist on.
                if (main.getConfig().getBoolean("WhitelistEnabled")) {

                    main.getConfig().set("WhitelistEnabled", false);

                    for (Player staff : Bukkit.getServer().getOnlinePlayers()) {
                        if (staff.hasPermission("staffcore.whitelist")) {
                            staff.sendMessage(ChatColor.translateAlternateColorCodes('&', (prefix + disabled)));
                        }
                    }

                    // saveConfig writes the flipped flag to disk and reloadConfig reads it back,
                    // so later getConfig calls, including WhitelistListener's, see the new value.
                    main.saveConfig();
                    main.reloadConfig();
                    return true;

                } else {

                    main.getConfig().set("WhitelistEnabled", true);

                    // Each online player is checked: holders of staffcore.whitelist get the
                    // enabled text, and every other player is kicked at once, whether or not their
                    // UUID is in either whitelist store.
                    for (Player staff : Bukkit.getServer().getOnlinePlayers()) {

                        if (staff.hasPermission("staffcore.whitelist")) {
                            staff.sendMessage(ChatColor.translateAlternateColorCodes('&', (prefix + enabled)));
                        } else {
                            Bukkit.getServer().getPlayer(staff.getName()).kickPlayer(ChatColor.translateAlternateColorCodes('&', (white)));
                        }
                    }

                    main.saveConfig();
                    main.reloadConfig();

                    return true;
                }

            } else if (args.length == 1) {

                // Only the file path uses this list, which is extended and then stored back under
                // the same key.
                List<String> whitelisted = main.whitelist().getStringList("WhitelistedPlayers");

                // The name is resolved to an OfflinePlayer, and its UUID string is the value
                // stored in either whitelist.
                OfflinePlayer target = Bukkit.getServer().getOfflinePlayer(args[0]);

                if (sql) {

                    try {

                        Connection con = main.getConnection();

                        PreparedStatement wtl = con.prepareStatement("SELECT * FROM " + main.whitelistTable + " WHERE uuids=?");
                        wtl.setString(1, target.getUniqueId().toString());
                        ResultSet rs = wtl.executeQuery();

                        // The insert runs only when the select finds no row for this UUID, so
                        // running /whitelist twice on one name inserts once and then answers
                        // PlayerAlreadyWhitelisted.
                        if (!rs.next()) {
                            PreparedStatement add = con.prepareStatement("INSERT INTO " + main.whitelistTable + " (uuids) VALUES (?)");
                            add.setString(1, target.getUniqueId().toString());
                            add.executeUpdate();

                            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', (prefix + pw.replace("%player%", target.getName()))));

                            return false;

                        } else {

                            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', (prefix + already.replace("%player%", target.getName()))));

                            return true;
                        }

                    } catch (Exception e) {
                        // A failed connection or statement only prints the trace, and the method
                        // falls through to return false without replying.
                        e.printStackTrace();
                    }

                } else {

                    // When the key exists, the UUID is checked against the list below. When the
                    // key is missing, the section is created first and the UUID becomes the list's
                    // first entry.
                    if (main.whitelist().contains("WhitelistedPlayers")) {

                        if (main.whitelist().getStringList("WhitelistedPlayers").contains(target.getUniqueId().toString())) {
                            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', (prefix + already.replace("%player%", target.getName()))));

                            return true;

                        } else {

                            whitelisted.add(target.getUniqueId().toString());
                            main.whitelist().set("WhitelistedPlayers", whitelisted);

                            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', (prefix + pw.replace("%player%", target.getName()))));

                            // Saving comes after the reply, so a failed write only prints a trace;
                            // main.whitelist() has already been changed in memory by the set
                            // above.
                            try {main.whitelist().save(main.getWhitelist());} catch (IOException e) {e.printStackTrace();}

                            return false;
                        }

                    } else {

                        // The set that follows replaces this empty section with a one-element list
                        // holding the new UUID.
                        main.whitelist().createSection("WhitelistedPlayers");
                        whitelisted.add(target.getUniqueId().toString());
                        main.whitelist().set("WhitelistedPlayers", whitelisted);

                        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', (prefix + pw.replace("%player%", target.getName()))));

                        try {main.whitelist().save(main.getWhitelist());} catch (IOException e) {e.printStackTrace();}

                        return false;
                    }
                }

            } else {
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', (prefix + usage)));
            }
        } else {
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', (prefix + noperm)));
        }

        return false;
    }
}

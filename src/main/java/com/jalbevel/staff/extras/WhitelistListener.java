/*
 * Checks every joining player against the whitelist while WhitelistEnabled is true. It uses the
 * MySQL table when MySQLEnabled is set and the WhitelistedPlayers list of main.whitelist()
 * otherwise. Holders of staffcore.whitelist always pass, and any other player whose UUID string is
 * absent is kicked with the ServerWhitelisted text.
 */
package com.jalbevel.staff.extras;

import com.jalbevel.staff.Main;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class WhitelistListener implements Listener {

    private Main main;

    public WhitelistListener(Main main) {
        this.main = main;
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent e) {

        String white = main.getConfig().getString("ServerWhitelisted");
        Boolean enabled = main.getConfig().getBoolean("MySQLEnabled");

        if (main.getConfig().getBoolean("WhitelistEnabled")) {

            if (enabled) {

                try {
                    // The permission check comes before the database query, so staff joins never
                    // open a connection.
                    if (!e.getPlayer().hasPermission("staffcore.whitelist")) {

                        Connection con = main.getConnection();

                        PreparedStatement whitelist = con.prepareStatement("SELECT * FROM " + main.whitelistTable + " WHERE uuids=?");
                        whitelist.setString(1, e.getPlayer().getUniqueId().toString());
                        ResultSet rs = whitelist.executeQuery();

                        // No row for the UUID means the player is not whitelisted, and the player
                        // is looked up again by name on the server so they can be kicked.
                        if (!rs.next()) {
                            Bukkit.getServer().getPlayer(e.getPlayer().getName()).kickPlayer(ChatColor.translateAlternateColorCodes('&', (white)));
                        }
                    }
                } catch (Exception ex) {
                    // If the database lookup throws, a player without staffcore.whitelist is still
                    // kicked, so a database failure keeps the server closed to non-staff.
                    ex.printStackTrace();
                    if (!e.getPlayer().hasPermission("staffcore.whitelist")) {
                        e.getPlayer().kickPlayer(ChatColor.translateAlternateColorCodes('&', (white)));
                    }
                }

            } else {
                if (!e.getPlayer().hasPermission("staffcore.whitelist")) {
                    // getStringList returns an empty list when the key is missing, so with no list
                    // in the file every joiner without staffcore.whitelist is kicked.
                    if (!main.whitelist().getStringList("WhitelistedPlayers").contains(e.getPlayer().getUniqueId().toString())) {
                        Bukkit.getServer().getPlayer(e.getPlayer().getName()).kickPlayer(ChatColor.translateAlternateColorCodes('&', (white)));
                    }
                }
            }
        }
    }
}

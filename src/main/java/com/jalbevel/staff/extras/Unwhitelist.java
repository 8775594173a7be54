/*
 * Removes a named player from the whitelist, kept either in a MySQL table or in the
 * WhitelistedPlayers list of main.whitelist() as chosen by MySQLEnabled, and kicks that player
 * with the ServerWhitelisted text if online. Players are matched by UUID string, taken from
 * Bukkit's getOfflinePlayer on the given name. Each outcome replies to the sender with a prefixed
 * config text whose %player% is filled with the target's name.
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

public class Unwhitelist implements CommandExecutor {

    private Main main;

    public Unwhitelist(Main main) {
        this.main = main;
    }

    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

        Boolean sql = main.getConfig().getBoolean("MySQLEnabled");

        String noperm = main.getConfig().getString("NoPermission");
        String prefix = main.getConfig().getString("Prefix");
        String usage = main.getConfig().getString("UnwhitelistUsage");
        String pu = main.getConfig().getString("PlayerUnwhitelisted");
        String not = main.getConfig().getString("PlayerNotWhitelisted");
        String white = main.getConfig().getString("ServerWhitelisted");

        if (sender.hasPermission("staffcore.unwhitelist")) {

            if (args.length == 1) {

                // The file path edits this list and stores it back with set, so the removal
                // reaches the file only through that set and the save below.
                List<String> whitelisted = main.whitelist().getStringList("WhitelistedPlayers");

                // getOfflinePlayer by name returns an object even for a name that never joined, so
                // unknown names do not fail here; its UUID is the key for both stores.
                OfflinePlayer target = Bukkit.getServer().getOfflinePlayer(args[0]);

                if (sql) {

                    Connection con = main.getConnection();
                    try {

                        // The table name is concatenated from main.whitelistTable and the UUID is
                        // bound as a parameter. This select decides between the removed reply and
                        // the not-whitelisted reply.
                        PreparedStatement remove = con.prepareStatement("SELECT * FROM " + main.whitelistTable + " WHERE uuids=?");
                        remove.setString(1, target.getUniqueId().toString());
                        ResultSet rs = remove.executeQuery();

                        if (rs.next()) {
                            PreparedStatement gone = con.prepareStatement("DELETE FROM " + main.whitelistTable + " WHERE uuids=?");
                            gone.setString(1, target.getUniqueId().toString());
                            gone.executeUpdate();

                            // The online player is fetched again by name because kickPlayer is
                            // declared on Player, not on OfflinePlayer.
                            if (target.isOnline()) {
                                Bukkit.getServer().getPlayer(target.getName()).kickPlayer(ChatColor.translateAlternateColorCodes('&', (white)));
                            }

                            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', (prefix + pu.replace("%player%", target.getName()))));

                            return true;

                        } else {
                            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', (prefix + not.replace("%player%", target.getName()))));
                            return true;
                        }

                    } catch (Exception e) {
                        // Any SQL failure only prints the stack trace and falls through to the
                        // final return, so the sender gets no reply.
                        e.printStackTrace();
                    }

                } else {

                    // When the file has no WhitelistedPlayers key at all, nothing is sent back;
                    // otherwise the UUID is looked up in the stored list.
                    if (main.whitelist().contains("WhitelistedPlayers")) {

                        if (!main.whitelist().getStringList("WhitelistedPlayers").contains(target.getUniqueId().toString())) {
                            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', (prefix + not.replace("%player%", target.getName()))));
                            return true;

                        } else {

                            // List.remove drops only the first matching entry, so a UUID stored
                            // twice would remain once.
                            whitelisted.remove(target.getUniqueId().toString());
                            main.whitelist().set("WhitelistedPlayers", whitelisted);

                            if (target.isOnline()) {
                                Bukkit.getServer().getPlayer(target.getName()).kickPlayer(ChatColor.translateAlternateColorCodes('&', (white)));
                            }

                            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', (prefix + pu.replace("%player%", target.getName()))));

                            // The write to disk happens after the reply. An IOException is only
                            // printed, and main.whitelist() keeps the change from the set above.
                            try {main.whitelist().save(main.getWhitelist());} catch (IOException e) {e.printStackTrace();}

                        }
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

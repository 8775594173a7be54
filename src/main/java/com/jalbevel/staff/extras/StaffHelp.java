/*
 * Lets a player send a help request to every online holder of staffcore.help, with a per-player
 * cooldown stored in main.helpwait as an absolute expiry time in milliseconds. A request checks
 * the argument count, then the cooldown, then sends four config lines to staff, confirms to the
 * player and finally stores the new expiry. Non-player senders get the MustBeAPlayer text.
 */
package com.jalbevel.staff.extras;

import com.jalbevel.staff.Main;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class StaffHelp implements CommandExecutor {

    private Main main;

    public StaffHelp(Main main) {
        this.main = main;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

        // This is the cooldown length in seconds. getInt yields 0 when the key is absent, and then
        // the stored expiry is already past on the next request.
        Integer waittime = main.getConfig().getInt("HelpWaitTimeInSeconds");

        String prefix = main.getConfig().getString("Prefix");
        String must = main.getConfig().getString("MustBeAPlayer");
        String usage = main.getConfig().getString("HelpUsage");
        String recieved = main.getConfig().getString("HelpMessageRecieved");
        String top = main.getConfig().getString("HelpTop");
        String requesting = main.getConfig().getString("HelpRequest");
        String who = main.getConfig().getString("HelpWho");
        String bottom = main.getConfig().getString("HelpBottom");
        String wait = main.getConfig().getString("HelpWaitTime");


        if (sender instanceof Player) {

            Player player = (Player) sender;

            // The command takes no arguments, so any argument gets the usage text and sends no
            // request.
            if (args.length != 0) {
                player.sendMessage(ChatColor.translateAlternateColorCodes('&', (prefix + usage)));
                return true;
            }

            // An entry whose expiry has passed stays in the map and is ignored; it is overwritten
            // once the new request goes through.
            if (main.helpwait.containsKey(player)) {
                if (main.helpwait.get(player) > System.currentTimeMillis()) {

                    long timeremaining = main.helpwait.get(player) - System.currentTimeMillis();
                    // Integer division truncates, so 4900 ms left shows as 4, and the final second
                    // shows as 0.
                    long intremaining = timeremaining / 1000;

                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', (prefix + wait.replace("%time%", String.valueOf(intremaining)))));
                    return true;
                }
            }

            for (Player staff : Bukkit.getServer().getOnlinePlayers()) {
                if (staff.hasPermission("staffcore.help")) {
                    staff.sendMessage(ChatColor.translateAlternateColorCodes('&', top));
                    staff.sendMessage(ChatColor.translateAlternateColorCodes('&', requesting));
                    staff.sendMessage(ChatColor.translateAlternateColorCodes('&', who.replace("%player%", player.getDisplayName())));
                    staff.sendMessage(ChatColor.translateAlternateColorCodes('&', bottom));
                }
            }

            player.sendMessage(ChatColor.translateAlternateColorCodes('&', (prefix + recieved)));
            // With HelpWaitTimeInSeconds 30, the expiry becomes now plus 30000 ms. The
            // multiplication runs in int before widening to long, so values above about 2147483
            // seconds overflow.
            main.helpwait.put(player, System.currentTimeMillis() + (waittime * 1000));

        } else {
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', (prefix + must)));
        }


        return false;
    }
}

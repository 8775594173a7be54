/*
 * Broadcasts the command's arguments to the whole server as one chat line, led by the configured
 * AnnouncePrefix, but only for senders holding staffcore.announce. The config texts are read again
 * on every call, and & color codes in both the prefix and the message are translated before
 * sending.
 */
package com.jalbevel.staff.extras;

import com.jalbevel.staff.Main;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class Announce implements CommandExecutor {

    private Main main;

    public Announce(Main main) {
        this.main = main;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

        String noperm = main.getConfig().getString("NoPermission");
        String prefix = main.getConfig().getString("Prefix");
        String usage = main.getConfig().getString("AnnounceUsage");
        String customprefix = main.getConfig().getString("AnnouncePrefix");

        // Joins the arguments with a space after each word, including the last, so the arguments
        // hello and world become "hello world " with a trailing blank.
        String msg = "";
        for (int i = 0; i < args.length; ++i) {
            msg += args[i] + " ";
        }

        if (sender.hasPermission("staffcore.announce")) {
            if (args.length == 0) {
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', (prefix + usage)));
            } else {
                Bukkit.getServer().broadcastMessage(ChatColor.translateAlternateColorCodes('&', customprefix + msg));
            }
        } else {
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', (prefix + noperm)));
        }

        return false;
    }
}

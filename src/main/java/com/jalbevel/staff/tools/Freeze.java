/*
 * Toggles whether an online player counts as frozen by adding their name to main's shared frozen
 * collection or removing it. The command only changes membership in that collection. The checks
 * return early in order: permission, no arguments, unknown player, then the toggle itself. Each
 * toggle messages the target, naming who did it, and the sender, naming the target.
 */
package com.jalbevel.staff.tools;

import com.jalbevel.staff.Main;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Freeze implements CommandExecutor {

    private Main main;

    public Freeze(Main main) {
        this.main = main;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String Label, String[] args) {
        String noperm = main.getConfig().getString("NoPermission");
        String prefix = main.getConfig().getString("Prefix");
        String addtarget = main.getConfig().getString("FreezeTarget");
        String usage = main.getConfig().getString("FreezeUsage");
        String frozen = main.getConfig().getString("YouAreFrozen");
        String frozeplayer = main.getConfig().getString("FrozePlayer");
        String unfrozen = main.getConfig().getString("YouAreUnfrozen");
        String unfrozeplayer = main.getConfig().getString("UnfrozePlayer");
        String offline = main.getConfig().getString("InvalidPlayer");

        if (!sender.hasPermission("staffcore.freeze")) {
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + noperm));
            return true;
        }

        // With no arguments, the sender is asked to name a target.
        if (args.length == 0) {
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + addtarget));
            return true;
        }
        if (args.length == 1) {
            Player target = Bukkit.getServer().getPlayer(args[0]);
            if (target == null) {
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + offline.replace("%player%", args[0])));
                return true;
            }

            // Entries are player names, not UUIDs; if "Steve" is already in the collection, a
            // second call with Steve removes him and unfreezes.
            if (main.frozen.contains(target.getName())) {
                main.frozen.remove(target.getName());
                // In the target's message %player% is the sender's name, and in the sender's
                // message it is the target's name.
                target.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + unfrozen.replace("%player%", sender.getName())));
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + unfrozeplayer.replace("%player%", target.getName())));
                return true;
            }
            // Reached only when the branch above did not return, so here the name is added.
            if (!main.frozen.contains(target.getName())) {
                main.frozen.add(target.getName());
                target.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + frozen.replace("%player%", sender.getName())));
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + frozeplayer.replace("%player%", target.getName())));
                return true;
            }
        } else if(args.length > 1){
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + usage));
            return true;
        }
        return false;
    }
}

/*
 * Opens an online player's inventory so a staff player can view it. Only player senders pass the
 * first check. Then come the permission check and the argument count: no argument asks for a
 * target, exactly one opens the named player's inventory and confirms, and more than one shows the
 * usage.
 */
package com.jalbevel.staff.tools;

import com.jalbevel.staff.Main;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Invsee implements CommandExecutor {

    private Main main;

    public Invsee(Main main) {
        this.main = main;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String Label, String[] args) {
        if (main.notAPlayer(sender)) {
            return true;
        }
        Player player = (Player) sender;
        String addtarget = main.getConfig().getString("InvseeTarget");
        String noperm = main.getConfig().getString("NoPermission");
        String prefix = main.getConfig().getString("Prefix");
        String offlineplayer = main.getConfig().getString("InvalidPlayer");
        String openedinv = main.getConfig().getString("OpenedInventory");
        String usage = main.getConfig().getString("InvseeUsage");

        if(player.hasPermission("staffcore.invsee")){
            if (args.length == 0) {
                player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + addtarget));
                return true;
            }
            // The lookup runs before the count is checked; with extra arguments its result is
            // unused and only the usage is sent.
            Player t = Bukkit.getPlayer(args[0]);
            if (args.length == 1) {
                if (t != null) {
                    // The inventory opened is the one returned by the target's getInventory.
                    player.openInventory(t.getInventory());
                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + openedinv.replace("%player%", t.getName())));
                    return true;
                }
                // An unknown name falls through: no later branch matches a single argument, so the
                // method ends by returning false.
                player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + offlineplayer.replace("%player%", args[0])));
            }

            if (args.length > 1) {
                player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + usage));
                return true;
            }
        } else { player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + noperm)); return true;}

    return false;
    }
}

/*
 * Lets a staff player follow another player by riding them: after the permission, sender and name
 * checks, the sender is set as the target's passenger. Messages come from config with '&' colour
 * codes translated. The sender must be a player and cannot name themselves. Only the first
 * argument is read, so extra arguments are ignored.
 */
package com.jalbevel.staff.tools;

import com.jalbevel.staff.Main;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Follow implements CommandExecutor {

    private Main main;

    public Follow(Main main) {
        this.main = main;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        String prefix = main.getConfig().getString("Prefix");
        String noperm = main.getConfig().getString("NoPermission");
        String invalid = main.getConfig().getString("InvalidPlayer");
        String usage = main.getConfig().getString("FollowUsage");
        String you = main.getConfig().getString("CannotFollowYourself");
        String mustbeplayer = main.getConfig().getString("MustBeAPlayer");
        String following = main.getConfig().getString("FollowingAPlayer");

        // Permission is checked first, so a sender without it gets the no-permission line whether
        // or not it is a player.
        if(sender.hasPermission("staffcore.follow")){
            if(sender instanceof  Player){
                if(args.length == 0){
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + usage));
                } else {
                    Player target = Bukkit.getServer().getPlayer(args[0]);
                    if(target == null){
                        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + invalid.replace("%player%", args[0])));

                    } else if(sender == target){
                        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + you));
                    } else {
                        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + following.replace("%player%", target.getDisplayName())));
                        // Making the sender the target's passenger puts them on top of the target,
                        // so they move wherever the target goes.
                        target.setPassenger((Player) sender);
                    }

                }

            } else {
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + mustbeplayer));
            }

        } else {
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + noperm));
        }
        // Returns false on every path, which in Bukkit leads the server to also show the command's
        // registered usage.
        return false;
    }
}

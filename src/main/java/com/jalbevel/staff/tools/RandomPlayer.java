/*
 * Teleports the sender to a random other online player. Each call refills main's shared rpplayers
 * list with everyone online and shuffles it. The first entry is used unless it is the sender; in
 * that case the second entry is used, and a sender who is alone online is told so. Any argument
 * shows the usage.
 */
package com.jalbevel.staff.tools;

import com.jalbevel.staff.Main;

import java.util.Collections;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class RandomPlayer implements CommandExecutor {

    private Main main;

    public RandomPlayer(Main main) {
        this.main = main;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String Label, String[] args) {
        if(main.notAPlayer(sender)) {
            return true;
        }
        Player player = (Player) sender;
        String noperm = main.getConfig().getString("NoPermission");
        String prefix = main.getConfig().getString("Prefix");
        String usage = main.getConfig().getString("RandomPlayerUsage");
        String teleported = main.getConfig().getString("TeleportedTo");
        String alone = main.getConfig().getString("NoOtherPlayers");

        if(player.hasPermission("staffcore.randomplayer")){
            if(args.length == 0){
                // Refills the list with the players online now.
                main.rpplayers.clear();
                main.rpplayers.addAll(Bukkit.getOnlinePlayers());
                // The sender is online, so the list has at least one entry and get(0) is valid.
                Collections.shuffle(main.rpplayers);
                if (main.rpplayers.get(0) != player){
                    player.teleport(main.rpplayers.get(0));
                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + teleported.replace("%player%", main.rpplayers.get(0).getName())));
                } else if (main.rpplayers.size() > 1){
                    player.teleport(main.rpplayers.get(1));
                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + teleported.replace("%player%", main.rpplayers.get(1).getName())));
                } else {
                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + alone));
                }
            } else{ player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + usage)); }
        } else { player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + noperm)); }

        // Returns true on every path, so Bukkit adds no usage text of its own.
        return true;
    }
}

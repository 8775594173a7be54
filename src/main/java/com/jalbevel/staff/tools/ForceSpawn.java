/*
 * Teleports a named online player to the spawn location of the world named by ForceSpawnWorld in
 * config. Exactly one argument is required; any other count shows the usage. After the teleport,
 * the target is told which staff member sent them, the sender gets a confirmation, and every
 * online player holding staffcore.forcespawn gets a broadcast naming both. A player sender passed
 * that same permission check, so they receive the broadcast as well.
 */
package com.jalbevel.staff.tools;

import com.jalbevel.staff.Main;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ForceSpawn implements CommandExecutor {

   private Main main;

   public ForceSpawn(Main main){
        this.main = main;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

        String prefix = main.getConfig().getString("Prefix");
        String noperm = main.getConfig().getString("NoPermission");
        String usage = main.getConfig().getString("ForceSpawnUsage");
        String invalid = main.getConfig().getString("InvalidPlayer");
        String senttospawn = main.getConfig().getString("YouHaveBeenSentToSpawn");
        String sent = main.getConfig().getString("SentToSpawn");
        String staffsent = main.getConfig().getString("StaffHasSentAPlayerToSpawn");

        if(sender.hasPermission("staffcore.forcespawn")){
            if(args.length == 1){
                Player target = Bukkit.getServer().getPlayer(args[0]);
                if(target != null){
                    // The world name is read only after a target is found, and that world has to
                    // be loaded: Bukkit.getWorld gives null for a name it does not know.
                    String worldname = main.getConfig().getString("ForceSpawnWorld");
                    World spawn = Bukkit.getWorld(worldname);
                    Location thespawn = spawn.getSpawnLocation();
                    target.teleport(thespawn);
                    target.teleport(thespawn);
                    // %staff% is filled with the sender's name and %player% with the target's
                    // name.
                    target.sendMessage(ChatColor.translateAlternateColorCodes('&', senttospawn.replace("%staff%", sender.getName())));
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', sent.replace("%player%", target.getName())));
                    // The broadcast goes to each online player who holds the permission, so a
                    // console sender does not receive it.
                    for (Player staff : Bukkit.getServer().getOnlinePlayers()){
                        if(staff.hasPermission("staffcore.forcespawn")){
                            staff.sendMessage(ChatColor.translateAlternateColorCodes('&', staffsent.replace("%staff%", sender.getName()).replace("%player%", target.getName())));
                        }
                    }
                } else {
                    sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + invalid.replace("%player%", args[0])));
                }
            } else {
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + usage));
            }

        } else {
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + noperm));
        }


        return false;
    }
}

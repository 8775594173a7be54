/*
 * Runs a ten-second clicks-per-second test on an online player. The command puts the target into
 * main's shared cps map with a count of 0, and CPSListener adds one for each qualifying click
 * while that entry exists. A delayed task 200 ticks later divides the count by 10, sends the
 * result to the command sender and removes the entry. While a player is in the map, any new test
 * on them is refused.
 */
package com.jalbevel.staff.tools;

import com.jalbevel.staff.Main;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CPS implements CommandExecutor {

    private Main main;

    public CPS(Main main){
        this.main = main;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String Label, String[] args) {
        String noperm = main.getConfig().getString("NoPermission");
        final String prefix = main.getConfig().getString("Prefix");
        String invalid = main.getConfig().getString("InvalidPlayer");
        String usage = main.getConfig().getString("CPSUsage");
        String test = main.getConfig().getString("TestingPlayer");
        String in = main.getConfig().getString("AlreadyTesting");
        final String targetcps = main.getConfig().getString("TargetCPS");

        if(sender.hasPermission("staffcore.cps")){
            if(args.length == 0){
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + usage));
            } else if (args.length == 1){
                final Player target = Bukkit.getServer().getPlayer(args[0]);
                if(args.length == 1){
                    if (target != null){
                        // The map entry also marks a test as running, so a second request for the
                        // same player gets the AlreadyTesting message.
                        if(!main.cps.containsKey(target)){
                            main.cps.put(target, 0);
                            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', test.replace("%player%", target.getName())));
                            // 200 ticks is ten seconds at the usual 20 ticks per second, which
                            // matches the divide by 10 below; the task is synchronous, so it runs
                            // on the main server thread.
                            Bukkit.getScheduler().scheduleSyncDelayedTask(main, new Runnable(){
                                public void run(){
                                    // The result is sent only if the target is still among the
                                    // online players when the task runs; otherwise nothing is
                                    // reported and the entry stays in the map.
                                    for (Player p : Bukkit.getOnlinePlayers()){
                                        if(p == target && main.cps.containsKey(p)){
                                            double count = main.cps.get(p);
                                            // For example, a count of 57 clicks gives 57 / 10 =
                                            // 5.7.
                                            double clicks = count / 10;
                                            // Keeps the decimal text up to one digit after the
                                            // point and parses it back, so 12.34 would become
                                            // 12.3.
                                            clicks = Double.parseDouble(Double.toString(clicks).substring(0, Double.toString(clicks).indexOf('.') + 2));
                                            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + targetcps.replace("%player%", target.getName()) + clicks));
                                            main.cps.remove(p);
                                        }
                                    }
                                }
                            }, 200);
                        } else {
                            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + in.replace("%player%", target.getName())));
                        }
                    } else {
                        sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + invalid.replace("%player%", args[0])));
                    }

                }
            } else if (args.length > 1){
                // More than one argument shows the usage line.
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + usage));
            }
        } else {
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + noperm));
        }
        return false;
    }
}

/*
 * Handles a player's report against another online player. A per-player cooldown kept on the
 * shared Main instance blocks repeat reports, and the arguments must name a target and give at
 * least one reason word. The report goes out as five configured lines to every online holder of
 * staffcore.report. The reporter is confirmed, and the cooldown started, only when at least one
 * such player received it.
 */
package com.jalbevel.staff.punishments;

import com.jalbevel.staff.Main;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Report implements CommandExecutor {

    /**
     * Shared plugin instance that supplies the configuration, the sender check and the cooldown
     * map keyed by Player.
     */
    private Main main;
    public Report(Main main) {
        this.main = main;
    }

    /**
     * Holds the reason being assembled for the current call. It is cleared before building and
     * again after the broadcast, so text from one report never carries into the next.
     */
    String msg = "";

    public boolean onCommand(CommandSender sender, Command cmd, String Label, String[] args) {

        if(main.notAPlayer(sender)) {
            return true;
        }
        Player player = (Player) sender;
        String prefix = main.getConfig().getString("Prefix");
        String usage = main.getConfig().getString("ReportUsage");
        String taken = main.getConfig().getString("ReceivedReport");
        String invalid = main.getConfig().getString("InvalidPlayer");
        String you = main.getConfig().getString("CannotReportYourself");
        String time = main.getConfig().getString("TimeRemaining");
        String top = main.getConfig().getString("ReportTop");
        String reporter = main.getConfig().getString("ReportReporter");
        String offenders = main.getConfig().getString("ReportOffender");
        String reason = main.getConfig().getString("ReportReason");
        String bottom = main.getConfig().getString("ReportBottom");
        int waittime = main.getConfig().getInt("ReportWaitTimeInSeconds");

        // The stored value is an expiry time in epoch milliseconds. An expired entry stays in the
        // map but fails the comparison. The seconds shown use integer division, so 2500 ms left is
        // reported as 2.
        if(main.cooldown.containsKey(player) && main.cooldown.get(player) > System.currentTimeMillis()){
            long timeremaining = main.cooldown.get(player) - System.currentTimeMillis();
            long intremaining = timeremaining/1000;
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', time.replace("%seconds%", String.valueOf(intremaining))));
            return true;
        }

        // Every case returns. No arguments shows ReportUsage. One argument still ends with
        // ReportUsage after the target checks, because a reason is required.
        switch(args.length){
            case 0:
                player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + usage));
                return true;
            case 1:
                Player offender = Bukkit.getServer().getPlayer(args[0]);
                if(offender == null){
                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + invalid.replace("%player%", args[0])));
                    return true;
                }
                if(offender == player){
                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + you));
                    return true;
                }
                else
                {
                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + usage));
                    return true;
                }
        }

        if(args.length >= 2){
            Player offender = Bukkit.getServer().getPlayer(args[0]);
            if(offender == null){
                player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + invalid.replace("%player%", args[0])));
                return true;
            }
            if(offender == player){
                player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + you));
                return true;
            }
        }

        msg = "";
        // Joins arguments from index 1 with a trailing space each, so "hacking", "fly" becomes
        // "hacking fly ".
        for(int i = 1; i < args.length; i++){
            msg = msg + args[i] + " ";
        }

        Player offender = Bukkit.getServer().getPlayer(args[0]);
        boolean sent = false;
        // Every permitted online player gets the five lines, including the reporter if they hold
        // staffcore.report.
        for(Player staff : Bukkit.getServer().getOnlinePlayers()){
            if(staff.hasPermission("staffcore.report")){
                staff.sendMessage(ChatColor.translateAlternateColorCodes('&', top));
                staff.sendMessage(ChatColor.translateAlternateColorCodes('&', reporter.replace("%player%", player.getName())));
                staff.sendMessage(ChatColor.translateAlternateColorCodes('&', offenders.replace("%player%", offender.getName())));
                staff.sendMessage(ChatColor.translateAlternateColorCodes('&', reason.replace("%reason%", msg)));
                staff.sendMessage(ChatColor.translateAlternateColorCodes('&', bottom));
                sent = true;
            }
        }

        msg = "";
        // With no recipient, nothing is confirmed and no cooldown is set. Returning false makes
        // Bukkit show the command's usage text.
        if(!sent){
            return false;
        }

        player.sendMessage(ChatColor.translateAlternateColorCodes('&', taken.replace("%player%", player.getName())));
        // Starts the cooldown, e.g. a ReportWaitTimeInSeconds of 60 stores now plus 60000 ms.
        main.cooldown.put(player, System.currentTimeMillis() + (waittime * 1000));
        return true;
    }
}

/*
 * Temporarily bans a player for an in-game staff member; the arguments are a target name, a
 * duration such as "3d" and one or more reason words. After the permission and argument checks it
 * takes one of four branches, depending on whether the target is online and whether MySQLEnabled
 * is set. Each branch turns the duration into an absolute expiry in epoch milliseconds and records
 * the target's ban count, expiry, issuer, reason and name, plus the issuer's ban count. MySQL
 * branches write through Main's setters, the others edit and save Main's player-data and
 * staff-stats configurations, and online targets are also kicked.
 */
package com.jalbevel.staff.punishments;

import com.jalbevel.staff.Main;

import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class TempBan implements CommandExecutor {

    /**
     * Shared plugin instance that supplies the configuration, the storage setters and getters, and
     * the player-data and staff-stats configurations.
     */
    private Main main;

    public TempBan(Main main){
        this.main = main;
    }

    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args){
        if(main.notAPlayer(sender)) {
            return true;
        }
        Player player = (Player) sender;
        // Expiry in epoch milliseconds. It stays 0 until a unit matches, and every branch returns
        // before storing if no unit matched.
        long time = 0L;
        // Chooses the storage: true writes through Main's setters, false writes the file-backed
        // player-data and staff-stats configurations.
        Boolean enabled = main.getConfig().getBoolean("MySQLEnabled");
        String prefix = main.getConfig().getString("Prefix");
        String noperm = main.getConfig().getString("NoPermission");
        String usage = main.getConfig().getString("TempBanUsage");
        String you = main.getConfig().getString("CannotTempBanYourself");
        String tempbanned = main.getConfig().getString("TempBannedPlayer");
        String staffmsg = main.getConfig().getString("StaffHasTempBannedAPlayer");
        String bann = main.getConfig().getString("TempBanKickMessage");
        String forr = main.getConfig().getString("TempBannedFor");
        String by = main.getConfig().getString("TempBannedBy");
        String timeremaining = main.getConfig().getString("TempBanTime");
        String appeal = main.getConfig().getString("TempBanAppeal");
        String times = main.getConfig().getString("CorrectTimes");

        // The reason is every argument from index 2 on, joined by single spaces and trimmed, so
        // "hacker", "using", "fly" becomes "hacker using fly".
        String msg = "";
        for (int i = 2; i < args.length; i++) {
            msg = msg + args[i] + " ";
        }
        msg = msg.trim();

        // Without staffcore.tempban the sender gets NoPermission and falls through to return
        // false, the only path that returns false.
        if(player.hasPermission("staffcore.tempban")){
            // Target, duration and at least one reason word are needed, so two or fewer arguments
            // show TempBanUsage.
            if(args.length <= 2){
                player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + usage));
                return true;
            }else{
                // getPlayer finds only online players, so null sends the command to the offline
                // branches.
                Player target = Bukkit.getServer().getPlayer(args[0]);
                if(target == null){
                    // Resolves the name to an OfflinePlayer so the ban can be keyed by its UUID.
                    // No self-ban check is needed because the sender is online and cannot be this
                    // target.
                    OfflinePlayer p = Bukkit.getServer().getOfflinePlayer(args[0]);
                    if(enabled){
                        try{
                            String timelengt = args[1];
                            // split e.g. "10min" into the amount and the unit; a bare "10" gets an empty unit
                            String[] par = timelengt.split("(?<=\\d)(?=\\D)|$", 2);
                            try{
                                // Only checks that the amount parses as an int; it is parsed again
                                // as a long below. "10min" gives ["10","min"], and "10" gives
                                // ["10",""], which then fails the unit test. "1h30min" gives
                                // ["1","h30min"], which also fails the unit test, while "min"
                                // gives ["min",""], which fails here.
                                Integer.parseInt(par[0]);
                            }catch(NumberFormatException e){
                                player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + times));
                                return true;
                            }
                            // Units are case-insensitive. A month counts as 28 days (2419200000
                            // ms) and a year as 336 days (29030400000 ms). For example, "2d" gives
                            // now plus 2 × 86400000 = 172800000 ms.
                            if(par[1].equalsIgnoreCase("min")){
                                time = System.currentTimeMillis() + (60000L * Long.valueOf(par[0]));
                            }else if(par[1].equalsIgnoreCase("h")){
                                time = System.currentTimeMillis() + (3600000L * Long.valueOf(par[0]));
                            }else if(par[1].equalsIgnoreCase("d")){
                                time = System.currentTimeMillis() + (86400000L * Long.valueOf(par[0]));
                            }else if(par[1].equalsIgnoreCase("w")){
                                time = System.currentTimeMillis() + (604800000L * Long.valueOf(par[0]));
                            }else if(par[1].equalsIgnoreCase("mon")){
                                time = System.currentTimeMillis() + (2419200000L * Long.valueOf(par[0]));
                            }else if(par[1].equalsIgnoreCase("y")) {
                                time = System.currentTimeMillis() + (29030400000L * Long.valueOf(par[0]));
                            }else{
                                // Any other unit, including the empty one from a bare number,
                                // shows CorrectTimes and stores nothing.
                                player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + times));
                                return true;
                            }

                            try {
                                // The ban count is read back and stored plus one, and the expiry
                                // is stored as its decimal string. The issuer's name and ban count
                                // are refreshed in the same way.
                                main.setIGN(p.getUniqueId(), p.getName());
                                main.setBans(p.getUniqueId(), main.getBans(p.getUniqueId())+1);
                                main.setTempBan(p.getUniqueId(), String.valueOf(time));
                                main.setTempBannedBy(p.getUniqueId(), player.getName());
                                main.setTempBanReason(p.getUniqueId(), msg);
                                main.setStaffIGN(player.getUniqueId(), player.getName());
                                main.setStaffBans(player.getUniqueId(), main.getStaffBans(player.getUniqueId())+1);

                                // The issuer holds staffcore.tempban, so this broadcast is also
                                // their confirmation. %time% shows the duration as typed, not the
                                // expiry.
                                for(Player staff : Bukkit.getOnlinePlayers()){
                                    if(staff.hasPermission("staffcore.tempban")){
                                        staff.sendMessage(ChatColor.translateAlternateColorCodes('&', staffmsg.replace("%player%", p.getName()).replace("%staff%", player.getDisplayName()).replace("%time%", args[1])));
                                    }
                                }
                                return true;
                            } catch (Exception e) {
                                // A storage failure is printed and the method still returns true
                                // below, so no usage text appears.
                                e.printStackTrace();
                            }
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                        return true;
                    }
                    String timelengt = args[1];
                    // split e.g. "10min" into the amount and the unit; a bare "10" gets an empty unit
                    String[] par = timelengt.split("(?<=\\d)(?=\\D)|$", 2);
                    try{
                        Integer.parseInt(par[0]);
                    }catch(NumberFormatException e){
                        player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + times));
                        return true;
                    }
                    if(par[1].equalsIgnoreCase("min")){
                        time = System.currentTimeMillis() + (60000L * Long.valueOf(par[0]));
                    }else if(par[1].equalsIgnoreCase("h")){
                        time = System.currentTimeMillis() + (3600000L * Long.valueOf(par[0]));
                    }else if(par[1].equalsIgnoreCase("d")){
                        time = System.currentTimeMillis() + (86400000L * Long.valueOf(par[0]));
                    }else if(par[1].equalsIgnoreCase("w")){
                        time = System.currentTimeMillis() + (604800000L * Long.valueOf(par[0]));
                    }else if(par[1].equalsIgnoreCase("mon")){
                        time = System.currentTimeMillis() + (2419200000L * Long.valueOf(par[0]));
                    }else if(par[1].equalsIgnoreCase("y")) {
                        time = System.currentTimeMillis() + (29030400000L * Long.valueOf(par[0]));
                    }else{
                        player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + times));
                        return true;
                    }
                    // This branch changes only targets that already have a section keyed by their
                    // UUID. For any other name nothing is stored, no message is sent and the
                    // method still returns true.
                    if(main.playerData().contains(p.getUniqueId().toString())){
                        // getInt yields 0 for a missing key, so the count becomes 1. Here the
                        // expiry is stored as a long rather than the string used with MySQL.
                        main.playerData().set(p.getUniqueId().toString() + ".Bans", main.playerData().getInt(p.getUniqueId().toString() + ".Bans")+1);
                        main.playerData().set(p.getUniqueId().toString() + ".Temp-Banned", time);
                        main.playerData().set(p.getUniqueId().toString() + ".Temp-Banned-By", player.getName());
                        main.playerData().set(p.getUniqueId().toString() + ".Temp-Ban-Reason", msg);
                        main.playerData().set(p.getUniqueId().toString() + ".IGN", p.getName());
                        try {
                            // A failed save is printed and the messages and staff-stats update
                            // still run, so the in-memory data can differ from the file.
                            main.playerData().save(main.getPlayerData());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // The issuer gets TempBannedPlayer here and, holding the permission, the
                        // staff broadcast below as well.
                        player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + tempbanned.replace("%player%", p.getName()).replace("%time%", args[1])));
                        for(Player staff : Bukkit.getOnlinePlayers()){
                            if(staff.hasPermission("staffcore.tempban")){
                                staff.sendMessage(ChatColor.translateAlternateColorCodes('&', staffmsg.replace("%player%", p.getName()).replace("%staff%", player.getDisplayName()).replace("%time%", args[1])));
                            }
                        }
                        // If the issuer already has an entry, its Bans count is raised and its IGN
                        // refreshed. Otherwise a new entry starts with Warns and Mutes at 0 and
                        // Bans at 1 for this ban.
                        if(main.staffStats().contains(player.getUniqueId().toString())){
                            main.staffStats().set(player.getUniqueId().toString() + ".Bans", main.staffStats().getInt(player.getUniqueId().toString() + ".Bans")+1);
                            main.staffStats().set(player.getUniqueId().toString() + ".IGN", player.getName());
                            try {
                                main.staffStats().save(main.getStaffStats());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }else{
                            // Each section created here is replaced by the value set a few lines
                            // below, leaving plain values at these keys.
                            main.staffStats().createSection(player.getUniqueId().toString() + ".IGN");
                            main.staffStats().createSection(player.getUniqueId().toString() + ".Warns");
                            main.staffStats().createSection(player.getUniqueId().toString() + ".Mutes");
                            main.staffStats().createSection(player.getUniqueId().toString() + ".Bans");
                            main.staffStats().set(player.getUniqueId().toString() + ".IGN", player.getName());
                            main.staffStats().set(player.getUniqueId().toString() + ".Warns", 0);
                            main.staffStats().set(player.getUniqueId().toString() + ".Mutes", 0);
                            main.staffStats().set(player.getUniqueId().toString() + ".Bans", 1);
                            try {
                                main.staffStats().save(main.getStaffStats());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    return true;
                }
                // Banning oneself is refused with CannotTempBanYourself before anything is parsed
                // or stored.
                if(target == player){
                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + you));
                    return true;
                }
                if(enabled){
                    try{
                        String timelengt = args[1];
                        // split e.g. "10min" into the amount and the unit; a bare "10" gets an empty unit
                        String[] par = timelengt.split("(?<=\\d)(?=\\D)|$", 2);
                        try{
                            Integer.parseInt(par[0]);
                        }catch(NumberFormatException e){
                            player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + times));
                            return true;
                        }
                        if(par[1].equalsIgnoreCase("min")){
                            time = System.currentTimeMillis() + (60000L * Long.valueOf(par[0]));
                        }else if(par[1].equalsIgnoreCase("h")){
                            time = System.currentTimeMillis() + (3600000L * Long.valueOf(par[0]));
                        }else if(par[1].equalsIgnoreCase("d")){
                            time = System.currentTimeMillis() + (86400000L * Long.valueOf(par[0]));
                        }else if(par[1].equalsIgnoreCase("w")){
                            time = System.currentTimeMillis() + (604800000L * Long.valueOf(par[0]));
                        }else if(par[1].equalsIgnoreCase("mon")){
                            time = System.currentTimeMillis() + (2419200000L * Long.valueOf(par[0]));
                        }else if(par[1].equalsIgnoreCase("y")) {
                            time = System.currentTimeMillis() + (29030400000L * Long.valueOf(par[0]));
                        }else{
                            player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + times));
                            return true;
                        }
                        try {
                            // The same records as the offline MySQL branch, keyed by the online
                            // target's UUID.
                            main.setIGN(target.getUniqueId(), target.getName());
                            main.setBans(target.getUniqueId(), main.getBans(target.getUniqueId())+1);
                            main.setTempBan(target.getUniqueId(), String.valueOf(time));
                            main.setTempBannedBy(target.getUniqueId(), player.getName());
                            main.setTempBanReason(target.getUniqueId(), msg);
                            main.setStaffIGN(player.getUniqueId(), player.getName());
                            main.setStaffBans(player.getUniqueId(), main.getStaffBans(player.getUniqueId())+1);

                            for(Player staff : Bukkit.getOnlinePlayers()){
                                if(staff.hasPermission("staffcore.tempban")){
                                    staff.sendMessage(ChatColor.translateAlternateColorCodes('&', staffmsg.replace("%player%", target.getName()).replace("%staff%", player.getDisplayName()).replace("%time%", args[1])));
                                }
                            }

                            // The kick text is built after storing and reads the issuer and reason
                            // back through Main's getters. It puts TempBanKickMessage,
                            // TempBannedBy, TempBannedFor, TempBanTime with the typed duration,
                            // and TempBanAppeal on separate lines. The player is looked up again
                            // by name before the kick.
                            Bukkit.getServer().getPlayer(target.getName()).kickPlayer(ChatColor.translateAlternateColorCodes('&', bann + "\n" + by.replace("%staff%", main.getTempBannedBy(target.getUniqueId())) + "\n" + forr.replace("%reason%", main.getTempBanReason(target.getUniqueId())) + "\n" + timeremaining.replace("%time%", args[1]) + "\n" + appeal));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    return true;
                }
                String timelength = args[1];
                // split e.g. "10min" into the amount and the unit; a bare "10" gets an empty unit
                String[] part = timelength.split("(?<=\\d)(?=\\D)|$", 2);
                try{
                    Integer.parseInt(part[0]);
                }catch(NumberFormatException e){
                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + times));
                    return true;
                }
                if(part[1].equalsIgnoreCase("min")){
                    time = System.currentTimeMillis() + (60000L * Long.valueOf(part[0]));
                }else if(part[1].equalsIgnoreCase("h")){
                    time = System.currentTimeMillis() + (3600000L * Long.valueOf(part[0]));
                }else if(part[1].equalsIgnoreCase("d")){
                    time = System.currentTimeMillis() + (86400000L * Long.valueOf(part[0]));
                }else if(part[1].equalsIgnoreCase("w")){
                    time = System.currentTimeMillis() + (604800000L * Long.valueOf(part[0]));
                }else if(part[1].equalsIgnoreCase("mon")){
                    time = System.currentTimeMillis() + (2419200000L * Long.valueOf(part[0]));
                }else if(part[1].equalsIgnoreCase("y")) {
                    time = System.currentTimeMillis() + (29030400000L * Long.valueOf(part[0]));
                }else{
                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + times));
                    return true;
                }
                // As in the offline file branch, an online target without an existing section gets
                // no ban, no kick and no message.
                if(main.playerData().contains(target.getUniqueId().toString())){
                    main.playerData().set(target.getUniqueId().toString() + ".Bans", main.playerData().getInt(target.getUniqueId().toString() + ".Bans")+1);
                    main.playerData().set(target.getUniqueId().toString() + ".Temp-Banned", time);
                    main.playerData().set(target.getUniqueId().toString() + ".Temp-Banned-By", player.getName());
                    main.playerData().set(target.getUniqueId().toString() + ".Temp-Ban-Reason", msg);
                    main.playerData().set(target.getUniqueId().toString() + ".IGN", target.getName());
                    try {
                        main.playerData().save(main.getPlayerData());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // These messages use the target's display name, where the offline branches use
                    // the account name.
                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + tempbanned.replace("%player%", target.getDisplayName()).replace("%time%", args[1])));
                    for(Player staff : Bukkit.getOnlinePlayers()){
                        if(staff.hasPermission("staffcore.tempban")){
                            staff.sendMessage(ChatColor.translateAlternateColorCodes('&', staffmsg.replace("%player%", target.getDisplayName()).replace("%staff%", player.getDisplayName()).replace("%time%", args[1])));
                        }
                    }
                    // Issuer and reason are read back from the player-data configuration just set,
                    // so the kick reflects the stored values even when the save above failed.
                    Bukkit.getServer().getPlayer(target.getName()).kickPlayer(ChatColor.translateAlternateColorCodes('&', bann + "\n" + by.replace("%staff%", main.playerData().getString(target.getUniqueId().toString() + ".Temp-Banned-By")) + "\n" + forr.replace("%reason%", main.playerData().getString(target.getUniqueId().toString() + ".Temp-Ban-Reason")) + "\n" + timeremaining.replace("%time%", args[1]) + "\n" + appeal));
                    // The issuer's stats are updated after the kick, by the same
                    // create-or-increment rule as the offline branch.
                    if(main.staffStats().contains(player.getUniqueId().toString())){
                        main.staffStats().set(player.getUniqueId().toString() + ".Bans", main.staffStats().getInt(player.getUniqueId().toString() + ".Bans")+1);
                        main.staffStats().set(player.getUniqueId().toString() + ".IGN", player.getName());
                        try {
                            main.staffStats().save(main.getStaffStats());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }else{
                        main.staffStats().createSection(player.getUniqueId().toString() + ".IGN");
                        main.staffStats().createSection(player.getUniqueId().toString() + ".Warns");
                        main.staffStats().createSection(player.getUniqueId().toString() + ".Mutes");
                        main.staffStats().createSection(player.getUniqueId().toString() + ".Bans");
                        main.staffStats().set(player.getUniqueId().toString() + ".IGN", player.getName());
                        main.staffStats().set(player.getUniqueId().toString() + ".Warns", 0);
                        main.staffStats().set(player.getUniqueId().toString() + ".Mutes", 0);
                        main.staffStats().set(player.getUniqueId().toString() + ".Bans", 1);
                        try {
                            main.staffStats().save(main.getStaffStats());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Every path past the permission check returns true, so Bukkit never shows the
                // command's usage text to a permitted sender.
                return true;
            }
        }else{
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + noperm));
        }
        return false;
    }

}

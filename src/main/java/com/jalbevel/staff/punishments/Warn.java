/*
 * Handles a staff warn command: a player with the warn permission names an online target and a
 * reason, both sides get chat messages taken from config, and the warn is counted. Config strings
 * are read on every call, and '&' colour codes are translated before sending. When MySQLEnabled is
 * true, the counts go through main's get and set methods. Otherwise they are kept in main's
 * playerData and staffStats YAML files, keyed by UUID with ".Warns" and ".IGN" entries. The reason
 * is built in the shared msg field, which is cleared after the messages go out and before any
 * count is saved.
 */
package com.jalbevel.staff.punishments;

import com.jalbevel.staff.Main;

import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Warn implements CommandExecutor {

    /**
     * The plugin instance, which supplies the config, the storage files and the count helpers used
     * below.
     */
    private Main main;

    public Warn(Main main) {
        this.main = main;
    }

    /**
     * Holds the reason text while one command builds it; as a field it lives across calls, so it
     * has to be set back to "" after each use.
     */
    String msg = "";

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Only a player may run this command; any other sender is told so.
        if(main.notAPlayer(sender)) {
            return true;
        }
        // Past the check above, the sender is treated as a Player.
        Player player = (Player) sender;
        String prefix = main.getConfig().getString("Prefix");
        String noperm = main.getConfig().getString("NoPermission");
        String invalid = main.getConfig().getString("InvalidPlayer");
        String you = main.getConfig().getString("CannotWarnYourself");
        String usage = main.getConfig().getString("WarnUsage");
        String youhavebeenwarned = main.getConfig().getString("YouHaveBeenWarned");
        String warned = main.getConfig().getString("YouHaveWarnedAPlayer");
        String top = main.getConfig().getString("WarnTop");
        String by = main.getConfig().getString("WarnBy");
        String forr = main.getConfig().getString("WarnFor");
        String bottom = main.getConfig().getString("WarnBottom");
        Boolean enabled = main.getConfig().getBoolean("MySQLEnabled");

        if(player.hasPermission("staffcore.warn")){
            // With fewer than two arguments there is no reason, so no warn is recorded and nothing
            // is stored.
            if(args.length <= 1){
                switch(args.length){
                    case 0:
                        player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + usage));;
                        break;
                    case 1:
                        // With only a name given, the name is still checked first, so the sender
                        // sees an unknown-player or self-warn error before the plain usage line.
                        Player target = Bukkit.getServer().getPlayer(args[0]);
                        if(target == null){
                            player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + invalid.replace("%player%", args[0])));
                            return true;
                        } else if(target == player){
                            player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + you));
                            return true;
                        } else {
                            player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + usage));
                            return true;
                        }
                }
                return true;
            } else if(args.length >= 2){
                Player target = Bukkit.getServer().getPlayer(args[0]);
                if(target == null){
                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + invalid.replace("%player%", args[0])));
                    return true;
                } else if(target == player){
                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + you));
                    return true;
                } else {
                    // Joins every argument after the name, each followed by a space; for example,
                    // args ["Steve","spam","chat"] give msg "spam chat ".
                    for (int i = 1; i < args.length; i++){
                        msg += args[i] + " ";
                    }
                    // The reason is inside the text passed to translateAlternateColorCodes, so '&'
                    // colour codes typed by the warner take effect as well.
                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + warned.replace("%player%", target.getDisplayName()) + msg));
                    // The target gets five lines in a fixed order: top, the notice, the "by" line
                    // with the warner's display name, the "for" line with the reason, and bottom.
                    target.sendMessage(ChatColor.translateAlternateColorCodes('&', top));
                    target.sendMessage(ChatColor.translateAlternateColorCodes('&', youhavebeenwarned));
                    target.sendMessage(ChatColor.translateAlternateColorCodes('&', by + player.getDisplayName()));
                    target.sendMessage(ChatColor.translateAlternateColorCodes('&', forr + msg));
                    target.sendMessage(ChatColor.translateAlternateColorCodes('&', bottom));
                    // Reset here so that the next call starts from an empty reason.
                    msg = "";

                    // The MySQLEnabled config flag picks one of two stores for the counts.
                    if(enabled){
                        try {
                            // Each count is read, raised by one and written back, so a target with
                            // 2 warns ends with 3; the name is stored next to the UUID. Any
                            // exception from these calls is printed and the method returns false.
                            main.setIGN(target.getUniqueId(), target.getName());
                            main.setWarns(target.getUniqueId(), main.getWarns(target.getUniqueId()) + 1);
                            main.setStaffIGN(player.getUniqueId(), player.getName());
                            main.setStaffWarns(player.getUniqueId(), main.getStaffWarns(player.getUniqueId()) + 1);
                            return false;
                        } catch (Exception e){
                            e.printStackTrace();
                            return false;
                        }
                    } else {

                        // The YAML branch updates counts only when the target already has a
                        // section under its UUID; when the target has none, nothing is written for
                        // either player.
                        if (main.playerData().contains(target.getUniqueId().toString())) {

                            // getInt gives 0 for an absent ".Warns" value, so an existing section
                            // without one is set to 1.
                            main.playerData().set(target.getUniqueId().toString() + ".Warns", main.playerData().getInt(target.getUniqueId().toString() + ".Warns") + 1);
                            main.playerData().set(target.getUniqueId().toString() + ".IGN", target.getName());
                            // A failed playerData save is only printed; the staff record is still
                            // updated below.
                            try {
                                main.playerData().save(main.getPlayerData());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            // The warner's record in staffStats is raised the same way when one
                            // exists; otherwise it is created below.
                            if (main.staffStats().contains(player.getUniqueId().toString())) {

                                main.staffStats().set(player.getUniqueId().toString() + ".Warns", main.staffStats().getInt(player.getUniqueId().toString() + ".Warns") + 1);
                                main.staffStats().set(player.getUniqueId().toString() + ".IGN", player.getName());
                                try {
                                    main.staffStats().save(main.getStaffStats());
                                    return false;
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    return false;
                                }
                            } else {
                                // A new staff record gets IGN, Warns, Mutes and Bans sections.
                                // This warn counts as 1, and Mutes and Bans start at 0.
                                main.staffStats().createSection(player.getUniqueId().toString() + ".IGN");
                                main.staffStats().createSection(player.getUniqueId().toString() + ".Warns");
                                main.staffStats().createSection(player.getUniqueId().toString() + ".Mutes");
                                main.staffStats().createSection(player.getUniqueId().toString() + ".Bans");
                                main.staffStats().set(player.getUniqueId().toString() + ".IGN", player.getName());
                                main.staffStats().set(player.getUniqueId().toString() + ".Warns", 1);
                                main.staffStats().set(player.getUniqueId().toString() + ".Mutes", 0);
                                main.staffStats().set(player.getUniqueId().toString() + ".Bans", 0);
                                try {
                                    main.staffStats().save(main.getStaffStats());
                                    return false;
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    return false;
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // A player without staffcore.warn gets only the no-permission line.
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', prefix + noperm));
        }
        // In Bukkit, a false return marks the command as misused, and the server then shows the
        // usage registered for it.
        return false;
    }
}

/*
 * Answers the staff-list command by reading two message templates from the plugin config and
 * checking the shared `main.staff` map, which StaffListener fills. It sends either the
 * "OnlineStaff" header followed by the staff display names, or the "NoOnlineStaff" message.
 */
package com.jalbevel.staff.tools;

import com.jalbevel.staff.Main;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Staff implements CommandExecutor {
    private Main main;
    public Staff(Main main) {
        this.main = main;
    }
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String Label, String[] args) {
        Player player = ((Player) sender);
        String online = main.getConfig().getString("OnlineStaff");
        String nostaff = main.getConfig().getString("NoOnlineStaff");
        if(main.staff.size()>0) {
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', online));
            // Strips the brackets from the collection's text form and splits on ", ", so each
            // display name is sent as its own chat line.
            player.sendMessage(main.staff.values().toString().replace("[", "").replace("]", "").split(", "));
            return true;
        } else {
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', nostaff));
            // Returning false makes Bukkit treat the command as failed and show its configured
            // usage text.
            return false;
        }
    }
}

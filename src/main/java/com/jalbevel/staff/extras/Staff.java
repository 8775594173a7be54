/*
 * Lists the display names held in main.staff, which StaffListener fills with holders of
 * staffcore.staff. Each name goes on its own line under the OnlineStaff header, or NoOnlineStaff
 * is sent when the map is empty. No permission is checked, so any sender may run it.
 */
package com.jalbevel.staff.extras;

import com.jalbevel.staff.Main;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class Staff implements CommandExecutor {

    private Main main;

    public Staff(Main main) {
        this.main = main;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String Label, String[] args) {

        String online = main.getConfig().getString("OnlineStaff");
        String nostaff = main.getConfig().getString("NoOnlineStaff");

        if (main.staff.size() > 0) {

            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', online));

            // Each entry is sent as its own message with a gray bullet, in the order that
            // main.staff's values() returns them.
            for (String names : main.staff.values()) {
                sender.sendMessage(ChatColor.translateAlternateColorCodes('&', (" &8* &f" + names + "\n")));
            }

            return true;
        } else {
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', nostaff));
        }

        return false;
    }
}

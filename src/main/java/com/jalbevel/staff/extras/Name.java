/*
 * Sets the display name of the item a player holds, using the joined arguments as the new name. A
 * true result from main.notAPlayer ends the call before the sender is cast to Player. Reply texts
 * come from the config, and NameChanged has its %name% placeholder filled with the raw name before
 * color translation.
 */
package com.jalbevel.staff.extras;

import com.jalbevel.staff.Main;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Renames the item in the player's hand for holders of staffcore.name. The new name may use &
 * color codes.
 */
public class Name implements CommandExecutor {

    private Main main;

    public Name(Main main) {
        this.main = main;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

        if (main.notAPlayer(sender)) {
            return true;
        }
        Player player = (Player) sender;

        String noperm = main.getConfig().getString("NoPermission");
        String prefix = main.getConfig().getString("Prefix");
        String usage = main.getConfig().getString("NameUsage");
        String hold = main.getConfig().getString("HoldAnItem");
        String changed = main.getConfig().getString("NameChanged");

        // Joins the arguments with spaces and trims the result, so /name &6Sword of Light yields
        // "&6Sword of Light" with no trailing blank.
        String msg = "";
        for (int i = 0; i < args.length; ++i) {
            msg += args[i] + " ";
        }
        msg = msg.trim();

        if (player.hasPermission("staffcore.name")) {
            if (args.length == 0) {
                player.sendMessage(ChatColor.translateAlternateColorCodes('&', (prefix + usage)));
            } else {
                ItemStack item = player.getItemInHand();

                // A null item or an empty hand (air, which has no meta) gets the HoldAnItem
                // message and returns before the meta is touched.
                if (item == null || item.getType() == Material.AIR) {
                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', (prefix + hold)));
                    return true;
                }

                // The meta is edited here and then handed back to the item through setItemMeta,
                // and the new name is applied by that call.
                ItemMeta handMeta = item.getItemMeta();
                handMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', msg));
                item.setItemMeta(handMeta);

                // %name% receives the untranslated name, and the whole line is translated
                // afterwards, so color codes in the name also color this confirmation.
                player.sendMessage(ChatColor.translateAlternateColorCodes('&', (prefix + changed.replace("%name%", msg))));
            }
        } else {
            player.sendMessage(ChatColor.translateAlternateColorCodes('&', (prefix + noperm)));
        }

        msg = "";
        return false;
    }
}

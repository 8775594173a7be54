/*
 * Keeps main.staff, a map from player UUID string to display name, in step with who holds
 * staffcore.staff. Players are added on join, put again on interact or move when their current
 * display name is not among the values, and removed on quit. The Staff command reads this map.
 */
package com.jalbevel.staff.extras;

import com.jalbevel.staff.Main;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class StaffListener implements Listener {

    private Main main;

    public StaffListener(Main main) {
        this.main = main;
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent e) {
        // The key is the UUID string, the same form that every put in this class uses.
        if (main.staff.containsKey(e.getPlayer().getUniqueId().toString())) {
            main.staff.remove(e.getPlayer().getUniqueId().toString());
        }
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        if (e.getPlayer().hasPermission("staffcore.staff")) {
            main.staff.put(e.getPlayer().getUniqueId().toString(), e.getPlayer().getDisplayName());
        }
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent e) {
        if (e.getPlayer().hasPermission("staffcore.staff")) {
            // The check is against display names rather than keys, so a staff member whose display
            // name changed is put again under the same key, and the old name is replaced.
            if (!main.staff.containsValue(e.getPlayer().getDisplayName())) {
                main.staff.put(e.getPlayer().getUniqueId().toString(), e.getPlayer().getDisplayName());
            }
        }
    }

    @EventHandler
    public void onMove(PlayerMoveEvent e) {
        if (e.getPlayer().hasPermission("staffcore.staff")) {
            if (!main.staff.containsValue(e.getPlayer().getDisplayName())) {
                main.staff.put(e.getPlayer().getUniqueId().toString(), e.getPlayer().getDisplayName());
            }
        }
    }
}

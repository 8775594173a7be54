/*
 * Keeps `main.staff`, a map from player UUID string to display name, in line with who is online
 * and holds "staffcore.staff". Joining adds a player and quitting removes them. Interacting or
 * moving adds the player if their current display name is not yet a value in the map. This catches
 * players who gained the permission or changed display name after joining.
 */
package com.jalbevel.staff.tools;

import com.jalbevel.staff.Main;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class StaffListener implements Listener{
    private Main main;
    public StaffListener(Main main) {
        this.main = main;
    }
    @EventHandler
    public void onQuit(PlayerQuitEvent e) {
        // The key is the UUID string, matching the key used by every put in this listener.
        if(main.staff.containsKey(e.getPlayer().getUniqueId().toString())) {
            main.staff.remove(e.getPlayer().getUniqueId().toString());
        }
    }
    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        if(e.getPlayer().hasPermission("staffcore.staff")) {
            main.staff.put(e.getPlayer().getUniqueId().toString(),e.getPlayer().getDisplayName());
        }
    }
    @EventHandler
    public void onInteract(PlayerInteractEvent e) {
        if(e.getPlayer().hasPermission("staffcore.staff")) {
            // Checks by display name rather than UUID. A player whose display name changed is put
            // again under the same UUID key, which overwrites the old name.
            if(main.staff.containsValue(e.getPlayer().getDisplayName())) {
                return;
            } else {
                main.staff.put(e.getPlayer().getUniqueId().toString(),e.getPlayer().getDisplayName());
                return;
            }
        }
    }
    @EventHandler
    public void onMove(PlayerMoveEvent e) {
        // Move events fire often, so this permission check and value scan run on nearly every step
        // a player takes.
        if(e.getPlayer().hasPermission("staffcore.staff")) {
            if(main.staff.containsValue(e.getPlayer().getDisplayName())) {
                return;
            } else {
                main.staff.put(e.getPlayer().getUniqueId().toString(),e.getPlayer().getDisplayName());
                return;
            }
        }
    }
}

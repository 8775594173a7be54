/*
 * Counts clicks for players under a CPS test. On each interact event from a player who is a key in
 * main.cps, a left click in the air or on a block, or a physical action, adds one to that player's
 * count. Players not in the map are ignored, so counting stops when the test removes them.
 */
package com.jalbevel.staff.tools;

import com.jalbevel.staff.Main;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;

public class CPSListener implements Listener {

    private Main main;

    public CPSListener(Main main){
        this.main = main;
    }

    @EventHandler
    public void onClick(PlayerInteractEvent e){
        Action action = e.getAction();

        if(main.cps.containsKey(e.getPlayer())){
            if(action == Action.LEFT_CLICK_AIR || action == Action.LEFT_CLICK_BLOCK || action == Action.PHYSICAL){
                main.cps.put(e.getPlayer(), main.cps.get(e.getPlayer()) + 1);
            }
        }
    }
}

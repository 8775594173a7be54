// Stand-in for the Bukkit API (not the real server).
package org.bukkit.event.player;

import org.bukkit.event.Cancellable;
import org.bukkit.event.block.Action;
import org.bukkit.entity.Player;

public class PlayerInteractEvent extends PlayerEvent implements Cancellable {
	private final Action action;

	public PlayerInteractEvent(Player player, Action action) {
		super(player);
		this.action = action;
	}

	public Action getAction() {
		return action;
	}
}

// Stand-in for the Bukkit API (not the real server).
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.event.Cancellable;
import org.bukkit.entity.Player;

public class PlayerMoveEvent extends PlayerEvent implements Cancellable {
	private final Location from;
	private Location to;

	public PlayerMoveEvent(Player player, Location from, Location to) {
		super(player);
		this.from = from;
		this.to = to;
	}

	public Location getFrom() {
		return from;
	}

	public Location getTo() {
		return to;
	}

	public void setTo(Location to) {
		this.to = to;
	}
}

// Stand-in for the Bukkit API (not the real server): a player acts in an open inventory.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class InventoryInteractEvent extends Event implements Cancellable {
	private final HumanEntity who;

	public InventoryInteractEvent(HumanEntity who) {
		this.who = who;
	}

	public HumanEntity getWhoClicked() {
		return who;
	}
}

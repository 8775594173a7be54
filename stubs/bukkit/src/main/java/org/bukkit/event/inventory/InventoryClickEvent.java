// Stand-in for the Bukkit API (not the real server): a click in an open inventory.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;

public class InventoryClickEvent extends InventoryInteractEvent {
	public InventoryClickEvent(HumanEntity who) {
		super(who);
	}
}

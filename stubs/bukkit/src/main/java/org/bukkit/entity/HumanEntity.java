// Stand-in for the Bukkit API (not the real server): a human in the world.
package org.bukkit.entity;

import org.bukkit.inventory.PlayerInventory;

public interface HumanEntity extends Entity {
	PlayerInventory getInventory();
}

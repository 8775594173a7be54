// Stand-in for the Bukkit API (not the real server): an inventory someone can open.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

public interface Inventory {
	HumanEntity getHolder();
}

// Stand-in for the Bukkit API (not the real server): a player known by name and UUID, online or not.
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;

public interface OfflinePlayer {
	UUID getUniqueId();

	String getName();

	boolean isOnline();

	Player getPlayer();
}

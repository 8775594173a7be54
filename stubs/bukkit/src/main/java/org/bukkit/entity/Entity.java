// Stand-in for the Bukkit API (not the real server): something in the world.
package org.bukkit.entity;

public interface Entity {
	String getName();
}

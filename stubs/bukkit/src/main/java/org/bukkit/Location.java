// Stand-in for the Bukkit API (not the real server): a place in a world.
package org.bukkit;

public class Location implements Cloneable {
	private final World world;
	private final double x;
	private final double y;
	private final double z;

	public Location(World world, double x, double y, double z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public World getWorld() {
		return world;
	}

	public int getBlockX() {
		return (int) Math.floor(x);
	}

	public int getBlockY() {
		return (int) Math.floor(y);
	}

	public int getBlockZ() {
		return (int) Math.floor(z);
	}

	@Override
	public Location clone() {
		return new Location(world, x, y, z);
	}

	@Override
	public String toString() {
		// World name and coordinates with spaces, unlike Bukkit's Location{world=...,x=...} text.
		return world.getName() + " " + x + " " + y + " " + z;
	}
}

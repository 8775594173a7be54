// Stand-in for the Bukkit API (not the real server): a few item types, enough for the staff tools.
package org.bukkit;

public enum Material {
	AIR, STONE, DIRT, DIAMOND, DIAMOND_SWORD, IRON_CHESTPLATE, FEATHER, STICK, ICE, BOOK, COMPASS, LEAD;

	public static Material getMaterial(String name) {
		try {
			return valueOf(name);
		} catch (IllegalArgumentException | NullPointerException e) {
			return null;
		}
	}

	public static Material matchMaterial(String name) {
		return name == null ? null : getMaterial(name.trim().toUpperCase().replace("MINECRAFT:", "").replaceAll("[ -]", "_"));
	}
}

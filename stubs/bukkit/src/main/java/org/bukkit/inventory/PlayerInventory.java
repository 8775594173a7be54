// Stand-in for the Bukkit API (not the real server): 36 slots and 4 armour slots; arrays are copied in
// and out, as a snapshot.
package org.bukkit.inventory;

import java.util.Arrays;

import org.bukkit.entity.HumanEntity;

public class PlayerInventory implements Inventory {
	private HumanEntity holder;
	private ItemStack[] contents = new ItemStack[36];
	private ItemStack[] armor = new ItemStack[4];

	public HumanEntity getHolder() {
		return holder;
	}

	public void setHolder(HumanEntity holder) {
		this.holder = holder;
	}

	public ItemStack[] getContents() {
		return contents.clone();
	}

	public void setContents(ItemStack[] items) {
		contents = Arrays.copyOf(items, 36);
	}

	public ItemStack[] getArmorContents() {
		return armor.clone();
	}

	public void setArmorContents(ItemStack[] items) {
		armor = items == null ? new ItemStack[4] : Arrays.copyOf(items, 4);
	}

	public ItemStack getItem(int slot) {
		return contents[slot];
	}

	public void setItem(int slot, ItemStack item) {
		contents[slot] = item;
	}

	/** Empties the 36 slots; the armour stays. */
	public void clear() {
		contents = new ItemStack[36];
	}
}

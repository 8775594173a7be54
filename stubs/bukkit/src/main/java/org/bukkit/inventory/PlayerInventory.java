// Stand-in for the Bukkit API (not the real server): 36 slots, the first 9 the hotbar with one of them
// selected, and 4 armour slots; arrays are copied in and out, as a snapshot.
package org.bukkit.inventory;

import java.util.Arrays;

import org.bukkit.entity.HumanEntity;

public class PlayerInventory implements Inventory {
	private HumanEntity holder;
	private ItemStack[] contents = new ItemStack[36];
	private ItemStack[] armor = new ItemStack[4];
	private int heldSlot;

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

	public int getHeldItemSlot() {
		return heldSlot;
	}

	/** The player scrolls to this hotbar slot. */
	public void setHeldItemSlot(int slot) {
		if (slot < 0 || slot > 8) {
			throw new IllegalArgumentException("Slot is not between 0 and 8 inclusive");
		}
		heldSlot = slot;
	}

	/** Empties the 36 slots; the armour stays. */
	public void clear() {
		contents = new ItemStack[36];
	}
}

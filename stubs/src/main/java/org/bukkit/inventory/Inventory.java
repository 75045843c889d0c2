// Stand-in, not Bukkit.
package org.bukkit.inventory;

import java.util.HashMap;

public class Inventory {
	private final Object holder;
	private final ItemStack[] items;
	private final String title;

	public Inventory(Object holder, int size, String title) {
		this.holder = holder;
		this.items = new ItemStack[size];
		this.title = title;
	}

	public InventoryHolder getHolder() { return holder instanceof InventoryHolder owner ? owner : null; }
	public String getTitle() { return title; }
	public int getSize() { return items.length; }
	public ItemStack getItem(int slot) { return items[slot]; }
	public void setItem(int slot, ItemStack item) { items[slot] = item; }
	public ItemStack[] getContents() { return items.clone(); }
	public void clear(int slot) { items[slot] = null; }

	public int firstEmpty() {
		for (int slot = 0; slot < items.length; slot++) {
			if (items[slot] == null) {
				return slot;
			}
		}
		return -1;
	}

	/** Puts each item in the first empty slot; returns those that found none, by argument index. */
	public HashMap<Integer, ItemStack> addItem(ItemStack... added) {
		// Each item takes a whole empty slot; Bukkit first tops up similar stacks already present
		// before using empty slots.
		HashMap<Integer, ItemStack> leftover = new HashMap<>();
		for (int index = 0; index < added.length; index++) {
			int slot = firstEmpty();
			if (slot < 0) {
				leftover.put(index, added[index]);
			} else {
				items[slot] = added[index].clone();
			}
		}
		return leftover;
	}

	public void remove(ItemStack item) {
		for (int slot = 0; slot < items.length; slot++) {
			if (item.equals(items[slot])) {
				items[slot] = null;
			}
		}
	}
}

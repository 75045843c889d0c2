// Stand-in, not Bukkit.
package org.bukkit.inventory;

import org.bukkit.event.inventory.InventoryType;

public class InventoryView {
	private final Inventory top;
	private final Inventory bottom;

	public InventoryView(Inventory top, Inventory bottom) {
		this.top = top;
		this.bottom = bottom;
	}

	public Inventory getTopInventory() { return top; }
	public Inventory getBottomInventory() { return bottom; }
	public Inventory getInventory(int rawSlot) { return rawSlot < 0 ? null : rawSlot < top.getSize() ? top : bottom; }
	public int convertSlot(int rawSlot) { return rawSlot < top.getSize() ? rawSlot : rawSlot - top.getSize(); }

	/** CRAFTING with no window open; every container the stand-in makes is a chest. */
	public InventoryType getType() { return top == bottom ? InventoryType.CRAFTING : InventoryType.CHEST; }
}

// Stand-in, not Bukkit.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event implements Cancellable {
	private final HumanEntity who;
	private final InventoryView view;
	private final int rawSlot;
	private final ItemStack cursor;

	public InventoryClickEvent(HumanEntity who, InventoryView view, int rawSlot, ItemStack cursor) {
		this.who = who;
		this.view = view;
		this.rawSlot = rawSlot;
		this.cursor = cursor;
	}

	public HumanEntity getWhoClicked() { return who; }
	public InventoryView getView() { return view; }
	public int getRawSlot() { return rawSlot; }
	public ItemStack getCursor() { return cursor; }

	public Inventory getClickedInventory() { return view.getInventory(rawSlot); }
	public int getSlot() { return view.convertSlot(rawSlot); }

	public ItemStack getCurrentItem() {
		Inventory clicked = getClickedInventory();
		return clicked == null ? null : clicked.getItem(getSlot());
	}
	public boolean isCancelled() { return cancelled; }
	public void setCancelled(boolean cancel) { cancelled = cancel; }
}

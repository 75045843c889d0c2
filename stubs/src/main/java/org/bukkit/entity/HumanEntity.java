// Stand-in, not Bukkit.
package org.bukkit.entity;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class HumanEntity extends LivingEntity {
	private final PlayerInventory inventory = new PlayerInventory(this);
	private Inventory open;
	private ItemStack cursor;

	public PlayerInventory getInventory() { return inventory; }

	public InventoryView openInventory(Inventory container) {
		open = container;
		return getOpenInventory();
	}

	public ItemStack getItemOnCursor() { return cursor; }
	public void setItemOnCursor(ItemStack item) { cursor = item; }
	/**
	 * Only forgets the open container; Bukkit also fires InventoryCloseEvent.
	 */
	public void closeInventory() { open = null; }

	public InventoryView getOpenInventory() { return new InventoryView(open == null ? inventory : open, inventory); }
}

// Stand-in, not Bukkit.
package org.bukkit.event.inventory;

public enum InventoryType {
	CHEST, CRAFTING, CREATIVE
}

// Stand-in, not Bukkit.
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

public class Item extends Entity {
	private final ItemStack stack;

	public Item(ItemStack stack) {
		this.stack = stack;
		type = EntityType.ITEM;
	}

	public ItemStack getItemStack() { return stack; }
}

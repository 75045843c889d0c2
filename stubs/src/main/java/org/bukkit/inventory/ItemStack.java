// Stand-in, not Bukkit.
package org.bukkit.inventory;

import java.util.Objects;
import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack implements Cloneable {
	private final Material type;
	private ItemMeta meta = new ItemMeta();

	public ItemStack(Material type) { this.type = type; }

	public Material getType() { return type; }
	public ItemMeta getItemMeta() { return meta.clone(); }

	public boolean setItemMeta(ItemMeta value) {
		meta = value.clone();
		return true;
	}


	@Override
	public ItemStack clone() {
		ItemStack copy = new ItemStack(type);
		copy.meta = meta.clone();
		return copy;
	}

	@Override
	public boolean equals(Object other) {
		// No amount is kept, so stacks with the same type and meta always match; Bukkit also
		// compares amounts.
		return other instanceof ItemStack item && item.type == type && item.meta.equals(meta);
	}

	@Override
	public int hashCode() { return Objects.hash(type, meta); }

	@Override
	public String toString() {
		return type + (meta.getDisplayName() == null ? "" : " \"" + meta.getDisplayName() + "\"")
				+ (meta.getLore() == null ? "" : " " + meta.getLore());
	}
}

// Stand-in for the Bukkit API, not Bukkit itself.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

public class PlayerInventory extends Inventory {
	private int heldSlot;

	public PlayerInventory(HumanEntity owner) { super(owner, 36, "Inventory"); }

	public int getHeldItemSlot() { return heldSlot; }
	public void setHeldItemSlot(int slot) { heldSlot = slot; }
	public ItemStack getItemInMainHand() { return getItem(heldSlot); }
}

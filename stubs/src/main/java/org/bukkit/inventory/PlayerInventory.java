// Stand-in, not Bukkit.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

public class PlayerInventory extends Inventory {
	private int heldSlot;

	/**
	 * This stub has 36 slots, while Bukkit's player inventory also has armor and off-hand slots,
	 * 41 in all.
	 */
	public PlayerInventory(HumanEntity owner) { super(owner, 36, "Inventory"); }

	public void setHeldItemSlot(int slot) { heldSlot = slot; }
	public ItemStack getItemInMainHand() { return getItem(heldSlot); }
}

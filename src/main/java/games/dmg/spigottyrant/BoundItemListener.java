/*
 * Keeps ability items with their owner: any item that AbilityItemService finds a class tag on
 * cannot be dropped, is left out of death drops, and cannot be moved in or out through an open
 * window. Only the tag is checked, never the player's class.
 */
package games.dmg.spigottyrant;

import org.bukkit.ChatColor;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.inventory.ItemStack;

public final class BoundItemListener implements Listener {
	private final AbilityItemService abilityItems;

	public BoundItemListener(AbilityItemService abilityItems) {
		this.abilityItems = abilityItems;
	}

	@EventHandler(ignoreCancelled = true)
	public void onDrop(PlayerDropItemEvent event) {
		if (bound(event.getItemDrop().getItemStack())) {
			event.setCancelled(true);
			event.getPlayer().sendMessage(ChatColor.RED + "Ability items cannot be dropped.");
		}
	}

	@EventHandler
	public void onDeath(PlayerDeathEvent event) {
		// Removed from the drops, the item is gone; the refresh task's reconcile gives a new one
		// when the player holds none.
		event.getDrops().removeIf(this::bound);
	}

	@EventHandler(ignoreCancelled = true)
	public void onClick(InventoryClickEvent event) {
		// With no window open the view is the player's crafting (or creative) one, where moving items is fine.
		InventoryType type = event.getView().getType();
		// Both the clicked slot and the cursor are checked, so picking an item up and placing it
		// are both blocked.
		if ((bound(event.getCurrentItem()) || bound(event.getCursor()))
				&& type != InventoryType.CRAFTING && type != InventoryType.CREATIVE) {
			event.setCancelled(true);
		}
	}

	private boolean bound(ItemStack item) {
		return abilityItems.classOf(item).isPresent();
	}
}

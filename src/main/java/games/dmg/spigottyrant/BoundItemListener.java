package games.dmg.spigottyrant;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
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
		event.getDrops().removeIf(this::bound);
	}

	@EventHandler(ignoreCancelled = true)
	public void onClick(InventoryClickEvent event) {
		// With no container open the top inventory is the player's own, where moving items is fine.
		if (event.getWhoClicked() instanceof Player player
				&& (bound(event.getCurrentItem()) || bound(event.getCursor()))
				&& event.getView().getTopInventory() != player.getInventory()) {
			event.setCancelled(true);
		}
	}

	private boolean bound(ItemStack item) {
		return abilityItems.classOf(item).isPresent();
	}
}

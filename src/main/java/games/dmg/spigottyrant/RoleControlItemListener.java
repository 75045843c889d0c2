package games.dmg.spigottyrant;

import org.bukkit.ChatColor;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;

/** Right-clicking a control item opens its role's panel; control items cannot be dropped. */
public final class RoleControlItemListener implements Listener {
	private final RoleControlItemService items;
	private final TyrantControlPanel tyrantPanel;
	private final VigilanteControlPanel vigilantePanel;

	public RoleControlItemListener(
			TyrantStateManager stateManager,
			RoleControlItemService items,
			TyrantControlPanel tyrantPanel,
			VigilanteControlPanel vigilantePanel) {
		// The panels refuse a player without the seat themselves, so no state is read here.
		this.items = items;
		this.tyrantPanel = tyrantPanel;
		this.vigilantePanel = vigilantePanel;
	}

	// Not ignoreCancelled: right-clicks on air arrive already cancelled.
	@EventHandler
	public void onInteract(PlayerInteractEvent event) {
		// Only right-clicks open a panel; items without a role tag are left alone.
		if (event.getAction() != Action.RIGHT_CLICK_AIR && event.getAction() != Action.RIGHT_CLICK_BLOCK) {
			return;
		}
		items.roleOf(event.getItem()).ifPresent(role -> {
			// Cancelled even when the panel refuses, so a control item is never used as a plain
			// item.
			event.setCancelled(true);
			if (role == ArenaRole.TYRANT) {
				tyrantPanel.open(event.getPlayer());
			} else {
				vigilantePanel.open(event.getPlayer());
			}
		});
	}

	@EventHandler
	public void onDrop(PlayerDropItemEvent event) {
		// Control items cannot be dropped, whatever the player's seat or the game state.
		if (items.roleOf(event.getItemDrop().getItemStack()).isPresent()) {
			event.setCancelled(true);
			event.getPlayer().sendMessage(ChatColor.RED + "Role control items cannot be dropped.");
		}
	}
}

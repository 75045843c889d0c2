/*
 * Handles a main-hand right-click with the Fixer ability item. The use is always cancelled, and in
 * a running game the wrench is activated through FixerAbilityService. The new player state is
 * stored and saved, and the player is told. Refusals from the service arrive as
 * IllegalStateException and are shown in red.
 */
package games.dmg.spigottyrant;

import java.time.Clock;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;

public final class FixerItemListener implements Listener {
	private final TyrantStateManager stateManager;
	private final AbilityItemService abilityItems;
	private final FixerAbilityService abilities;
	private final Clock clock;

	public FixerItemListener(
			TyrantStateManager stateManager,
			AbilityItemService abilityItems,
			FixerAbilityService abilities,
			PluginSettings settings,
			Clock clock) {
		this.stateManager = stateManager;
		this.abilityItems = abilityItems;
		this.abilities = abilities;
		this.clock = clock;
	}

	// Not ignoreCancelled: Bukkit fires right-clicks on air already cancelled.
	@EventHandler
	public void onInteract(PlayerInteractEvent event) {
		// Bukkit fires this event once per hand, so off-hand calls are skipped to handle a click
		// once.
		if ((event.getAction() != Action.RIGHT_CLICK_AIR && event.getAction() != Action.RIGHT_CLICK_BLOCK)
				|| event.getHand() != EquipmentSlot.HAND
				|| abilityItems.classOf(event.getItem()).filter(TyrantClass.FIXER::equals).isEmpty()) {
			return;
		}
		// Cancelled before the game check, so the item's own use never happens, even when
		// activation is refused.
		event.setCancelled(true);
		Player player = event.getPlayer();
		GameState game = stateManager.game();
		if (game.lifecycle() != GameLifecycle.RUNNING) {
			player.sendMessage(ChatColor.RED + "The game is not running.");
			return;
		}
		try {
			PlayerState activated = abilities.activate(
					stateManager.player(player.getUniqueId(), player.getName()), game, clock.instant());
			// The stored state is replaced whole by the one computed from the read above.
			stateManager.updatePlayer(player.getUniqueId(), player.getName(), ignored -> activated);
			stateManager.saveIfDirty();
			player.sendMessage(ChatColor.GREEN + "Your wrench is active.");
		} catch (IllegalStateException exception) {
			player.sendMessage(ChatColor.RED + exception.getMessage());
		}
	}
}

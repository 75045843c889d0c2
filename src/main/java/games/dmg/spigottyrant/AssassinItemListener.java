/*
 * Turns a main-hand right-click with the Assassin ability item into a cloak. The event is
 * cancelled first, the game must be RUNNING, and AssassinAbilityService computes the new state,
 * which replaces the stored one and is saved. A refusal arrives as IllegalStateException and its
 * message is shown to the player in red.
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

public final class AssassinItemListener implements Listener {
	private final TyrantStateManager stateManager;
	private final AbilityItemService abilityItems;
	private final AssassinAbilityService abilities;
	private final Clock clock;

	public AssassinItemListener(
			TyrantStateManager stateManager,
			AbilityItemService abilityItems,
			AssassinAbilityService abilities,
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
		// Bukkit fires the interact event once per hand; checking for HAND keeps one click from
		// being handled twice.
		if ((event.getAction() != Action.RIGHT_CLICK_AIR && event.getAction() != Action.RIGHT_CLICK_BLOCK)
				|| event.getHand() != EquipmentSlot.HAND
				|| abilityItems.classOf(event.getItem()).filter(TyrantClass.ASSASSIN::equals).isEmpty()) {
			return;
		}
		// Cancelled before the running check, so the item's own use never happens, even when the
		// cloak is refused.
		event.setCancelled(true);
		Player player = event.getPlayer();
		GameState game = stateManager.game();
		if (game.lifecycle() != GameLifecycle.RUNNING) {
			player.sendMessage(ChatColor.RED + "The game is not running.");
			return;
		}
		try {
			PlayerState cloaked = abilities.cloak(
					stateManager.player(player.getUniqueId(), player.getName()), game, clock.instant());
			// The computed state replaces whatever is stored; the current value is ignored.
			stateManager.updatePlayer(player.getUniqueId(), player.getName(), ignored -> cloaked);
			stateManager.saveIfDirty();
			player.sendMessage(ChatColor.GREEN + "Your cloak is active.");
		} catch (IllegalStateException exception) {
			player.sendMessage(ChatColor.RED + exception.getMessage());
		}
	}
}

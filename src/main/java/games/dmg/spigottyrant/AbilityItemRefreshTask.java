/*
 * Each run walks every online player, works out their class (NONE unless the game is RUNNING) and
 * whether its ability is off cooldown, then makes the inventory match. A cloak or wrench that has
 * just become ready is announced once, because the announcement also records the class key in the
 * player's ready items; AssassinAbilityService.cloak clears that key again. The ability item is
 * reconciled first, then the captured-mob items. Players whose reconcile failed stay in failed
 * until a later reconcile succeeds.
 */
package games.dmg.spigottyrant;

import java.time.Clock;
import java.time.Instant;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.entity.Player;

public final class AbilityItemRefreshTask implements Runnable {
	private final TyrantStateManager stateManager;
	private final AbilityReadinessService readiness;
	private final AbilityItemService abilityItems;
	private final CapturedMobInventoryService capturedMobInventory;
	private final Server server;
	private final Clock clock;
	// Players whose last give did not fit; retried only once they have a free slot.
	private final Set<UUID> failed = new HashSet<>();

	public AbilityItemRefreshTask(
			TyrantStateManager stateManager,
			AbilityReadinessService readiness,
			AbilityItemService abilityItems,
			CapturedMobInventoryService capturedMobInventory,
			Server server,
			Clock clock) {
		this.stateManager = stateManager;
		this.readiness = readiness;
		this.abilityItems = abilityItems;
		this.capturedMobInventory = capturedMobInventory;
		this.server = server;
		this.clock = clock;
	}

	@Override
	public void run() {
		Instant now = clock.instant();
		boolean running = stateManager.game().lifecycle() == GameLifecycle.RUNNING;
		for (Player player : server.getOnlinePlayers()) {
			UUID id = player.getUniqueId();
			PlayerState state = stateManager.player(id, player.getName());
			// When the game is not running every player counts as NONE, so the reconcile below
			// strips ability items from everyone.
			TyrantClass tyrantClass = running ? state.tyrantClass() : TyrantClass.NONE;
			// Gives cooldown keys such as "assassin", the same key AssassinAbilityService writes.
			String key = tyrantClass.name().toLowerCase(Locale.ROOT);
			// A Tamer has no cooldown here, so its item always shows ready.
			boolean ready = tyrantClass == TyrantClass.TAMER || readiness.isReady(state, key, now);
			// The contains check makes the message fire once per recharge, not on every run while
			// the ability stays ready.
			if (ready
					&& (tyrantClass == TyrantClass.ASSASSIN || tyrantClass == TyrantClass.FIXER)
					&& !state.readyAbilityItems().contains(key)) {
				stateManager.updatePlayer(id, player.getName(), current -> readiness.withReadyItem(current, key, true));
				stateManager.saveIfDirty();
				player.sendMessage(ChatColor.GREEN + "Your "
						+ (tyrantClass == TyrantClass.ASSASSIN ? "cloak" : "wrench") + " is ready.");
			}
			// firstEmpty() returns -1 when no slot is empty; skipping here also avoids repeating
			// the full-inventory message on every run.
			if (failed.contains(id) && player.getInventory().firstEmpty() == -1) {
				continue;
			}
			// The && short-circuits, so captured-mob items are reconciled only once the ability
			// item is in place; a failure in either marks the player.
			if (abilityItems.reconcile(player, tyrantClass, ready) && capturedMobInventory.reconcile(player, state)) {
				failed.remove(id);
			} else {
				failed.add(id);
			}
		}
	}
}

/*
 * On join, records the player's current name and login time and clears an opt-out whose end has
 * passed. It then saves and reconciles the presentation with the Tyrant seat of a running game.
 */
package games.dmg.spigottyrant;

import java.time.Clock;
import java.time.Instant;
import java.util.Optional;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public final class PlayerJoinListener implements Listener {
	private final TyrantStateManager stateManager;
	private final Clock clock;
	private final TyrantPresentation presentation;

	public PlayerJoinListener(TyrantStateManager stateManager, Clock clock, TyrantPresentation presentation) {
		this.stateManager = stateManager;
		this.clock = clock;
		this.presentation = presentation;
	}

	/** LOWEST, so the other join handlers already see the fresh login and any ended opt-out cleared. */
	@EventHandler(priority = EventPriority.LOWEST)
	public void onJoin(PlayerJoinEvent event) {
		Player player = event.getPlayer();
		Instant now = clock.instant();
		stateManager.updatePlayer(player.getUniqueId(), player.getName(), state -> new PlayerState(
				state.playerId(),
				player.getName(),
				Optional.of(now),
				state.optedOutUntil().filter(end -> end.isAfter(now)),
				state.tyrantClass(),
				state.followerOf(),
				state.cooldownEnds(),
				state.readyAbilityItems(),
				state.capturedMobs()));
		stateManager.saveIfDirty();
		GameState game = stateManager.game();
		// A paused or stopped game passes no Tyrant.
		presentation.reconcile(game.lifecycle() == GameLifecycle.RUNNING ? game.tyrantId() : Optional.empty());
	}
}

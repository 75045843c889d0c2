/*
 * Converts an Assassin's flight toggle into a double jump. AssassinEffectController allows flight
 * only while the jump is ready, so pressing jump mid-air fires this event. The toggle is cancelled
 * and flight revoked before the cooldown check, and on success the new state is saved and the
 * player is launched.
 */
package games.dmg.spigottyrant;

import java.time.Clock;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerToggleFlightEvent;

public final class AssassinJumpListener implements Listener {
	private final TyrantStateManager stateManager;
	private final AssassinAbilityService abilities;
	private final Clock clock;

	public AssassinJumpListener(TyrantStateManager stateManager, AssassinAbilityService abilities, Clock clock) {
		this.stateManager = stateManager;
		this.abilities = abilities;
		this.clock = clock;
	}

	// An Assassin's flight toggle (jump pressed mid-air) becomes a double jump.
	@EventHandler
	public void onToggleFlight(PlayerToggleFlightEvent event) {
		Player player = event.getPlayer();
		PlayerState state = stateManager.players().get(player.getUniqueId());
		if (stateManager.game().lifecycle() != GameLifecycle.RUNNING
				|| state == null
				|| state.tyrantClass() != TyrantClass.ASSASSIN) {
			return;
		}
		// Whether or not the jump succeeds, the player never actually starts flying.
		event.setCancelled(true);
		player.setFlying(false);
		player.setAllowFlight(false);
		try {
			PlayerState jumped = abilities.doubleJump(state, clock.instant());
			stateManager.updatePlayer(player.getUniqueId(), player.getName(), ignored -> jumped);
			stateManager.saveIfDirty();
			// The view direction times 0.6 sets horizontal speed, and Y is then forced to 0.9, so
			// even a player looking down is pushed upward.
			player.setVelocity(player.getLocation().getDirection().multiply(0.6).setY(0.9));
		} catch (IllegalStateException ignored) {
			// No message: a refused toggle would otherwise spam the player.
		}
	}
}

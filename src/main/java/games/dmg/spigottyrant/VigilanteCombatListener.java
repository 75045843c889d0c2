/*
 * Marks the Vigilante as in combat whenever player damage lands in a running game and the
 * Vigilante is the attacker or the victim. onDamage first works out the player behind the hit,
 * including the shooter of a projectile. It then hands VigilanteCombatTracker an end instant of
 * the clock's now plus the configured duration, which other code reads back through inCombat.
 */
package games.dmg.spigottyrant;

import java.time.Clock;
import java.time.Duration;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

public final class VigilanteCombatListener implements Listener {
	private final TyrantStateManager stateManager;
	private final VigilanteCombatTracker combat;
	private final Clock clock;
	/**
	 * How long one hit keeps combat going. With ten seconds, a hit at time 0 and another at 7
	 * leave combat ending at 17, because the tracker keeps the later end.
	 */
	private final Duration duration;

	public VigilanteCombatListener(
			TyrantStateManager stateManager,
			VigilanteCombatTracker combat,
			Clock clock,
			Duration duration) {
		this.stateManager = stateManager;
		this.combat = combat;
		this.clock = clock;
		this.duration = duration;
	}

	/** MONITOR and ignoreCancelled, so only damage that actually lands counts. */
	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
	public void onDamage(EntityDamageByEntityEvent event) {
		Player attacker = attacker(event.getDamager());
		GameState game = stateManager.game();
		if (attacker == null || !(event.getEntity() instanceof Player victim)
				|| game.lifecycle() != GameLifecycle.RUNNING) {
			return;
		}
		// The filter passes only when the Vigilante's id matches the attacker or the victim, so a
		// hit between two other players records nothing.
		game.vigilanteId()
				.filter(id -> id.equals(attacker.getUniqueId()) || id.equals(victim.getUniqueId()))
				.ifPresent(id -> combat.record(id, clock.instant().plus(duration)));
	}

	/**
	 * Returns the player behind the damage, or null for mobs and for projectiles whose shooter is
	 * not a player.
	 */
	private static Player attacker(Entity damager) {
		if (damager instanceof Projectile projectile && projectile.getShooter() instanceof Player shooter) {
			return shooter;
		}
		return damager instanceof Player player ? player : null;
	}
}

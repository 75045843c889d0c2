/*
 * Activates the Fixer wrench. It checks the class and the cooldown, then returns a new PlayerState
 * with the wrench cooldown set, the effect window set and the ready item cleared.
 */
package games.dmg.spigottyrant;

import java.time.Duration;
import java.time.Instant;

public final class FixerAbilityService {
	private final AbilityReadinessService readiness;
	private final PluginSettings settings;

	public FixerAbilityService(AbilityReadinessService readiness, PluginSettings settings) {
		this.readiness = readiness;
		this.settings = settings;
	}

	public PlayerState activate(PlayerState state, GameState game, Instant now) {
		if (state.tyrantClass() != TyrantClass.FIXER) {
			throw new IllegalStateException("Only a Fixer can do that.");
		}
		if (!readiness.isReady(state, "fixer", now)) {
			throw new IllegalStateException("Your wrench is ready in "
					+ AbilityReadinessService.timeLeft(Duration.between(now, state.cooldownEnds().get("fixer"))) + ".");
		}
		// The cooldown runs on wall-clock time, but the effect window runs on game time when
		// paused timers freeze, which is the base FixerEffectController reads it against.
		Instant windowNow = settings.freezeTimersWhilePaused() ? game.gameTime(now) : now;
		var next = readiness.withCooldown(state, "fixer", now.plus(settings.fixerCooldown()));
		next = readiness.withCooldown(next, "fixer-effect", windowNow.plus(settings.fixerEffectDuration()));
		return readiness.withReadyItem(next, "fixer", false);
	}
}

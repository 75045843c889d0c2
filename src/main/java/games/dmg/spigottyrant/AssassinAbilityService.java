/*
 * Applies the Assassin's two abilities to a PlayerState and returns the new state. A caller that
 * is not an Assassin, or whose ability is still cooling down, gets an IllegalStateException whose
 * message is meant for the player. cloak sets the main cooldown plus three effect windows that
 * AssassinEffectController reads; doubleJump sets only its own cooldown.
 */
package games.dmg.spigottyrant;

import java.time.Duration;
import java.time.Instant;

public final class AssassinAbilityService {
	private final AbilityReadinessService readiness;
	private final PluginSettings settings;

	public AssassinAbilityService(AbilityReadinessService readiness, PluginSettings settings) {
		this.readiness = readiness;
		this.settings = settings;
	}

	public PlayerState cloak(PlayerState state, GameState game, Instant now) {
		requireReady(state, "assassin", now, "Your cloak");
		// The effect windows use game time when timers freeze while paused, matching the clock
		// AssassinEffectController compares them with; the main cooldown always runs on wall time.
		Instant windowNow = settings.freezeTimersWhilePaused() ? game.gameTime(now) : now;
		var next = readiness.withCooldown(state, "assassin", now.plus(settings.assassinCooldown()));
		next = readiness.withCooldown(
				next, "assassin-invisibility", windowNow.plus(settings.assassinInvisibilityDuration()));
		next = readiness.withCooldown(next, "assassin-speed", windowNow.plus(settings.assassinSpeedDuration()));
		next = readiness.withCooldown(next, "assassin-weakness", windowNow.plus(settings.assassinWeaknessDuration()));
		// The item shows recharging until the refresh task sees the cooldown end.
		return readiness.withReadyItem(next, "assassin", false);
	}

	public PlayerState doubleJump(PlayerState state, Instant now) {
		requireReady(state, "assassin-jump", now, "Your double jump");
		return readiness.withCooldown(state, "assassin-jump", now.plus(settings.assassinDoubleJumpCooldown()));
	}

	private void requireReady(PlayerState state, String key, Instant now, String ability) {
		if (state.tyrantClass() != TyrantClass.ASSASSIN) {
			throw new IllegalStateException("Only an Assassin can do that.");
		}
		if (!readiness.isReady(state, key, now)) {
			// isReady is false only when an end is stored and lies after now, so this lookup finds
			// an entry and the duration is positive.
			throw new IllegalStateException(ability + " is ready in "
					+ AbilityReadinessService.timeLeft(Duration.between(now, state.cooldownEnds().get(key))) + ".");
		}
	}
}

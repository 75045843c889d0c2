/*
 * Computes lifecycle transitions as new LifecycleState values and does not store them. Start,
 * pause and resume each require one exact current lifecycle and throw otherwise. They copy the
 * game with its seats, level, choices and purchases kept. Pausing records when the pause began;
 * resuming adds that span to the accumulated paused time, which GameState.gameTime subtracts.
 */
package games.dmg.spigottyrant;

import java.time.Duration;
import java.time.Instant;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

public final class GameLifecycleService {
	public LifecycleState start(PersistentState state, Instant now) {
		GameState game = require(state, GameLifecycle.STOPPED);
		// pausedAt and the accumulated time are carried over unchanged; now is not read.
		return new LifecycleState(copy(game, GameLifecycle.RUNNING, game.pausedAt(), game.accumulatedPausedTime()),
				state.players());
	}

	public LifecycleState pause(PersistentState state, Instant now) {
		GameState game = require(state, GameLifecycle.RUNNING);
		return new LifecycleState(copy(game, GameLifecycle.PAUSED, Optional.of(now), game.accumulatedPausedTime()),
				state.players());
	}

	public LifecycleState resume(PersistentState state, Instant now) {
		GameState game = require(state, GameLifecycle.PAUSED);
		// Example: paused at 10:00 and resumed at 10:05 with 2 minutes already accumulated gives 7
		// minutes. A missing pausedAt counts as zero.
		Duration pause = game.pausedAt().map(start -> Duration.between(start, now)).orElse(Duration.ZERO);
		return new LifecycleState(copy(game, GameLifecycle.RUNNING, Optional.empty(),
				game.accumulatedPausedTime().plus(pause)), state.players());
	}

	/** Any lifecycle may stop; the game goes back to a new game's values. */
	public LifecycleState stop(PersistentState state) {
		// Seats, legacy selections, pause data, level, choices and purchases are all reset.
		GameState game = new GameState(GameLifecycle.STOPPED, Optional.empty(), Optional.empty(), Optional.empty(),
				Optional.empty(), Optional.empty(), Duration.ZERO, 0, 0, Set.of());
		// Every player loses their class and Follower link; logins, opt-outs, cooldowns, ready
		// items and captured mobs are kept.
		Map<UUID, PlayerState> players = state.players().entrySet().stream()
				.collect(Collectors.toUnmodifiableMap(Map.Entry::getKey, entry -> {
					PlayerState player = entry.getValue();
					return new PlayerState(player.playerId(), player.latestName(), player.lastLogin(),
							player.optedOutUntil(), TyrantClass.NONE, Optional.empty(), player.cooldownEnds(),
							player.readyAbilityItems(), player.capturedMobs());
				}));
		return new LifecycleState(game, players);
	}

	private static GameState require(PersistentState state, GameLifecycle expected) {
		GameLifecycle actual = state.game().lifecycle();
		if (actual != expected) {
			// For example: "The Tyrant game is paused, not running."
			throw new IllegalStateException("The Tyrant game is " + actual.name().toLowerCase(Locale.ROOT)
					+ ", not " + expected.name().toLowerCase(Locale.ROOT) + ".");
		}
		return state.game();
	}

	private static GameState copy(GameState game, GameLifecycle lifecycle, Optional<Instant> pausedAt,
			Duration paused) {
		return new GameState(lifecycle, game.tyrantId(), game.vigilanteId(), game.pendingTyrant(),
				game.pendingVigilante(), pausedAt, paused, game.tyrantLevel(), game.unspentChoices(),
				game.purchases());
	}
}

/*
 * Immutable record of the game; purchases is copied, so later changes to the given set do not
 * reach it.
 */
package games.dmg.spigottyrant;

import java.time.Duration;
import java.time.Instant;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

public record GameState(GameLifecycle lifecycle, Optional<UUID> tyrantId, Optional<UUID> vigilanteId,
		Optional<PendingSelection> pendingTyrant, Optional<PendingSelection> pendingVigilante,
		Optional<Instant> pausedAt, Duration accumulatedPausedTime, int tyrantLevel, int unspentChoices,
		Set<TyrantClass> purchases) {
	public GameState {
		purchases = Set.copyOf(purchases);
	}

	/** Wall-clock time less every pause, so it stands still while PAUSED. */
	public Instant gameTime(Instant now) {
		Instant time = now.minus(accumulatedPausedTime);
		// While paused the open pause is also subtracted: with 2 minutes accumulated and a pause
		// since 10:00, both 10:00 and 10:03 give 9:58.
		return pausedAt.map(start -> time.minus(Duration.between(start, now))).orElse(time);
	}
}

/*
 * Rules for opting out and in, returning the changed PlayerState without storing it. An opt-out
 * lasts the configured duration from now. Seat holders and players already opted out are refused.
 * Opting in is allowed only once that end has passed.
 */
package games.dmg.spigottyrant;

import java.time.Duration;
import java.time.Instant;
import java.util.Optional;
import java.util.UUID;

public final class ParticipationService {
	private final Duration optOutDuration;

	public ParticipationService(Duration optOutDuration) {
		this.optOutDuration = optOutDuration;
	}

	/**
	 * A Follower who opts out keeps the link; the opt-out alone stops it contributing.
	 */
	public PlayerState optOut(PersistentState state, UUID playerId, Instant now) {
		PlayerState player = state.players().get(playerId);
		if (player == null) {
			throw new IllegalArgumentException("Unknown player.");
		}
		if (state.game().tyrantId().filter(playerId::equals).isPresent()
				|| state.game().vigilanteId().filter(playerId::equals).isPresent()) {
			throw new IllegalStateException("The Tyrant and the Vigilante cannot opt out; relinquish your seat first.");
		}
		if (player.optedOutUntil().isPresent()) {
			throw new IllegalStateException("You are already opted out.");
		}
		// Example: a 24-hour duration starting at noon ends at noon the next day.
		return withOptOut(player, Optional.of(now.plus(optOutDuration)));
	}

	public PlayerState optIn(PlayerState player, Instant now) {
		Instant until = player.optedOutUntil()
				.orElseThrow(() -> new IllegalStateException("You are not opted out."));
		// An end equal to now counts as passed, so opting in succeeds at that instant.
		if (until.isAfter(now)) {
			throw new IllegalStateException("You can opt back in in "
					+ AbilityReadinessService.timeLeft(Duration.between(now, until)) + ".");
		}
		return withOptOut(player, Optional.empty());
	}

	/**
	 * Copies every other field, so class, Follower link, cooldowns and mobs are untouched.
	 */
	private static PlayerState withOptOut(PlayerState player, Optional<Instant> optedOutUntil) {
		return new PlayerState(
				player.playerId(),
				player.latestName(),
				player.lastLogin(),
				optedOutUntil,
				player.tyrantClass(),
				player.followerOf(),
				player.cooldownEnds(),
				player.readyAbilityItems(),
				player.capturedMobs());
	}
}

/*
 * Runs a periodic pass over persistent game state that removes players from the Tyrant or
 * Vigilante seat once their last login is older than a configured threshold. maintain first drops
 * both pending selections, then checks the Tyrant before the Vigilante. A stale Tyrant hands the
 * whole result to the succession service, so a stale Vigilante in the same pass waits for a later
 * pass. rerollVigilante is also called by the relinquishment service.
 */
package games.dmg.spigottyrant;

import java.time.Duration;
import java.time.Instant;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

/**
 * Applies deterministic role transitions independently of any player event.
 */
public final class RoleMaintenanceService {
	private final TyrantSuccessionService succession;
	/**
	 * Time after a player's last login at which their role counts as stale; isInactive treats the
	 * bound as inclusive.
	 */
	private final Duration inactivity;

	/**
	 * Creates maintenance dependencies with one inactivity threshold.
	 *
	 * @param succession    service that resolves Tyrant vacancies
	 * @param inactivity    maximum elapsed time from authoritative login to expiry
	 */
	public RoleMaintenanceService(TyrantSuccessionService succession, Duration inactivity) {
		this.succession = succession;
		this.inactivity = inactivity;
	}

	public LifecycleState maintain(PersistentState state, Instant now) {
		// Outside a running game the state passes through unchanged, pending selections included.
		if (state.game().lifecycle() != GameLifecycle.RUNNING) {
			return new LifecycleState(state.game(), state.players());
		}
		// Every running pass starts by clearing both pending selections, so the checks below work
		// on state with no pending Tyrant or Vigilante.
		LifecycleState current = clearLegacyPending(state);
		if (isInactive(current.game().tyrantId(), current.players(), now)) {
			// Returning here skips the Vigilante check for this pass; the succession service gets
			// the cleared state and an empty second argument.
			return succession.succeed(current.asPersistentState(), Optional.empty());
		}
		if (isInactive(current.game().vigilanteId(), current.players(), now)) {
			current = rerollVigilante(current.asPersistentState(), current.game().vigilanteId());
		}
		return current;
	}

	/**
	 * Vacates the Vigilante seat and the pending Vigilante while keeping the Tyrant and pending
	 * Tyrant; followers linked to previousVigilante lose that link.
	 */
	public LifecycleState rerollVigilante(PersistentState state, Optional<UUID> previousVigilante) {
		Map<UUID, PlayerState> players = clearFollowers(state.players(), previousVigilante);
		GameState game = copyRoles(
				state.game(),
				state.game().tyrantId(),
				Optional.empty(),
				state.game().pendingTyrant(),
				Optional.empty());
		return new LifecycleState(game, players);
	}

	private static LifecycleState clearLegacyPending(PersistentState state) {
		GameState game = state.game();
		GameState cleared = copyRoles(
				game,
				game.tyrantId(),
				game.vigilanteId(),
				Optional.empty(),
				Optional.empty());
		return new LifecycleState(cleared, state.players());
	}

	/**
	 * Stale only when the holder is in the map with a recorded login and lastLogin plus inactivity
	 * is at or before now: login 10:00 with a 2h threshold is stale at 12:00 but not at 11:59. A
	 * missing holder, player record or login is never inactive.
	 */
	private boolean isInactive(Optional<UUID> roleHolder, Map<UUID, PlayerState> players, Instant now) {
		if (roleHolder.isEmpty()) {
			return false;
		}
		PlayerState player = players.get(roleHolder.orElseThrow());
		return player != null
				&& player.lastLogin().isPresent()
				&& !player.lastLogin().orElseThrow().plus(inactivity).isAfter(now);
	}

	private static Map<UUID, PlayerState> clearFollowers(Map<UUID, PlayerState> players,
			Optional<UUID> previousVigilante) {
		// With no previous Vigilante the same map instance is returned and no player records are
		// rebuilt.
		if (previousVigilante.isEmpty()) {
			return players;
		}
		Map<UUID, PlayerState> updated = new HashMap<>();
		UUID previous = previousVigilante.orElseThrow();
		for (PlayerState player : players.values()) {
			// Only a link to the previous Vigilante is removed; links to other ids are kept.
			Optional<UUID> followerOf = player.followerOf().filter(id -> !id.equals(previous));
			updated.put(player.playerId(), new PlayerState(
					player.playerId(),
					player.latestName(),
					player.lastLogin(),
					player.optedOutUntil(),
					player.tyrantClass(),
					followerOf,
					player.cooldownEnds(),
					player.readyAbilityItems(),
					player.capturedMobs()));
		}
		// Map.copyOf gives an unmodifiable map and rejects null keys or values.
		return Map.copyOf(updated);
	}

	/**
	 * Rebuilds GameState with the given role and pending fields, carrying lifecycle, pause timing,
	 * level, choices and purchases across unchanged.
	 */
	private static GameState copyRoles(GameState game, Optional<UUID> tyrant, Optional<UUID> vigilante,
			Optional<PendingSelection> pendingTyrant, Optional<PendingSelection> pendingVigilante) {
		return new GameState(
				game.lifecycle(),
				tyrant,
				vigilante,
				pendingTyrant,
				pendingVigilante,
				game.pausedAt(),
				game.accumulatedPausedTime(),
				game.tyrantLevel(),
				game.unspentChoices(),
				game.purchases());
	}
}

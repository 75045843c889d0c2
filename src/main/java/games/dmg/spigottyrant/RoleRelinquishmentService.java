package games.dmg.spigottyrant;

import java.time.Instant;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

/**
 * Applies authoritative central-role relinquishment rules.
 */
public final class RoleRelinquishmentService {
	private final TyrantSuccessionService succession;
	private final RoleMaintenanceService maintenance;

	/**
	 * Creates relinquishment dependencies with role-specific transition services.
	 *
	 * @param succession    service that resolves Tyrant vacancies
	 * @param maintenance   service that rerolls Vigilante vacancies
	 */
	public RoleRelinquishmentService(TyrantSuccessionService succession, RoleMaintenanceService maintenance) {
		this.succession = succession;
		this.maintenance = maintenance;
	}

	/**
	 * Releases exactly one active-player-held central role or performs no state change.
	 *
	 * @param state            authoritative state before the action
	 * @param playerId         player requesting relinquishment
	 * @param onlinePlayerIds  currently online players; not consulted
	 * @param now              authoritative relinquishment instant
	 * @return resulting lifecycle state and outcome
	 */
	public RelinquishmentResult relinquish(PersistentState state, UUID playerId,
			Set<UUID> onlinePlayerIds, Instant now) {
		// Outside RUNNING no role is released, and the state comes back unchanged with
		// GAME_NOT_RUNNING.
		if (state.game().lifecycle() != GameLifecycle.RUNNING) {
			return new RelinquishmentResult(
					new LifecycleState(state.game(), state.players()),
					RelinquishmentStatus.GAME_NOT_RUNNING);
		}
		// The Tyrant is checked before the Vigilante, so a player holding both releases only the
		// Tyrant, as the contract of exactly one role requires.
		if (state.game().tyrantId().filter(playerId::equals).isPresent()) {
			return new RelinquishmentResult(
					succession.succeed(state, Optional.empty()),
					RelinquishmentStatus.RELINQUISHED);
		}
		if (state.game().vigilanteId().filter(playerId::equals).isPresent()) {
			// Passing the relinquishing player as the previous Vigilante also clears that player's
			// followers.
			return new RelinquishmentResult(
					maintenance.rerollVigilante(state, Optional.of(playerId)),
					RelinquishmentStatus.RELINQUISHED);
		}
		// A player holding neither role gets the unchanged state back with NO_CENTRAL_ROLE.
		return new RelinquishmentResult(
				new LifecycleState(state.game(), state.players()),
				RelinquishmentStatus.NO_CENTRAL_ROLE);
	}
}

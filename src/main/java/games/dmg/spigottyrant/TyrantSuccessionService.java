package games.dmg.spigottyrant;

import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

public final class TyrantSuccessionService {
	/**
	 * An ineligible or absent successor leaves the seat empty for the arena. Either way progression
	 * restarts and every class appointed by the old Tyrant ends.
	 */
	public LifecycleState succeed(PersistentState state, Optional<UUID> successor) {
		GameState game = state.game();
		// The successor needs a stored entry and must not be the dying Tyrant. Any recorded
		// opt-out end, even one already passed, disqualifies them.
		Optional<UUID> tyrant = successor.filter(id -> state.players().containsKey(id)
				&& state.players().get(id).optedOutUntil().isEmpty()
				&& game.tyrantId().filter(id::equals).isEmpty());
		// A Vigilante taking the Tyrant seat leaves its own, and its followers lose their link; the new
		// Tyrant follows nobody.
		Optional<UUID> formerVigilante = tyrant.filter(id -> game.vigilanteId().filter(id::equals).isPresent());
		// Every player loses their class. followerOf is cleared for followers of the former
		// Vigilante and for the new Tyrant.
		Map<UUID, PlayerState> players = state.players().entrySet().stream()
				.collect(Collectors.toUnmodifiableMap(Map.Entry::getKey, entry -> {
					PlayerState player = entry.getValue();
					return new PlayerState(player.playerId(), player.latestName(), player.lastLogin(),
							player.optedOutUntil(), TyrantClass.NONE, player.followerOf().filter(id -> formerVigilante
									.filter(id::equals).isEmpty() && tyrant.filter(player.playerId()::equals).isEmpty()),
							player.cooldownEnds(), player.readyAbilityItems(), player.capturedMobs());
				}));
		// Clears the pending Tyrant and resets level, choices and purchases to 0, 0 and none. The
		// pending Vigilante and pause data carry over.
		GameState updated = new GameState(game.lifecycle(), tyrant,
				formerVigilante.isPresent() ? Optional.empty() : game.vigilanteId(), Optional.empty(),
				game.pendingVigilante(), game.pausedAt(), game.accumulatedPausedTime(), 0, 0, Set.of());
		return new LifecycleState(updated, players);
	}
}

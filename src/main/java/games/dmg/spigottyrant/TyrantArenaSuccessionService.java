/*
 * Refuses a winner who fails the role-arena eligibility check for the Tyrant role with
 * IllegalStateException. Otherwise it builds the next lifecycle state with the winner seated and
 * the pending Tyrant emptied.
 */
package games.dmg.spigottyrant;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

public final class TyrantArenaSuccessionService {
	/** The winner becomes Tyrant and follows nobody; every other field carries over. */
	public LifecycleState claim(PersistentState current, UUID winnerId) {
		if (!RoleArenaPolicy.isEligible(current.game(), ArenaRole.TYRANT, current.players().get(winnerId))) {
			throw new IllegalStateException("player is not eligible to claim the Tyrant role");
		}
		GameState game = current.game();
		GameState updated = new GameState(game.lifecycle(), Optional.of(winnerId), game.vigilanteId(),
				Optional.empty(), game.pendingVigilante(), game.pausedAt(), game.accumulatedPausedTime(),
				game.tyrantLevel(), game.unspentChoices(), game.purchases());
		// The map is copied, so the input state's player map is left unchanged.
		Map<UUID, PlayerState> players = new HashMap<>(current.players());
		players.put(winnerId, VigilanteCommand.following(players.get(winnerId), Optional.empty()));
		return new LifecycleState(updated, players);
	}
}

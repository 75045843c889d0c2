package games.dmg.spigottyrant;

import java.util.Optional;
import java.util.UUID;

public final class TyrantArenaSuccessionService {
	/** The winner becomes Tyrant; every other field carries over and the player map is reused as is. */
	public LifecycleState claim(PersistentState current, UUID winnerId) {
		if (!RoleArenaPolicy.isEligible(current.game(), ArenaRole.TYRANT, current.players().get(winnerId))) {
			throw new IllegalStateException("player is not eligible to claim the Tyrant role");
		}
		GameState game = current.game();
		GameState updated = new GameState(game.lifecycle(), Optional.of(winnerId), game.vigilanteId(),
				Optional.empty(), game.pendingVigilante(), game.pausedAt(), game.accumulatedPausedTime(),
				game.tyrantLevel(), game.unspentChoices(), game.purchases());
		return new LifecycleState(updated, current.players());
	}
}

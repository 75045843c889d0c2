/*
 * Computes the Tyrant's level, unspent choices and purchased classes as new GameState copies,
 * leaving the input state unchanged. A Vigilante kill by the Tyrant adds one level and one choice.
 * Each purchase spends one choice on a class not yet bought.
 */
package games.dmg.spigottyrant;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

public final class TyrantProgressionService {
	/** Only a Vigilante killed by the Tyrant earns a level and a choice. */
	public GameState recordVigilanteDeath(GameState game, Optional<UUID> killerId) {
		// Optional.equals compares the contained ids, so an empty tyrantId never matches a present
		// killer.
		if (killerId.isEmpty() || !killerId.equals(game.tyrantId())) {
			return game;
		}
		// For example, level 2 with 0 choices becomes level 3 with 1 choice.
		return copy(game, game.tyrantLevel() + 1, game.unspentChoices() + 1, game.purchases());
	}

	public GameState purchase(GameState game, TyrantClass tyrantClass) {
		if (tyrantClass == TyrantClass.NONE) {
			throw new IllegalArgumentException("Choose a class to purchase.");
		}
		if (game.unspentChoices() < 1) {
			throw new IllegalStateException("You have no unspent choice; kill the Vigilante to earn one.");
		}
		if (game.purchases().contains(tyrantClass)) {
			throw new IllegalStateException(tyrantClass + " is already purchased.");
		}
		Set<TyrantClass> purchases = new HashSet<>(game.purchases());
		purchases.add(tyrantClass);
		return copy(game, game.tyrantLevel(), game.unspentChoices() - 1, purchases);
	}

	private static GameState copy(GameState game, int level, int choices, Set<TyrantClass> purchases) {
		return new GameState(game.lifecycle(), game.tyrantId(), game.vigilanteId(), game.pendingTyrant(),
				game.pendingVigilante(), game.pausedAt(), game.accumulatedPausedTime(), level, choices, purchases);
	}
}

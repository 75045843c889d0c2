/*
 * Validates a class change for one player and returns a new LifecycleState in which only that
 * player's class is replaced. The checks run in this order: known player, running game, no seat,
 * no Follower link, not opted out, and class bought unless it is NONE. The first check that fails
 * throws, with a message naming the player or the class.
 */
package games.dmg.spigottyrant;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class ClassAssignmentService {
	/**
	 * Only a player without a seat, not following the Vigilante and not opted out can be given a
	 * bought class, or lose the one held (NONE).
	 */
	public LifecycleState assign(PersistentState state, UUID targetId, TyrantClass tyrantClass) {
		GameState game = state.game();
		PlayerState target = state.players().get(targetId);
		if (target == null) {
			throw new IllegalArgumentException("That player has never joined.");
		}
		if (game.lifecycle() != GameLifecycle.RUNNING) {
			throw new IllegalStateException("The game is not running.");
		}
		String name = target.latestName();
		if (game.tyrantId().filter(targetId::equals).isPresent()
				|| game.vigilanteId().filter(targetId::equals).isPresent()) {
			throw new IllegalStateException(name + " holds a seat and cannot take a class.");
		}
		if (target.followerOf().isPresent()) {
			throw new IllegalStateException(name + " follows the Vigilante.");
		}
		if (target.optedOutUntil().isPresent()) {
			throw new IllegalStateException(name + " has opted out.");
		}
		// NONE needs no purchase, so taking a class away passes this check.
		if (tyrantClass != TyrantClass.NONE && !game.purchases().contains(tyrantClass)) {
			throw new IllegalStateException("You have not bought the " + tyrantClass + " class.");
		}
		// The stored map comes from Map.copyOf and cannot be changed, so a mutable copy is edited
		// and then handed over.
		Map<UUID, PlayerState> players = new HashMap<>(state.players());
		players.put(targetId, new PlayerState(
				target.playerId(),
				target.latestName(),
				target.lastLogin(),
				target.optedOutUntil(),
				tyrantClass,
				target.followerOf(),
				target.cooldownEnds(),
				target.readyAbilityItems(),
				target.capturedMobs()));
		return new LifecycleState(game, players);
	}
}

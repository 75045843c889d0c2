/*
 * Result of a lifecycle or class change, converted into a PersistentState for storage.
 */
package games.dmg.spigottyrant;

import java.util.Map;
import java.util.UUID;

public record LifecycleState(GameState game, Map<UUID, PlayerState> players) {
	public LifecycleState {
		players = Map.copyOf(players);
	}

	public PersistentState asPersistentState() {
		return new PersistentState(game, players);
	}
}

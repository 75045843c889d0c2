/*
 * The stored state: the game plus an unmodifiable copy of every known player.
 */
package games.dmg.spigottyrant;

import java.util.Map;
import java.util.UUID;

public record PersistentState(GameState game, Map<UUID, PlayerState> players) {
	public PersistentState {
		players = Map.copyOf(players);
	}
}

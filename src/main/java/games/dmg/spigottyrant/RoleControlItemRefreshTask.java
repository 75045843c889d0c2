package games.dmg.spigottyrant;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Server;

/** Keeps each online player's control item in line with the seat held in the running game. */
public final class RoleControlItemRefreshTask implements Runnable {
	private final TyrantStateManager stateManager;
	private final RoleControlItemService items;
	private final Server server;
	// Players whose last give did not fit. They are not retried while their inventory is full, so
	// the inventory-full message is sent once until a give succeeds.
	private final Set<UUID> failed = new HashSet<>();

	public RoleControlItemRefreshTask(TyrantStateManager stateManager, RoleControlItemService items, Server server) {
		this.stateManager = stateManager;
		this.items = items;
		this.server = server;
	}

	@Override
	public void run() {
		var game = stateManager.game();
		for (var player : server.getOnlinePlayers()) {
			var id = player.getUniqueId();
			// A slot of -1 means the inventory is full; once a slot frees, the player is tried
			// again.
			if (failed.contains(id) && player.getInventory().firstEmpty() == -1) {
				continue;
			}
			if (items.reconcile(player, seat(game, id))) {
				failed.remove(id);
			} else {
				failed.add(id);
			}
		}
	}

	/**
	 * Only a running game gives a seat; the Tyrant is checked first.
	 */
	static Optional<ArenaRole> seat(GameState game, UUID id) {
		if (game.lifecycle() != GameLifecycle.RUNNING) {
			return Optional.empty();
		}
		if (game.tyrantId().filter(id::equals).isPresent()) {
			return Optional.of(ArenaRole.TYRANT);
		}
		return game.vigilanteId().filter(id::equals).map(ignored -> ArenaRole.VIGILANTE);
	}
}

/*
 * Holds the current PersistentState in memory, loaded from the repository at construction, and
 * writes it back only when a change has marked it dirty. Readers get the current state directly.
 * Each change, whether a whole-state replacement or a single-player update, swaps in a new state
 * object and sets the dirty flag. Callers then call saveIfDirty to persist it.
 */
package games.dmg.spigottyrant;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.UnaryOperator;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class TyrantStateManager {
	private final YamlTyrantStateRepository repository;
	private final Logger logger;
	private PersistentState state;
	private boolean dirty;

	/**
	 * A load failure propagates as IOException, so no manager exists without a loaded state.
	 */
	public TyrantStateManager(YamlTyrantStateRepository repository, Logger logger) throws IOException {
		this.repository = repository;
		this.logger = logger;
		this.state = repository.load();
	}

	public GameState game() {
		return state.game();
	}

	public Map<UUID, PlayerState> players() {
		return state.players();
	}

	public PersistentState snapshot() {
		return state;
	}

	/**
	 * On first sight of a player, creates a default record with class NONE and stores it, which
	 * marks the state dirty.
	 */
	public PlayerState player(UUID playerId, String name) {
		PlayerState existing = state.players().get(playerId);
		if (existing != null) {
			return existing;
		}
		PlayerState created = newPlayer(playerId, name);
		store(playerId, created);
		return created;
	}

	public void replaceState(LifecycleState next) {
		state = next.asPersistentState();
		dirty = true;
	}

	public void updatePlayer(UUID playerId, String name, UnaryOperator<PlayerState> update) {
		PlayerState current = state.players().get(playerId);
		// A missing player is first built as a default record, so the update never receives null.
		store(playerId, update.apply(current == null ? newPlayer(playerId, name) : current));
	}

	/** A failed write is logged and the state stays dirty, so a later call retries it. */
	public void saveIfDirty() {
		if (!dirty) {
			return;
		}
		try {
			repository.save(state);
			dirty = false;
		} catch (IOException exception) {
			logger.log(Level.SEVERE, "Could not save the Spigot Tyrant state", exception);
		}
	}

	private void store(UUID playerId, PlayerState player) {
		// The map is copied, so the previous snapshot's player map stays as it was.
		var players = new HashMap<>(state.players());
		players.put(playerId, player);
		state = new PersistentState(state.game(), players);
		dirty = true;
	}

	private static PlayerState newPlayer(UUID playerId, String name) {
		return new PlayerState(playerId, name, Optional.empty(), Optional.empty(), TyrantClass.NONE,
				Optional.empty(), Map.of(), Set.of(), List.of());
	}
}

/*
 * Saves and loads PersistentState as a single YAML file. save writes the game under "game" and
 * each player under "players.<uuid>", stores ids, instants, durations and enums as text, and
 * leaves out any Optional that is empty. read reverses this and uses defaults for missing keys.
 * load wraps every parse failure in an IOException, so callers see one failure type for a damaged
 * file.
 */
package games.dmg.spigottyrant;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.Instant;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;

/** Instants and durations are ISO-8601 text; lists are built anew so the YAML shows no anchors. */
public final class YamlTyrantStateRepository {
	private final Path file;

	public YamlTyrantStateRepository(Path file) {
		this.file = file;
	}

	/** A missing file reads as an empty one: a new game and no players. */
	public PersistentState load() throws IOException {
		var yaml = new YamlConfiguration();
		try {
			if (Files.exists(file)) {
				yaml.load(file.toFile());
			}
			return read(yaml);
		} catch (InvalidConfigurationException | RuntimeException exception) {
			throw new IOException("Damaged state file " + file, exception);
		}
	}

	public void save(PersistentState state) throws IOException {
		var yaml = new YamlConfiguration();
		var game = state.game();
		// Enums are stored by name and read back with valueOf, so a name that no longer matches a
		// constant makes load fail.
		yaml.set("game.lifecycle", game.lifecycle().name());
		// An empty Optional writes no key, and text returns empty for a missing key, so empty
		// values survive the round trip.
		put(yaml, "game.tyrant", game.tyrantId());
		put(yaml, "game.vigilante", game.vigilanteId());
		// Only the player id of a pending selection is kept; read rebuilds it with
		// PendingSelection's one-argument constructor.
		put(yaml, "game.pending-tyrant", game.pendingTyrant().map(PendingSelection::playerId));
		put(yaml, "game.pending-vigilante", game.pendingVigilante().map(PendingSelection::playerId));
		put(yaml, "game.paused-at", game.pausedAt());
		yaml.set("game.accumulated-paused-time", game.accumulatedPausedTime().toString());
		yaml.set("game.tyrant-level", game.tyrantLevel());
		yaml.set("game.unspent-choices", game.unspentChoices());
		// Names are sorted, so equal states write identical lists whatever the set's iteration
		// order.
		yaml.set("game.purchases",
				game.purchases().stream().map(Enum::name).sorted().collect(Collectors.toList()));
		for (PlayerState player : state.players().values()) {
			var section = yaml.createSection("players." + player.playerId());
			section.set("name", player.latestName());
			put(section, "last-login", player.lastLogin());
			put(section, "opted-out-until", player.optedOutUntil());
			section.set("class", player.tyrantClass().name());
			put(section, "follower-of", player.followerOf());
			// Each cooldown becomes a child key of "cooldowns", which player reads back by walking
			// that section.
			player.cooldownEnds().forEach((key, end) -> section.set("cooldowns." + key, end.toString()));
			section.set("ready-ability-items",
					player.readyAbilityItems().stream().sorted().collect(Collectors.toList()));
			// Each mob becomes a two-entry map of type and data; the TreeMap writes data keys in
			// sorted order.
			section.set("captured-mobs", player.capturedMobs().stream()
					.map(mob -> Map.of("type", mob.entityType(), "data", new TreeMap<>(mob.data())))
					.collect(Collectors.toList()));
		}
		// toAbsolutePath makes getParent non-null even for a bare file name such as state.yml.
		Files.createDirectories(file.toAbsolutePath().getParent());
		yaml.save(file.toFile());
	}

	/**
	 * Missing keys fall back to defaults: lifecycle STOPPED, no seat or pending ids, no pause
	 * instant, zero paused time, 0 from getInt for level and choices, and no purchases.
	 */
	private static PersistentState read(YamlConfiguration yaml) {
		var game = new GameState(
				text(yaml, "game.lifecycle", GameLifecycle::valueOf).orElse(GameLifecycle.STOPPED),
				text(yaml, "game.tyrant", UUID::fromString),
				text(yaml, "game.vigilante", UUID::fromString),
				text(yaml, "game.pending-tyrant", UUID::fromString).map(PendingSelection::new),
				text(yaml, "game.pending-vigilante", UUID::fromString).map(PendingSelection::new),
				text(yaml, "game.paused-at", Instant::parse),
				text(yaml, "game.accumulated-paused-time", Duration::parse).orElse(Duration.ZERO),
				yaml.getInt("game.tyrant-level"),
				yaml.getInt("game.unspent-choices"),
				yaml.getStringList("game.purchases").stream().map(TyrantClass::valueOf)
						.collect(Collectors.toSet()));
		var players = new HashMap<UUID, PlayerState>();
		var section = yaml.getConfigurationSection("players");
		if (section != null) {
			// getKeys(false) lists only direct children, which gives one key per player UUID.
			for (String key : section.getKeys(false)) {
				var id = UUID.fromString(key);
				players.put(id, player(id, section.getConfigurationSection(key)));
			}
		}
		return new PersistentState(game, players);
	}

	/**
	 * A missing class reads as NONE, a missing name as null, and a missing captured-mobs list as
	 * an empty list from getMapList.
	 */
	private static PlayerState player(UUID id, ConfigurationSection section) {
		var cooldowns = new HashMap<String, Instant>();
		var cooldownSection = section.getConfigurationSection("cooldowns");
		if (cooldownSection != null) {
			for (String key : cooldownSection.getKeys(false)) {
				cooldowns.put(key, Instant.parse(cooldownSection.getString(key)));
			}
		}
		return new PlayerState(
				id,
				section.getString("name"),
				text(section, "last-login", Instant::parse),
				text(section, "opted-out-until", Instant::parse),
				text(section, "class", TyrantClass::valueOf).orElse(TyrantClass.NONE),
				text(section, "follower-of", UUID::fromString),
				cooldowns,
				Set.copyOf(section.getStringList("ready-ability-items")),
				section.getMapList("captured-mobs").stream().map(YamlTyrantStateRepository::mob).toList());
	}

	/**
	 * Data keys and values are turned into strings, so a number parsed by YAML reads back as its
	 * text. A missing type throws NullPointerException, which load reports as IOException.
	 */
	private static CapturedMob mob(Map<?, ?> raw) {
		var data = new HashMap<String, String>();
		if (raw.get("data") instanceof Map<?, ?> values) {
			values.forEach((key, value) -> data.put(key.toString(), value.toString()));
		}
		return new CapturedMob(raw.get("type").toString(), data);
	}

	/**
	 * A missing path gives empty without calling parse; a parse failure propagates to load.
	 */
	private static <T> Optional<T> text(ConfigurationSection section, String path, Function<String, T> parse) {
		return Optional.ofNullable(section.getString(path)).map(parse);
	}

	private static void put(ConfigurationSection section, String path, Optional<?> value) {
		value.ifPresent(present -> section.set(path, present.toString()));
	}
}

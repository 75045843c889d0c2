/*
 * Tests the plug-in as a whole. It checks that state survives a restart, that startup fails on a
 * bad setting or a damaged state file, that every field survives a YAML save and load, and that
 * the settings validator refuses an unknown item material.
 */
package games.dmg.spigottyrant;

import static games.dmg.spigottyrant.Console.expect;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.Instant;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PluginTest {
	@TempDir
	Path folder;

	@Test
	void enablesAndKeepsTheGameAcrossRestart() throws Exception {
		Console console = Console.game(folder);
		console.seat("alice");
		// After the restart alice still carries the Tyrant tag in the player list and still has no
		// unspent choice.
		expect(console.run("restart", "tick 20", "show alice", "alice: /tyrant purchase fixer"),
				"[log INFO] Spigot Tyrant enabled.", "list name [Tyrant] alice,", "[alice] You have no unspent choice");
	}

	@Test
	void badSettingOrDamagedStateDisablesThePlugin() throws Exception {
		// A negative range and a broken YAML file each make initialization fail, so /tyrant then
		// answers "Unknown command.".
		expect(new Console(folder.resolve("a"), "tyrant-range-blocks: -1").run("join a", "a: /tyrant menu"),
				"[log SEVERE] Could not initialize Spigot Tyrant: java.lang.IllegalArgumentException: tyrant-range-blocks",
				"[a] Unknown command.");
		Files.createDirectories(folder.resolve("b"));
		Files.writeString(folder.resolve("b/state.yml"), "game: [");
		expect(new Console(folder.resolve("b")).run("join a", "a: /tyrant menu"),
				"[log SEVERE] Could not initialize Spigot Tyrant: java.io.IOException", "[a] Unknown command.");
	}

	@Test
	void stateWithEveryFieldSurvivesSaveAndLoadAndDamageThrows() throws IOException {
		UUID id = UUID.randomUUID();
		// Nanosecond precision checks that the instant's text keeps every digit through save and
		// load.
		Instant time = Instant.parse("2026-01-02T03:04:05.123456789Z");
		// The same id fills every slot and every collection holds one entry, so each field is
		// written and read at least once before assertEquals compares the loaded state with the
		// original.
		PersistentState state = new PersistentState(
				new GameState(GameLifecycle.PAUSED, Optional.of(id), Optional.of(id),
						Optional.of(new PendingSelection(id)), Optional.of(new PendingSelection(id)), Optional.of(time),
						Duration.ofMillis(1500), 3, 2, Set.of(TyrantClass.FIXER, TyrantClass.TAMER)),
				Map.of(id, new PlayerState(id, "alice", Optional.of(time), Optional.of(time), TyrantClass.TAMER,
						Optional.of(id), Map.of("fixer", time), Set.of("assassin"),
						List.of(new CapturedMob("COW", Map.of("capture-id", "1", "snapshot", "Bessie"))))));
		YamlTyrantStateRepository repository = new YamlTyrantStateRepository(folder.resolve("state.yml"));
		repository.save(state);
		assertEquals(state, repository.load());
		// A player key that is not a UUID makes UUID.fromString throw inside read, which load
		// turns into an IOException.
		Files.writeString(folder.resolve("state.yml"), "players:\n  not-a-uuid:\n    name: alice\n");
		assertThrows(IOException.class, repository::load);
	}

	@Test
	void validatorRefusesAnUnknownItemMaterial() {
		// The validator's message must name the offending key.
		PluginSettings settings = PluginSettings.from(Map.of("fixer-item", Map.of("material", "NO_SUCH_ITEM")));
		expect(assertThrows(IllegalArgumentException.class, () -> PluginSettingsValidator.validate(settings))
				.getMessage(), "fixer-item");
	}
}

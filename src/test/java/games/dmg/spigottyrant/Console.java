package games.dmg.spigottyrant;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.ConsoleHost;

/** Runs console lines against the plug-in on the stand-in server, as the README's start command does. */
final class Console {
	private final List<String> out = new ArrayList<>();
	private final ConsoleHost host;
	private int read;

	/** Each setting is a "key: value" line that replaces the shipped config.yml's line for that key. */
	Console(Path folder, String... settings) throws Exception {
		String config = new String(Console.class.getResourceAsStream("/config.yml").readAllBytes());
		for (String setting : settings) {
			// The key is matched at a line start in multiline mode. A key absent from config.yml
			// leaves the file unchanged.
			config = config.replaceAll("(?m)^" + setting.substring(0, setting.indexOf(':')) + ":.*$", setting);
		}
		Files.createDirectories(folder);
		Files.writeString(folder.resolve("config.yml"), config);
		host = new ConsoleHost(Console.class.getClassLoader(), folder.toFile(), out::add);
		host.enable();
	}

	/** A running game with its arena at (0, 65, 0) and players standing outside it. */
	static Console game(Path folder, String... settings) throws Exception {
		Console console = new Console(folder, settings);
		console.run("op admin", "join admin", "admin: /tyrantadmin arena set", "move admin 30 65 30",
				"admin: /tyrantadmin start");
		// The players stand one block apart at x 40 to 43, z 40, in the order listed.
		int x = 40;
		for (String name : List.of("alice", "bob", "carol", "dave")) {
			console.run("join " + name, "move " + name + " " + x++ + " 65 40");
		}
		return console;
	}

	/** Runs the lines and returns what was printed since the last call, one line each. */
	String run(String... lines) throws Exception {
		for (String line : lines) {
			host.run(line);
		}
		// Returns only output since the previous call. It always ends in a newline, so a final
		// line can still be matched with its newline.
		String printed = String.join("\n", out.subList(read, out.size())) + "\n";
		read = out.size();
		return printed;
	}

	/** The id of the first entity of that type in the output, as "#N". */
	static String id(String output, String type) {
		Matcher found = Pattern.compile("#\\d+ " + type).matcher(output);
		assertTrue(found.find(), () -> "no " + type + " in:\n" + output);
		// The match reads "#N TYPE", and the part before the space is returned.
		return found.group().split(" ")[0];
	}

	/** The named player walks into the arena, kills the boss there and walks back out. */
	String seat(String name) throws Exception {
		String boss = id(run("tick 10", "entities"), "ZOMBIE");
		// The boss is the first zombie listed. Afterwards the player stands at (40, 65, 50).
		return run("move " + name + " 1 65 1", "tick 1", "kill " + boss + " " + name, "tick 20",
				"move " + name + " 40 65 50");
	}

	/** Fails unless the output holds every fragment. */
	static void expect(String output, String... fragments) {
		for (String fragment : fragments) {
			assertTrue(output.contains(fragment), () -> "missing \"" + fragment + "\" in:\n" + output);
		}
	}
}

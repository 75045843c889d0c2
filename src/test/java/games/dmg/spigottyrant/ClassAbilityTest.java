/*
 * Drives the ability items of three Tyrant classes end to end through console lines and checks
 * fragments of the printed output. Each test starts from appointed, then uses, drops, moves, ticks
 * or pauses while checking messages, potion effects, health and inventory.
 */
package games.dmg.spigottyrant;

import static games.dmg.spigottyrant.Console.expect;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClassAbilityTest {
	@TempDir
	Path folder;

	/** carol holds the class, bought with the choice that the Vigilante bob's death by the Tyrant alice earns. */
	private Console appointed(String tyrantClass, String... settings) throws Exception {
		// Each setting replaces the matching config line, for example a one-second cooldown, so
		// the test can wait out its timers.
		Console console = Console.game(folder, settings);
		console.seat("alice");
		console.seat("bob");
		console.run("kill bob alice", "alice: /tyrant purchase " + tyrantClass, "alice: /tyrant assign carol " + tyrantClass,
				"tick 20");
		return console;
	}

	@Test
	void assassinCloakOpensItsWindowsThenWaitsOutItsCooldown() throws Exception {
		Console console = appointed("assassin", "assassin-cooldown-seconds: 1");
		// The second use comes while the cloak is still active, so the "ready in 1s" refusal is
		// expected alongside the activation message.
		String out = console.run("show carol", "use carol 0", "use carol 0", "tick 10", "show carol", "drop carol 0",
				"jump carol", "show carol");
		expect(out, "0=STICK \"Assassin Cloak (ready)\"", "flight allowed", "[carol] Your cloak is active.",
				"[carol] Your cloak is ready in 1s.", "INVISIBILITY 1", "SPEED 1", "WEAKNESS 3",
				"[carol] Ability items cannot be dropped.", "[jump] carol flying false, velocity (", "flight not allowed");
		String later = console.run("tick 20", "show carol", "sleep 1.1", "tick 40");
		expect(later, "Assassin Cloak (recharging)");
		// split with -1 keeps trailing empty pieces, so exactly 2 pieces means "Your cloak is
		// ready." appears once in the later output.
		assertEquals(2, later.split("Your cloak is ready.", -1).length);
	}

	@Test
	void fixerWrenchGivesStrengthForAWindowThatAPauseFreezesAndHeartsFollowTheTyrant() throws Exception {
		Console console = appointed("fixer", "fixer-effect-seconds: 1");
		// The pause lasts longer than the one-second effect, yet STRENGTH 1 still shows
		// afterwards. After carol moves away, the expected maximum health drops from 60 to 40.
		String out = console.run("show carol", "use carol 0", "admin: /tyrantadmin pause", "sleep 1.2",
				"admin: /tyrantadmin resume", "move carol 200 65 200", "tick 10", "show carol");
		expect(out, "carol at world (42.0, 65.0, 40.0) health 20.0/60.0", "[carol] Your wrench is active.",
				"health 20.0/40.0", "STRENGTH 1");
	}

	@Test
	void tamerCapturesOneAllowedMobReleasesItAndLosesItWithTheClass() throws Exception {
		Console console = appointed("tamer");
		// Console.id takes the "#N" of the first entity of that type in the spawn output.
		String wither = Console.id(console.run("spawn wither 45 65 45"), "WITHER");
		String cow = Console.id(console.run("spawn cow 46 65 45 Bessie"), "COW");
		String pig = Console.id(console.run("spawn pig 47 65 45"), "PIG");
		// In order: the wither is refused, the cow is captured, and the pig is refused while the
		// cow is held. Release is refused at (1, 65, 1) and succeeds back at (42, 65, 40), after
		// which the pig is captured. Once the class is set to none, the inventory is expected to
		// print empty.
		String out = console.run("useon carol " + wither, "useon carol " + cow, "useon carol " + pig, "show carol",
				"move carol 1 65 1", "tick 1", "use carol 1", "move carol 42 65 40", "use carol 1", "entities", "show carol", "use carol 0", "useon carol " + pig, "tick 20",
				"alice: /tyrant assign carol none", "tick 20", "entities", "show carol");
		expect(out, "[carol] WITHER cannot be captured.", "[carol] You captured a COW.",
				"[carol] release the currently captured mob before capturing another",
				"1=PAPER \"Captured Mob: COW (Bessie)\"", "[carol] That mob cannot be released here.",
				"[carol] You released your COW.",
				"COW Bessie at world (42.0, 65.0, 40.0)", "[carol] You captured a PIG.", "PIG PIG at world (42.0, 65.0, 40.0)",
				"[show] inventory: \n");
	}
}

/*
 * Checks how the Tyrant seat is won, kept and lost, driving the plugin through Console scripts. An
 * arena boss kill seats a player with a [Tyrant] name prefix, effects and a control item, and only
 * an admin may move the game between running, paused and stopped. A kill of the Tyrant either
 * passes the seat to the killer or reopens the arena, and a Tyrant who stays idle is unseated at
 * maintenance.
 */
package games.dmg.spigottyrant;

import static games.dmg.spigottyrant.Console.expect;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TyrantSeatTest {
	@TempDir
	Path folder;

	@Test
	void arenaBossKillSeatsTheTyrantWithItsNameEffectsAndItem() throws Exception {
		Console console = Console.game(folder);
		// seat's own output is joined with show, so the broadcast to bob and alice's prefix,
		// effects and slot-0 item are checked together.
		expect(console.seat("alice") + console.run("show alice"), "[bob] alice defeated the arena boss and is the Tyrant!",
				"list name [Tyrant] alice,", "STRENGTH 1", "RESISTANCE 1", "0=NETHER_STAR \"Tyrant Control\"");
	}

	@Test
	void adminLifecycleRefusesOthersAndWrongTransitions() throws Exception {
		Console console = Console.game(folder);
		console.seat("alice");
		// bob lacks the permission. start while running, a second pause and resume after stop are
		// all refused, and after the stop and tick 20 alice has lost both her prefix and her
		// items.
		String out = console.run("bob: /tyrantadmin pause", "admin: /tyrantadmin start", "admin: /tyrantadmin pause",
				"admin: /tyrantadmin pause", "admin: /tyrantadmin resume", "admin: /tyrantadmin stop",
				"console: /tyrantadmin resume", "tick 20", "show alice");
		expect(out, "[bob] I'm sorry, but you do not have permission", "[admin] The Tyrant game is running, not stopped.",
				"[bob] The Tyrant game is now paused.", "[admin] The Tyrant game is paused, not running.",
				"[bob] The Tyrant game is now running.", "[bob] The Tyrant game is now stopped.",
				"[console] The Tyrant game is stopped, not paused.", "list name alice,", "[show] inventory: \n");
	}

	@Test
	void tyrantKilledByAnEligiblePlayerPassesTheSeatElseTheArenaOpens() throws Exception {
		Console console = Console.game(folder);
		console.seat("alice");
		console.seat("bob");
		// carol, a Follower, kills alice and takes the seat. admin opts out first and then kills
		// carol, so no one inherits the seat and the arena opens.
		String out = console.run("bob: /vigilante invite carol", "carol: /vigilante accept", "bob: /vigilante invite dave",
				"dave: /vigilante accept", "kill alice carol", "tick 20", "show carol", "admin: /tyrant optout",
				"kill carol admin", "tick 20");
		expect(out, "[dave] carol killed the Tyrant and is the new Tyrant!", "list name [Tyrant] carol,",
				"[dave] The Tyrant died; the arena challenge is now open.", "[dave] The Tyrant position is open!");
		// An opted-out killer never gets the succession broadcast.
		assertFalse(out.contains("admin killed the Tyrant"));
		// Followers who took the seat, carol by a kill and dave in the arena, follow nobody.
		out = console.seat("dave") + console.run("dave: /tyrant roster");
		expect(out, "[dave] Vigilante: bob");
		assertFalse(out.contains("Follower:"));
	}

	@Test
	void inactiveTyrantLosesTheSeatAtMaintenance() throws Exception {
		// With one-second inactivity and maintenance periods, a 1.1-second sleep and a tick are
		// enough to unseat alice.
		Console console = Console.game(folder, "role-inactivity-seconds: 1", "role-maintenance-seconds: 1");
		console.seat("alice");
		expect(console.run("sleep 1.1", "tick 20", "alice: /tyrant roster", "show alice"),
				"[alice] Only the Tyrant of the running game can do that.", "list name alice,");
	}
}

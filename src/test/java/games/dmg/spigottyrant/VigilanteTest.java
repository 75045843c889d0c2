/*
 * Exercises the Vigilante's side through Console scripts. It covers inviting, accepting,
 * dismissing and leaving Followers with each refusal, and the combat bonus the Vigilante draws
 * from nearby Followers. It also covers the panel's invite flow and the Tyrant's level gain when
 * it kills the Vigilante.
 */
package games.dmg.spigottyrant;

import static games.dmg.spigottyrant.Console.expect;

import java.nio.file.Path;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class VigilanteTest {
	@TempDir
	Path folder;

	@Test
	void followersAreInvitedAcceptedDismissedAndLeaveWithTheirRefusals() throws Exception {
		Console console = Console.game(folder);
		console.seat("alice");
		// The refusals come in order: carol holds no seat, alice holds one, and dave is opted out.
		// carol is then invited twice, and dave accepts with no pending invitation. After
		// dismissal and leave, a bare /vigilante prints its usage.
		String out = console.seat("bob") + console.run("carol: /vigilante invite dave", "bob: /vigilante invite alice",
				"dave: /tyrant optout", "bob: /vigilante invite dave", "bob: /vigilante invite carol",
				"bob: /vigilante invite carol", "dave: /vigilante accept", "carol: /vigilante accept",
				"bob: /vigilante dismiss dave", "bob: /vigilante dismiss carol", "carol: /vigilante leave",
				"bob: /vigilante invite carol", "carol: /vigilante accept", "carol: /vigilante leave", "bob: /vigilante");
		expect(out, "[bob] You defeated the arena boss and became the Vigilante!",
				"[carol] Only the active Vigilante can invite Followers.", "[bob] alice cannot follow while holding a seat.",
				"[bob] dave cannot follow while opted out.", "[carol] bob invites you to follow them.",
				"[bob] carol already has your invitation.", "[dave] You have no pending invitation.",
				"[bob] carol accepted your invitation", "[bob] dave is not your Follower.", "[carol] bob dismissed you",
				"[carol] You do not follow anyone.", "[bob] carol stopped following you.", "[bob] Usage: /vigilante");
	}

	@Test
	void vigilanteInCombatGainsALevelPerNearbyFollowerUpToTheCaps() throws Exception {
		// Capping the Resistance bonus at 1 lets the test see the cap while Strength keeps rising
		// with each Follower.
		Console console = Console.game(folder, "follower-resistance-cap: 1");
		console.seat("alice");
		console.seat("bob");
		// Without a fight no bonus is given, so bob's effect list is empty even with two Followers
		// beside him.
		expect(console.run("bob: /vigilante invite carol", "carol: /vigilante accept", "bob: /vigilante invite dave",
				"dave: /vigilante accept", "tick 10", "show bob"), "[show] effects: \n");
		// Once bob hits alice, two nearby Followers give STRENGTH 2, while Resistance stays at the
		// cap of 1.
		expect(console.run("hit bob alice", "tick 10", "show bob"), "STRENGTH 2", "RESISTANCE 1");
		// With dave 200 blocks away, only carol counts, so Strength drops by one and Resistance
		// stays at the cap.
		expect(console.run("move dave 200 65 200", "tick 10", "show bob"), "STRENGTH 1", "RESISTANCE 1");
	}

	@Test
	void panelInvitesAndADeathByTheTyrantRaisesItsLevel() throws Exception {
		Console console = Console.game(folder);
		console.seat("alice");
		console.seat("bob");
		// With dirt on bob's cursor, the drag across slots 11 and 40 is expected to be cancelled.
		Bukkit.getPlayerExact("bob").setItemOnCursor(new ItemStack(Material.DIRT));
		// After clicking slot 12, bob's view lists player heads marked Eligible or Ineligible with
		// a reason. Clicking carol's head in slot 2 invites her, and the Tyrant's kill of bob
		// gives alice level 1 with one unspent choice.
		String out = console.run("use bob 0", "drag bob 11 40", "click bob 12", "show bob", "click bob 2", "click bob 15",
				"kill bob alice", "alice: /tyrant menu", "show alice");
		expect(out, "[drag] cancelled", "2=PLAYER_HEAD \"carol\" [Eligible,",
				"1=PLAYER_HEAD \"alice\" [Ineligible: Tyrant,",
				"[carol] bob invites you to follow them.", "[carol] The Vigilante died; the arena challenge is now open.",
				"\"Tyrant Level 1\" [Unspent choices: 1]");
	}
}

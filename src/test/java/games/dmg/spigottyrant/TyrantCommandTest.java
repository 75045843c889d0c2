/*
 * Drives the /tyrant command end to end through the Console script host. Each test builds a game
 * in its own temporary folder and seats players. It then runs script lines such as "bob: /tyrant
 * optout", "tick 10", "hit", "kill" or "click alice 21" and checks the collected output with
 * expect. The tests cover opting out and back in, giving up a seat, the roster, buying and
 * assigning classes, the control panel and control item, and tab completion. In these scripts hit
 * names the attacker first, while kill names the victim first and the killer second.
 */
package games.dmg.spigottyrant;

import static games.dmg.spigottyrant.Console.expect;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Path;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TyrantCommandTest {
	@TempDir
	Path folder;

	@Test
	void optedOutPlayerGlowsStaysOutOfFightsAndOptsInOnlyAfterThePeriod() throws Exception {
		// A one-second opt-out period lets the script outwait it with sleep 1.1.
		Console console = Console.game(folder, "opt-out-seconds: 1");
		// The first optin comes before the period ends and is refused. Both hits are blocked while
		// bob is opted out, and the move to 1 65 1 is answered with the arena-entry refusal before
		// the second optin succeeds and the glow ends.
		String out = console.run("bob: /tyrant optout", "bob: /tyrant optin", "tick 10", "show bob", "hit bob carol",
				"hit carol bob", "move bob 1 65 1", "sleep 1.1", "bob: /tyrant optin", "tick 10", "show bob");
		expect(out, "[bob] You opted out until", "[bob] You can opt back in in 1s.", "glowing true",
				"[bob] You are opted out and cannot hurt other players.", "[carol] bob is opted out and cannot be hurt.",
				"[bob] Only the active challenger may enter the arena.", "[bob] You opted back in.", "glowing false");
	}

	@Test
	void relinquishNeedsConfirmationASeatAndARunningGame() throws Exception {
		Console console = Console.game(folder);
		console.seat("alice");
		// The refusals come in turn: a seat holder cannot opt out, bob holds no seat, and
		// relinquish without confirm only prompts. After the confirmed relinquish and tick 20,
		// alice has no [Tyrant] prefix and an empty inventory, and after the pause a further
		// relinquish is refused because the game is not running.
		String out = console.run("alice: /tyrant optout", "bob: /tyrant relinquish confirm", "alice: /tyrant relinquish",
				"alice: /tyrant relinquish confirm", "tick 20", "show alice", "admin: /tyrantadmin pause",
				"alice: /tyrant relinquish confirm");
		expect(out, "[alice] The Tyrant and the Vigilante cannot opt out",
				"[bob] You hold neither the Tyrant nor the Vigilante seat.", "[alice] Run /tyrant relinquish confirm",
				"[alice] You gave up your seat", "list name alice,", "[show] inventory: \n", "[alice] The game is not running.");
	}

	@Test
	void rosterPurchaseAndAssignFollowTheirRules() throws Exception {
		Console console = Console.game(folder);
		console.seat("alice");
		// Before any Vigilante is seated, the roster has nothing to report.
		expect(console.run("alice: /tyrant roster"), "[alice] There is no Vigilante.");
		console.seat("bob");
		// alice's first roster lists the Vigilante and Follower positions, and the second is
		// refused with a 24-hour wait. The first purchase fails for lack of an unspent choice
		// until kill bob alice gives her one. Assignments are then refused for a Follower, a seat
		// holder, an unbought class and an opted-out player, and accepted for admin.
		String out = console.run("bob: /vigilante invite carol", "carol: /vigilante accept", "bob: /tyrant roster",
				"alice: /tyrant roster", "alice: /tyrant roster", "alice: /tyrant purchase fixer",
				"alice: /tyrant assign carol fixer", "alice: /tyrant assign bob fixer", "kill bob alice",
				"alice: /tyrant purchase fixer", "alice: /tyrant assign dave tamer", "dave: /tyrant optout",
				"alice: /tyrant assign dave fixer", "alice: /tyrant assign admin fixer");
		expect(out, "[bob] Only the Tyrant of the running game can do that.", "[alice] Vigilante: bob world (40, 65, 50)",
				"[alice] Follower: carol world (42, 65, 40)", "[alice] Roster intelligence is ready in 24h 0m 0s.",
				"[alice] You have no unspent choice", "[alice] carol follows the Vigilante.",
				"[alice] bob holds a seat", "[alice] You bought the Fixer class.",
				"[alice] You have not bought the Tamer class.", "[alice] dave has opted out.",
				"[admin] The Tyrant appointed you Fixer.");
	}

	@Test
	void panelAndControlItemRunTheCommandsOnlyForTheSeatHolder() throws Exception {
		Console console = Console.game(folder);
		console.seat("alice");
		// A panel opened before the pause reports itself inactive once the game is paused. After
		// resume, the control item in slot 0 cannot be dropped, and /tyrant item only reports that
		// the items are already held. One of the later panel clicks gives up the seat, after which
		// bob is refused the panel.
		String out = console.run("use alice 0", "show alice", "click alice 21", "alice: /tyrant menu",
				"admin: /tyrantadmin pause", "click alice 13", "admin: /tyrantadmin resume", "drop alice 0",
				"click alice 0", "alice: /tyrant item", "show alice", "alice: /tyrant menu", "drag alice 1",
				"click alice 23", "click alice 15", "bob: /tyrant menu");
		expect(out, "open: Tyrant Control Panel: 4=NETHER_STAR \"Tyrant Level 0\"", "[alice] There is no Vigilante.",
				"[alice] This Tyrant control panel is no longer active.", "[alice] Role control items cannot be dropped.",
				"[alice] Your items are in your inventory.", "0=NETHER_STAR", "[drag] cancelled",
				"[alice] You gave up your seat",
				"[bob] Only the Tyrant of a running game can open the Tyrant control panel.");
		// alice stays at level 0, so none of the panel clicks may have bought a class.
		assertFalse(out.contains("You bought"));
		// Filling all 36 storage slots with dirt leaves no room for bob's control item once he is
		// seated.
		for (int slot = 0; slot < 36; slot++) {
			Bukkit.getPlayerExact("bob").getInventory().setItem(slot, new ItemStack(Material.DIRT));
		}
		console.seat("bob");
		expect(console.run("tick 20", "bob: /tyrant item"), "[bob] Your inventory is full. Make room and use /tyrant item.");
	}

	@Test
	void tabCompletionOffersWhatTheCommandsAccept() throws Exception {
		Console console = Console.game(folder);
		console.seat("alice");
		// A trailing space makes the last argument empty, so every option for that position is
		// offered. For assign's second argument, none follows the three classes.
		expect(console.run("tab alice /tyrant re", "tab alice /tyrant purchase ", "tab alice /tyrant assign ",
				"tab alice /tyrant assign bob ", "tab admin /tyrantadmin arena ", "tab bob /vigilante ",
				"tab bob /vigilante invite "), "[tab] relinquish.", "[tab] assassin, fixer, tamer.",
				"[tab] admin, bob, carol, dave.", "[tab] assassin, fixer, tamer, none.", "[tab] set.",
				"[tab] menu, item, invite, accept, dismiss, leave.");
	}
}

/*
 * Unit-tests two services directly on hand-built records, with no server or console: passing the
 * Tyrant seat on, and Tyrant progression. The game and player fixtures build a running GameState
 * with fixed tyrant and vigilante ids and a PlayerState for any id. Because both are records
 * compared with equals, a whole expected state can be written out and checked in one assertion.
 */
package games.dmg.spigottyrant;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.Test;

/** Rules of the pure services that the console tests reach only in part. */
class RulesTest {
	private final UUID tyrant = UUID.randomUUID();
	private final UUID vigilante = UUID.randomUUID();
	private final UUID follower = UUID.randomUUID();

	/**
	 * Only choices and purchases vary. The lifecycle is RUNNING, both seats are filled, and the
	 * value 2 just before choices stays fixed, so one kill by the tyrant yields level 3 below.
	 */
	private GameState game(int choices, Set<TyrantClass> purchases) {
		return new GameState(GameLifecycle.RUNNING, Optional.of(tyrant), Optional.of(vigilante), Optional.empty(),
				Optional.empty(), Optional.empty(), Duration.ZERO, 2, choices, purchases);
	}

	/**
	 * followerOf is the only relation set. The other maps, sets and lists are empty, so equality
	 * turns on the class and the follow alone.
	 */
	private PlayerState player(UUID id, TyrantClass tyrantClass, Optional<UUID> followerOf) {
		return new PlayerState(id, id.toString(), Optional.empty(), Optional.empty(), tyrantClass, followerOf, Map.of(),
				Set.of(), List.of());
	}

	@Test
	void vigilanteSucceedingToTheTyrantSeatLeavesItsOwnAndEndsFollowsAndClasses() {
		PersistentState state = new PersistentState(game(1, Set.of(TyrantClass.FIXER)), Map.of(
				vigilante, player(vigilante, TyrantClass.NONE, Optional.empty()),
				follower, player(follower, TyrantClass.FIXER, Optional.of(vigilante))));
		// The vigilante takes the seat. The expected game has an empty vigilante seat, and both
		// counters and the purchase set are reset to zero and empty.
		LifecycleState next = new TyrantSuccessionService().succeed(state, Optional.of(vigilante));
		assertEquals(new GameState(GameLifecycle.RUNNING, Optional.of(vigilante), Optional.empty(), Optional.empty(),
				Optional.empty(), Optional.empty(), Duration.ZERO, 0, 0, Set.of()), next.game());
		// The follower loses both its FIXER class and its follow of the old vigilante.
		assertEquals(player(follower, TyrantClass.NONE, Optional.empty()), next.players().get(follower));
	}

	@Test
	void progressionCountsOnlyTheTyrantsKillsAndBuysEachClassOnce() {
		TyrantProgressionService progression = new TyrantProgressionService();
		GameState game = game(1, Set.of(TyrantClass.FIXER));
		// A death whose killer is not the tyrant returns the very same GameState object, hence
		// assertSame rather than assertEquals.
		assertSame(game, progression.recordVigilanteDeath(game, Optional.of(follower)));
		assertEquals(3, progression.recordVigilanteDeath(game, Optional.of(tyrant)).tyrantLevel());
		// FIXER is already in the purchase set, so a second purchase is an illegal state, while
		// NONE is rejected as an illegal argument.
		assertThrows(IllegalStateException.class, () -> progression.purchase(game, TyrantClass.FIXER));
		assertThrows(IllegalArgumentException.class, () -> progression.purchase(game, TyrantClass.NONE));
	}
}

/*
 * Holds, for each player id, the instant their combat ends; record can only push that instant
 * later, and inCombat compares it with the time given.
 */
package games.dmg.spigottyrant;

import java.time.Instant;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class VigilanteCombatTracker {
	private final Map<UUID, Instant> combatEnds = new HashMap<>();

	/** Keeps the later of the stored and the given end. */
	public void record(UUID playerId, Instant until) {
		combatEnds.merge(playerId, until, (stored, given) -> stored.isAfter(given) ? stored : given);
	}

	public boolean inCombat(UUID playerId, Instant now) {
		Instant end = combatEnds.get(playerId);
		// An end equal to now already counts as out of combat.
		return end != null && end.isAfter(now);
	}
}

/*
 * Keeps ability cooldowns and ready-item flags as updates of PlayerState: each with method copies
 * the map or set, changes one key and builds a new state through copy with every other field kept.
 * isReady treats a missing end time, or one already reached, as ready.
 */
package games.dmg.spigottyrant;

import java.time.Duration;
import java.time.Instant;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class AbilityReadinessService {
	/** Such as "1h 2m 3s"; rounded up, so under a second left never reads 0s. */
	static String timeLeft(Duration left) {
		// Adding 999 ms rounds up: 61.2 s left becomes 62 s and prints "1m 2s"; 3661 s prints "1h
		// 1m 1s".
		long seconds = left.plusMillis(999).toSeconds();
		return (seconds >= 3600 ? seconds / 3600 + "h " : "") + (seconds >= 60 ? seconds % 3600 / 60 + "m " : "")
				+ seconds % 60 + "s";
	}

	public boolean isReady(PlayerState state, String key, Instant now) {
		Instant end = state.cooldownEnds().get(key);
		return end == null || !end.isAfter(now);
	}

	public PlayerState withCooldown(PlayerState state, String key, Instant readyAt) {
		// Works on a copy, so the passed-in state's map is not changed.
		var ends = new HashMap<>(state.cooldownEnds());
		ends.put(key, readyAt);
		return copy(state, ends, state.readyAbilityItems());
	}

	public PlayerState withReadyItem(PlayerState state, String key, boolean ready) {
		var items = new HashSet<>(state.readyAbilityItems());
		if (ready) {
			items.add(key);
		} else {
			items.remove(key);
		}
		return copy(state, state.cooldownEnds(), items);
	}

	private static PlayerState copy(PlayerState state, Map<String, Instant> ends, Set<String> items) {
		return new PlayerState(
				state.playerId(),
				state.latestName(),
				state.lastLogin(),
				state.optedOutUntil(),
				state.tyrantClass(),
				state.followerOf(),
				ends,
				items,
				state.capturedMobs());
	}
}

package games.dmg.spigottyrant;

import java.time.Instant;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class AbilityReadinessService {
	public boolean isReady(PlayerState state, String key, Instant now) {
		Instant end = state.cooldownEnds().get(key);
		return end == null || !end.isAfter(now);
	}

	public PlayerState withCooldown(PlayerState state, String key, Instant readyAt) {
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

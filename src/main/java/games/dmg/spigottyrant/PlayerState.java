/*
 * One player's stored record. The collections are copied into unmodifiable ones, so any change
 * means building a new PlayerState, as the services here do.
 */
package games.dmg.spigottyrant;

import java.time.Instant;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

public record PlayerState(UUID playerId, String latestName, Optional<Instant> lastLogin,
		Optional<Instant> optedOutUntil, TyrantClass tyrantClass, Optional<UUID> followerOf,
		Map<String, Instant> cooldownEnds, Set<String> readyAbilityItems, List<CapturedMob> capturedMobs) {
	public PlayerState {
		cooldownEnds = Map.copyOf(cooldownEnds);
		readyAbilityItems = Set.copyOf(readyAbilityItems);
		capturedMobs = List.copyOf(capturedMobs);
	}
}

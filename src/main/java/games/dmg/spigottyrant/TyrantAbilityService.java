package games.dmg.spigottyrant;

import java.time.Duration;
import java.time.Instant;
import java.util.HashMap;
import java.util.Map;

public final class TyrantAbilityService {
	private static final String ROSTER = "roster-intelligence";

	private final Duration rosterCooldown;

	public TyrantAbilityService(Duration rosterCooldown) {
		this.rosterCooldown = rosterCooldown;
	}

	public PlayerState rosterIntelligence(PlayerState tyrant, Instant now) {
		Instant readyAt = tyrant.cooldownEnds().get(ROSTER);
		if (readyAt != null && readyAt.isAfter(now)) {
			Duration left = Duration.between(now, readyAt);
			throw new IllegalStateException("Roster intelligence is ready in " + (left.toMinutes() > 0
					? left.toHours() + "h " + left.toMinutesPart() + "m"
					: Math.max(1, left.toSeconds()) + "s") + ".");
		}
		Map<String, Instant> cooldowns = new HashMap<>(tyrant.cooldownEnds());
		cooldowns.put(ROSTER, now.plus(rosterCooldown));
		return new PlayerState(
				tyrant.playerId(),
				tyrant.latestName(),
				tyrant.lastLogin(),
				tyrant.optedOutUntil(),
				tyrant.tyrantClass(),
				tyrant.followerOf(),
				cooldowns,
				tyrant.readyAbilityItems(),
				tyrant.capturedMobs());
	}
}

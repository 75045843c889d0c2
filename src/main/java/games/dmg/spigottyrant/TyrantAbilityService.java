/*
 * Gates roster intelligence on its cooldown: a use before the stored end time is refused with the
 * time left, and any other use restarts the cooldown from now.
 */
package games.dmg.spigottyrant;

import java.time.Duration;
import java.time.Instant;

public final class TyrantAbilityService {
	private static final String ROSTER = "roster-intelligence";

	private final Duration rosterCooldown;

	public TyrantAbilityService(Duration rosterCooldown) {
		this.rosterCooldown = rosterCooldown;
	}

	public PlayerState rosterIntelligence(PlayerState tyrant, Instant now) {
		Instant readyAt = tyrant.cooldownEnds().get(ROSTER);
		// No stored end, or an end equal to now, counts as ready, because isAfter is strict.
		if (readyAt != null && readyAt.isAfter(now)) {
			throw new IllegalStateException("Roster intelligence is ready in "
					+ AbilityReadinessService.timeLeft(Duration.between(now, readyAt)) + ".");
		}
		return new AbilityReadinessService().withCooldown(tyrant, ROSTER, now.plus(rosterCooldown));
	}
}

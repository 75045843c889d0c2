/*
 * Holds what the Tyrant's control panel shows: level, unspent choices, purchased classes and the
 * roster cooldown left.
 */
package games.dmg.spigottyrant;

import java.time.Duration;
import java.time.Instant;
import java.util.Optional;
import java.util.Set;

public record TyrantControlPanelModel(
		int tyrantLevel, int unspentChoices, Set<TyrantClass> purchases, Duration rosterCooldownLeft) {

	public static TyrantControlPanelModel create(GameState game, PlayerState tyrant, Instant now) {
		// A missing or already reached end gives zero; for example, an end 90 seconds ahead gives
		// 90 seconds.
		var left = Optional.ofNullable(tyrant.cooldownEnds().get("roster-intelligence"))
				.filter(now::isBefore)
				.map(end -> Duration.between(now, end))
				.orElse(Duration.ZERO);
		return new TyrantControlPanelModel(game.tyrantLevel(), game.unspentChoices(), game.purchases(), left);
	}
}

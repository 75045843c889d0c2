package games.dmg.spigottyrant;

public final class ParticipationCombatService {
	/**
	 * Opted-out players neither deal nor take player damage.
	 */
	public boolean allows(PlayerState attacker, PlayerState victim) {
		// Both sides must be opted in; one opted-out player is enough to block the damage.
		return attacker.optedOutUntil().isEmpty() && victim.optedOutUntil().isEmpty();
	}
}

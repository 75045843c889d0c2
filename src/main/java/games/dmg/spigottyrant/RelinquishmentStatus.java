/*
 * Outcome of giving up a seat: done, no running game, or no seat held.
 */
package games.dmg.spigottyrant;

public enum RelinquishmentStatus {
	RELINQUISHED,
	GAME_NOT_RUNNING,
	NO_CENTRAL_ROLE
}

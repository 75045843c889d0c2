/*
 * The three lifecycle states of the Tyrant game.
 */
package games.dmg.spigottyrant;

public enum GameLifecycle {
	STOPPED, RUNNING, PAUSED
}

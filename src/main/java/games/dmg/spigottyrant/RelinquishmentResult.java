/*
 * The state after an attempt to give up a seat, with its outcome.
 */
package games.dmg.spigottyrant;

public record RelinquishmentResult(LifecycleState state, RelinquishmentStatus status) {
}

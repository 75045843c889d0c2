/*
 * Where one Follower stands relative to their Vigilante, as four flags.
 */
package games.dmg.spigottyrant;

public record FollowerPresence(boolean online, boolean living, boolean sameWorld, boolean withinRange) {
}

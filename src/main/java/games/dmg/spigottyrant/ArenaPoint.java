/*
 * Plain coordinate triple with no world, as built by ArenaGeometry.outside.
 */
package games.dmg.spigottyrant;

public record ArenaPoint(double x, double y, double z) {
}

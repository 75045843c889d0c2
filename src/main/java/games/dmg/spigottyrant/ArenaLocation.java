/*
 * Stores a world name with position and facing; display floors each axis, so x = -0.5 prints as
 * -1.
 */
package games.dmg.spigottyrant;

public record ArenaLocation(String worldName, double x, double y, double z, float yaw, float pitch) {
	public String display() {
		return worldName + " (" + (long) Math.floor(x) + ", " + (long) Math.floor(y) + ", "
				+ (long) Math.floor(z) + ")";
	}
}

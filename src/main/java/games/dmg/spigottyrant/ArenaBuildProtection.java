/*
 * Decides whether a position is guarded from building: only while a fight is active, and only
 * inside the arena's circular footprint.
 */
package games.dmg.spigottyrant;

final class ArenaBuildProtection {
    private ArenaBuildProtection() {
    }

    static boolean isProtected(
            boolean fightActive,
            ArenaLocation center,
            double radius,
            String world,
            double x,
            double y,
            double z
    ) {
        return fightActive && ArenaGeometry.contains(center, radius, world, x, y, z);
    }
}

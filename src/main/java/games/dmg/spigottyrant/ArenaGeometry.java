/*
 * Horizontal circle math for the arena. One method tests whether a point lies inside the circle,
 * ignoring height; the other picks a point just beyond the rim, on the side of a reference point.
 */
package games.dmg.spigottyrant;

public final class ArenaGeometry {
    private ArenaGeometry() {
    }

    public static boolean contains(
            ArenaLocation center,
            double radius,
            String world,
            double x,
            double y,
            double z
    ) {
        if (!center.worldName().equals(world)) {
            return false;
        }
        var deltaX = x - center.x();
        var deltaZ = z - center.z();
        // Compares squared distances, so no square root is needed, and a point exactly on the rim
        // counts as inside: with radius 10, an offset of (6, 8) gives 100 <= 100.
        return deltaX * deltaX + deltaZ * deltaZ <= radius * radius;
    }

    public static ArenaPoint outside(
            ArenaLocation center,
            double radius,
            double referenceX,
            double referenceY,
            double referenceZ
    ) {
        var directionX = referenceX - center.x();
        var directionZ = referenceZ - center.z();
        var length = Math.hypot(directionX, directionZ);
        // A reference point almost at the center has no usable direction, so the method falls back
        // to +X. For example, center (0, 0) with radius 10 yields (11, y, 0).
        if (length < 0.0001) {
            directionX = 1.0;
            directionZ = 0.0;
            length = 1.0;
        }
        // One block past the radius, so for any non-negative radius the result fails contains for
        // the same center.
        var distance = radius + 1.0;
        return new ArenaPoint(
                center.x() + directionX / length * distance,
                referenceY,
                center.z() + directionZ / length * distance
        );
    }
}

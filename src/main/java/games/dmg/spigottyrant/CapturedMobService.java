/*
 * State transitions for a Tamer's captured mobs. capture adds one mob and release removes one by
 * capture id, and each change builds a new PlayerState instead of editing the given one.
 */
package games.dmg.spigottyrant;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

public final class CapturedMobService {
    public PlayerState capture(PlayerState player, UUID captureId, String entityType, String identitySnapshot) {
        if (player.tyrantClass() != TyrantClass.TAMER) {
            throw new IllegalStateException("only a Tamer can capture mobs");
        }
        // capture refuses while any mob is held, so through this method custody never goes beyond
        // one mob.
        if (!player.capturedMobs().isEmpty()) {
            throw new IllegalStateException("release the currently captured mob before capturing another");
        }
        // Case-insensitive, so "ender_dragon" is refused as well.
        if ("ENDER_DRAGON".equalsIgnoreCase(entityType)) {
            throw new IllegalArgumentException("Ender Dragons cannot be captured");
        }
        var capturedMobs = new ArrayList<>(player.capturedMobs());
        // The capture id is stored as its string form in the data map. find and release both
        // compare against UUID.toString(), so the two sides must use the same format.
        capturedMobs.add(new CapturedMob(
                entityType,
                Map.of("capture-id", captureId.toString(), "snapshot", identitySnapshot)
        ));
        return copy(player, capturedMobs);
    }

    public Optional<CapturedMob> find(PlayerState player, UUID captureId) {
        return player.capturedMobs().stream()
                .filter(mob -> captureId.toString().equals(mob.data().get("capture-id")))
                .findFirst();
    }

    public PlayerState release(PlayerState player, UUID captureId) {
        // An unknown id returns the very same instance, and no new state is built.
        if (find(player, captureId).isEmpty()) {
            return player;
        }
        return copy(player, player.capturedMobs().stream()
                .filter(mob -> !captureId.toString().equals(mob.data().get("capture-id")))
                .toList());
    }

    /**
     * Carries every other field over unchanged and replaces only the captured mob list.
     */
    private static PlayerState copy(PlayerState player, List<CapturedMob> capturedMobs) {
        return new PlayerState(
                player.playerId(),
                player.latestName(),
                player.lastLogin(),
                player.optedOutUntil(),
                player.tyrantClass(),
                player.followerOf(),
                player.cooldownEnds(),
                player.readyAbilityItems(),
                capturedMobs
        );
    }
}

/*
 * Releases captured mobs by handing them to a spawner. It keeps the first custodyLimit mobs and
 * any mob the spawner fails to place, and builds a new state only when custody actually shrank.
 */
package games.dmg.spigottyrant;

import java.util.ArrayList;

import org.bukkit.entity.Player;

public final class DefaultCapturedMobCustodyRelease implements CapturedMobCustodyRelease {
    private final CapturedMobSpawner spawner;

    public DefaultCapturedMobCustodyRelease(CapturedMobSpawner spawner) {
        this.spawner = spawner;
    }

    @Override
    public PlayerState releaseAll(Player player, PlayerState state) {
        // A limit of zero tries to spawn every mob. Any mob whose spawn fails still stays in
        // custody.
        return releaseExcess(player, state, 0);
    }

    @Override
    public PlayerState releaseExcess(Player player, PlayerState state, int custodyLimit) {
        if (custodyLimit < 0) {
            throw new IllegalArgumentException("custodyLimit must not be negative");
        }
        var retained = new ArrayList<CapturedMob>();
        var custody = state.capturedMobs();
        for (var index = 0; index < custody.size(); index++) {
            var mob = custody.get(index);
            // List order decides which mobs stay. With limit 1 and three mobs, the first is kept
            // without calling the spawner and the other two are spawned. A spawn that returns
            // false keeps that mob.
            if (index < custodyLimit || !spawner.spawn(player, mob)) {
                retained.add(mob);
            }
        }
        // When every mob was retained, the original state is returned unchanged.
        if (retained.equals(custody)) {
            return state;
        }
        return new PlayerState(
                state.playerId(),
                state.latestName(),
                state.lastLogin(),
                state.optedOutUntil(),
                state.tyrantClass(),
                state.followerOf(),
                state.cooldownEnds(),
                state.readyAbilityItems(),
                retained
        );
    }
}

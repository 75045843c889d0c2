/*
 * Contract for releasing a player's captured mobs, either all of them or down to a limit.
 */
package games.dmg.spigottyrant;

import org.bukkit.entity.Player;

public interface CapturedMobCustodyRelease {
    PlayerState releaseAll(Player player, PlayerState state);

    PlayerState releaseExcess(Player player, PlayerState state, int custodyLimit);
}

/*
 * Releases a captured mob for a player and reports whether it was spawned.
 */
package games.dmg.spigottyrant;

import org.bukkit.entity.Player;

public interface CapturedMobSpawner {
	boolean spawn(Player player, CapturedMob mob);
}

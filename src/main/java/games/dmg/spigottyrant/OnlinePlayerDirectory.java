package games.dmg.spigottyrant;

import java.util.Set;
import java.util.UUID;

import org.bukkit.entity.Player;

/** Online players; the finders return null for a player who is not online. */
public interface OnlinePlayerDirectory {
	Set<UUID> onlinePlayerIds();

	/**
	 * Returns null for a player who is not online.
	 */
	Player findById(UUID playerId);

	Player findByName(String name);
}

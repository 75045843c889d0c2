package games.dmg.spigottyrant;

import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;

/**
 * Reports where each Follower of a given Vigilante is.
 */
public interface FollowerPresenceProvider {
	/** One entry per player whose followerOf is the given Vigilante. */
	Map<UUID, FollowerPresence> inspect(Player vigilante, Map<UUID, PlayerState> players);
}

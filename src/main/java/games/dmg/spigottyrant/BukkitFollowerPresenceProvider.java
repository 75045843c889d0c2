/*
 * Reports, for each player whose state names the given vigilante as leader, whether they are
 * online, alive, in the same world and within rangeBlocks. Offline followers share one all-false
 * entry, and the result is an unmodifiable copy.
 */
package games.dmg.spigottyrant;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Server;
import org.bukkit.entity.Player;

public final class BukkitFollowerPresenceProvider implements FollowerPresenceProvider {
	private static final FollowerPresence OFFLINE = new FollowerPresence(false, false, false, false);

	private final Server server;
	private final double rangeBlocks;

	public BukkitFollowerPresenceProvider(Server server, double rangeBlocks) {
		this.server = server;
		this.rangeBlocks = rangeBlocks;
	}

	@Override
	public Map<UUID, FollowerPresence> inspect(Player vigilante, Map<UUID, PlayerState> players) {
		Map<UUID, FollowerPresence> presence = new HashMap<>();
		for (PlayerState state : players.values()) {
			if (state.followerOf().filter(vigilante.getUniqueId()::equals).isEmpty()) {
				continue;
			}
			Player follower = server.getPlayer(state.playerId());
			if (follower == null) {
				presence.put(state.playerId(), OFFLINE);
				continue;
			}
			// Worlds are compared first because Location.distance throws when the two locations
			// are in different worlds.
			boolean sameWorld = follower.getWorld().getName().equals(vigilante.getWorld().getName());
			// With a range of 30, a follower 25 blocks away is in range; one in another world is
			// neither same-world nor in range.
			presence.put(state.playerId(), new FollowerPresence(true, !follower.isDead(), sameWorld,
					sameWorld && follower.getLocation().distance(vigilante.getLocation()) <= rangeBlocks));
		}
		return Map.copyOf(presence);
	}
}

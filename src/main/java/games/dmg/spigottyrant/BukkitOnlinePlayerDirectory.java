package games.dmg.spigottyrant;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public final class BukkitOnlinePlayerDirectory implements OnlinePlayerDirectory {
	@Override
	public Set<UUID> onlinePlayerIds() {
		// Keeps the server's order, so name suggestions come out in a stable order.
		Set<UUID> ids = new LinkedHashSet<>();
		Bukkit.getOnlinePlayers().forEach(player -> ids.add(player.getUniqueId()));
		return ids;
	}

	@Override
	public Player findById(UUID playerId) {
		// Null when that player is not online.
		return Bukkit.getPlayer(playerId);
	}

	@Override
	public Player findByName(String name) {
		// Matches the whole name, not a prefix; null if no such player is online.
		return Bukkit.getPlayerExact(name);
	}
}

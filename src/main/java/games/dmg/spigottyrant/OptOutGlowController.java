package games.dmg.spigottyrant;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

/**
 * Opted-out online players glow. Only glows this controller set are ever turned off.
 */
public final class OptOutGlowController implements Listener, Runnable {
	private final TyrantStateManager stateManager;
	private final Server server;
	// Kept across quits, so a player who left glowing is switched off on return once opted in.
	private final Set<UUID> glowing = new HashSet<>();

	public OptOutGlowController(TyrantStateManager stateManager, Server server, PluginSettings settings) {
		this.stateManager = stateManager;
		this.server = server;
	}

	@Override
	public void run() {
		server.getOnlinePlayers().forEach(this::apply);
	}

	/**
	 * MONITOR runs after the join listener has cleared an ended opt-out.
	 */
	@EventHandler(priority = EventPriority.MONITOR)
	public void onJoin(PlayerJoinEvent event) {
		apply(event.getPlayer());
	}

	/**
	 * Offline players lose their entry without being turned off.
	 */
	public void clearAll() {
		for (UUID playerId : glowing) {
			Player player = server.getPlayer(playerId);
			if (player != null) {
				player.setGlowing(false);
			}
		}
		glowing.clear();
	}

	/**
	 * Players without stored state count as opted in.
	 */
	private void apply(Player player) {
		PlayerState state = stateManager.players().get(player.getUniqueId());
		if (state != null && state.optedOutUntil().isPresent()) {
			glowing.add(player.getUniqueId());
			player.setGlowing(true);
		} else if (glowing.remove(player.getUniqueId())) {
			player.setGlowing(false);
		}
	}
}

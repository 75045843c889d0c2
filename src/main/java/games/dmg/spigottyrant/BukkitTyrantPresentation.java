/*
 * reconcile sets the player-list name of every online player, adding a red [Tyrant] prefix only
 * for the matching id; clear passes an empty id so every name goes back to plain.
 */
package games.dmg.spigottyrant;

import java.util.Optional;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.entity.Player;

/** Marks the online Tyrant in the player list; everyone else shows a plain name. */
public final class BukkitTyrantPresentation implements TyrantPresentation {
	private final Server server;

	public BukkitTyrantPresentation(Server server) {
		this.server = server;
	}

	@Override
	public void reconcile(Optional<UUID> tyrantId) {
		for (Player player : server.getOnlinePlayers()) {
			player.setPlayerListName(tyrantId.filter(player.getUniqueId()::equals).isPresent()
					? ChatColor.RED + "[Tyrant] " + player.getName()
					: player.getName());
		}
	}

	@Override
	public void clear() {
		reconcile(Optional.empty());
	}
}

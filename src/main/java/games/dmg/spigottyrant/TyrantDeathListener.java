/*
 * Hands the Tyrant seat on when the running game's Tyrant dies. The killer, if any, is offered to
 * the succession service, and the result is stored and saved. The Tyrant display is then
 * refreshed, and every online player is told the outcome. Deaths of anyone else, and any death
 * while the game is not running, are ignored.
 */
package games.dmg.spigottyrant;

import java.util.Optional;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;

public final class TyrantDeathListener implements Listener {
	private final TyrantStateManager stateManager;
	private final TyrantSuccessionService succession;
	private final TyrantPresentation presentation;
	private final Server server;

	public TyrantDeathListener(TyrantStateManager stateManager, TyrantSuccessionService succession,
			TyrantPresentation presentation, Server server) {
		this.stateManager = stateManager;
		this.succession = succession;
		this.presentation = presentation;
		this.server = server;
	}

	/** MONITOR: reacts to the final death and changes only the game state, never the event. */
	@EventHandler(priority = EventPriority.MONITOR)
	public void onDeath(PlayerDeathEvent event) {
		UUID victimId = event.getEntity().getUniqueId();
		GameState game = stateManager.game();
		if (game.lifecycle() != GameLifecycle.RUNNING || game.tyrantId().filter(victimId::equals).isEmpty()) {
			return;
		}
		// getKiller is null for a death without a player killer, which offers no successor.
		Player killer = event.getEntity().getKiller();
		LifecycleState next = succession.succeed(stateManager.snapshot(),
				Optional.ofNullable(killer).map(Player::getUniqueId));
		stateManager.replaceState(next);
		stateManager.saveIfDirty();
		presentation.reconcile(next.game().tyrantId());
		// The killer wins the seat only when succession accepted it.
		String message = killer != null && next.game().tyrantId().isPresent()
				? ChatColor.YELLOW + killer.getName() + " killed the Tyrant and is the new Tyrant!"
				: ChatColor.YELLOW + "The Tyrant died; the arena challenge is now open.";
		// Sent to every online player, the killer included.
		server.getOnlinePlayers().forEach(player -> player.sendMessage(message));
	}
}

package games.dmg.spigottyrant;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

/** Opens the panel for the running game's Vigilante shortly after joining. */
public final class VigilanteControlPanelJoinListener implements Listener {
	private final TyrantStateManager stateManager;
	private final VigilanteControlPanel panel;
	private final DelayedTaskScheduler scheduler;

	public VigilanteControlPanelJoinListener(
			TyrantStateManager stateManager, VigilanteControlPanel panel, DelayedTaskScheduler scheduler) {
		this.stateManager = stateManager;
		this.panel = panel;
		this.scheduler = scheduler;
	}

	@EventHandler(priority = EventPriority.MONITOR)
	public void onJoin(PlayerJoinEvent event) {
		var player = event.getPlayer();
		// Nothing is scheduled unless the player is the running game's Vigilante at join time.
		if (!holdsSeat(player)) {
			return;
		}
		// The seat is checked again when the task runs, since it may have changed in between.
		scheduler.schedule(() -> {
			// isOnline covers a player who quit during the 20-tick delay, which is one second at
			// the normal tick rate.
			if (player.isOnline() && holdsSeat(player)) {
				panel.open(player);
			}
		}, 20L);
	}

	private boolean holdsSeat(Player player) {
		var game = stateManager.game();
		return game.lifecycle() == GameLifecycle.RUNNING
				&& game.vigilanteId().filter(player.getUniqueId()::equals).isPresent();
	}
}

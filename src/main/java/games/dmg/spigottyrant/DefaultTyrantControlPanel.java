/*
 * Opens the Tyrant control panel, but only for the player holding the Tyrant seat in a running
 * game. The panel model is built from the game, the player's stored state and the clock's current
 * instant.
 */
package games.dmg.spigottyrant;

import java.time.Clock;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public final class DefaultTyrantControlPanel implements TyrantControlPanel {
	private final TyrantStateManager stateManager;
	private final TyrantControlPanelRenderer renderer;
	private final Clock clock;

	public DefaultTyrantControlPanel(
			TyrantStateManager stateManager, TyrantControlPanelRenderer renderer, Clock clock) {
		this.stateManager = stateManager;
		this.renderer = renderer;
		this.clock = clock;
	}

	@Override
	public boolean open(Player player) {
		var game = stateManager.game();
		// A paused or stopped game refuses even the seated Tyrant, returning false after a red
		// message.
		if (game.lifecycle() != GameLifecycle.RUNNING
				|| game.tyrantId().filter(player.getUniqueId()::equals).isEmpty()) {
			player.sendMessage(ChatColor.RED + "Only the Tyrant of a running game can open the Tyrant control panel.");
			return false;
		}
		renderer.openOverview(player, TyrantControlPanelModel.create(
				game, stateManager.player(player.getUniqueId(), player.getName()), clock.instant()));
		return true;
	}
}

/*
 * Opens the Vigilante control panel, but only for the seated Vigilante of a running game. The
 * model combines the game, all stored players, the Follower invitations this Vigilante has sent,
 * the presence of their Followers and the two caps given at construction.
 */
package games.dmg.spigottyrant;

import java.util.Map;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public final class DefaultVigilanteControlPanel implements VigilanteControlPanel {
	private final TyrantStateManager stateManager;
	private final FollowerService followers;
	private final VigilanteControlPanelRenderer renderer;
	private final FollowerPresenceProvider presenceProvider;
	/**
	 * Both caps are passed to the model as given; this class does not check them.
	 */
	private final int strengthCap;
	private final int resistanceCap;

	public DefaultVigilanteControlPanel(
			TyrantStateManager stateManager,
			FollowerService followers,
			VigilanteControlPanelRenderer renderer,
			FollowerPresenceProvider presenceProvider,
			int strengthCap,
			int resistanceCap) {
		this.stateManager = stateManager;
		this.followers = followers;
		this.renderer = renderer;
		this.presenceProvider = presenceProvider;
		this.strengthCap = strengthCap;
		this.resistanceCap = resistanceCap;
	}

	@Override
	public boolean open(Player player) {
		GameState game = stateManager.game();
		if (game.lifecycle() != GameLifecycle.RUNNING
				|| game.vigilanteId().filter(player.getUniqueId()::equals).isEmpty()) {
			player.sendMessage(ChatColor.RED + "Only the active Vigilante can open this panel.");
			return false;
		}
		// One read of the player map feeds both the presence check and the model, so both work
		// from the same players.
		Map<UUID, PlayerState> players = stateManager.players();
		renderer.openOverview(player, VigilanteControlPanelModel.create(
				game,
				players,
				followers.invitedPlayerIds(player.getUniqueId()),
				presenceProvider.inspect(player, players),
				strengthCap,
				resistanceCap));
		return true;
	}
}

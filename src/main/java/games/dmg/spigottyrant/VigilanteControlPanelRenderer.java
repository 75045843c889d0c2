package games.dmg.spigottyrant;

import org.bukkit.entity.Player;

/**
 * Draws the overview for the player from a prepared model.
 */
public interface VigilanteControlPanelRenderer {
	void openOverview(Player player, VigilanteControlPanelModel model);
}

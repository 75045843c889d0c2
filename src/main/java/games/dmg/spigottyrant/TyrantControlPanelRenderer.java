/*
 * Draws the overview page of the Tyrant control panel from a model.
 */
package games.dmg.spigottyrant;

import org.bukkit.entity.Player;

public interface TyrantControlPanelRenderer {
	void openOverview(Player player, TyrantControlPanelModel model);
}

/*
 * Opens the Tyrant control panel for the given player.
 */
package games.dmg.spigottyrant;

import org.bukkit.entity.Player;

public interface TyrantControlPanel {
	boolean open(Player player);
}

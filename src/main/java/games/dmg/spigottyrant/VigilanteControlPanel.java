package games.dmg.spigottyrant;

import org.bukkit.entity.Player;

/**
 * Both the command and the join listener ignore the returned flag.
 */
public interface VigilanteControlPanel {
	/** Opens the panel, or tells the player why not and returns false. */
	boolean open(Player player);
}

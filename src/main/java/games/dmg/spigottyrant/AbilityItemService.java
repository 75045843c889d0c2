/*
 * Contract for reading the class tag on an item and for making a player's inventory hold the right
 * ability item.
 */
package games.dmg.spigottyrant;

import java.util.Optional;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public interface AbilityItemService {
	Optional<TyrantClass> classOf(ItemStack item);

	boolean reconcile(Player player, TyrantClass tyrantClass, boolean ready);
}

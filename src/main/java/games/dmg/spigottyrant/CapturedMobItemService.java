/*
 * Turns a captured mob into an inventory item and reads the capture id back from an item.
 */
package games.dmg.spigottyrant;

import java.util.Optional;
import java.util.UUID;

import org.bukkit.inventory.ItemStack;

public interface CapturedMobItemService {
	ItemStack create(CapturedMob mob);

	Optional<UUID> captureId(ItemStack item);
}

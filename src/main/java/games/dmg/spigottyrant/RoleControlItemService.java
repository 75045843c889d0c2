package games.dmg.spigottyrant;

import java.util.Optional;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public interface RoleControlItemService {
	/** Leaves the player with exactly the control item of that role (none for empty); false when it did not fit. */
	boolean reconcile(Player player, Optional<ArenaRole> role);

	/** Empty for null or untagged items. */
	Optional<ArenaRole> roleOf(ItemStack item);
}

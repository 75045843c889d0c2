/*
 * Manages the role control item as a tagged stack whose plugin role-control key holds an ArenaRole
 * name. reconcile clears every tagged item except the first that matches the wanted role, then
 * adds a fresh one if none was kept, warning the player and returning false when it does not fit.
 * An empty role strips every control item. create builds the item from the Tyrant or vigilante
 * settings.
 */
package games.dmg.spigottyrant;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;

public final class BukkitRoleControlItemService implements RoleControlItemService {
	private final PluginSettings settings;
	private final NamespacedKey key;

	public BukkitRoleControlItemService(JavaPlugin plugin, PluginSettings settings) {
		this.settings = settings;
		this.key = new NamespacedKey(plugin, "role-control");
	}

	@Override
	public boolean reconcile(Player player, Optional<ArenaRole> role) {
		var inventory = player.getInventory();
		var contents = inventory.getContents();
		var held = false;
		for (var slot = 0; slot < contents.length; slot++) {
			var tagged = roleOf(contents[slot]);
			if (tagged.isEmpty()) {
				continue;
			}
			// Keeps one item of the due role; other roles' items and duplicates go.
			if (tagged.equals(role) && !held) {
				// tagged and role are both Optionals; tagged is non-empty here, so with an empty
				// role nothing matches and every item is cleared.
				held = true;
			} else {
				inventory.clear(slot);
			}
		}
		// Short-circuits, so addItem runs only when a role is wanted and none was kept; an empty
		// leftover map means it fit.
		if (role.isEmpty() || held || inventory.addItem(create(role.orElseThrow())).isEmpty()) {
			return true;
		}
		player.sendMessage(ChatColor.RED + settings.inventoryFullMessage());
		return false;
	}

	@Override
	public Optional<ArenaRole> roleOf(ItemStack item) {
		// Empty slots are null, and air has no meta.
		var meta = item == null ? null : item.getItemMeta();
		if (meta == null) {
			return Optional.empty();
		}
		var tag = meta.getPersistentDataContainer().get(key, PersistentDataType.STRING);
		// An unknown tag matches no role and gives an empty result.
		return Arrays.stream(ArenaRole.values()).filter(role -> role.name().equals(tag)).findFirst();
	}

	private ItemStack create(ArenaRole role) {
		// Any role other than TYRANT uses the vigilante settings.
		var config = role == ArenaRole.TYRANT ? settings.tyrantControlItem() : settings.vigilanteControlItem();
		// The settings validator already checked that the material exists.
		var item = new ItemStack(Material.matchMaterial(config.material()));
		var meta = item.getItemMeta();
		meta.setDisplayName(ChatColor.GOLD + config.name());
		meta.setLore(List.of(ChatColor.GRAY + "Lost it? Use " + settings.recoveryCommand()));
		meta.getPersistentDataContainer().set(key, PersistentDataType.STRING, role.name());
		item.setItemMeta(meta);
		return item;
	}
}

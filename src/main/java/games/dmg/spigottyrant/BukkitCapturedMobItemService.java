/*
 * Turns a CapturedMob into a tagged item and recovers its capture id. create uses the configured
 * material and name, appends the entity type and any snapshot text, and stores the mob's
 * capture-id data entry under the plugin's capture-id key. captureId reads that string back and
 * parses it as a UUID.
 */
package games.dmg.spigottyrant;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;

public final class BukkitCapturedMobItemService implements CapturedMobItemService {
	private final NamespacedKey key;
	private final PluginSettings settings;

	public BukkitCapturedMobItemService(JavaPlugin plugin, PluginSettings settings) {
		this.key = new NamespacedKey(plugin, "capture-id");
		this.settings = settings;
	}

	@Override
	public ItemStack create(CapturedMob mob) {
		var item = new ItemStack(Material.matchMaterial(settings.capturedMobItem().material()));
		var meta = item.getItemMeta();
		// With snapshot "Bob" and type ZOMBIE the name reads "<name>: ZOMBIE (Bob)"; an empty
		// snapshot adds no parentheses.
		String snapshot = mob.data().getOrDefault("snapshot", "");
		meta.setDisplayName(ChatColor.AQUA + settings.capturedMobItem().name() + ": " + mob.entityType()
				+ (snapshot.isEmpty() ? "" : " (" + snapshot + ")"));
		meta.setLore(List.of(ChatColor.GRAY + "Lost it? Use " + settings.recoveryCommand()));
		meta.getPersistentDataContainer().set(key, PersistentDataType.STRING, mob.data().get("capture-id"));
		item.setItemMeta(meta);
		return item;
	}

	@Override
	public Optional<UUID> captureId(ItemStack item) {
		var meta = item == null ? null : item.getItemMeta();
		// An untagged item gives an empty result; a tag that is not a UUID makes UUID.fromString
		// throw IllegalArgumentException.
		return Optional.ofNullable(meta == null ? null : meta.getPersistentDataContainer().get(key, PersistentDataType.STRING))
				.map(UUID::fromString);
	}
}

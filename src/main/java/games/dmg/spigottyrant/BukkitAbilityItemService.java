/*
 * Implements ability items as tagged stacks: a string under the plugin's ability-class key holds a
 * TyrantClass name, and classOf maps it back. reconcile walks the whole inventory so that one item
 * of the wanted class remains, renaming it to show ready or recharging, and creates one when none
 * is held. It returns false only when a new item does not fit.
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

public final class BukkitAbilityItemService implements AbilityItemService {
	private final NamespacedKey key;
	private final PluginSettings settings;

	public BukkitAbilityItemService(JavaPlugin plugin, PluginSettings settings) {
		this.key = new NamespacedKey(plugin, "ability-class");
		this.settings = settings;
	}

	@Override
	public Optional<TyrantClass> classOf(ItemStack item) {
		var meta = item == null ? null : item.getItemMeta();
		String tag = meta == null ? null : meta.getPersistentDataContainer().get(key, PersistentDataType.STRING);
		// A missing or unknown tag matches no constant and gives an empty result.
		return Arrays.stream(TyrantClass.values()).filter(tyrantClass -> tyrantClass.name().equals(tag)).findFirst();
	}

	@Override
	public boolean reconcile(Player player, TyrantClass tyrantClass, boolean ready) {
		var inventory = player.getInventory();
		ItemStack[] contents = inventory.getContents();
		String name = displayName(tyrantClass, ready);
		boolean held = false;
		for (int slot = 0; slot < contents.length; slot++) {
			var owner = classOf(contents[slot]);
			if (owner.isEmpty()) {
				continue;
			}
			// Items of other classes and extra copies go.
			if (owner.orElseThrow() != tyrantClass || held) {
				// For example, an Assassin holding a Fixer item and two cloaks keeps only the
				// first cloak.
				inventory.clear(slot);
				continue;
			}
			held = true;
			var meta = contents[slot].getItemMeta();
			// The item is written back only when its name differs, so a run with nothing to change
			// leaves the inventory untouched.
			if (!name.equals(meta.getDisplayName())) {
				meta.setDisplayName(name);
				contents[slot].setItemMeta(meta);
				inventory.setItem(slot, contents[slot]);
			}
		}
		// NONE gets no item, so everything from the loop above is simply stripped.
		if (held || tyrantClass == TyrantClass.NONE) {
			return true;
		}
		var item = new ItemStack(Material.matchMaterial(itemSettings(tyrantClass).material()));
		var meta = item.getItemMeta();
		meta.setDisplayName(name);
		meta.setLore(List.of(ChatColor.GRAY + "Lost it? Use " + settings.recoveryCommand()));
		meta.getPersistentDataContainer().set(key, PersistentDataType.STRING, tyrantClass.name());
		item.setItemMeta(meta);
		// addItem returns whatever did not fit; a non-empty map means there was no room.
		if (!inventory.addItem(item).isEmpty()) {
			player.sendMessage(ChatColor.RED + settings.inventoryFullMessage());
			return false;
		}
		return true;
	}

	private String displayName(TyrantClass tyrantClass, boolean ready) {
		String name = itemSettings(tyrantClass).name();
		return ready ? ChatColor.GREEN + name + " (ready)" : ChatColor.RED + name + " (recharging)";
	}

	private PluginSettings.AbilityItemSettings itemSettings(TyrantClass tyrantClass) {
		return switch (tyrantClass) {
			case ASSASSIN -> settings.assassinItem();
			case FIXER -> settings.fixerItem();
			// Covers TAMER, and also NONE, because displayName runs before reconcile returns for
			// NONE.
			default -> settings.tamerItem();
		};
	}
}

/*
 * Makes a player's inventory match the captured mobs stored in their PlayerState. Capture items
 * whose id is no longer held are cleared, and so is every copy of a held id after the first. An
 * item is then created for each held mob that has no item left. The result reports whether every
 * missing item fit.
 */
package games.dmg.spigottyrant;

import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public final class CapturedMobInventoryService {
	private final CapturedMobItemService items;
	private final PluginSettings settings;

	public CapturedMobInventoryService(CapturedMobItemService items, PluginSettings settings) {
		this.items = items;
		this.settings = settings;
	}

	public boolean reconcile(Player player, PlayerState state) {
		var inventory = player.getInventory();
		Set<String> held = state.capturedMobs().stream()
				.map(mob -> mob.data().get("capture-id"))
				.collect(Collectors.toSet());
		Set<String> present = new HashSet<>();
		ItemStack[] contents = inventory.getContents();
		for (int slot = 0; slot < contents.length; slot++) {
			// present.add runs only for held ids and returns false on a repeat, so the first copy
			// of each held id in slot order is kept.
			var id = items.captureId(contents[slot]).map(Object::toString);
			// Items of released mobs and extra copies go.
			if (id.isPresent() && !(held.contains(id.orElseThrow()) && present.add(id.orElseThrow()))) {
				inventory.clear(slot);
			}
		}
		for (CapturedMob mob : state.capturedMobs()) {
			// Stops at the first mob whose item does not fit, so later mobs are not tried and the
			// message is sent once.
			if (!present.contains(mob.data().get("capture-id")) && !inventory.addItem(items.create(mob)).isEmpty()) {
				player.sendMessage(ChatColor.RED + settings.inventoryFullMessage());
				return false;
			}
		}
		return true;
	}
}

/*
 * Handles the Tamer's capture and release of mobs. A main-hand right-click on a living non-player
 * mob with the Tamer item, in a running game, captures it under a fresh random id. The new state
 * is stored, the entity removed and an item given if it fits. Right-clicking a capture item
 * releases the mob: it is looked up by id in the clicker's own state and spawned, then dropped
 * from state and inventory.
 */
package games.dmg.spigottyrant;

import java.util.Objects;
import java.util.Optional;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;

public final class TamerListener implements Listener {
	private final TyrantStateManager stateManager;
	private final AbilityItemService abilityItems;
	private final CapturedMobItemService capturedMobItems;
	private final CapturedMobService capturedMobs;
	private final PluginSettings settings;
	private final CapturedMobSpawner spawner;

	public TamerListener(
			TyrantStateManager stateManager,
			AbilityItemService abilityItems,
			CapturedMobItemService capturedMobItems,
			CapturedMobService capturedMobs,
			PluginSettings settings,
			Server server) {
		this.stateManager = stateManager;
		this.abilityItems = abilityItems;
		this.capturedMobItems = capturedMobItems;
		this.capturedMobs = capturedMobs;
		this.settings = settings;
		// The spawner is built here from the server rather than passed in.
		this.spawner = new BukkitCapturedMobSpawner(server, settings);
	}

	@EventHandler
	public void onInteractEntity(PlayerInteractEntityEvent event) {
		Player player = event.getPlayer();
		// The main-hand item is read from the inventory, since this event carries no item.
		if (event.getHand() != EquipmentSlot.HAND
				|| stateManager.game().lifecycle() != GameLifecycle.RUNNING
				|| abilityItems.classOf(player.getInventory().getItemInMainHand())
						.filter(TyrantClass.TAMER::equals).isEmpty()
				|| !(event.getRightClicked() instanceof LivingEntity entity)
				|| entity instanceof Player) {
			return;
		}
		// Cancelled before the denied check, so the item's normal use on the entity does not
		// happen even for a denied mob.
		event.setCancelled(true);
		String type = entity.getType().name();
		// Matched against exact enum names, as the validator checks them.
		if (settings.deniedMobTypes().contains(type)) {
			player.sendMessage(ChatColor.RED + type + " cannot be captured.");
			return;
		}
		UUID captureId = UUID.randomUUID();
		PlayerState captured;
		try {
			captured = capturedMobs.capture(stateManager.player(player.getUniqueId(), player.getName()),
					captureId, type, Objects.requireNonNullElse(entity.getCustomName(), ""));
		} catch (IllegalStateException | IllegalArgumentException exception) {
			player.sendMessage(ChatColor.RED + exception.getMessage());
			return;
		}
		// The entity is removed only after the capture succeeded and was saved; a refused capture
		// returns earlier and leaves the mob in the world.
		stateManager.updatePlayer(player.getUniqueId(), player.getName(), ignored -> captured);
		stateManager.saveIfDirty();
		entity.remove();
		// A mob whose item did not fit stays held; the refresh task gives the item later.
		var item = capturedMobItems.create(capturedMobs.find(captured, captureId).orElseThrow());
		if (!player.getInventory().addItem(item).isEmpty()) {
			player.sendMessage(ChatColor.RED + settings.inventoryFullMessage());
		}
		player.sendMessage(ChatColor.GREEN + "You captured a " + type + ".");
	}

	@EventHandler
	public void onInteract(PlayerInteractEvent event) {
		// Read before the action check; an item without a capture id leads to the early return.
		Optional<UUID> captureId = capturedMobItems.captureId(event.getItem());
		if ((event.getAction() != Action.RIGHT_CLICK_AIR && event.getAction() != Action.RIGHT_CLICK_BLOCK)
				|| captureId.isEmpty()
				|| stateManager.game().lifecycle() != GameLifecycle.RUNNING) {
			return;
		}
		event.setCancelled(true);
		Player player = event.getPlayer();
		PlayerState state = stateManager.player(player.getUniqueId(), player.getName());
		// Only the clicker's own state is searched, so an item whose mob is not held by this
		// player is refused.
		Optional<CapturedMob> mob = capturedMobs.find(state, captureId.orElseThrow());
		// The mob leaves the state only after spawning succeeds, so a refused spawn keeps it held
		// and its item in place.
		if (mob.isEmpty() || !spawner.spawn(player, mob.orElseThrow())) {
			player.sendMessage(ChatColor.RED + "That mob cannot be released here.");
			return;
		}
		PlayerState released = capturedMobs.release(state, captureId.orElseThrow());
		stateManager.updatePlayer(player.getUniqueId(), player.getName(), ignored -> released);
		stateManager.saveIfDirty();
		// Inventory.remove takes out every stack matching the clicked item.
		player.getInventory().remove(event.getItem());
		player.sendMessage(ChatColor.GREEN + "You released your " + mob.orElseThrow().entityType() + ".");
	}
}

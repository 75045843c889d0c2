/*
 * Builds two 27-slot menus for the seated Tyrant and maps clicks in them onto player commands.
 * openOverview draws the level, three class purchases, the roster cooldown and a relinquish
 * button. onClick routes each click by the holder's view: clickOverview buys a class, opens the
 * roster or opens the confirmation menu, while clickConfirmation returns to a freshly drawn
 * overview or relinquishes. Every click is checked against live game state before it acts.
 */
package games.dmg.spigottyrant;

import java.time.Clock;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

/**
 * Chest-style menus for the active Tyrant. Each menu's holder records which view it is. Actions run
 * as player commands, so the command's own checks still apply.
 */
public final class BukkitTyrantControlPanelRenderer implements TyrantControlPanelRenderer, Listener {
	/**
	 * The confirmation menu reuses this title with a suffix.
	 */
	private static final String TITLE = ChatColor.DARK_RED + "Tyrant Control Panel";
	/**
	 * Slots 11, 13 and 15 are the middle of the 3×9 grid; clickOverview looks slots up in this
	 * same map, so drawing and handling stay aligned.
	 */
	private static final Map<Integer, TyrantClass> CLASS_SLOTS =
			Map.of(11, TyrantClass.ASSASSIN, 13, TyrantClass.FIXER, 15, TyrantClass.TAMER);
	private static final Map<TyrantClass, Material> CLASS_ICONS = Map.of(
			TyrantClass.ASSASSIN, Material.IRON_SWORD, TyrantClass.FIXER, Material.ANVIL,
			TyrantClass.TAMER, Material.LEAD);
	/**
	 * Bottom-row slots; they must not appear among the CLASS_SLOTS keys, because clickOverview
	 * checks classes first.
	 */
	private static final int ROSTER_SLOT = 21;
	private static final int RELINQUISH_SLOT = 23;

	private final Server server;
	private final TyrantStateManager stateManager;
	private final Clock clock;

	public BukkitTyrantControlPanelRenderer(Server server, TyrantStateManager stateManager, Clock clock) {
		this.server = server;
		this.stateManager = stateManager;
		this.clock = clock;
	}

	@Override
	public void openOverview(Player player, TyrantControlPanelModel model) {
		var inventory = create(MenuView.OVERVIEW, TITLE);
		// Slot 4 is the top-row centre.
		inventory.setItem(4, item(
				Material.NETHER_STAR,
				ChatColor.GOLD + "Tyrant Level " + model.tyrantLevel(),
				List.of("Unspent choices: " + model.unspentChoices())
		));
		// The lore shows purchases at draw time only; a click checks the live state again.
		CLASS_SLOTS.forEach((slot, tyrantClass) -> inventory.setItem(slot, item(
				CLASS_ICONS.get(tyrantClass),
				ChatColor.AQUA + tyrantClass.toString(),
				List.of(model.purchases().contains(tyrantClass) ? "Bought" : "Click to buy for 1 choice")
		)));
		// A zero duration means ready; 90 s left reads "Ready in 1m 30s".
		var left = model.rosterCooldownLeft();
		inventory.setItem(ROSTER_SLOT, item(
				Material.MAP,
				ChatColor.YELLOW + "Roster Intelligence",
				List.of(left.isZero() ? "Ready" : "Ready in " + AbilityReadinessService.timeLeft(left))
		));
		inventory.setItem(RELINQUISH_SLOT, item(
				Material.REDSTONE_TORCH,
				ChatColor.RED + "Relinquish Tyrant Role",
				List.of("Click to review confirmation.")
		));
		player.openInventory(inventory);
	}

	/** Handles clicks in menus held by a MenuHolder; all other inventories are ignored. */
	@EventHandler
	public void onClick(InventoryClickEvent event) {
		// Only this class creates MenuHolder, since it is private, so the holder check picks out
		// these menus alone.
		if (!(event.getWhoClicked() instanceof Player player)
				|| !(event.getView().getTopInventory().getHolder() instanceof MenuHolder holder)) {
			return;
		}
		// Every click in these menus is cancelled, so items can never be moved in or out.
		event.setCancelled(true);
		// Raw slots below the top size are the menu; clicks in the player's own inventory beneath
		// it, or outside the window, stay cancelled but do nothing.
		var slot = event.getRawSlot();
		if (slot < 0 || slot >= event.getView().getTopInventory().getSize()) {
			return;
		}
		// Checked on every click, so a menu left open after the seat or the game changed does nothing.
		var game = stateManager.game();
		// The menu closes when the game has stopped or another player now holds the Tyrant seat.
		if (game.lifecycle() != GameLifecycle.RUNNING
				|| game.tyrantId().filter(player.getUniqueId()::equals).isEmpty()) {
			player.closeInventory();
			player.sendMessage(ChatColor.RED + "This Tyrant control panel is no longer active.");
			return;
		}
		if (holder.view == MenuView.RELINQUISH_CONFIRMATION) {
			clickConfirmation(player, slot);
		} else {
			clickOverview(player, slot);
		}
	}

	/** A drag fires no click, so drags over these menus are cancelled here. */
	@EventHandler
	public void onDrag(InventoryDragEvent event) {
		if (event.getView().getTopInventory().getHolder() instanceof MenuHolder) {
			event.setCancelled(true);
		}
	}

	private void clickOverview(Player player, int slot) {
		var tyrantClass = CLASS_SLOTS.get(slot);
		if (tyrantClass != null) {
			// Read from the current state, not the drawn lore; bought classes do nothing.
			if (!stateManager.game().purchases().contains(tyrantClass)) {
				// Sends, for example, "tyrant purchase assassin"; refresh then reopens the
				// overview from current state.
				player.performCommand("tyrant purchase " + tyrantClass.name().toLowerCase(Locale.ROOT));
				refresh(player);
			}
		} else if (slot == ROSTER_SLOT) {
			player.closeInventory();
			player.performCommand("tyrant roster");
		} else if (slot == RELINQUISH_SLOT) {
			// Opening this inventory replaces the overview on screen.
			var inventory = create(MenuView.RELINQUISH_CONFIRMATION, TITLE + " — Confirm Relinquishment");
			// The cancel and confirm slots must match those clickConfirmation checks; the barrier
			// in 13 only explains and does nothing when clicked.
			inventory.setItem(11, item(Material.RED_WOOL, ChatColor.RED + "Cancel", List.of()));
			inventory.setItem(13, item(
					Material.BARRIER,
					ChatColor.RED + "Relinquish Role",
					List.of("You stop being the Tyrant.")
			));
			inventory.setItem(15, item(Material.LIME_WOOL, ChatColor.GREEN + "Confirm", List.of()));
			player.openInventory(inventory);
		}
	}

	private void clickConfirmation(Player player, int slot) {
		// Cancel goes back to an overview redrawn from current state rather than the old
		// inventory.
		if (slot == 11) {
			refresh(player);
		} else if (slot == 15) {
			// Closed first: once relinquished, the menu would stop working anyway.
			player.closeInventory();
			player.performCommand("tyrant relinquish confirm");
		}
	}

	private void refresh(Player player) {
		// The model is rebuilt from the game, the player's current state and the clock, so nothing
		// drawn earlier is reused.
		openOverview(player, TyrantControlPanelModel.create(
				stateManager.game(), stateManager.player(player.getUniqueId(), player.getName()), clock.instant()));
	}

	/**
	 * The holder has to exist before createInventory, so its inventory is filled in afterwards;
	 * until then getInventory returns null.
	 */
	private Inventory create(MenuView view, String title) {
		var holder = new MenuHolder(view);
		var inventory = server.createInventory(holder, 27, title);
		holder.inventory = inventory;
		return inventory;
	}

	private static ItemStack item(Material material, String name, List<String> lore) {
		var item = new ItemStack(material);
		var meta = item.getItemMeta();
		meta.setDisplayName(name);
		// Every lore line is greyed here, so callers pass plain text.
		meta.setLore(lore.stream().map(line -> ChatColor.GRAY + line).toList());
		item.setItemMeta(meta);
		return item;
	}

	private enum MenuView {
		OVERVIEW,
		RELINQUISH_CONFIRMATION
	}

	/**
	 * Besides its view, it holds the inventory it belongs to, as InventoryHolder requires.
	 */
	private static final class MenuHolder implements InventoryHolder {
		private final MenuView view;
		private Inventory inventory;

		private MenuHolder(MenuView view) {
			this.view = view;
		}

		@Override
		public Inventory getInventory() {
			return inventory;
		}
	}
}

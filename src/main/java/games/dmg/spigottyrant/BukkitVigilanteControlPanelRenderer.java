/*
 * Builds chest menus for the current Vigilante and turns clicks in them into navigation or chat
 * commands. Each menu's inventory is owned by a MenuHolder, which records which view it shows and,
 * for confirmations, the target player's UUID. onClick uses that holder both to recognise its own
 * menus and to route the clicked slot to the matching handler. Player heads carry a status line
 * and the player's UUID in their lore, and selectedPlayer reads these back on click. Confirmed
 * actions are not carried out here: they run vigilante or tyrant commands as the clicking player,
 * after a recheck that the player is still the running game's Vigilante.
 */
package games.dmg.spigottyrant;

import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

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

public final class BukkitVigilanteControlPanelRenderer implements VigilanteControlPanelRenderer, Listener {
    private static final String TITLE = ChatColor.DARK_BLUE + "Vigilante Control Panel";

    private final Server server;
    private final TyrantStateManager stateManager;
    private final FollowerService followers;
    private final FollowerPresenceProvider presenceProvider;
    /**
     * The caps are passed into every model rebuilt by model(). openOverview itself shows the caps
     * carried by whatever model it receives.
     */
    private final int strengthCap;
    private final int resistanceCap;

    public BukkitVigilanteControlPanelRenderer(
            Server server,
            TyrantStateManager stateManager,
            FollowerService followers,
            FollowerPresenceProvider presenceProvider,
            int strengthCap,
            int resistanceCap
    ) {
        this.server = server;
        this.stateManager = stateManager;
        this.followers = followers;
        this.presenceProvider = presenceProvider;
        this.strengthCap = strengthCap;
        this.resistanceCap = resistanceCap;
    }

    @Override
    public void openOverview(Player player, VigilanteControlPanelModel model) {
        // The overview has no target, so its holder carries null. Slots 10, 12, 14 and 16 lie in
        // the middle row of the 27-slot chest.
        var holder = new MenuHolder(MenuView.OVERVIEW, null);
        var inventory = create(holder, 27, TITLE);
        // Information only: clickOverview does nothing for slot 10.
        inventory.setItem(10, item(
                Material.SHIELD,
                ChatColor.BLUE + "Resistance Overview",
                List.of(
                        "Followers: " + model.followers().size(),
                        "Pending invitations: " + model.pendingInvitations().size(),
                        "Nearby contributors: " + model.nearbyEligibleFollowers(),
                        "Strength: " + model.strengthLevel() + "/" + model.strengthCap(),
                        "Resistance: " + model.resistanceLevel() + "/" + model.resistanceCap()
                )
        ));
        inventory.setItem(12, item(
                Material.WRITABLE_BOOK,
                ChatColor.GREEN + "Recruitment",
                List.of("Invite eligible online players.")
        ));
        inventory.setItem(14, item(
                Material.PLAYER_HEAD,
                ChatColor.AQUA + "Manage Followers",
                followerSummary(model)
        ));
        inventory.setItem(16, item(
                Material.REDSTONE_TORCH,
                ChatColor.RED + "Role Control",
                List.of("Relinquish the Vigilante role.")
        ));
        player.openInventory(inventory);
    }

    @EventHandler
    public void onClick(InventoryClickEvent event) {
        // Menus are recognised by their holder type, not by title, so every other inventory passes
        // through untouched.
        if (!(event.getWhoClicked() instanceof Player player)
                || !(event.getView().getTopInventory().getHolder() instanceof MenuHolder holder)) {
            return;
        }
        // Cancelled before any other check, so no item can be taken or moved, not even in the
        // player's own inventory below the open menu.
        event.setCancelled(true);
        // Raw slots at or above the top inventory's size belong to the player's inventory, and
        // negative ones lie outside the window. Both stop here.
        if (event.getRawSlot() < 0 || event.getRawSlot() >= event.getView().getTopInventory().getSize()) {
            return;
        }
        // Rechecked on every click, because the game or the role can change while a menu stays
        // open.
        if (!isActiveVigilante(player)) {
            player.closeInventory();
            player.sendMessage(ChatColor.RED + "This Vigilante control panel is no longer active.");
            return;
        }
        // The holder's view gives the slot its meaning. The confirmation views also pass the UUID
        // fixed when they were opened.
        switch (holder.view()) {
            case OVERVIEW -> clickOverview(player, event.getRawSlot());
            case RECRUITMENT -> clickRecruitment(player, event.getRawSlot());
            case INVITE_CONFIRMATION -> clickInviteConfirmation(player, event.getRawSlot(), holder.targetId());
            case FOLLOWERS -> clickFollowers(player, event.getRawSlot());
            case DISMISS_CONFIRMATION -> clickDismissConfirmation(player, event.getRawSlot(), holder.targetId());
            case ROLE -> clickRole(player, event.getRawSlot());
            case RELINQUISH_CONFIRMATION -> clickRelinquishConfirmation(player, event.getRawSlot());
        }
    }

    /** A drag fires no click, so drags over these menus are cancelled here. */
    @EventHandler
    public void onDrag(InventoryDragEvent event) {
        if (event.getView().getTopInventory().getHolder() instanceof MenuHolder) {
            event.setCancelled(true);
        }
    }

    /**
     * Slot numbers must match those placed by openOverview. Any other slot does nothing.
     */
    private void clickOverview(Player player, int slot) {
        if (slot == 12) {
            openRecruitment(player);
        } else if (slot == 14) {
            openFollowers(player);
        } else if (slot == 16) {
            openRole(player);
        }
    }

    /**
     * Lists online players other than the viewer in slots 0 to 44, each with an eligibility
     * status. The bottom row is left for the back arrow at 49.
     */
    private void openRecruitment(Player player) {
        var holder = new MenuHolder(MenuView.RECRUITMENT, null);
        var inventory = create(holder, 54, TITLE + " — Recruitment");
        // Fetched once, so every candidate is checked against the same pending set.
        var pending = followers.invitedPlayerIds(player.getUniqueId());
        var slot = 0;
        for (var candidate : server.getOnlinePlayers()) {
            // Uses continue rather than break: once 45 heads are placed, the rest are skipped, and
            // the viewer never gets a head.
            if (slot >= 45 || candidate.getUniqueId().equals(player.getUniqueId())) {
                continue;
            }
            var state = stateManager.player(candidate.getUniqueId(), candidate.getName());
            var eligibility = recruitmentEligibility(candidate.getUniqueId(), state, pending);
            inventory.setItem(slot, playerItem(candidate.getName(), candidate.getUniqueId(), eligibility));
            slot++;
        }
        inventory.setItem(49, backItem());
        player.openInventory(inventory);
    }

    /**
     * Reports the first matching reason in a fixed order, so a pending invitation hides every
     * other reason. Selection later uses a case-sensitive contains on "Eligible", which
     * "Ineligible: ..." does not satisfy because its e is lower case.
     */
    private String recruitmentEligibility(UUID candidateId, PlayerState state, Set<UUID> pending) {
        var game = stateManager.game();
        if (pending.contains(candidateId)) {
            return ChatColor.YELLOW + "Pending invitation";
        }
        if (state.optedOutUntil().isPresent()) {
            return ChatColor.RED + "Ineligible: opted out";
        }
        if (game.tyrantId().filter(candidateId::equals).isPresent()) {
            return ChatColor.RED + "Ineligible: Tyrant";
        }
        if (game.vigilanteId().filter(candidateId::equals).isPresent()) {
            return ChatColor.RED + "Ineligible: Vigilante";
        }
        if (state.followerOf().isPresent()) {
            return ChatColor.RED + "Ineligible: already a Follower";
        }
        return ChatColor.GREEN + "Eligible";
    }

    /**
     * Slot 49 rebuilds the overview from fresh state. Any other slot opens a confirmation only
     * when the clicked head's status, as it was rendered, reads Eligible; eligibility is not
     * recomputed at click time.
     */
    private void clickRecruitment(Player player, int slot) {
        if (slot == 49) {
            refresh(player);
            return;
        }
        selectedPlayer(player, slot, "Eligible").ifPresent(targetId -> openInviteConfirmation(player, targetId));
    }

    /**
     * The target may have gone offline between render and click. In that case the recruitment list
     * is rebuilt instead of showing a confirmation.
     */
    private void openInviteConfirmation(Player player, UUID targetId) {
        var target = server.getPlayer(targetId);
        if (target == null) {
            player.sendMessage(ChatColor.RED + "That player is no longer online.");
            openRecruitment(player);
            return;
        }
        var holder = new MenuHolder(MenuView.INVITE_CONFIRMATION, targetId);
        var inventory = create(holder, 27, TITLE + " — Confirm Invitation");
        inventory.setItem(11, cancelItem());
        inventory.setItem(13, item(
                Material.WRITABLE_BOOK,
                ChatColor.YELLOW + target.getName(),
                List.of("Invite this player to become a Follower?")
        ));
        inventory.setItem(15, confirmItem());
        player.openInventory(inventory);
    }

    /**
     * Confirming runs the vigilante invite command as the clicking player, and the recruitment
     * list then reopens in either case. The null check covers a holder built without a target.
     */
    private void clickInviteConfirmation(Player player, int slot, UUID targetId) {
        if (slot == 11) {
            openRecruitment(player);
        } else if (slot == 15 && targetId != null) {
            var target = server.getPlayer(targetId);
            if (target == null) {
                player.sendMessage(ChatColor.RED + "That player is no longer online.");
            } else {
                player.performCommand("vigilante invite " + target.getName());
            }
            openRecruitment(player);
        }
    }

    /**
     * Rebuilds the model to get current presence data, and stops after 45 heads.
     */
    private void openFollowers(Player player) {
        var model = model(player);
        var holder = new MenuHolder(MenuView.FOLLOWERS, null);
        var inventory = create(holder, 54, TITLE + " — Followers");
        var slot = 0;
        for (var follower : model.followers()) {
            if (slot >= 45) {
                break;
            }
            var presence = follower.presence();
            // The list becomes a single lore line through toString, for example "[Online, Living,
            // ...]", because selectedPlayer reads the status from the first line and the UUID from
            // the last. An offline follower's line holds "Offline" and a lower-case "online", so
            // neither matches "Online".
            var status = List.of(
                    presence.online() ? "Online" : "Offline",
                    presence.living() ? "Living" : "Dead or unavailable",
                    presence.sameWorld() ? "Same world" : "Different world or unavailable",
                    presence.withinRange() ? "Within range" : "Outside range or unavailable",
                    follower.optedOut() ? "Opted out" : "Participating",
                    presence.online() ? ChatColor.GREEN + "Click to dismiss."
                            : ChatColor.RED + "Must be online to dismiss."
            );
            inventory.setItem(slot, playerItem(follower.name(), follower.playerId(), status.toString()));
            slot++;
        }
        inventory.setItem(49, backItem());
        player.openInventory(inventory);
    }

    /**
     * A dismissal is offered only when the head says Online and the player is still online now.
     */
    private void clickFollowers(Player player, int slot) {
        if (slot == 49) {
            refresh(player);
            return;
        }
        selectedPlayer(player, slot, "Online")
                .filter(targetId -> server.getPlayer(targetId) != null)
                .ifPresent(targetId -> openDismissConfirmation(player, targetId));
    }

    /**
     * Repeats the online lookup and, when it fails, falls back to the follower list.
     */
    private void openDismissConfirmation(Player player, UUID targetId) {
        var target = server.getPlayer(targetId);
        if (target == null) {
            player.sendMessage(ChatColor.RED + "That Follower is no longer online.");
            openFollowers(player);
            return;
        }
        var holder = new MenuHolder(MenuView.DISMISS_CONFIRMATION, targetId);
        var inventory = create(holder, 27, TITLE + " — Confirm Dismissal");
        inventory.setItem(11, cancelItem());
        inventory.setItem(13, item(
                Material.PLAYER_HEAD,
                ChatColor.YELLOW + target.getName(),
                List.of("Dismiss this Follower?")
        ));
        inventory.setItem(15, confirmItem());
        player.openInventory(inventory);
    }

    /**
     * Confirming runs vigilante dismiss as the clicking player, then reopens the follower list in
     * either case.
     */
    private void clickDismissConfirmation(Player player, int slot, UUID targetId) {
        if (slot == 11) {
            openFollowers(player);
        } else if (slot == 15 && targetId != null) {
            var target = server.getPlayer(targetId);
            if (target == null) {
                player.sendMessage(ChatColor.RED + "That Follower is no longer online.");
            } else {
                player.performCommand("vigilante dismiss " + target.getName());
            }
            openFollowers(player);
        }
    }

    /**
     * Only slot 13 and the back arrow at 22 respond in this view.
     */
    private void openRole(Player player) {
        var holder = new MenuHolder(MenuView.ROLE, null);
        var inventory = create(holder, 27, TITLE + " — Role Control");
        inventory.setItem(13, item(
                Material.REDSTONE_TORCH,
                ChatColor.RED + "Relinquish Vigilante Role",
                List.of("Followers will be cleared and the arena will open.", "Click to review confirmation.")
        ));
        inventory.setItem(22, backItem());
        player.openInventory(inventory);
    }

    /**
     * The relinquish confirmation is built inline here. Its Cancel button returns to the role view
     * through clickRelinquishConfirmation.
     */
    private void clickRole(Player player, int slot) {
        if (slot == 22) {
            refresh(player);
        } else if (slot == 13) {
            var holder = new MenuHolder(MenuView.RELINQUISH_CONFIRMATION, null);
            var inventory = create(holder, 27, TITLE + " — Confirm Relinquishment");
            inventory.setItem(11, cancelItem());
            inventory.setItem(13, item(
                    Material.BARRIER,
                    ChatColor.RED + "Relinquish Role",
                    List.of("This clears all Followers and opens the arena challenge.")
            ));
            inventory.setItem(15, confirmItem());
            player.openInventory(inventory);
        }
    }

    /**
     * Closes the panel first, then runs tyrant relinquish confirm as the player. No menu reopens
     * afterwards.
     */
    private void clickRelinquishConfirmation(Player player, int slot) {
        if (slot == 11) {
            openRole(player);
        } else if (slot == 15) {
            player.closeInventory();
            player.performCommand("tyrant relinquish confirm");
        }
    }

    /**
     * Reads the clicked stack from the player's open top inventory, which is the menu whose holder
     * onClick already matched.
     */
    private Optional<UUID> selectedPlayer(Player player, int slot, String requiredStatus) {
        var clicked = player.getOpenInventory().getTopInventory().getItem(slot);
        if (clicked == null || clicked.getType() != Material.PLAYER_HEAD) {
            return Optional.empty();
        }
        // Player heads carry their status as the first lore line and the player's UUID as the last.
        var lore = clicked.getItemMeta().getLore();
        if (lore == null || lore.size() < 2
                || !ChatColor.stripColor(lore.get(0)).contains(requiredStatus)) {
            return Optional.empty();
        }
        // A last lore line that does not parse as a UUID is reported to the player instead of
        // being thrown.
        try {
            return Optional.of(UUID.fromString(ChatColor.stripColor(lore.get(lore.size() - 1))));
        } catch (IllegalArgumentException ignored) {
            player.sendMessage(ChatColor.RED + "That player selection is no longer valid.");
            return Optional.empty();
        }
    }

    /**
     * True only while the game is RUNNING and its Vigilante id equals this player's id.
     */
    private boolean isActiveVigilante(Player player) {
        var game = stateManager.game();
        return game.lifecycle() == GameLifecycle.RUNNING
                && game.vigilanteId().filter(player.getUniqueId()::equals).isPresent();
    }

    /**
     * Reads the players once, so the model and the presence inspection see the same states.
     */
    private VigilanteControlPanelModel model(Player player) {
        var players = stateManager.players();
        return VigilanteControlPanelModel.create(
                stateManager.game(),
                players,
                followers.invitedPlayerIds(player.getUniqueId()),
                presenceProvider.inspect(player, players),
                strengthCap,
                resistanceCap
        );
    }

    /**
     * Every back arrow lands here, on an overview rebuilt from current state.
     */
    private void refresh(Player player) {
        openOverview(player, model(player));
    }

    /**
     * createInventory needs the holder before the inventory exists, so the link back is set
     * afterwards. getInventory returns null until this line runs.
     */
    private Inventory create(MenuHolder holder, int size, String title) {
        var inventory = server.createInventory(holder, size, title);
        holder.inventory = inventory;
        return inventory;
    }

    /**
     * selectedPlayer relies on this lore order: the status first and the UUID last.
     */
    private static ItemStack playerItem(String name, UUID playerId, String status) {
        return item(Material.PLAYER_HEAD, name, List.of(status, playerId.toString()));
    }

    private static ItemStack item(Material material, String name, List<String> lore) {
        var item = new ItemStack(material);
        var meta = item.getItemMeta();
        meta.setDisplayName(name);
        // Every line gets a gray prefix, the UUID line included. This is why selectedPlayer strips
        // colour codes before parsing.
        meta.setLore(lore.stream().map(line -> ChatColor.GRAY + line).toList());
        item.setItemMeta(meta);
        return item;
    }

    private static ItemStack backItem() {
        return item(Material.ARROW, ChatColor.YELLOW + "Back", List.of());
    }

    private static ItemStack cancelItem() {
        return item(Material.RED_WOOL, ChatColor.RED + "Cancel", List.of());
    }

    private static ItemStack confirmItem() {
        return item(Material.LIME_WOOL, ChatColor.GREEN + "Confirm", List.of());
    }

    /**
     * Shows one line per follower, marked when they contribute, or a single placeholder line when
     * there are none.
     */
    private static List<String> followerSummary(VigilanteControlPanelModel model) {
        if (model.followers().isEmpty()) {
            return List.of("No Followers assigned.");
        }
        return model.followers().stream()
                .map(follower -> follower.name() + (follower.contributes() ? " — contributing" : ""))
                .toList();
    }

    /**
     * One value per menu screen. A new value needs its own case in onClick; otherwise clicks in
     * that menu are only cancelled.
     */
    private enum MenuView {
        OVERVIEW,
        RECRUITMENT,
        INVITE_CONFIRMATION,
        FOLLOWERS,
        DISMISS_CONFIRMATION,
        ROLE,
        RELINQUISH_CONFIRMATION
    }

    /**
     * Marks an inventory as one of this panel's menus and carries its view and optional target.
     */
    private static final class MenuHolder implements InventoryHolder {
        private final MenuView view;
        private final UUID targetId;
        /**
         * Not final, because create sets it after the inventory is built.
         */
        private Inventory inventory;

        private MenuHolder(MenuView view, UUID targetId) {
            this.view = view;
            this.targetId = targetId;
        }

        private MenuView view() {
            return view;
        }

        private UUID targetId() {
            return targetId;
        }

        @Override
        public Inventory getInventory() {
            return inventory;
        }
    }
}

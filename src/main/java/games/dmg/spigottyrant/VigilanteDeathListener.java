/*
 * Reacts to player deaths. When the dying player is the Vigilante of a running game, it records
 * the death through TyrantProgressionService, passing the killer if there is one. It then has
 * RoleMaintenanceService reroll the Vigilante on the progressed state, stores and saves the
 * result, and tells every online player.
 */
package games.dmg.spigottyrant;

import java.util.Optional;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;

public final class VigilanteDeathListener implements Listener {

    private final TyrantStateManager stateManager;
    private final TyrantProgressionService progression;
    private final RoleMaintenanceService maintenance;
    private final Server server;

    public VigilanteDeathListener(
            TyrantStateManager stateManager,
            TyrantProgressionService progression,
            RoleMaintenanceService maintenance,
            Server server) {
        this.stateManager = stateManager;
        this.progression = progression;
        this.maintenance = maintenance;
        this.server = server;
    }

    /**
     * At MONITOR priority this runs after handlers of lower priorities, and it only reads the
     * event.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onDeath(PlayerDeathEvent event) {
        UUID victimId = event.getEntity().getUniqueId();
        GameState game = stateManager.game();
        // A stopped or paused game, no current Vigilante, or a different victim all leave state
        // untouched.
        if (game.lifecycle() != GameLifecycle.RUNNING || game.vigilanteId().filter(victimId::equals).isEmpty()) {
            return;
        }
        // getKiller is null for non-player deaths, which becomes an empty killer id.
        Optional<UUID> killerId = Optional.ofNullable(event.getEntity().getKiller()).map(OfflinePlayer::getUniqueId);
        GameState progressed = progression.recordVigilanteDeath(game, killerId);
        // The reroll takes a PersistentState, so the progressed game is paired with the current
        // players map.
        PersistentState withProgress = new PersistentState(progressed, stateManager.players());
        // The victim's id goes to the reroll, which works on the already progressed game.
        LifecycleState rerolled = maintenance.rerollVigilante(withProgress, Optional.of(victimId));
        // The state is replaced before saveIfDirty, so the save sees the rerolled state.
        stateManager.replaceState(rerolled);
        stateManager.saveIfDirty();
        String message = ChatColor.YELLOW + "The Vigilante died; the arena challenge is now open.";
        server.getOnlinePlayers().forEach(player -> player.sendMessage(message));
    }
}

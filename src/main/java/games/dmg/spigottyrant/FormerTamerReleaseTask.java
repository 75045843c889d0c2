/*
 * Periodically strips captured mobs that a player's class no longer allows: Tamers keep one and
 * any other class keeps none. Each stored player state is checked. The release service computes
 * the trimmed state for online, living owners, and only a changed result is written back, saved
 * and, if an inventory service was supplied, reconciled with the player's items.
 */
package games.dmg.spigottyrant;

import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.Server;
import org.bukkit.entity.Player;

/** Releases captured mobs that an online player's current class no longer permits; Tamers keep one. */
public final class FormerTamerReleaseTask implements Runnable {
  private final TyrantStateManager stateManager;
  private final Server server;
  private final CapturedMobCustodyRelease release;
  private final CapturedMobInventoryService inventory;

  public FormerTamerReleaseTask(
      TyrantStateManager stateManager, Server server, CapturedMobCustodyRelease release) {
    // Leaves inventory null, so changed states are still saved but no item reconciliation runs.
    this(stateManager, server, release, null);
  }

  public FormerTamerReleaseTask(
      TyrantStateManager stateManager,
      Server server,
      CapturedMobCustodyRelease release,
      CapturedMobInventoryService inventory) {
    this.stateManager = stateManager;
    this.server = server;
    this.release = release;
    this.inventory = inventory;
  }

  @Override
  public void run() {
    // Keyed by UUID so each stored state finds its player in one lookup; offline players are
    // simply absent from the map.
    Map<UUID, Player> online =
        server.getOnlinePlayers().stream()
            .collect(Collectors.toMap(Player::getUniqueId, player -> player));
    for (PlayerState state : stateManager.players().values()) {
      if (state.capturedMobs().isEmpty()
          || (state.tyrantClass() == TyrantClass.TAMER && state.capturedMobs().size() == 1)) {
        continue;
      }
      Player player = online.get(state.playerId());
      // Release works on a Player, so states whose owner is offline or dead are skipped on this
      // pass.
      if (player == null || player.isDead()) {
        continue;
      }
      PlayerState released =
          state.tyrantClass() == TyrantClass.TAMER
              ? release.releaseExcess(player, state, 1)
              : release.releaseAll(player, state);
      // An equal state means nothing was released, which avoids a needless update, save and
      // inventory pass.
      if (!released.equals(state)) {
        stateManager.updatePlayer(state.playerId(), state.latestName(), ignored -> released);
        stateManager.saveIfDirty();
        if (inventory != null) inventory.reconcile(player, released);
      }
    }
  }
}

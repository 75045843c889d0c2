/*
 * Pure rules over GameState: only a running game offers a role, the Tyrant slot first, then the
 * Vigilante slot once a Tyrant exists.
 */
package games.dmg.spigottyrant;

import java.util.Optional;

/** Decides which role the shared arena offers and who may challenge for it. */
public final class RoleArenaPolicy {
    private RoleArenaPolicy() {}

    public static Optional<ArenaRole> openRole(GameState game) {
        if (game.lifecycle() != GameLifecycle.RUNNING) {
            return Optional.empty();
        }
        if (game.tyrantId().isEmpty()) {
            return game.pendingTyrant().isEmpty() ? Optional.of(ArenaRole.TYRANT) : Optional.empty();
        }
        return game.vigilanteId().isEmpty() ? Optional.of(ArenaRole.VIGILANTE) : Optional.empty();
    }

    /**
     * A player qualifies only for the currently open role, with no opt-out period set, and must
     * not be the sitting Tyrant.
     */
    public static boolean isEligible(GameState game, ArenaRole role, PlayerState player) {
        return player != null
                && openRole(game).filter(role::equals).isPresent()
                && player.optedOutUntil().isEmpty()
                && game.tyrantId().filter(player.playerId()::equals).isEmpty();
    }
}

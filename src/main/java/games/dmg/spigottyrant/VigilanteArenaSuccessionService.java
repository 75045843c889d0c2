/*
 * Lets a player claim the Vigilante role by checking eligibility with RoleArenaPolicy and
 * returning a new LifecycleState, without mutating the state passed in.
 */
package games.dmg.spigottyrant;

import java.util.Optional;
import java.util.UUID;

public final class VigilanteArenaSuccessionService {

    public LifecycleState claim(PersistentState current, UUID winnerId) {
        PlayerState winner = current.players().get(winnerId);
        // An ineligible winner aborts the claim with an exception, so no partially updated state
        // is ever returned.
        if (!RoleArenaPolicy.isEligible(current.game(), ArenaRole.VIGILANTE, winner)) {
            throw new IllegalStateException("player is not eligible to claim the Vigilante role");
        }
        GameState game = current.game();
        // Puts winnerId in the third slot and an empty value in the fifth, and copies every other
        // component from the current game.
        GameState updated = new GameState(
                game.lifecycle(),
                game.tyrantId(),
                Optional.of(winnerId),
                game.pendingTyrant(),
                Optional.empty(),
                game.pausedAt(),
                game.accumulatedPausedTime(),
                game.tyrantLevel(),
                game.unspentChoices(),
                game.purchases());
        return new LifecycleState(updated, current.players());
    }
}

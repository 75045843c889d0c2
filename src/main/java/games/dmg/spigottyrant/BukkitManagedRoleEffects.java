/*
 * Reapplies the player-list Tyrant marking from current state: only a RUNNING game passes its
 * tyrant id on, otherwise every name shows plain.
 */
package games.dmg.spigottyrant;

import java.util.Optional;

public final class BukkitManagedRoleEffects implements ManagedRoleEffects {
	private final TyrantStateManager stateManager;
	private final TyrantPresentation presentation;

	public BukkitManagedRoleEffects(TyrantStateManager stateManager, TyrantPresentation presentation) {
		this.stateManager = stateManager;
		this.presentation = presentation;
	}

	@Override
	public void restoreAll() {
		GameState game = stateManager.game();
		presentation.reconcile(game.lifecycle() == GameLifecycle.RUNNING ? game.tyrantId() : Optional.empty());
	}
}

/*
 * Scheduled job that runs the maintenance pass on a state snapshot at the clock's current instant
 * and, only when the result differs, stores it, saves it and refreshes the Tyrant presentation.
 */
package games.dmg.spigottyrant;

import java.time.Clock;

/**
 * Periodically persists inactivity changes even when no relevant player event occurs.
 */
public final class RoleMaintenanceTask implements Runnable {
	private final TyrantStateManager stateManager;
	private final RoleMaintenanceService maintenance;
	private final TyrantPresentation presentation;
	private final Clock clock;

	public RoleMaintenanceTask(TyrantStateManager stateManager, RoleMaintenanceService maintenance,
			TyrantPresentation presentation, Clock clock) {
		this.stateManager = stateManager;
		this.maintenance = maintenance;
		this.presentation = presentation;
		this.clock = clock;
	}

	@Override
	public void run() {
		PersistentState before = stateManager.snapshot();
		LifecycleState after = maintenance.maintain(before, clock.instant());
		// Equality on the persistent form lets passes that change nothing skip the write, the save
		// and the presentation update.
		if (!after.asPersistentState().equals(before)) {
			stateManager.replaceState(after);
			stateManager.saveIfDirty();
			presentation.reconcile(after.game().tyrantId());
		}
	}
}

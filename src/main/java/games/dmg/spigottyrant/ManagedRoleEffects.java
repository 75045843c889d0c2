package games.dmg.spigottyrant;

/** Brings what players see of the roles back in line with the stored state. */
public interface ManagedRoleEffects {
	/**
	 * Safe to call whenever the stored state has changed.
	 */
	void restoreAll();
}

/*
 * Cancels player-versus-player damage, direct or by projectile, when either side is opted out, and
 * tells the attacker which side it was.
 */
package games.dmg.spigottyrant;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

public final class ParticipationCombatListener implements Listener {
	private final TyrantStateManager stateManager;
	private final ParticipationCombatService combat;

	public ParticipationCombatListener(TyrantStateManager stateManager, ParticipationCombatService combat) {
		this.stateManager = stateManager;
		this.combat = combat;
	}

	/**
	 * ignoreCancelled skips damage that another handler already cancelled.
	 */
	@EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
	public void onDamage(EntityDamageByEntityEvent event) {
		if (!(event.getEntity() instanceof Player victim)) {
			return;
		}
		// A projectile counts as a hit by its shooter; other damagers, such as mobs, are not
		// handled.
		Player attacker = event.getDamager() instanceof Player direct ? direct
				: event.getDamager() instanceof Projectile projectile
						&& projectile.getShooter() instanceof Player shooter ? shooter : null;
		// Self-damage, for example from an own arrow, is never blocked.
		if (attacker == null || attacker.getUniqueId().equals(victim.getUniqueId())) {
			return;
		}
		PlayerState attackerState = stateManager.player(attacker.getUniqueId(), attacker.getName());
		if (combat.allows(attackerState, stateManager.player(victim.getUniqueId(), victim.getName()))) {
			return;
		}
		event.setCancelled(true);
		// When both sides are opted out, the attacker's own status is the one reported.
		attacker.sendMessage(ChatColor.RED + (attackerState.optedOutUntil().isPresent()
				? "You are opted out and cannot hurt other players."
				: victim.getName() + " is opted out and cannot be hurt."));
	}
}

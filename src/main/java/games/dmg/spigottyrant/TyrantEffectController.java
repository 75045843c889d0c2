/*
 * Keeps Strength and Resistance on the Tyrant on each run and strips them from anyone remembered
 * who no longer holds the seat. The affected set is the only record of who got the effects.
 * clearAll strips every online entry and then empties the set.
 */
package games.dmg.spigottyrant;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/** Gives the running game's online, living Tyrant Strength and Resistance. */
public final class TyrantEffectController implements Runnable {
	// Outlasts the 10-tick run interval, so the effects never lapse while refreshed.
	private static final int DURATION_TICKS = 40;

	private final TyrantStateManager stateManager;
	private final Server server;
	private final PluginSettings settings;
	private final Set<UUID> affected = new HashSet<>();

	public TyrantEffectController(TyrantStateManager stateManager, Server server, PluginSettings settings) {
		this.stateManager = stateManager;
		this.server = server;
		this.settings = settings;
	}

	@Override
	public void run() {
		GameState game = stateManager.game();
		Player tyrant = game.lifecycle() == GameLifecycle.RUNNING
				? game.tyrantId().map(server::getPlayer).filter(player -> !player.isDead()).orElse(null)
				: null;
		// Offline players stay remembered until they are back online and can be stripped.
		affected.removeIf(id -> (tyrant == null || !tyrant.getUniqueId().equals(id)) && strip(id));
		if (tyrant != null) {
			tyrant.addPotionEffect(new PotionEffect(
					PotionEffectType.STRENGTH, DURATION_TICKS, settings.tyrantStrengthLevel() - 1, false, false));
			tyrant.addPotionEffect(new PotionEffect(
					PotionEffectType.RESISTANCE, DURATION_TICKS, settings.tyrantResistanceLevel() - 1, false, false));
			affected.add(tyrant.getUniqueId());
		}
	}

	public void clearAll() {
		affected.forEach(this::strip);
		affected.clear();
	}

	private boolean strip(UUID playerId) {
		Player player = server.getPlayer(playerId);
		if (player == null) {
			return false;
		}
		player.removePotionEffect(PotionEffectType.STRENGTH);
		player.removePotionEffect(PotionEffectType.RESISTANCE);
		return true;
	}
}

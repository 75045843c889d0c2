/*
 * Periodic task that applies Fixer effects to online players holding FIXER in a running game. Each
 * run sets their maximum health from the heart rows for being near or far from the Tyrant. While
 * the fixer-effect window is open it also renews a short Strength effect. Players who stop
 * qualifying go back to 20 maximum health and lose the Strength this task gave; the two sets
 * remember whom to undo, including offline players until they return.
 */
package games.dmg.spigottyrant;

import java.time.Clock;
import java.time.Instant;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Server;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public final class FixerEffectController implements Runnable {
	private final TyrantStateManager stateManager;
	private final Server server;
	private final PluginSettings settings;
	private final Clock clock;
	// Players whose maximum health this controller set, and those it gave Strength.
	private final Set<UUID> changed = new HashSet<>();
	private final Set<UUID> strengthened = new HashSet<>();

	public FixerEffectController(TyrantStateManager stateManager, Server server, PluginSettings settings, Clock clock) {
		this.stateManager = stateManager;
		this.server = server;
		this.settings = settings;
		this.clock = clock;
	}

	@Override
	public void run() {
		GameState game = stateManager.game();
		Instant now = clock.instant();
		// Same time base FixerAbilityService used to write the window, so a pause does not use up
		// the effect.
		Instant windowNow = settings.freezeTimersWhilePaused() ? game.gameTime(now) : now;
		Player tyrant = game.tyrantId().map(server::getPlayer).orElse(null);
		double range = settings.tyrantRangeBlocks();
		Set<UUID> fixers = new HashSet<>();
		for (Player player : server.getOnlinePlayers()) {
			UUID id = player.getUniqueId();
			PlayerState state = stateManager.players().get(id);
			// When the game is not running no player qualifies, so the removeIf below restores
			// every remembered player who is online.
			if (game.lifecycle() != GameLifecycle.RUNNING || state == null || state.tyrantClass() != TyrantClass.FIXER) {
				continue;
			}
			fixers.add(id);
			changed.add(id);
			// Compares squared distances, so with a range of 16 a player exactly 16 blocks away
			// counts as near (256 <= 256). A Tyrant in another world or offline never counts.
			boolean near = tyrant != null
					&& tyrant.getWorld().equals(player.getWorld())
					&& tyrant.getLocation().distanceSquared(player.getLocation()) <= range * range;
			// 20 health per heart row, so 2 rows gives a maximum of 40.
			setMaxHealth(player, 20 * (near ? settings.fixerNearTyrantHeartRows() : settings.fixerNormalHeartRows()));
			Instant end = state.cooldownEnds().get("fixer-effect");
			if (end != null && end.isAfter(windowNow)) {
				player.addPotionEffect(new PotionEffect(
						PotionEffectType.STRENGTH, 40, settings.fixerStrengthLevel() - 1, false, false));
				strengthened.add(id);
			} else if (strengthened.remove(id)) {
				player.removePotionEffect(PotionEffectType.STRENGTH);
			}
		}
		// Offline players stay remembered until they can be restored.
		changed.removeIf(id -> !fixers.contains(id) && restore(id));
	}

	public void clearAll() {
		// Online players are restored and dropped; the clear after it also forgets offline ones,
		// so they are not restored later.
		changed.removeIf(this::restore);
		changed.clear();
		strengthened.clear();
	}

	private boolean restore(UUID id) {
		Player player = server.getPlayer(id);
		if (player == null) {
			return false;
		}
		setMaxHealth(player, 20);
		if (strengthened.remove(id)) {
			player.removePotionEffect(PotionEffectType.STRENGTH);
		}
		return true;
	}

	private static void setMaxHealth(Player player, double maximum) {
		// Current health is lowered when it is above the new maximum.
		player.getAttribute(Attribute.MAX_HEALTH).setBaseValue(maximum);
		if (player.getHealth() > maximum) {
			player.setHealth(maximum);
		}
	}
}

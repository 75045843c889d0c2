/*
 * Each run keeps Assassin potion effects and flight in step with the cooldown windows in
 * PlayerState. While a window such as assassin-speed is open the effect is re-added; once it
 * closes the effect is removed only if this controller added it. given records those effects per
 * player, so when someone stops being a running Assassin, restore takes away exactly those and
 * turns flight off. clearAll does the same for every remembered player who is online.
 */
package games.dmg.spigottyrant;

import java.time.Clock;
import java.time.Instant;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public final class AssassinEffectController implements Runnable {
	private final TyrantStateManager stateManager;
	private final Server server;
	private final PluginSettings settings;
	private final Clock clock;
	// Every player whose flight this controller sets, with the effects it gave them.
	private final Map<UUID, Set<PotionEffectType>> given = new HashMap<>();

	public AssassinEffectController(TyrantStateManager stateManager, Server server, PluginSettings settings, Clock clock) {
		this.stateManager = stateManager;
		this.server = server;
		this.settings = settings;
		this.clock = clock;
	}

	@Override
	public void run() {
		GameState game = stateManager.game();
		Instant now = clock.instant();
		// Same choice of clock as AssassinAbilityService.cloak, so a window ends here when it was
		// meant to; the jump check below uses wall time like its cooldown.
		Instant windowNow = settings.freezeTimersWhilePaused() ? game.gameTime(now) : now;
		Set<UUID> assassins = new HashSet<>();
		for (Player player : server.getOnlinePlayers()) {
			PlayerState state = stateManager.players().get(player.getUniqueId());
			// If the game is not running nobody is collected, and every remembered player is
			// restored below.
			if (game.lifecycle() != GameLifecycle.RUNNING || state == null || state.tyrantClass() != TyrantClass.ASSASSIN) {
				continue;
			}
			assassins.add(player.getUniqueId());
			var effects = given.computeIfAbsent(player.getUniqueId(), id -> new HashSet<>());
			effect(player, effects, open(state, "assassin-invisibility", windowNow), PotionEffectType.INVISIBILITY, 0);
			effect(player, effects, open(state, "assassin-speed", windowNow), PotionEffectType.SPEED, 0);
			// Amplifiers count from 0 for level I, so a configured level 2 becomes amplifier 1.
			effect(player, effects, open(state, "assassin-weakness", windowNow),
					PotionEffectType.WEAKNESS, settings.assassinWeaknessLevel() - 1);
			// Flight is only the trigger of the double jump, so it is allowed while the jump is ready.
			player.setAllowFlight(!open(state, "assassin-jump", now));
		}
		// Offline players stay remembered until they can be restored.
		given.keySet().removeIf(id -> !assassins.contains(id) && restore(id));
	}

	public void clearAll() {
		// Restored players are dropped; the clear then also forgets offline players, who are not
		// restored.
		given.keySet().removeIf(this::restore);
		given.clear();
	}

	private boolean restore(UUID id) {
		Player player = server.getPlayer(id);
		// Returning false keeps an offline player in given, so the next run can try again.
		if (player == null) {
			return false;
		}
		given.get(id).forEach(player::removePotionEffect);
		player.setAllowFlight(false);
		return true;
	}

	private static void effect(
			Player player, Set<PotionEffectType> effects, boolean open, PotionEffectType type, int amplifier) {
		if (open) {
			// A 40-tick effect with the ambient flag and particles off; it lasts only as long as
			// later runs keep re-adding it.
			player.addPotionEffect(new PotionEffect(type, 40, amplifier, false, false));
			effects.add(type);
		} else if (effects.remove(type)) {
			player.removePotionEffect(type);
		}
	}

	/**
	 * The inverse of isReady: a window is open only while its end is strictly after the given
	 * time.
	 */
	private static boolean open(PlayerState state, String key, Instant at) {
		Instant end = state.cooldownEnds().get(key);
		return end != null && end.isAfter(at);
	}
}

/*
 * Runs repeatedly to keep Strength and Resistance on the Vigilante while VigilanteCombatTracker
 * reports it in combat. The levels come from VigilanteControlPanelModel.create, fed with the
 * current Follower presence. The buffed field remembers who received the effects, so clear can
 * remove them when the game stops running, combat ends or the seat changes hands.
 */
package games.dmg.spigottyrant;

import java.time.Clock;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/** Gives the Vigilante in combat Strength and Resistance from its contributing Followers. */
public final class VigilanteEffectController implements Runnable {
	// Twice the 10-tick run interval, so the effects never lapse between runs.
	private static final int DURATION_TICKS = 40;

	private final TyrantStateManager stateManager;
	private final Server server;
	private final VigilanteCombatTracker combat;
	private final PluginSettings settings;
	private final Clock clock;
	private final FollowerPresenceProvider presenceProvider;
	// The only player this controller may have given effects to.
	private UUID buffed;

	public VigilanteEffectController(
			TyrantStateManager stateManager,
			Server server,
			VigilanteCombatTracker combat,
			PluginSettings settings,
			Clock clock) {
		this.stateManager = stateManager;
		this.server = server;
		this.combat = combat;
		this.settings = settings;
		this.clock = clock;
		// The Follower range is read once here, so presence is always judged against the range in
		// force at construction.
		this.presenceProvider = new BukkitFollowerPresenceProvider(server, settings.followerRangeBlocks());
	}

	@Override
	public void run() {
		GameState game = stateManager.game();
		Player vigilante = game.lifecycle() == GameLifecycle.RUNNING
				? game.vigilanteId().map(server::getPlayer).orElse(null)
				: null;
		// An offline Vigilante, a game that is not running, or combat that has ended all remove
		// the effects from whoever was buffed.
		if (vigilante == null || !combat.inCombat(vigilante.getUniqueId(), clock.instant())) {
			clear();
			return;
		}
		// When the seat has passed to another player, the old holder's effects are removed before
		// the new holder is recorded.
		if (!vigilante.getUniqueId().equals(buffed)) {
			clear();
		}
		buffed = vigilante.getUniqueId();
		Map<UUID, PlayerState> players = stateManager.players();
		// Invitations play no part in the levels, so an empty set is passed.
		VigilanteControlPanelModel model = VigilanteControlPanelModel.create(
				game,
				players,
				Set.of(),
				presenceProvider.inspect(vigilante, players),
				settings.followerStrengthCap(),
				settings.followerResistanceCap());
		apply(vigilante, PotionEffectType.STRENGTH, model.strengthLevel());
		apply(vigilante, PotionEffectType.RESISTANCE, model.resistanceLevel());
	}

	public void clear() {
		Player player = buffed == null ? null : server.getPlayer(buffed);
		if (player != null) {
			player.removePotionEffect(PotionEffectType.STRENGTH);
			player.removePotionEffect(PotionEffectType.RESISTANCE);
		}
		buffed = null;
	}

	/**
	 * Levels count from 1 while amplifiers count from 0, so level 2 becomes amplifier 1, and level
	 * 0 only removes the effect. An effect that already has the matching amplifier is not removed
	 * first.
	 */
	private static void apply(Player player, PotionEffectType type, int level) {
		// A stronger effect would otherwise outlast a drop in level until it expires.
		PotionEffect current = player.getPotionEffect(type);
		if (current != null && current.getAmplifier() != level - 1) {
			player.removePotionEffect(type);
		}
		if (level > 0) {
			// The two flags make the effect ambient and hide its particles.
			player.addPotionEffect(new PotionEffect(type, DURATION_TICKS, level - 1, true, false));
		}
	}
}

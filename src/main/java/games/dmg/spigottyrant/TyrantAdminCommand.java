/*
 * Handles the admin command after a permission check, either moving the game through its lifecycle
 * or recording the sender's position as the role arena. A lifecycle change reads the current
 * snapshot and asks the lifecycle service for the next state at the clock's instant. It then
 * stores and saves that state, calls restoreAll on the role effects and announces the new
 * lifecycle. A refusal from the lifecycle service is shown to the sender in red, and nothing is
 * stored.
 */
package games.dmg.spigottyrant;

import java.time.Clock;
import java.time.Instant;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class TyrantAdminCommand implements CommandExecutor {
	/**
	 * Only these actions go to changeLifecycle, and only when no further argument follows.
	 */
	private static final List<String> LIFECYCLE_ACTIONS = List.of("start", "pause", "resume", "stop");

	private final TyrantStateManager stateManager;
	private final GameLifecycleService lifecycle;
	private final OnlinePlayerDirectory onlinePlayers;
	private final ManagedRoleEffects effects;
	private final Clock clock;
	private final ArenaLocationStore arenaLocations;

	public TyrantAdminCommand(TyrantStateManager stateManager, GameLifecycleService lifecycle,
			OnlinePlayerDirectory onlinePlayers, ManagedRoleEffects effects, Clock clock,
			ArenaLocationStore arenaLocations) {
		this.stateManager = stateManager;
		this.lifecycle = lifecycle;
		this.onlinePlayers = onlinePlayers;
		this.effects = effects;
		this.clock = clock;
		this.arenaLocations = arenaLocations;
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] arguments) {
		if (!sender.hasPermission("spigottyrant.admin")) {
			sender.sendMessage(ChatColor.RED + "You do not have permission to use this command.");
			return true;
		}
		// An empty action matches nothing, so a bare command falls through to the usage message.
		String action = arguments.length == 0 ? "" : arguments[0].toLowerCase(Locale.ROOT);
		if (arguments.length == 1 && LIFECYCLE_ACTIONS.contains(action)) {
			changeLifecycle(sender, action);
		} else if (arguments.length == 2 && action.equals("arena") && arguments[1].equalsIgnoreCase("set")) {
			setArena(sender);
		} else {
			sender.sendMessage(ChatColor.RED + "Usage: /tyrantadmin <start|pause|resume|stop|arena set>");
		}
		// Always true, so Bukkit never prints the command's own usage text; every path sends its
		// own message.
		return true;
	}

	private void changeLifecycle(CommandSender sender, String action) {
		PersistentState state = stateManager.snapshot();
		Instant now = clock.instant();
		LifecycleState next;
		try {
			next = switch (action) {
				case "start" -> lifecycle.start(state, now);
				case "pause" -> lifecycle.pause(state, now);
				case "resume" -> lifecycle.resume(state, now);
				// Only the four listed actions reach this switch, so the default case is stop.
				default -> lifecycle.stop(state);
			};
		} catch (IllegalStateException exception) {
			sender.sendMessage(ChatColor.RED + exception.getMessage());
			return;
		}
		// Reached only when the transition succeeded; a refused one leaves state, save and effects
		// untouched.
		stateManager.replaceState(next);
		stateManager.saveIfDirty();
		effects.restoreAll();
		String message = ChatColor.YELLOW + "The Tyrant game is now "
				+ next.game().lifecycle().name().toLowerCase(Locale.ROOT) + ".";
		for (UUID playerId : onlinePlayers.onlinePlayerIds()) {
			Player player = onlinePlayers.findById(playerId);
			// An id with no Player object gets no message.
			if (player != null) {
				player.sendMessage(message);
			}
		}
		// A player sender already got the broadcast.
		if (!(sender instanceof Player)) {
			sender.sendMessage(message);
		}
	}

	private void setArena(CommandSender sender) {
		if (!(sender instanceof Player player)) {
			sender.sendMessage(ChatColor.RED + "Only a player can set the arena location.");
			return;
		}
		Location location = player.getLocation();
		ArenaLocation arena = new ArenaLocation(location.getWorld().getName(), location.getX(), location.getY(),
				location.getZ(), location.getYaw(), location.getPitch());
		arenaLocations.set(arena);
		player.sendMessage(ChatColor.GREEN + "Role arena set to " + arena.display() + ".");
	}
}

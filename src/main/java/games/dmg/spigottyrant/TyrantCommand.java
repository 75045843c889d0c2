/*
 * Dispatches the player subcommands of the Tyrant game on the first argument, ignoring case. Most
 * branches pass the state manager's current state to a service that returns a new player or
 * lifecycle state, then store that result and save it at once. A refusal thrown as
 * IllegalStateException or IllegalArgumentException aborts before anything is stored. Purchase,
 * assign and roster first require the sender to be the Tyrant of a running game.
 */
package games.dmg.spigottyrant;

import java.time.Clock;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Player commands of the Tyrant game. Service refusals are caught and shown as red messages.
 */
public final class TyrantCommand implements CommandExecutor {
	/**
	 * The classes a Tyrant can buy by name; the tab completer offers the same list.
	 */
	static final List<String> CLASS_NAMES = List.of("assassin", "fixer", "tamer");
	/**
	 * The assign command also accepts none, which removes a class.
	 */
	static final List<String> ASSIGNABLE_NAMES = List.of("assassin", "fixer", "tamer", "none");
	private static final String USAGE = "Usage: /tyrant <menu|item|optout|optin|relinquish [confirm]|roster"
			+ "|purchase <class>|assign <player> <class|none>>";

	private final TyrantStateManager stateManager;
	private final TyrantProgressionService progression;
	private final ClassAssignmentService classAssignment;
	private final OnlinePlayerDirectory onlinePlayers;
	private final Clock clock;
	private final ParticipationService participation;
	private final RoleRelinquishmentService relinquishment;
	private final TyrantPresentation presentation;
	private final AbilityItemService abilityItems;
	private final TyrantAbilityService tyrantAbility;
	private final TyrantControlPanel controlPanel;
	private final RoleControlItemService roleControlItems;

	public TyrantCommand(
			TyrantStateManager stateManager,
			TyrantProgressionService progression,
			ClassAssignmentService classAssignment,
			OnlinePlayerDirectory onlinePlayers,
			Clock clock,
			ParticipationService participation,
			RoleRelinquishmentService relinquishment,
			TyrantPresentation presentation,
			AbilityItemService abilityItems,
			TyrantAbilityService tyrantAbility,
			TyrantControlPanel controlPanel,
			RoleControlItemService roleControlItems) {
		this.stateManager = stateManager;
		this.progression = progression;
		this.classAssignment = classAssignment;
		this.onlinePlayers = onlinePlayers;
		this.clock = clock;
		this.participation = participation;
		this.relinquishment = relinquishment;
		this.presentation = presentation;
		this.abilityItems = abilityItems;
		this.tyrantAbility = tyrantAbility;
		this.controlPanel = controlPanel;
		this.roleControlItems = roleControlItems;
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if (!(sender instanceof Player player)) {
			sender.sendMessage(ChatColor.RED + "Only players can use /tyrant.");
			return true;
		}
		try {
			// No argument maps to an empty string, which falls to the usage error.
			switch (args.length == 0 ? "" : args[0].toLowerCase(Locale.ROOT)) {
				case "menu" -> controlPanel.open(player);
				case "item" -> item(player);
				case "optout" -> {
					// Creates and stores a default record for a first-time player, so the snapshot
					// taken next contains this player.
					stateManager.player(player.getUniqueId(), player.getName());
					PlayerState result = participation.optOut(
							stateManager.snapshot(), player.getUniqueId(), clock.instant());
					store(player, result);
					player.sendMessage(ChatColor.GREEN + "You opted out until "
							+ result.optedOutUntil().orElseThrow().truncatedTo(ChronoUnit.SECONDS) + ".");
				}
				case "optin" -> {
					store(player, participation.optIn(
							stateManager.player(player.getUniqueId(), player.getName()), clock.instant()));
					player.sendMessage(ChatColor.GREEN + "You opted back in.");
				}
				case "relinquish" -> relinquish(player, args);
				case "roster" -> roster(player);
				case "purchase" -> purchase(player, args);
				case "assign" -> assign(player, args);
				default -> throw new IllegalArgumentException(USAGE);
			}
		} catch (IllegalStateException | IllegalArgumentException refused) {
			// Only these two exception types become a red message; any other exception leaves this
			// method.
			player.sendMessage(ChatColor.RED + refused.getMessage());
		}
		return true;
	}

	/**
	 * Outside a running game, both item services get no role and class NONE. Inside one, the role
	 * follows the player's seat and the class follows the stored class.
	 */
	private void item(Player player) {
		GameState game = stateManager.game();
		UUID id = player.getUniqueId();
		boolean running = game.lifecycle() == GameLifecycle.RUNNING;
		Optional<ArenaRole> role = !running ? Optional.empty()
				: game.tyrantId().filter(id::equals).isPresent() ? Optional.of(ArenaRole.TYRANT)
				: game.vigilanteId().filter(id::equals).isPresent() ? Optional.of(ArenaRole.VIGILANTE)
				: Optional.empty();
		PlayerState state = stateManager.player(id, player.getName());
		TyrantClass tyrantClass = running ? state.tyrantClass() : TyrantClass.NONE;
		// A Tamer always counts as ready; other classes are ready when their lowercase name, such
		// as assassin, is in readyAbilityItems.
		boolean ready = tyrantClass == TyrantClass.TAMER
				|| state.readyAbilityItems().contains(tyrantClass.name().toLowerCase(Locale.ROOT));
		// Both are attempted; each service reports its own item that did not fit.
		boolean roleItem = roleControlItems.reconcile(player, role);
		// The success message needs both reconcile calls to return true.
		if (abilityItems.reconcile(player, tyrantClass, ready) && roleItem) {
			player.sendMessage(ChatColor.GREEN + "Your items are in your inventory.");
		}
	}

	/**
	 * A bare relinquish only explains the confirm step; any second argument other than confirm is
	 * a usage error.
	 */
	private void relinquish(Player player, String[] args) {
		if (args.length == 1) {
			player.sendMessage(ChatColor.YELLOW + "Run /tyrant relinquish confirm to give up your seat.");
			return;
		}
		if (args.length != 2 || !args[1].equalsIgnoreCase("confirm")) {
			throw new IllegalArgumentException(USAGE);
		}
		RelinquishmentResult result = relinquishment.relinquish(
				stateManager.snapshot(), player.getUniqueId(), onlinePlayers.onlinePlayerIds(), clock.instant());
		// Only RELINQUISHED stores, saves and refreshes the Tyrant display; the other statuses
		// only reply.
		switch (result.status()) {
			case RELINQUISHED -> {
				stateManager.replaceState(result.state());
				stateManager.saveIfDirty();
				presentation.reconcile(result.state().game().tyrantId());
				player.sendMessage(ChatColor.GREEN + "You gave up your seat; the arena challenge is open.");
			}
			case GAME_NOT_RUNNING -> player.sendMessage(ChatColor.RED + "The game is not running.");
			case NO_CENTRAL_ROLE -> player.sendMessage(ChatColor.RED + "You hold neither the Tyrant nor the Vigilante seat.");
		}
	}

	private void roster(Player player) {
		// requireTyrant throws, and a missing Vigilante returns, before the cooldown is touched,
		// so neither case spends it.
		GameState game = requireTyrant(player);
		if (game.vigilanteId().isEmpty()) {
			player.sendMessage(ChatColor.YELLOW + "There is no Vigilante.");
			return;
		}
		// Throws while the cooldown is still running, which ends the command before any
		// whereabouts are sent.
		store(player, tyrantAbility.rosterIntelligence(
				stateManager.player(player.getUniqueId(), player.getName()), clock.instant()));
		UUID vigilante = game.vigilanteId().orElseThrow();
		player.sendMessage(ChatColor.GOLD + "Vigilante: " + whereabouts(vigilante));
		// A follower is any stored player, online or offline, whose followerOf equals the
		// Vigilante's id.
		for (PlayerState follower : stateManager.players().values()) {
			if (follower.followerOf().filter(vigilante::equals).isPresent()) {
				player.sendMessage(ChatColor.GOLD + "Follower: " + whereabouts(follower.playerId()));
			}
		}
	}

	/**
	 * Online players show their world and block coordinates; offline ones show their stored name,
	 * or the raw id when no record exists, followed by offline.
	 */
	private String whereabouts(UUID playerId) {
		Player online = onlinePlayers.findById(playerId);
		if (online == null) {
			PlayerState state = stateManager.players().get(playerId);
			return (state == null ? playerId.toString() : state.latestName()) + " offline";
		}
		Location at = online.getLocation();
		return online.getName() + " " + at.getWorld().getName()
				+ " (" + at.getBlockX() + ", " + at.getBlockY() + ", " + at.getBlockZ() + ")";
	}

	/**
	 * The progression service checks unspent choices and duplicates; only the game part changes,
	 * and the player map passes through.
	 */
	private void purchase(Player player, String[] args) {
		requireTyrant(player);
		if (args.length != 2) {
			throw new IllegalArgumentException(USAGE);
		}
		// NONE is not in CLASS_NAMES, so it cannot be bought by name.
		TyrantClass tyrantClass = parseClass(args[1], CLASS_NAMES);
		PersistentState snapshot = stateManager.snapshot();
		stateManager.replaceState(new LifecycleState(
				progression.purchase(snapshot.game(), tyrantClass), snapshot.players()));
		stateManager.saveIfDirty();
		player.sendMessage(ChatColor.GREEN + "You bought the " + tyrantClass + " class.");
	}

	private void assign(Player player, String[] args) {
		requireTyrant(player);
		if (args.length != 3) {
			throw new IllegalArgumentException(USAGE);
		}
		TyrantClass tyrantClass = parseClass(args[2], ASSIGNABLE_NAMES);
		// An online name match is tried first, then the first stored player whose latest name
		// matches ignoring case; if neither matches, the result is an Unknown player error.
		Player target = onlinePlayers.findByName(args[1]);
		UUID targetId = target != null ? target.getUniqueId() : stateManager.players().values().stream()
				.filter(state -> state.latestName().equalsIgnoreCase(args[1]))
				.map(PlayerState::playerId)
				.findFirst()
				.orElseThrow(() -> new IllegalArgumentException("Unknown player " + args[1] + "."));
		// The assignment service decides whether the target may take the class; its refusal skips
		// storing.
		LifecycleState result = classAssignment.assign(stateManager.snapshot(), targetId, tyrantClass);
		stateManager.replaceState(result);
		stateManager.saveIfDirty();
		String name = result.players().get(targetId).latestName();
		boolean none = tyrantClass == TyrantClass.NONE;
		player.sendMessage(ChatColor.GREEN + (none ? "You removed " + name + "'s class."
				: "You appointed " + name + " " + tyrantClass + "."));
		if (target != null) {
			target.sendMessage(ChatColor.YELLOW + (none ? "The Tyrant removed your class."
					: "The Tyrant appointed you " + tyrantClass + "."));
		}
	}

	/**
	 * Throws unless the game is running and the sender is the seated Tyrant, and returns the game
	 * it read so callers reuse it.
	 */
	private GameState requireTyrant(Player player) {
		GameState game = stateManager.game();
		if (game.lifecycle() != GameLifecycle.RUNNING
				|| game.tyrantId().filter(player.getUniqueId()::equals).isEmpty()) {
			throw new IllegalStateException("Only the Tyrant of the running game can do that.");
		}
		return game;
	}

	/**
	 * The typed name is checked against the allowed list before valueOf, so valueOf never sees an
	 * unlisted name; for example FIXER becomes fixer, passes, and maps to TyrantClass.FIXER.
	 */
	private static TyrantClass parseClass(String typed, List<String> names) {
		String name = typed.toLowerCase(Locale.ROOT);
		if (!names.contains(name)) {
			throw new IllegalArgumentException("Unknown class " + typed + "; choose " + String.join(", ", names) + ".");
		}
		return TyrantClass.valueOf(name.toUpperCase(Locale.ROOT));
	}

	/**
	 * The update ignores the current record and writes the given result, then saves at once.
	 */
	private void store(Player player, PlayerState result) {
		stateManager.updatePlayer(player.getUniqueId(), player.getName(), current -> result);
		stateManager.saveIfDirty();
	}
}

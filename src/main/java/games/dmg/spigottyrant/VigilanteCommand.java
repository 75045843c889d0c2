/*
 * Handles /vigilante. The Vigilante invites players and dismisses Followers, invitees accept,
 * Followers leave, and any player may ask for the panel or a control item. onCommand checks the
 * argument count and dispatches to one private method, whose require checks throw
 * IllegalStateException. Follower links live in PlayerState.followerOf; they are changed through
 * stateManager.updatePlayer and then persisted with saveIfDirty. Pending invitations are kept in
 * FollowerService.
 */
package games.dmg.spigottyrant;

import java.util.Locale;
import java.util.Optional;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class VigilanteCommand implements CommandExecutor {
	/**
	 * Shown whenever the subcommand is unknown or has the wrong number of arguments.
	 */
	private static final String USAGE = "/vigilante <menu|item|invite <player>|accept|dismiss <player>|leave>";

	private final TyrantStateManager stateManager;
	private final FollowerService followers;
	private final OnlinePlayerDirectory onlinePlayers;
	private final VigilanteControlPanel panel;
	private final RoleControlItemService roleControlItems;

	public VigilanteCommand(
			TyrantStateManager stateManager,
			FollowerService followers,
			OnlinePlayerDirectory onlinePlayers,
			VigilanteControlPanel panel,
			RoleControlItemService roleControlItems) {
		this.stateManager = stateManager;
		this.followers = followers;
		this.onlinePlayers = onlinePlayers;
		this.panel = panel;
		this.roleControlItems = roleControlItems;
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if (!(sender instanceof Player player)) {
			sender.sendMessage(ChatColor.RED + "Only players can use this command.");
			// Returns true even after a refusal, so Bukkit does not also print the command's
			// registered usage.
			return true;
		}
		String subcommand = args.length == 0 ? "" : args[0].toLowerCase(Locale.ROOT);
		// Only invite and dismiss take a player name, so they need exactly two arguments and every
		// other subcommand exactly one; "/vigilante accept now" has two and falls to the usage
		// line.
		boolean named = subcommand.equals("invite") || subcommand.equals("dismiss");
		if (args.length != (named ? 2 : 1)) {
			// Blanking the subcommand on a count mismatch routes it to the default branch, so
			// args[1] is never read when it is absent.
			subcommand = "";
		}
		// Each refusal is thrown as an IllegalStateException and sent as one red line.
		try {
			switch (subcommand) {
				case "menu" -> panel.open(player);
				case "item" -> item(player);
				case "invite" -> invite(player, args[1]);
				case "accept" -> accept(player);
				case "dismiss" -> dismiss(player, args[1]);
				case "leave" -> leave(player);
				default -> player.sendMessage(ChatColor.RED + "Usage: " + USAGE);
			}
		} catch (IllegalStateException exception) {
			player.sendMessage(ChatColor.RED + exception.getMessage());
		}
		return true;
	}

	/**
	 * Sends a message only when reconcile returns true.
	 */
	private void item(Player player) {
		// The seat held decides the item, so the Tyrant keeps its own; the service tells when it does not fit.
		if (roleControlItems.reconcile(player,
				RoleControlItemRefreshTask.seat(stateManager.game(), player.getUniqueId()))) {
			// One success message covers both cases: the Vigilante gets a confirmation, and anyone
			// else is told that no Vigilante item is due.
			player.sendMessage(ChatColor.GREEN + (isVigilante(player.getUniqueId())
					? "Your Vigilante control item is in your inventory."
					: "You are not the Vigilante, so no Vigilante control item is due."));
		}
	}

	/**
	 * The checks run in order, so the first failing one decides the refusal: caller is the
	 * Vigilante, target is online, target is not the caller, target is eligible, target has no
	 * invitation yet. Only then does FollowerService.invite record it and both players get a
	 * message.
	 */
	private void invite(Player player, String name) {
		UUID vigilanteId = player.getUniqueId();
		require(isVigilante(vigilanteId), "Only the active Vigilante can invite Followers.");
		Player target = onlinePlayers.findByName(name);
		require(target != null, name + " is not online.");
		require(!target.getUniqueId().equals(vigilanteId), "You cannot invite yourself.");
		requireEligible(target.getUniqueId(), target.getName());
		require(!followers.invitedPlayerIds(vigilanteId).contains(target.getUniqueId()),
				target.getName() + " already has your invitation.");
		followers.invite(vigilanteId, target.getUniqueId());
		player.sendMessage(ChatColor.GREEN + "You invited " + target.getName() + " to follow you.");
		target.sendMessage(ChatColor.YELLOW + player.getName() + " invites you to follow them. Use /vigilante accept.");
	}

	/**
	 * If the invitation's sender no longer holds a running Vigilante seat, the invitation is
	 * removed before the refusal, so the same expired entry is not found again.
	 */
	private void accept(Player player) {
		UUID playerId = player.getUniqueId();
		Optional<UUID> inviter = followers.inviter(playerId);
		require(inviter.isPresent(), "You have no pending invitation.");
		UUID vigilanteId = inviter.orElseThrow();
		if (!isVigilante(vigilanteId)) {
			followers.remove(playerId);
			throw new IllegalStateException("That invitation has expired: its sender is no longer the Vigilante.");
		}
		// This check comes after the expiry test. A player who has taken a seat or started
		// following someone in the meantime is refused but keeps the invitation.
		requireEligible(playerId, "You");
		// The Follower link is written before the invitation is removed, and every refusal comes
		// earlier, so a refused accept changes neither.
		stateManager.updatePlayer(playerId, player.getName(), state -> following(state, inviter));
		followers.remove(playerId);
		stateManager.saveIfDirty();
		player.sendMessage(ChatColor.GREEN + "You now follow the Vigilante.");
		tell(vigilanteId, ChatColor.YELLOW + player.getName() + " accepted your invitation and now follows you.");
	}

	/**
	 * Looks the name up among online players first, then by case-insensitive match on stored
	 * latest names, so offline Followers can be dismissed too. If two stored players share a name,
	 * whichever the stream yields first is taken.
	 */
	private void dismiss(Player player, String name) {
		UUID vigilanteId = player.getUniqueId();
		require(isVigilante(vigilanteId), "Only the active Vigilante can dismiss Followers.");
		Player online = onlinePlayers.findByName(name);
		PlayerState target = online != null
				? stateManager.players().get(online.getUniqueId())
				: stateManager.players().values().stream()
						.filter(state -> name.equalsIgnoreCase(state.latestName()))
						.findFirst()
						.orElse(null);
		require(target != null, "Unknown player: " + name + ".");
		// Refuses unless the target follows this caller, so a Vigilante cannot unlink players who
		// follow no one.
		require(target.followerOf().filter(vigilanteId::equals).isPresent(),
				target.latestName() + " is not your Follower.");
		stateManager.updatePlayer(target.playerId(), target.latestName(), state -> following(state, Optional.empty()));
		stateManager.saveIfDirty();
		player.sendMessage(ChatColor.GREEN + "You dismissed " + target.latestName() + ".");
		tell(target.playerId(), ChatColor.YELLOW + player.getName() + " dismissed you; you no longer follow them.");
	}

	/**
	 * Works in any lifecycle because it reads only the player's own followerOf. A player with no
	 * stored state counts as following nobody.
	 */
	private void leave(Player player) {
		UUID playerId = player.getUniqueId();
		Optional<UUID> vigilanteId = Optional.ofNullable(stateManager.players().get(playerId))
				.flatMap(PlayerState::followerOf);
		require(vigilanteId.isPresent(), "You do not follow anyone.");
		stateManager.updatePlayer(playerId, player.getName(), state -> following(state, Optional.empty()));
		stateManager.saveIfDirty();
		player.sendMessage(ChatColor.GREEN + "You no longer follow the Vigilante.");
		// tell only reaches the Vigilante if it is online.
		tell(vigilanteId.orElseThrow(), ChatColor.YELLOW + player.getName() + " stopped following you.");
	}

	/** The subject is a name or "You"; each message reads right with either. */
	private void requireEligible(UUID playerId, String subject) {
		GameState game = stateManager.game();
		PlayerState state = stateManager.players().get(playerId);
		// Seat holders, opted-out players and existing Followers are refused, in that order. A
		// player with no stored state passes the last two checks.
		require(game.tyrantId().filter(playerId::equals).isEmpty()
				&& game.vigilanteId().filter(playerId::equals).isEmpty(),
				subject + " cannot follow while holding a seat.");
		require(state == null || state.optedOutUntil().isEmpty(), subject + " cannot follow while opted out.");
		require(state == null || state.followerOf().isEmpty(), subject + " cannot follow while already a Follower.");
	}

	/**
	 * True only while the game is RUNNING, so the Vigilante of a paused or stopped game cannot
	 * invite or dismiss, and its pending invitations are treated as expired on accept.
	 */
	private boolean isVigilante(UUID playerId) {
		GameState game = stateManager.game();
		return game.lifecycle() == GameLifecycle.RUNNING && game.vigilanteId().filter(playerId::equals).isPresent();
	}

	/**
	 * An offline player is skipped without notice, and the command still reports success to its
	 * caller.
	 */
	private void tell(UUID playerId, String message) {
		Player player = onlinePlayers.findById(playerId);
		if (player != null) {
			player.sendMessage(message);
		}
	}

	private static void require(boolean condition, String refusal) {
		if (!condition) {
			throw new IllegalStateException(refusal);
		}
	}

	/**
	 * Copies every PlayerState component unchanged except followerOf, which takes the given value;
	 * passing Optional.empty() removes the link.
	 */
	static PlayerState following(PlayerState state, Optional<UUID> followerOf) {
		return new PlayerState(
				state.playerId(),
				state.latestName(),
				state.lastLogin(),
				state.optedOutUntil(),
				state.tyrantClass(),
				followerOf,
				state.cooldownEnds(),
				state.readyAbilityItems(),
				state.capturedMobs());
	}
}

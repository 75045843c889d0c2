/*
 * Supplies tab completions for the Vigilante command. The first argument completes against a fixed
 * subcommand list. A second argument gets player names only after invite or dismiss, built from
 * online players and the shared state in TyrantStateManager and FollowerService. Any other sender
 * or argument count gets an empty list.
 */
package games.dmg.spigottyrant;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public final class VigilanteTabCompleter implements TabCompleter {

    /**
     * These are the only first-argument completions offered.
     */
    private static final List<String> SUBCOMMANDS = List.of(
            "menu", "item", "invite", "accept", "dismiss", "leave");

    private final TyrantStateManager stateManager;
    private final FollowerService followers;
    private final OnlinePlayerDirectory onlinePlayers;

    public VigilanteTabCompleter(
            TyrantStateManager stateManager,
            FollowerService followers,
            OnlinePlayerDirectory onlinePlayers) {
        this.stateManager = stateManager;
        this.followers = followers;
        this.onlinePlayers = onlinePlayers;
    }

    @Override
    public List<String> onTabComplete(
            CommandSender sender,
            Command command,
            String alias,
            String[] arguments) {
        // Console and other non-player senders get nothing, because both name lists depend on the
        // sender's own id.
        if (!(sender instanceof Player vigilante) || arguments.length == 0) {
            return List.of();
        }
        if (arguments.length == 1) {
            return TabSuggestions.matching(arguments[0], SUBCOMMANDS);
        }
        if (arguments.length != 2) {
            return List.of();
        }
        // Lowercasing with Locale.ROOT lets INVITE or Invite match regardless of the server's
        // locale.
        return switch (arguments[0].toLowerCase(Locale.ROOT)) {
            case "invite" -> TabSuggestions.matching(arguments[1], eligibleInvitees(vigilante));
            case "dismiss" -> TabSuggestions.matching(arguments[1], currentFollowers(vigilante));
            default -> List.of();
        };
    }

    /**
     * Lists online players who hold neither role, have no opt-out and no leader, and have no
     * pending invite from this vigilante.
     */
    private List<String> eligibleInvitees(Player vigilante) {
        GameState game = stateManager.game();
        Map<UUID, PlayerState> states = stateManager.players();
        Set<UUID> pending = followers.invitedPlayerIds(vigilante.getUniqueId());
        List<String> names = new ArrayList<>();
        for (UUID playerId : onlinePlayers.onlinePlayerIds()) {
            PlayerState state = states.get(playerId);
            boolean assignedRole = game.tyrantId().filter(playerId::equals).isPresent()
                    || game.vigilanteId().filter(playerId::equals).isPresent();
            // A player with no stored state counts as eligible. A player without a PlayerState
            // entry who holds no role and has no pending invite is still suggested.
            boolean ineligibleState = state != null
                    && (state.optedOutUntil().isPresent() || state.followerOf().isPresent());
            if (assignedRole || ineligibleState || pending.contains(playerId)) {
                continue;
            }
            // A player who goes offline between listing the ids and this lookup comes back null
            // and is skipped.
            Player candidate = onlinePlayers.findById(playerId);
            if (candidate != null) {
                names.add(candidate.getName());
            }
        }
        // Returns an unmodifiable copy, so callers cannot change the suggestions.
        return List.copyOf(names);
    }

    /**
     * Lists only online players whose followerOf is this vigilante's id, so offline followers are
     * never suggested for dismissal.
     */
    private List<String> currentFollowers(Player vigilante) {
        Map<UUID, PlayerState> states = stateManager.players();
        List<String> names = new ArrayList<>();
        for (UUID playerId : onlinePlayers.onlinePlayerIds()) {
            PlayerState state = states.get(playerId);
            // A player with no stored state cannot be a follower and is skipped.
            if (state == null || state.followerOf().filter(vigilante.getUniqueId()::equals).isEmpty()) {
                continue;
            }
            Player candidate = onlinePlayers.findById(playerId);
            if (candidate != null) {
                names.add(candidate.getName());
            }
        }
        return List.copyOf(names);
    }
}

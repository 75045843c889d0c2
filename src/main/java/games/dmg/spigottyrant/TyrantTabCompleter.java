/*
 * Suggests /tyrant arguments by position. The subcommands come first, then the second argument of
 * relinquish, purchase or assign, and then a class or none as the third argument of assign. Player
 * names for assign come from a dry-run assignment tried on each online player.
 */
package games.dmg.spigottyrant;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public final class TyrantTabCompleter implements TabCompleter {
	private static final List<String> SUBCOMMANDS = List.of(
			"menu", "item", "optout", "optin", "relinquish", "roster", "purchase", "assign");

	private final TyrantStateManager stateManager;
	private final OnlinePlayerDirectory onlinePlayers;
	/**
	 * A separate instance from the command's, used only for the dry run in assignableNames.
	 */
	private final ClassAssignmentService classAssignment = new ClassAssignmentService();

	public TyrantTabCompleter(TyrantStateManager stateManager, OnlinePlayerDirectory onlinePlayers) {
		this.stateManager = stateManager;
		this.onlinePlayers = onlinePlayers;
	}

	@Override
	public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
		if (args.length == 1) {
			return TabSuggestions.matching(args[0], SUBCOMMANDS);
		}
		// Lowercased, so the switch matches subcommands typed in any case.
		String subcommand = args.length == 0 ? "" : args[0].toLowerCase(Locale.ROOT);
		if (args.length == 3 && subcommand.equals("assign")) {
			return TabSuggestions.matching(args[2], TyrantCommand.ASSIGNABLE_NAMES);
		}
		if (args.length != 2) {
			return List.of();
		}
		return switch (subcommand) {
			case "relinquish" -> TabSuggestions.matching(args[1], List.of("confirm"));
			case "purchase" -> TabSuggestions.matching(args[1], TyrantCommand.CLASS_NAMES);
			case "assign" -> TabSuggestions.matching(args[1], assignableNames());
			default -> List.of();
		};
	}

	/**
	 * Online players the assignment service would accept as a target.
	 */
	private List<String> assignableNames() {
		PersistentState snapshot = stateManager.snapshot();
		List<String> names = new ArrayList<>();
		for (UUID playerId : onlinePlayers.onlinePlayerIds()) {
			Player player = onlinePlayers.findById(playerId);
			try {
				// The returned state is discarded; the call only tests whether the service refuses
				// this target, using NONE.
				classAssignment.assign(snapshot, playerId, TyrantClass.NONE);
				// An id with no Player object is skipped, even when the service accepts it.
				if (player != null) {
					names.add(player.getName());
				}
			} catch (IllegalStateException | IllegalArgumentException refused) {
				// Not a valid target, so not suggested.
			}
		}
		return names;
	}
}

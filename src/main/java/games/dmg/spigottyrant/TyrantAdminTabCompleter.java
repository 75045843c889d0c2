/*
 * Suggests the admin subcommands for the first argument, and set for the second argument after
 * arena; any other position gets no suggestions.
 */
package games.dmg.spigottyrant;

import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

public final class TyrantAdminTabCompleter implements TabCompleter {
	private static final List<String> SUBCOMMANDS = List.of("start", "pause", "resume", "stop", "arena");

	/** No suggestion names a player, so the directory is not kept. */
	public TyrantAdminTabCompleter(OnlinePlayerDirectory onlinePlayers) {
	}

	@Override
	public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] arguments) {
		if (arguments.length == 1) {
			return TabSuggestions.matching(arguments[0], SUBCOMMANDS);
		}
		// Arena is matched ignoring case, as the command itself compares it.
		if (arguments.length == 2 && arguments[0].equalsIgnoreCase("arena")) {
			return TabSuggestions.matching(arguments[1], List.of("set"));
		}
		return List.of();
	}
}

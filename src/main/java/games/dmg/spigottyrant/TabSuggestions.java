package games.dmg.spigottyrant;

import java.util.Collection;
import java.util.List;
import java.util.Locale;

public final class TabSuggestions {
	private TabSuggestions() {}

	/** The options starting with what was typed, ignoring case, in their given order. */
	public static List<String> matching(String typed, Collection<String> options) {
		String prefix = typed.toLowerCase(Locale.ROOT);
		return options.stream().filter(option -> option.toLowerCase(Locale.ROOT).startsWith(prefix)).toList();
	}
}

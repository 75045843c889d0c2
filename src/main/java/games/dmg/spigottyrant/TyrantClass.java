package games.dmg.spigottyrant;

import java.util.Locale;

/**
 * NONE means no class. It can be assigned but never purchased.
 */
public enum TyrantClass {
	NONE, ASSASSIN, FIXER, TAMER;

	/** As the panel and messages show it, such as "Tamer". */
	@Override
	public String toString() {
		return name().charAt(0) + name().substring(1).toLowerCase(Locale.ROOT);
	}
}

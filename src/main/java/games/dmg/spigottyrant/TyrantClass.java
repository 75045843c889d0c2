package games.dmg.spigottyrant;

public enum TyrantClass {
	NONE, ASSASSIN, FIXER, TAMER
}

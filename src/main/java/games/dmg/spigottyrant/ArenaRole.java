/*
 * Names the two arena roles, Tyrant and Vigilante.
 */
package games.dmg.spigottyrant;

public enum ArenaRole {
    TYRANT,
    VIGILANTE
}

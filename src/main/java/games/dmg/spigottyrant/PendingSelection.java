package games.dmg.spigottyrant;

import java.util.UUID;

/** A legacy selection kept only so old state files load; maintenance drops it. */
public record PendingSelection(UUID playerId) {
}

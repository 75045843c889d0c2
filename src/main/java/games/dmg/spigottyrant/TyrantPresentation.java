package games.dmg.spigottyrant;

import java.util.Optional;
import java.util.UUID;

/** Shows who the Tyrant is to the players on the server. */
public interface TyrantPresentation {
	/**
	 * An empty id means the seat is vacant.
	 */
	void reconcile(Optional<UUID> tyrantId);

	void clear();
}

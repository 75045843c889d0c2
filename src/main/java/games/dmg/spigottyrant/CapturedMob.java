/*
 * Holds a captured entity's type name and extra string data; the map is copied into an
 * unmodifiable one, which also rejects null keys and values.
 */
package games.dmg.spigottyrant;

import java.util.Map;

public record CapturedMob(String entityType, Map<String, String> data) {
	public CapturedMob {
		data = Map.copyOf(data);
	}
}

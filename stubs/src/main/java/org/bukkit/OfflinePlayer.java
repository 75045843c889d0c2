// Stand-in for the Bukkit API, not Bukkit itself.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {
	UUID getUniqueId();

	String getName();
}

// Stand-in for the Bukkit API, not Bukkit itself.
package org.bukkit.plugin;

import org.bukkit.Server;

public interface Plugin {
	String getName();

	Server getServer();
}

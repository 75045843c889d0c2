// Stand-in for the Bukkit API, not Bukkit itself.
package org.bukkit.event;

public interface Cancellable {
	boolean isCancelled();

	void setCancelled(boolean cancel);
}

// Stand-in for the Bukkit API, not Bukkit itself.
package org.bukkit.event;

public abstract class Event {
	protected boolean cancelled;
}

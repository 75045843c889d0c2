// Stand-in, not Bukkit.
package org.bukkit.event;

public abstract class Event {
	protected boolean cancelled;
}

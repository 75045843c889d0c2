// Stand-in, not Bukkit.
package org.bukkit.event.inventory;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.InventoryView;

public class InventoryDragEvent extends Event implements Cancellable {
	private final InventoryView view;

	public InventoryDragEvent(InventoryView view) { this.view = view; }

	public InventoryView getView() { return view; }
	public boolean isCancelled() { return cancelled; }
	public void setCancelled(boolean cancel) { cancelled = cancel; }
}

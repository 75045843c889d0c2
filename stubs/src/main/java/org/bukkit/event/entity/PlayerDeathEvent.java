// Stand-in, not Bukkit.
package org.bukkit.event.entity;

import java.util.List;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class PlayerDeathEvent extends EntityDeathEvent {
	public PlayerDeathEvent(Player player, List<ItemStack> drops) { super(player, drops); }

	@Override
	public Player getEntity() { return (Player) entity; }
}

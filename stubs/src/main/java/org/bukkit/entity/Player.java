// Stand-in, not Bukkit.
package org.bukkit.entity;

import java.util.UUID;
import java.nio.charset.StandardCharsets;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;

public class Player extends HumanEntity implements OfflinePlayer, CommandSender {
	private final String name;
	private String listName;
	private boolean op;
	private boolean online;
	private boolean allowFlight;
	private boolean flying;

	public Player(String name) {
		this.name = name;
		listName = name;
		type = EntityType.PLAYER;
		uniqueId = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
	}

	@Override
	public String getName() { return name; }
	public String getPlayerListName() { return listName; }
	public void setPlayerListName(String value) { listName = value == null ? name : value; }
	public void setOp(boolean value) { op = value; }
	public boolean isOnline() { return online; }
	public void setOnline(boolean value) { online = value; }
	public boolean getAllowFlight() { return allowFlight; }
	public boolean isFlying() { return flying; }
	public void setFlying(boolean value) { flying = value; }

	public void setAllowFlight(boolean value) {
		allowFlight = value;
		flying &= value;
	}

	/**
	 * Ops get every permission and everyone else gets none; Bukkit also checks permission defaults
	 * and attachments, so a non-op can hold one.
	 */
	@Override
	public boolean hasPermission(String permission) { return op; }

	@Override
	public void sendMessage(String message) { Bukkit.getServer().print(name, message); }

	public boolean performCommand(String command) { return Bukkit.getServer().dispatchCommand(this, command); }

	@Override
	public boolean teleport(Location target, TeleportCause cause) {
		PlayerTeleportEvent event = new PlayerTeleportEvent(this, getLocation(), target.clone(), cause);
		Bukkit.getServer().getPluginManager().callEvent(event);
		return !event.isCancelled() && super.teleport(event.getTo(), cause);
	}
}

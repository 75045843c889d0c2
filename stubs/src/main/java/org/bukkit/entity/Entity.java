// Stand-in, not Bukkit.
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.util.Vector;

public class Entity {
	private static int nextId = 1;
	private final int id = nextId++;
	protected UUID uniqueId = UUID.randomUUID();
	EntityType type;
	protected Location location;
	private String customName;
	private boolean glowing;
	private boolean removed;
	private Vector velocity = new Vector(0, 0, 0);
	private final Set<String> tags = new HashSet<>();

	public UUID getUniqueId() { return uniqueId; }
	public int getEntityId() { return id; }
	public EntityType getType() { return type; }
	public Location getLocation() { return location.clone(); }
	public World getWorld() { return location == null ? null : location.getWorld(); }
	public String getName() { return customName != null ? customName : type.name(); }
	public String getCustomName() { return customName; }
	public void setCustomName(String name) { customName = name; }
	/**
	 * The flag is dropped, unlike Bukkit, which stores it.
	 */
	public void setCustomNameVisible(boolean visible) { }
	public boolean isGlowing() { return glowing; }
	public void setGlowing(boolean value) { glowing = value; }
	/**
	 * Returns the stored Vector itself, so changing it changes the velocity; Bukkit returns a new
	 * Vector on each call.
	 */
	public Vector getVelocity() { return velocity; }
	public void setVelocity(Vector value) { velocity = value; }
	/**
	 * The ticks are dropped, unlike Bukkit, where the entity catches fire.
	 */
	public void setFireTicks(int ticks) { }
	public Set<String> getScoreboardTags() { return tags; }
	public boolean addScoreboardTag(String tag) { return tags.add(tag); }
	public boolean isDead() { return removed; }
	public boolean isValid() { return !isDead(); }

	public void remove() {
		removed = true;
		Bukkit.getServer().entities().remove(this);
	}

	public boolean teleport(Location target) { return teleport(target, TeleportCause.PLUGIN); }

	public boolean teleport(Location target, TeleportCause cause) {
		location = target.clone();
		return true;
	}

	/** Stand-in only: places the entity without events. */
	public void place(Location target) { location = target.clone(); }
}

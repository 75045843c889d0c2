// Stand-in, not Bukkit.
package org.bukkit;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;

/** A flat world: solid stone at y <= 64 and air above, except for blocks that were changed. */
public class World {
	private final String name;
	private final Server server;
	private final Map<List<Integer>, Material> changed = new HashMap<>();

	public World(Server server, String name) {
		this.server = server;
		this.name = name;
	}

	public String getName() { return name; }
	public int getMinHeight() { return -64; }
	public int getMaxHeight() { return 320; }

	public Block getBlockAt(int x, int y, int z) { return new Block(this, x, y, z); }

	public Block getBlockAt(Location location) {
		return getBlockAt(location.getBlockX(), location.getBlockY(), location.getBlockZ());
	}

	/**
	 * The ground comes from this rule rather than a world generator: stone up to y 64 and air
	 * above, unless a block was set.
	 */
	public Material typeAt(int x, int y, int z) {
		return changed.getOrDefault(List.of(x, y, z), y <= 64 ? Material.STONE : Material.AIR);
	}

	public void setTypeAt(int x, int y, int z, Material type) { changed.put(List.of(x, y, z), type); }

	public int getHighestBlockYAt(int x, int z) {
		for (int y = getMaxHeight() - 1; y > getMinHeight(); y--) {
			if (!getBlockAt(x, y, z).isPassable()) {
				return y;
			}
		}
		return getMinHeight();
	}

	public List<Entity> getEntities() {
		return server.entities().stream().filter(entity -> entity.getWorld() == this).toList();
	}

	public List<Player> getPlayers() {
		return server.getOnlinePlayers().stream().filter(player -> player.getWorld() == this)
				.map(Player.class::cast).toList();
	}

	public Collection<Entity> getNearbyEntities(Location center, double dx, double dy, double dz) {
		return getEntities().stream().filter(entity -> {
			Location at = entity.getLocation();
			return Math.abs(at.getX() - center.getX()) <= dx && Math.abs(at.getY() - center.getY()) <= dy
					&& Math.abs(at.getZ() - center.getZ()) <= dz;
		}).toList();
	}

	public Entity spawnEntity(Location location, EntityType type) {
		return server.spawn(type.create(), location, null);
	}

	public <T extends Entity> T spawn(Location location, Class<T> type, Consumer<? super T> setup) {
		EntityType entityType = EntityType.valueOf(type.getSimpleName().toUpperCase(java.util.Locale.ROOT));
		return server.spawn(type.cast(entityType.create()), location, setup);
	}

	/**
	 * Does nothing, unlike Bukkit, which sends the particles to nearby players.
	 */
	public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY,
			double offsetZ, double extra) {
	}

	/**
	 * Likewise does nothing and ignores data.
	 */
	public <T> void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY,
			double offsetZ, double extra, T data) {
	}
}

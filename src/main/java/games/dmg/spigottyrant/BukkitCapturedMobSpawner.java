/*
 * Spawns a captured mob at the player's location if its stored type is a living, non-player
 * EntityType not denied in the settings, naming it after any snapshot text. It returns false when
 * the type is refused or the spawn leaves no valid entity.
 */
package games.dmg.spigottyrant;

import org.bukkit.Server;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;

public final class BukkitCapturedMobSpawner implements CapturedMobSpawner {
	private final PluginSettings settings;

	public BukkitCapturedMobSpawner(Server server, PluginSettings settings) {
		this.settings = settings;
	}

	@Override
	public boolean spawn(Player player, CapturedMob mob) {
		EntityType type;
		try {
			// valueOf needs the exact constant name, such as "ZOMBIE"; any other string throws and
			// is reported as false.
			type = EntityType.valueOf(mob.entityType());
		} catch (IllegalArgumentException exception) {
			return false;
		}
		if (!type.isAlive() || type == EntityType.PLAYER || settings.deniedMobTypes().contains(type.name())) {
			return false;
		}
		var entity = player.getWorld().spawnEntity(player.getLocation(), type);
		String snapshot = mob.data().getOrDefault("snapshot", "");
		if (!snapshot.isEmpty()) {
			entity.setCustomName(snapshot);
		}
		// A cancelled spawn leaves no mob in the world.
		return entity.isValid();
	}
}

// Stand-in for the Bukkit API, not Bukkit itself.
package org.bukkit.projectiles;

public interface ProjectileSource {
}

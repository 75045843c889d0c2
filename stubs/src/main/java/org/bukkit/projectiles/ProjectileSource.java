// Stand-in, not Bukkit.
package org.bukkit.projectiles;

public interface ProjectileSource {
}

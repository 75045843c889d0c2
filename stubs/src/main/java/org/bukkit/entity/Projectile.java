// Stand-in, not Bukkit.
package org.bukkit.entity;

import org.bukkit.projectiles.ProjectileSource;

public class Projectile extends Entity {
	private ProjectileSource shooter;

	public ProjectileSource getShooter() { return shooter; }
	public void setShooter(ProjectileSource value) { shooter = value; }
}

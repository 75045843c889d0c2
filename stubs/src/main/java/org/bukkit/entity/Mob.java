// Stand-in, not Bukkit.
package org.bukkit.entity;

public class Mob extends LivingEntity {
	private LivingEntity target;

	public void setTarget(LivingEntity value) { target = value; }
	public LivingEntity getTarget() { return target; }
}

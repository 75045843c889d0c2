// Stand-in, not Bukkit.
package org.bukkit.entity;

public class Zombie extends Mob {
	/**
	 * This does nothing here, while in Bukkit it makes the zombie an adult.
	 */
	public void setAdult() { }
}

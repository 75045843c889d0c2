// Stand-in, not Bukkit.
package org.bukkit.attribute;

public enum Attribute {
	/**
	 * Only three of Bukkit's attributes exist here.
	 */
	MAX_HEALTH(20), ATTACK_DAMAGE(2), ARMOR(0);

	private final double defaultValue;

	Attribute(double defaultValue) { this.defaultValue = defaultValue; }

	public double defaultValue() { return defaultValue; }
}

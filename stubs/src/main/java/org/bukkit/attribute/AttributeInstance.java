// Stand-in, not Bukkit.
package org.bukkit.attribute;

public class AttributeInstance {
	private double baseValue;

	public AttributeInstance(double baseValue) { this.baseValue = baseValue; }

	public void setBaseValue(double value) { baseValue = value; }
	/**
	 * Returns the base value only, while Bukkit adds modifiers.
	 */
	public double getValue() { return baseValue; }
}

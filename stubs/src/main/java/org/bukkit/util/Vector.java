// Stand-in, not Bukkit.
package org.bukkit.util;

public class Vector {
	private double x;
	private double y;
	private double z;

	public Vector(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public double getX() { return x; }
	public double getY() { return y; }
	public double getZ() { return z; }

	public Vector multiply(double factor) {
		x *= factor;
		y *= factor;
		z *= factor;
		return this;
	}

	public Vector setY(double value) {
		y = value;
		return this;
	}

	/**
	 * Two places in brackets, unlike Bukkit's plain x,y,z.
	 */
	@Override
	public String toString() { return String.format("(%.2f, %.2f, %.2f)", x, y, z); }
}

// Stand-in, not Bukkit.
package org.bukkit;

import java.util.Objects;
import org.bukkit.util.Vector;

public class Location implements Cloneable {
	private final World world;
	private double x;
	private double y;
	private double z;
	/**
	 * Yaw and pitch are fixed at construction, while Bukkit's Location lets them be set.
	 */
	private final float yaw;
	private final float pitch;

	public Location(World world, double x, double y, double z) { this(world, x, y, z, 0, 0); }

	public Location(World world, double x, double y, double z, float yaw, float pitch) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
		this.yaw = yaw;
		this.pitch = pitch;
	}

	public World getWorld() { return world; }
	public double getX() { return x; }
	public double getY() { return y; }
	public double getZ() { return z; }
	public int getBlockX() { return (int) Math.floor(x); }
	public int getBlockY() { return (int) Math.floor(y); }
	public int getBlockZ() { return (int) Math.floor(z); }
	public float getYaw() { return yaw; }
	public float getPitch() { return pitch; }

	public Vector getDirection() {
		double yawRadians = Math.toRadians(yaw);
		double pitchRadians = Math.toRadians(pitch);
		double horizontal = Math.cos(pitchRadians);
		return new Vector(-horizontal * Math.sin(yawRadians), -Math.sin(pitchRadians),
				horizontal * Math.cos(yawRadians));
	}

	public Location add(double dx, double dy, double dz) {
		x += dx;
		y += dy;
		z += dz;
		return this;
	}

	public double distanceSquared(Location other) {
		if (other.world != world) {
			throw new IllegalArgumentException("Cannot measure distance between worlds");
		}
		return (x - other.x) * (x - other.x) + (y - other.y) * (y - other.y) + (z - other.z) * (z - other.z);
	}

	public double distance(Location other) { return Math.sqrt(distanceSquared(other)); }

	@Override
	public Location clone() { return new Location(world, x, y, z, yaw, pitch); }

	@Override
	public boolean equals(Object other) {
		return other instanceof Location location && location.world == world && location.x == x
				&& location.y == y && location.z == z && location.yaw == yaw && location.pitch == pitch;
	}

	@Override
	public int hashCode() { return Objects.hash(world, x, y, z, yaw, pitch); }

	/**
	 * Prints the world name and one-decimal coordinates, unlike Bukkit's Location{world=...} text.
	 */
	@Override
	public String toString() { return String.format("%s (%.1f, %.1f, %.1f)", world.getName(), x, y, z); }
}

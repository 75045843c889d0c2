// Stand-in, not Bukkit.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;

public class Block {
	private final World world;
	private final int x;
	private final int y;
	private final int z;

	public Block(World world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Location getLocation() { return new Location(world, x, y, z); }
	public Material getType() { return world.typeAt(x, y, z); }
	public void setType(Material type) { world.setTypeAt(x, y, z, type); }
	public void setType(Material type, boolean applyPhysics) { setType(type); }
	public BlockData getBlockData() { return new BlockData(getType()); }
	public void setBlockData(BlockData data, boolean applyPhysics) { setType(data.getMaterial()); }

	/**
	 * Only air is passable here, whereas in Bukkit non-solid blocks such as torches are too.
	 */
	public boolean isPassable() {
		Material type = getType();
		return type == Material.AIR || type == Material.CAVE_AIR || type == Material.VOID_AIR;
	}
}

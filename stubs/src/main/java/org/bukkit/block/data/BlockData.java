// Stand-in, not Bukkit.
package org.bukkit.block.data;

import org.bukkit.Material;

/**
 * Holds only the material, with no block states.
 */
public class BlockData implements Cloneable {
	private final Material material;

	public BlockData(Material material) { this.material = material; }

	public Material getMaterial() { return material; }

	@Override
	public BlockData clone() { return new BlockData(material); }
}

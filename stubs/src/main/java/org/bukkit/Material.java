// Stand-in, not Bukkit.
package org.bukkit;

import java.util.Locale;

public enum Material {
	AIR, CAVE_AIR, VOID_AIR, STONE, GRASS_BLOCK, DIRT, BARRIER, SHIELD, WRITABLE_BOOK, BOOK, PLAYER_HEAD,
	REDSTONE_TORCH, ARROW, RED_WOOL, LIME_WOOL, STICK, BLAZE_ROD, FISHING_ROD, LEAD, PAPER, NETHER_STAR, COMPASS,
	CLOCK, MAP, ANVIL, IRON_SWORD, DIAMOND_SWORD, SHEARS, EMERALD, BONE;

	/**
	 * Unlike Bukkit, spaces are not turned into underscores.
	 */
	public static Material matchMaterial(String name) {
		try {
			return valueOf(name.toUpperCase(Locale.ROOT).replace("MINECRAFT:", ""));
		} catch (IllegalArgumentException exception) {
			return null;
		}
	}
}

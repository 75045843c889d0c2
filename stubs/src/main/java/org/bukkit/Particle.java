// Stand-in, not Bukkit.
package org.bukkit;

public enum Particle {
	END_ROD, DUST;

	public static class DustOptions {
		/**
		 * Discards color and size, unlike Bukkit.
		 */
		public DustOptions(Color color, float size) {
		}
	}
}

// Stand-in for the Bukkit API, not Bukkit itself.
package org.bukkit;

public enum Particle {
	END_ROD, DUST;

	public static class DustOptions {
		public DustOptions(Color color, float size) {
		}
	}
}

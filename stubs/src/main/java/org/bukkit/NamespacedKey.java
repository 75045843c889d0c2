// Stand-in, not Bukkit.
package org.bukkit;

import java.util.Locale;
import org.bukkit.plugin.Plugin;

/**
 * Unlike Bukkit, no key validation.
 */
public record NamespacedKey(String namespace, String key) {
	public NamespacedKey(Plugin plugin, String key) {
		this(plugin.getName().toLowerCase(Locale.ROOT), key);
	}
}

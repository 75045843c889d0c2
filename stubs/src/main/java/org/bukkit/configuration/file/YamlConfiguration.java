// Stand-in, not Bukkit.
package org.bukkit.configuration.file;

import java.io.File;
import org.bukkit.Bukkit;

public class YamlConfiguration extends FileConfiguration {
	/** Loads the file, or gives an empty configuration and logs the error when it cannot be read. */
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration configuration = new YamlConfiguration();
		try {
			configuration.load(file);
		} catch (Exception exception) {
			Bukkit.getServer().print("log SEVERE", "Cannot load " + file + ": " + exception.getMessage());
		}
		return configuration;
	}
}

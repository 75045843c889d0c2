// Stand-in, not Bukkit.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** A configuration read from and written to a YAML file. */
public class FileConfiguration extends ConfigurationSection {
	public void loadFromString(String text) throws InvalidConfigurationException {
		Object root;
		try {
			root = new Yaml().load(text);
		} catch (RuntimeException exception) {
			throw new InvalidConfigurationException("Invalid YAML: " + exception.getMessage(), exception);
		}
		if (root != null && !(root instanceof Map)) {
			throw new InvalidConfigurationException("Top level is not a map", null);
		}
		getKeys(false).forEach(key -> set(key, null));
		if (root != null) {
			((Map<?, ?>) root).forEach((key, value) -> set(String.valueOf(key), value));
		}
	}

	public void load(File file) throws IOException, InvalidConfigurationException {
		loadFromString(Files.readString(file.toPath(), StandardCharsets.UTF_8));
	}

	public String saveToString() {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		return toMap().isEmpty() ? "" : new Yaml(options).dump(toMap());
	}

	public void save(File file) throws IOException {
		if (file.getParentFile() != null) {
			Files.createDirectories(file.getParentFile().toPath());
		}
		Files.writeString(file.toPath(), saveToString(), StandardCharsets.UTF_8);
	}
}

// Stand-in, not Bukkit.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** A section of a configuration: values by dotted path, with nested sections. */
public class ConfigurationSection {
	private final Map<String, Object> values = new LinkedHashMap<>();

	/**
	 * An empty path gives null here unless a key "" is stored, unlike Bukkit, which returns the
	 * section itself.
	 */
	public Object get(String path) {
		int dot = path.indexOf('.');
		if (dot < 0) {
			return values.get(path);
		}
		return values.get(path.substring(0, dot)) instanceof ConfigurationSection section
				? section.get(path.substring(dot + 1)) : null;
	}

	public void set(String path, Object value) {
		int dot = path.indexOf('.');
		if (dot >= 0) {
			ConfigurationSection child = getConfigurationSection(path.substring(0, dot));
			if (child == null && value != null) {
				child = createSection(path.substring(0, dot));
			}
			if (child != null) {
				child.set(path.substring(dot + 1), value);
			}
		} else if (value == null) {
			values.remove(path);
		} else if (value instanceof Map<?, ?> map) {
			ConfigurationSection section = createSection(path);
			map.forEach((key, nested) -> section.set(String.valueOf(key), nested));
		} else {
			values.put(path, value);
		}
	}

	public ConfigurationSection createSection(String path) {
		ConfigurationSection section = new ConfigurationSection();
		int dot = path.lastIndexOf('.');
		if (dot < 0) {
			values.put(path, section);
		} else {
			set(path, Map.of());
			getConfigurationSection(path.substring(0, dot)).values.put(path.substring(dot + 1), section);
		}
		return section;
	}

	public boolean isSet(String path) { return get(path) != null; }
	public boolean contains(String path) { return isSet(path); }
	public boolean isConfigurationSection(String path) { return get(path) instanceof ConfigurationSection; }

	public ConfigurationSection getConfigurationSection(String path) {
		return get(path) instanceof ConfigurationSection section ? section : null;
	}

	/**
	 * deep is ignored, so only this section's own keys come back; Bukkit also lists the nested
	 * paths when deep is true.
	 */
	public Set<String> getKeys(boolean deep) { return new LinkedHashSet<>(values.keySet()); }
	/**
	 * deep is ignored here too; Bukkit flattens nested values into dotted paths when it is true.
	 */
	public Map<String, Object> getValues(boolean deep) { return new LinkedHashMap<>(values); }

	public String getString(String path) {
		Object value = get(path);
		return value == null || value instanceof ConfigurationSection ? null : value.toString();
	}

	public int getInt(String path) { return get(path) instanceof Number number ? number.intValue() : 0; }
	public List<?> getList(String path) { return get(path) instanceof List<?> list ? list : null; }

	public List<String> getStringList(String path) {
		List<String> strings = new ArrayList<>();
		if (getList(path) != null) {
			getList(path).forEach(value -> strings.add(String.valueOf(value)));
		}
		return strings;
	}

	public List<Map<?, ?>> getMapList(String path) {
		List<Map<?, ?>> maps = new ArrayList<>();
		if (getList(path) != null) {
			getList(path).stream().filter(Map.class::isInstance).forEach(value -> maps.add((Map<?, ?>) value));
		}
		return maps;
	}

	/** Stand-in only: plain nested maps for writing out. */
	public Map<String, Object> toMap() {
		Map<String, Object> plain = new LinkedHashMap<>();
		values.forEach((key, value) -> plain.put(key, value instanceof ConfigurationSection section ? section.toMap() : value));
		return plain;
	}
}

// Stand-in, not Bukkit.
package org.bukkit.inventory.meta;

import java.util.List;
import java.util.Objects;
import org.bukkit.persistence.PersistentDataContainer;

public class ItemMeta implements Cloneable {
	private String displayName;
	private List<String> lore;
	private PersistentDataContainer data = new PersistentDataContainer();

	public String getDisplayName() { return displayName; }
	public void setDisplayName(String name) { displayName = name; }
	public List<String> getLore() { return lore; }
	public void setLore(List<String> lines) { lore = lines == null ? null : List.copyOf(lines); }
	public PersistentDataContainer getPersistentDataContainer() { return data; }

	@Override
	public ItemMeta clone() {
		ItemMeta copy = new ItemMeta();
		copy.displayName = displayName;
		copy.lore = lore;
		copy.data = data.copy();
		return copy;
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof ItemMeta meta && Objects.equals(meta.displayName, displayName)
				&& Objects.equals(meta.lore, lore) && meta.data.equals(data);
	}

	@Override
	public int hashCode() { return Objects.hash(displayName, lore, data); }
}

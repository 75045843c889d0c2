// Stand-in, not Bukkit.
package org.bukkit.persistence;

public interface PersistentDataType<P, C> {
	PersistentDataType<String, String> STRING = () -> String.class;

	/**
	 * Only the complex type exists here; Bukkit's type also converts to and from a primitive type.
	 */
	Class<C> getComplexType();
}

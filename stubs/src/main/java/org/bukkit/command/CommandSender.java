// Stand-in, not Bukkit.
package org.bukkit.command;

/**
 * Declares only three of Bukkit's sender methods.
 */
public interface CommandSender {
	void sendMessage(String message);

	String getName();

	boolean hasPermission(String permission);
}

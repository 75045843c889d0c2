// Stand-in for the Bukkit API, not Bukkit itself.
package org.bukkit.configuration;

public class InvalidConfigurationException extends Exception {
	public InvalidConfigurationException(String message, Throwable cause) { super(message, cause); }
}

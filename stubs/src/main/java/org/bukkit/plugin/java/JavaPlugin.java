// Stand-in, not Bukkit.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

/** A plug-in whose description, commands and config come from its plugin.yml and data folder. */
public class JavaPlugin implements Plugin {
	private Server server;
	private File dataFolder;
	private ClassLoader loader;
	private String name;
	private Logger logger;
	private FileConfiguration config;
	private boolean enabled;
	private final Map<String, PluginCommand> commands = new HashMap<>();

	/** Stand-in only: called by the server's loader before the plug-in is enabled. */
	public final void init(Server owner, File folder, ClassLoader classLoader, ConfigurationSection description) {
		server = owner;
		dataFolder = folder;
		loader = classLoader;
		name = description.getString("name");
		// Every log record is printed as "[log LEVEL] message: exception".
		logger = new Logger(name, null) {
			@Override
			public void log(LogRecord record) {
				Throwable thrown = record.getThrown();
				server.print("log " + record.getLevel(), record.getMessage() + (thrown == null ? "" : ": " + thrown));
			}
		};
		ConfigurationSection declared = description.getConfigurationSection("commands");
		for (String command : declared == null ? java.util.Set.<String>of() : declared.getKeys(false)) {
			commands.put(command, new PluginCommand(command, declared.getString(command + ".permission"),
					declared.getString(command + ".usage")));
		}
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	@Override
	public String getName() { return name; }
	@Override
	public Server getServer() { return server; }
	public File getDataFolder() { return dataFolder; }
	public Logger getLogger() { return logger; }
	public PluginCommand getCommand(String command) { return commands.get(command); }
	public Map<String, PluginCommand> commands() { return commands; }
	public boolean isEnabled() { return enabled; }

	public final void setEnabled(boolean value) {
		if (enabled != value) {
			enabled = value;
			if (value) {
				onEnable();
			} else {
				onDisable();
			}
		}
	}

	public FileConfiguration getConfig() {
		if (config == null) {
			// Only the data-folder file is loaded, without the jar's config.yml as defaults,
			// unlike Bukkit's getConfig.
			config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
		}
		return config;
	}

	public void saveConfig() {
		try {
			getConfig().save(new File(dataFolder, "config.yml"));
		} catch (IOException exception) {
			logger.severe("Could not save config.yml: " + exception.getMessage());
		}
	}

	public void saveDefaultConfig() {
		File file = new File(dataFolder, "config.yml");
		try (InputStream defaults = loader.getResourceAsStream("config.yml")) {
			// A jar without config.yml does nothing in this stub, unlike Bukkit, which throws
			// IllegalArgumentException.
			if (!file.exists() && defaults != null) {
				Files.createDirectories(dataFolder.toPath());
				Files.copy(defaults, file.toPath());
			}
		} catch (IOException exception) {
			throw new UncheckedIOException(exception);
		}
	}
}

/*
 * Keeps the arena location in the plugin config under one section. Reads validate every numeric
 * field strictly, and writes set each field and then save the file to disk.
 */
package games.dmg.spigottyrant;

import java.util.Optional;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public final class BukkitConfigArenaLocationStore implements ArenaLocationStore {
    private static final String PATH = "vigilante-arena-location";
    private final JavaPlugin plugin;

    public BukkitConfigArenaLocationStore(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public Optional<ArenaLocation> location() {
        var config = plugin.getConfig();
        // A missing section means no arena is set yet. A present but broken section throws instead
        // of returning empty.
        if (!config.isConfigurationSection(PATH)) {
            return Optional.empty();
        }
        var world = config.getString(PATH + ".world");
        if (world == null) {
            throw new IllegalArgumentException(PATH + ".world must be configured");
        }
        // Each value goes through finite, so one bad key fails the whole read. Yaw and pitch are
        // narrowed to float only after the check.
        return Optional.of(new ArenaLocation(
                world,
                finite(config, "x"),
                finite(config, "y"),
                finite(config, "z"),
                (float) finite(config, "yaw"),
                (float) finite(config, "pitch")
        ));
    }

    @Override
    public void set(ArenaLocation location) {
        var config = plugin.getConfig();
        config.set(PATH + ".world", location.worldName());
        config.set(PATH + ".x", location.x());
        config.set(PATH + ".y", location.y());
        config.set(PATH + ".z", location.z());
        config.set(PATH + ".yaw", location.yaw());
        config.set(PATH + ".pitch", location.pitch());
        // Saves right away, so the location is on disk and survives a restart rather than staying
        // only in the loaded config.
        plugin.saveConfig();
    }

    private double finite(FileConfiguration config, String key) {
        var path = PATH + "." + key;
        // Rejects absent keys, non-numeric values such as strings, and NaN or infinite numbers. A
        // stored integer such as 64 passes, because any Number is accepted.
        if (!config.isSet(path) || !(config.get(path) instanceof Number number)
                || !Double.isFinite(number.doubleValue())) {
            throw new IllegalArgumentException(path + " must be finite and numeric");
        }
        return number.doubleValue();
    }
}

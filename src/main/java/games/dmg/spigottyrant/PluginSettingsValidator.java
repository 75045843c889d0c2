/*
 * Checks settings at load. Each item material must be a known Material and each denied mob type an
 * exact EntityType name. The first bad value throws, naming its key.
 */
package games.dmg.spigottyrant;

import org.bukkit.Material;
import org.bukkit.entity.EntityType;

public final class PluginSettingsValidator {
	private PluginSettingsValidator() {
	}

	public static PluginSettings validate(PluginSettings settings) {
		material("assassin-item", settings.assassinItem());
		material("fixer-item", settings.fixerItem());
		material("tamer-item", settings.tamerItem());
		material("captured-mob-item", settings.capturedMobItem());
		material("tyrant-control-item", settings.tyrantControlItem());
		material("vigilante-control-item", settings.vigilanteControlItem());
		for (String type : settings.deniedMobTypes()) {
			try {
				// valueOf is case-sensitive, so zombie fails where ZOMBIE passes.
				EntityType.valueOf(type);
			} catch (IllegalArgumentException exception) {
				throw new IllegalArgumentException("denied-mob-types entry " + type + " is not an EntityType", exception);
			}
		}
		return settings;
	}

	private static void material(String key, PluginSettings.AbilityItemSettings item) {
		// A null result means no Material matched the configured name.
		if (Material.matchMaterial(item.material()) == null) {
			throw new IllegalArgumentException(key + " material " + item.material() + " is not a Material");
		}
	}
}

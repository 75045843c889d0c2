/*
 * Turns a raw configuration map into checked gameplay settings. from() reads each key through a
 * small typed reader that returns a default when the key is absent or mapped to null, and throws
 * when the value has the wrong type. The record's compact constructor then enforces ranges and
 * cross-field rules, and trims and upper-cases text. Durations are whole seconds, and item entries
 * may be a configuration section or a plain map. Every failure is an IllegalArgumentException or
 * NullPointerException that names the offending key.
 */
package games.dmg.spigottyrant;

import java.time.Duration;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.bukkit.configuration.ConfigurationSection;

/** Validated gameplay settings read from a configuration map. */
public record PluginSettings(
    double tyrantRangeBlocks,
    double followerRangeBlocks,
    double vigilanteArenaRadiusBlocks,
    int arenaBarrierHeightBlocks,
    double vigilanteBossHealth,
    double vigilanteBossDamage,
    double vigilanteBossArmor,
    Duration optOutDuration,
    Duration roleInactivity,
    Duration roleMaintenanceInterval,
    Duration assassinCooldown,
    Duration assassinInvisibilityDuration,
    Duration assassinDoubleJumpCooldown,
    Duration assassinSpeedDuration,
    Duration assassinWeaknessDuration,
    int assassinWeaknessLevel,
    Duration fixerCooldown,
    Duration fixerEffectDuration,
    int fixerStrengthLevel,
    int fixerNormalHeartRows,
    int fixerNearTyrantHeartRows,
    Duration vigilanteCombatDuration,
    Duration rosterIntelligenceCooldown,
    int tyrantStrengthLevel,
    int tyrantResistanceLevel,
    int followerStrengthCap,
    int followerResistanceCap,
    Set<String> deniedMobTypes,
    PluginSettings.AbilityItemSettings assassinItem,
    PluginSettings.AbilityItemSettings fixerItem,
    PluginSettings.AbilityItemSettings tamerItem,
    PluginSettings.AbilityItemSettings capturedMobItem,
    PluginSettings.AbilityItemSettings tyrantControlItem,
    PluginSettings.AbilityItemSettings vigilanteControlItem,
    String recoveryCommand,
    String inventoryFullMessage,
    boolean freezeTimersWhilePaused) {
  /**
   * Runs on every construction, including direct calls that bypass from(). Checks run in order, so
   * the first bad key found is the one reported.
   */
  public PluginSettings {
    requirePositiveFinite(tyrantRangeBlocks, "tyrant-range-blocks");
    requirePositiveFinite(followerRangeBlocks, "follower-range-blocks");
    // Example: a radius of 0.5 or 600 fails and 10 passes; NaN and infinities fail the isFinite
    // test.
    requireFiniteRange(
        vigilanteArenaRadiusBlocks, 1, 512, "vigilante-arena-radius-blocks");
    if (arenaBarrierHeightBlocks < 3 || arenaBarrierHeightBlocks > 128) {
      throw new IllegalArgumentException(
          "arena-barrier-height-blocks must be between 3 and 128");
    }
    requireFiniteRange(vigilanteBossHealth, 1, 1024, "vigilante-boss-health");
    requireFiniteRange(vigilanteBossDamage, 0.1, 2048, "vigilante-boss-damage");
    requireFiniteRange(vigilanteBossArmor, 0, 30, "vigilante-boss-armor");
    requirePositive(optOutDuration, "opt-out-seconds");
    requirePositive(roleInactivity, "role-inactivity-seconds");
    requirePositive(roleMaintenanceInterval, "role-maintenance-seconds");
    requirePositive(assassinCooldown, "assassin-cooldown-seconds");
    requirePositive(assassinInvisibilityDuration, "assassin-invisibility-seconds");
    requirePositive(assassinDoubleJumpCooldown, "assassin-double-jump-cooldown-seconds");
    requirePositive(assassinSpeedDuration, "assassin-speed-seconds");
    requirePositive(assassinWeaknessDuration, "assassin-weakness-seconds");
    requireEffectLevel(assassinWeaknessLevel, "assassin-weakness-level");
    requirePositive(fixerCooldown, "fixer-cooldown-seconds");
    requirePositive(fixerEffectDuration, "fixer-effect-seconds");
    requireEffectLevel(fixerStrengthLevel, "fixer-strength-level");
    requireHeartRows(fixerNormalHeartRows, "fixer-normal-heart-rows");
    requireHeartRows(fixerNearTyrantHeartRows, "fixer-near-tyrant-heart-rows");
    // Equal row counts are allowed, but the near-tyrant count may not drop below the normal one:
    // the defaults 2 and 3 pass, while 3 and 2 fail.
    if (fixerNearTyrantHeartRows < fixerNormalHeartRows) {
      throw new IllegalArgumentException(
          "fixer-near-tyrant-heart-rows must be at least fixer-normal-heart-rows");
    }
    requirePositive(vigilanteCombatDuration, "vigilante-combat-seconds");
    requirePositive(rosterIntelligenceCooldown, "roster-intelligence-cooldown-seconds");
    requireEffectLevel(tyrantStrengthLevel, "tyrant-strength-level");
    requireEffectLevel(tyrantResistanceLevel, "tyrant-resistance-level");
    requireEffectLevel(followerStrengthCap, "follower-strength-cap");
    requireEffectLevel(followerResistanceCap, "follower-resistance-cap");
    // Reassigning a component here stores the cleaned value. For example, [" wither", "Wither"]
    // becomes {"WITHER"}, because duplicates that appear after upper-casing collapse into one
    // entry.
    deniedMobTypes = normalizedSet(deniedMobTypes, "denied-mob-types");
    assassinItem = Objects.requireNonNull(assassinItem, "assassinItem");
    fixerItem = Objects.requireNonNull(fixerItem, "fixerItem");
    tamerItem = Objects.requireNonNull(tamerItem, "tamerItem");
    capturedMobItem = Objects.requireNonNull(capturedMobItem, "capturedMobItem");
    tyrantControlItem = Objects.requireNonNull(tyrantControlItem, "tyrantControlItem");
    vigilanteControlItem = Objects.requireNonNull(vigilanteControlItem, "vigilanteControlItem");
    // Stored trimmed, so "  /tyrant item " is kept as "/tyrant item".
    recoveryCommand = requireText(recoveryCommand, "recovery-command");
    inventoryFullMessage = requireText(inventoryFullMessage, "inventory-full-message");
  }

  /**
   * Only missing or null keys fall back to the inline defaults. A present value of the wrong type
   * throws rather than being ignored.
   */
  public static PluginSettings from(Map<String, ?> values) {
    Objects.requireNonNull(values, "values");
    return new PluginSettings(
        decimal(values, "tyrant-range-blocks", 50),
        decimal(values, "follower-range-blocks", 50),
        decimal(values, "vigilante-arena-radius-blocks", 10),
        integer(values, "arena-barrier-height-blocks", 12),
        decimal(values, "vigilante-boss-health", 80),
        decimal(values, "vigilante-boss-damage", 8),
        decimal(values, "vigilante-boss-armor", 10),
        duration(values, "opt-out-seconds", Duration.ofDays(7)),
        duration(values, "role-inactivity-seconds", Duration.ofHours(48)),
        durationAlias(
            values,
            "role-maintenance-seconds",
            "selection-retry-seconds",
            Duration.ofMinutes(1)),
        duration(values, "assassin-cooldown-seconds", Duration.ofHours(1)),
        duration(values, "assassin-invisibility-seconds", Duration.ofMinutes(10)),
        duration(values, "assassin-double-jump-cooldown-seconds", Duration.ofSeconds(60)),
        duration(values, "assassin-speed-seconds", Duration.ofSeconds(15)),
        duration(values, "assassin-weakness-seconds", Duration.ofSeconds(20)),
        integer(values, "assassin-weakness-level", 3),
        duration(values, "fixer-cooldown-seconds", Duration.ofHours(1)),
        duration(values, "fixer-effect-seconds", Duration.ofMinutes(10)),
        integer(values, "fixer-strength-level", 1),
        integer(values, "fixer-normal-heart-rows", 2),
        integer(values, "fixer-near-tyrant-heart-rows", 3),
        duration(values, "vigilante-combat-seconds", Duration.ofSeconds(15)),
        duration(values, "roster-intelligence-cooldown-seconds", Duration.ofHours(24)),
        integer(values, "tyrant-strength-level", 1),
        integer(values, "tyrant-resistance-level", 1),
        integer(values, "follower-strength-cap", 5),
        integer(values, "follower-resistance-cap", 4),
        stringSet(values, "denied-mob-types", Set.of("ENDER_DRAGON", "WITHER")),
        item(values, "assassin-item", new AbilityItemSettings("STICK", "Assassin Cloak")),
        item(values, "fixer-item", new AbilityItemSettings("STICK", "Fixer's Wrench")),
        item(values, "tamer-item", new AbilityItemSettings("FISHING_ROD", "Tamer's Lead")),
        item(values, "captured-mob-item", new AbilityItemSettings("PAPER", "Captured Mob")),
        item(values, "tyrant-control-item", new AbilityItemSettings("NETHER_STAR", "Tyrant Control")),
        item(
            values,
            "vigilante-control-item",
            new AbilityItemSettings("COMPASS", "Vigilante Control")),
        string(values, "recovery-command", "/tyrant item"),
        string(
            values,
            "inventory-full-message",
            "Your inventory is full. Make room and use /tyrant item."),
        bool(values, "freeze-timers-while-paused", true));
  }

  /**
   * A ConfigurationSection is flattened with getValues(false), so only its direct keys count.
   * Material and name each fall back to the default on their own, so {material: diamond} keeps the
   * default name and becomes DIAMOND through the AbilityItemSettings constructor.
   */
  private static AbilityItemSettings item(
      Map<String, ?> values, String key, AbilityItemSettings defaultValue) {
    var raw = values.get(key);
    if (raw == null) {
      return defaultValue;
    }
    Map<?, ?> map;
    if (raw instanceof ConfigurationSection section) {
      map = section.getValues(false);
    } else if (raw instanceof Map<?, ?> itemValues) {
      map = itemValues;
    } else {
      throw new IllegalArgumentException(key + " must be a section");
    }
    Object material = map.get("material");
    Object name = map.get("name");
    return new AbilityItemSettings(
        material == null ? defaultValue.material() : material.toString(),
        name == null ? defaultValue.name() : name.toString());
  }

  /**
   * Accepts any Number, so the integer 50 from YAML reads as 50.0. Finiteness and range are left
   * to the compact constructor.
   */
  private static double decimal(Map<String, ?> values, String key, double defaultValue) {
    var raw = values.get(key);
    if (raw == null) {
      return defaultValue;
    }
    if (raw instanceof Number number) {
      return number.doubleValue();
    }
    throw new IllegalArgumentException(key + " must be numeric");
  }

  private static int integer(Map<String, ?> values, String key, int defaultValue) {
    var raw = values.get(key);
    if (raw == null) {
      return defaultValue;
    }
    if (raw instanceof Number number) {
      // The check goes through double so that 2.5, or 3e9 (beyond int range), is rejected instead
      // of being silently truncated or wrapped by intValue().
      double value = number.doubleValue();
      if (!Double.isFinite(value)
          || value != Math.rint(value)
          || value < Integer.MIN_VALUE
          || value > Integer.MAX_VALUE) {
        throw new IllegalArgumentException(key + " must be a 32-bit integer");
      }
      return number.intValue();
    }
    throw new IllegalArgumentException(key + " must be an integer");
  }

  /**
   * Any non-null value is stringified, so a number 5 becomes "5". Blank text is caught later by
   * requireText.
   */
  private static String string(Map<String, ?> values, String key, String defaultValue) {
    var raw = values.get(key);
    return raw == null ? defaultValue : raw.toString();
  }

  private static boolean bool(Map<String, ?> values, String key, boolean defaultValue) {
    var raw = values.get(key);
    if (raw == null) {
      return defaultValue;
    }
    // Only real booleans pass; the string "true" throws.
    if (raw instanceof Boolean value) {
      return value;
    }
    throw new IllegalArgumentException(key + " must be true or false");
  }

  private static Set<String> stringSet(
      Map<String, ?> values, String key, Set<String> defaultValue) {
    var raw = values.get(key);
    if (raw == null) {
      return defaultValue;
    }
    // Elements are only stringified here. Trimming, upper-casing and the non-empty rule come later
    // in normalizedSet, and a single bare string throws because it is not a list.
    if (raw instanceof List<?> list) {
      return list.stream().map(Object::toString).collect(Collectors.toUnmodifiableSet());
    }
    throw new IllegalArgumentException(key + " must be a list");
  }

  private static void requirePositiveFinite(double value, String key) {
    if (!Double.isFinite(value) || value <= 0) {
      throw new IllegalArgumentException(key + " must be positive and finite");
    }
  }

  private static void requireFiniteRange(
      double value, double minimum, double maximum, String key) {
    if (!Double.isFinite(value) || value < minimum || value > maximum) {
      throw new IllegalArgumentException(
          key + " must be between " + minimum + " and " + maximum);
    }
  }

  /**
   * A null value raises NullPointerException with the key as the message; zero or a negative
   * duration raises IllegalArgumentException.
   */
  private static void requirePositive(Duration value, String key) {
    Objects.requireNonNull(value, key);
    if (value.isZero() || value.isNegative()) {
      throw new IllegalArgumentException(key + " must be positive");
    }
  }

  private static void requireEffectLevel(int value, String key) {
    if (value < 1 || value > 255) {
      throw new IllegalArgumentException(key + " must be between 1 and 255");
    }
  }

  private static void requireHeartRows(int value, String key) {
    if (value < 1 || value > 100) {
      throw new IllegalArgumentException(key + " must be between 1 and 100");
    }
  }

  /**
   * At least one denied mob type is required, and each entry must be non-blank.
   */
  private static Set<String> normalizedSet(Set<String> values, String key) {
    if (values == null || values.isEmpty()) {
      throw new IllegalArgumentException(key + " must not be empty");
    }
    return values.stream()
        .map(value -> requireText(value, key).toUpperCase(Locale.ROOT))
        .collect(Collectors.toUnmodifiableSet());
  }

  /**
   * Returns the trimmed value so callers store cleaned text; whitespace-only input counts as
   * blank.
   */
  private static String requireText(String value, String key) {
    if (value == null || value.isBlank()) {
      throw new IllegalArgumentException(key + " must not be blank");
    }
    return value.trim();
  }

  /**
   * Material is trimmed and upper-cased ("stick" becomes "STICK"), while the name is only trimmed
   * and keeps its case.
   */
  public record AbilityItemSettings(String material, String name) {
    public AbilityItemSettings {
      material = requireText(material, "item material").toUpperCase(Locale.ROOT);
      name = requireText(name, "item name");
    }
  }

  /**
   * The primary key wins whenever it is present, even when it maps to null, in which case the
   * default applies. Otherwise selection-retry-seconds is read, and if neither exists the default
   * is used.
   */
  private static Duration durationAlias(
      Map<String, ?> values, String key, String legacyKey, Duration defaultValue) {
    if (values.containsKey(key)) {
      return duration(values, key, defaultValue);
    }
    return duration(values, legacyKey, defaultValue);
  }

  /**
   * Only whole numbers pass: 60 and 60.0 both give one minute, while 1.5 or the string "60"
   * throws. The sign is checked later by requirePositive.
   */
  private static Duration duration(
      Map<String, ?> values, String key, Duration defaultValue) {
    var raw = values.get(key);
    if (raw == null) {
      return defaultValue;
    }
    if (raw instanceof Number number) {
      double seconds = number.doubleValue();
      if (Double.isFinite(seconds) && seconds == Math.rint(seconds)) {
        return Duration.ofSeconds(number.longValue());
      }
    }
    throw new IllegalArgumentException(key + " must be an integer number of seconds");
  }
}

// Stand-in for the Bukkit API, not Bukkit itself.
package org.bukkit.potion;

public enum PotionEffectType { STRENGTH, RESISTANCE, SPEED, INVISIBILITY, WEAKNESS }

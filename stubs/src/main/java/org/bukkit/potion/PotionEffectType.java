// Stand-in, not Bukkit.
package org.bukkit.potion;

public enum PotionEffectType { STRENGTH, RESISTANCE, SPEED, INVISIBILITY, WEAKNESS }

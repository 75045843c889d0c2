// Stand-in for the Bukkit API, not Bukkit itself.
package org.bukkit.inventory;

public enum EquipmentSlot { HAND, OFF_HAND }

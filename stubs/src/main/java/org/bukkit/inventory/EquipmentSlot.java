// Stand-in, not Bukkit.
package org.bukkit.inventory;

public enum EquipmentSlot { HAND, OFF_HAND }

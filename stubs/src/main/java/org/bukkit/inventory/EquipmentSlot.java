// Stand-in for the Bukkit server API (stubs/, not the real server): the hands a click is made with.
package org.bukkit.inventory;

public enum EquipmentSlot {
	HAND, OFF_HAND
}

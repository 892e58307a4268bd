// Stand-in for the Bukkit server API (stubs/, not the real server): where an objective is shown.
package org.bukkit.scoreboard;

public enum DisplaySlot {
	SIDEBAR
}

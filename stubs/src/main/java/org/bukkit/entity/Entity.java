// Stand-in for the Bukkit server API (stubs/, not the real server): something in the world that can be right-clicked.
package org.bukkit.entity;

public interface Entity {
}

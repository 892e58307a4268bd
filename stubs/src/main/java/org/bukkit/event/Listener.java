// Stand-in for the Bukkit server API (stubs/, not the real server): a class whose @EventHandler methods take events.
package org.bukkit.event;

public interface Listener {
}

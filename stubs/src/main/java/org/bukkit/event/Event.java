// Stand-in for the Bukkit server API (stubs/, not the real server): something that happens on the server, passed to the listeners.
package org.bukkit.event;

public abstract class Event {
}

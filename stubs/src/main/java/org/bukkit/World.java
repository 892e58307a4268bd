// Stand-in for the Bukkit server API (stubs/, not the real server): one of the server's worlds, such as a dimension.
package org.bukkit;

public class World {
	private final String name;

	public World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}

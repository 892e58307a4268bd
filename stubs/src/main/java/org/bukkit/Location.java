// Stand-in for the Bukkit server API (stubs/, not the real server): a place in one of the worlds.
package org.bukkit;

public class Location {
	private final World world;
	private final double x;
	private final double y;
	private final double z;

	public Location(World world, double x, double y, double z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public World getWorld() {
		return world;
	}

	/** Places in two different worlds have no distance: asking for one throws, as on the server. */
	public double distance(Location other) {
		// A null world here gives a distance or a NullPointerException; Bukkit throws
		// IllegalArgumentException instead.
		if (other.world != world)
			throw new IllegalArgumentException("No distance between places in " + world.getName() + " and " + other.world.getName());
		return Math.sqrt((x - other.x) * (x - other.x) + (y - other.y) * (y - other.y) + (z - other.z) * (z - other.z));
	}
}

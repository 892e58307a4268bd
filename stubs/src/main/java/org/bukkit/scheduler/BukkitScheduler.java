// Stand-in for the Bukkit server API (stubs/, not the real server): hands tasks to the server's main thread.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
	/** Runs the task once, on the main thread at the next tick. */
	public void runTask(Plugin plugin, Runnable task) {
		new BukkitRunnable() {
			@Override
			public void run() {
				cancel();
				task.run();
			}
		}.runTaskTimer(plugin, 1, 1);
	}
}

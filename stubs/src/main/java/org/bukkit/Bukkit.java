// Stand-in for the Bukkit server API (stubs/, not the real server): static access to the running stand-in Server.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

public final class Bukkit {
	private static Server server;
	private static final BukkitScheduler scheduler = new BukkitScheduler();

	private Bukkit() {
	}

	public static Server getServer() {
		return server;
	}

	/**
	 * Replaces a server that is already set, whereas Bukkit throws when one is set twice.
	 */
	public static void setServer(Server newServer) {
		server = newServer;
	}

	public static Collection<Player> getOnlinePlayers() {
		return server.getOnlinePlayers();
	}

	public static Player getPlayer(UUID uuid) {
		return server.getPlayer(uuid);
	}

	public static Player getPlayer(String name) {
		return server.getPlayer(name);
	}

	public static ConsoleCommandSender getConsoleSender() {
		return server.getConsoleSender();
	}

	public static boolean dispatchCommand(CommandSender sender, String commandLine) {
		return server.dispatchCommand(sender, commandLine);
	}

	public static PluginManager getPluginManager() {
		return server.getPluginManager();
	}

	public static ScoreboardManager getScoreboardManager() {
		return server.getScoreboardManager();
	}

	/**
	 * This stub keeps one scheduler of its own, whereas Bukkit returns the server's scheduler.
	 */
	public static BukkitScheduler getScheduler() {
		return scheduler;
	}
}

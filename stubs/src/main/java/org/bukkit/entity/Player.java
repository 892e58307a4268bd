// Stand-in for the Bukkit server API (stubs/, not the real server): an online player. Every message it receives is kept
// in order and printed with its name; its permissions come from the plug-ins' plugin.yml.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.scoreboard.Scoreboard;

public class Player implements CommandSender, Entity {
	private final Server server;
	private final String name;
	private final UUID uuid;
	private final boolean op;
	private String displayName;
	private String listName;
	private Location location;
	private Scoreboard scoreboard;
	private final List<String> messages = new ArrayList<>();

	public Player(Server server, String name, boolean op) {
		this.server = server;
		this.name = name;
		this.op = op;
		// An offline-mode server's UUID: the same name always gets the same one
		uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
		displayName = name;
		listName = name;
		location = new Location(server.getWorld("world"), 0, 0, 0);
	}

	public UUID getUniqueId() {
		return uuid;
	}

	@Override
	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String name) {
		displayName = name;
	}

	public String getPlayerListName() {
		return listName;
	}

	public void setPlayerListName(String name) {
		listName = name;
	}

	/** Permissions declared with default true are every player's; any other is an op's. */
	@Override
	public boolean hasPermission(String permission) {
		// Ops get every permission here; the server denies ops the permissions declared default
		// false.
		return op || server.getPluginManager().grantsToEveryone(permission);
	}

	public Location getLocation() {
		return location;
	}

	public World getWorld() {
		return location.getWorld();
	}

	public void teleport(Location to) {
		location = to;
	}

	/**
	 * Null until a board is set; the server starts every player on the main scoreboard.
	 */
	public Scoreboard getScoreboard() {
		return scoreboard;
	}

	/** Setting no board (null) throws, as on the server. */
	public void setScoreboard(Scoreboard board) {
		if (board == null)
			throw new IllegalArgumentException("A player's scoreboard can't be null");
		scoreboard = board;
	}

	@Override
	public void sendMessage(String message) {
		messages.add(message);
		server.print(name, message);
	}

	/** A chat message written as Minecraft chat JSON. */
	public void sendRawMessage(String json) {
		sendMessage(json);
	}

	public void playSound(Location at, Sound sound, float volume, float pitch) {
		sendMessage("(sound) " + sound);
	}

	/** Every message this player has received, oldest first. */
	public List<String> getMessages() {
		return messages;
	}
}

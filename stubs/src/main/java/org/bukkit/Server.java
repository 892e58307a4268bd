// Stand-in for the Bukkit server (stubs/, not the real server). It holds the online players, the console, the
// plug-ins with their commands and listeners, and the scheduled tasks, and does the host's part when Main or a
// test asks: a player joins, chats or types a command, right-clicks, quits; time passes; the server stops. The thread
// that makes it is its main thread; chat comes on a thread of its own.
package org.bukkit;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;

public class Server {
	private record Task(BukkitRunnable runnable, long start, long period) {
	}

	private final Thread mainThread = Thread.currentThread();
	private final Map<String, World> worlds = new LinkedHashMap<>();
	private final Map<UUID, Player> players = new LinkedHashMap<>();
	private final ConsoleCommandSender console = new ConsoleCommandSender(this);
	private final PluginManager pluginManager;
	private final ScoreboardManager scoreboardManager = new ScoreboardManager();
	private final List<Task> tasks = new ArrayList<>();
	private long currentTick = 0;
	private Consumer<String> printer = line -> {
	};

	public Server(File pluginsFolder) {
		pluginManager = new PluginManager(pluginsFolder);
	}

	/** Where every message that a player or the console receives is printed, with the receiver's name. */
	public void setPrinter(Consumer<String> printer) {
		this.printer = printer;
	}

	public void print(String receiver, String message) {
		printer.accept("[" + receiver + "] " + ChatColor.stripColor(message));
	}

	public Collection<Player> getOnlinePlayers() {
		return new ArrayList<>(players.values());
	}

	public Player getPlayer(UUID uuid) {
		return players.get(uuid);
	}

	/**
	 * Exact names only, case ignored; the Bukkit server also matches a player by the start of the
	 * name.
	 */
	public Player getPlayer(String name) {
		for (Player p : players.values()) {
			if (p.getName().equalsIgnoreCase(name))
				return p;
		}
		return null;
	}

	/** The world of that name, made when first asked for. */
	public World getWorld(String name) {
		return worlds.computeIfAbsent(name, World::new);
	}

	public ConsoleCommandSender getConsoleSender() {
		return console;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public ScoreboardManager getScoreboardManager() {
		return scoreboardManager;
	}

	/** Runs the command registered under the line's first word for that sender; only the main thread may. */
	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		if (Thread.currentThread() != mainThread)
			throw new IllegalStateException("A command can only be dispatched on the main thread: /" + commandLine);
		String[] words = commandLine.split(" ");
		PluginCommand command = pluginManager.getCommand(words[0].toLowerCase());

		if (command == null) {
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
			return false;
		}
		return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	public void schedule(BukkitRunnable runnable, long delay, long period) {
		tasks.add(new Task(runnable, currentTick + Math.max(1, delay), Math.max(1, period)));
	}

	/**
	 * Only PlayerLoginEvent is fired; the server also fires PlayerJoinEvent once the player is
	 * online.
	 */
	public Player join(String name, boolean op) {
		Player player = new Player(this, name, op);
		pluginManager.callEvent(new PlayerLoginEvent(player));
		players.put(player.getUniqueId(), player);
		return player;
	}

	public void quit(Player player) {
		pluginManager.callEvent(new PlayerQuitEvent(player));
		players.remove(player.getUniqueId());
	}

	/** A player types a line: a /command, or chat that goes to everyone unless a listener cancels it. Chat is handed
	 * to the listeners on a thread of its own, which the server waits for here. */
	public void chat(Player player, String line) {
		if (line.startsWith("/")) {
			dispatchCommand(player, line.substring(1));
			return;
		}
		AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, line);
		Thread chatThread = new Thread(() -> pluginManager.callEvent(event), "Chat of " + player.getName());
		chatThread.start();
		try {
			chatThread.join();
		}
		catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}

		if (!event.isCancelled()) {
			String message = "<" + player.getDisplayName() + "> " + event.getMessage();
			for (Player p : getOnlinePlayers())
				p.sendMessage(message);
			console.sendMessage(message);
		}
	}

	/** One right-click fires the event for the main hand, then for the off hand. */
	public void rightClick(Player player, Entity clicked) {
		pluginManager.callEvent(new PlayerInteractEntityEvent(player, clicked, EquipmentSlot.HAND));
		pluginManager.callEvent(new PlayerInteractEntityEvent(player, clicked, EquipmentSlot.OFF_HAND));
	}

	public void tick(int ticks) {
		for (int i = 0; i < ticks; i++) {
			currentTick++;
			for (Task task : new ArrayList<>(tasks)) {
				if (!task.runnable().isCancelled() && currentTick >= task.start() && (currentTick - task.start()) % task.period() == 0)
					task.runnable().run();
			}
			tasks.removeIf(task -> task.runnable().isCancelled());
		}
	}

	/** The title and the entries, highest score first, of the sidebar that the player sees. */
	public List<String> sidebar(Player player) {
		List<String> lines = new ArrayList<>();
		Scoreboard board = player.getScoreboard();
		Objective objective = board == null ? null : board.getObjective(DisplaySlot.SIDEBAR);

		if (objective != null) {
			lines.add(objective.getDisplayName());
			board.getEntries().stream()
					.sorted(Comparator.comparing((String entry) -> -objective.getScore(entry).getScore()).thenComparing(entry -> entry))
					.forEach(entry -> lines.add(entry + ": " + objective.getScore(entry).getScore()));
		}
		return lines;
	}

	public void stop() {
		pluginManager.disablePlugins();
	}
}

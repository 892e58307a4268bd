// The stand-in server's console program (stubs/, not the real server): loads the built plug-in jar named by its
// argument, enables it with its data in plugins/<name>, then reads typed lines and does the host's part.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.NoSuchElementException;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public class Main {
	private static final String USAGE = "Lines: join <name> [op] | quit <name> | chat <name> <text or /command> | console <command>"
			+ " | click <name> <name> | move <name> <x> <y> <z> [world] | tick <count> | sidebar <name> | stop";

	public static void main(String[] args) throws Exception {
		System.setProperty("java.util.logging.SimpleFormatter.format", "%4$s [%3$s] %5$s%6$s%n");
		Server server = new Server(new File("plugins"));
		server.setPrinter(System.out::println);
		Bukkit.setServer(server);
		PluginManager manager = server.getPluginManager();
		manager.enablePlugin(manager.loadPlugin(new File(args[0])));
		System.out.println(USAGE);

		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
			String[] words = line.trim().split(" +", 3);
			String rest = line.trim().substring(words[0].length()).trim();
			try {
				switch (words[0]) {
				case "join" -> server.join(words[1], words.length > 2 && words[2].equals("op"));
				case "quit" -> server.quit(player(server, words[1]));
				case "chat" -> server.chat(player(server, words[1]), words[2]);
				case "console" -> server.dispatchCommand(server.getConsoleSender(), rest.startsWith("/") ? rest.substring(1) : rest);
				case "click" -> server.rightClick(player(server, words[1]), player(server, words[2]));
				case "move" -> {
					String[] xyz = words[2].split(" +");
					Player player = player(server, words[1]);
					World world = xyz.length > 3 ? server.getWorld(xyz[3]) : player.getWorld();
					player.teleport(new Location(world, Double.parseDouble(xyz[0]), Double.parseDouble(xyz[1]), Double.parseDouble(xyz[2])));
				}
				// Time passes only when this line asks for it, whereas a real server ticks about
				// twenty times a second by itself.
				case "tick" -> server.tick(Integer.parseInt(words[1]));
				case "sidebar" -> server.sidebar(player(server, words[1])).forEach(entry -> System.out.println("[" + words[1] + " sidebar] " + ChatColor.stripColor(entry)));
				case "" -> {
				}
				default -> System.out.println(USAGE);
				}
			}
			catch (NoSuchElementException e) {
				System.out.println(e.getMessage());
			}
			catch (RuntimeException e) {
				System.out.println(USAGE);
			}
		}
		server.stop();
	}

	private static Player player(Server server, String name) {
		Player player = server.getPlayer(name);
		if (player == null)
			throw new NoSuchElementException("No player named " + name + " is online.");
		return player;
	}
}

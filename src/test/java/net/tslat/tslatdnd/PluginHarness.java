package net.tslat.tslatdnd;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

// Runs TslatDnD in the stand-in server, with its data folder in a temporary directory, as players use it
abstract class PluginHarness {
	/**
	 * A new temporary folder each test, so data only carries over through a restart within one
	 * test.
	 */
	@TempDir
	Path plugins;
	Server server;
	Plugin dnd;

	@BeforeEach
	void startServer() throws Exception {
		// Loads the plug-in from this module's compiled classes.
		startServer(new File("target/classes"));
	}

	void startServer(File plugin) throws Exception {
		server = new Server(plugins.toFile());
		// Static Bukkit calls in the plug-in go to this server.
		Bukkit.setServer(server);
		PluginManager manager = server.getPluginManager();
		dnd = manager.loadPlugin(plugin);
		manager.enablePlugin(dnd);
	}

	@AfterEach
	void stopServer() {
		server.stop();
	}

	File data(String path) {
		// The plug-in's data folder is named TslatDnD, under the plugins folder.
		return plugins.resolve("TslatDnD").resolve(path).toFile();
	}

	Player join(String name, boolean op) {
		return server.join(name, op);
	}

	// A player who has made a Human Fighter of that name with /newchar and plays it
	Player joinPlaying(String name, boolean op, String character) {
		Player p = join(name, op);
		type(p, "/newchar " + character);
		type(p, "/newchar Human");
		type(p, "/newchar Fighter");
		type(p, "/dnd play " + character);
		return p;
	}

	Player joinAt(String name, double x) {
		Player p = join(name, false);
		p.teleport(new Location(p.getWorld(), x, 0, 0));
		return p;
	}

	// The player types a line; returns what the player then received, without colours
	String type(Player p, String line) {
		// Clears older messages so only the reply to this line is returned.
		take(p);
		server.chat(p, line);
		return take(p);
	}

	// What the player received since the last look, without colours
	String take(Player p) {
		// Messages are joined by newlines and cleared, so each message is returned once.
		String all = ChatColor.stripColor(String.join("\n", p.getMessages()));
		p.getMessages().clear();
		return all;
	}

	/**
	 * Each expected text must appear somewhere; their order is not checked.
	 */
	static void has(String received, String... expected) {
		for (String e : expected)
			assertTrue(received.contains(e), () -> "expected \"" + e + "\" in:\n" + received);
	}

	static void lacks(String received, String unexpected) {
		assertFalse(received.contains(unexpected), () -> "did not expect \"" + unexpected + "\" in:\n" + received);
	}
}

// Stand-in for the Bukkit server API (stubs/, not the real server): the base of a plug-in's main class, set up from its
// plugin.yml: name, data folder, logger, commands, permissions and the jar's resources.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
	private String name;
	private File dataFolder;
	private URLClassLoader loader;
	private Logger logger;
	private Map<?, ?> permissions;
	private final Map<String, PluginCommand> commands = new HashMap<>();

	/** Called by the PluginManager that loads the plug-in. */
	@SuppressWarnings("unchecked")
	public final void init(Map<String, Object> description, File folder, URLClassLoader classLoader) {
		name = (String) description.get("name");
		dataFolder = folder;
		loader = classLoader;
		logger = Logger.getLogger(name);
		permissions = (Map<?, ?>) description.getOrDefault("permissions", Map.of());
		((Map<String, Map<String, Object>>) description.getOrDefault("commands", Map.of()))
				.forEach((command, info) -> commands.put(command, new PluginCommand(command, (String) info.get("usage"), this)));
	}

	@Override
	public void onEnable() {
	}

	@Override
	public void onDisable() {
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public File getDataFolder() {
		return dataFolder;
	}

	@Override
	public Logger getLogger() {
		return logger;
	}

	@Override
	public InputStream getResource(String filename) {
		URL url = loader.findResource(filename);
		try {
			return url == null ? null : url.openStream();
		}
		catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** plugin.yml's command of that name, or null. */
	public PluginCommand getCommand(String command) {
		return commands.get(command);
	}

	/** Whether plugin.yml declares the permission with default true. */
	public boolean grantsToEveryone(String permission) {
		return permissions.get(permission) instanceof Map<?, ?> declared && Boolean.TRUE.equals(declared.get("default"));
	}
}

// Stand-in for the Bukkit server API (stubs/, not the real server): loads plug-ins from their jars, enables and disables
// them, and passes events to their listeners.
package org.bukkit.plugin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.command.PluginCommand;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class PluginManager {
	private final File pluginsFolder;
	private final List<JavaPlugin> enabled = new ArrayList<>();
	private final Map<Listener, Plugin> listeners = new LinkedHashMap<>();

	public PluginManager(File pluginsFolder) {
		this.pluginsFolder = pluginsFolder;
	}

	/** Loads a plug-in jar (or classes folder) through its plugin.yml's main class, with its data in plugins/<name>. */
	public Plugin loadPlugin(File file) throws IOException, ReflectiveOperationException {
		// Each plug-in gets a class loader of its own that it is looked up in first, so a plug-in loaded again starts afresh
		URLClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()}, getClass().getClassLoader()) {
			@Override
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
				synchronized (getClassLoadingLock(name)) {
					Class<?> loaded = findLoadedClass(name);
					try {
						return loaded != null ? loaded : findClass(name);
					}
					catch (ClassNotFoundException e) {
						return super.loadClass(name, resolve);
					}
				}
			}
		};
		Map<String, Object> description;
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			description = new Yaml().load(in);
		}
		JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main"), true, loader).getDeclaredConstructor().newInstance();
		plugin.init(description, new File(pluginsFolder, (String) description.get("name")), loader);
		return plugin;
	}

	public void enablePlugin(Plugin plugin) {
		enabled.add((JavaPlugin) plugin);
		plugin.onEnable();
	}

	/** Calls onDisable; the plug-in's commands and listeners stop. */
	public void disablePlugin(Plugin plugin) {
		if (enabled.remove(plugin)) {
			listeners.values().removeIf(plugin::equals);
			plugin.onDisable();
		}
	}

	public void disablePlugins() {
		for (Plugin plugin : new ArrayList<>(enabled))
			disablePlugin(plugin);
	}

	public void registerEvents(Listener listener, Plugin plugin) {
		listeners.put(listener, plugin);
	}

	/** Calls each listener's @EventHandler methods that take this kind of event. */
	public void callEvent(Event event) {
		for (Map.Entry<Listener, Plugin> entry : new ArrayList<>(listeners.entrySet())) {
			for (Method method : entry.getKey().getClass().getMethods()) {
				if (!method.isAnnotationPresent(EventHandler.class) || !method.getParameterTypes()[0].isInstance(event))
					continue;
				try {
					method.invoke(entry.getKey(), event);
				}
				catch (InvocationTargetException | IllegalAccessException e) {
					entry.getValue().getLogger().log(Level.SEVERE, "Could not pass " + event.getClass().getSimpleName() + " to " + entry.getValue().getName(), e);
				}
			}
		}
	}

	/** The command of that name of an enabled plug-in, or null. */
	public PluginCommand getCommand(String name) {
		for (JavaPlugin plugin : enabled) {
			if (plugin.getCommand(name) != null)
				return plugin.getCommand(name);
		}
		return null;
	}

	public boolean grantsToEveryone(String permission) {
		for (JavaPlugin plugin : enabled) {
			if (plugin.grantsToEveryone(permission))
				return true;
		}
		return false;
	}
}

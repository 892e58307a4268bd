// Stand-in for TslatCore, the maker's library plug-in (stubs/, written from its callers in TslatDnD): YAML files in the
// plug-in's data folder, read with SnakeYAML.
package net.tslat.tslatcore.config;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.plugin.Plugin;
import org.yaml.snakeyaml.Yaml;

public class TslatYamlHandler {
	/** Copies <name>.yml from the plug-in's jar into its data folder when it isn't there yet; returns that file. */
	public static File extractPluginConfig(Plugin plugin, String name) {
		File file = new File(plugin.getDataFolder(), name + ".yml");

		if (!file.exists()) {
			file.getParentFile().mkdirs();
			try (InputStream in = plugin.getResource(name.replace(File.separatorChar, '/') + ".yml")) {
				Files.copy(in, file.toPath());
			}
			catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return file;
	}

	/** The .yml files of a sub-folder of the data folder. */
	public static File[] getFilesInDir(Plugin plugin, String dir) {
		File[] files = new File(plugin.getDataFolder(), dir).listFiles((folder, name) -> name.endsWith(".yml"));
		return files == null ? new File[0] : files;
	}

	public static String getString(Plugin plugin, File file, String path, String def) {
		Object value = get(file, path);
		return value == null ? def : value.toString();
	}

	public static int getInt(Plugin plugin, File file, String path, int def) {
		return get(file, path) instanceof Number value ? value.intValue() : def;
	}

	/** A section's keys, as strings, and values in file order; empty when the section is missing. */
	public static Map<String, Object> getConfigSectionData(Plugin plugin, File file, String path) {
		Map<String, Object> data = new LinkedHashMap<>();
		if (get(file, path) instanceof Map<?, ?> section)
			section.forEach((key, value) -> data.put(String.valueOf(key), value));
		return data;
	}

	/** The value at a dotted path, or null. */
	private static Object get(File file, String path) {
		Object node;
		try (Reader in = Files.newBufferedReader(file.toPath())) {
			node = new Yaml().load(in);
		}
		catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		for (String key : path.split("\\.")) {
			if (!(node instanceof Map<?, ?> map))
				return null;
			node = map.get(key);
		}
		return node;
	}
}

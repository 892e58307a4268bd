// Stand-in for TslatCore, the maker's library plug-in (stubs/, written from its callers in TslatDnD): objects kept with Java
// serialization in <path>.bin files of the plug-in's data folder.
package net.tslat.tslatcore.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;

import org.bukkit.plugin.Plugin;

public class TslatBinHandler {
	/** The bin file of that name, created empty when missing. */
	public static File extractPluginBin(Plugin plugin, String name) {
		File file = binFile(plugin, name);
		try {
			file.getParentFile().mkdirs();
			file.createNewFile();
		}
		catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return file;
	}

	public static Object load(Plugin plugin, String path) {
		return load(plugin, binFile(plugin, path));
	}

	/** The object in the file; null when the file is missing or empty. A file that can't be read throws. */
	public static Object load(Plugin plugin, File file) {
		if (!file.exists() || file.length() == 0)
			return null;

		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file)) {
			// The plug-in's own classes come from the plug-in's class loader
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws ClassNotFoundException {
				return Class.forName(desc.getName(), false, plugin.getClass().getClassLoader());
			}
		}) {
			return in.readObject();
		}
		catch (IOException | ClassNotFoundException e) {
			throw new IllegalStateException("Unable to read " + file, e);
		}
	}

	public static void saveBin(Plugin plugin, File file, Object obj) {
		file.getParentFile().mkdirs();
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
			out.writeObject(obj);
		}
		catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static void saveNewBin(Plugin plugin, String path, Object obj) {
		saveBin(plugin, binFile(plugin, path), obj);
	}

	/** Each bin file of the folder by its name, sub-folders aside. */
	public static HashMap<String, Object> loadAllInFolder(Plugin plugin, String folder) {
		HashMap<String, Object> all = new HashMap<>();
		File[] files = new File(plugin.getDataFolder(), folder).listFiles((dir, name) -> name.endsWith(".bin"));

		if (files != null) {
			for (File file : files)
				all.put(file.getName().substring(0, file.getName().length() - 4), load(plugin, file));
		}
		return all;
	}

	public static void moveFile(Plugin plugin, String from, String to) {
		File target = binFile(plugin, to);
		target.getParentFile().mkdirs();
		try {
			Files.move(binFile(plugin, from).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static void deleteBin(Plugin plugin, String path) {
		binFile(plugin, path).delete();
	}

	private static File binFile(Plugin plugin, String path) {
		return new File(plugin.getDataFolder(), path + ".bin");
	}
}

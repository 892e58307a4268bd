// Stand-in for the Bukkit server API (stubs/, not the real server): a loaded plug-in.
package org.bukkit.plugin;

import java.io.File;
import java.io.InputStream;
import java.util.logging.Logger;

public interface Plugin {
	String getName();

	File getDataFolder();

	Logger getLogger();

	/** A file packed in the plug-in's jar, or null. */
	InputStream getResource(String filename);

	void onEnable();

	void onDisable();
}

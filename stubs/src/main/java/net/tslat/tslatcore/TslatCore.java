// Stand-in for TslatCore, the maker's library plug-in (stubs/, written from its callers in TslatDnD): commands and logging.
package net.tslat.tslatcore;

import org.bukkit.command.CommandExecutor;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public class TslatCore {
	/** Sets the executor of the plug-in's plugin.yml command of that name. */
	public static void registerCommand(JavaPlugin plugin, String name, CommandExecutor executor) {
		plugin.getCommand(name).setExecutor(executor);
	}

	public static void logInfo(Plugin plugin, String message) {
		plugin.getLogger().info(message);
	}

	public static void logWarn(Plugin plugin, String message) {
		plugin.getLogger().warning(message);
	}

	public static void logSevere(Plugin plugin, String message) {
		plugin.getLogger().severe(message);
	}
}

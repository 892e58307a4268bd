/*
 * Helpers that command code can share: joining command words from an index, finding an online
 * player by a case-insensitive part of either the name or the display name without colours, and
 * sending a message to every player in range in the same world and to the console.
 */
package net.tslat.tslatdnd.util;

import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class TslatUtil {
	public static String combineArgs(String[] args, int start) {
		// When start equals args.length the result is an empty string; a start beyond it makes
		// copyOfRange throw.
		return String.join(" ", Arrays.copyOfRange(args, start, args.length));
	}

	// Matches a part of the player's name, or of the display name a nickname or character gives them
	public static Player getPlayerByName(String name) {
		String search = name.toLowerCase();

		for (Player p : Bukkit.getOnlinePlayers()) {
			// The first match in iteration order is returned, so a short search such as "a" can
			// match any of several players.
			if (p.getName().toLowerCase().contains(search) || ChatColor.stripColor(p.getDisplayName()).toLowerCase().contains(search))
				return p;
		}
		return null;
	}

	public static void sendNearChat(Player from, String msg, int range) {
		for (Player p : Bukkit.getOnlinePlayers()) {
			if (p.getWorld().equals(from.getWorld()) && p.getLocation().distance(from.getLocation()) <= range)
				p.sendMessage(msg);
		}
		Bukkit.getConsoleSender().sendMessage(msg);
	}
}

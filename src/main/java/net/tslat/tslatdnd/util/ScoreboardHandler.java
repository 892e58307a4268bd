/*
 * Draws an event's turn order in a sidebar objective named "turnorder" on that event's scoreboard.
 * The objective is created on the first update and reused after that.
 */
package net.tslat.tslatdnd.util;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;

// An event's turn order board; a cleared turn order has no board (null), which is left alone
public class ScoreboardHandler {
	private static final String OBJECTIVE = "turnorder";

	public static Scoreboard getNewBoard() {
		return Bukkit.getScoreboardManager().getNewScoreboard();
	}

	// Board entries are at most 16 characters
	public static String parseBoardPlayerName(String displayName) {
		String name = ChatColor.stripColor(displayName);
		// Colour codes are stripped first so they don't count toward the limit; a 20-character
		// name keeps its first 16 characters.
		return name.length() > 16 ? name.substring(0, 16) : name;
	}

	public static void updateScores(Scoreboard board, String title, SequentialMap<String> order) {
		if (board == null)
			return;

		Objective obj = board.getObjective(OBJECTIVE);

		if (obj == null) {
			obj = board.registerNewObjective(OBJECTIVE, "dummy");
			obj.setDisplaySlot(DisplaySlot.SIDEBAR);
		}
		obj.setDisplayName(title);

		// Each entry's key becomes its score and its value becomes the line text. A name that has
		// left the order keeps its old score until removePlayer resets it.
		for (SequentialMap.SequentialMapEntry<String> e : order.getEntries())
			obj.getScore(e.getValue()).setScore(e.getKey());
	}

	public static void removePlayer(Scoreboard board, String name) {
		if (board != null)
			board.resetScores(name);
	}
}

// Stand-in for the Bukkit server API (stubs/, not the real server): hands out scoreboards.
package org.bukkit.scoreboard;

public class ScoreboardManager {
	public Scoreboard getNewScoreboard() {
		return new Scoreboard();
	}
}

// Stand-in for the Bukkit server API (stubs/, not the real server): a titled list of scores.
package org.bukkit.scoreboard;

import java.util.LinkedHashMap;
import java.util.Map;

public class Objective {
	final Map<String, Integer> scores = new LinkedHashMap<>();
	private String displayName = "";
	private DisplaySlot slot;

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String name) {
		displayName = name;
	}

	public DisplaySlot getDisplaySlot() {
		return slot;
	}

	public void setDisplaySlot(DisplaySlot displaySlot) {
		slot = displaySlot;
	}

	public Score getScore(String entry) {
		return new Score(this, entry);
	}
}

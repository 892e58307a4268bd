/*
 * Holds a character class's name, description, stat maps and optional link, and registers each new
 * instance by name in the shared class table.
 */
package net.tslat.tslatdnd.objects;

import java.util.HashMap;

import net.tslat.tslatdnd.TslatDnD;

public class DndClass {
	String name;
	String shortDesc;
	String url;
	HashMap<String, Integer> stats;
	HashMap<String, Integer> statGains;
	
	public DndClass(String nm, String sDesc, HashMap<String, Integer> st, HashMap<String, Integer> statUps, String cUrl) {
		name = nm;
		stats = st;
		statGains = statUps;
		shortDesc = sDesc;
		// An empty link leaves url null, so getUrl returns null.
		if (!cUrl.equals("")) url = cUrl;
		// A later class with the same name replaces the earlier entry.
		TslatDnD.data.classes.put(name, this);
	}
	public String getName() {
		return name;
	}
	public String getShortDesc() {
		return shortDesc;
	}
	public HashMap<String, Integer> getStats() {
		return stats;
	}
	public String getUrl() {
		return url;
	}
}

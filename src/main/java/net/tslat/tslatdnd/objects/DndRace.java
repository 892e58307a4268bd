/*
 * Holds a race's name, description, insertion-ordered stat map and optional link, and registers
 * each instance by name in the shared race table.
 */
package net.tslat.tslatdnd.objects;

import java.util.HashMap;
import java.util.LinkedHashMap;

import net.tslat.tslatdnd.TslatDnD;

public class DndRace {
	String name;
	String shortDesc;
	LinkedHashMap<String, Integer> stats;
	String url;
	
	public DndRace(String nm, String sDesc, LinkedHashMap<String, Integer> st, String cUrl) {
		name = nm;
		stats = st;
		shortDesc = sDesc;
		// An empty link leaves url null for getUrl.
		if (!cUrl.equals("")) url = cUrl;
		TslatDnD.data.races.put(name, this);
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

package net.tslat.tslatdnd.util;

import java.util.LinkedHashMap;

import net.tslat.tslatdnd.objects.DndCharacter;
import net.tslat.tslatdnd.objects.DndClass;
import net.tslat.tslatdnd.objects.DndRace;

// A character being made with /newchar: the name, race and class chosen so far
public class NewCharacterBuilder {
	public String name;
	public DndRace race;
	public DndClass clasz;

	public NewCharacterBuilder(String nm) {
		name = nm;
	}

	// The race's and the class's stats added together, HP too; the character starts at full HP
	public DndCharacter build(String player) {
		LinkedHashMap<String, Integer> stats = new LinkedHashMap<String, Integer>(race.getStats());
		clasz.getStats().forEach((k, v) -> stats.merge(k, v, Integer::sum));
		return new DndCharacter(player, stats.get("HP"), name, race.getName(), clasz.getName(), null, 0, stats, null);
	}
}

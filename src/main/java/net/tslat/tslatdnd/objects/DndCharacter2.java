/*
 * Keeps one player's character record: hit points, text fields, experience, level and named stat
 * and buff maps, in a Serializable form. Stat and buff edits go through setStat and setStatBuff,
 * which only replace keys that already exist. applyXp adds experience, recalculates the level from
 * the shared level scale via calcLevel, and on a rise doLevelup adds the class's per-level stat
 * gains and notifies the player if online.
 */
package net.tslat.tslatdnd.objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import net.tslat.tslatdnd.TslatDnD;
import net.tslat.tslatdnd.util.CelebrationRunnable;
import net.tslat.tslatdnd.util.DataStorage;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class DndCharacter2 implements Serializable {
	public String player;
	
	public Integer currentHp;
	public String name;
	public String race;
	public String clasz;
	public String desc;
	public Integer level;
	public Integer exp;
	
	public LinkedHashMap<String, Integer> stats;
	public LinkedHashMap<String, Integer> tempBuffs = new LinkedHashMap<String, Integer>();
	
	/**
	 * level is computed from xp; a null buffs map is replaced by one holding 0 for every stat key.
	 */
	public DndCharacter2(String pl, Integer curHp, String nm, String rc, String cl, String de, Integer xp, LinkedHashMap<String, Integer> stat, LinkedHashMap<String, Integer> buffs) {
		player = pl;
		currentHp = curHp;
		name = nm;
		race = rc;
		clasz = cl;
		desc = de;
		level = calcLevel(xp);
		exp = xp;
		stats = stat;
		if (buffs != null) tempBuffs = buffs;
		else stat.forEach((k, v) -> tempBuffs.put(k, 0));
	}
	public Integer getStat(String statName) {
		return stats.get(statName);
	}
	/**
	 * The sign of decrease is dropped through Math.abs; false means the stat name is absent.
	 */
	public boolean decrementStat(String statName, Integer decrease) {
		Integer stat = getStat(statName);
		if (stat != null) return setStat(statName, stat - Math.abs(decrease));
		else return false;
	}
	public boolean incrementStat(String statName, Integer increase) {
		Integer stat = getStat(statName);
		if (stat != null) return setStat(statName, stat + Math.abs(increase));
		else return false;
	}
	/**
	 * Returns false for null arguments or names not already in stats, so no new keys appear.
	 */
	public boolean setStat(String statName, Integer val) {
		if (statName == null || val == null) return false;
		if (stats.containsKey(statName)) {
			stats.put(statName, val);
			return true;
		} else return false;
	}
	public Integer getStatBuff(String statName) {
		return tempBuffs.get(statName);
	}
	public boolean decrementStatBuff(String statName, Integer decrease) {
		Integer stat = getStatBuff(statName);
		if (stat != null) return setStatBuff(statName, stat - Math.abs(decrease));
		else return false;
	}
	public boolean incrementStatBuff(String statName, Integer increase) {
		Integer stat = getStatBuff(statName);
		if (stat != null) return setStatBuff(statName, stat + Math.abs(increase));
		else return false;
	}
	public boolean setStatBuff(String statName, Integer val) {
		if (statName == null || val == null) return false;
		if (tempBuffs.containsKey(statName)) {
			tempBuffs.put(statName, val);
			return true;
		} else return false;
	}
	/**
	 * Never goes below 0: 4 HP taking 10 damage ends at 0.
	 */
	public void damage(Integer amount) {
		currentHp -= Math.abs(amount);
		if (currentHp < 0) currentHp = 0;
	}
	/**
	 * Clamps at the "HP" stat: HP 20, current 17, heal 6 gives 20; overheal skips the clamp.
	 */
	public void heal(Integer amount) {
		Integer hp = stats.get("HP");
		currentHp += Math.abs(amount);
		if (currentHp > hp) currentHp = hp;
	}
	public void overheal(Integer amount) {
		currentHp += Math.abs(amount);
	}
	/**
	 * Experience only grows here, so the level never drops; level is set after doLevelup because
	 * that method prints level + levelGain.
	 */
	public void applyXp(Integer xp) {
		exp += Math.abs(xp);
		Integer newLevel = calcLevel(exp);
		if (newLevel > level) {
			doLevelup(newLevel - level);
			level = newLevel;
		}
	}
	/**
	 * Scale [100, 300] gives level 3 for 300 XP, 2 for 299 and 1 for 99.
	 */
	public Integer calcLevel(Integer xp) {
		ArrayList<Integer> lvls = TslatDnD.getData().levelScale;
		// Level 1 is below the first threshold; each reached threshold adds one level
		for (int i = lvls.size() - 1; i >= 0; i--) {
			if (xp >= lvls.get(i)) return i + 2;
		}
		return 1;
	}
	/**
	 * Class gains apply once per level, only when clasz is in the class table; the messages and
	 * the celebration task, repeating every 15 ticks, need an online player.
	 */
	public void doLevelup(Integer levelGain) {
		DataStorage data = TslatDnD.getData();
		DndClass classs = data.classes.get(clasz);
		if (classs != null) {
			for (int i = 0; i < levelGain; i++) {
				classs.statGains.forEach((k, v) -> incrementStat(k, v));
			}
		}
		Player p = Bukkit.getPlayer(player);
		if (p == null) return;
		p.sendMessage(ChatColor.AQUA + "Congratulations! You have advanced " + levelGain + " levels!");
		p.sendMessage(ChatColor.AQUA + "Current level: " + (level + levelGain));
		new CelebrationRunnable(p, 2 + levelGain).runTaskTimer(TslatDnD.plugin, 0, 15);
	}
}

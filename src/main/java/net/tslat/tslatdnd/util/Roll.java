/*
 * Parses dice notation, rolls the dice with one shared Random and formats the line that /roll and
 * /privroll send. A player with a pending entry in rollChecks has it removed, and the total goes
 * to that Event.
 */
package net.tslat.tslatdnd.util;

import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tslat.tslatdnd.TslatDnD;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Roll {
	private static final Pattern DICE = Pattern.compile("(\\d*)d(\\d+)([+-]\\d+)?", Pattern.CASE_INSENSITIVE);
	private static final Random random = new Random();

	// Rolls NdM with an optional +K or -K (1d20 without args); a player waiting to roll for initiative gets the total put in the turn order
	public static String doRoll(CommandSender sender, String[] args) {
		// Arguments are joined without spaces, so "2d6 + 1" reads as 2d6+1.
		String dice = args.length == 0 ? "1d20" : String.join("", args);
		Matcher m = DICE.matcher(dice);
		int count = 0;
		int sides = 0;
		int modifier = 0;

		if (m.matches()) {
			try {
				count = m.group(1).isEmpty() ? 1 : Integer.parseInt(m.group(1));
				sides = Integer.parseInt(m.group(2));
				modifier = m.group(3) == null ? 0 : Integer.parseInt(m.group(3));
			}
			catch (NumberFormatException e) {
				// A number too large for int ends up here; count 0 makes the check below refuse
				// the dice.
				count = 0;
			}
		}

		// A failed match also leaves count at 0. Sides below 1 are refused because nextInt needs a
		// positive bound.
		if (count < 1 || count > 100 || sides < 1)
			return ChatColor.RED + "Can't read the dice " + dice + ", roll them like 2d6, 1d20+3 or d8-1 (1 to 100 dice).";

		int total = modifier;
		StringBuilder rolls = new StringBuilder();

		for (int i = 0; i < count; i++) {
			int roll = random.nextInt(sides) + 1;
			total += roll;
			rolls.append(i == 0 ? "" : ", ").append(roll);
		}

		if (sender instanceof Player) {
			Event ev = TslatDnD.getData().rollChecks.remove(((Player) sender).getUniqueId());

			if (ev != null)
				ev.parseTurnRoll((Player) sender, total);
		}

		String roller = sender instanceof Player ? " " + ((Player) sender).getDisplayName() + ChatColor.GRAY : "";
		// m.group(3) is read only when the modifier isn't 0, which means the match succeeded:
		// 2d6+1 rolling 4 and 3 gives "rolled 2d6+1: 4, 3 (+1) = 8".
		return ChatColor.GRAY + roller + " rolled " + count + "d" + sides + (modifier == 0 ? "" : m.group(3)) + ": " + rolls + (modifier == 0 ? "" : " (" + m.group(3) + ")") + " = " + total;
	}
}

/*
 * Runs /newchar as a step-by-step builder kept in data.playerBuilds under the sender's name: the
 * first text names a new character, the next picks its race and the one after picks its class.
 * Each call fills whichever field is still null, so the order is always name, race, class. An
 * unknown race or class leaves its field null, so that step is asked again. Finishing stores the
 * character under the player's UUID and drops the builder.
 */
package net.tslat.tslatdnd.commands;

import net.tslat.tslatdnd.TslatDnD;
import net.tslat.tslatdnd.objects.DndCharacter;
import net.tslat.tslatdnd.util.DataStorage;
import net.tslat.tslatdnd.util.NewCharacterBuilder;
import net.tslat.tslatdnd.util.TslatUtil;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class NewCharCommand implements CommandExecutor {

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if (cmd.getName().equalsIgnoreCase("newchar")) {
			DataStorage data = TslatDnD.getData();
			NewCharacterBuilder build = data.playerBuilds.get(sender.getName());

			// A first word of ? or help shows the usage even in the middle of a build.
			if ((build == null && args.length == 0) || (args.length > 0 && (args[0].equalsIgnoreCase("?") || args[0].equalsIgnoreCase("help")))) {
				sender.sendMessage(ChatColor.GRAY + "/newchar <name>, then /newchar <race>, then /newchar <class> - Make a new character step by step");
				return true;
			}
			else if (args.length == 0) {
				nextStep(sender, build);
				return true;
			}

			// Past this point the sender must be a player, or the cast throws ClassCastException.
			Player p = (Player) sender;
			String choice = TslatUtil.combineArgs(args, 0);

			if (build == null) {
				// A name the player already uses is refused before any builder is made.
				if (data.getChar(p.getUniqueId(), choice) != null) {
					sender.sendMessage(ChatColor.RED + "You already have a character named " + ChatColor.RESET + choice);
					return true;
				}
				build = new NewCharacterBuilder(choice);
				data.playerBuilds.put(p.getName(), build);
			}
			else if (build.race == null) {
				build.race = data.races.get(choice);

				if (build.race == null)
					sender.sendMessage(ChatColor.RED + "There is no race named " + ChatColor.RESET + choice);
			}
			else {
				build.clasz = data.classes.get(choice);

				if (build.clasz == null)
					sender.sendMessage(ChatColor.RED + "There is no class named " + ChatColor.RESET + choice);
				else {
					// Removing the builder after saving means the next /newchar with an argument
					// starts a new character.
					DndCharacter ch = build.build(p.getName());
					data.addChar(p.getUniqueId(), ch.name, ch);
					data.playerBuilds.remove(p.getName());
					sender.sendMessage(ChatColor.GOLD + "Created " + ChatColor.RESET + ch.name + ChatColor.GOLD + ", the " + ch.race + " " + ch.clasz + ". Play as them with /dnd play " + ch.name);
					return true;
				}
			}

			// Reached after a new name or any race or class choice, valid or not; it prompts for
			// the field that is still missing.
			nextStep(sender, build);
			return true;
		}

		return false;
	}

	// Asks for the race, then the class, with the list of those there are
	private void nextStep(CommandSender sender, NewCharacterBuilder build) {
		DataStorage data = TslatDnD.getData();

		if (build.race == null)
			sender.sendMessage(ChatColor.GOLD + "Choose a race for " + ChatColor.RESET + build.name + ChatColor.GOLD + " with /newchar <race>: " + ChatColor.BLUE + String.join(", ", data.races.keySet()));
		else
			sender.sendMessage(ChatColor.GOLD + "Choose a class for " + ChatColor.RESET + build.name + ChatColor.GOLD + " with /newchar <class>: " + ChatColor.BLUE + String.join(", ", data.classes.keySet()));
	}
}

/*
 * Handles /privroll: Roll.doRoll builds the result line, or its error, and only the sender sees
 * it. Because the roll still goes through doRoll, it fills a pending initiative check just as
 * /roll does.
 */
package net.tslat.tslatdnd.commands;

import net.tslat.tslatdnd.util.Roll;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class PrivRollCommand implements CommandExecutor {

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if (cmd.getName().equalsIgnoreCase("privroll")) {
			if (args.length > 0 && (args[0].equalsIgnoreCase("?") || args[0].equalsIgnoreCase("help"))) {
				sender.sendMessage(ChatColor.GRAY + "/privroll [dice] - Roll dice (like 2d6+1, 1d20 by default) that only you see");
				return true;
			}

			sender.sendMessage(Roll.doRoll(sender, args));
			return true;
		}

		return false;
	}
}

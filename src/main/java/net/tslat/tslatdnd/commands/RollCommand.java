/*
 * Handles /roll: Roll.doRoll builds the result line, and sendNearChat shows it to players within
 * rollRange of the roller. The sender is cast to Player, so only players can roll here, and an
 * error line from doRoll is shown nearby in the same way.
 */
package net.tslat.tslatdnd.commands;

import net.tslat.tslatdnd.TslatDnD;
import net.tslat.tslatdnd.util.Roll;
import net.tslat.tslatdnd.util.TslatUtil;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class RollCommand implements CommandExecutor {

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if (cmd.getName().equalsIgnoreCase("roll")) {
			if (args.length > 0 && (args[0].equalsIgnoreCase("?") || args[0].equalsIgnoreCase("help"))) {
				sender.sendMessage(ChatColor.GRAY + "/roll [dice] - Roll dice (like 2d6+1, 1d20 by default) for everyone nearby to see");
				return true;
			}

			TslatUtil.sendNearChat((Player) sender, Roll.doRoll(sender, args), TslatDnD.getData().rollRange);
			return true;
		}

		return false;
	}
}

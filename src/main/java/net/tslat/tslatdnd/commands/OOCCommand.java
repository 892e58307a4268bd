/*
 * Handles /ooc. With no arguments it removes the player from playerChatStatus, which leaves
 * role-play chat mode. With a message it builds one gray [OOC] line and sends it to every online
 * player and to the console, without changing the chat mode.
 */
package net.tslat.tslatdnd.commands;

import net.tslat.tslatdnd.TslatDnD;
import net.tslat.tslatdnd.util.TslatUtil;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class OOCCommand implements CommandExecutor {

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if (cmd.getName().equalsIgnoreCase("ooc")) {
			if (args.length > 0 && (args[0].equalsIgnoreCase("?") || args[0].equalsIgnoreCase("help"))) {
				sender.sendMessage(ChatColor.GRAY + "/ooc [message] - Leave role-play chat, or send one out-of-character message to everyone");
				return true;
			}

			// Only players can get past the help text; from any other sender this cast throws
			// ClassCastException.
			Player p = (Player) sender;

			if (args.length == 0) {
				TslatDnD.getData().playerChatStatus.remove(p.getUniqueId());
				sender.sendMessage(ChatColor.GOLD + "Switched to out-of-character chat.");
				return true;
			}

			String msg = ChatColor.GRAY + "[OOC] " + ChatColor.RESET + "<" + p.getDisplayName() + "> " + TslatUtil.combineArgs(args, 0);

			for (Player pl : Bukkit.getOnlinePlayers())
				pl.sendMessage(msg);
			Bukkit.getConsoleSender().sendMessage(msg);
			return true;
		}

		return false;
	}
}

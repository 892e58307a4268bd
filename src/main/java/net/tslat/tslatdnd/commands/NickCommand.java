/*
 * Sets or clears the sender's nickname in data.playerNicknames, keyed by UUID, with & colour codes
 * turned into real colour codes. With no arguments the nickname is removed. In both cases
 * applyNickname runs after the map has changed, so it sees the new value, and then all nicknames
 * are saved.
 */
package net.tslat.tslatdnd.commands;

import net.tslat.tslatdnd.TslatDnD;
import net.tslat.tslatdnd.util.DataStorage;
import net.tslat.tslatdnd.util.TslatUtil;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class NickCommand implements CommandExecutor {

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if (cmd.getName().equalsIgnoreCase("nick")) {
			if (args.length > 0 && (args[0].equalsIgnoreCase("?") || args[0].equalsIgnoreCase("help"))) {
				sender.sendMessage(ChatColor.GRAY + "/nick [nickname] - Set your nickname (& colour codes work), or remove it");
				return true;
			}

			DataStorage data = TslatDnD.getData();
			Player p = (Player) sender;

			if (args.length == 0) {
				data.playerNicknames.remove(p.getUniqueId());
				sender.sendMessage(ChatColor.GOLD + "Nickname removed.");
			}
			else {
				data.playerNicknames.put(p.getUniqueId(), ChatColor.translateAlternateColorCodes('&', TslatUtil.combineArgs(args, 0)));
				sender.sendMessage(ChatColor.GOLD + "Nickname set to " + ChatColor.RESET + data.playerNicknames.get(p.getUniqueId()));
			}

			data.applyNickname(p);
			data.saveNicknames();
			return true;
		}

		return false;
	}
}

/*
 * Handles the /dm command. With no arguments it toggles the sender's DM chat mode, stored as
 * status 3 in the shared playerChatStatus map. With "?" or "help" it prints usage. Any other input
 * is broadcast to every online player and the console with a DM prefix. A leading "/roll" turns
 * the rest into a roll whose gray text is recoloured aqua.
 */
package net.tslat.tslatdnd.commands;

import net.tslat.tslatdnd.TslatDnD;
import net.tslat.tslatdnd.util.DataStorage;
import net.tslat.tslatdnd.util.Roll;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class DMCommand implements CommandExecutor {

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if (cmd.getName().equalsIgnoreCase("dm")) {
			if(args.length > 0 && (args[0].equalsIgnoreCase("?") || args[0].equalsIgnoreCase("help"))){
				sender.sendMessage(ChatColor.GRAY + "/dm <message> - Send a message as DM!");
				return true;
			}
			else if(args.length == 0){
				DataStorage data = TslatDnD.getData();
				Integer i = data.playerChatStatus.get(((Player) sender).getUniqueId());

				// A missing entry means no special mode, so null is checked before comparing with
				// 3; any other mode is overwritten by the put below.
				if(i != null && i == 3){
					data.playerChatStatus.remove(((Player) sender).getUniqueId());
					sender.sendMessage(ChatColor.GOLD + "Switched out of DM mode.");
				}
					
				else {
					data.playerChatStatus.put(((Player) sender).getUniqueId(), 3);
					sender.sendMessage(ChatColor.GOLD + "Switched to DM mode.");
				}
					
				return true;
			}

			String msg;
			
			if(args[0].equalsIgnoreCase("/roll")){
				// Drops the "/roll" token, so "/dm /roll 1d20" passes ["1d20"] to the roll.
				String[] newArgs = new String[args.length - 1];
				for(int i = 1;i < args.length;i++)
					newArgs[i - 1] = args[i];
				// The console is passed as the roll's sender.
				msg = ChatColor.GREEN + "[" + ChatColor.RED + "DM" + ChatColor.GREEN + "]" + Roll.doRoll(Bukkit.getConsoleSender(), newArgs).replaceAll(ChatColor.GRAY + "", ChatColor.AQUA + "");
			}
			else
				msg = ChatColor.GREEN + "[" + ChatColor.RED + "DM" + ChatColor.GREEN + "] " + ChatColor.AQUA + buildString(args);
			
			for(Player pl : Bukkit.getOnlinePlayers())
				pl.sendMessage(msg);
			Bukkit.getConsoleSender().sendMessage(msg);
			return true;
		}

		// Returning false for any other command name lets Bukkit show the usage text.
		return false;
	}

	/**
	 * Joins the arguments with a trailing space, so ["hi","all"] gives "hi all ".
	 */
	public String buildString(String[] args) {
		StringBuilder builder = new StringBuilder();
		for (String s : args) {
			builder.append(s);
			builder.append(" ");
		}
		return builder.toString();
	}
}

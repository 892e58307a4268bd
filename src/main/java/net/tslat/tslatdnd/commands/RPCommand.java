/*
 * Switches a player into a role-play chat mode or sends one message in it; /rp, /whisper and
 * /shout share this code through the constructor's name, mode and label. The mode stored in
 * playerChatStatus also indexes the prefix and range arrays, so 0, 1 and 2 must keep that order.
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

// /rp, and the base of /whisper and /shout: the chat modes 0, 1 and 2 of DndEventHandler.ChatEvent
public class RPCommand implements CommandExecutor {
	private final String name;
	private final int mode;
	private final String modeName;

	public RPCommand() {
		this("rp", 0, "RP");
	}

	protected RPCommand(String commandName, int chatMode, String chatModeName) {
		name = commandName;
		mode = chatMode;
		modeName = chatModeName;
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// Each instance answers only its own command name.
		if (cmd.getName().equalsIgnoreCase(name)) {
			if (args.length > 0 && (args[0].equalsIgnoreCase("?") || args[0].equalsIgnoreCase("help"))) {
				sender.sendMessage(ChatColor.GRAY + "/" + name + " [message] - Switch to " + modeName + " chat, or send one message in it");
				return true;
			}

			DataStorage data = TslatDnD.getData();
			Player p = (Player) sender;

			if (args.length == 0) {
				data.playerChatStatus.put(p.getUniqueId(), mode);
				sender.sendMessage(ChatColor.GOLD + "Switched to " + modeName + " mode.");
				return true;
			}

			// These arrays are built on every call from the current DataStorage values; for
			// example, mode 2 uses rpShoutPrefix and shoutRange.
			String[] prefixes = {data.rpPrefix, data.rpWhisperPrefix, data.rpShoutPrefix};
			int[] ranges = {data.rpRange, data.whisperRange, data.shoutRange};
			TslatUtil.sendNearChat(p, prefixes[mode] + ChatColor.RESET + "<" + p.getDisplayName() + "> " + TslatUtil.combineArgs(args, 0), ranges[mode]);
			return true;
		}

		return false;
	}
}

/*
 * Runs the /dnd command. cmdInit turns the arguments into a SubCommand, reads the "help <sub>"
 * form and checks the permission tslatdnd.command.dnd.<sub>. onCommand then switches on the
 * result. Each real sub-command prints its usage line when help is set or its arguments are
 * missing. The rest works on DataStorage: playerChars holds the character each UUID is playing,
 * players maps a UUID to its characters by name, and deleteConfirms holds pending delete requests.
 */
package net.tslat.tslatdnd.commands;

import java.io.File;
import java.util.HashMap;
import java.util.UUID;

import net.tslat.tslatcore.JsonBuilder;
import net.tslat.tslatcore.JsonPart;
import net.tslat.tslatcore.config.TslatBinHandler;
import net.tslat.tslatdnd.TslatDnD;
import net.tslat.tslatdnd.objects.DndCharacter;
import net.tslat.tslatdnd.objects.DndClass;
import net.tslat.tslatdnd.objects.DndRace;
import net.tslat.tslatdnd.util.DataStorage;
import net.tslat.tslatdnd.util.TslatUtil;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class DnDCommand implements CommandExecutor {
	/**
	 * Constant names serve as the typed sub-command (matched case-sensitively) and as the
	 * permission suffix. none, noperm and invalid are results that cmdInit produces. Declaration
	 * order is the order buildAvailableCommands lists them in.
	 */
	private enum SubCommand {
		play, leave, delete, races, classes, mychar, listchars, check, inspect, setdesc, help, none, noperm, invalid
	};
	private final DataStorage data = TslatDnD.getData();
	private final String permissionPrefix = "tslatdnd.command.dnd.";
	/**
	 * Shared instance state: cmdInit sets it on every call before onCommand reads it in the
	 * switch, so it only holds for the current command.
	 */
	private boolean help = false;

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		SubCommand sub = cmdInit(sender, cmd, args);

		switch (sub) {
		case play:
			if (help || args.length < 2) {
				sender.sendMessage(ChatColor.GRAY + "/dnd play <character> - Play as an existing character.");
				return true;
			}

			UUID uuid = ((Player) sender).getUniqueId();
			// The character name comes from the arguments after the sub-command, so the name can
			// follow "play" in several words.
			String name = TslatUtil.combineArgs(args, 1);
			DndCharacter ch = data.getChar(uuid, name);

			if (ch == null)
				sender.sendMessage(
						ChatColor.RED + "Can't find character \"" + ChatColor.RESET + name + ChatColor.RED + "\", check spelling and capitalisation.");
			else {
				// The player is saved before a new character is put in playerChars, so the one
				// being replaced is written out first.
				if(data.playerChars.containsKey(uuid))
					data.savePlayer(uuid);
				
				data.playerChars.put(uuid, ch);
				((Player) sender).setDisplayName(ch.name);
				((Player) sender).setPlayerListName(ch.name);
				sender.sendMessage(ChatColor.GOLD + "Welcome back, " + ChatColor.RESET + ch.name);
			}

			return true;
		case leave:
			if (help) {
				sender.sendMessage(ChatColor.GRAY + "/dnd leave <character> - Leave the character you're currently playing.");
				return true;
			}

			uuid = ((Player) sender).getUniqueId();
			ch = data.playerChars.get(uuid);

			if (ch != null) {
				// The player is saved while the character is still active; it is then removed, and
				// applyNickname restores the player's normal name.
				data.savePlayer(uuid);
				data.playerChars.remove(uuid);
				data.applyNickname((Player) sender);
				sender.sendMessage(ChatColor.GOLD + "Goodbye for now, " + ChatColor.RESET + ch.name);
			} else
				sender.sendMessage(ChatColor.RED + "You're not playing as anyone right now!");

			return true;
		case delete:
			if (help || args.length < 2) {
				sender.sendMessage(ChatColor.GRAY + "/dnd delete <character> - Delete the provided character");
				return true;
			}

			uuid = ((Player) sender).getUniqueId();
			name = TslatUtil.combineArgs(args, 1);
			ch = data.getChar(uuid, name);

			if (ch != null)
				if(data.deleteConfirms.contains(sender.getName() + name)){
					data.players.get(uuid).remove(name);
					
					// If the deleted character is the one being played, the player is taken out of
					// it and given back their nickname.
					if(data.playerChars.containsKey(uuid) && data.playerChars.get(uuid).name.equals(name)){
						data.playerChars.remove(uuid);
						data.applyNickname((Player) sender);
					}
					
					// Once the last character is gone, the player's bin file under Chars is
					// deleted and the players entry removed, so listchars then reports no
					// characters.
					if(data.players.get(uuid).isEmpty()){
						TslatBinHandler.deleteBin(TslatDnD.plugin, "Chars" + File.separator + uuid.toString());
						data.players.remove(uuid);
					}
					
					sender.sendMessage(ChatColor.GOLD + "Character " + ChatColor.RESET + name + ChatColor.GOLD + " deleted.");
				}
				else {
					if(ch.player.equals(sender.getName()))
					{
						sender.sendMessage(ChatColor.GOLD + "Are you sure you want to delete " + ChatColor.RESET + name + ChatColor.GOLD + "? Send the command again to confirm");
						data.deleteConfirms.add(sender.getName() + name);
						// Returning here keeps the new confirmation key. Every other path reaches
						// the removal below, which clears a pending key after it is used or after
						// a failed attempt.
						return true;
					}
					else
						sender.sendMessage(ChatColor.RED + "That's not your character!");
				}
			else
				sender.sendMessage(ChatColor.RED + "Cannot find a character named " + ChatColor.RESET + name);
			
			data.deleteConfirms.remove(sender.getName() + name);
			return true;
		case races:
			if (help) {
				sender.sendMessage(ChatColor.GRAY + "/dnd races - View the current available races");
				return true;
			}
			
			JsonBuilder b2 = new JsonBuilder();
			JsonPart part2 = new JsonPart("Currently available races: ").addTextFormat(ChatColor.GOLD);
			b2.add(part2);

			// Each race appears as a blue entry that opens its URL when clicked and shows its
			// short description on hover. A gold ", " follows every entry, including the last.
			for (DndRace c : data.races.values()) {
				part2 = new JsonPart(c.getName());
				part2.addTextFormat(ChatColor.BLUE);
				part2.addClickAction(JsonPart.ClickAction.open_url, c.getUrl());
				part2.addHoverText(new JsonPart(c.getShortDesc()));
				b2.add(part2);
				b2.add(new JsonPart(", ").addTextFormat(ChatColor.GOLD));
			}
			
			b2.sendToPlayer((Player) sender);
			
			return true;
		case classes:
			if (help) {
				sender.sendMessage(ChatColor.GRAY + "/dnd classes - View the current available classes");
				return true;
			}
			
			JsonBuilder b = new JsonBuilder();
			JsonPart part = new JsonPart("Currently available classes: ").addTextFormat(ChatColor.GOLD);
			b.add(part);
			
			// Classes are built the same way as races: a clickable link, hover text and a trailing
			// separator after each one.
			for (DndClass c : data.classes.values()) {
				part = new JsonPart(c.getName());
				part.addTextFormat(ChatColor.BLUE);
				part.addClickAction(JsonPart.ClickAction.open_url, c.getUrl());
				part.addHoverText(new JsonPart(c.getShortDesc()));
				b.add(part);
				b.add(new JsonPart(", ").addTextFormat(ChatColor.GOLD));
			}
			
			b.sendToPlayer((Player) sender);
			return true;
		case mychar:
			if (help) {
				sender.sendMessage(ChatColor.GRAY + "/dnd mychar - Get your character's current info");
				return true;
			}
			uuid = ((Player) sender).getUniqueId();
			ch = data.playerChars.get(uuid);

			if (ch != null) {
				for (String s : ch.getInspectInfo())
					sender.sendMessage(s);
			} else
				sender.sendMessage(ChatColor.RED + "You aren't playing any characters at the moment.");

			return true;
		case listchars:
			if (help) {
				sender.sendMessage(ChatColor.GRAY + "/dnd listchars- List all of your characters");
				return true;
			}
			
			uuid = ((Player) sender).getUniqueId();
			StringBuilder builder = new StringBuilder();
			// chars is null when the players map has no entry for this UUID. Names come out in the
			// HashMap's own order, with a trailing ", ".
			HashMap<String, DndCharacter> chars = data.players.get(uuid);
			
			if (chars != null) {
				for (String s : chars.keySet()) {					
					builder.append(s);
					builder.append(", ");
				}
				sender.sendMessage(ChatColor.GOLD + "Your characters: " + ChatColor.BLUE + builder.toString());
			} else
				sender.sendMessage(ChatColor.RED + "You have no characters!");
			
			return true;
		case check:
			if (help || args.length < 2) {
				sender.sendMessage(ChatColor.GRAY + "/dnd check <player|character> - Check who is playing a given character, or check what character a given player is playing.");
				return true;
			}
			name = TslatUtil.combineArgs(args, 1);
			// Only a player lookup is made, using the lowercased name. If no player is found, the
			// error below is sent.
			Player p = TslatUtil.getPlayerByName(name.toLowerCase());
			
			if(p != null){
				DndCharacter c = data.playerChars.get(p.getUniqueId());
				if(c != null)
					sender.sendMessage(ChatColor.GOLD + p.getName() + " is playing as " + ChatColor.RESET + c.name);
				else
					sender.sendMessage(ChatColor.GOLD + p.getName() + " doesn't appear to be playing any character right now.");
				return true;
			}
			sender.sendMessage(ChatColor.RED + "Unable to find that player or character");
			return true;
		case inspect:
			if (help || args.length < 2) {
				sender.sendMessage(ChatColor.GRAY + "/dnd inspect <player> - Inspect another player's character");
				return true;
			}
			
			name = TslatUtil.combineArgs(args, 1);
			// Unlike check, the name is passed to the lookup as typed, without lowercasing.
			Player pl = TslatUtil.getPlayerByName(name);
			
			if(pl == null){
				sender.sendMessage(ChatColor.RED + "Unable to find player");
				return true;
			}
			
			uuid = pl.getUniqueId();
			ch = data.playerChars.get(uuid);
			
			if (ch != null) {
				for (String s : ch.getInspectInfo())
					sender.sendMessage(s);
			} else
				sender.sendMessage(ChatColor.RED + pl.getName() + " isn't playing any characters at the moment.");

			return true;
		case setdesc:
			if (help || args.length < 2) {
				sender.sendMessage(ChatColor.GRAY + "/dnd setdesc <description> - Set a description for your character");
				return true;
			}
			
			uuid = ((Player) sender).getUniqueId();
			ch = data.playerChars.get(uuid);
			if (ch != null) {
				// The description is replaced by all the arguments after "setdesc" and saved right
				// away.
				ch.desc = TslatUtil.combineArgs(args, 1);
				sender.sendMessage(ChatColor.GOLD + "Set " + ch.name + ChatColor.GOLD + "'s description to:");
				sender.sendMessage(ChatColor.GOLD + ch.desc);
				data.savePlayer(uuid);
			}
			else
				sender.sendMessage(ChatColor.RED + "You aren't playing any characters at the moment.");
			
			return true;
		case noperm:
			sender.sendMessage(ChatColor.RESET + "You do not have permission to use this command!");
			return true;
		case invalid:
			// Returning false makes Bukkit show the command's usage message.
			return false;
		// Reached for none (no arguments or an unknown sub-command) and for a plain "/dnd help".
		default:
			// Display a summary of the available commands.
			sender.sendMessage(ChatColor.GRAY + "DnD");
			sender.sendMessage(ChatColor.GRAY + "Available Commands: " + ChatColor.YELLOW + buildAvailableCommands(sender, false));
			sender.sendMessage(ChatColor.GRAY + "For help on a specific command, type: \"/dnd help [command]\"");
			return true;
		}
	}

	/**
	 * Returns invalid for any other command name, and none when there are no arguments. "/dnd help
	 * play" sets help and resolves "play". "/dnd help" alone resolves "help" with help false,
	 * which leads to the summary. Real sub-commands, including help, need their permission or
	 * noperm is returned.
	 */
	private SubCommand cmdInit(CommandSender sender, Command cmd, String[] args) {
		if (!cmd.getName().equalsIgnoreCase("dnd"))
			return SubCommand.invalid;

		SubCommand sub;

		if (args.length == 0)
			return SubCommand.none;

		// Set help to true if a help request is detected.
		// Retrieve the sub-command
		if (args[0].equalsIgnoreCase("help") && args.length > 1) {
			help = true;
			sub = getSub(args[1]);
		} else {
			help = false;
			sub = getSub(args[0]);
		}

		// Check permissions.
		if (sub != SubCommand.none && sub != SubCommand.invalid && sub != SubCommand.noperm)
			if (!sender.hasPermission(permissionPrefix + sub.toString()))
				return SubCommand.noperm;

		return sub;
	}

	/**
	 * Enum valueOf matches the exact case, so "Play" or any unknown word gives none and the sender
	 * sees the summary.
	 */
	private SubCommand getSub(String s) {
		try {
			return SubCommand.valueOf(s);
		} catch (Exception e) {
			return SubCommand.none;
		}
	}

	/**
	 * Lists the permitted constant names in declaration order and stops after help once it is
	 * added. For example, a sender with play and leave permission gets "play, leave, ". compact
	 * swaps the separator for "|".
	 */
	private String buildAvailableCommands(CommandSender p, boolean compact) {
		StringBuilder builder = new StringBuilder("");
		String split = compact ? "|" : ", ";

		for (SubCommand sub : SubCommand.values()) {
			if (p.hasPermission(permissionPrefix + sub.toString())) {
				builder.append(sub.toString());
				builder.append(split);

				// Break upon reaching the help command.
				if (sub == SubCommand.help)
					break;
			}
		}

		return builder.toString();
	}
}

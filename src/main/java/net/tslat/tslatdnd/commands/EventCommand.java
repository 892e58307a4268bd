/*
 * Handles the /event command for player-hosted events: onCommand asks cmdInit to turn the
 * arguments into a SubCommand, checking the matching permission, then runs one switch branch that
 * reads or changes the Event stored under the host's UUID in the shared DataStorage. cmdInit also
 * sets the help field, which every subcommand branch checks first so that "/event help <sub>"
 * prints that subcommand's usage instead of running it. The branches that act on an event cast the
 * sender to Player, so they rely on the command coming from a player. Unrecognised input ends in
 * the default branch, which lists the subcommands the sender is allowed to use.
 */
package net.tslat.tslatdnd.commands;

import java.util.UUID;

import net.tslat.tslatdnd.TslatDnD;
import net.tslat.tslatdnd.util.DataStorage;
import net.tslat.tslatdnd.util.Event;
import net.tslat.tslatdnd.util.SequentialMap;
import net.tslat.tslatdnd.util.TslatUtil;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class EventCommand implements CommandExecutor {
	
	/**
	 * Registry shared through DataStorage; eventMap is keyed by the host's UUID, so a host holds
	 * at most one event at a time, and rollChecks and hostRollStorage carry pending turn-order
	 * additions.
	 */
	private final DataStorage data = TslatDnD.getData();
	/**
	 * Each permission node is this prefix plus a SubCommand name, for example
	 * "tslatdnd.command.event.kick".
	 */
	private final String permissionPrefix = "tslatdnd.command.event.";
	
	/**
	 * Declaration order matters: buildAvailableCommands walks the constants in this order and
	 * stops after help, so none, noperm and invalid, which are parse results rather than commands,
	 * are never listed.
	 */
	private enum SubCommand {
		start, end, fail, join, leave, turnorder, rewards, invite, inviteall, lock, unlock, kick, help, none, noperm, invalid
	}
	
	/**
	 * Set by cmdInit and read by onCommand in the same call; being a field it keeps its last value
	 * between calls, but the none and invalid paths that skip setting it never read it.
	 */
	private boolean help = false;
	
	/**
	 * Enum.valueOf matches the constant name exactly and case-sensitively, so "start" parses but
	 * "Start" or "begin" throws and falls back to none, which leads to the general listing.
	 */
	private SubCommand getSub(String arg) {
		try {
			return SubCommand.valueOf(arg);
		}
		catch(Exception e) {
			return SubCommand.none;
		}
	}
	
	/**
	 * Each permitted name is followed by the separator, so the result keeps a trailing one, such
	 * as "start, end, help, "; compact switches the separator to "|".
	 */
	private String buildAvailableCommands(CommandSender p, boolean compact) {
		StringBuilder out = new StringBuilder("");
		String split = compact ? "|" : ", ";
		for(SubCommand sub : SubCommand.values()) {
			if(p.hasPermission(permissionPrefix + sub.toString())) {
				out.append(sub.toString());
				out.append(split);
				// Stopping here keeps the three sentinel constants after help out of the list even
				// if a sender holds their nodes.
				if(sub == SubCommand.help)
					break;
			}
		}
		
		return out.toString();
	}
	
	/**
	 * Returns invalid for a command not named event, none for a bare "/event", otherwise the
	 * parsed subcommand, or noperm when the sender lacks that subcommand's node.
	 */
	private SubCommand cmdInit(CommandSender sender, Command cmd, String[] args) {
		if(!cmd.getName().equalsIgnoreCase("event")) {
			return SubCommand.invalid;
		}
		else if(args.length == 0) {
			return SubCommand.none;
		}
		else {
			SubCommand sub;
			// "/event help kick" sets help and parses "kick", while a lone "/event help" takes the
			// else branch and parses "help" itself, which onCommand has no case for and so shows
			// the general listing.
			if(args[0].equalsIgnoreCase("help") && args.length > 1) {
				help = true;
				sub = getSub(args[1]);
			}
			else {
				help = false;
				sub = getSub(args[0]);
			}
			// The sentinels skip the permission check; for a real subcommand the node checked is
			// the one named, so "/event help kick" needs the kick permission even though it only
			// prints usage.
			if(sub != SubCommand.none && sub != SubCommand.invalid && sub != SubCommand.noperm && !sender.hasPermission(permissionPrefix + sub.toString()))
				return SubCommand.noperm;
			else return sub;
		}
	}
	
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		
		// Variables declared in one case of this switch, such as uuid, ev, name and pl, stay in
		// scope for the later cases, which assign to them again instead of redeclaring.
		SubCommand sub = cmdInit(sender, cmd, args);
		
		switch(sub) {
		case start:
			// By the time a case runs, args holds at least the subcommand word, so "/event start"
			// with no name prints usage here.
			if(help || args.length < 2) {
				sender.sendMessage(ChatColor.GRAY + "/event start <name> - Host a new event with a given name.");
				return true;
			}
			
			// The host's UUID becomes the key of the new event.
			UUID uuid = ((Player)sender).getUniqueId();
			
			if(data.eventMap.containsKey(uuid)) {
				sender.sendMessage(ChatColor.RED + "You are already hosting an event!");
				return true;
			}
			
			// TslatUtil.combineArgs builds the name from the arguments starting at index 1, and
			// the 16-character limit is checked on that combined result.
			String name = TslatUtil.combineArgs(args, 1);
			
			// A 17-character name is rejected here, before any Event is created, so eventMap is
			// left unchanged.
			if(name.length() > 16) {
				sender.sendMessage(ChatColor.RED + "Name too long! Maximum name length is 16 characters");
				return true;
			}
			
			// Storing the event under the same UUID it is given is what lets the later branches
			// find the sender's own event.
			data.eventMap.put(uuid, new Event(uuid, name));
			
			sender.sendMessage(ChatColor.GOLD + "Event: " + ChatColor.BLUE + name + ChatColor.GOLD + " started! Send invites with with /event invite, or see other options with /event help.");
			
			return true;
			
		case end:
			// args.length is at least 1 in every case, so for end and the other subcommands
			// without required arguments this usage text appears only through "/event help <sub>".
			if(help || args.length < 1) {
				sender.sendMessage(ChatColor.GRAY + "/event end - End the event you are currently hosting and hand out all rewards.");
				return true;
			}
			
			uuid = ((Player)sender).getUniqueId();
			
			if(!data.eventMap.containsKey(uuid)) {
				sender.sendMessage(ChatColor.RED + "You aren't currently hosting an event!");
				return true;
			}
			
			Event ev = data.eventMap.get(uuid);
			
			// endEvent(false) here and endEvent(true) in fail are the only difference between the
			// two branches; the usage texts say end hands out rewards and fail does not. The event
			// is ended before it is removed from eventMap, so it is still registered while
			// endEvent runs.
			ev.endEvent(false);
			data.eventMap.remove(uuid);
			sender.sendMessage(ChatColor.GOLD + "Event " + ChatColor.BLUE + ev.getName() + ChatColor.GOLD + " ended.");
			
			return true;
			
		case fail:
			if(help || args.length < 1) {
				sender.sendMessage(ChatColor.GRAY + "/event fail - End the event you are currently hosting but do not hand out any rewards");
				return true;
			}
			
			uuid = ((Player)sender).getUniqueId();
			
			if(!data.eventMap.containsKey(uuid)) {
				sender.sendMessage(ChatColor.RED + "You aren't currently hosting an event!");
				return true;
			}
			
			ev = data.eventMap.get(uuid);
			
			ev.endEvent(true);
			data.eventMap.remove(uuid);
			sender.sendMessage(ChatColor.GOLD + "Event " + ChatColor.BLUE + ev.getName() + ChatColor.GOLD + " ended.");
			
			return true;
			
		case join:
			if(help || args.length < 2) {
				sender.sendMessage(ChatColor.GRAY + "/event join <hostName> - Join an event currently being hosted by a specific player");
				return true;
			}
			uuid = ((Player)sender).getUniqueId();
			
			// A host is refused before any name lookup, so for the sender hosting and joining
			// exclude each other.
			if(data.eventMap.containsKey(uuid)) {
				sender.sendMessage(ChatColor.RED + "You cannot join an event while hosting one!");
				return true;
			}
			
			name = TslatUtil.combineArgs(args, 1);
			
			// A null result means no player matched; the event is then looked up under the found
			// player's UUID, so only a player who hosts can be joined.
			Player p = TslatUtil.getPlayerByName(name);
			
			if(p == null) {
				sender.sendMessage(ChatColor.RED + "Cannot find any player with a name similar to " + ChatColor.RESET + name);
				return true;
			}
			
			ev = data.eventMap.get(p.getUniqueId());
			
			if(ev == null) {
				sender.sendMessage(p.getDisplayName() + ChatColor.RED + " isn't hosting any events");
				return true;
			}
			
			// Only joining is refused while locked; lock and unlock flip this flag through
			// toggleLocked.
			if(ev.isLocked()) {
				sender.sendMessage(ChatColor.RED + "That event is locked, you are unable to join.");
				return true;
			}
			
			// addPlayer returns false when the player is already a member; on success this branch
			// sends no message of its own.
			boolean result = ev.addPlayer(uuid);
			
			if(!result) {
				sender.sendMessage(ChatColor.RED + "You are already in this event!");
				return true;
			}
			return true;
			
		case leave:
			if(help || args.length < 1) {
				sender.sendMessage(ChatColor.GRAY + "/event leave - Leave the event you're currently in");
				return true;
			}
			
			uuid = ((Player)sender).getUniqueId();
			
			// removePlayer reports whether the player was a member; the loop returns at the first
			// event that removed them, so later events are not searched.
			for(Event e : data.eventMap.values())
				if(e.removePlayer(uuid)) {
					sender.sendMessage(ChatColor.GOLD + "Left the event");
					return true;
				}
				
			sender.sendMessage(ChatColor.RED + "You aren't in any events!");
			
			return true;
		
		case turnorder:
			if(help || args.length < 1) {
				sender.sendMessage(ChatColor.GRAY + "/event turnorder optional:<new|clear|add|remove> add|remove:<CharName>");
				return true;
			}
			
			uuid = ((Player)sender).getUniqueId();
			
			ev = data.eventMap.get(uuid);
			
			if(ev == null) {
				sender.sendMessage(ChatColor.RED + "You're not currently hosting an event!");
				return true;
			}
			
			// With no further argument the current order is printed instead of changed.
			if(args.length == 1) {
				
				if(ev.getTurnOrder() != null && ev.getTurnOrder().isEmpty()) {
					sender.sendMessage(ChatColor.RED + "A turn order has not yet been decided!");
					return true;
				}
				
				sender.sendMessage(ChatColor.GOLD + "Current turn order: ");
				StringBuilder builder = new StringBuilder();
				
				// Entries are written as "key: value -> " and the line is sent once it passes 50
				// characters; four entries like "Alice: 15 -> " of 13 characters each reach 52 and
				// go out together before the builder starts over. The remainder is sent after the
				// loop even when empty.
				for(SequentialMap.SequentialMapEntry e : ev.getTurnOrder().getEntries()) {
					builder.append(e.getKey() + ": " + e.getValue() + " -> ");
					
					if(builder.length() > 50) {
						sender.sendMessage(ChatColor.GOLD + builder.toString());
						builder = new StringBuilder();
					}
				}
				sender.sendMessage(ChatColor.GOLD + builder.toString());
				
				return true;
			}
			
			// The string switch is case-sensitive, and an unmatched word such as "New" falls out
			// of the switch with no message and still returns true.
			switch(args[1]) {
			case "new":
				ev.renewTurnOrder();
				sender.sendMessage(ChatColor.GOLD + "Renewing turn order");
				
				break;
			case "clear":
				ev.clearTurnOrder();
				sender.sendMessage(ChatColor.GOLD + "Cleared current turn order");
				
				break;
			case "add":
				if(args.length < 3) {
					sender.sendMessage(ChatColor.RED + "Invalid arguments. Usage: /event turnorder add <Name>");
					return true;
				}
				
				String nm = TslatUtil.combineArgs(args, 2);
				
				// Same 16-character cap as event names, checked on the joined name from index 2
				// on.
				if(nm.length() > 16) {
					sender.sendMessage(ChatColor.RED + "Custom name too long, max name length: 16 characters");
					return true;
				}
				
				// The entry is not added yet: the event and the requested name are parked under
				// the host's UUID in these two maps until the host rolls initiative, as the
				// message below tells them.
				data.rollChecks.put(uuid, ev);
				data.hostRollStorage.put(uuid, nm);
				
				sender.sendMessage(ChatColor.GOLD + "To add " + ChatColor.RESET + nm + ChatColor.GOLD + " to the turn order, roll for iniative.");
				
				break;
			case "remove":
				if(args.length < 3) {
					sender.sendMessage(ChatColor.RED + "Invalid arguments. Usage: /event turnorder remove <Name>");
					return true;
				}
				
				nm = TslatUtil.combineArgs(args, 2);
				
				if(nm.length() > 16) {
					sender.sendMessage(ChatColor.RED + "Custom name too long, max name length: 16 characters");
					return true;
				}
				
				// The name is passed on as typed, with no player lookup.
				ev.removeScoreboardPlayer(nm);
				sender.sendMessage(ChatColor.GOLD + "Removed " + ChatColor.RESET + nm + ChatColor.GOLD + " from scoreboard.");
				
				break;
				
			}
			
			return true;
		
		case rewards:
			if(help || args.length < 1) {
				sender.sendMessage(ChatColor.GRAY + "/event rewards optional:[<add|remove|set> <xp|stat|buff> <values>] - Check, and modify the reward pool for this event.");
				return true;
			}
			
			uuid = ((Player)sender).getUniqueId();
			
			ev = data.eventMap.get(uuid);
			
			if(ev == null) {
				sender.sendMessage(ChatColor.RED + "You're not currently hosting an event!");
				return true;
			}
			
			// With no further argument the three pools are printed, each as the string Event
			// builds for it.
			if(args.length == 1) {
				sender.sendMessage(ChatColor.GOLD + "Current rewards:");
				sender.sendMessage(ev.getXpRewardString());
				sender.sendMessage(ev.getStatRewardsString());
				sender.sendMessage(ev.getBuffRewardsString());
				
				return true;
			}
			
			// Each inner case returns; an unknown operation falls to the usage line after this
			// switch, and an unknown reward type falls to the usage line after its own inner
			// switch.
			switch(args[1]) {
			case "add":
				if(args.length < 3) {
					sender.sendMessage(ChatColor.RED + "/event rewards add <xp|stat|buff> <values>");
					return true;
				}
				
				switch(args[2]) {
				case "stat":
					// stat and buff take the name at args[3] and the amount at args[4], while xp
					// takes its amount at args[3]; arguments past these are ignored.
					if(args.length < 5) {
						sender.sendMessage(ChatColor.RED + "/event rewards add stat <StatName> <amount>");
						return true;
					}
					
					// Declared once for this inner switch and reused by the buff and xp cases,
					// since a switch body is one scope; each of the other inner switches declares
					// its own.
					Integer value;
					
					try {
						// parseInt accepts a leading sign, so "-3" is a valid amount here, while
						// "3.5" or "ten" is rejected with the message below.
						value = Integer.parseInt(args[4]);
					} catch(NumberFormatException e) {
						sender.sendMessage(args[4] + ChatColor.RED + " is not a valid number!");
						
						return true;
					}
					
					// A false result is reported to the sender as there being no skill by that
					// name.
					boolean pass = ev.addStatReward(args[3], value);
					
					if(!pass) {
						sender.sendMessage(ChatColor.RED + "There is no skill named " + ChatColor.RESET + args[3]);
						
						return true;
					}
					
					sender.sendMessage(ChatColor.GOLD + "Added " + ChatColor.RESET + value + ChatColor.GOLD + " to the " + ChatColor.RESET + args[3] + ChatColor.GOLD + " reward pool for this event.");
					
					return true;
					
				case "buff":
					if(args.length < 5) {
						sender.sendMessage(ChatColor.RED + "/event rewards add buff <StatName> <amount>");
						return true;
					}
					
					try {
						value = Integer.parseInt(args[4]);
					} catch(NumberFormatException e) {
						sender.sendMessage(args[4] + ChatColor.RED + " is not a valid number!");
						
						return true;
					}
					
					pass = ev.addBuffReward(args[3], value);
					
					if(!pass) {
						sender.sendMessage(ChatColor.RED + "There is no skill named " + ChatColor.RESET + args[3]);
						
						return true;
					}
					
					sender.sendMessage(ChatColor.GOLD + "Added " + ChatColor.RESET + value + ChatColor.GOLD + " to the " + ChatColor.RESET + args[3] + ChatColor.GOLD + " buff reward pool for this event.");
					
					return true;
					
				case "xp":
					if(args.length < 4) {
						sender.sendMessage(ChatColor.RED + "/event rewards add xp <amount>");
						return true;
					}
					
					try {
						value = Integer.parseInt(args[3]);
					} catch(NumberFormatException e) {
						sender.sendMessage(args[3] + ChatColor.RED + " is not a valid xp amount!");
						
						return true;
					}
					
					// addXpReward returns nothing to check, so any integer that parses is
					// accepted.
					ev.addXpReward(value);
					
					sender.sendMessage(ChatColor.GOLD + "Added " + ChatColor.RESET + value + ChatColor.GOLD + " xp to rewards pool for this event.");
					
					return true;
				
				}
				
				sender.sendMessage(ChatColor.RED + "/event rewards add <xp|stat|buff> <values>");
				
				return true;
			case "remove":
				if(args.length < 3) {
					sender.sendMessage(ChatColor.RED + "/event rewards remove <xp|stat|buff> <values>");
					return true;
				}
				
				switch(args[2]) {
				case "stat":
					if(args.length < 5) {
						sender.sendMessage(ChatColor.RED + "/event rewards remove stat <StatName> <amount>");
						return true;
					}
					
					Integer value;
					
					try {
						value = Integer.parseInt(args[4]);
					} catch(NumberFormatException e) {
						sender.sendMessage(args[4] + ChatColor.RED + " is not a valid number!");
						
						return true;
					}
					
					// A false result is reported as the stat not being in this event's reward
					// pool.
					boolean pass = ev.subtractStatReward(args[3], value);
					
					if(!pass) {
						sender.sendMessage(ChatColor.RED + "You don't currently have " + ChatColor.RESET + args[3] + ChatColor.GOLD + " as a stat reward in this event.");
						
						return true;
					}
					
					sender.sendMessage(ChatColor.GOLD + "Subtracted " + ChatColor.RESET + value + ChatColor.GOLD + " from the " + ChatColor.RESET + args[3] + ChatColor.GOLD + " reward pool for this event.");
					
					return true;
					
				case "buff":
					if(args.length < 5) {
						sender.sendMessage(ChatColor.RED + "/event rewards remove buff <StatName> <amount>");
						return true;
					}
					
					try {
						value = Integer.parseInt(args[4]);
					} catch(NumberFormatException e) {
						sender.sendMessage(args[4] + ChatColor.RED + " is not a valid number!");
						
						return true;
					}
					
					pass = ev.subtractBuffReward(args[3], value);
					
					if(!pass) {
						sender.sendMessage(ChatColor.RED + "You don't currently have " + ChatColor.RESET + args[3] + ChatColor.GOLD + " as a buff reward in this event.");
						
						return true;
					}
					
					sender.sendMessage(ChatColor.GOLD + "Added " + ChatColor.RESET + value + ChatColor.GOLD + " to the " + ChatColor.RESET + args[3] + ChatColor.GOLD + " buff reward pool for this event.");
					
					return true;
					
				case "xp":
					if(args.length < 4) {
						sender.sendMessage(ChatColor.RED + "/event rewards remove xp <amount>");
						return true;
					}
					
					try {
						value = Integer.parseInt(args[3]);
					} catch(NumberFormatException e) {
						sender.sendMessage(args[3] + ChatColor.RED + " is not a valid xp amount!");
						
						return true;
					}
					
					// As with add, any parsed integer is passed on with no result to check.
					ev.subtractXpReward(value);
					
					sender.sendMessage(ChatColor.GOLD + "Subtracted " + ChatColor.RESET + value + ChatColor.GOLD + " xp from rewards pool for this event.");
					
					return true;
				
				}
				
				sender.sendMessage(ChatColor.RED + "/event rewards remove <xp|stat|buff> <values>");
				
				return true;
			case "set":
				if(args.length < 3) {
					sender.sendMessage(ChatColor.RED + "/event rewards set <xp|stat|buff> <values>");
					return true;
				}
				
				switch(args[2]) {
				case "stat":
					if(args.length < 5) {
						sender.sendMessage(ChatColor.RED + "/event rewards set stat <StatName> <amount>");
						return true;
					}
					
					Integer value;
					
					try {
						value = Integer.parseInt(args[4]);
					} catch(NumberFormatException e) {
						sender.sendMessage(args[4] + ChatColor.RED + " is not a valid number!");
						
						return true;
					}
					
					// A false result is reported as there being no skill by that name; on success
					// the pool is reported as now equal to value.
					boolean pass = ev.setStatReward(args[3], value);
					
					if(!pass) {
						sender.sendMessage(ChatColor.RED + "There is no skill named " + ChatColor.RESET + args[3]);
						
						return true;
					}
					
					sender.sendMessage(ChatColor.GOLD + "Set the " + ChatColor.RESET + args[3] + ChatColor.GOLD + " stat reward pool for this event to " + ChatColor.RESET + value);
					
					return true;
					
				case "buff":
					if(args.length < 5) {
						sender.sendMessage(ChatColor.RED + "/event rewards set buff <StatName> <amount>");
						return true;
					}
					
					try {
						value = Integer.parseInt(args[4]);
					} catch(NumberFormatException e) {
						sender.sendMessage(args[4] + ChatColor.RED + " is not a valid number!");
						
						return true;
					}
					
					pass = ev.setBuffReward(args[3], value);
					
					if(!pass) {
						sender.sendMessage(ChatColor.RED + "There is no skill named " + ChatColor.RESET + args[3]);
						
						return true;
					}
					
					sender.sendMessage(ChatColor.GOLD + "Set the " + ChatColor.RESET + args[3] + ChatColor.GOLD + " buff reward pool for this event to " + ChatColor.RESET + value);
					
					return true;
					
				case "xp":
					if(args.length < 4) {
						sender.sendMessage(ChatColor.RED + "/event rewards set xp <amount>");
						return true;
					}
					
					try {
						value = Integer.parseInt(args[3]);
					} catch(NumberFormatException e) {
						sender.sendMessage(args[3] + ChatColor.RED + " is not a valid xp amount!");
						
						return true;
					}
					
					ev.setXpReward(value);
					
					sender.sendMessage(ChatColor.GOLD + "Set xp reward pool for this event to " + ChatColor.RESET + value);
					
					return true;
				
				}
				
				sender.sendMessage(ChatColor.RED + "/event rewards set <xp|stat|buff> <values>");
				
				return true;
			
			}
			
			sender.sendMessage(ChatColor.RED + "/event rewards optional:[<add|remove|set> <xp|stat|buff> <values>]");
			
			return true;
			
		case invite:
			if(help || args.length < 2) {
				sender.sendMessage(ChatColor.GRAY + "/event invite <player> - Invite a player to your event");
				return true;
			}
			
			uuid = ((Player)sender).getUniqueId();
			
			ev = data.eventMap.get(uuid);
			
			if(ev == null) {
				sender.sendMessage(ChatColor.RED + "You're not currently hosting an event!");
				return true;
			}
			
			// The target is resolved the same way as in join, from the arguments starting at index
			// 1.
			name = TslatUtil.combineArgs(args, 1);
			
			Player pl = TslatUtil.getPlayerByName(name);
			
			if(pl == null) {
				sender.sendMessage(ChatColor.RED + "Unable to find any player with a name similar to " + ChatColor.RESET + name);
				return true;
			}
			
			// The host gets a confirmation with the resolved player's display name once sendInvite
			// returns.
			ev.sendInvite(pl);
			
			sender.sendMessage(ChatColor.GOLD + "Invite sent to " + ChatColor.RESET + pl.getDisplayName());
			
			return true;
			
		case inviteall:
			if(help || args.length < 1) {
				sender.sendMessage(ChatColor.GRAY + "/event inviteall optional:<distance> - Invite all online players within a given radius to your event. Leave out the radius to invite all players");
				return true;
			}
			
			uuid = ((Player)sender).getUniqueId();
			
			ev = data.eventMap.get(uuid);
			
			if(ev == null) {
				sender.sendMessage(ChatColor.RED + "You're not currently hosting an event!");
				return true;
			}
			
			int count = 0;
			
			// With a radius only players in the sender's world can qualify; without one every
			// online player except the sender is invited, whatever their world.
			if(args.length > 1) {
				Integer dist;
				try {
					dist = Integer.parseInt(args[1]);
				} catch(NumberFormatException e) {
					sender.sendMessage(args[1] + ChatColor.RED + " is not a valid number!");
					
					return true;
				}
				
				for(Player pla : Bukkit.getServer().getOnlinePlayers()) {
					// The world test comes first because Location.distance throws for locations in
					// different worlds, and && stops before reaching it; the comparison is strict,
					// so with a radius of 10 a player 9.5 blocks away is invited and one exactly
					// 10 away is not.
					if(pla.getWorld().equals(((Player)sender).getWorld()) && pla.getLocation().distance(((Player)sender).getLocation()) < dist && !pla.getUniqueId().equals(((Player)sender).getUniqueId())) {
						ev.sendInvite(pla);
						count++;
					}
				}
			}
			else {
				for(Player pla : Bukkit.getServer().getOnlinePlayers()) {
					if(pla.getUniqueId().equals(((Player)sender).getUniqueId()))
						continue;
					ev.sendInvite(pla);
					count++;
				}
			}
			
			// count is the number of sendInvite calls made, not the number of players who join.
			sender.sendMessage(ChatColor.GOLD + "Invite sent to " + ChatColor.BLUE + count + ChatColor.GOLD + " players");
			
			return true;
			
		case lock:
			if(help || args.length < 1) {
				sender.sendMessage(ChatColor.GRAY + "/event lock - Lock the event you're currently hosting so no more players can join");
				return true;
			}
			
			uuid = ((Player)sender).getUniqueId();
			
			ev = data.eventMap.get(uuid);
			
			if(ev == null) {
				sender.sendMessage(ChatColor.RED + "You're not currently hosting an event!");
				return true;
			}
			
			// toggleLocked flips the flag, so the state is checked first to make lock only ever
			// lock and unlock only ever unlock.
			if(ev.isLocked())
				sender.sendMessage(ChatColor.RED + "Your event is already locked!");
			else {
				ev.toggleLocked();
				sender.sendMessage(ChatColor.GOLD + "Event locked.");
			}
				
			
			return true;
			
		case unlock:
			if(help || args.length < 1) {
				sender.sendMessage(ChatColor.GRAY + "/event unlock - Unlock the event you're currently hosting so players can join");
				return true;
			}
			
			uuid = ((Player)sender).getUniqueId();
			
			ev = data.eventMap.get(uuid);
			
			if(ev == null) {
				sender.sendMessage(ChatColor.RED + "You're not currently hosting an event!");
				return true;
			}
			
			if(ev.isLocked()) {
				ev.toggleLocked();
				sender.sendMessage(ChatColor.GOLD + "Event unlocked.");
			}
			else
				sender.sendMessage(ChatColor.RED + "Your event is already unlocked!");
			
			return true;
			
		case kick:
			if(help || args.length < 2) {
				sender.sendMessage(ChatColor.GRAY + "/event kick <player> - Kick a player from your event. Will not ban them, lock the event to keep players out");
				return true;
			}
			
			uuid = ((Player)sender).getUniqueId();
			
			ev = data.eventMap.get(uuid);
			
			if(ev == null) {
				sender.sendMessage(ChatColor.RED + "You're not currently hosting an event!");
				return true;
			}
			
			name = TslatUtil.combineArgs(args, 1);
			
			pl = TslatUtil.getPlayerByName(name);
			
			if(pl == null) {
				sender.sendMessage(ChatColor.RED + "Unable to find player");
				return true;
			}
			
			// The removal result is not checked, so the confirmation is sent whether or not the
			// player was a member.
			ev.removePlayer(pl.getUniqueId());
			
			sender.sendMessage(ChatColor.GOLD + "Kicked " + ChatColor.RESET + pl.getDisplayName() + ChatColor.GOLD + " from the event.");
			
			return true;
			
		case noperm:
			sender.sendMessage(ChatColor.RESET + "You do not have permission to use this command!");
			
			return true;
			
		// Returning false makes Bukkit show the command's usage message; this happens only when
		// the executor runs for a command not named event.
		case invalid:
			return false;
			
		// Reached for none, from no arguments or an unrecognised word, and for help itself, which
		// has no case of its own.
		default:
			sender.sendMessage(ChatColor.GRAY + "Event");
			sender.sendMessage(ChatColor.GRAY + "Available Commands: " + ChatColor.YELLOW + buildAvailableCommands(sender, false));
			sender.sendMessage(ChatColor.GRAY + "For help on a specific command, type: \"/event help [command]\"");
			
			return true;
			
		}

	}

}

/*
 * Runs a hosted event: a roster of joined players, an initiative turn order shown on a scoreboard,
 * and XP, stat and buff rewards handed out when the event ends. It shares state with DataStorage:
 * rollChecks marks players whose next roll counts as initiative for this event, hostRollStorage
 * names the entry for the host's roll, and playerChars decides who is rewarded. The constructor
 * and renewTurnOrder create the scoreboard, and clearTurnOrder sets it to null. After that,
 * joining players are not asked to roll. Stat and buff reward names are checked against the stats
 * of one loaded class.
 */
package net.tslat.tslatdnd.util;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map.Entry;
import java.util.UUID;

import net.tslat.tslatcore.JsonBuilder;
import net.tslat.tslatcore.JsonPart;
import net.tslat.tslatcore.TslatCore;
import net.tslat.tslatdnd.TslatDnD;
import net.tslat.tslatdnd.objects.DndCharacter;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.Scoreboard;

public class Event {
	/**
	 * Resolved once, when the class is initialised.
	 */
	private static final DataStorage data = TslatDnD.getData();
	
	String name;
	UUID host;
	/**
	 * Only toggled and read here. addPlayer does not consult it.
	 */
	private boolean locked = false;
	private HashSet<UUID> players = new HashSet<UUID>();
	/**
	 * parseTurnRoll fills this with roll and name pairs, and ScoreboardHandler.updateScores draws
	 * it whole.
	 */
	private SequentialMap<String> turnOrder = new SequentialMap<String>();
	/**
	 * Null between clearTurnOrder and the next renewTurnOrder.
	 */
	private Scoreboard scoreboard;
	
	private int xpReward = 0;
	private HashMap<String, Integer> statRewards = new HashMap<String, Integer>();
	private HashMap<String, Integer> buffRewards = new HashMap<String, Integer>();
	
	
	public Event(UUID hostUuid, String eventTitle) {
		host = hostUuid;
		name = eventTitle;
		scoreboard = ScoreboardHandler.getNewBoard();
		// The host must be online, since the player looked up here is used without a null check.
		Bukkit.getPlayer(hostUuid).setScoreboard(scoreboard);
	}
	
	public String getName() {
		return this.name;
	}
	
	public UUID getHost() {
		return this.host;
	}
	
	public void toggleLocked() {
		this.locked = !this.locked;
	}
	
	public boolean isLocked() {
		return this.locked;
	}
	
	public boolean addPlayer(UUID u) {
		// Gives false for a player already joined or offline, and changes nothing in that case.
		if (players.contains(u))
			return false;
		
		Player p = Bukkit.getPlayer(u);
		
		if (p == null)
			return false;
		
		// The announcement goes out before the player is added, so the joiner does not receive it
		// but the host does.
		this.messagePlayers(p.getDisplayName() + ChatColor.DARK_GREEN + " has joined the event");
		players.add(u);
		
		// Only while a turn order is active does a joiner get a pending roll and the current
		// board.
		if (this.scoreboard != null) {
			data.rollChecks.put(u, this);
			p.sendMessage(ChatColor.GOLD + "Roll for iniative!");
			p.setScoreboard(scoreboard);
		}
		
		p.sendMessage(ChatColor.GOLD + "Joined " + ChatColor.BLUE + name + ChatColor.GOLD + " event.");
		if (data.playerChars.get(p.getUniqueId()) == null)
			p.sendMessage(ChatColor.RED + "You don't appear to be playing any characters at the moment. If the event ends and you aren't playing any character, you will miss out on the rewards!");
		return true;
	}
	
	public boolean removePlayer(UUID u) {
		if (!players.contains(u))
			return false;
		
		players.remove(u);
		data.rollChecks.remove(u);
		
		Player p = Bukkit.getPlayer(u);
		
		if (p != null) {
			// The board name is parsed from the display name and removed from both the scoreboard
			// and the turn order. If the player is offline, that entry stays.
			this.removeScoreboardPlayer(ScoreboardHandler.parseBoardPlayerName(p.getDisplayName()));
			this.messagePlayers(p.getDisplayName() + ChatColor.DARK_GREEN + " has left the event");
		}
		
		return true;
	}
	
	public HashSet<UUID> getPlayers() {
		return this.players;
	}
	
	public void endEvent(boolean fail) {
		// The turn order is cleared first, which also drops pending rolls for online players.
		this.clearTurnOrder();
		
		if (!fail) {
			for (UUID u : players) {
				Player p = Bukkit.getPlayer(u);
				DndCharacter ch = data.playerChars.get(u);
				
				// Offline players get no message and no rewards.
				if (p == null)
					continue;
				
				if (ch == null) {
					p.sendMessage(ChatColor.RED + "You don't appear to be playing any characters. You have mised out on these rewards:");
				}
				else {
					p.sendMessage(ChatColor.BLUE + name + ChatColor.GREEN + " has ended! Rewards:");
				}
				if (this.xpReward > 0)
					p.sendMessage(this.getXpRewardString());
				if (!this.statRewards.isEmpty())
					p.sendMessage(this.getStatRewardsString());
				if (!this.buffRewards.isEmpty())
					p.sendMessage(this.getBuffRewardsString());
				
				// Players without an active character see the rewards but receive none. The missed
				// rewards are written to the log.
				if (ch == null) {
					p.sendMessage(ChatColor.RED + "If you think this is a mistake, contact an admin.");
					TslatCore.logInfo(TslatDnD.plugin, "Player " + p.getName() + " missed the following event rewards due to not playing a character: ");
					if (this.xpReward > 0)
						TslatCore.logInfo(TslatDnD.plugin, this.getXpRewardString());
					if (!this.statRewards.isEmpty())
						TslatCore.logInfo(TslatDnD.plugin, this.getStatRewardsString());
					if (!this.buffRewards.isEmpty())
						TslatCore.logInfo(TslatDnD.plugin, this.getBuffRewardsString());
					continue;
				}
			
				// Stats are applied first, then buffs, then XP. For example, statRewards {STR=2}
				// and xpReward 50 call incrementStat("STR", 2) and then applyXp(50).
				for (Entry<String, Integer> e : this.statRewards.entrySet()) {
					ch.incrementStat(e.getKey(), e.getValue());
				}
				
				for (Entry<String, Integer> e : this.buffRewards.entrySet()) {
					ch.incrementStatBuff(e.getKey(), e.getValue());
				}
				
				ch.applyXp(xpReward);
			}
		}
		else {
			this.messagePlayers(ChatColor.BLUE + name + ChatColor.GREEN + " has been failed. No rewards will be given.");
		}
	}
	
	public String getXpRewardString() {
		// XP and the two strings below are only shown to players when something is set.
		return (ChatColor.BLUE + String.valueOf(this.xpReward) + ChatColor.GREEN + " XP");
	}
	
	public String getStatRewardsString() {
		StringBuilder statBuilder = new StringBuilder(ChatColor.GREEN + "Stat Increases: ");
		for (Entry<String, Integer> e : this.statRewards.entrySet()) {
			// Every entry ends with ", ", the last one included, so {STR=2} gives "Stat Increases:
			// +2 STR, " with colours.
			statBuilder.append(ChatColor.BLUE + "+" + e.getValue() + ChatColor.GREEN + " " + e.getKey() + ", ");
		}
		return statBuilder.toString();
	}
	
	public String getBuffRewardsString() {
		StringBuilder buffBuilder = new StringBuilder(ChatColor.GREEN + "Temporary Buffs: ");
		for (Entry<String, Integer> e : this.buffRewards.entrySet()) {
			buffBuilder.append(ChatColor.BLUE + "+" + e.getValue() + ChatColor.GREEN + " " + e.getKey() + ", ");
		}
		return buffBuilder.toString();
	}
	
	public void addXpReward(int amount) {
		xpReward += amount;
	}
	
	public void setXpReward(int amount) {
		// Negative amounts are clamped to 0.
		xpReward = Math.max(amount, 0);
	}
	
	public void subtractXpReward(int amount) {
		// The total never goes below zero; for example, 30 minus 50 gives 0.
		xpReward = Math.max(xpReward - amount, 0);
	}
	
	public boolean addStatReward(String statName, int amount) {
		// The name must be a stat key of whichever class the classes map yields first. At least
		// one class must be loaded, or next() throws.
		if (!TslatDnD.data.classes.values().iterator().next().getStats().containsKey(statName))
			return false;
		
		if (statRewards.containsKey(statName)) {
			int i = statRewards.get(statName);
			
			i = i + amount;
			
			statRewards.put(statName, i);
		}
		else
			statRewards.put(statName, amount);
		
		return true;
	}
	
	public boolean subtractStatReward(String statName, int amount) {
		if (statRewards.containsKey(statName)) {
			int i = statRewards.get(statName);
			
			i = i - amount;
			
			// An entry that falls to zero or below is removed, so 3 minus 5 deletes it. false is
			// returned only when the stat had no reward.
			if (i <= 0) {
				statRewards.remove(statName);
			}
			else
				statRewards.put(statName, i);
		}
		else
			return false;
		
		return true;
	}
	
	public boolean setStatReward(String statName, int amount) {
		if (!TslatDnD.data.classes.values().iterator().next().getStats().containsKey(statName))
			return false;
		
		// Overwrites any earlier amount for this stat.
		statRewards.put(statName, amount);
		
		return true;
	}
	
	public boolean addBuffReward(String statName, int amount) {
		// Buff names are checked against the same class stats as stat rewards.
		if (!TslatDnD.data.classes.values().iterator().next().getStats().containsKey(statName))
			return false;
		
		if (buffRewards.containsKey(statName)) {
			int i = buffRewards.get(statName);
			
			i = i + amount;
			
			buffRewards.put(statName, i);
		}
		else
			buffRewards.put(statName, amount);
		
		return true;
	}
	
	public boolean subtractBuffReward(String statName, int amount) {
		// Follows the same rule as subtractStatReward: at zero or below the entry is removed, and
		// an absent stat gives false.
		if (buffRewards.containsKey(statName)) {
			int i = buffRewards.get(statName);
			
			i = i - amount;
			
			if (i <= 0) {
				buffRewards.remove(statName);
			}
			else
				buffRewards.put(statName, i);
		}
		else
			return false;
		
		return true;
	}
	
	public boolean setBuffReward(String statName, int amount) {
		if (!TslatDnD.data.classes.values().iterator().next().getStats().containsKey(statName))
			return false;
		
		buffRewards.put(statName, amount);
		
		return true;
	}
	
	public void sendInvite(Player pl) {
		// If the host is offline, "here" has no click action or hover text, so the invite cannot
		// be accepted from the message.
		Player hst = Bukkit.getPlayer(host);
		pl.sendMessage(ChatColor.GOLD + "You have been invited to " + ChatColor.BLUE + name + ChatColor.GOLD + " event!");
		JsonBuilder builder = new JsonBuilder();
		JsonPart part = new JsonPart("Click ");
		part.addTextFormat(ChatColor.GOLD);
		builder.add(part);
		part = new JsonPart("here");
		if (hst != null) {
			part.addClickAction(JsonPart.ClickAction.run_command, "/event join " + hst.getName());
			part.addHoverText(new JsonPart("Host: " + hst.getDisplayName()));
		}
		builder.add(part);
		part = new JsonPart(" to accept.");
		part.addTextFormat(ChatColor.GOLD);
		builder.add(part);
		builder.sendToPlayer(pl);
	}
	
	public void parseTurnRoll(Player pl, Integer roll) {
		// The host's roll goes under the name stored in hostRollStorage and is dropped with a
		// warning if none is stored. Other players' rolls go under their parsed board name.
		if (pl.getUniqueId().equals(this.host)) {
			String hostName = data.hostRollStorage.get(this.host);
			if (hostName != null) {
				turnOrder.add(roll, hostName);
			}
			else {
				TslatCore.logWarn(TslatDnD.plugin, "Unable to find host roll storage data. Skipping");
			}
		}
		else
			turnOrder.add(roll, ScoreboardHandler.parseBoardPlayerName(pl.getDisplayName()));
		// Every roll redraws the whole board.
		this.updateTurnOrder();
	}
	
	private void updateTurnOrder() {
		ScoreboardHandler.updateScores(this.scoreboard, this.name, turnOrder);
	}
	
	public void renewTurnOrder() {
		// Clearing first drops old rolls and pending checks. A new board is then given to the host
		// and every online player, and each of them is asked to roll again.
		this.clearTurnOrder();
		this.scoreboard = ScoreboardHandler.getNewBoard();
		
		if (Bukkit.getPlayer(host) != null)
			Bukkit.getPlayer(host).setScoreboard(this.scoreboard);
		
		for (UUID u : players) {
			Player p = Bukkit.getPlayer(u);
			
			if (p != null) {
				p.setScoreboard(this.scoreboard);
				data.rollChecks.put(u, this);
				p.sendMessage(ChatColor.GREEN + "You have been requested to roll for initiative.");
			}
		}
	}
	
	public void clearTurnOrder() {
		// A fresh blank board replaces the old one for online players and the host, so the
		// previous standings disappear from their screens.
		this.turnOrder.clear();
		this.scoreboard = ScoreboardHandler.getNewBoard();
		for (UUID u : players) {
			Player p = Bukkit.getPlayer(u);
			
			if (p != null) {
				p.setScoreboard(this.scoreboard);
				data.rollChecks.remove(p.getUniqueId());
			}
		}
		
		Player p = Bukkit.getPlayer(host);
		
		if (p != null)
			p.setScoreboard(this.scoreboard);
		
		// Null here marks that no turn order is active, and addPlayer checks this.
		this.scoreboard = null;
	}
	
	public SequentialMap<String> getTurnOrder() {
		return this.turnOrder;
	}
	
	public void messagePlayers(String msg) {
		// The host is messaged separately from the roster.
		for (UUID u : players) {
			Player p = Bukkit.getPlayer(u);
			
			if (p != null) {
				p.sendMessage(msg);
			}
		}
		
		Player hst = Bukkit.getPlayer(host);
		
		if (hst != null) {
			hst.sendMessage(msg);
		}
	}
	
	public void removeScoreboardPlayer(String nm) {
		// The matching turn-order entry is also removed, so the next redraw does not bring the
		// name back.
		ScoreboardHandler.removePlayer(this.scoreboard, nm);
		
		if (this.turnOrder.containsValue(nm)) {
			turnOrder.remove(turnOrder.indexOfValue(nm));
		}
	}
}

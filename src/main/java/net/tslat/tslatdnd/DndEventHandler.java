/*
 * Connects player events to the shared DataStorage, which is keyed by UUID except for
 * playerBuilds, which is keyed by name. On login it applies the stored nickname, loads the
 * player's saved data if it is not already held, and sets the chat mode to 0. Chat from a player
 * with a mode becomes range-limited roleplay chat or a dm command. An off-hand click on a player
 * shows their active character, and quitting saves the player.
 */
package net.tslat.tslatdnd;

import java.util.UUID;

import net.tslat.tslatdnd.objects.DndCharacter;
import net.tslat.tslatdnd.util.DataStorage;
import net.tslat.tslatdnd.util.TslatUtil;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.EquipmentSlot;

public class DndEventHandler implements Listener {
	DataStorage data = TslatDnD.getData();
	
	@EventHandler
	public void PlayerInteractPlayer(PlayerInteractEntityEvent e){
		// Only OFF_HAND events get through, so one click sends the inspect text a single time.
		if(e.getHand() != EquipmentSlot.OFF_HAND)
			return;
		
		if(e.getRightClicked() instanceof Player){
			Player p = (Player) e.getRightClicked();
			DndCharacter ch = data.playerChars.get(p.getUniqueId());
			
			if(ch != null){
				for(String s : ch.getInspectInfo())
					e.getPlayer().sendMessage(s);
				return;
			}
		}
	}
	
	@EventHandler
	public void PlayerLeave(PlayerQuitEvent e){
		if(data.playerBuilds.containsKey(e.getPlayer().getName()))
			data.playerBuilds.remove(e.getPlayer().getName());
		
		if(data.players.containsKey(e.getPlayer().getUniqueId()))
			data.savePlayer(e.getPlayer().getUniqueId());
	}
	
	@EventHandler
	public void ChatEvent(AsyncPlayerChatEvent e){
		// A null mode means the chat is left alone. playerLogon stores 0 on every login, so
		// players normally start in RP mode.
		Integer mode = data.playerChatStatus.get(e.getPlayer().getUniqueId());
		
		if(mode != null){
			// Allow emote overrides
			if(e.getMessage().startsWith("*")){
				// The "*" emote works in every mode: "*waves" is sent in yellow as the display
				// name, a space, then "waves", within rpRange.
				TslatUtil.sendNearChat(e.getPlayer(), ChatColor.YELLOW + e.getPlayer().getDisplayName() + ChatColor.YELLOW + " " + e.getMessage().substring(1, e.getMessage().length()), data.rpRange);
				e.setCancelled(true);
				return;
			}
			
			else if(e.getMessage().startsWith("\"") && !e.getMessage().endsWith("\""))
				e.setMessage(e.getMessage().concat("\""));
			
			// A message that opens a quote but does not close one has a quote added first, e.g.
			// "\"hi" becomes "\"hi\"". Modes are 0 RP, 1 whisper, 2 shout and 3 DM; any other mode
			// sends nothing but is still cancelled.
			switch(mode){
			// RP
			case 0:
				TslatUtil.sendNearChat(e.getPlayer(), data.rpPrefix + ChatColor.RESET + "<" + e.getPlayer().getDisplayName() + "> " + e.getMessage(), data.rpRange);
				break;
			// Whisper
			case 1:
				TslatUtil.sendNearChat(e.getPlayer(), data.rpWhisperPrefix + ChatColor.RESET + "<" + e.getPlayer().getDisplayName() + "> " + e.getMessage(), data.whisperRange);
				break;
			// Shout
			case 2:
				TslatUtil.sendNearChat(e.getPlayer(), data.rpShoutPrefix + ChatColor.RESET + "<" + e.getPlayer().getDisplayName() + "> " + e.getMessage(), data.shoutRange);
				break;
			// DM
			case 3:
				// This listener runs off the main thread, so the command is scheduled onto the
				// server thread.
				Bukkit.getScheduler().runTask(TslatDnD.plugin, () -> Bukkit.dispatchCommand(e.getPlayer(), "dm " + e.getMessage()));
				break;
			}
			// Cancelling stops the normal global broadcast from also showing the message.
			e.setCancelled(true);
		}
		
	}
	
	@EventHandler
	public void playerLogon(PlayerLoginEvent e){
		Player p = e.getPlayer();
		UUID uuid = p.getUniqueId();
		
		if(data.playerNicknames.containsKey(uuid)){
			String name = data.playerNicknames.get(uuid);
			p.setDisplayName(name);
			p.setPlayerListName(name);
		}
		if(!data.players.containsKey(uuid))
			data.loadPlayer(uuid);
		
		// Every login resets chat to RP mode.
		data.playerChatStatus.put(uuid, 0);
	}
}

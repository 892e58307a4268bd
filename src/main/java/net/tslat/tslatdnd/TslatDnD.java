/*
 * Bukkit plugin entry point that wires the D&D features together. On enable it stores its own
 * instance in a static field, initialises the shared DataStorage, registers thirteen command
 * executors through TslatCore and one event listener. On disable it writes player data and
 * nicknames back through the same DataStorage.
 */
package net.tslat.tslatdnd;

import net.tslat.tslatcore.TslatCore;
import net.tslat.tslatdnd.commands.DMCommand;
import net.tslat.tslatdnd.commands.DnDAdminCommand;
import net.tslat.tslatdnd.commands.DnDCommand;
import net.tslat.tslatdnd.commands.EventCommand;
import net.tslat.tslatdnd.commands.MathCommand;
import net.tslat.tslatdnd.commands.NewCharCommand;
import net.tslat.tslatdnd.commands.NickCommand;
import net.tslat.tslatdnd.commands.OOCCommand;
import net.tslat.tslatdnd.commands.PrivRollCommand;
import net.tslat.tslatdnd.commands.RPCommand;
import net.tslat.tslatdnd.commands.RollCommand;
import net.tslat.tslatdnd.commands.ShoutCommand;
import net.tslat.tslatdnd.commands.WhisperCommand;
import net.tslat.tslatdnd.util.DataStorage;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public class TslatDnD extends JavaPlugin {

	/**
	 * One storage object shared by every command through getData(); it is created when the class
	 * loads, but it is only initialised in onEnable.
	 */
	public static final DataStorage data = new DataStorage();
	public static Plugin plugin;

	@Override
	public void onEnable() {
		// The static plugin reference is set first, so anything reading it during data setup or
		// command registration sees this instance.
		plugin = this;
		data.init();
		
		TslatCore.registerCommand(this, "math", new MathCommand());
		TslatCore.registerCommand(this, "dnd", new DnDCommand());
		TslatCore.registerCommand(this, "roll", new RollCommand());
		TslatCore.registerCommand(this, "newchar", new NewCharCommand());
		TslatCore.registerCommand(this, "dm", new DMCommand());
		TslatCore.registerCommand(this, "dndadmin", new DnDAdminCommand());
		TslatCore.registerCommand(this, "nick", new NickCommand());
		TslatCore.registerCommand(this, "ooc", new OOCCommand());
		TslatCore.registerCommand(this, "rp", new RPCommand());
		TslatCore.registerCommand(this, "shout", new ShoutCommand());
		TslatCore.registerCommand(this, "whisper", new WhisperCommand());
		TslatCore.registerCommand(this, "privroll", new PrivRollCommand());
		TslatCore.registerCommand(this, "event", new EventCommand());
		
		// Event handling is registered last, after storage and commands are ready.
		Bukkit.getServer().getPluginManager().registerEvents(new DndEventHandler(), this);
	}
	
	@Override
	public void onDisable(){
		// Player data is saved before nicknames, from the same in-memory storage used while
		// running.
		data.saveAllPlayers();
		data.saveNicknames();
	}
	
	public static DataStorage getData(){
		return data;
	}
}

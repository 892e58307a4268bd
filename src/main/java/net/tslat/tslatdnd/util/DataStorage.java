/*
 * Holds the plugin's loaded configuration and runtime state in public maps and fields that other
 * code reads and changes directly. init extracts the default config, the nickname bin and the
 * example race and class files, then loads races, classes, chat values, nicknames and the level XP
 * scale. reload rebuilds most of this but keeps nicknames and per-player data. Each player's
 * characters are a name-to-character map stored in a bin under Chars, named by the player's UUID.
 * loadPlayer falls back to converting older character formats when a load fails, and the class
 * also holds session state such as events, initiative roll checks and chat status keyed by UUID.
 */
package net.tslat.tslatdnd.util;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.UUID;

import net.tslat.tslatcore.TslatCore;
import net.tslat.tslatcore.config.TslatBinHandler;
import net.tslat.tslatcore.config.TslatYamlHandler;
import net.tslat.tslatdnd.TslatDnD;
import net.tslat.tslatdnd.objects.DndCharacter;
import net.tslat.tslatdnd.objects.DndCharacter2;
import net.tslat.tslatdnd.objects.DndCharacter3;
import net.tslat.tslatdnd.objects.DndClass;
import net.tslat.tslatdnd.objects.DndRace;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class DataStorage {
	/**
	 * Set by init and read again by loadChatValues and loadLevelsScale, so reload only works after
	 * init has run.
	 */
	private File defaultConfigFile;
	private File nickFile;
	
	/**
	 * reload replaces this with an empty map before the race files are read again.
	 */
	public HashMap<String, DndRace> races = new HashMap<String, DndRace>();
	public HashMap<String, DndClass> classes = new HashMap<String, DndClass>();
	public HashMap<UUID, String> playerNicknames = new HashMap<UUID, String>();
	/**
	 * Each entry is appended in the iteration order of the LevelXpRequirements section; that
	 * section's keys are not kept.
	 */
	public ArrayList<Integer> levelScale = new ArrayList<Integer>();
	public HashMap<UUID, Event> eventMap = new HashMap<UUID, Event>();
	/**
	 * A player's value may be null when their bin loaded as null; getChar, getChars and savePlayer
	 * treat null as having no characters.
	 */
	public HashMap<UUID, HashMap<String, DndCharacter>> players = new HashMap<UUID, HashMap<String, DndCharacter>>();
	/**
	 * The character each player is currently playing; Event checks this to decide who receives
	 * rewards.
	 */
	public HashMap<UUID, DndCharacter> playerChars = new HashMap<UUID, DndCharacter>();
	public HashMap<String, NewCharacterBuilder> playerBuilds = new HashMap<String, NewCharacterBuilder>();
	public HashMap<UUID, Integer> playerChatStatus = new HashMap<UUID, Integer>();
	public HashSet<String> deleteConfirms = new HashSet<String>();
	/**
	 * Maps a player to the Event whose initiative roll is pending for them. Event adds entries on
	 * join and renew, and removes them on leave and clear.
	 */
	public HashMap<UUID, Event> rollChecks = new HashMap<UUID, Event>();
	/**
	 * Holds the name that the host's initiative roll is entered under in Event.parseTurnRoll.
	 */
	public HashMap<UUID, String> hostRollStorage = new HashMap<UUID, String>();
	
	public String rpPrefix;
	public String rpShoutPrefix;
	public String rpWhisperPrefix;
	/**
	 * These ranges default to whisper 5, shout 200, roleplay 30 and roll 70 when the config lacks
	 * them.
	 */
	public int whisperRange;
	public int shoutRange;
	public int rpRange;
	public int rollRange;

	/**
	 * The config and nickname files must be extracted before the loaders run, because
	 * loadChatValues, loadLevelsScale and loadNicknames read the File fields set here.
	 */
	public void init() {
		defaultConfigFile = TslatYamlHandler.extractPluginConfig(TslatDnD.plugin, "Config");
		nickFile = TslatBinHandler.extractPluginBin(TslatDnD.plugin, "nicknames");

		// A race or class file is skipped when its name key is missing or equals the placeholder
		// default, so a copied template only counts once it is renamed.
		TslatYamlHandler.extractPluginConfig(TslatDnD.plugin, "Races" + File.separator + "ExampleRace");
		TslatYamlHandler.extractPluginConfig(TslatDnD.plugin, "Classes" + File.separator + "ExampleClass");

		loadRaces();
		loadClasses();
		loadChatValues();
		loadNicknames();
		loadLevelsScale();
	}

	/**
	 * Fields are reassigned to new objects rather than cleared, so code still holding an old map
	 * keeps the old contents. Nicknames, characters and events are not touched.
	 */
	public void reload() {
		races = new HashMap<String, DndRace>();
		classes = new HashMap<String, DndClass>();
		levelScale = new ArrayList<Integer>();
		playerBuilds = new HashMap<String, NewCharacterBuilder>();
		deleteConfirms = new HashSet<String>();
		loadRaces();
		loadClasses();
		loadChatValues();
		loadLevelsScale();
	}
	
	/**
	 * Pass 1 reads each Chars bin as DndCharacter2 maps and pass 2 reads them as DndCharacter3
	 * maps. Both rebuild each entry as a DndCharacter with null as the sixth argument. Any other
	 * pass value does nothing.
	 */
	public void convertLegacyChars(Integer pass) {
		try {
			switch (pass) {
				case 1:
					HashMap<String, Object> obj = TslatBinHandler.loadAllInFolder(TslatDnD.plugin, "Chars");
					
					for (Entry<String, Object> e : obj.entrySet()) {
						// A file is skipped when every value is already a DndCharacter. An empty
						// map also passes allMatch and is skipped.
						if (((HashMap<String, Object>) e.getValue()).values().stream().allMatch(DndCharacter.class::isInstance))
							continue;
						// This generic cast is unchecked. A value of the wrong type only throws
						// when it is assigned to ch below, and the catch block handles that.
						HashMap<String, DndCharacter2> charMap = (HashMap<String, DndCharacter2>) e.getValue();
						HashMap<String, DndCharacter> newCharMap = new HashMap<String, DndCharacter>();
						
						for (Entry<String, DndCharacter2> f : charMap.entrySet()) {
							DndCharacter2 ch = f.getValue();
							newCharMap.put(f.getKey(), new DndCharacter(ch.player, ch.currentHp, ch.name, ch.race, ch.clasz, null, ch.exp, ch.stats, ch.tempBuffs));
						}
						
						// The original bin is moved to Chars/Backup before the converted map is
						// written under the same name.
						TslatBinHandler.moveFile(TslatDnD.plugin, "Chars" + File.separator + e.getKey(), "Chars" + File.separator + "Backup" + File.separator + e.getKey());
						TslatBinHandler.saveNewBin(TslatDnD.plugin, "Chars" + File.separator + e.getKey(), newCharMap);
					}
				break;
				case 2:
					HashMap<String, Object> obj2 = TslatBinHandler.loadAllInFolder(TslatDnD.plugin, "Chars");
						
						for (Entry<String, Object> e : obj2.entrySet()) {
							if (((HashMap<String, Object>) e.getValue()).values().stream().allMatch(DndCharacter.class::isInstance))
								continue;
							HashMap<String, DndCharacter3> charMap = (HashMap<String, DndCharacter3>) e.getValue();
							HashMap<String, DndCharacter> newCharMap = new HashMap<String, DndCharacter>();
							
							for (Entry<String, DndCharacter3> f : charMap.entrySet()) {
								DndCharacter3 ch = f.getValue();
								newCharMap.put(f.getKey(), new DndCharacter(ch.player, ch.currentHp, ch.name, ch.race, ch.clasz, null, ch.exp, ch.stats, ch.tempBuffs));
							}
							
							TslatBinHandler.moveFile(TslatDnD.plugin, "Chars" + File.separator + e.getKey(), "Chars" + File.separator + "Backup" + File.separator + e.getKey());
							TslatBinHandler.saveNewBin(TslatDnD.plugin, "Chars" + File.separator + e.getKey(), newCharMap);
						}
				break;
				default:
			}
		}
		catch (Exception e) {
			// When pass 1 fails, pass 2 starts over. Files rewritten before the failure now hold
			// only DndCharacter values, so pass 2 skips them.
			if (pass == 1) {
				TslatCore.logInfo(TslatDnD.plugin, "First legacy character conversion pass failed, trying backup");
				convertLegacyChars(2);
			}
			else {
				TslatCore.logSevere(TslatDnD.plugin, "Unable to convert legacy characters, shutting down to avoid data loss.");
				e.printStackTrace();
				Bukkit.getPluginManager().disablePlugin(TslatDnD.plugin);
			}
		}
	}

	public void loadPlayer(UUID uuid) {
		try {
			HashMap<String, DndCharacter> tempChars = (HashMap<String, DndCharacter>)TslatBinHandler.load(TslatDnD.plugin, "Chars" + File.separator + uuid.toString());
			// The cast above is unchecked: an older format's characters fail here
			if (tempChars != null)
				tempChars.values().forEach(DndCharacter.class::cast);
			// load may give null here, and that null is stored as is.
			players.put(uuid, tempChars);
		}
		catch (Exception e) {
			// Conversion runs over the whole Chars folder, not only this player. The load that
			// follows is outside any try, so its exceptions reach the caller.
			TslatCore.logWarn(TslatDnD.plugin, "Character data format not up to date, attempting conversion from last known format");
			convertLegacyChars(1);
			players.put(uuid, (HashMap<String, DndCharacter>)TslatBinHandler.load(TslatDnD.plugin, "Chars" + File.separator + uuid.toString()));
		}
	}

	private void loadRaces() {
		for (File f : TslatYamlHandler.getFilesInDir(TslatDnD.plugin, "Races")) {
			String name = TslatYamlHandler.getString(TslatDnD.plugin, f, "RaceName", "RaceName");
			// The default equals the placeholder, so a file without RaceName is skipped too.
			if (name.equals("RaceName"))
				continue;

			Map<String, Object> statsTemp = TslatYamlHandler.getConfigSectionData(TslatDnD.plugin, f, "Stats");
			LinkedHashMap<String, Integer> stats = new LinkedHashMap<String, Integer>();

			for (Entry<String, Object> o : statsTemp.entrySet()) {
				// A stat value that is not an integer in YAML throws ClassCastException here, and
				// nothing in this method catches it.
				stats.put(o.getKey(), (Integer)o.getValue());
			}

			String shortDesc = TslatYamlHandler.getString(TslatDnD.plugin, f, "ShortDescription", "A Race");
			String url = TslatYamlHandler.getString(TslatDnD.plugin, f, "URL", "");
			
			// HP is required. A race without it is logged and skipped after its file has been
			// read.
			if (!stats.containsKey("HP")) {
				TslatCore.logWarn(TslatDnD.plugin, name + " race does not have HP stat, skipping");
				continue;
			}

			// The new DndRace is not stored by this method.
			new DndRace(name, shortDesc, stats, url);
		}
	}

	private void loadClasses() {
		for (File f : TslatYamlHandler.getFilesInDir(TslatDnD.plugin, "Classes")) {
			String name = TslatYamlHandler.getString(TslatDnD.plugin, f, "ClassName", "ClassName");
			if (name.equals("ClassName"))
				continue;

			Map<String, Object> statsTemp = TslatYamlHandler.getConfigSectionData(TslatDnD.plugin, f, "Stats");
			HashMap<String, Integer> stats = new HashMap<String, Integer>();

			for (Entry<String, Object> o : statsTemp.entrySet()) {
				stats.put(o.getKey(), (Integer)o.getValue());
			}
			// statsTemp is reused for the level-up section, and each value is cast to Integer just
			// as the base stats are.
			statsTemp = TslatYamlHandler.getConfigSectionData(TslatDnD.plugin, f, "LevelUpStatBonuses");
			HashMap<String, Integer> statUps = new HashMap<String, Integer>();
			for (Entry<String, Object> o : statsTemp.entrySet()) {
				statUps.put(o.getKey(), (Integer)o.getValue());
			}

			String shortDesc = TslatYamlHandler.getString(TslatDnD.plugin, f, "ShortDescription", "A Class");
			String url = TslatYamlHandler.getString(TslatDnD.plugin, f, "URL", "");
	
			if (!stats.containsKey("HP")) {
				TslatCore.logWarn(TslatDnD.plugin, name + " class does not have HP stat, skipping");
				continue;
			}

			new DndClass(name, shortDesc, stats, statUps, url);
		}
	}

	private void loadChatValues() {
		// If a key is missing, the default given here is used.
		rpRange = TslatYamlHandler.getInt(TslatDnD.plugin, defaultConfigFile, "General.RPModeRange", 30);
		whisperRange = TslatYamlHandler.getInt(TslatDnD.plugin, defaultConfigFile, "General.WhisperRange", 5);
		shoutRange = TslatYamlHandler.getInt(TslatDnD.plugin, defaultConfigFile, "General.ShoutRange", 200);
		rollRange = TslatYamlHandler.getInt(TslatDnD.plugin, defaultConfigFile, "General.RollRange", 70);

		// Codes written with & become Bukkit colour codes; the default "&c [RP] &r" becomes red
		// text followed by a reset.
		rpPrefix = ChatColor.translateAlternateColorCodes('&', TslatYamlHandler.getString(TslatDnD.plugin, defaultConfigFile, "General.RPPrefix", "&c [RP] &r"));
		rpWhisperPrefix = ChatColor.translateAlternateColorCodes('&', TslatYamlHandler.getString(TslatDnD.plugin, defaultConfigFile, "General.RPWhisperPrefix", "&c [Whisper] &r"));
		rpShoutPrefix = ChatColor.translateAlternateColorCodes('&', TslatYamlHandler.getString(TslatDnD.plugin, defaultConfigFile, "General.RPShoutPrefix", "&c [Shout] &r"));
	}
	
	private void loadNicknames() {
		playerNicknames = (HashMap<UUID, String>)TslatBinHandler.load(TslatDnD.plugin, nickFile);

		// A null result is replaced with an empty map so that applyNickname and saveNicknames can
		// use the map.
		if (playerNicknames == null)
			playerNicknames = new HashMap<UUID, String>();
	}
	
	private void loadLevelsScale() {
		Map<String, Object> xpMap = TslatYamlHandler.getConfigSectionData(TslatDnD.plugin, defaultConfigFile, "LevelXpRequirements");
		
		// Values are appended without clearing the list first, so reload relies on levelScale
		// having been reassigned beforehand.
		for (Object i : xpMap.values()) {
			levelScale.add((Integer)i);
		}
	}

	public void savePlayer(UUID uuid) {
		// Players without a loaded map are skipped rather than written as an empty file.
		HashMap<String, DndCharacter> map = players.get(uuid);

		if (map != null)
			TslatBinHandler.saveNewBin(TslatDnD.plugin, "Chars" + File.separator + uuid.toString(), map);
	}

	public void saveAllPlayers() {
		for (UUID e : players.keySet()) {
			savePlayer(e);
		}
	}

	public void saveNicknames() {
		TslatBinHandler.saveBin(TslatDnD.plugin, nickFile, playerNicknames);
	}

	/**
	 * Without a nickname, both names go back to the account name, so a removed nickname is cleared
	 * here.
	 */
	public void applyNickname(Player p) {
		if (playerNicknames.containsKey(p.getUniqueId())) {
			String name = playerNicknames.get(p.getUniqueId());
			p.setDisplayName(name);
			p.setPlayerListName(name);
		}
		else {
			p.setDisplayName(p.getName());
			p.setPlayerListName(p.getName());
		}
	}

	public DndCharacter getChar(UUID uuid, String name) {
		HashMap<String, DndCharacter> chars = players.get(uuid);

		// Gives null both when the player is not loaded and when no character has that name.
		if (chars != null) {
			return chars.get(name);
		}
		return null;
	}

	public HashMap<String, DndCharacter> getChars(UUID uuid) {
		HashMap<String, DndCharacter> chars = players.get(uuid);

		// The fresh empty map is not stored, so adding to it saves nothing. When the player's map
		// exists, it is returned live and changes to it affect stored data.
		if (chars == null) {
			return new HashMap<String, DndCharacter>();
		}
		return chars;
	}

	public void addChar(UUID uuid, String name, DndCharacter character) {
		HashMap<String, DndCharacter> chars = players.get(uuid);

		// A player with no map gets one created. A character with an existing name is replaced,
		// and the bin is rewritten right away.
		if (chars == null) {
			chars = new HashMap<String, DndCharacter>();
		}
		chars.put(name, character);
		players.put(uuid, chars);

		TslatBinHandler.saveNewBin(TslatDnD.plugin, "Chars" + File.separator + uuid.toString(), chars);
	}
}

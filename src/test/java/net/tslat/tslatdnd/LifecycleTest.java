/*
 * Checks what happens across plug-in enable and restarts: default files extracted to the data
 * folder, characters and nicknames saved, edited settings kept, and character files in either
 * legacy class format converted when their player logs in. A character file that can't be read
 * must disable the plug-in and stay on disk untouched.
 */
package net.tslat.tslatdnd;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class LifecycleTest extends PluginHarness {

	@Test
	void enableExtractsDefaultsAndCharactersAndNicknamesSurviveARestart() throws Exception {
		// Enabling must have extracted the default config, race and class files.
		for (String f : new String[] {"Config.yml", "Races/ExampleRace.yml", "Classes/ExampleClass.yml"})
			assertTrue(data(f).isFile(), f);
		Player alice = joinPlaying("Alice", false, "Aria");
		Player bob = join("Bob", true);
		type(alice, "/nick Star");
		type(bob, "/dndadmin addxp 100 Alice Aria");

		// A changed setting is kept, not overwritten by the default
		Files.writeString(data("Config.yml").toPath(), Files.readString(data("Config.yml").toPath()).replace("2: 300", "2: 50"));
		stopServer();
		// The level is stored, not recomputed at load: after the restart 100 XP still shows level
		// 1 even though the new threshold is 50.
		startServer();

		alice = join("Alice", false);
		assertEquals("Star", alice.getDisplayName());
		has(type(alice, "/dnd listchars"), "Your characters: Aria");
		type(alice, "/dnd play Aria");
		has(type(alice, "/dnd mychar"), "Human Fighter", "Level: 1, XP: 100, HP: 12/12");

		bob = join("Bob", true);
		// Any XP change checks the level again, so 101 XP now gives level 2.
		type(bob, "/dndadmin addxp 1 Alice Aria");
		has(type(alice, "/dnd mychar"), "Level: 2, XP: 101");
	}

	@Test
	void charactersOfBothLegacyFormatsAreConvertedAtLoginAndCurrentFilesLeftAlone() throws Exception {
		Player alice = joinPlaying("Alice", false, "Aria");

		// The first pass converts the first format; it fails on the second, which the second pass converts
		for (String[] legacy : new String[][] {{"Dave", "DndCharacter2", "Dorn"}, {"Bob", "DndCharacter3", "Brom"}}) {
			writeLegacy(legacy[0], legacy[1], legacy[2]);
			Player p = join(legacy[0], false);
			has(type(p, "/dnd play " + legacy[2]), "Welcome back, " + legacy[2]);
			has(type(p, "/dnd mychar"), "Human Fighter", "HP: 8/8");
			// A converted player's file is copied to Chars/Backup.
			assertTrue(data("Chars/Backup/" + p.getUniqueId() + ".bin").isFile());
		}
		assertTrue(data("Chars/" + alice.getUniqueId() + ".bin").isFile());
		// A file already in the current format is read as it is, with no backup.
		assertFalse(data("Chars/Backup/" + alice.getUniqueId() + ".bin").exists());
	}

	// Writes the player's character file in a legacy format, with the plug-in's own class
	private void writeLegacy(String player, String format, String character) throws Exception {
		// The class is loaded through the plug-in's class loader so that the written objects are
		// of the plug-in's own classes, and the first public constructor takes the nine character
		// arguments.
		Object ch = dnd.getClass().getClassLoader().loadClass("net.tslat.tslatdnd.objects." + format).getConstructors()[0]
				.newInstance(player, 8, character, "Human", "Fighter", null, 0, new LinkedHashMap<>(Map.of("HP", 8)), null);
		// A Player built for the name is used only for its unique id, which names the file the
		// later join reads.
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(data("Chars/" + new Player(server, player, false).getUniqueId() + ".bin")))) {
			// A character file holds a map from each character's name to that character.
			out.writeObject(new HashMap<>(Map.of(character, ch)));
		}
	}

	@Test
	void unreadableCharacterFileDisablesThePluginAndIsKept() throws Exception {
		Player bob = joinPlaying("Bob", false, "Brom");
		File aliceFile = data("Chars/" + new Player(server, "Alice", false).getUniqueId() + ".bin");
		byte[] garbage = "not a character".getBytes();
		Files.write(aliceFile.toPath(), garbage);

		join("Alice", false);

		// Reading the bad file at Alice's login disables the plug-in, so even Bob's commands
		// become unknown.
		has(type(bob, "/dnd mychar"), "Unknown command");
		// The unreadable file must be left byte for byte as it was, and Bob's file must still be
		// there.
		assertArrayEquals(garbage, Files.readAllBytes(aliceFile.toPath()));
		assertTrue(data("Chars/" + bob.getUniqueId() + ".bin").isFile());
	}
}

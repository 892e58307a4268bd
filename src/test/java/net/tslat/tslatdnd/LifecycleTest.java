package net.tslat.tslatdnd;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class LifecycleTest extends PluginHarness {

	@Test
	void enableExtractsDefaultsAndCharactersAndNicknamesSurviveARestart() throws Exception {
		for (String f : new String[] {"Config.yml", "Races/ExampleRace.yml", "Classes/ExampleClass.yml"})
			assertTrue(data(f).isFile(), f);
		Player alice = joinPlaying("Alice", false, "Aria");
		Player bob = join("Bob", true);
		type(alice, "/nick Star");
		type(bob, "/dndadmin addxp 100 Alice Aria");

		// A changed setting is kept, not overwritten by the default
		Files.writeString(data("Config.yml").toPath(), Files.readString(data("Config.yml").toPath()).replace("2: 300", "2: 50"));
		stopServer();
		startServer();

		alice = join("Alice", false);
		assertEquals("Star", alice.getDisplayName());
		has(type(alice, "/dnd listchars"), "Your characters: Aria");
		type(alice, "/dnd play Aria");
		has(type(alice, "/dnd mychar"), "Human Fighter", "Level: 1, XP: 100, HP: 12/12");

		bob = join("Bob", true);
		type(bob, "/dndadmin addxp 1 Alice Aria");
		has(type(alice, "/dnd mychar"), "Level: 2, XP: 101");
	}

	@Test
	void unreadableCharacterFileDisablesThePluginAndIsKept() throws Exception {
		Player bob = joinPlaying("Bob", false, "Brom");
		File aliceFile = data("Chars/" + new Player(server, "Alice", false).getUniqueId() + ".bin");
		byte[] garbage = "not a character".getBytes();
		Files.write(aliceFile.toPath(), garbage);

		join("Alice", false);

		has(type(bob, "/dnd mychar"), "Unknown command");
		assertArrayEquals(garbage, Files.readAllBytes(aliceFile.toPath()));
		assertTrue(data("Chars/" + bob.getUniqueId() + ".bin").isFile());
	}
}

/*
 * Checks /dndadmin on a fresh server from PluginHarness, where most tests have Alice playing a
 * Human Fighter named Aria. The tests cover XP moving a character across level thresholds with the
 * class's per-level bonuses, the console running commands, the separate permission for other
 * players' characters, stat and health changes, and reloading race files from the data folder. One
 * test restarts the server from a copy of the compiled plug-in with an edited plugin.yml so that a
 * non-op player can use addxp.
 */
package net.tslat.tslatdnd;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AdminTest extends PluginHarness {

	@Test
	void xpLevelsUpAndDownByTheScaleWithTheClassBonuses() {
		Player alice = joinPlaying("Alice", false, "Aria");
		Player dm = join("Dm", true);

		has(type(dm, "/dndadmin addxp 300 Alice Aria"), "Added 300 xp to Alice's character Aria");
		// With 300 XP the character reaches level 2, so exactly one level is gained and the player
		// is told their new total.
		has(take(alice), "Congratulations! You have advanced 1 levels!", "Current level: 2", "300 xp was added to Aria, total: 300");
		// Fighters gain 6 HP and 1 Strength a level
		has(type(alice, "/dnd mychar"), "Level: 2, XP: 300, HP: 12/18", "Strength: 17");
		// The level-up starts a CelebrationRunnable, so three level-up sounds must arrive within
		// 45 ticks and none in the 100 ticks after.
		server.tick(45);
		has(take(alice), "(sound) ENTITY_PLAYER_LEVELUP\n(sound) ENTITY_PLAYER_LEVELUP\n(sound) ENTITY_PLAYER_LEVELUP");
		server.tick(100);
		lacks(take(alice), "sound");

		type(dm, "/dndadmin setxp 2700 Alice Aria");
		// Setting 2700 XP from level 2 lands on level 4: max HP 12 + 3 × 6 = 30 and Strength 16 +
		// 3 = 19.
		has(take(alice), "advanced 2 levels", "Current level: 4", "Aria's xp was set to 2700");
		has(type(alice, "/dnd mychar"), "Level: 4, XP: 2700, HP: 12/30", "Strength: 19");

		// Removing 1800 XP leaves 2700 − 1800 = 900, which is level 3, so max HP drops to 24 and
		// Strength to 18.
		type(dm, "/dndadmin removexp 1800 Alice Aria");
		has(take(alice), "lost a level", "Current level: 3");
		has(type(alice, "/dnd mychar"), "Level: 3, XP: 900, HP: 12/24", "Strength: 18");
		type(dm, "/dndadmin setxp 0 Alice Aria");
		// Setting XP to 0 returns the character to level 1, and current HP still reads 12 after
		// each change.
		has(type(alice, "/dnd mychar"), "Level: 1, XP: 0, HP: 12/12", "Strength: 16");

		// The error cases in order are bad XP, an unknown player, an unknown character, a missing
		// argument, and a non-op sender.
		has(type(dm, "/dndadmin addxp lots Alice Aria"), "lots is not a valid xp amount!");
		has(type(dm, "/dndadmin addxp 5 Zed Aria"), "Can't seem to find any online players named: Zed");
		has(type(dm, "/dndadmin addxp 5 Alice Bren"), "Alice doesn't appear to have a character called: Bren");
		has(type(dm, "/dndadmin addxp 5 Alice"), "/dndadmin addxp <xp> <player> <character>");
		has(type(alice, "/dndadmin addxp 5 Alice Aria"), "You do not have permission to use this command!");
	}

	@Test
	void theConsoleGetsTheHelpAndChangesCharacters() {
		Player alice = joinPlaying("Alice", false, "Aria");
		StringBuilder console = new StringBuilder();
		// Console output is captured line by line so it can be searched after the commands are
		// dispatched.
		server.setPrinter(line -> console.append(line).append('\n'));

		// Each bare command sent from the console prints that command's list of subcommands.
		for (String command : new String[] {"dndadmin", "dnd", "event"})
			server.dispatchCommand(server.getConsoleSender(), command);
		has(console.toString(), "[CONSOLE] Available Commands: reload, addxp", "[CONSOLE] Available Commands: play", "[CONSOLE] Available Commands: start");
		server.dispatchCommand(server.getConsoleSender(), "dndadmin damage 5 Alice Aria");
		// The console can change a character too: 12 − 5 leaves 7 HP, as the player then sees.
		has(console.toString(), "[CONSOLE] Delt 5 damage to Aria, current health: 7");
		has(type(alice, "/dnd mychar"), "HP: 7/12");
	}

	@Test
	void anotherPlayersCharacterNeedsTheOthersPermission(@TempDir Path jar) throws Exception {
		// A server that gives every player addxp, but leaves addxp.others to ops
		try (Stream<Path> files = Files.walk(Path.of("target/classes"))) {
			// Files.walk returns each directory before its contents, so copying a directory first
			// creates it and its files then have somewhere to go.
			for (Path f : (Iterable<Path>) files::iterator)
				Files.copy(f, jar.resolve(Path.of("target/classes").relativize(f).toString()), StandardCopyOption.REPLACE_EXISTING);
		}
		Path yml = jar.resolve("plugin.yml");
		// Only the exact text "dndadmin.addxp: {default: op}" is replaced, so addxp becomes open
		// to every player while the .others permission still needs op.
		Files.writeString(yml, Files.readString(yml).replace("dndadmin.addxp: {default: op}", "dndadmin.addxp: {default: true}"));
		// The harness server is replaced by one loaded from the copy, and the @AfterEach stop then
		// shuts down that new server.
		stopServer();
		startServer(new File(jar.toString()));

		Player alice = joinPlaying("Alice", false, "Aria");
		Player bob = joinPlaying("Bob", false, "Brom");
		has(type(alice, "/dndadmin addxp 10 Alice Aria"), "Added 10 xp");
		has(type(alice, "/dndadmin addxp 10 Bob Brom"), "You do not have permission to add xp to other players!");
		// The refused command must leave Bob's character unchanged.
		has(type(bob, "/dnd mychar"), "XP: 0");
		has(type(join("Dm", true), "/dndadmin addxp 10 Bob Brom"), "Added 10 xp");
	}

	@Test
	void statBuffsAndHealthCommandsChangeTheCharacter() {
		Player alice = joinPlaying("Alice", false, "Aria");
		Player dm = join("Dm", true);

		type(dm, "/dndadmin buff Strength 2 Alice Aria");
		type(dm, "/dndadmin debuff Dexterity 4 Alice Aria");
		has(type(dm, "/dndadmin setstat Wisdom 20 Alice Aria"), "Set Aria's Wisdom to 20");
		has(type(dm, "/dndadmin tempbuff Charisma 3 Alice Aria"), "Total: 3");
		has(type(dm, "/dndadmin tempdebuff Intelligence 2 Alice Aria"), "Total: -2");
		// Strength 16 + 2 and Dexterity 14 − 4 are permanent changes, while the temporary buffs
		// show their total in brackets after the stat.
		has(type(alice, "/dnd mychar"), "Strength: 18 (-0)", "Dexterity: 10", "Wisdom: 20", "Charisma: 11 (+3)", "Intelligence: 9 (-2)");

		// Damage 5 takes 12 to 7, heal 100 stops at the maximum of 12, overheal goes past it to
		// 15, and damage 100 stops at 0.
		has(type(dm, "/dndadmin damage 5 Alice Aria"), "current health: 7");
		has(type(dm, "/dndadmin heal 100 Alice Aria"), "current health: 12");
		has(type(dm, "/dndadmin overheal 3 Alice Aria"), "current health: 15");
		has(take(alice), "Aria was healed 3! Current health: 15/12");
		has(type(dm, "/dndadmin damage 100 Alice Aria"), "current health: 0");

		has(type(dm, "/dndadmin buff Luck 2 Alice Aria"), "There is no stat called Luck");
		has(type(dm, "/dndadmin setstat Wisdom high Alice Aria"), "high is not a valid amount!");
		has(type(dm, "/dndadmin heal 5 Zed Aria"), "Can't seem to find any online players named: Zed");
	}

	@Test
	void reloadReadsNewRacesAndSkipsOnesWithoutHp() throws Exception {
		Player dm = join("Dm", true);
		// Elf has an HP stat and is loaded on reload, while Ghost has no HP and must be skipped.
		Files.writeString(data("Races/Elf.yml").toPath(), "RaceName: Elf\nStats:\n  HP: 1\n  Dexterity: 2\n");
		Files.writeString(data("Races/Ghost.yml").toPath(), "RaceName: Ghost\nStats:\n  Dexterity: 2\n");
		// Races are read from disk only at enable and on reload, so Elf is absent until the reload
		// below.
		has(type(dm, "/dnd races"), "Human");
		lacks(type(dm, "/dnd races"), "Elf");

		has(type(dm, "/dndadmin reload"), "All races and classes reloaded!");
		String races = type(dm, "/dnd races");
		has(races, "Elf", "Human");
		lacks(races, "Ghost");

		type(dm, "/newchar Elara");
		type(dm, "/newchar Elf");
		type(dm, "/newchar Fighter");
		type(dm, "/dnd play Elara");
		// NewCharacterBuilder adds the race's and the class's stats: Elf HP 1 + Fighter HP 10 =
		// 11, and Elf Dexterity 2 + Fighter's 13 = 15.
		has(type(dm, "/dnd mychar"), "Elf Fighter", "HP: 11/11", "Dexterity: 15");
	}
}

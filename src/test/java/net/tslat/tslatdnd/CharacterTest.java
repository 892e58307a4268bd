/*
 * Checks how characters are made, played and shown. /newchar is a three-step build of name, then
 * race, then class, and /dnd play, leave, delete and setdesc then act on the saved character and
 * on the player's display name. It also checks the clickable race and class lists in the raw chat
 * JSON, the check and inspect lookups, right-clicking another player, and the help listings for
 * unknown subcommands.
 */
package net.tslat.tslatdnd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

class CharacterTest extends PluginHarness {

	@Test
	void newcharMakesACharacterFromRaceAndClassStatsThatCanBePlayedDescribedLeftAndDeleted() {
		Player alice = join("Alice", false);
		// The first /newchar takes the whole rest of the line as the name, so names may contain
		// spaces.
		has(type(alice, "/newchar Aria Swift"), "Choose a race for Aria Swift", "Human");
		has(type(alice, "/newchar Human"), "Choose a class for Aria Swift", "Fighter");
		has(type(alice, "/newchar Fighter"), "Created Aria Swift");
		has(type(alice, "/dnd listchars"), "Your characters: Aria Swift");

		has(type(alice, "/dnd play Aria Swift"), "Welcome back, Aria Swift");
		// Playing a character changes the player's display name to the character's name.
		assertEquals("Aria Swift", alice.getDisplayName());
		// Human HP 2 + Fighter HP 10, Human Strength 1 + Fighter Strength 15, at full HP
		has(type(alice, "/dnd mychar"), "Level: 1, XP: 0, HP: 12/12", "Strength: 16", "Charisma: 11");
		type(alice, "/dnd setdesc A wandering sellsword");
		has(type(alice, "/dnd mychar"), "\"A wandering sellsword\"");

		has(type(alice, "/dnd leave"), "Goodbye for now, Aria Swift");
		// Leaving restores the account name as the display name.
		assertEquals("Alice", alice.getDisplayName());
		has(type(alice, "/dnd mychar"), "You aren't playing any characters");
		has(type(alice, "/dnd play Nobody"), "Can't find character \"Nobody\"");

		// The first delete only asks for confirmation, and the character file must still be on
		// disk.
		has(type(alice, "/dnd delete Aria Swift"), "Are you sure");
		assertTrue(data("Chars/" + alice.getUniqueId() + ".bin").isFile());
		// Repeating the command deletes the character, and with no characters left the player's
		// file is removed entirely.
		has(type(alice, "/dnd delete Aria Swift"), "Character Aria Swift deleted.");
		has(type(alice, "/dnd listchars"), "You have no characters!");
		assertFalse(data("Chars/" + alice.getUniqueId() + ".bin").exists());
	}

	@Test
	void newcharRefusesTakenNamesAndUnknownRacesAndClassesAndForgetsOnQuit() {
		Player alice = joinPlaying("Alice", false, "Aria");
		has(type(alice, "/newchar Aria"), "You already have a character named Aria");
		// With no build in progress, a bare /newchar prints the usage line.
		has(type(alice, "/newchar"), "/newchar <name>");

		type(alice, "/newchar Bren");
		// An unknown race keeps the build waiting at the race step and lists the choices again.
		has(type(alice, "/newchar Elf"), "There is no race named Elf", "Choose a race for Bren with /newchar <race>: Human");
		type(alice, "/newchar Human");
		has(type(alice, "/newchar Wizard"), "There is no class named Wizard", "Choose a class for Bren with /newchar <class>: Fighter");

		// Quitting drops the unfinished build: after rejoining, a bare /newchar is back to usage
		// and Bren was never saved.
		server.quit(alice);
		alice = join("Alice", false);
		has(type(alice, "/newchar"), "/newchar <name>");
		has(type(alice, "/dnd listchars"), "Your characters: Aria");
		lacks(type(alice, "/dnd listchars"), "Bren");
	}

	@Test
	void racesAndClassesAreClickableAndARaceWithoutUrlIsNot() throws Exception {
		Player alice = join("Alice", false);
		// /dnd races is sent as one raw JSON message, and each race name carries a link click
		// action and hover text.
		JsonObject human = part(type(alice, "/dnd races"), "Human");
		assertEquals("open_url", human.getAsJsonObject("clickEvent").get("action").getAsString());
		assertEquals("https://www.dndbeyond.com/races/human", human.getAsJsonObject("clickEvent").get("value").getAsString());
		assertEquals("show_text", human.getAsJsonObject("hoverEvent").get("action").getAsString());
		JsonObject fighter = part(type(alice, "/dnd classes"), "Fighter");
		assertEquals("https://www.dndbeyond.com/classes/fighter", fighter.getAsJsonObject("clickEvent").get("value").getAsString());

		// A race file without a link still loads, but JsonPart leaves out the click action when
		// its value is null.
		Files.writeString(data("Races").toPath().resolve("Elf.yml"), "RaceName: Elf\nStats:\n  HP: 1\n");
		type(join("Bob", true), "/dndadmin reload");
		assertFalse(part(type(alice, "/dnd races"), "Elf").has("clickEvent"));
	}

	// The part of a chat JSON message with that text
	private static JsonObject part(String json, String text) {
		// The message must be a JSON array of objects that each have "text"; otherwise parsing
		// throws here.
		for (JsonElement e : JsonParser.parseString(json).getAsJsonArray()) {
			if (e.getAsJsonObject().get("text").getAsString().equals(text))
				return e.getAsJsonObject();
		}
		// A missing part fails the test and prints the whole message.
		throw new AssertionError(text + " not in " + json);
	}

	@Test
	void checkAndInspectAndRightClickShowWhoPlaysWhat() {
		Player alice = joinPlaying("Alice", false, "Aria");
		Player bob = join("Bob", false);

		// check finds a character name case-insensitively ("aria") as well as a player name.
		has(type(bob, "/dnd check aria"), "Alice is playing as Aria");
		has(type(bob, "/dnd check Alice"), "Alice is playing as Aria");
		has(type(alice, "/dnd check Bob"), "Bob doesn't appear to be playing any character right now.");
		has(type(bob, "/dnd check Zed"), "Unable to find that player or character");
		has(type(bob, "/dnd check"), "/dnd check <player|character>");

		has(type(bob, "/dnd inspect Alice"), "Character Name: Aria", "Human Fighter", "HP: 12/12");
		has(type(alice, "/dnd inspect Bob"), "Bob isn't playing any characters at the moment.");
		has(type(bob, "/dnd inspect Zed"), "Unable to find player");

		take(bob);
		server.rightClick(bob, alice);
		// Splitting with limit −1 keeps empty trailing pieces, so pieces − 1 counts how often the
		// description arrived; it must be exactly once.
		assertEquals(1, take(bob).split("Character Name: Aria", -1).length - 1);
		server.rightClick(alice, bob);
		// Right-clicking a player who plays no character sends nothing.
		assertEquals("", take(alice));
	}

	@Test
	void unknownSubcommandsShowTheAvailableOnes() {
		Player alice = join("Alice", false);
		has(type(alice, "/dnd fly"), "Available Commands: play, leave, delete, races");
		has(type(alice, "/dnd help play"), "/dnd play <character>");
		has(type(alice, "/event fly"), "Available Commands: start, end");
		has(type(alice, "/dndadmin"), "Available Commands:");
		// For a non-op the admin list hides reload, and running it is refused.
		lacks(type(alice, "/dndadmin"), "reload");
		has(type(alice, "/dndadmin reload"), "You do not have permission to use this command!");
		// Unknown top-level commands are answered by the server, not by the plug-in.
		has(type(alice, "/fly"), "Unknown command");
	}
}

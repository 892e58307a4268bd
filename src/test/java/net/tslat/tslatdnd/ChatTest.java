/*
 * Checks the chat side of the plug-in with players placed along the x axis. /roll goes to players
 * in range while /privroll goes only to the roller, and /math evaluates arithmetic. The tests also
 * cover the RP, whisper, shout, OOC and DM chat modes and their ranges, and a /nick name kept
 * across logins.
 */
package net.tslat.tslatdnd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class ChatTest extends PluginHarness {

	@Test
	void rollsReachThoseInRangeAndPrivrollOnlyTheRoller() {
		Player alice = joinAt("Alice", 0);
		Player near = joinAt("Near", 60);
		// Near at x = 60 must hear rolls and Far at x = 80 must not, so the roll range is at least
		// 60 and under 80 blocks.
		Player far = joinAt("Far", 80);

		String roll = type(alice, "/roll 3d6+2");
		// Each die of a d6 is one digit; the fourth group is the reported total.
		Matcher m = Pattern.compile("Alice rolled 3d6\\+2: (\\d), (\\d), (\\d) \\(\\+2\\) = (\\d+)").matcher(roll);
		assertTrue(m.find(), roll);
		// The sum starts at the +2 modifier, and then the three dice are added and checked to be 1
		// to 6.
		int sum = 2;
		for (int i = 1; i <= 3; i++) {
			int die = Integer.parseInt(m.group(i));
			assertTrue(die >= 1 && die <= 6, roll);
			sum += die;
		}
		assertEquals(sum, Integer.parseInt(m.group(4)));
		has(take(near), roll);
		assertEquals("", take(far));

		// With no argument a roll is 1d20, and "d4-1" without a count is read as one die.
		has(type(alice, "/roll"), "Alice rolled 1d20: ");
		take(near);
		has(type(alice, "/privroll d4-1"), "Alice rolled 1d4-1: ");
		assertEquals("", take(near));

		has(type(alice, "/roll 2x6"), "Can't read the dice 2x6");
		has(type(alice, "/privroll 0d6"), "Can't read the dice 0d6");
	}

	@Test
	void mathWorksOutSumsAndRefusesWhatItCantRead() {
		Player alice = join("Alice", false);
		// (2 + 3.5) × 4 / 2 − 1 = 10, printed without a decimal; 1 + 2 × 3 = 7 shows that
		// multiplication binds first; −7/2 = −3.5 needs a unary minus.
		has(type(alice, "/math (2 + 3.5) * 4 / 2 - 1"), "= 10");
		has(type(alice, "/math 1 + 2 * 3"), "= 7");
		has(type(alice, "/math -7/2"), "= -3.5");
		// A dangling operator, an unclosed bracket and two numbers with no operator are all
		// refused.
		has(type(alice, "/math 2+*"), "Can't work out 2+*");
		has(type(alice, "/math (1+2"), "Can't work out (1+2");
		has(type(alice, "/math 2 3"), "Can't work out 2 3");
		has(type(alice, "/math"), "/math <expression>");
	}

	@Test
	void chatModesReachTheirRanges() {
		Player alice = joinAt("Alice", 0);
		Player close = joinAt("Close", 4);
		Player mid = joinAt("Mid", 20);
		Player far = joinAt("Far", 100);
		Player nether = join("Dan", false);
		// Dan is in another world, so distance doesn't matter and he must hear nothing.
		nether.teleport(new Location(server.getWorld("nether"), 0, 0, 0));

		// Players start in RP mode: 30 blocks, in the same world
		has(type(alice, "hello"), "[RP] <Alice> hello");
		has(take(mid), "[RP] <Alice> hello");
		assertEquals("", take(far));
		assertEquals("", take(nether));
		// A line starting with a quote is speech and gets its closing quote, while a line starting
		// with * is an action.
		has(type(alice, "\"Hi there"), "<Alice> \"Hi there\"");
		has(type(alice, "*waves"), "Alice waves");
		has(take(mid), "Alice waves");

		has(type(alice, "/whisper"), "Switched to whisper mode.");
		type(alice, "psst");
		// Whisper reaches Close at 4 blocks but not Mid at 20.
		has(take(close), "[Whisper] <Alice> psst");
		assertEquals("", take(mid));

		// /shout with text sends one line as far as x = 100 without changing the player's mode,
		// which stays whisper.
		has(type(alice, "/shout HEY"), "[Shout] <Alice> HEY");
		has(take(far), "[Shout] <Alice> HEY");
		take(mid);
		type(alice, "still whispering");
		assertEquals("", take(mid));

		has(type(alice, "/rp"), "Switched to RP mode.");
		type(alice, "back");
		has(take(mid), "[RP] <Alice> back");

		has(type(alice, "/ooc"), "Switched to out-of-character chat.");
		type(alice, "brb");
		// In OOC mode the plain line reaches Far at x = 100 with no tag, while /ooc with text
		// sends one tagged line.
		assertEquals("<Alice> brb", take(far));
		has(type(close, "/ooc lag?"), "[OOC] <Close> lag?");
		has(take(far), "[OOC] <Close> lag?");
	}

	@Test
	void dmSpeaksToEveryoneAndDmModeSendsChatAsTheDm() {
		Player dm = joinAt("Dm", 0);
		Player far = joinAt("Far", 1000);

		has(type(dm, "/dm The door creaks"), "[DM] The door creaks");
		has(take(far), "[DM] The door creaks");
		// /dm followed by a command runs that command on the DM's behalf and tags the result.
		has(type(dm, "/dm /roll 2d6"), "[DM] rolled 2d6: ");

		has(type(dm, "/dm"), "Switched to DM mode.");
		// Chat comes on its own thread: the DM's line goes out from the main thread at the next tick
		type(dm, "A dragon lands");
		server.tick(1);
		has(take(far), "[DM] A dragon lands");
		has(type(dm, "/dm"), "Switched out of DM mode.");
		// After leaving DM mode the line is sent untagged.
		assertEquals("<Dm> ok", type(dm, "ok"));
	}

	@Test
	void nicknamesAreAppliedAtTheNextLogin() {
		Player alice = join("Alice", false);
		has(type(alice, "/nick &aStar"), "Nickname set to Star");
		// The &a code becomes the § colour form in the display name, and type strips it from the
		// chat.
		assertEquals("\u00A7aStar", alice.getDisplayName());
		has(type(alice, "hi"), "<Star> hi");

		server.quit(alice);
		alice = join("Alice", false);
		// The saved nickname is applied at login to both the display name and the player-list
		// name.
		assertEquals("\u00A7aStar", alice.getDisplayName());
		assertEquals("\u00A7aStar", alice.getPlayerListName());

		has(type(alice, "/nick"), "Nickname removed.");
		assertEquals("Alice", alice.getDisplayName());
		server.quit(alice);
		// Removing the nickname also stops it from returning at the next login.
		assertEquals("Alice", join("Alice", false).getDisplayName());
	}
}

/*
 * Checks /event: a host starts an event, and then invites players, lets them join, locks it, kicks
 * members and ends or fails it. Rewards of XP, stats and buffs go to members at the end. Members'
 * initiative rolls fill a turn order that is shown on the sidebar. Host, Alice and Carol join
 * without a teleport, and other players are placed by x position or in another world.
 */
package net.tslat.tslatdnd;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class EventTest extends PluginHarness {

	@Test
	void hostsInviteLockKickAndEndEvents() {
		Player host = join("Host", false);
		Player alice = joinPlaying("Alice", false, "Aria");
		Player carol = joinAt("Carol", 100);
		// Dan is in the nether, so only range-free invites reach him.
		join("Dan", false).teleport(new Location(server.getWorld("nether"), 0, 0, 0));

		// A name that is too long is refused before anything starts.
		has(type(host, "/event start A Very Long Event Name"), "Name too long!");
		has(type(host, "/event start Goblin Raid"), "Event: Goblin Raid started!");
		has(type(host, "/event start Again"), "You are already hosting an event!");
		has(type(alice, "/event lock"), "You're not currently hosting an event!");

		// Invites name the character a player is playing, and they carry a run_command click that
		// joins by the host's name.
		has(type(host, "/event invite Alice"), "Invite sent to Aria");
		has(take(alice), "You have been invited to Goblin Raid event!", "\"clickEvent\":{\"action\":\"run_command\",\"value\":\"/event join Host\"}");
		// Within 10 blocks only Alice counts; with no range, all three other online players are
		// invited, even in another world.
		has(type(host, "/event inviteall 10"), "Invite sent to 1 players");
		has(type(host, "/event inviteall"), "Invite sent to 3 players");
		has(type(host, "/event inviteall far"), "far is not a valid number!");
		has(type(host, "/event invite Zed"), "Unable to find any player with a name similar to Zed");

		// Joining takes the host's name case-insensitively and tells the host the character's
		// name.
		has(type(alice, "/event join host"), "Joined Goblin Raid event.");
		has(take(host), "Aria has joined the event");
		has(type(alice, "/event join Host"), "You are already in this event!");
		has(type(alice, "/event join Carol"), "Carol isn't hosting any events");
		// A host can't join another event while hosting.
		has(type(host, "/event join Carol"), "You cannot join an event while hosting one!");

		has(type(host, "/event lock"), "Event locked.");
		has(type(host, "/event lock"), "Your event is already locked!");
		// A locked event refuses joins, and locking or unlocking twice is refused.
		has(type(carol, "/event join Host"), "That event is locked, you are unable to join.");
		has(type(host, "/event unlock"), "Event unlocked.");
		has(type(host, "/event unlock"), "Your event is already unlocked!");
		has(type(carol, "/event join Host"), "Joined Goblin Raid event.");

		has(type(host, "/event kick Carol"), "Kicked Carol from the event.");
		// A kicked player is no longer in any event.
		has(type(carol, "/event leave"), "You aren't in any events!");
		has(type(alice, "/event leave"), "Left the event");

		type(alice, "/event join Host");
		has(type(host, "/event end"), "Event Goblin Raid ended.");
		has(take(alice), "Goblin Raid has ended!");
		has(type(host, "/event end"), "You aren't currently hosting an event!");
		// Ending an event removes its members too, so Alice has nothing to leave.
		has(type(alice, "/event leave"), "You aren't in any events!");

		type(host, "/event start Second");
		type(alice, "/event join Host");
		has(type(host, "/event fail"), "Event Second ended.");
		// Failing ends the event without rewards and tells members so.
		has(take(alice), "Second has been failed. No rewards will be given.");
	}

	@Test
	void rewardsAreAddedRemovedSetAndHandedOutAtTheEnd() {
		Player host = join("Host", false);
		Player alice = joinPlaying("Alice", false, "Aria");
		Player carol = join("Carol", false);
		type(host, "/event start Raid");
		type(alice, "/event join Host");
		type(carol, "/event join Host");

		has(type(host, "/event rewards add xp 400"), "Added 400 xp");
		// The XP pool is 400 − 100 = 300.
		has(type(host, "/event rewards remove xp 100"), "Subtracted 100 xp");
		has(type(host, "/event rewards add stat Wisdom 3"), "Added 3 to the Wisdom reward pool");
		// The Wisdom pool is 3 − 1 = 2, while set replaces a pool: Charisma becomes 4 and the
		// Strength buff 1.
		has(type(host, "/event rewards remove stat Wisdom 1"), "Subtracted 1 from the Wisdom reward pool");
		has(type(host, "/event rewards set stat Charisma 4"), "Set the Charisma stat reward pool for this event to 4");
		has(type(host, "/event rewards add buff Strength 3"), "Added 3 to the Strength buff reward pool");
		has(type(host, "/event rewards set buff Strength 1"), "Set the Strength buff reward pool for this event to 1");
		has(type(host, "/event rewards set buff Dexterity 2"), "Set the Dexterity buff reward pool for this event to 2");
		has(type(host, "/event rewards remove buff Dexterity 2"), "Dexterity");
		// Removing all of a buff drops it, so a further remove finds nothing and the listing
		// leaves Dexterity out.
		has(type(host, "/event rewards remove buff Dexterity 1"), "You don't currently have Dexterity as a buff reward");

		has(type(host, "/event rewards add stat Luck 1"), "There is no skill named Luck");
		has(type(host, "/event rewards set buff Luck 1"), "There is no skill named Luck");
		has(type(host, "/event rewards add xp many"), "many is not a valid xp amount!");
		has(type(host, "/event rewards add stat Wisdom x"), "x is not a valid number!");
		// An unknown reward type prints the usage line.
		has(type(host, "/event rewards add gold 5"), "/event rewards add <xp|stat|buff> <values>");

		has(type(host, "/event rewards"), "300 XP", "+2 Wisdom", "+4 Charisma", "+1 Strength");
		lacks(type(host, "/event rewards"), "Dexterity");

		// One who joined and then logged off gets nothing, and keeps nobody else from their rewards
		Player dave = join("Dave", false);
		type(dave, "/event join Host");
		server.quit(dave);
		has(type(host, "/event end"), "Event Raid ended.");
		// Alice plays a character, so she receives 300 XP, which crosses the level 2 threshold.
		has(take(alice), "Raid has ended! Rewards:", "300 XP", "Congratulations! You have advanced 1 levels!");
		// Carol plays no character, so she is only shown the rewards she missed.
		has(take(carol), "You have mised out on these rewards:", "300 XP");
		// Level 2 gives the Fighter 1 Strength, the rewards 2 Wisdom, 4 Charisma and a Strength buff of 1
		has(type(alice, "/dnd mychar"), "Level: 2, XP: 300", "Strength: 17 (+1)", "Wisdom: 15", "Charisma: 15");
	}

	@Test
	void turnOrderTakesInitiativeRollsAndCustomNames() {
		Player host = join("Host", false);
		Player alice = joinPlaying("Alice", false, "Aria");
		Player carol = join("Carol", false);
		type(host, "/event start Raid");
		has(type(host, "/event turnorder"), "A turn order has not yet been decided!");

		// Joining while an event runs asks for initiative, and the joiner's next /roll records it.
		has(type(alice, "/event join Host"), "Roll for iniative!");
		// 1d1 always rolls 1, so initiative is exactly 1 + 9 = 10.
		type(alice, "/roll 1d1+9");
		// The sidebar has the event name as its title, then the entries, and the host and members
		// see the same one.
		assertEquals(List.of("Raid", "Aria: 10"), server.sidebar(host));
		assertEquals(server.sidebar(host), server.sidebar(alice));
		type(alice, "/roll 1d1+20");
		// Only the first roll after the request counts, so a second roll leaves 10.
		assertEquals(List.of("Raid", "Aria: 10"), server.sidebar(host));

		has(type(host, "/event turnorder add Goblin"), "To add Goblin to the turn order, roll for iniative.");
		// After turnorder add, the host's next roll, even a private one, sets the entry: 1 + 14 =
		// 15, listed before 10.
		type(host, "/privroll 1d1+14");
		has(type(host, "/event turnorder"), "15: Goblin -> 10: Aria ->");
		has(type(host, "/event turnorder add An Extremely Big Ogre"), "Custom name too long");

		has(type(host, "/event turnorder remove Goblin"), "Removed Goblin from scoreboard.");
		assertEquals(List.of("Raid", "Aria: 10"), server.sidebar(host));
		has(type(host, "/event turnorder"), "10: Aria ->");

		type(host, "/event turnorder new");
		has(take(alice), "You have been requested to roll for initiative.");
		// turnorder new empties the sidebar and asks members to roll again.
		assertEquals(List.of(), server.sidebar(host));
		type(alice, "/roll 1d1+2");
		has(type(carol, "/event join Host"), "Roll for iniative!");
		type(carol, "/roll 1d1+4");
		// Entries are ordered by initiative, highest first: Carol 5, then Aria 3.
		assertEquals(List.of("Raid", "Carol: 5", "Aria: 3"), server.sidebar(host));
		assertEquals(server.sidebar(host), server.sidebar(alice));

		type(carol, "/event leave");
		// A member who leaves the event also leaves the turn order.
		assertEquals(List.of("Raid", "Aria: 3"), server.sidebar(host));

		has(type(host, "/event turnorder clear"), "Cleared current turn order");
		has(type(host, "/event turnorder"), "A turn order has not yet been decided!");
		assertEquals(List.of(), server.sidebar(alice));
		type(alice, "/roll");
		// After a clear, rolls are no longer recorded and later joiners aren't asked for
		// initiative.
		has(type(host, "/event turnorder"), "A turn order has not yet been decided!");
		has(type(carol, "/event join Host"), "Joined Raid event.");
		has(type(host, "/event kick Carol"), "Kicked Carol from the event.");
	}
}

// Stand-in for TslatCore, the maker's library plug-in (stubs/, written from its callers in TslatDnD): joins JsonParts into one chat JSON message.
package net.tslat.tslatcore;

import org.bukkit.entity.Player;

import com.google.gson.JsonArray;

public class JsonBuilder {
	private final JsonArray parts = new JsonArray();

	public void add(JsonPart part) {
		parts.add(part.json);
	}

	public void sendToPlayer(Player player) {
		player.sendRawMessage(parts.toString());
	}
}

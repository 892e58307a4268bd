// Stand-in for TslatCore, the maker's library plug-in (stubs/, written from its callers in TslatDnD): one part of a chat JSON message.
package net.tslat.tslatcore;

import org.bukkit.ChatColor;

import com.google.gson.JsonObject;

public class JsonPart {
	public enum ClickAction {
		open_url, run_command
	}

	final JsonObject json = new JsonObject();

	public JsonPart(String text) {
		json.addProperty("text", text);
	}

	public JsonPart addTextFormat(ChatColor format) {
		json.addProperty("color", format.name().toLowerCase());
		return this;
	}

	/** A click action without a value is left out. */
	public JsonPart addClickAction(ClickAction action, String value) {
		if (value != null) {
			JsonObject click = new JsonObject();
			click.addProperty("action", action.name());
			click.addProperty("value", value);
			json.add("clickEvent", click);
		}
		return this;
	}

	public JsonPart addHoverText(JsonPart text) {
		JsonObject hover = new JsonObject();
		hover.addProperty("action", "show_text");
		hover.add("value", text.json);
		json.add("hoverEvent", hover);
		return this;
	}
}

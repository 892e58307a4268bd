// Stand-in for the Bukkit server API (stubs/, not the real server): the sounds the plug-in plays.
package org.bukkit;

public enum Sound {
	ENTITY_PLAYER_LEVELUP
}

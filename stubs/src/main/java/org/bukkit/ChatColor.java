// Stand-in for the Bukkit server API (stubs/, not the real server): chat colours as section-sign codes.
package org.bukkit;

import java.util.regex.Pattern;

public enum ChatColor {
	/**
	 * This stub defines only nine constants; Bukkit's ChatColor has every colour and format code.
	 */
	DARK_GREEN('2'), GOLD('6'), GRAY('7'), BLUE('9'), GREEN('a'), AQUA('b'), RED('c'), YELLOW('e'), RESET('r');

	private static final char COLOR_CHAR = '\u00A7';
	private static final String CODES = "0123456789abcdefklmnorABCDEFKLMNOR";
	private static final Pattern STRIP = Pattern.compile(COLOR_CHAR + "[0-9a-fk-orA-FK-OR]");

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return new String(new char[] {COLOR_CHAR, code});
	}

	public static String translateAlternateColorCodes(char altColorChar, String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length - 1; i++) {
			if (chars[i] == altColorChar && CODES.indexOf(chars[i + 1]) >= 0) {
				chars[i] = COLOR_CHAR;
				chars[i + 1] = Character.toLowerCase(chars[i + 1]);
			}
		}
		return new String(chars);
	}

	public static String stripColor(String text) {
		return text == null ? null : STRIP.matcher(text).replaceAll("");
	}
}

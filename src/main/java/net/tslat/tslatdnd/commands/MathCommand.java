package net.tslat.tslatdnd.commands;

import java.text.DecimalFormat;

import net.tslat.tslatdnd.util.TslatUtil;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class MathCommand implements CommandExecutor {

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if (cmd.getName().equalsIgnoreCase("math")) {
			if (args.length == 0 || args[0].equalsIgnoreCase("?") || args[0].equalsIgnoreCase("help")) {
				sender.sendMessage(ChatColor.GRAY + "/math <expression> - Work out a sum, like (2 + 3.5) * 4 / 2 - 1");
				return true;
			}

			String expression = TslatUtil.combineArgs(args, 0);

			try {
				sender.sendMessage(ChatColor.GOLD + expression + " = " + ChatColor.BLUE + new DecimalFormat("0.######").format(new Parser(expression).parse()));
			}
			catch (IllegalArgumentException e) {
				sender.sendMessage(ChatColor.RED + "Can't work out " + ChatColor.RESET + expression + ChatColor.RED + ": " + e.getMessage());
			}
			return true;
		}

		return false;
	}

	// Reads +, -, *, / and brackets over decimal numbers, * and / before + and -
	private static class Parser {
		private final String text;
		private int pos = 0;

		Parser(String expression) {
			text = expression.replace(" ", "");
		}

		double parse() {
			double value = sum();

			if (pos < text.length())
				throw new IllegalArgumentException("unexpected " + text.charAt(pos));
			return value;
		}

		private double sum() {
			double value = product();

			while (pos < text.length() && (text.charAt(pos) == '+' || text.charAt(pos) == '-'))
				value = text.charAt(pos++) == '+' ? value + product() : value - product();
			return value;
		}

		private double product() {
			double value = factor();

			while (pos < text.length() && (text.charAt(pos) == '*' || text.charAt(pos) == '/'))
				value = text.charAt(pos++) == '*' ? value * factor() : value / factor();
			return value;
		}

		private double factor() {
			if (pos >= text.length())
				throw new IllegalArgumentException("it ends too soon");

			char c = text.charAt(pos);

			if (c == '-' || c == '+') {
				pos++;
				return c == '-' ? -factor() : factor();
			}
			if (c == '(') {
				pos++;
				double value = sum();

				if (pos >= text.length() || text.charAt(pos++) != ')')
					throw new IllegalArgumentException("a bracket isn't closed");
				return value;
			}

			int start = pos;

			while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.'))
				pos++;
			if (start == pos)
				throw new IllegalArgumentException("unexpected " + c);
			return Double.parseDouble(text.substring(start, pos));
		}
	}
}

/*
 * Handles /math by joining the arguments into one expression and evaluating it with the nested
 * Parser, which moves one shared position through the text. sum calls product and product calls
 * factor, so * and / bind tighter than + and -, and factor calls sum again inside brackets. Every
 * parse error is an IllegalArgumentException, which onCommand catches and reports in red.
 */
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
				// The pattern "0.######" drops trailing zeros and keeps at most six decimals: (2 +
				// 3.5) * 4 / 2 - 1 gives 10, and 1/3 gives 0.333333. A number like 1.2.3 makes
				// Double.parseDouble throw NumberFormatException, a subclass of
				// IllegalArgumentException, so the catch covers it too.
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
			text = expression;
		}

		double parse() {
			double value = sum();

			// Text that sum can't use, like the ) in "2)", is refused here rather than ignored.
			if (peek() != 0)
				throw new IllegalArgumentException("unexpected " + peek());
			return value;
		}

		// The next character that isn't a space, 0 at the end
		private char peek() {
			while (pos < text.length() && text.charAt(pos) == ' ')
				pos++;
			return pos < text.length() ? text.charAt(pos) : 0;
		}

		private double sum() {
			double value = product();

			while (peek() == '+' || peek() == '-')
				value = text.charAt(pos++) == '+' ? value + product() : value - product();
			return value;
		}

		private double product() {
			double value = factor();

			while (peek() == '*' || peek() == '/')
				value = text.charAt(pos++) == '*' ? value * factor() : value / factor();
			return value;
		}

		private double factor() {
			char c = peek();

			if (c == 0)
				throw new IllegalArgumentException("it ends too soon");
			if (c == '-' || c == '+') {
				pos++;
				// Signs recurse, so --2 is 2 and -2*3 is (-2)*3.
				return c == '-' ? -factor() : factor();
			}
			if (c == '(') {
				pos++;
				double value = sum();

				if (peek() != ')')
					throw new IllegalArgumentException("a bracket isn't closed");
				pos++;
				return value;
			}

			int start = pos;

			// There is no exponent form: in 1e3 the number stops after the 1, and parse then
			// refuses the e.
			while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.'))
				pos++;
			if (start == pos)
				throw new IllegalArgumentException("unexpected " + c);
			return Double.parseDouble(text.substring(start, pos));
		}
	}
}

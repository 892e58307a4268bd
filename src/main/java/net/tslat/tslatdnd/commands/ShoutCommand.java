/*
 * /shout is RPCommand in chat mode 2, with the shout prefix and range.
 */
package net.tslat.tslatdnd.commands;

public class ShoutCommand extends RPCommand {

	public ShoutCommand() {
		super("shout", 2, "shout");
	}
}

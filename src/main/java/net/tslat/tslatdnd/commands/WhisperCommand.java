/*
 * /whisper is RPCommand in chat mode 1, with the whisper prefix and range.
 */
package net.tslat.tslatdnd.commands;

public class WhisperCommand extends RPCommand {

	public WhisperCommand() {
		super("whisper", 1, "whisper");
	}
}

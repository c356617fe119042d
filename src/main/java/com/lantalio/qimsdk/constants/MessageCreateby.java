/*
 * Enumerates message creation sources, each with a fixed int code from 0 to 7, read through
 * value().
 */
package com.lantalio.qimsdk.constants;

public enum MessageCreateby {
	FromEvent(0),
	FromEdit(1),
	FromTag(2),
	FromScheme(3),
	FromMessageClick(4),
	FromVoice(5),
	FromGuess(6),
	FromWindow(7),
	;

	private MessageCreateby(int val)
	{
		value = val;
	}
	private int value;

	public int value()
	{
		return value;
	}

}

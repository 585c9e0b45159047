package com.briverex.sms.net.messages;

import java.io.Serializable;

/**
 * Label attached to an SmsMessage; carried with the message, it holds no fields of its own.
 */
public class Label implements Serializable
{
	/**
	 * Takes no arguments because a Label has no state to set.
	 */
	public Label()
	{
	}
}

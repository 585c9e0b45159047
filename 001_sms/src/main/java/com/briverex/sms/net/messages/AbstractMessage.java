/*
 * Serializable base for message objects, holding one packet length that callers set through a
 * constructor or the setter.
 */
package com.briverex.sms.net.messages;

import java.io.Serializable;

public abstract class AbstractMessage implements Serializable
{
	private int packetLength;

	public AbstractMessage()
	{
	}
	
	public AbstractMessage(int packetLength)
	{
		this.packetLength = packetLength;
	}

	public int getPacketLength()
	{
		return packetLength;
	}
	
	public void setPacketLength(int packetLength)
	{
		this.packetLength = packetLength;
	}	
}

/*
 * A FIFO of packets in which every method is synchronized on the buffer. Delivery threads append
 * at the tail and consumers take from the head with getPacket. findPacket looks a packet up by its
 * SMEHead lGESeq3 value without removing it.
 */
package com.briverex.sms.ssrp;

import java.util.Vector;

public class SMBuffer 
{
	/**
	 * Used only by pushPacket as the point at which the oldest packet is dropped.
	 */
	public int m_buffer_size = 100;
	Vector m_buffer = new Vector(10, 50);
		
	public SMBuffer(int buffer_size)
	{
		this.m_buffer_size = buffer_size;
		this.m_buffer = new Vector(buffer_size, 50);
	}
	
	/**
	 * Never limited by m_buffer_size and always returns true, so the delivery threads' retry loop
	 * on false ends after one call; a null packet is ignored.
	 */
	public synchronized boolean appendPacket(Packet packet)
	{
		if(packet == null)
			return true;
		
		m_buffer.addElement(packet);
		return true;
	}
	
	public synchronized boolean appendPacket(Packet packet, boolean unlimited)
	{
		if(packet == null)
			return true;
		
		if(unlimited)
		{
			m_buffer.addElement(packet);
			return true;
		}
		else
		{
			return appendPacket(packet);
		}
	}
	
	public synchronized void pushPacket(Packet packet)
	{
		if(packet == null)
			return;
		// The size is checked before adding, using >. With m_buffer_size 100, the buffer grows to
		// 101 and then stays there, dropping the oldest packet on each push; a value of 0 or less
		// disables dropping.
		if(this.m_buffer.size() > this.m_buffer_size && this.m_buffer_size > 0)
		{
			this.m_buffer.removeElementAt(0);
		}
		this.m_buffer.addElement(packet);
	}
	
	public synchronized Packet getPacket()
	{		
		if(this.m_buffer.size() > 0)
		{
			Packet packet;
			packet = (Packet)this.m_buffer.elementAt(0);
			this.m_buffer.removeElementAt(0);
			return packet;
		}
		return null;
	}
	
	/**
	 * Returns the first match in queue order and leaves it in the buffer; packets without an
	 * SMEHead are skipped.
	 */
	public synchronized Packet findPacket(int id)
	{
		for(int i = 0; i < this.m_buffer.size(); i++)
		{
			Packet packet;
			packet = (Packet)this.m_buffer.elementAt(i);
			if(packet != null && packet.m_smehead != null && packet.m_smehead.lGESeq3 == id)
				return packet;
		}
		return null;
	}
	
	public synchronized int getSize()
	{
		return m_buffer.size();
	}

}

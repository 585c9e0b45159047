/*
 * Holds one received message as plain fields. The constructor sets only the type, and load copies
 * the addresses, service type, sequence and content from a packet's SMEHead and body, then returns
 * this so a message can be built and loaded in one expression.
 */
package com.briverex.sms.ssrp;

/**
 * <p>Title: 到达的短信</p>
 * 
 * <p>Description: 接收线程由收到的包生成，交给SMReceiver.onReceiveSM</p>
 */
public class Message
{
	String m_type;			// 消息类型，如"MO"
	String m_org_addr;		// 发送号码
	String m_dest_addr;		// 接收号码
	String m_service_type;	// 业务类型
	int m_seq;				// 交易流水(lGESeq3)
	String m_content;		// 消息内容

	public Message(String type)
	{
		m_type = type;
	}

	// 从包的SMEHead和内容中取出消息各字段
	public Message load(Packet packet)
	{
		m_org_addr = packet.m_smehead.szOrgAddr;
		m_dest_addr = packet.m_smehead.szDestAddr;
		m_service_type = packet.m_smehead.szServiceType;
		m_seq = packet.m_smehead.lGESeq3;
		m_content = packet.m_content;
		return this;
	}

	public String getType()
	{
		return m_type;
	}

	public String getOrgAddr()
	{
		return m_org_addr;
	}

	public String getDestAddr()
	{
		return m_dest_addr;
	}

	public String getServiceType()
	{
		return m_service_type;
	}

	public int getSeq()
	{
		return m_seq;
	}

	public String getContent()
	{
		return m_content;
	}
}

/*
 * Models one wire packet: a CCHead, an optional SMEHead, and text content encoded in the charset
 * named by SSRPCharacterSet. setPacket fixes the length fields, and toPacket lays out the header,
 * SMEHead and content bytes in that order. getFrom reverses this, deciding from the function code
 * whether an SMEHead is present. The login and logout factories build packets with no SMEHead,
 * whose body is plain text or empty.
 */
package com.briverex.sms.ssrp;

import java.nio.charset.Charset;

/*
typedef Packet {
	CCHead CCHEAD;
	SMEHead SMEHEAD * ;
	Content Data;
}Packet;
*/

public class Packet 
{
	CCHead m_cchead;
	SMEHead m_smehead;
	String m_content;
	
	int m_operator_id;

	public Packet()
	{
	}
	
	public Packet(CCHead cchead, SMEHead smehead, String content)
	{
		setPacket(cchead, smehead, content);
	}
	
	/**
	 * cchead must not be null, since its dwBodySize is always written. For example, content of 5
	 * encoded bytes with an SMEHead sets lMessageLength to 5 and dwBodySize to 5 +
	 * SMEHead.HEADSIZE; without an SMEHead, dwBodySize is 5.
	 */
	public void setPacket(CCHead cchead, SMEHead smehead, String content)
	{
		this.m_cchead = cchead;
		this.m_smehead = smehead;
		this.m_content = content;
		
		// 计算出body大小
		int len = 0;
		if(this.m_content != null)
			len += this.m_content.getBytes(Charset.forName(SSRPCharacterSet.getCharacterSet())).length;
		if(this.m_smehead != null)
		{
			this.m_smehead.lMessageLength = len;
			len += SMEHead.HEADSIZE;
		}
		
		this.m_cchead.dwBodySize = len;
	}
	
	/**
	 * Encodes the content again and leaves dwBodySize as setPacket computed it, so the header
	 * reflects the body as measured there.
	 */
	public byte[] toPacket()
	{
		if(this.m_cchead == null)
			return null;
		byte[] content;
		if(this.m_content == null)
			content = new byte[0];
		else
			content = this.m_content.getBytes(Charset.forName(SSRPCharacterSet.getCharacterSet()));
		
		int smehead_len = 0;
		if(this.m_smehead != null)
			smehead_len = SMEHead.HEADSIZE;
		// For login content of 5 bytes and no SMEHead, the total length is 8 + 0 + 5 = 13 bytes.
		byte[] packet = new byte[CCHead.HEADSIZE + smehead_len + content.length];
		
		byte[] cchead = this.m_cchead.toPacket();
		// cchead算入packet
		System.arraycopy(cchead, 0, packet, 0, CCHead.HEADSIZE);
		
		// NULL不算入packet
		if(this.m_smehead != null)
		{
			byte[] smehead = this.m_smehead.toPacket();
			// smehead算入packet
			System.arraycopy(smehead, 0, packet, CCHead.HEADSIZE, SMEHead.HEADSIZE);
		}
		
		System.arraycopy(content, 0, packet, CCHead.HEADSIZE + smehead_len, content.length);
		return packet;
	}
	
	public static Packet getFrom(byte[] packet)
	{
		if(packet == null)
			return null;
		
		Packet p = new Packet();
		p.m_cchead = CCHead.getFrom(packet, 0, CCHead.HEADSIZE);
		// too short to hold a CCHead
		if(p.m_cchead == null)
			return null;

		switch(p.m_cchead.dwFunID)
		{
			case CCHead.FI_SM_PACKET:
			case CCHead.FI_SM_ANSWER:
			case CCHead.FI_REPORT_PACKET:
			case CCHead.FI_REPORT_ANSWER:
			case CCHead.FI_SM_ANSWER_REPEAT:
			case CCHead.FI_SM_ANSWER_ANSWER:
			
			case CCHead.FI_FAIL_REPEAT:
			case CCHead.FI_FAIL_LOG:
			case CCHead.FI_FAIL_ANSWER:
			case CCHead.FI_SM_REPEAT:
			case CCHead.FI_SM_REPEAT_ANSWER:
			case CCHead.FI_REPORT_REPEAT:
				// Only these SM, report and retransmission codes carry an SMEHead right after the
				// CCHead; for any other code, every byte after the header is content.
				p.m_smehead = SMEHead.getFrom(packet, CCHead.HEADSIZE, SMEHead.HEADSIZE);
				break;
			default:
				p.m_smehead = null;
                break;
		}
		
		// content
		if(p.m_smehead != null)
		{
			// dwBodySize is not consulted: the content is every byte after the headers, and it
			// stays null when nothing follows them.
			if(packet.length > CCHead.HEADSIZE + SMEHead.HEADSIZE)
				p.m_content = new String(packet, CCHead.HEADSIZE + SMEHead.HEADSIZE, packet.length - CCHead.HEADSIZE - SMEHead.HEADSIZE, Charset.forName(SSRPCharacterSet.getCharacterSet()));
		}
		else
		{
			if(packet.length > CCHead.HEADSIZE)
				p.m_content = new String(packet, CCHead.HEADSIZE, packet.length - CCHead.HEADSIZE, Charset.forName(SSRPCharacterSet.getCharacterSet()));
			
		}		
		return p;
	}
	
	//登陆包
	public static Packet getLoginPacket(int userid, String username, String password, String version)
	{
		Packet packet = new Packet();
		CCHead cchead = new CCHead();
		
		cchead.dwFunID = CCHead.FI_LOGIN_PACKET;
		
		String content;
		// The body is colon-joined text. For example, userid 7, user "u", password "p" and version
		// "2" give "7:u:p:2"; with a null version the last field is left off.
		if(version == null)
			content = userid + ":" + username + ":" + password;
		else
			content = userid + ":" + username + ":" + password + ":" + version;

		// setPacket中会重算长度
		packet.setPacket(cchead, null, content);
		return packet;
	}
	
	//撤销包
	public static Packet getLogoutPacket()
	{
		Packet packet = new Packet();
		CCHead cchead = new CCHead();
		
		cchead.dwFunID = CCHead.FI_LOGOUT_PACKET;

		// setPacket中会重算长度
		packet.setPacket(cchead, null, null);
		return packet;
	}
}

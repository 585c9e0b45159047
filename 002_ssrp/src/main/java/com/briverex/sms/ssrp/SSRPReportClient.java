/*
 * Keeps one TCP connection to an SMS platform's report channel: connect opens the socket, wraps
 * its streams and runs login, and the client counts as connected only when the reply's function ID
 * is login-OK. Packets travel as a 4-byte low-byte-first length followed by the body from
 * Packet.toPacket; receivePacket reads the length, then exactly that many bytes, and hands them to
 * Packet.getFrom. sendPacket and receivePacket each hold their own lock, so one thread can send
 * while another waits for a reply. An I/O failure in either clears m_bConnected, notifies the
 * status indicator, closes and drops the socket and resets the window count to 75.
 */
package com.briverex.sms.ssrp;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.ProtocolException;
import java.net.Socket;
import java.util.Date;

public class SSRPReportClient
{
	String m_smsc_addr;
	int    m_port;
	int m_user_id;
	String m_user_name;
	String m_password;

	
	public static final int PROTOCOL_VERSION_100 = 100;
	public static final int PROTOCOL_VERSION_200 = 200;
	public static final int PROTOCOL_VERSION_300 = 300;
	/**
	 * Sent as the decimal string "203" in the login packet, by way of m_nProtocolVersion.
	 */
	final int DLL_PROTOCOL_VERSION = 203;// 协议规定的版本号 2.03
	int m_nProtocolVersion;
	
	File m_log;

	Socket       m_Conn;
	/**
	 * Set true only after a login-OK reply; cleared by disconnect and by failures in connect,
	 * receive, sendPacket and receivePacket.
	 */
	public boolean      m_bConnected = false;
	DataInputStream  m_Input;
	DataOutputStream m_Output;
	
	/**
	 * Counter starting at 75 that decreaseGlidingWindow lowers toward 0 and increaseGlidingWindow
	 * raises; the failure paths of sendPacket and receivePacket put it back to 75.
	 */
	int m_nWindowNum = 75;
	/**
	 * Separate send and receive locks let a sender proceed while another thread is blocked waiting
	 * in receivePacket.
	 */
	Object m_oSendLock = new Object();
	Object m_oReceiveLock = new Object();

	StatusIndicator m_status_indicator;
	
	public int		m_operator_id;
	String m_smsc_name;
	
	/**
	 * Only stores settings; no socket exists until connect. runlog swallows its own errors, so a
	 * null log file loses logging without failing here.
	 */
	public SSRPReportClient(int operator_id, String smsc_name, String smsc_addr, int port, String user_name, String password, int user_id, StatusIndicator status_indicator, File log)
	{
		m_smsc_addr   = smsc_addr;
		m_port	      = port;
		m_user_id	  = user_id;
		m_user_name   = user_name;
		m_password    = password;
		m_operator_id = operator_id;
		m_smsc_name   = smsc_name;
		
		m_status_indicator = status_indicator;

		// 协议规定的版本号
		m_nProtocolVersion = DLL_PROTOCOL_VERSION;
		
		m_log = log;
		
		runlog("SSRPReportClient Initialed!");
	}
	
	/**
	 * Returns true at once when already connected; otherwise opens a fresh socket and runs login
	 * on it, and only a result of 1 marks the client connected. Every other outcome reports false
	 * to the status indicator when one is set.
	 */
	public synchronized boolean connect()
	{
		runlog("SSRPReportClient connect!");
		// 检查是否已经登录
		if( m_bConnected)
		{
			runlog("SSRPReportClient connect already!");
			return true;
		}
		
		int nErrorCode = 0;
		try
		{	
			// 连接服务器
			m_Conn   = new Socket(m_smsc_addr, m_port);
			m_Input  = new DataInputStream(m_Conn.getInputStream());
			m_Output = new DataOutputStream(m_Conn.getOutputStream());
			
			// 设置连接Socket超时时间
			m_Conn.setSoTimeout(1000000);	// 1000 秒
			
			// 请求登录SMC服务器
			nErrorCode = login();
			runlog("SSRPReportClient login return "+nErrorCode);
			if(nErrorCode == 1)
			{
				m_bConnected = true;
				if(m_status_indicator != null)
					m_status_indicator.onReportConnect(m_operator_id, m_bConnected);
				runlog("SSRPReportClient connect successed!");
				return true;
			}

			// 如果登录失败, 断开连接
			m_Conn.close();
			m_Conn = null;
			m_bConnected = false;
			if(m_status_indicator != null)
				m_status_indicator.onReportConnect(m_operator_id, m_bConnected);
			runlog("SSRPReportClient connect failed!");
			return false;
		}
		catch( Exception e)
		{
			runlog("SSRPReportClient connect Exception!");
			runlog(getStackTrace(e));
			// The socket is closed before it is dropped.
			try { if(m_Conn != null) m_Conn.close(); } catch(IOException ce) {}
			if(m_Conn != null)
				m_Conn = null;
			m_bConnected = false;
			if(m_status_indicator != null)
				m_status_indicator.onReportConnect(m_operator_id, m_bConnected);
			return false;
		}
	}
	
	/**
	 * Closes the socket only while m_bConnected is true. A failed send or receive that cleared
	 * that flag has closed the socket and cleared m_Conn already.
	 */
	public void disconnect()
	{
		runlog("SSRPReportClient disconnect!");
		// A null m_Conn means the socket was already closed and dropped by a failed send or
		// receive.
		if(m_Conn == null)
			return;
		
		// 断开当前连接
		try
		{
			if( m_bConnected)
			{
				m_Conn.close();
				m_bConnected = false;
				if(m_status_indicator != null)
					m_status_indicator.onReportConnect(m_operator_id, m_bConnected);
			}
		}
		catch( Exception e)
		{
			runlog("SSRPReportClient disconnect Exception!");
			runlog(getStackTrace(e));
		}
	}
	
	/**
	 * Needs the streams that connect has just opened. Sends the login packet and blocks for one
	 * reply; returns 1 only for FI_LOGIN_OK and 0 for any other ID, a null or headless reply, a
	 * null login packet or an exception.
	 */
	public synchronized int login()
	{
		runlog("SSRPReportClient login!");
		Packet packet = Packet.getLoginPacket(m_user_id, m_user_name, m_password, String.valueOf(m_nProtocolVersion));
		if(packet == null)
			return 0;

		try
		{
			sendPacket(packet);
			packet = receivePacket();
			if(packet == null || packet.m_cchead == null)
			{
				runlog("SSRPReportClient login failed!");
				return 0;
			}
	
			switch(packet.m_cchead.dwFunID)
			{
			case CCHead.FI_LOGIN_OK: 
				runlog("SSRPReportClient login ok!");
				return 1;
			case CCHead.FI_LOGIN_FAILED:
				runlog("SSRPReportClient login failed!");
				return 0;
			default:
				runlog("SSRPReportClient login failed!");
				return 0;
			}
		}
		catch( Exception e)
		{
			runlog("SSRPReportClient login Exception!");
			runlog(getStackTrace(e));
			return 0;
		}
	}
	
	/**
	 * Same exchange as login with the logout packet, returning 1 only for FI_LOGOUT_OK; the socket
	 * stays open until disconnect.
	 */
	public synchronized int logout()
	{
		runlog("SSRPReportClient logout!");
		Packet packet = Packet.getLogoutPacket();
		if(packet == null)
			return 0;
		
		try
		{
			sendPacket(packet);
			packet = receivePacket();
			if(packet == null || packet.m_cchead == null)
			{
				runlog("SSRPReportClient logout failed!");
				return 0;
			}
	
			switch(packet.m_cchead.dwFunID)
			{
			case CCHead.FI_LOGOUT_OK: 
				runlog("SSRPReportClient logout ok!");
				return 1;
			case CCHead.FI_LOGOUT_FAILED:
				runlog("SSRPReportClient logout failed!");
				return 0;
			default:
				runlog("SSRPReportClient logout failed!");
				return 0;
			}
		}
		catch( Exception e)
		{
			runlog("SSRPReportClient logout Exception!");
			runlog(getStackTrace(e));
			return 0;
		}
	}
	
	
	public boolean decreaseGlidingWindow()
	{
		// Refuses once the count is down to 0, so it never goes below 0.
		if(m_nWindowNum<=0)
			return false;
		m_nWindowNum--;
		return true;
	}
	
	public void increaseGlidingWindow()
	{
		m_nWindowNum++;
	}
	
	// 发送一个包
	public boolean sendPacket(Packet packet)
	{
		// Holding the send lock across both writes keeps one packet's length and body from
		// interleaving with another sender's.
		synchronized(m_oSendLock)
		{
			if(packet == null)
				return false;
		
			// For example, a 300-byte body is preceded by the bytes 2C 01 00 00.
			byte[] p = packet.toPacket();	
			byte[] temp = null;
			try
			{
				temp = SSRPUtil.int2Bytes(p.length); 
				send(temp, 0, 4);
				if(send(p, 0, p.length) == true)
					return true;
				else
				{
					runlog("SSRPReportClient sendPacket failed!");
					return false;
				}
			}
			catch( Exception e) 
			{
				runlog(m_smsc_name+"短信平台连接断开!");
				runlog("SSRPReportClient sendPacket Exception!");
				runlog(getStackTrace(e));
				// The window count goes back to its starting 75, so the next connection starts
				// from a full count.
				m_bConnected = false;
				if(m_status_indicator != null)
					m_status_indicator.onReportConnect(m_operator_id, m_bConnected);
				try { if(m_Conn != null) m_Conn.close(); } catch(IOException ce) {}
				m_Conn = null;
				m_nWindowNum = 75;
				return false;
			}
		}
	}
		
	public Packet receivePacket()
	{
		// A length of 0 or less returns null and leaves the connection up; for example, a prefix
		// of FF FF FF FF reads as -1. A read failure tears the connection down and also returns
		// null.
		synchronized(m_oReceiveLock)
		{
			// 获取数据包长度
			byte[] temp = new byte[4];
			byte[] packet = null;
			
			int size = 0;
			try
			{
				if( receive(temp, 0, 4) == true)
				{
					size = SSRPUtil.bytes2Int(temp, 0, 4);
					// 如果数据包长度大于0, 则获取数据包,并返回数据包对象
					if(size > 0)
					{
						packet = receiveBytes(size);
						return Packet.getFrom(packet);
					}
					else
					{
						runlog("SSRPReportClient receivePacket failed!");
						return null;
					}
						
				}
				else
				{
					runlog("SSRPReportClient receivePacket failed!");
					return null;
				}
			}
			catch( Exception e) 
			{
				runlog(m_smsc_name+"短信平台连接断开!");
				runlog("SSRPReportClient receivePacket Exception!");
				runlog(getStackTrace(e));
				m_bConnected = false;
				if(m_status_indicator != null)
					m_status_indicator.onReportConnect(m_operator_id, m_bConnected);
				try { if(m_Conn != null) m_Conn.close(); } catch(IOException ce) {}
				m_Conn = null;
				m_nWindowNum = 75;
				return null;
			}
		}
	}
	
	// 分块读取指定长度的数据, 缓冲随实际收到的数据增长
	private byte[] receiveBytes(int size) throws ProtocolException
	{
		// The buffer grows with the bytes actually read rather than by the announced size up
		// front; for example, a size of 20000 is read as 8192, 8192, then 3616 bytes.
		int chunkSize = Math.min(size, 8192);
		ByteArrayOutputStream out = new ByteArrayOutputStream(chunkSize);
		byte[] chunk = new byte[chunkSize];
		int remaining = size;
		while(remaining > 0)
		{
			int n = Math.min(remaining, chunk.length);
			// receive either fills all n bytes or throws, so its result needs no check here.
			receive(chunk, 0, n);
			out.write(chunk, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}
	
	// 发送一个NULL包
	public boolean sendActivePacket()
	{
		// Keep-alive: a header with FI_ALIVE_PACKET, a zero body size and no body, sent through
		// the normal framed path.
		Packet p = new Packet();
		CCHead h = new CCHead();
		h.dwFunID = CCHead.FI_ALIVE_PACKET;
		h.dwBodySize = 0;
		p.setPacket(h, null, null);
		return sendPacket(p);
	}
	
	/**
	 * Loops because one read may return fewer bytes than asked, and ends only when
	 * buffer[start..start+length) is full. End of stream, a timeout or any other error clears
	 * m_bConnected and throws ProtocolException, leaving the socket for the caller to close.
	 */
	public boolean receive(byte[] buffer, int start, int length)
		throws java.net.ProtocolException
	{
		if(m_Conn == null || m_Input == null )
			throw new java.net.ProtocolException();
		
		int count = start;
		int size = length;
		try
		{
			int len;
			synchronized(m_Input)
			{
				while(size > 0)
				{
					len = m_Input.read(buffer, count, size);
					if(len < 0)
						throw new java.net.ProtocolException();
					count += len;
					size -= len;
				}
				return true;
			}
		}
		catch(Exception e)
		{
			runlog("SSRPReportClient receive Exception!");
			runlog(getStackTrace(e));
			m_bConnected = false;
			throw new java.net.ProtocolException();
		}
	}
	
    /**
     * Writes the whole range in one call; an IOException becomes a ProtocolException, and
     * connection state is left to sendPacket.
     */
    public boolean send(byte[] buffer, int start, int length)
		throws java.net.ProtocolException
	{
    	if(m_Conn == null || m_Input == null )
			throw new java.net.ProtocolException();
		
		int count = start;
		int size = length;
		try
		{
			synchronized(m_Output)
			{
				m_Output.write(buffer, count, size);
			}
			return true;
		}
		catch(IOException e)
		{
			runlog("SSRPReportClient send Exception!");
			runlog(getStackTrace(e));
			throw new java.net.ProtocolException();
		}
	}
    
	/**
	 * Reopens the log in append mode for every line and closes it again. Any failure is swallowed,
	 * so logging can never break a send or receive.
	 */
	void runlog(String s) //记录日志
	{  
		try (FileWriter fw = new FileWriter(m_log.getPath(), true))
		{
			fw.write(new Date()+" "+s+"*****************\r\n");
		}
		catch(Exception e){}
	}
	
	//生成异常的堆栈信息
	String getStackTrace(Exception e){
		StringWriter sw = new StringWriter();
		PrintWriter pw  = new PrintWriter(sw);
	    e.printStackTrace(pw);
	    return sw.toString();
	}
}

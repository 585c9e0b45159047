/*
 * Holds one TCP session to a short-message platform and announces protocol version 201 when
 * logging in. connect opens the socket, bounds reads with a timeout and calls login, whose result
 * depends on the function id of the first packet read back. Frames on the wire are a 4-byte length
 * then the packet bytes, written by sendPacket and read by receivePacket through send and receive.
 * Failures in those two paths mark the client disconnected, call onConnect with false, close the
 * socket and set the window back to 75; connect must then be called again.
 */
package com.briverex.sms.ssrp;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.ProtocolException;
import java.net.Socket;

public class SSRPMTClient {

	//连接中心
	String m_smsc_addr;
	int m_port;
	int m_user_id;
	String m_user_name;
	String m_password;
	/**
	 * 短信收发过程中采用的协议版本 100: 无流量控制功能协议 200: 采用流量控制机制 300: 协议版本3
	 */
	public static final int PROTOCOL_VERSION_100 = 100;
	public static final int PROTOCOL_VERSION_200 = 200;
	public static final int PROTOCOL_VERSION_300 = 300;
	/**
	 * Default version sent in the login packet, as the text "201".
	 */
	final int DLL_PROTOCOL_VERSION = 201;
	int m_nProtocolVersion;  // 默认值：DLL_PROTOCOL_VERSION
	
	//共享记录
	File m_log;
	
	//连接
	Socket m_Conn;
	/**
	 * Set true only by a successful login in connect; the I/O failure paths and disconnect set it
	 * back to false.
	 */
	public boolean m_bConnected=false;
	DataInputStream  m_Input;
	DataOutputStream m_Output;
	
	//流控滑动窗口
	int m_nWindowNum=75; 
	//通信操作锁
	Object m_oSendLock=new Object();
	Object m_oReceiveLock=new Object();
	
	//终端连接通知界面
	StatusIndicator m_status_indicator;
	
	//短信平台信息
	public int m_operator_id;
	String m_smsc_name;
	public SSRPMTClient(int operator_id,String smsc_name,String smsc_addr, int port, String user_name, String password, int user_id,StatusIndicator status_indicator,File mlog)
	{
		m_smsc_addr=smsc_addr;
		m_port=port;
		m_user_id=user_id;
		m_user_name=user_name;
		m_password=password;
		m_operator_id=operator_id;
		m_smsc_name=smsc_name;
		m_status_indicator=status_indicator;
		m_nProtocolVersion = DLL_PROTOCOL_VERSION;  // 默认版本
		//默认日志
		m_log=mlog;
		runlog("SSRPMTClient Initialed!");
	}
	
	public synchronized boolean connect()	{	
		runlog("SSRPMTClient connect!");
		
		if (m_bConnected)
		{
			runlog("SSRPMTClient connect already!");
			return true;
		}
		int nErrorCode=0;
		try
		{
			m_Conn = new Socket(m_smsc_addr,m_port);
			m_Input=new DataInputStream(m_Conn.getInputStream());
			m_Output=new DataOutputStream(m_Conn.getOutputStream());
			//设置读超时
			m_Conn.setSoTimeout(1000000);
			// Reentrant call: connect already holds this object's monitor, which login also
			// synchronizes on.
			nErrorCode=this.login();
			runlog("SSRPMTClient login return "+nErrorCode);
			// login reports 1 only for FI_LOGIN_OK; every other outcome is 0.
			if(nErrorCode==1) //登录成功
			{
					m_bConnected=true;
					if(m_status_indicator != null)
						m_status_indicator.onConnect(m_operator_id,m_bConnected);
					runlog("SSRPMTClient connect successed!");
					return true;
			}
			else
			{
				// 关闭连接
				m_Conn.close();
				m_Conn=null;          
				m_bConnected = false;
				if(m_status_indicator != null)
					m_status_indicator.onConnect(m_operator_id,m_bConnected);
				runlog("SSRPMTClient connect failed!");
				return false;
			}
		}
		catch(Exception e)
		{
			// Covers failures to open the socket or streams and any exception during login; the
			// socket is closed quietly if it exists.
			runlog("SSRPMTClient connect Exception!");
			runlog(getStackTrace(e));
			if(m_Conn != null)
			{
				try { m_Conn.close(); } catch(IOException ce) {}
				m_Conn = null;
			}
			m_bConnected = false;
			if(m_status_indicator != null)
					m_status_indicator.onConnect(m_operator_id,m_bConnected);
			return false;
		}
	}
	/**
	 * Only closes the socket and notifies listeners when currently connected; no logout packet is
	 * sent.
	 */
	public void disconnect() {
		runlog("SSRPMTClient disconnect!");
		
		if (m_Conn == null)
		{
			return;
		}
		try
		{
			if (m_bConnected)
			{
				// 主动关闭连接
				m_Conn.close();
				m_bConnected = false;
				if(m_status_indicator != null)
					m_status_indicator.onConnect(m_operator_id,m_bConnected);
			}
		}
		catch(Exception e)
		{
			runlog("SSRPMTClient disconnect Exception!");
			runlog(getStackTrace(e));
			return;
		}
	}
	
	/**
	 * Sends credentials and version, then reads one packet as the reply; a reply id other than the
	 * two handled cases falls through to return 0.
	 */
	public synchronized int login() {
		runlog("SSRPMTClient login!");
		
		int nRet = 0;
        
		Packet packet=Packet.getLoginPacket(m_user_id, m_user_name, m_password, String.valueOf(m_nProtocolVersion));
        if (packet == null)
        {
        	return nRet;
        }
        try
        {
	        // If this send fails, m_Conn becomes null, the next receive throws inside
	        // receivePacket and null comes back, so login returns 0.
	        this.sendPacket(packet);
	        	Packet p=this.receivePacket();
	    		if(p==null|| p.m_cchead==null)
	    		{
	    			runlog("SSRPMTClient login failed!");
	    			return 0;
	    		}
	    		// 是否是主动发送的应答
	    		switch(p.m_cchead.dwFunID)
	    		{
	    			case CCHead.FI_LOGIN_OK:
	    				runlog("SSRPMTClient login ok!");
	    				return 1;
	    			case CCHead.FI_LOGIN_FAILED:
	    				runlog("SSRPMTClient login failed!");
	    				return 0;
	    		}
        }
        catch(Exception e)
        {
        	runlog("SSRPMTClient login Exception!");
			runlog(getStackTrace(e));
        	return 0;
        }
        runlog("SSRPMTClient login failed!");
        return 0;
	}
	/**
	 * Mirrors login with the logout packet; the socket stays open and m_bConnected stays true
	 * whatever the reply.
	 */
	public synchronized int logout() {
		runlog("SSRPMTClient logout!");
		
		int nRet = 0;
        
		Packet packet=Packet.getLogoutPacket();
        if (packet == null)
        {
        	return nRet;
        }
        try
        {
	        this.sendPacket(packet);
	        	Packet p=this.receivePacket();
	    		if(p==null|| p.m_cchead==null)
	    		{
	    			runlog("SSRPMTClient logout failed!");
	    			return 0;
	    		}
	    		// 是否是主动发送的应答
	    		switch(p.m_cchead.dwFunID)
	    		{
	    			case CCHead.FI_LOGOUT_OK:
	    				runlog("SSRPMTClient logout ok!");
	    				return 1;
	    			case CCHead.FI_LOGOUT_FAILED:
	    				runlog("SSRPMTClient logout failed!");
	    				return 0;
	    		}
        }
        catch(Exception e)
        {
        	runlog("SSRPMTClient logout Exception!");
			runlog(getStackTrace(e));
        	return 0;
        }
        
        runlog("SSRPMTClient logout failed!");
        return 0;
	}
	/**
	 * 在发包前调用此方法用于流量控制
	 */
	
	public boolean decreaseGlidingWindow() {
		if( m_nWindowNum <= 0 )
		{
			return false;
		}
		m_nWindowNum--;
		return true;
	}
	
	/**
	 * 当收到应答包时，调用此方法
	 */
	
	public void increaseGlidingWindow() {
		m_nWindowNum++;
	}
	
	/**
	 * 注意：在发包时并没有根据当前的协议版本修改包体, 比如协议1.0的状态报告包需要转换到旧的结构
	 */
	
	public boolean sendPacket(Packet packet)
	{
		synchronized (m_oSendLock) {
			if (packet == null)
			{
				return false;
			}
			byte[] p=packet.toPacket();
			byte[] temp =null;
            //前4字节为包长度
			try
			{
				temp=SSRPUtil.int2Bytes(p.length);
				this.send(temp, 0, 4);
				if(this.send(p, 0, p.length))
					return true;
				else
				{
					runlog("SSRPMTClient sendPacket failed!");
					return false;
				}
			}
	        catch(Exception e)
	        {
	        	runlog(m_smsc_name+"短信平台连接断开!");
	        	runlog("SSRPMTClient sendPacket Exception!");
				runlog(getStackTrace(e));
	            	// Reset everything tied to the socket so connect can reopen it.
	            	m_bConnected = false;
					if(m_status_indicator != null)
						m_status_indicator.onConnect(m_operator_id,m_bConnected);
					try { if(m_Conn != null) m_Conn.close(); } catch(IOException ce) {}
					m_Conn = null;
	            m_nWindowNum=75;
	            return false;
	        }
		}
		
	}
	/**
	 * Reads a 4-byte length and then the body of that length, decoding it with Packet.getFrom;
	 * null means no packet.
	 */
	public Packet receivePacket()
	{
		synchronized (m_oReceiveLock) {
			byte[] temp =new byte[4];
            //前4字节为包长度
			byte[] packet=null;
            try
            {
            	if(this.receive(temp, 0, 4))
            	{
            		int size =SSRPUtil.bytes2Int(temp, 0, 4);
            		// A non-positive length gives null with the connection still open.
            		if(size>0)
            		{
            			packet=this.receiveBody(size);
    					return Packet.getFrom(packet);
            		}
            		else
            		{
            			runlog("SSRPMTClient receivePacket failed!");
    					return null;
            		}
            	}
            	else
            	{
            		runlog("SSRPMTClient receivePacket failed!");
					return null;
            	}
    			
            }
        
			catch(Exception e)
			{
				// EOF, timeout and other read errors all close the connection here.
				runlog(m_smsc_name+"短信平台连接断开!");
				runlog("SSRPMTClient receivePacket Exception!");
				runlog(getStackTrace(e));
				
					m_bConnected = false;
					if(m_status_indicator != null)
						m_status_indicator.onConnect(m_operator_id,m_bConnected);
					try { if(m_Conn != null) m_Conn.close(); } catch(IOException ce) {}
					m_Conn = null;
		            m_nWindowNum=75;
		         return null;
			}
		}
		
	}
	/**
	 * 发送连接测试包
	 */
	public boolean sendActivePacket()
	{
		Packet packet=new Packet();
		CCHead cchead=new CCHead();
		cchead.dwFunID=CCHead.FI_ALIVE_PACKET;
		cchead.dwBodySize=0;
		packet.setPacket(cchead, null, null);
		return this.sendPacket(packet);
	}
	
	/**
	 * Loops until exactly length bytes are read into buffer from start, since one read can return
	 * a partial count. A -1 from read or any exception clears m_bConnected and surfaces as a new
	 * ProtocolException; the socket itself stays open here.
	 */
	public boolean receive(byte[] buffer,/*in*/ int start,/*in*/ int length)throws ProtocolException {
		if(m_Conn==null || m_Input==null)
		{
			throw new ProtocolException();
		}
		int count=0;
		int size=0;
		count=start;
		size=length;
		try
		{
				synchronized (m_Input) {
					while(size>0)
					{
						int len = m_Input.read(buffer, count, size);
						if(len<0)
							throw new ProtocolException();
						else
						{
							count+=len;
							size-=len;
						}
					}
					
					return true;
				}
				
				
		}
		catch(Exception e)
		{
			runlog("SSRPMTClient receive Exception!");
			runlog(getStackTrace(e));
			m_bConnected = false;
			throw new ProtocolException();
		}
	}
	
	/**
	 * One write of the full range while holding the output stream's monitor; success is always
	 * true, failure always an exception.
	 */
	public boolean send(byte[] buffer,/*in*/ int start,/*in*/ int length)throws ProtocolException
	{
		if(m_Conn==null || m_Input==null)
		{
			throw new ProtocolException();
		}
		int count=0;
		int size=0;
		count=start;
		size=length;
		try
		{
			synchronized (m_Output) {
				m_Output.write(buffer, count, size);
				return true;
			}
				
				
		}
		catch(IOException e)
		{
			runlog("SSRPMTClient send Exception!");
			runlog(getStackTrace(e));
			throw new ProtocolException();
		}
	}
	/**
	 * Collects size bytes through a buffer of at most 8192, e.g. 10000 bytes arrive as 8192 then
	 * 1808, so a huge advertised length does not allocate its full array before the data arrives.
	 */
	private byte[] receiveBody(int size) throws ProtocolException
	{
		int chunkSize = Math.min(size, 8192);
		java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream(chunkSize);
		byte[] chunk = new byte[chunkSize];
		int remaining = size;
		while (remaining > 0)
		{
			int n = Math.min(remaining, chunk.length);
			this.receive(chunk, 0, n);
			body.write(chunk, 0, n);
			remaining -= n;
		}
		return body.toByteArray();
	}
	/**
	 * Appends a timestamped line to the log file, reopening it each time; all errors are ignored
	 * so logging never breaks a send or receive.
	 */
	void runlog(String s)
	{
		try (FileWriter fw = new FileWriter(m_log.getPath(), true))
		{
		    fw.write( (new java.util.Date()) + " " + s +"*****************\r\n");
		}
		catch(Exception e)
		{
		}
	}
	/**
	 * Turns the exception's stack trace into a String for runlog.
	 */
	String getStackTrace(Exception e)
	{
		java.io.StringWriter sw = new java.io.StringWriter();
		java.io.PrintWriter pw = new java.io.PrintWriter(sw);
		e.printStackTrace(pw);
		return sw.toString();
	}
}

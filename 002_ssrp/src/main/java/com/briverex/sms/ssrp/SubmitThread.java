/*
 * Worker thread that takes packets from a shared SMBuffer and sends each through an SSRPMTClient,
 * handing a packet back through appendPacket when its send fails. While the client is not
 * connected it sleeps 20 ms per pass instead of taking packets, so queued packets wait for a
 * reconnect. keepOnLine is a separate blocking call that retries connect every 30 seconds until it
 * succeeds. shutDown makes run return once the current pass is done.
 */
package com.briverex.sms.ssrp;

import java.util.Date;

public class SubmitThread extends Thread
{
	// 存活日志输出间隔
	public static final int IDLETIME = 1000*60;
	
	private SSRPMTClient m_client;
	private SMBuffer 	 m_submit_buffer;

	private volatile boolean m_flag = true;
	StatusIndicator 	 m_status_indicator;
	
	public SubmitThread(SSRPMTClient client, SMBuffer submit_buffer, StatusIndicator status_indicator)
	{

		m_client = client;
		m_submit_buffer = submit_buffer;
		m_status_indicator = status_indicator;
	}
	
    public void run()
    {
    	if(m_client == null || m_submit_buffer == null)
    		return;
    	
    	long mtime = new Date().getTime();
    	
    	Packet packet;

    	while(m_flag)
    	{
    		// Logs a heartbeat at most once per IDLETIME (60 seconds), so the log shows that the
    		// thread is still running.
    		if(new Date().getTime() - mtime > IDLETIME)
    		{
    			m_client.runlog("SubmitThread is alive!");
    			mtime = new Date().getTime();
    		}
    		if(m_client.m_bConnected == false)
    		{
    			try
				{
					sleep(20);
				}
    			catch(Exception e){}
				continue;
			}

    		try
    		{
    			// 从缓冲中读取发送包
    			packet = m_submit_buffer.getPacket();
	    		if(packet != null)
	    		{
	    			//发送包, 失败则放回缓冲
	    			if(!m_client.sendPacket(packet))
	    			{
	    				m_submit_buffer.appendPacket(packet, true);
	    			}
	    		}
	    		else
	    		{
	    			//如果submit缓存中没有包,等待10毫秒
	    			sleep(10);
	    		}
    		}
    		catch(Exception e)
    		{
    			m_client.runlog("SubmitThread Exception!");
    			m_client.runlog(m_client.getStackTrace(e));
    		}
    	}
    }
    
    public void keepOnLine()
	{
		//保持短信网关和客户端的连接 
		while( !m_client.m_bConnected)
		{
			m_client.runlog("MT正在重连服务器!");
			//重新建立连接
			if( !m_client.connect())
			{
				//连接失败,睡眠30秒后继续建立连接
				try
				{
					sleep(30000);
				}
				catch(Exception e){}
				continue;
			}
			// 连接成功
			m_client.runlog("MT服务器连接成功!");
		}
	}
	
	public void shutDown()
	{
		m_flag = false;
	}
}

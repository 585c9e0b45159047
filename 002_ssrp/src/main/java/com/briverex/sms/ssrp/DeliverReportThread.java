/*
 * Runs a loop that receives status-report packets from the report client and appends them to the
 * shared SMBuffer for a consumer thread. Lost connections are restored through keepOnLine before
 * each read.
 */
package com.briverex.sms.ssrp;

public class DeliverReportThread extends Thread
{
	SSRPReportClient m_client;
	SMBuffer m_deliver_buffer;
	private volatile boolean m_flag = true;

	public DeliverReportThread(SSRPReportClient client, SMBuffer deliver_buffer)
	{
		this.m_client = client;
		this.m_deliver_buffer = deliver_buffer;
	}
	
	public void run()
	{
		if(this.m_client == null || this.m_deliver_buffer == null)
			return;
		Packet packet;
		// Forced to true on each run, so calling shutDown before start does not prevent the loop
		// from running.
		m_flag = true;
		while(m_flag)
		{
			// Blocks here, retrying every 30 seconds, until the client reports connected or
			// shutDown is called.
			keepOnLine();
			try
			{
				// If keepOnLine returned because shutDown cleared the flag rather than because a
				// connection was made, this branch sleeps 10 ms and lets the loop condition end
				// the thread.
				if(!this.m_client.m_bConnected)
				{
					try
					{
						Thread.sleep(10);
					}
					catch(Exception e)
					{
						System.err.println("SSRP_DeliverReportThread_sleep" + e.getMessage());
					}
					continue;
				}
				
				// A null result means no packet was read, and the 10 ms sleep keeps the loop from
				// spinning; any exception is logged and the loop carries on.
				packet = this.m_client.receivePacket();
				if(packet == null)
				{
					Thread.sleep(10);
					continue;
				}
				while(!this.m_deliver_buffer.appendPacket(packet));
			}
			catch(Exception e)
			{
				this.m_client.runlog("DeliverReportThread Exception!");
				this.m_client.runlog(this.m_client.getStackTrace(e));
			}
		}
	}
	
	public void keepOnLine()
	{
		while(m_flag && !this.m_client.m_bConnected)
		{
			this.m_client.runlog("Report正在重连服务器!");
			if(!this.m_client.connect())
			{
				try
				{
					Thread.sleep(30 * 1000);
				}
				catch(Exception e){}
			}
			else
				this.m_client.runlog("Report服务器连接成功!");
		}
	}
	
	public void shutDown()
	{
		this.m_flag = false;
	}
}

/*
 * Sends a keep-alive once every 15 seconds on each of the MO, MT and report clients that is
 * non-null and connected, until shutDown is called.
 */
package com.briverex.sms.ssrp;

public class ClientKeepAliveThread extends Thread{

	private SSRPMOClient m_mo_client;
	private SSRPMTClient m_mt_client;
	private SSRPReportClient m_report_client;
	
	private boolean m_exit_flag = false;

	public ClientKeepAliveThread(SSRPMOClient mo_client, SSRPMTClient mt_client, SSRPReportClient report_client)
	{
		m_mo_client = mo_client;
		m_mt_client = mt_client;
		m_report_client= report_client;
	}

	public void run()
	{
		while(!m_exit_flag)
		{

			if(m_mo_client!=null&&m_mo_client.m_bConnected){
				m_mo_client.sendActivePacket();
			}
			if(m_mt_client!=null&&m_mt_client.m_bConnected){
				m_mt_client.sendActivePacket();
			}
			if(m_report_client!=null&&m_report_client.m_bConnected){
				m_report_client.sendActivePacket();
			}
			
			try
			{
				sleep(15*1000);
			}
			catch(InterruptedException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	public void shutDown()
	{
		// The flag is set before the logouts and the interrupt, so when the interrupted sleep
		// returns, the loop sees it and ends instead of sending another round.
		this.m_exit_flag = true;
		if(m_mt_client.m_bConnected){
			m_mt_client.logout();
		}
		if(m_mo_client.m_bConnected){
			m_mo_client.logout();
		}
		if(m_report_client.m_bConnected){
			m_report_client.logout();
		}
		interrupt();
	}
}

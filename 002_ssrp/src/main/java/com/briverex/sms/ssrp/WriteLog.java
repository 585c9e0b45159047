/*
 * Writes tab-separated text lines about SMS packets into daily log files kept under one base
 * directory, with one subdirectory per log kind. The single shared instance takes uplink and
 * downlink packets, picks a log by the packet's function id, and formats one line per packet.
 * Before each write, the matching printer is checked against today's file name and reopened in
 * append mode when the day has changed. Each log kind has its own lock, so the date check and the
 * write for one file happen together without blocking the other files.
 */
package com.briverex.sms.ssrp;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Date;

public class WriteLog
{
	/**
	 * The one shared instance. It is created on the first getInstance call and reused after that.
	 */
	private static WriteLog log         		= null;
	private String m_base_dir 					= null;
	private PrintWriter m_flog_printer 			= null;
	private PrintWriter m_report_printer 		= null;
	private PrintWriter m_slog_printer 			= null;
	private PrintWriter m_rlog_printer 			= null;
	private PrintWriter m_fulllog_printer 		= null;
	/**
	 * Subdirectory names under the base directory. They are also used as the prefix of each daily
	 * file name.
	 */
	private String m_slog_dir 					= "SLog";
	private String m_flog_dir 					= "FLog";
	private String m_reportlog_dir 				= "ReportLog";
	private String m_rlog_dir 					= "RLog";
	private String m_fulllog_dir 				= "FullLog";
	private String m_slog_filename;
	private String m_flog_filename;
	private String m_reportlog_filename;
	private String m_rlog_filename;
	private String m_fulllog_filename;
	/**
	 * One lock per written log, so a rotation and a write on the same file never interleave.
	 */
	private final Object m_sync_slog = new Object();
	private final Object m_sync_flog = new Object();
	private final Object m_sync_rlog = new Object();
	private final Object m_sync_fulllog = new Object();

	private WriteLog(String base_dir)
	{
		m_base_dir = base_dir;
		try
		{
			File base_dir_file 		= new File(m_base_dir);
			File slog_dir_file 		= null;
			File flog_dir_file 		= null;
			File reportlog_dir_file = null;
			File rlog_dir_file 		= null;
			File fulllog_dir_file   = null;
			
			// mkdirs builds the whole base path, while the per-log subdirectories below need only
			// one level under it.
			base_dir_file.mkdirs();

			slog_dir_file = new File(base_dir_file , m_slog_dir);
			flog_dir_file = new File(base_dir_file , m_flog_dir);
			reportlog_dir_file = new File(base_dir_file , m_reportlog_dir);
			rlog_dir_file = new File(base_dir_file , m_rlog_dir);
			fulllog_dir_file = new File(base_dir_file , m_fulllog_dir);
			
			flog_dir_file.mkdir();
			reportlog_dir_file.mkdir();
			rlog_dir_file.mkdir();
			fulllog_dir_file.mkdir();
			slog_dir_file.mkdir();
			
			// All file names are computed before any printer opens. If one FileWriter throws, that
			// printer and every printer opened after it stay null, and their lines are skipped
			// until the date changes and the refresh opens a new file.
			m_flog_filename = createFileName(m_flog_dir);
			m_reportlog_filename = createFileName(m_reportlog_dir);
			m_rlog_filename = createFileName(m_rlog_dir);
			m_fulllog_filename = createFileName(m_fulllog_dir);
			m_slog_filename = createFileName(m_slog_dir);

			// The FileWriter appends, so a restart on the same day adds to the existing file.
			// Autoflush makes each println reach the file right away.
			m_slog_printer = new PrintWriter(new FileWriter(m_slog_filename, true), true);
			m_flog_printer = new PrintWriter(new FileWriter(m_flog_filename, true), true);
			m_report_printer = new PrintWriter(new FileWriter(m_reportlog_filename, true), true);
			m_rlog_printer = new PrintWriter(new FileWriter(m_rlog_filename, true), true);
			m_fulllog_printer = new PrintWriter(new FileWriter(m_fulllog_filename, true), true);

		} catch (Exception e) {
			System.out.println("WriteLog WriteLog() 异常");
			System.out.println(e.getMessage());
		}
	}

	/**
	 * Only the base_dir of the first call is used; later calls return the same instance whatever
	 * directory they pass.
	 */
	public static WriteLog getInstance(String base_dir) {
		if (log == null) {
			log = new WriteLog(base_dir);
		}

		return log;
	}

	/**
	 * Only FI_SM_PACKET reaches FullLog here; every other function id is ignored.
	 */
	public void logDownlinkPacket(Packet packet) {

		if (packet == null) return;

		switch(packet.m_cchead.dwFunID) {
			case CCHead.FI_SM_PACKET:
				logSendSm(packet);
				break;
			default:
				break;
			}
	}


	/**
	 * Both fail ids go to FLog, SM ids go to RLog and report ids go to SLog. The ReportLog printer
	 * is not used by this switch.
	 */
	public void logUplinkPacket(Packet packet) {

		if (packet == null) return;

		switch(packet.m_cchead.dwFunID) {
			case CCHead.FI_SM_PACKET:
			case CCHead.FI_SM_REPEAT:
				logRLog(packet);
				break;
			case CCHead.FI_REPORT_PACKET:
			case CCHead.FI_REPORT_REPEAT:
				logSLog(packet);
				break;
			case CCHead.FI_FAIL_REPEAT:
				logFLog(packet);
				break;
			case CCHead.FI_FAIL_LOG:
				logFLog(packet);
				break;
			default:
				break;
			}
	}

	/**
	 * Writes the local time twice, then destination, service type, the three values parsed from
	 * szTargetDesc, lGESeq3 and content. When a value is null, an empty string is written instead.
	 */
	private void logSendSm(Packet packet) {
		
		synchronized(this.m_sync_fulllog) {
			this.refreshFullLogPrinter();
	
			// A return inside synchronized still releases the lock.
			if (m_fulllog_printer == null) return;
	
			Date log_time = new Date();
			try{
				String str_service_name = "";
				String str_branch_id = "";
				String str_user_id = "";
				
				if(packet.m_smehead.szTargetDesc!=null){
				// The last three '|' fields, trailing empty ones kept, are taken as branch id,
				// user id and service name. Fewer than three fields throws, and the catch below
				// drops the line.
				String[] str_desc_array = packet.m_smehead.szTargetDesc.split("\\|", -1);
					// Example: "a|b|c|d" gives branch "b", user "c" and service "d". With "x|y|",
					// the -1 limit keeps the trailing empty field, giving branch "x", user "y" and
					// an empty service.
					str_service_name = str_desc_array[str_desc_array.length -1];
					str_branch_id = str_desc_array[str_desc_array.length -3];
					str_user_id = str_desc_array[str_desc_array.length -2];
				}
				
				m_fulllog_printer.println(SSRPUtil.logdate2String(log_time)
						+"\t"+SSRPUtil.logdate2String(log_time)
						+"\t"+(packet.m_smehead.szDestAddr==null?"":packet.m_smehead.szDestAddr)
						+"\t"+(packet.m_smehead.szServiceType==null?"":packet.m_smehead.szServiceType)
						+"\t"+str_service_name
						+"\t"+str_branch_id
						+"\t"+String.valueOf(packet.m_smehead.lGESeq3)
						+"\t"+str_user_id
						+"\t"+(packet.m_content==null?"":packet.m_content));
				
			} catch (Exception e){
				e.printStackTrace();
			}
		}
	
	}


	/**
	 * Used for report packets. The schedule time is reformatted by SSRPUtil.String2Date2, and
	 * three empty columns plus a fixed text label keep the column layout.
	 */
	private void logSLog(Packet packet) {
		
		synchronized(this.m_sync_slog) {
		
			this.refreshSLogPrinter();
	
			if (m_slog_printer == null) return;
	
			Date log_time = new Date();
			try{
				m_slog_printer.println(SSRPUtil.logdate2String(log_time)
						+"\t"+(packet.m_smehead.szScheduleTime==null?"":SSRPUtil.String2Date2(packet.m_smehead.szScheduleTime))
						+"\t"+(packet.m_smehead.szDestAddr==null?"":packet.m_smehead.szDestAddr)
						+"\t"
						+"\t"
						+"\t"
						+"\t"+String.valueOf(packet.m_smehead.lGESeq3)
						+"\t"+"短信发送"
						+"\t"+(packet.m_content==null?"":packet.m_content));
			} catch (Exception e){
				e.printStackTrace();
			}
		}
	
	}


	/**
	 * Logs the destination, all six sequence numbers, the raw szTargetDesc, a fixed text column,
	 * the content and the fee value. Failures are printed to stdout instead of stack-traced.
	 */
	private void logFLog(Packet packet) {
		
		synchronized(this.m_sync_flog) {
		
			this.refreshFLogPrinter();
	
			if (m_flog_printer == null) return;
	
			Date log_time = new Date();
	
			try{
				m_flog_printer.println(SSRPUtil.logdate2String(log_time)
						+"\t"+(packet.m_smehead.szDestAddr==null?"":packet.m_smehead.szDestAddr)
						+"\t"+String.valueOf(packet.m_smehead.lSMESeq1)
						+"\t"+String.valueOf(packet.m_smehead.lSMESeq2)
						+"\t"+String.valueOf(packet.m_smehead.lSMESeq3)
						+"\t"+String.valueOf(packet.m_smehead.lGESeq1)
						+"\t"+String.valueOf(packet.m_smehead.lGESeq2)
						+"\t"+String.valueOf(packet.m_smehead.lGESeq3)
						+"\t"+(packet.m_smehead.szTargetDesc==null?"":packet.m_smehead.szTargetDesc)
						+"\t"+"失败原因"
						+"\t"+(packet.m_content==null?"":packet.m_content)
						+"\t"+(packet.m_smehead.szFeeValue==null?"":packet.m_smehead.szFeeValue));
			} catch (Exception e){
				System.out.println("WriteLog logFLog() 异常");
				System.out.println(e.getMessage());
			}
		}
	}


	/**
	 * Same sequence layout as FLog, but it records the originating address and service type, and
	 * ends with a trailing tab.
	 */
	private void logRLog(Packet packet) {
		
		synchronized(this.m_sync_rlog) {
		
			this.refreshRLogPrinter();
	
			if (m_rlog_printer == null) return;
	
			Date log_time = new Date();
	
			try{
				m_rlog_printer.println(SSRPUtil.logdate2String(log_time)
						+"\t"+(packet.m_smehead.szOrgAddr==null?"":packet.m_smehead.szOrgAddr)
						+"\t"+String.valueOf(packet.m_smehead.lSMESeq1)
						+"\t"+String.valueOf(packet.m_smehead.lSMESeq2)
						+"\t"+String.valueOf(packet.m_smehead.lSMESeq3)
						+"\t"+String.valueOf(packet.m_smehead.lGESeq1)
						+"\t"+String.valueOf(packet.m_smehead.lGESeq2)
						+"\t"+String.valueOf(packet.m_smehead.lGESeq3)
						+"\t"+(packet.m_smehead.szTargetDesc==null?"":packet.m_smehead.szTargetDesc)
						+"\t"+(packet.m_smehead.szServiceType==null?"":packet.m_smehead.szServiceType)
						+"\t"+(packet.m_content==null?"":packet.m_content)
						+"\t");
			} catch (Exception e){
				System.out.println("WriteLog logRLog() 异常");
				System.out.println(e.getMessage());
			}
		}
	}


	/**
	 * Rotation works by comparing today's computed name with the stored one, so a new file opens
	 * on the first write after midnight. The name is stored only after the new writer opens, so a
	 * failed open is tried again on the next call.
	 */
	private void refreshSLogPrinter() {
		try {
		
			String slog_filename = createFileName(m_slog_dir);
			if (!slog_filename.equals(m_slog_filename)) {
				if( m_slog_printer != null )
					m_slog_printer.close();
				m_slog_printer = new PrintWriter(new FileWriter(slog_filename, true),true);
				m_slog_filename = slog_filename;
			}
		
		} catch(Exception e) {
			System.out.println("WriteLog refreshSLogPrinter() 异常");
			System.out.println(e.getMessage());
		}
	}

	/**
	 * Same rotation rule as refreshSLogPrinter, applied to FullLog.
	 */
	private void refreshFullLogPrinter() {
		try {
		
			String fulllog_filename = createFileName(m_fulllog_dir);
			if (!fulllog_filename.equals(m_fulllog_filename)) {
				if( m_fulllog_printer != null )
					m_fulllog_printer.close();
				m_fulllog_printer = new PrintWriter(new FileWriter(fulllog_filename, true),true);
				m_fulllog_filename = fulllog_filename;
			}
		
		} catch(Exception e) {
			System.out.println("WriteLog refreshFullLogPrinter() 异常");
			System.out.println(e.getMessage());
		}
	}


	/**
	 * Same rotation rule, applied to FLog.
	 */
	private void refreshFLogPrinter() {
		try {
		
			String flog_filename = createFileName(m_flog_dir);
			if (!flog_filename.equals(m_flog_filename)) {
				if( m_flog_printer != null )
					m_flog_printer.close();
				m_flog_printer = new PrintWriter(new FileWriter(flog_filename, true),true);
				m_flog_filename = flog_filename;
			}
		
		} catch(Exception e) {
			System.out.println("WriteLog refreshFLogPrinter() 异常");
			System.out.println(e.getMessage());
		}
	}


	/**
	 * Same rotation rule, applied to RLog.
	 */
	private void refreshRLogPrinter() {
		try {
		
			String rlog_filename = createFileName(m_rlog_dir);
			if (!rlog_filename.equals(m_rlog_filename)) {
				if( m_rlog_printer != null )
					m_rlog_printer.close();
				m_rlog_printer = new PrintWriter(new FileWriter(rlog_filename, true),true);
				m_rlog_filename = rlog_filename;
			}
		
		} catch(Exception e) {
			System.out.println("WriteLog refreshRLogPrinter() 异常");
			System.out.println(e.getMessage());
		}
	}


	// Builds <base>/<logname>/<yyyy>/<MM>/<logname><dd>.txt, creating the year and month directories
	private String createFileName(String logname)
	{
		String file_name = null ;
		String year = "";
		String month = "";
		String date = "";
		String hour = "";
		String minute = "";
		String second = "";

		Date time = new Date();
		// The deprecated Date getters count years from 1900 and months from 0, so offsets are
		// added.
		year = String.valueOf(time.getYear() + 1900);

		// Adding 100 and later dropping the first character pads to two digits: month index 2
		// gives 103, and then "03".
		month = String.valueOf(time.getMonth() + 1 + 100);

		// Day 5 becomes 105, and then "05" after substring(1).
		date = String.valueOf(time.getDate() + 100);

		hour = String.valueOf(time.getHours() + 100);

		minute = String.valueOf(time.getMinutes() + 100);

		second = String.valueOf(time.getSeconds() + 100);

		try
		{
			(new File(m_base_dir + File.separator + logname	,year)).mkdir();
			
			(new File(m_base_dir + File.separator + logname + File.separator + year,month.substring(1))).mkdir();

		} catch (Exception e){
			System.out.println("WriteLog createFileName() 异常");
			System.out.println(e.getMessage());
		}

		// Example: logname "SLog" in March on day 5 gives <base>/SLog/<year>/03/SLog05.txt.
		// Because only the day is part of the name, a new file is made each day.
		file_name = m_base_dir + File.separator + logname + File.separator + year + File.separator + month.substring(1) + File.separator + logname
				+ date.substring(1) + ".txt";

		return file_name;
	}
}

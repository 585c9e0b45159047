/*
 * Connects to an SMS gateway over three links, one each for outgoing messages, incoming messages
 * and status reports, and runs a receiver thread on each link plus a status monitor and a
 * keep-alive thread. A start call validates the connection settings and marks the client started
 * only after all three links connect. Send calls then validate every message field, fill in
 * defaults, build a packet and push it over the outgoing link, pacing sends to a per-second rate.
 * Sends made before a successful start, or after stop, pass validation but return failure. The
 * link objects, the started flag, the pacing timestamps and a timestamped log file are shared by
 * all these paths.
 */
package com.briverex.sms.ssrp;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SSRP {
	/********************************************* Variables ****************************************************/
	public SSRPMTClient mt_client;
	/**
	 * Together with mt_client and report_client, this link is replaced on every oldStart call and
	 * read by stop and MonitorThread. All three are built from the same address, port and
	 * credentials.
	 */
	public SSRPMOClient mo_client;
	public SSRPReportClient report_client;
	private ClientKeepAliveThread m_keep_alive_thread;
	final int MAX_LEN = 1024;
	final int MAX_PATHLEN = 256;
	final int MAX_PAGE_SIZE = 140;
	final int LOG_INFO = 0;
	final int LOG_ERR = 1;
	final int LOG_REQUEST = 2;
	final int LOG_ANSWER = 3;
	final int LOG_SEND = 4;
	final int LOG_REPORT = 5;

	final int CLI_ALL = 0;
	final int CLI_SND_RCV = 1;
	final int CLI_SEND = 2;
	final int CLI_RECV = 3;
	final int CLI_REP = 4;
	final int CLI_SND_REP = 5;
	final int CLI_RCV_REP = 6;
	final int CLI_SND_RCV_REP = 7;

	final int R_UNKNOWN = 100;
	final int R_EXPIRED = 101;
	final int R_UNDELIV = 102;
	final int R_REJECTD = 103;
	final int R_REPORT_DISAPPEAR = 104;

	final int REQUEIR_REPORT = 1;
	final int NO_REPORT = 2;
	final int FEE_MONTHLY = 3;

	final int SME_NORMAL = 0; // normal
	final int SME_FAILED = 1; // failed
	/**
	 * The limit is on String.length(), so it counts UTF-16 chars, not encoded bytes. Longer
	 * content is rejected with -102.
	 */
	final int MESSAGE_CONTENT_TOTAL_LENGTH = 1000;
	private int m_count_in_second = 300; // 每秒发送短信的条数
	boolean shouldSendPacket = false;

	SMReceiveMTThread m_sm_receive_mt_thread;
	SMReceiveMOThread m_sm_receive_mo_thread;
	SMReceiveReportThread m_sm_receive_report_thread;
	MonitorThread m_monitor_thread;

	/**
	 * Created per instance in the constructor and handed to all three clients and to runlog.
	 */
	File m_log;
	// 流量控制相关变量
	long ntime = 0;
	long otime = 0;
	long ltime = 0;
	int smscount = 0;
	final int CTRL_SM_COUNT = 50;

	/**
	 * Set true only after all three links connect and all threads start, and cleared by stop. The
	 * packet-building send refuses to send while it is false, and oldStart uses it to stop a
	 * previous session first.
	 */
	boolean m_bStarted;
	int m_connect_counts = 0; // 失败重连计数

	/**
	 * Stored only on a successful start and stamped into every outgoing packet.
	 */
	int m_operator_id = 0; // 网关标识
	StatusIndicator m_status_indicator; // 状态指示器

	/**
	 * NORMAL_SM_LENGTH and SM_TITLE_LENGTH drive the long-message checks in sendReturnInt. The
	 * part count is the title-padded length divided by 67, rounded up, and short "lsm:" texts are
	 * capped at 67 - 6 = 61 chars.
	 */
	final int LONG_SM_LENGTH = 67;
	final int NORMAL_SM_LENGTH = 67;
	final int SM_TITLE_LENGTH = 6;
	final int LONG_SM_COUNT_LIMIT = 4;

	/********************************************
	 * Construct Method
	 *****************************************************/
	public SSRP() {
		shouldSendPacket = false;
		m_bStarted = false;
		m_connect_counts = 0;
		Date now = new Date(); // 系统当前时间
		// The log name carries a yyMMddHHmmss stamp, so instances created in the same second share
		// one file. A failed createNewFile is ignored, and the FileWriter in runlog creates the
		// file on its first write anyway.
		DateFormat df = new SimpleDateFormat("yyMMddHHmmss"); // 设置时间显示格式
		m_log = new File("SSRPLog_" + df.format(now) + ".txt");
		if (!m_log.exists()) {
			try {
				m_log.createNewFile();
			} catch (Exception e) {
			}
		}
	}

	/**************************************************
	 * 验证是否有效IPv4地址
	 * 
	 * @param ip
	 *            ipv4 address
	 * @return true if valid ,false if invalid
	 **************************************************/
	public boolean isValidateIP(String ip) {
		Pattern pattern = Pattern
				.compile("\\b((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\b");
		Matcher matcher = pattern.matcher(ip);
		return matcher.matches();
	}

	/**************************************************
	 * 判断字符串中是否包含A-Z字母
	 * 
	 * @param srcString
	 * @see a-z或A-Z中间只要包含字母都返回true
	 * @return boolean
	 */
	public boolean isContainLetter(String srcString) {
		// True as soon as any ASCII letter a–z or A–Z appears anywhere. Digits, punctuation and
		// non-Latin letters do not count, and a null argument throws NullPointerException.
		return Pattern.compile("(?i)[a-z]").matcher(srcString.toLowerCase())
				.find();
	}

	/**************************************************
	 * 计算一个字符串中包含多少个指定的字符
	 * 
	 * @param srcString
	 *            源字符串
	 * @param splitChar
	 *            指定的字符
	 * @return int （返回srcString里面指定的splitChar字符个数）
	 */
	public int charCount(String srcString, char splitChar) {

		// The blank test trims, so a string made only of spaces yields 0 even when splitChar is a
		// space. For example ("a|b||", '|') scans every char and returns 3.
		if (srcString == null || "".equals(srcString.trim()))
			return 0;
		int count = 0;
		for (int i = 0; i < srcString.length(); i++) {
			char stringContent = srcString.charAt(i);
			if (stringContent == splitChar)
				count++;
		}
		return count;
	}

	/**************************************************
	 * 获得相对当前日期偏移diffDate天的日期
	 * 
	 * @param fmt
	 *            日期格式
	 * @param diffDate
	 *            偏移天数
	 * @return String 按fmt格式化的日期，fmt为空时返回空串
	 */
	public String getDateByD(String fmt, int diffDate) {
		// Calendar.add on DAY_OF_YEAR carries into month and year, so an offset that crosses a
		// year end still yields a valid date. sendReturnInt calls this with "yyyyMMdd" and 0 to
		// get today's date.
		if (fmt == null || "".equals(fmt))
			return "";
		Date date = new Date();
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(Calendar.DAY_OF_YEAR, diffDate);

		Date newDate = cal.getTime();
		SimpleDateFormat sDateformat = new SimpleDateFormat(fmt);
		return sDateformat.format(newDate);
	}

	/**************************************************
	 * 验证日期格式为：yyyyMMddHHmmss
	 *************************************************/
	public boolean isValidateDate(String date) {
		// Requires exactly 14 digits: year 1900–2099, month 01–12, day 01–31 for any month, hour
		// 00–23, and minute and second 00–59. Because the fields are fixed width, such strings
		// order chronologically under String.compareTo, which sendReturnInt relies on.
		Pattern pattern = Pattern
				.compile("((?:19|20)\\d\\d)(0[1-9]|1[012])(0[1-9]|[12][0-9]|3[01])(0\\d|1\\d|2[0-3])(0\\d|[1-5]\\d)(0\\d|[1-5]\\d)");
		Matcher matcher = pattern.matcher(date);
		return matcher.matches();
	}

	/**************************************************
	 * 获得系统当前时间
	 * 
	 * @return String 当前系统时间
	 *************************************************/
	public String getDate(String fmt) {
		// Returns "" for a null or empty format instead of formatting. sendReturnInt uses
		// "yyyyMMddHHmmss" for the expiry check and "yyyyMMdd" for the default target description.
		if (fmt == null || "".equals(fmt))
			return "";
		Date now = new Date();
		SimpleDateFormat sDateformat = new SimpleDateFormat(fmt);
		return sDateformat.format(now);
	}

	public boolean isNumber(String str) {
		// Only ASCII digits, at least one, so an empty string fails and so does a leading '+'.
		Pattern pattern = Pattern.compile("[0-9]+");
		Matcher match = pattern.matcher(str);
		return match.matches();
	}

	/**************************************************
	 * 启动客户端
	 * 
	 * @param smscAddr
	 *            目标地址（IP）
	 * @param port
	 *            端口号
	 * @param userName
	 *            用户名
	 * @param password
	 *            密码
	 * @param userID
	 *            用户ID
	 * @param smReceiver
	 *            状报回调接口
	 * @see 启动客户端联接，当前网关名称为“SMCS”
	 * @return int 0表示成功，其它为错误代码
	 */
	public int start(String smscAddr, int port, String userName,
			String password, int userID, SMReceiver smReceiver) {
		// Delegates with operator id 0, gateway name "SMCS" and no status indicator, so callers
		// get the same numeric codes as the map form.
		return startReturnInt(0, "SMCS", smscAddr, port, userName, password,
				userID, smReceiver, null);
	}

	/**************************************************
	 * 启动客户端（参数为map集合）
	 * 
	 * @param map
	 *            集合所有参数key： operatorID 运营商标识 String smscName 网关名称 String
	 *            smscAddr 网关IP地址 String port 端口号 String userName 用户名 String
	 *            password 密码 String userID 用户ID String smReceiver 回调接口 Object
	 *            statusIndicator 状态指示器 Object
	 * @see 启动客户端联接
	 * @return int 0表示成功，参数为空：-5，其它为错误代码
	 */
	public int start(Map map) {
		// A null map returns -5 before any other check, and the null itself is written into the
		// log text.
		if (map == null) {
			runlog(new StringBuilder("参数为map的start方法，由于参数为【")
					.append(map).append("】,故此消息被过滤。").toString());
			return -5;
		}
		int operator_id = 0; // 网关标识
		String smsc_name = ""; // 网关名称
		String smsc_addr = ""; // 网关IP地址
		int port = 0; // 网关端口
		String user_name = ""; // 登录用户
		String password = ""; // 登录密码
		int user_id = 0; // 用户ID
		SMReceiver sm_receiver = null; // 状报回执实现类
		StatusIndicator status_indicator = null; // 状态指示器

		// Numeric settings arrive as strings. Empty, absent or non-numeric values leave 0, and 0
		// then fails the port check; a non-numeric user id becomes -1 and fails its check.
		String operator_id_str = (String) map.get("operatorID");
		if (operator_id_str != null && !"".equals(operator_id_str)) {
			try {
				operator_id = Integer.parseInt(operator_id_str);
			} catch (NumberFormatException e) {
			}
		}
		String port_str = (String) map.get("port");
		if (port_str != null && !"".equals(port_str)) {
			try {
				port = Integer.parseInt(port_str);
			} catch (NumberFormatException e) {
			}
		}
		String user_id_str = (String) map.get("userID");
		if (user_id_str != null && !"".equals(user_id_str)) {
			try {
				user_id = Integer.parseInt(user_id_str);
			} catch (NumberFormatException e) {
				user_id = -1;
			}
		}
		// Each value is cast directly, so an entry of the wrong type throws ClassCastException.
		// Missing keys give null, which startReturnInt reports as -701, -901, -1001 or -1201; a
		// missing smscName or statusIndicator is passed on unchecked.
		smsc_name = (String) map.get("smscName");
		smsc_addr = (String) map.get("smscAddr");
		user_name = (String) map.get("userName");
		password = (String) map.get("password");
		sm_receiver = (SMReceiver) map.get("smReceiver");
		status_indicator = (StatusIndicator) map.get("statusIndicator");
		return startReturnInt(operator_id, smsc_name, smsc_addr, port,
				user_name, password, user_id, sm_receiver, status_indicator);
	}

	// 日志中隐藏密码
	private String maskPassword(String password) {
		// Null or empty is returned as is, so the log still shows why -1001 was raised. Any other
		// password becomes a fixed six asterisks, which hides its length too.
		if (password == null || "".equals(password)) {
			return password;
		}
		return "******";
	}

	/**
	 * 
	 * @title startReturnInt
	 * @param operator_id
	 *            运营商ID
	 * @param smsc_name
	 *            网关名称
	 * @param smsc_addr
	 *            网关IP地址
	 * @param port
	 *            网关端口
	 * @param user_name
	 *            用于登录的用户名
	 * @param password
	 *            用于登录的密码
	 * @param user_id
	 *            用户ID
	 * @param sm_receiver
	 *            状报返回实现类
	 * @param status_indicator
	 *            状态指示器
	 * @disc 启动客户度联接
	 * @return int 错误代码 操作成功：0 网关IP地址为空：-701 IP地址格式错误：-702 网关端口不在(0,65535)之间：-801
	 *         用户名为空：-901 密码为空：-1001 用户ID小于0：-1101 回调接口为空：-1201 连接失败：-1301
	 */
	private int startReturnInt(int operator_id, String smsc_name,
			String smsc_addr, int port, String user_name, String password,
			int user_id, SMReceiver sm_receiver,
			StatusIndicator status_indicator) {
		// Checks run in a fixed order and the first failure returns: empty address -701, bad IPv4
		// -702, port -801, blank user name -901, empty password -1001, negative user id -1101,
		// missing receiver -1201. So a call with both an empty address and port 0 reports -701,
		// not -801.
		if (smsc_addr == null || "".equals(smsc_addr.trim())) {
			runlog(new StringBuilder("SSRP客户端启动失败。连接地址为[")
					.append(smsc_addr).append("],端口号为[").append(port)
					.append("]，用户名为[").append(user_name).append("],密码为[")
					.append(maskPassword(password))
					.append("]的连接失败，因smsc_addr为空而被过滤。错误代码为[-701]")
					.toString());
			return -701;
		} else {
			if (!isValidateIP(smsc_addr)) {
				runlog(new StringBuilder("SSRP客户端启动失败。连接地址为[")
						.append(smsc_addr).append("],端口号为[").append(port)
						.append("]，用户名为[").append(user_name).append("],密码为[")
						.append(maskPassword(password))
						.append("]的连接失败，因IP地址格式错误而被过滤。错误代码为[-702]")
						.toString());
				return -702;
			}

			// Valid ports are 1 to 65535. A port that failed to parse in the map form arrives as 0
			// and stops here.
			if (port <= 0 || port > 65535) {
				runlog(new StringBuilder("SSRP客户端启动失败。连接地址为[")
						.append(smsc_addr).append("],端口号为[").append(port)
						.append("]，用户名为[").append(user_name).append("],密码为[")
						.append(maskPassword(password))
						.append("]的连接失败，因端口号不在(0,65535)之间而被过滤。错误代码为[-801]")
						.toString());
				return -801;
			}
			if (user_name == null || "".equals(user_name.trim())) {
				runlog(new StringBuilder("SSRP客户端启动失败。连接地址为[")
						.append(smsc_addr).append("],端口号为[").append(port)
						.append("]，用户名为[").append(user_name).append("],密码为[")
						.append(maskPassword(password))
						.append("]的连接失败，因user_name为空而被过滤。错误代码为[-901]")
						.toString());
				return -901;
			}
			// Unlike the user name, the password is not trimmed, so a password made only of spaces
			// passes.
			if (password == null || "".equals(password)) {
				runlog(new StringBuilder("SSRP客户端启动失败。连接地址为[")
						.append(smsc_addr).append("],端口号为[").append(port)
						.append("]，用户名为[").append(user_name).append("],密码为[")
						.append(maskPassword(password))
						.append("]的连接失败，因password为空而被过滤。错误代码为[-1001]")
						.toString());
				return -1001;
			}
			// 0 is accepted. The -1 that the map form sets for an unparsable id is rejected here,
			// as is any other negative value.
			if (user_id < 0) {
				runlog(new StringBuilder("SSRP客户端启动失败。连接地址为[")
						.append(smsc_addr).append("],端口号为[").append(port)
						.append("]，用户名为[").append(user_name).append("],密码为[")
						.append(maskPassword(password))
						.append("]的连接失败，因user_id小于0而被过滤。错误代码为[-1101]")
						.toString());
				return -1101;
			}
			if (sm_receiver == null) {
				runlog(new StringBuilder("SSRP客户端启动失败。连接地址为[")
						.append(smsc_addr).append("],端口号为[").append(port)
						.append("]，用户名为[").append(user_name).append("],密码为[")
						.append(maskPassword(password))
						.append("]的连接失败，因sm_receiver为空而被过滤。错误代码为[-1201]")
						.toString());
				return -1201;
			}
		}

		// A connection is attempted only after every check passes, and every connection failure is
		// reported under the single code -1301.
		boolean flag = oldStart(operator_id, smsc_name, smsc_addr, port,
				user_name, password, user_id, sm_receiver, status_indicator);
		if (flag) {
			return 0;
		} else {
			runlog("ssrp连接失败，请查看配置从新启动服务，错误代码为[-1301]。");
			return -1301;
		}
	}

	public boolean start(int operator_id, String smsc_name, String smsc_addr,
			int port, String user_name, String password, int user_id,
			SMReceiver sm_receiver, StatusIndicator status_indicator) {
		// Maps the numeric start result onto a boolean, so the specific error code is visible only
		// in the log.
		int startResult = startReturnInt(operator_id, smsc_name, smsc_addr, port, user_name, password, 
				user_id, sm_receiver, status_indicator);
		
		if(startResult == 0){
			return true;
		}
		return false;
	}
	
	/**************************************************
	 * 启动客户端联接
	 * 
	 * @param operator_id
	 *            运营商ID
	 * @param smsc_name
	 *            网关名称
	 * @param smsc_addr
	 *            网关IP地址
	 * @param port
	 *            网关端口
	 * @param user_name
	 *            用于登录的用户名
	 * @param password
	 *            用于登录的密码
	 * @param user_id
	 *            用户ID
	 * @param sm_receiver
	 *            状报返回实现类
	 * @param status_indicator
	 *            状态指示器
	 * @return boolean true表示启动成功，false表示启动失败
	 */
	private boolean oldStart(int operator_id, String smsc_name,
			String smsc_addr, int port, String user_name, String password,
			int user_id, SMReceiver sm_receiver,
			StatusIndicator status_indicator) {
		runlog("SSRP start!");
		// A client that is already started is stopped first, so its links and threads are not lost.
		if (m_bStarted)
			stop();
		// Each new client receives the same settings and the shared log file. Any previous clients
		// were already handled by stop above.
		mt_client = new SSRPMTClient(operator_id, smsc_name, smsc_addr, port,
				user_name, password, user_id, status_indicator, m_log);
		mo_client = new SSRPMOClient(operator_id, smsc_name, smsc_addr, port,
				user_name, password, user_id, status_indicator, m_log);
		report_client = new SSRPReportClient(operator_id, smsc_name, smsc_addr,
				port, user_name, password, user_id, status_indicator, m_log);

		if (mt_client != null && mo_client != null && report_client != null) {
			// The && chain stops at the first failed connect, so later links are not attempted.
			// The else branch then calls disconnect on all three, including links that never
			// connected.
			if (mt_client.connect() && mo_client.connect()
					&& report_client.connect()) {
				// Operator id and status indicator become instance state only on success, so a
				// failed restart keeps the previous values.
				m_operator_id = operator_id;
				m_status_indicator = status_indicator;
				// Each receiver thread reads from its own link and hands results to the same
				// sm_receiver. The keep-alive thread gets all three links and keeps its default
				// priority, while the monitor, which only logs, runs at minimum priority.
				m_sm_receive_mt_thread = new SMReceiveMTThread(mt_client,
						sm_receiver);
				m_sm_receive_mo_thread = new SMReceiveMOThread(mo_client,
						sm_receiver);
				m_sm_receive_report_thread = new SMReceiveReportThread(
						report_client, sm_receiver);
				m_monitor_thread = new MonitorThread();
				m_keep_alive_thread = new ClientKeepAliveThread(mo_client,
						mt_client, report_client);
				m_sm_receive_mt_thread.setPriority(Thread.NORM_PRIORITY);
				m_sm_receive_mo_thread.setPriority(Thread.NORM_PRIORITY);
				m_sm_receive_report_thread.setPriority(Thread.NORM_PRIORITY);
				m_monitor_thread.setPriority(Thread.MIN_PRIORITY);
				m_sm_receive_mt_thread.start();
				m_sm_receive_mo_thread.start();
				m_sm_receive_report_thread.start();
				m_monitor_thread.start();
				m_keep_alive_thread.start();
				// Set only after every thread has started, so send keeps refusing packets while
				// startup is still in progress.
				m_bStarted = true;
				runlog("SSRP start successed!");
				return true;
			} else {
				// The links that did connect are closed again.
				mt_client.disconnect();
				mo_client.disconnect();
				report_client.disconnect();
				runlog("SSRP start failed!");
				return false;
			}
		} else {
			runlog("SSRP start failed!");
			return false;
		}
	}

	/**************************************************
	 * 停止客户端联接
	 *************************************************/
	public void stop() {
		// Threads are signalled first, then each link logs out only when it has a connection, an
		// input stream and a set connected flag. Each link is disconnected in every case.
		try {
			m_sm_receive_mt_thread.shutDown();
			m_sm_receive_mo_thread.shutDown();
			m_sm_receive_report_thread.shutDown();
			m_monitor_thread.shutDown();
			m_keep_alive_thread.shutDown();

			if (mt_client.m_Conn != null && mt_client.m_Input != null
					&& mt_client.m_bConnected == true) {
				mt_client.logout();
			}
			mt_client.disconnect();
			if (mo_client.m_Conn != null && mo_client.m_Input != null
					&& mo_client.m_bConnected == true) {
				mo_client.logout();
			}
			mo_client.disconnect();
			if (report_client.m_Conn != null && report_client.m_Input != null
					&& report_client.m_bConnected == true) {
				report_client.logout();
			}
			report_client.disconnect();
			m_bStarted = false;
		} catch (Exception e) {
			// An exception anywhere, such as from a thread field that is still null because no
			// start succeeded, jumps here. The remaining steps are skipped and m_bStarted is left
			// as it was.
			e.printStackTrace();
		}
	}

	/**************************************************
	 * 发送短信
	 * 
	 * @param map
	 *            参数数据集合 orgAddr 源号码 String destAddr 目标号码 String
	 *            serviceType 业务代码 String scheduleTime 计划发送时间 String
	 *            expireTime 失效时间 String serialNO 流水号 Integer messageContent 消息内容
	 *            String targetDesc 目标描述 String priority 优先级 Integer
	 * @return int 返回状态 操作成功 0 参数为空 ：-3 消息内容为空：-101 ，消息内容大于1000：-102 长短信相关错误（-103至-110）
	 *         目标号码为空：-201 目标号码非数字：-202 计划时间：-301 失效时间：-401至-403
	 *         目标描述-601 优先级--501
	 *         发送失败：-2
	 */
	public synchronized int send(Map map) {
		// A null map returns -3 without logging.
		if (map == null) {
			return -3;
		}

		String org_addr = "";
		String dest_addr = "";
		String service_type = "";
		String schedule_time = "";
		String expire_time = "";
		int serial_no = 0;
		String message_content = "";
		String target_desc = "";
		int priority = 1;

		// Every value is cast without a check. serialNO is unboxed to int, so the map must hold it
		// as an Integer.
		org_addr = (String) map.get("orgAddr");
		dest_addr = (String) map.get("destAddr");
		service_type = (String) map.get("serviceType");
		schedule_time = (String) map.get("scheduleTime");
		expire_time = (String) map.get("expireTime");
		serial_no = (Integer) map.get("serialNO");
		message_content = (String) map.get("messageContent");
		target_desc = (String) map.get("targetDesc");

		// A missing priority (unboxing null) or a non-Integer value is caught and falls back to 1.
		try {
			priority = (Integer) map.get("priority");
		} catch (Exception e) {
			priority = 1;
		}
		return sendReturnInt(org_addr, dest_addr, service_type, schedule_time,
				expire_time, serial_no, message_content, target_desc, priority);
	}

	/**************************************************
	 * 发送短信
	 * 
	 * @param dest_addr
	 *            目标号码
	 * @param serial_no
	 *            流水号
	 * @param message_content
	 *            消息内容
	 * @return int 返回状态 操作成功 0 消息内容为空：-101 ，消息内容大于1000：-102 长短信相关错误（-103至-110）
	 *         目标号码为空：-201 目标号码非数字：-202 失效时间：-401至-403
	 *         发送失败：-2
	 * 
	 */
	public synchronized int send(String dest_addr, int serial_no,
			String message_content) {
		// Passes nulls so sendReturnInt applies its defaults: schedule at today's 00:00:00, expiry
		// at 23:59:59 on the same day, the default target description, and priority 1.
		return sendReturnInt(null, dest_addr, null, null, null, serial_no,
				message_content, null, 1);
	}

	/**************************************************
	 * 发送短信
	 * 
	 * @param org_addr
	 *            源号码
	 * @param dest_addr
	 *            目标号码（只能有一个目标号码）
	 * @param service_type
	 *            业务代码
	 * @param schedule_time
	 *            计划发送时间（格式为yyyyMMddHHmmss）
	 * @param expire_time
	 *            失效时间（格式为yyyyMMddHHmmss）
	 * @param serial_no
	 *            流水号
	 * @param message_content
	 *            消息内容
	 * @param target_desc
	 *            目标描述，至少包含4个|分隔符
	 * @param priority
	 *            优先级 范围1-10
	 * @return boolean true表示发送成功，false表示发送失败
	 */
	public synchronized boolean send(String org_addr, String dest_addr,
			String service_type, String schedule_time, String expire_time,
			int serial_no, String message_content, String target_desc,
			int priority) {
		// Collapses the numeric result to a boolean. Callers lose the specific code, which remains
		// in the log.
		int result = sendReturnInt(org_addr, dest_addr, service_type,
				schedule_time, expire_time, serial_no, message_content,
				target_desc, priority);
		if (result == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**************************************************
	 * 发送短信
	 * 
	 * @param orgAddr
	 *            源号码
	 * @param destAddr
	 *            目标号码（注意，只能有一个目标号码）
	 * @param serviceType
	 *            业务代码 String
	 * @param scheduleTime
	 *            计划发送时间（格式为yyyyMMddHHmmss），为空时取当天0时0分0秒
	 * @param expireTime
	 *            失效时间（格式为yyyyMMddHHmmss），为空时取计划时间当天23时59分59秒
	 * @param serialNO
	 *            流水号
	 * @param messageContent
	 *            消息内容
	 * @param targetDesc
	 *            目标描述 String 至少包含4个|分隔符，为空时取默认值
	 * @param priority
	 *            优先级 范围1-10
	 * @return int 返回状态 操作成功 0 消息内容为空：-101 消息内容大于1000：-102 长短信相关错误（-103至-110） 目标号码为空：-201
	 *         目标号码非数字：-202 计划时间：-301 失效时间：-401至-403 目标描述-601 优先级--501
	 *         发送失败：-2
	 *************************************************/
	private synchronized int sendReturnInt(String orgAddr, String destAddr,
			String serviceType, String scheduleTime, String expireTime,
			int serialNO, String messageContent, String targetDesc, int priority) {
		// Checks run in this order and the first failure returns its code: content (-101 to -110),
		// destination (-201, -202), schedule (-301), expiry (-401 to -403), target description
		// (-601), priority (-501). A message with empty content and a bad number therefore reports
		// -101.
		if (messageContent == null || messageContent.length() < 1) {
			runlog(new StringBuilder("消息发送失败。目标号码为[")
					.append(destAddr).append("],消息内容为[").append(messageContent)
					.append("]的消息，因消息内容为空而被过滤。错误代码为[-101]")
					.toString());
			return -101;
		}
		if (messageContent.length() > MESSAGE_CONTENT_TOTAL_LENGTH) {
			runlog(new StringBuilder("消息发送失败。目标号码为[")
					.append(destAddr).append("],消息内容为[").append(messageContent)
					.append("]的消息，因消息内容大于1000字符而被过滤。错误代码为[-102]")
					.toString());
			return -102;
		}

		// 当是长短信时需进行的验证
		if (messageContent.startsWith("lsm:")) {
			int count = charCount(messageContent, ':');
			// With fewer than three colons the text is not split into m and n. The whole string,
			// prefix included, must fit in 67 - 6 = 61 chars, so "lsm:hello" (9 chars) passes.
			if (count < 3) {
				// 长短信标识不完整时按普通短信限制长度
				if (messageContent.length() > NORMAL_SM_LENGTH
						- SM_TITLE_LENGTH) {
					runlog(new StringBuilder("消息发送失败。目标号码为[")
							.append(destAddr).append("],消息内容为[")
							.append(messageContent)
							.append("]的消息，因普通短信内容大于")
							.append(NORMAL_SM_LENGTH - SM_TITLE_LENGTH)
							.append("字符而被过滤。错误代码为[-103]")
							.toString());
					return -103;
				}
			} else {
				// 需对m和n进行验证
				String m_str = messageContent.substring(
						messageContent.indexOf(":") + 1,
						messageContent.indexOf(":", SM_TITLE_LENGTH - 2));
				// Everything after the third colon counts as content, so the text may hold colons.
				int text_colon = messageContent.indexOf(":",
						messageContent.indexOf(":", SM_TITLE_LENGTH - 2) + 1);
				String real_content = messageContent.substring(text_colon + 1);

				int m = 0;
				if (m_str == null || m_str.length() < 1) {
					runlog(new StringBuilder("消息发送失败。目标号码为[")
							.append(destAddr).append("],消息内容为[")
							.append(messageContent)
							.append("]的消息，因长短信标识m值为空而被过滤。错误代码为[-104]")
							.toString());
					return -104;
				}
				// A leading zero is rejected before parsing, so "02" gets -106 rather than being
				// read as 2.
				if (m_str.startsWith("0")) {
					runlog(new StringBuilder("消息发送失败。目标号码为[")
							.append(destAddr).append("],消息内容为[")
							.append(messageContent)
							.append("]的消息，因长短信标识m值以0开头而被过滤。错误代码为[-106]")
							.toString());
					return -106;
				}
				try {
					m = Integer.parseInt(m_str);
				} catch (Exception e) {
					runlog(new StringBuilder("消息发送失败。目标号码为[")
							.append(destAddr).append("],消息内容为[")
							.append(messageContent).append("]的消息，因长短信的m值为【")
							.append(m_str).append("】,导致无法转换成int值而出现错误。错误代码为[-105]").toString());
					return -105;
				}
				// 对m进行验证
				int length = real_content.length() + SM_TITLE_LENGTH;
				int real_count = length / NORMAL_SM_LENGTH;
				if (real_count == 0)
					real_count = real_count + 1;
				else {
					if (length % NORMAL_SM_LENGTH > 0)
						real_count = real_count + 1;
				}
				if (m != real_count) {
					runlog(new StringBuilder("消息发送失败。目标号码为[")
							.append(destAddr).append("],消息内容为[")
							.append(messageContent)
							.append("]的消息，因长短信标识m值与实际拆分条数不符而被过滤。错误代码为[-107]")
							.toString());
					return -107;
				}

				// 对n进行验证
				String n_str = messageContent.substring(
						messageContent.indexOf(":", SM_TITLE_LENGTH - 2) + 1,
						text_colon);
				if (n_str == null || n_str.length() < 1) {
					runlog(new StringBuilder("消息发送失败。目标号码为[")
							.append(destAddr).append("],消息内容为[")
							.append(messageContent)
							.append("]的消息，因长短信标识n值为空而被过滤。错误代码为[-108]")
							.toString());
					return -108;
				}
				if (n_str.startsWith("0")) {
					runlog(new StringBuilder("消息发送失败。目标号码为[")
							.append(destAddr).append("],消息内容为[")
							.append(messageContent)
							.append("]的消息，因长短信标识n值以0开头而被过滤。错误代码为[-110]")
							.toString());
					return -110;
				}
				try {
					Integer.parseInt(n_str);
				} catch (Exception e) {
					runlog(new StringBuilder("消息发送失败。目标号码为[")
							.append(destAddr).append("],消息内容为[")
							.append(messageContent)
							.append("]的消息，因长短信标识n值非数字而被过滤。错误代码为[-109]")
							.toString());
					return -109;
				}
			}
		}
		// -------------------SMSC客户端对号码的过滤------------begin
		if (destAddr == null || destAddr.length() < 1) {
			runlog(new StringBuilder("消息发送失败。目标号码为[")
					.append(destAddr).append("],消息内容为[").append(messageContent)
					.append("]的消息，因目标地址为空而被过滤。错误代码为[-201]").toString());
			return -201;
		}
		if (!isNumber(destAddr)) {
			runlog(new StringBuilder("消息发送失败。目标号码为[")
					.append(destAddr).append("],消息内容为[").append(messageContent)
					.append("]的消息，因目标地址非数字而被过滤。错误代码为[-202]").toString());
			return -202;
		}
		// -------------------SMSC客户端对号码的过滤------------------------------end

		// 验证计划时间
		if (scheduleTime != null && scheduleTime.length() >= 1) {
			// A supplied schedule must be a full 14-digit yyyyMMddHHmmss value, and it may lie in
			// the past.
			if (!isValidateDate(scheduleTime)) {
				runlog(new StringBuilder("消息发送失败。目标号码为[")
						.append(destAddr).append("],消息内容为[").append(messageContent)
						.append("]的消息，因计划时间格式错误而被过滤。错误代码为[-301]").toString());
				return -301;
			}
		} else {
			// 如果为空就设为当天0时0分0秒 yyyyMMddHHmmss
			scheduleTime = getDateByD("yyyyMMdd", 0) + "000000";
		}

		// 验证失效时间
		if (expireTime == null || "".equals(expireTime.trim())) {
			// 如果为空就设置为计划时间当天23时59分59秒
			expireTime = scheduleTime.substring(0, 8) + "235959";
		} else {
			// A supplied expiry must also be a full 14-digit value. A blank expiry takes its date
			// from the schedule.
			if (!isValidateDate(expireTime)) {
				runlog(new StringBuilder("消息发送失败。目标号码为[")
						.append(destAddr).append("],消息内容为[").append(messageContent)
						.append("]的消息，因超期时间格式错误而被过滤。错误代码为[-401]").toString());
				return -401;
			}
		}
		// Both strings are 14 fixed-width digits, so compareTo orders them by time, and equal
		// values pass. Because the default expiry uses the schedule's date, an explicit schedule
		// on an earlier day leads to -403 below.
		if (expireTime.compareTo(scheduleTime) < 0) {
			runlog(new StringBuilder("消息发送失败。目标号码为[")
					.append(destAddr).append("],消息内容为[").append(messageContent)
					.append("]的消息，因超期时间小于计划时间而被过滤。错误代码为[-402]").toString());
			return -402;
		}
		// Compared against the current second, so an expiry already in the past fails even when
		// the schedule is valid. With both defaults the expiry is today's 23:59:59 and passes.
		if (expireTime.compareTo(getDate("yyyyMMddHHmmss")) < 0) {
			runlog(new StringBuilder("消息发送失败。目标号码为[")
					.append(destAddr).append("],消息内容为[").append(messageContent)
					.append("]的消息，因超期时间小于当前时间而被过滤。错误代码为[-403]").toString());
			return -403;
		}
		// 目标描述数据校验
		if (targetDesc == null || targetDesc.length() < 1) {
			// The default description has more than the four '|' separators the check below demands.
			targetDesc = "SMCS|" + getDate("yyyyMMdd") + "||||";
		} else {
			// An explicit description needs at least four '|' chars anywhere. "a|b|c|d|" passes,
			// "a|b|c" returns -601, and a description made only of spaces counts 0 after the trim.
			int count = charCount(targetDesc, '|');
			if (count < 4) {
				runlog(new StringBuilder("消息发送失败。目标号码为[")
						.append(destAddr).append("],消息内容为[").append(messageContent)
						.append("]的消息，因targetDesc格式错误而被过滤。错误代码为[-601]").toString());
				return -601;
			}
		}

		// 优先级数据校验
		if (priority < 1 || priority > 10) {
			runlog(new StringBuilder("消息发送失败。目标号码为[")
					.append(destAddr).append("],消息内容为[").append(messageContent)
					.append("]的消息，因优先级不在（1，10）范围而被过滤。错误代码为[-501]").toString());
			return -501;
		}

		// 向smsc发送消息（发送）
		boolean flag = send(orgAddr, destAddr, targetDesc, serviceType,
				(byte) 1, null, "000000", "000000", (byte) 2,
				(byte) priority, scheduleTime, expireTime, (byte) 1,
				(byte) 0, (byte) 0, (byte) 15, serialNO, messageContent, null,
				m_operator_id);
		if (flag) {
			return 0;
		} else {
			return -2;
		}
	}

	/**
	 * Initialised at construction, so the first send pauses only if it comes within one interval
	 * of object creation.
	 */
	long m_lastest_sendtime = System.nanoTime(); // 记录上次发送短信的时间,纳秒单位
	// 1纳秒=10的-9次方秒
	int m_send_interval_time = 1000000000 / m_count_in_second; // 按设定每秒发送m_count_in_second条短信计算一条短信的发送间隔时间,单位纳秒

	// 组装MT包发送，并按设定的每秒条数限流
	private synchronized boolean send(String org_addr, String dest_addr,
			String target_desc, String service_type, byte fee_type,
			String charge_number, String fee_value, String given_value,
			byte mt_flag, byte priority, String schedule_time,
			String expire_time, byte report_flag, byte tp_pid, byte tp_udhi,
			byte message_coding, int serial_no, String message_content,
			String link_id, int operator_id) {
		// Nothing is built or sent unless a start succeeded. The method then returns false, which
		// sendReturnInt reports as -2.
		if (m_bStarted && mt_client != null) {
			try {
				Packet packet = new Packet();
				CCHead cchead = new CCHead();
				SMEHead smehead = new SMEHead();
				cchead.dwFunID = CCHead.FI_SM_PACKET;
				// 固定头长度为281字节
				cchead.dwBodySize = SMEHead.HEADSIZE + message_content.getBytes().length;
				smehead.lHeadSize = SMEHead.HEADSIZE;
				smehead.lSMEID = 0;
				smehead.lGEID = 0;
				smehead.lGESeq1 = 0;
				smehead.lGESeq2 = 0;
				// The caller's serial number travels in lGESeq3, and every other sequence and id
				// field is zero.
				smehead.lGESeq3 = serial_no;
				smehead.lSMESeq1 = 0;
				smehead.lSMESeq2 = 0;
				smehead.lSMESeq3 = 0;
				smehead.cStatus = 0;
				smehead.szOrgAddr = org_addr;
				smehead.szDestAddr = dest_addr;
				smehead.szTargetDesc = target_desc;
				smehead.szlink_id = link_id;
				smehead.operator_id = operator_id;
				smehead.szServiceType = service_type;
				smehead.cFeeType = fee_type;
				smehead.szChargeNumber = charge_number;
				smehead.szFeeValue = fee_value;
				smehead.szGivenValue = given_value;
				smehead.cMorelatetoMTFlag = mt_flag;
				smehead.cPriority = priority;
				smehead.szExpireTime = expire_time;
				smehead.szScheduleTime = schedule_time;
				smehead.cReportFlag = report_flag;
				smehead.cTP_pid = tp_pid;
				smehead.cTP_udhi = tp_udhi;
				smehead.cMessageCoding = message_coding;
				smehead.lMessageLength = message_content.getBytes().length;
				packet.setPacket(cchead, smehead, message_content);
				boolean sendFlag = mt_client.sendPacket(packet);
				// 计算当前系统时间与上次发短信时间的时间差，如果小于发送间隔时间，就让当前线程休眠下
				long real_sendtime = System.nanoTime() - m_lastest_sendtime;
				if (real_sendtime < m_send_interval_time) {
					long millis_span = (m_send_interval_time - real_sendtime) / 1000000;
					Thread.sleep(millis_span); // 纳秒为单位的时间转为ms再sleep
				}
				// Taken after the sleep, so the next interval counts from the end of this pause.
				m_lastest_sendtime = System.nanoTime();
				runlog(new StringBuilder("序列号为【").append(serial_no)
						.append("】,发送目标为【").append(dest_addr).append("】，消息内容为【")
						.append(message_content).append("】的消息的发送结果为【")
						.append(sendFlag).append("】.").toString());
				return sendFlag;
			} catch (Exception e) {
				// An interrupt during the pause also lands here, so the result is false even
				// though the packet was already handed to sendPacket. The full parameter list is
				// logged to help trace the failed call.
				runlog("SSRP Send Exception!");
				runlog(getStackTrace(e));
				runlog(org_addr + "|" + dest_addr + "|" + target_desc + "|"
						+ service_type + "|" + fee_type + "|" + charge_number
						+ "|" + fee_value + "|" + given_value + "|" + mt_flag
						+ "|" + priority + "|" + schedule_time + "|"
						+ expire_time + "|" + report_flag + "|" + tp_pid + "|"
						+ tp_udhi + "|" + message_coding + "|" + serial_no
						+ "|" + message_content + "|" + link_id + "|"
						+ m_operator_id);
				return false;
			}
		}
		return false;
	}

	/**
	 * Logs the connected flag of each link once a minute until shutDown. shutDown only clears the
	 * volatile flag without interrupting, so the thread may finish one more 60 s sleep before it
	 * exits.
	 */
	class MonitorThread extends Thread {
		private volatile boolean m_flag = true;

		@Override
		public void run() {
			while (m_flag) {
				if (mt_client.m_bConnected) {
					runlog("mt connect");
				} else {
					runlog("mt disconnect");
				}

				if (mo_client.m_bConnected) {
					runlog("mo connect");
				} else {
					runlog("mo disconnect");
				}

				if (report_client.m_bConnected) {
					runlog("report connect");
				} else {
					runlog("report disconnect");
				}

				try {
					Thread.sleep(60000);// 60s
				} catch (Exception e) {
				}
			}
		}

		public void shutDown() {
			m_flag = false;
		}
	}

	void runlog(String s) {
		// The file is opened in append mode and closed on every call, a failed write included.
		// Write errors are swallowed, so logging never breaks a send.
		try (FileWriter fw = new FileWriter(m_log.getPath(), true)) {
			// Each entry is the Date's toString, the message and a row of asterisks, ended by
			// CRLF.
			fw.write(new Date() + " " + s + " *****************\r\n");
		} catch (Exception e) {
		}
	}

	/**
	 * 
	 * @title setSendCount
	 * @disc 设置发送的每秒条数
	 * @param sendCount
	 *            范围为0-500条，超出范围时使用300
	 */
	public void setSendCount(int sendCount) {
		// Values from 0 to 500 are kept as given. Any other value resets the rate to 300. A rate of
		// 0 sets no pause between sends.
		if (sendCount >= 0 && sendCount <= 500) {
			m_count_in_second = sendCount;
		} else {
			m_count_in_second = 300;
		}
		// For example, 500 gives 2,000,000 ns (2 ms) and the fallback 300 gives 3,333,333 ns. The
		// next send paces with the new interval.
		m_send_interval_time = m_count_in_second == 0 ? 0 : 1000000000 / m_count_in_second;
	}

	/**
	 * 
	 * @title getSendCount
	 * @disc 获得发送的每秒条数
	 * @return int 每秒条数
	 */
	public int getSendCount() {
		return m_count_in_second;
	}

	/**
	 * Renders the full stack trace, causes included, into a string so runlog can write it to the
	 * log file.
	 */
	String getStackTrace(Exception e) {
		StringWriter sw = new java.io.StringWriter();
		PrintWriter pw = new java.io.PrintWriter(sw);
		e.printStackTrace(pw);
		return sw.toString();
	}
}

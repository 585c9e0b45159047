/*
 * Defines the fixed 8-byte command header that starts every packet, along with the function codes
 * that go in it. toPacket writes dwFunID into bytes 0 to 3 and dwBodySize into bytes 4 to 7
 * through SSRPUtil.int2Bytes. getFrom reads the same two slots back with SSRPUtil.bytes2Int, so
 * the two methods must keep the same order and width. Packet builds and parses its header through
 * these methods and uses the FI_ codes to decide whether an SMEHead follows.
 */
package com.briverex.sms.ssrp;

/*
typedef struct {
	DWORD dwFunID;				//客户端命令序号
	DWORD dwBodySize; 			//后续包文的长度
}CCHead;
*/

class CCHead
{
	/**
	 * Two 4-byte int fields, function code then body length; Packet places the SMEHead and content
	 * at this offset.
	 */
	public static final int HEADSIZE = 8;
	
	public static final int FI_PROXY_DB = 17;
	public static final int MAX_SERVICE = 10;
	
	public static final int FI_ALIVE_PACKET      =       (0x00);   // 向服务器报告客户端在线
	public static final int FI_ALIVE_ANSWER		 =       (0x01);   // 服务器接收客户端报告的确认，附带信息（是否超额等） 

	public static final int FI_LOGIN_PACKET      =       (0x02);   // 客户端向服务器提交登陆命令
	public static final int FI_LOGIN_OK          =       (0x03);   // 客户端向服务器登陆成功
	public static final int FI_LOGIN_FAILED      =       (0x04);   // 客户端向服务器登陆失败

	public static final int FI_LOGOUT_PACKET     =       (0x05);   // 客户端向服务器提交注消
	public static final int FI_LOGOUT_OK         =       (0x06);   // 客户端向服务器成功注消
	public static final int FI_LOGOUT_FAILED     =       (0x07);   // 客户端向服务器注消失败
	
	public static final int FI_SM_PACKET         =       (0x0C);   // 客户端向服务器提交短信
	public static final int FI_SM_ANSWER         =       (0x0D);   // 服务器给客户端回短信上传确认

	public static final int FI_REPORT_PACKET     =       (0x0F);   // 服务器向客户端发送短信上传报告
	public static final int FI_REPORT_ANSWER     =       (0x10);   // 服务器收到短信上传报告确认

	public static final int FI_RATE_NEGOTIATE    =       (0x11);   // 原为企业间谈判用
	
	public static final int FI_DEPOSIT_INADEQUATE   =    (0x12);   // 保证金不足

	public static final int FI_DEPOSIT_ALARM         =    (0x13);   // 保证金警报

	public static final int FI_RSAKEY_NOTIFY     =   		(0x14);   // 返回服务器的公钥

	public static final int FI_DESKEY_NOTIFY     =     (0x15);   // 发往服务器的用服务器公钥加密的DES秘钥

	public static final int FI_DESKEY_ACK        =     (0x16);   // 证实服务器收到了DES秘钥，以后数据包都要加密

	public static final int FI_SM_ANSWER_REPEAT  =     (0x17);   // 服务器给客户端回短信上传重复确认

	public static final int FI_SM_ANSWER_ANSWER  =     (0x18);   // 客户端给回服务器短信上传重复确认的确认

	public static final int FI_FAIL_REPEAT       =     (0x61);   // 数据重传命令，由于各种原因，短信并没有提交成功

	public static final int FI_FAIL_LOG          =     (0x62);   // 数据重传命令，由于各种原因，短信并没有提交成功

	public static final int FI_FAIL_ANSWER       =     (0x63);   // 数据重传命令，由于各种原因，短信并没有提交成功的回复

	public static final int FI_SM_REPEAT         =     (0x64);   // 短信重传，从ftp服务器上取文件重新传送

	public static final int FI_SM_REPEAT_ANSWER     =  (0x65);   // 短信重传的确认

	public static final int FI_REPORT_REPEAT        =  (0x66);   // 重传短信状态报告

	public static final int FI_SME_STATUS_NOTIFY   =   (0x67);   // 服务器向客户端发送SME的状态信息  

	public static final int FI_ALARM               =   (0x68);   // 服务器发送的告警信息

	public static final int FI_SYNCHRONIZE_DATA         =  (0xC8);   // 接入代码、省、地市、位置、时间、系统代码、应用代码、业务代码、计费类别表

	public static final int FI_SYNC_ACK_DATA       =   (0xC9);   // 同步数据的应答

	public int dwFunID;			//客户端命令序号
	/**
	 * Counts the bytes that follow this header, the SMEHead size plus the encoded content;
	 * Packet.setPacket fills it in.
	 */
	public int dwBodySize; 		//后续包文的长度
	
	public byte[] toPacket()
	{
		byte[] packet = new byte[HEADSIZE];
		byte[] temp;
		
		temp = SSRPUtil.int2Bytes(dwFunID);
		System.arraycopy(temp, 0, packet, 0, 4);
		
		temp = SSRPUtil.int2Bytes(dwBodySize);
		System.arraycopy(temp, 0, packet, 4, 4);
		
		return packet;
	}
	
	/**
	 * Returns null for a null array, a negative offset, or an offset+len that runs past the end.
	 * For example, a 6-byte array with offset 0 and len 8 gives 8 > 6, so the result is null.
	 * Otherwise both fields are read, from offset and from offset+4.
	 */
	public static CCHead getFrom(byte[] packet, int offset, int len)
	{
		if(packet == null || offset < 0 || offset + len > packet.length)
			return null;
		
		CCHead head = new CCHead();
		head.dwFunID = SSRPUtil.bytes2Int(packet, offset, 4);
		head.dwBodySize = SSRPUtil.bytes2Int(packet, offset + 4, 4);
		
		return head;
	}
}

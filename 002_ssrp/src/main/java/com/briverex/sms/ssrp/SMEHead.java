/*
 * Packs a short-message header into a fixed 281-byte binary record and reads it back. toPacket
 * walks the fields in declaration order. It writes four-byte ints and single-byte flags through
 * SSRPUtil, and copies each text field into a fixed slot followed by one spare zero byte. getFrom
 * walks the same layout, with the same steps, from a given offset and trims the text back out. The
 * two methods must change together: a slot size or order altered in one shifts every later field
 * in the other.
 */
package com.briverex.sms.ssrp;

/**
 * <p>Title: 短消息传输与发送服务 --- 信息头</p>
 */
class SMEHead {
	/**
	 * Size of the packed header. The nine leading ints take 36 bytes and the eight one-byte flags
	 * take 8. The nine text slots with their spare byte take 217, the link id takes 16 and the
	 * trailing length int takes 4, for a total of 281.
	 */
	public static final int HEADSIZE = 281;

	/**
	 * Codes carried in cStatus; the receive threads put S_SUCCESS or S_FAILED into the header they
	 * send back as an answer.
	 */
	public static final int S_SUCCESS = 0;
	public static final int S_FAILED = 1;
	public static final int S_WAIT = 2;
	public static final int S_UNKNOW = 3;
	public static final int S_NOSTATUS = 8;

	// 下面是变量定义
	public int lHeadSize = HEADSIZE; //信息头的长度
	public int lSMEID; //流水号
	public int lGEID; //作为客户使用支行标识和sm平台定义的本支行ID一致
	public int lGESeq1; //应用ip地址
	public int lGESeq2; //应用端口
	public int lGESeq3; //客户的交易流水
	public int lSMESeq1; //短信平台ip地址
	public int lSMESeq2; //短信平台接收短信端口
	public int lSMESeq3; //短信平台的交易流水
	/**
	 * Written as the single byte at offset 36, right after the nine ints.
	 */
	public byte cStatus; //处理状态
	public String szOrgAddr; //发送地址（如果是移动的端号则为字符源端的手机号）
	public String szDestAddr; //接收号码----手机号
	public String szTargetDesc; //备用
	public String szlink_id; //连接ID----短信的业务ID
	public String szServiceType; //业务类型
	public byte cFeeType; //计费类型
	public String szChargeNumber; //收费号码
	public String szFeeValue; //信息费
	public String szGivenValue; //已付费值
	public byte cMorelatetoMTFlag; //MOREFLAG
	public byte cPriority; //优先级
	public String szExpireTime; //短信过期时间----
	public String szScheduleTime; //短信发送时间----空字符串
	public byte cReportFlag;
	public byte cTP_pid;
	public byte cTP_udhi;
	public byte cMessageCoding;
	/**
	 * Last four bytes of the header, at offset 277, so the record ends exactly at HEADSIZE.
	 */
	public int lMessageLength; //短信内容长度

	/**
	 * Not part of the wire layout: neither toPacket nor getFrom reads or writes it.
	 */
	public int operator_id;

	public SMEHead() {
	}

	/**
	 * 初始化后，把对象转成byte []
	 * @return byte[]
	 */
	public byte[] toPacket() {
		// index is the write position; each step below adds the slot width, so every field lands
		// at a fixed offset whatever the field values are.
		byte packet[] = new byte[HEADSIZE];

		int i;

		// Every byte not written below must be zero: the spare byte after each text slot and the
		// whole slot of a null text field.
		for (i = 0; i < HEADSIZE; i++) {
			packet[i] = 0;
		}

		int index = 0;

		byte temp[];
		// int2Bytes and bytes2Int in getFrom must use the same byte order, or every int reads back
		// wrong.
		temp = SSRPUtil.int2Bytes(lHeadSize);
		System.arraycopy(temp, 0, packet, index, 4);
		index = index + 4;

		temp = SSRPUtil.int2Bytes(lSMEID);
		System.arraycopy(temp, 0, packet, index, 4);
		index = index + 4;

		temp = SSRPUtil.int2Bytes(lGEID);
		System.arraycopy(temp, 0, packet, index, 4);
		index = index + 4;

		temp = SSRPUtil.int2Bytes(lGESeq1);
		System.arraycopy(temp, 0, packet, index, 4);
		index = index + 4;

		temp = SSRPUtil.int2Bytes(lGESeq2);
		System.arraycopy(temp, 0, packet, index, 4);
		index = index + 4;

		temp = SSRPUtil.int2Bytes(lGESeq3);
		System.arraycopy(temp, 0, packet, index, 4);
		index = index + 4;

		temp = SSRPUtil.int2Bytes(lSMESeq1);
		System.arraycopy(temp, 0, packet, index, 4);
		index = index + 4;

		temp = SSRPUtil.int2Bytes(lSMESeq2);
		System.arraycopy(temp, 0, packet, index, 4);
		index = index + 4;

		temp = SSRPUtil.int2Bytes(lSMESeq3);
		System.arraycopy(temp, 0, packet, index, 4);
		index = index + 4;

		temp = SSRPUtil.byte2Bytes(cStatus);
		System.arraycopy(temp, 0, packet, index, 1);
		index = index + 1;

		temp = new byte[20];
		// When the string is null nothing is copied, but index still advances below, so later
		// fields keep their offsets.
		if (szOrgAddr != null) {
			SSRPUtil.CopyBytes(szOrgAddr.getBytes(), temp);
			System.arraycopy(temp, 0, packet, index, 20);
		}
		// Twenty data bytes plus one zero byte. With szOrgAddr at offset 37, its text fills 37 to
		// 56, byte 57 stays zero and szDestAddr starts at 58.
		index = index + 21;

		temp = new byte[20];
		if (szDestAddr != null) {
			SSRPUtil.CopyBytes(szDestAddr.getBytes(), temp);
			System.arraycopy(temp, 0, packet, index, 20);
		}
		index = index + 21;

		temp = new byte[84];
		if (szTargetDesc != null) {
			SSRPUtil.CopyBytes(szTargetDesc.getBytes(), temp);
			System.arraycopy(temp, 0, packet, index, 84);
		}
		// szTargetDesc starts at 79 and fills 79 to 162; byte 163 stays zero and the link id
		// starts at 164.
		index = index + 85;

		temp = new byte[16];
		if (szlink_id != null) {
			// The link id is converted by StrToLinkID rather than copied as text, and its 16-byte
			// slot has no spare byte.
			SSRPUtil.StrToLinkID(szlink_id.getBytes(), temp);
			System.arraycopy(temp, 0, packet, index, 16);
		}
		index = index + 16;

		temp = new byte[20];
		if (szServiceType != null) {
			SSRPUtil.CopyBytes(szServiceType.getBytes(), temp);
			System.arraycopy(temp, 0, packet, index, 20);
		}
		index = index + 21;

		temp = SSRPUtil.byte2Bytes(cFeeType);
		System.arraycopy(temp, 0, packet, index, 1);
		index = index + 1;

		temp = new byte[20];
		if (szChargeNumber != null) {
			SSRPUtil.CopyBytes(szChargeNumber.getBytes(), temp);
			System.arraycopy(temp, 0, packet, index, 20);
		}
		index = index + 21;

		// The two value fields each get 6 bytes plus a zero byte, at offsets 223 and 230.
		temp = new byte[6];
		if (szFeeValue != null) {
			SSRPUtil.CopyBytes(szFeeValue.getBytes(), temp);
			System.arraycopy(temp, 0, packet, index, 6);
		}
		index = index + 7;

		temp = new byte[6];
		if (szGivenValue != null) {
			SSRPUtil.CopyBytes(szGivenValue.getBytes(), temp);
			System.arraycopy(temp, 0, packet, index, 6);
		}
		index = index + 7;

		temp = SSRPUtil.byte2Bytes(cMorelatetoMTFlag);
		System.arraycopy(temp, 0, packet, index, 1);
		index = index + 1;

		temp = SSRPUtil.byte2Bytes(cPriority);
		System.arraycopy(temp, 0, packet, index, 1);
		index = index + 1;

		temp = new byte[16];
		if (szExpireTime != null) {
			SSRPUtil.CopyBytes(szExpireTime.getBytes(), temp);
			System.arraycopy(temp, 0, packet, index, 16);
		}
		index = index + 17;

		temp = new byte[16];
		if (szScheduleTime != null) {
			SSRPUtil.CopyBytes(szScheduleTime.getBytes(), temp);
			System.arraycopy(temp, 0, packet, index, 16);
		}
		index = index + 17;

		temp = SSRPUtil.byte2Bytes(cReportFlag);
		System.arraycopy(temp, 0, packet, index, 1);
		index = index + 1;

		temp = SSRPUtil.byte2Bytes(cTP_pid);
		System.arraycopy(temp, 0, packet, index, 1);
		index = index + 1;

		temp = SSRPUtil.byte2Bytes(cTP_udhi);
		System.arraycopy(temp, 0, packet, index, 1);
		index = index + 1;

		temp = SSRPUtil.byte2Bytes(cMessageCoding);
		System.arraycopy(temp, 0, packet, index, 1);
		index = index + 1;

		temp = SSRPUtil.int2Bytes(lMessageLength);
		System.arraycopy(temp, 0, packet, index, 4);
		index = index + 4;

		return packet;
	}

	/**
	 * 获取信息头对象
	 * @param packet byte[]
	 * @param offset int
	 * @param len int
	 * @return SMEHead
	 */
	public static SMEHead getFrom(byte packet[], int offset, int len) {
		// The guard covers a null array, a negative offset and an offset + len past the end; the
		// reads below then take 281 bytes starting at offset.
		if ( (packet == null) || (offset < 0) || (offset + len > packet.length)) {
			return null;
		}

		SMEHead head = new SMEHead();
		int index = offset;

		// Taken as sent; the value does not change how many bytes the reads below consume.
		head.lHeadSize = SSRPUtil.bytes2Int(packet, index, 4);
		index = index + 4;

		head.lSMEID = SSRPUtil.bytes2Int(packet, index, 4);
		index = index + 4;

		head.lGEID = SSRPUtil.bytes2Int(packet, index, 4);
		index = index + 4;

		head.lGESeq1 = SSRPUtil.bytes2Int(packet, index, 4);
		index = index + 4;

		head.lGESeq2 = SSRPUtil.bytes2Int(packet, index, 4);
		index = index + 4;

		head.lGESeq3 = SSRPUtil.bytes2Int(packet, index, 4);
		index = index + 4;

		head.lSMESeq1 = SSRPUtil.bytes2Int(packet, index, 4);
		index = index + 4;

		head.lSMESeq2 = SSRPUtil.bytes2Int(packet, index, 4);
		index = index + 4;

		head.lSMESeq3 = SSRPUtil.bytes2Int(packet, index, 4);
		index = index + 4;

		head.cStatus = SSRPUtil.bytes2Byte(packet, index, 1);
		index = index + 1;

		// Decoded with the platform default charset. String.trim drops every char at or below
		// U+0020, so the zero padding goes too, and a null field packed by toPacket comes back as
		// an empty string.
		head.szOrgAddr = new String(packet, index, 20);
		head.szOrgAddr = head.szOrgAddr.trim();
		// Skips the 20 text bytes and the spare zero byte, mirroring toPacket.
		index = index + 21;

		head.szDestAddr = new String(packet, index, 20);
		head.szDestAddr = head.szDestAddr.trim();
		index = index + 21;

		head.szTargetDesc = new String(packet, index, 84);
		head.szTargetDesc = head.szTargetDesc.trim();
		// LinkIDToStr is given the index of the text field just above and reads 85 bytes past it.
		head.szlink_id = SSRPUtil.LinkIDToStr(packet, index);
		head.szlink_id = head.szlink_id.trim();
		// This step of 101 covers the 85 bytes of the field above and the 16-byte link id, as
		// toPacket writes them.
		index = index + 101;

		// With offset 0, this read begins at byte 180, after the 164 bytes before the link id and
		// its 16 bytes.
		head.szServiceType = new String(packet, index, 20);
		head.szServiceType = head.szServiceType.trim();
		index = index + 21;

		head.cFeeType = SSRPUtil.bytes2Byte(packet, index, 1);
		index = index + 1;

		head.szChargeNumber = new String(packet, index, 20);
		head.szChargeNumber = head.szChargeNumber.trim();
		index = index + 21;

		head.szFeeValue = new String(packet, index, 6);
		head.szFeeValue = head.szFeeValue.trim();
		index = index + 7;

		head.szGivenValue = new String(packet, index, 6);
		head.szGivenValue = head.szGivenValue.trim();
		index = index + 7;

		head.cMorelatetoMTFlag = SSRPUtil.bytes2Byte(packet, index, 1);
		index = index + 1;

		head.cPriority = SSRPUtil.bytes2Byte(packet, index, 1);
		index = index + 1;

		head.szExpireTime = new String(packet, index, 16);
		head.szExpireTime = head.szExpireTime.trim();
		index = index + 17;

		head.szScheduleTime = new String(packet, index, 16);
		head.szScheduleTime = head.szScheduleTime.trim();
		index = index + 17;

		head.cReportFlag = SSRPUtil.bytes2Byte(packet, index, 1);
		index = index + 1;

		head.cTP_pid = SSRPUtil.bytes2Byte(packet, index, 1);
		index = index + 1;

		head.cTP_udhi = SSRPUtil.bytes2Byte(packet, index, 1);
		index = index + 1;

		head.cMessageCoding = SSRPUtil.bytes2Byte(packet, index, 1);
		index = index + 1;

		head.lMessageLength = SSRPUtil.bytes2Int(packet, index, 4);
		index = index + 4;

		return head;
	}
}

/*
 * Checks the conversions that need no network: a packet encoded to bytes and decoded again,
 * SSRPUtil's byte, date and charset helpers, and SSRP's input validators.
 */
package com.briverex.sms.ssrp;

import static org.junit.jupiter.api.Assertions.*;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.jupiter.api.Test;

/** Packets to and from bytes, SSRPUtil's conversions and SSRP's validators. */
class CodecTest {

	@Test
	void mtPacketRoundTrips() {
		SMEHead head = new SMEHead();
		head.lGESeq3 = 99;
		head.szOrgAddr = "1065";
		head.szDestAddr = "13800000000";
		head.szTargetDesc = "SMCS|20261212||||";
		head.szServiceType = "svc";
		head.szScheduleTime = "20261212000000";
		head.cMessageCoding = 15;
		CCHead cchead = new CCHead();
		cchead.dwFunID = CCHead.FI_SM_PACKET;
		byte[] bytes = new Packet(cchead, head, "你好 hello").toPacket();
		// 8 header bytes, 281 SMEHead bytes and 10 content bytes; the two Chinese characters take
		// 2 bytes each in the default GBK, and " hello" takes 6.
		assertEquals(8 + 281 + 10, bytes.length);

		Packet back = Packet.getFrom(bytes);
		assertEquals(12, back.m_cchead.dwFunID);
		// dwBodySize counts everything after the 8-byte header: 281 + 10 = 291.
		assertEquals(291, back.m_cchead.dwBodySize);
		assertEquals(99, back.m_smehead.lGESeq3);
		assertEquals("1065", back.m_smehead.szOrgAddr);
		assertEquals("13800000000", back.m_smehead.szDestAddr);
		assertEquals("SMCS|20261212||||", back.m_smehead.szTargetDesc);
		assertEquals("svc", back.m_smehead.szServiceType);
		assertEquals("20261212000000", back.m_smehead.szScheduleTime);
		assertEquals(15, back.m_smehead.cMessageCoding);
		assertEquals(10, back.m_smehead.lMessageLength);
		assertEquals("你好 hello", back.m_content);
		// Overwriting offset 164 of the SMEHead changes szlink_id while szTargetDesc reads back
		// unchanged, which pins down where those two fields lie.
		bytes[8 + 164] = 'A';
		back = Packet.getFrom(bytes);
		assertEquals("SMCS|20261212||||", back.m_smehead.szTargetDesc);
		assertEquals("65000", back.m_smehead.szlink_id);

		// A login packet decodes with no SMEHead, and its content joins the user ID, name,
		// password and last argument with colons.
		Packet login = Packet.getFrom(Packet.getLoginPacket(1, "user", "secret", "201").toPacket());
		assertNull(login.m_smehead);
		assertEquals("1:user:secret:201", login.m_content);
		// Four bytes are fewer than the 8-byte header, so getFrom returns null.
		assertNull(Packet.getFrom(new byte[4]));
	}

	@Test
	void utilConvertsNumbersDatesAndCharacterSets() {
		// int2Bytes writes the lowest byte first: 0x01020304 gives 04 03 02 01.
		assertArrayEquals(new byte[] { 4, 3, 2, 1 }, SSRPUtil.int2Bytes(0x01020304));
		assertEquals(-2, SSRPUtil.bytes2Int(SSRPUtil.int2Bytes(-2)));
		// Fewer than four bytes give 0 rather than an exception.
		assertEquals(0, SSRPUtil.bytes2Int(new byte[3]));
		assertEquals(300, SSRPUtil.bytes2Short(SSRPUtil.short2Bytes((short) -300)));
		// The Date constructor counts years from 1900 and months from 0, so the month argument 2
		// is the third month.
		Date date = new Date(2024 - 1900, 2, 5, 9, 15, 2);
		assertEquals("20240305 091502", SSRPUtil.date2String(date));
		assertEquals("2024-03-05 09:15:02", SSRPUtil.logdate2String(date));
		// String2Date accepts the time with or without the space; text too short to parse comes
		// back unchanged, and blank text gives null.
		assertEquals("2024-03-05 09:15:02", SSRPUtil.String2Date("20240305 091502"));
		assertEquals("2024-03-05 09:15:02", SSRPUtil.String2Date("20240305091502"));
		assertEquals("2024", SSRPUtil.String2Date("2024"));
		assertNull(SSRPUtil.String2Date(" "));
		assertEquals("2024-03-05 09:15:02", SSRPUtil.String2Date2("20240305091502"));
		// GBtoISO trims first, so the two characters become four ISO-8859-1 characters, one for
		// each GBK byte, and ISOtoGB turns them back.
		assertEquals(4, SSRPUtil.GBtoISO(" 你好 ").length());
		assertEquals("你好", SSRPUtil.ISOtoGB(SSRPUtil.GBtoISO("你好")));
	}

	@Test
	void ssrpValidatesAddressesDatesAndText() {
		SSRP ssrp = new SSRP();
		// All four parts must be present and each must lie between 0 and 255.
		assertTrue(ssrp.isValidateIP("127.0.0.1"));
		assertTrue(ssrp.isValidateIP("255.255.255.255"));
		assertFalse(ssrp.isValidateIP("256.0.0.1"));
		assertFalse(ssrp.isValidateIP("127.0.0"));
		assertTrue(ssrp.isValidateDate("20261212235959"));
		// Month 13 fails and so do 13 digits, so isValidateDate wants 14 digits that form a real
		// time.
		assertFalse(ssrp.isValidateDate("20261312000000"));
		assertFalse(ssrp.isValidateDate("2026121200000"));
		assertTrue(ssrp.isNumber("0123"));
		assertFalse(ssrp.isNumber("12a"));
		assertTrue(ssrp.isContainLetter("12A"));
		assertFalse(ssrp.isContainLetter("123"));
		// The target description in this format holds five bars, and blank text counts zero.
		assertEquals(5, ssrp.charCount("SMCS|20261212||||", '|'));
		assertEquals(0, ssrp.charCount("  ", ' '));
		assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()), ssrp.getDate("yyyyMMdd"));
		// An empty pattern gives an empty string.
		assertEquals("", ssrp.getDate(""));
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_YEAR, 1);
		// getDateByD moves today by the given number of days before formatting.
		assertEquals(new SimpleDateFormat("yyyyMMdd").format(tomorrow.getTime()), ssrp.getDateByD("yyyyMMdd", 1));
	}
}

/*
 * Checks that WriteLog sorts packets by direction and function ID into day files under
 * log/yyyy/MM/log plus the day, inside the given directory. Seven packets are logged: downlink 12
 * lands in FullLog, uplink 100 is the second of the two lines in RLog, uplink 15 goes to SLog and
 * uplink 98 goes to FLog.
 */
package com.briverex.sms.ssrp;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** One line a packet in the day's file of its kind. */
class WriteLogTest {

	static Packet packet(int funId, int seq) {
		SMEHead head = new SMEHead();
		head.lGESeq3 = seq;
		head.szOrgAddr = "13900000000";
		head.szDestAddr = "13800000000";
		// The fixed schedule time shows up in the SLog line, rewritten with dashes and colons.
		head.szScheduleTime = "20261212000000";
		head.szTargetDesc = "SMCS|" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "||||";
		CCHead cchead = new CCHead();
		cchead.dwFunID = funId;
		return new Packet(cchead, head, "content " + seq);
	}

	static List<String> lines(Path dir, String log) throws Exception {
		Date now = new Date();
		// The path is built from today's year, month and day, and the lines are read in the
		// platform charset.
		File file = new File(dir.toFile(), log + File.separator + new SimpleDateFormat("yyyy").format(now)
				+ File.separator + new SimpleDateFormat("MM").format(now) + File.separator + log
				+ new SimpleDateFormat("dd").format(now) + ".txt");
		return Files.readAllLines(file.toPath(), java.nio.charset.Charset.defaultCharset());
	}

	@Test
	void packetsGoToTheFileOfTheirKind(@TempDir Path dir) throws Exception {
		WriteLog log = WriteLog.getInstance(dir.toString());
		log.logDownlinkPacket(packet(12, 1));
		log.logDownlinkPacket(packet(15, 2));
		log.logUplinkPacket(packet(12, 3));
		log.logUplinkPacket(packet(100, 4));
		log.logUplinkPacket(packet(15, 5));
		log.logUplinkPacket(packet(98, 6));
		log.logUplinkPacket(packet(13, 7));

		List<String> full = lines(dir, "FullLog");
		assertEquals(1, full.size());
		// The FullLog line ends with the destination, four empty fields, the sequence, an empty
		// field and the content, all tab-separated.
		assertTrue(full.get(0).endsWith("\t13800000000\t\t\t\t1\t\tcontent 1"), full.get(0));
		List<String> received = lines(dir, "RLog");
		assertEquals(2, received.size());
		assertTrue(received.get(1).endsWith("\tcontent 4\t"));
		// In RLog the second column is the origin address.
		assertEquals("13900000000", received.get(1).split("\t")[1]);
		List<String> reports = lines(dir, "SLog");
		assertEquals(1, reports.size());
		assertTrue(reports.get(0).contains("\t2026-12-12 00:00:00\t13800000000\t\t\t\t5\t"));
		List<String> failed = lines(dir, "FLog");
		assertEquals(1, failed.size());
		// FLog holds only packet 6, the uplink 98.
		assertTrue(failed.get(0).contains("\t6\t"));
	}
}

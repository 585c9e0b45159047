/*
 * Checks SSRP.send in its three forms against a started SSRP. Messages that pass reach the gateway
 * as frames of type 12, and the receiver hears an answer for each sequence. Bad input returns a
 * negative code instead. The last test checks how setSendCount bounds its value and paces the
 * sends.
 */
package com.briverex.sms.ssrp;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.briverex.sms.stubs.SmcsGateway;

/** Send checks a message, writes it on the MT link and hears the gateway's answer. */
class SSRPSendTest extends StartedSSRP {
	@Test
	void messagesReachTheGatewayAndAreAnswered() throws Exception {
		assertEquals(0, ssrp.send("13800000001", 11, "first"));
		// The long form returns a boolean instead of a code, and its org address 1065 shows up on
		// the frame.
		assertTrue(ssrp.send("1065", "13800000002", "svc", null, null, 12, "second", null, 5));
		List<SmcsGateway.Frame> mt = gateway.await(SmcsGateway.MT, 12, 2, 5000);
		assertEquals(11, mt.get(0).seq);
		assertEquals("13800000001", mt.get(0).dest);
		assertEquals("first", mt.get(0).text());
		assertEquals(12, mt.get(1).seq);
		assertEquals("1065", mt.get(1).org);
		assertEquals("second", mt.get(1).text());
		assertTrue(recorder.await("answer 11"));
		assertTrue(recorder.await("answer 12"));
	}

	@Test
	void longMessageTextMayHoldColons() throws Exception {
		// Colons after the third belong to the text. With lsm:2:1 the first number exceeds the
		// second and send returns -107.
		assertEquals(0, ssrp.send("13800000003", 13, "lsm:1:1:meet at 10:30"));
		assertEquals("lsm:1:1:meet at 10:30", gateway.await(SmcsGateway.MT, 12, 1, 5000).get(0).text());
		assertEquals(-107, ssrp.send("13800000003", 14, "lsm:2:1:meet at 10:30"));
	}

	@Test
	void messagesAreChecked() {
		StringBuilder big = new StringBuilder();
		for (int i = 0; i < 1001; i++)
			big.append('x');
		String d = "13800000000";
		// Each case breaks one rule: -101 for empty text, -102 for 1001 characters, -103 for lsm
		// text that is too long, -104 to -106 for the first lsm number being empty, not numeric or
		// with a leading zero, -108 to -110 for the same faults in the second, -201 and -202 for
		// an empty or non-numeric destination, and -3 for a null map.
		assertEquals(-101, ssrp.send(d, 1, ""));
		assertEquals(-102, ssrp.send(d, 1, big.toString()));
		assertEquals(-103, ssrp.send(d, 1, "lsm:" + big.substring(0, 60)));
		assertEquals(-104, ssrp.send(d, 1, "lsm::1:text"));
		assertEquals(-105, ssrp.send(d, 1, "lsm:a:1:text"));
		assertEquals(-106, ssrp.send(d, 1, "lsm:01:1:text"));
		assertEquals(-108, ssrp.send(d, 1, "lsm:1::text"));
		assertEquals(-109, ssrp.send(d, 1, "lsm:1:a:text"));
		assertEquals(-110, ssrp.send(d, 1, "lsm:1:01:text"));
		assertEquals(-201, ssrp.send("", 1, "text"));
		assertEquals(-202, ssrp.send("138a", 1, "text"));
		assertEquals(-3, ssrp.send(null));
		// A schedule not in 14 digits gives -301. An expire time that is malformed, earlier than
		// the schedule, or with both times already past gives -401, -402 or -403. A target
		// description with the wrong number of bars gives -601, priority 11 gives -501, and a new
		// SSRP that was never started gives -2.
		assertEquals(-301, sendReturn(ssrp, "2020-01-01", null, null, 1));
		assertEquals(-401, sendReturn(ssrp, "20300101000000", "2030", null, 1));
		assertEquals(-402, sendReturn(ssrp, "20300102000000", "20300101000000", null, 1));
		assertEquals(-403, sendReturn(ssrp, "20200101000000", "20200101235959", null, 1));
		assertEquals(-601, sendReturn(ssrp, null, null, "a|b|c", 1));
		assertEquals(-501, sendReturn(ssrp, null, null, null, 11));
		assertEquals(-2, sendReturn(new SSRP(), null, null, null, 10));
	}

	/** send(Map) of one message to 13800000000 with these settings. */
	static int sendReturn(SSRP ssrp, String schedule, String expire, String desc, int priority) {
		java.util.Map map = new java.util.HashMap();
		map.put("destAddr", "13800000000");
		map.put("messageContent", "text");
		// serialNO goes in as an Integer, as SmsServiceImpl puts it.
		map.put("serialNO", Integer.valueOf(1));
		map.put("scheduleTime", schedule);
		map.put("expireTime", expire);
		map.put("targetDesc", desc);
		map.put("priority", Integer.valueOf(priority));
		return ssrp.send(map);
	}

	@Test
	void sendCountKeepsZeroToFiveHundredAndPacesTheSends() {
		// 501 and -1 both read back 300, while 500 is kept as given.
		ssrp.setSendCount(501);
		assertEquals(300, ssrp.getSendCount());
		ssrp.setSendCount(-1);
		assertEquals(300, ssrp.getSendCount());
		ssrp.setSendCount(500);
		assertEquals(500, ssrp.getSendCount());
		ssrp.setSendCount(0);
		// A count of 0 still sends, with no pacing.
		assertEquals(0, ssrp.send("13800000004", 19, "unpaced"));
		// With count 10 the three sends together must take at least 180 ms, which shows pacing is
		// in effect.
		ssrp.setSendCount(10);
		long begin = System.nanoTime();
		for (int i = 0; i < 3; i++)
			assertEquals(0, ssrp.send("13800000004", 20 + i, "paced"));
		assertTrue(System.nanoTime() - begin >= 180000000L);
	}
}

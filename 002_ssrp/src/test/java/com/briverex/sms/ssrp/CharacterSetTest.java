/*
 * Checks the bytes of message content on the wire against the Java charset SSRPCharacterSet holds,
 * both on sending and on receiving, using the SSRP that StartedSSRP starts.
 */
package com.briverex.sms.ssrp;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.briverex.sms.stubs.SmcsGateway;

/** Content goes on the wire in SSRPCharacterSet's character set, GBK unless set. */
class CharacterSetTest extends StartedSSRP {
	@AfterEach
	void resetCharacterSet() {
		// Setting "" after each test returns SSRPCharacterSet to its default, which the first test
		// expects to be GBK, so the tests do not depend on the order they run in.
		SSRPCharacterSet.setCharacterSet("");
	}

	@Test
	void chineseTextTravelsInGbk() throws Exception {
		assertEquals(0, ssrp.send("13800000000", 1, "你好"));
		assertArrayEquals("你好".getBytes("GBK"), gateway.await(SmcsGateway.MT, 12, 1, 5000).get(0).content);
		int seq = gateway.sendMO("13900000000", "1065", "收到，谢谢");
		assertTrue(recorder.await("sm " + seq));
		assertEquals("收到，谢谢", recorder.messages.get(0).getContent());
	}

	@Test
	void aCharacterSetThatIsSetIsUsed() throws Exception {
		SSRPCharacterSet.setCharacterSet("UTF-8");
		assertEquals(0, ssrp.send("13800000000", 2, "你好"));
		assertArrayEquals("你好".getBytes("UTF-8"), gateway.await(SmcsGateway.MT, 12, 1, 5000).get(0).content);
	}
}

/*
 * Checks SSRP.start in its map and argument forms. A good login opens the MT, MO and report links
 * to the gateway. Each link sends a login body of user ID, name, password and the link's own
 * number, and the StatusIndicator hears that each link is up. A wrong password and bad arguments
 * give negative codes.
 */
package com.briverex.sms.ssrp;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.briverex.sms.stubs.SmcsGateway;

/** Start opens and logs in the MT, MO and report links, after its argument checks. */
class SSRPStartTest {
	SmcsGateway gateway;
	Recorder recorder = new Recorder();

	@BeforeEach
	void open() throws Exception {
		gateway = new SmcsGateway(0, "user", "secret");
	}

	@AfterEach
	void close() throws Exception {
		gateway.stop();
	}

	@Test
	void startLogsInThreeLinksAndTellsTheStatusIndicator() throws Exception {
		// The map form takes userID as a string, while the argument form takes an int.
		Map map = new HashMap();
		map.put("smscAddr", "127.0.0.1");
		map.put("port", String.valueOf(gateway.getPort()));
		map.put("userName", "user");
		map.put("password", "secret");
		map.put("userID", "7");
		map.put("smReceiver", recorder);
		map.put("statusIndicator", recorder);
		SSRP ssrp = new SSRP();
		assertEquals(0, ssrp.start(map));
		int[] links = { SmcsGateway.MT, SmcsGateway.MO, SmcsGateway.REPORT };
		for (int link : links) {
			assertTrue(gateway.connected(link));
			List<SmcsGateway.Frame> login = gateway.await(link, 2, 1, 1000);
			// The login body ends with the link's own number, so the gateway can tell the three
			// links apart; it is read as GBK.
			assertEquals("7:user:secret:" + link, new String(login.get(0).body, "GBK"));
		}
		assertTrue(recorder.events.contains("mt true"));
		assertTrue(recorder.events.contains("mo true"));
		assertTrue(recorder.events.contains("report link true"));
		ssrp.stop();
	}

	@Test
	void wrongPasswordIsRefused() {
		// The int form returns -1301 and the boolean form false, and after the refusal no MT link
		// is left connected.
		assertEquals(-1301, new SSRP().start("127.0.0.1", gateway.getPort(), "user", "wrong", 1, recorder));
		assertFalse(new SSRP().start(0, "SMCS", "127.0.0.1", gateway.getPort(), "user", "wrong", 1, recorder, null));
		assertFalse(gateway.connected(SmcsGateway.MT));
	}

	@Test
	void argumentsAreCheckedInOrder() {
		SSRP ssrp = new SSRP();
		// Each call mends the previous fault so that the next check is reached: -701 for a blank
		// address, -702 for a bad IP, -801 for a port above 65535, -901 for a blank user, -1001
		// for an empty password, -1101 for user ID -1 and -1201 once the ID is 0 with a null
		// receiver. A null map gives -5.
		assertEquals(-701, ssrp.start(" ", 0, "", "", -1, null));
		assertEquals(-702, ssrp.start("127.0.0.256", 0, "", "", -1, null));
		assertEquals(-801, ssrp.start("127.0.0.1", 65536, "", "", -1, null));
		assertEquals(-901, ssrp.start("127.0.0.1", 1, " ", "", -1, null));
		assertEquals(-1001, ssrp.start("127.0.0.1", 1, "user", "", -1, null));
		assertEquals(-1101, ssrp.start("127.0.0.1", 1, "user", "secret", -1, null));
		assertEquals(-1201, ssrp.start("127.0.0.1", 1, "user", "secret", 0, null));
		assertEquals(-5, ssrp.start(null));
	}
}

package com.briverex.sms.ssrp;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

import com.briverex.sms.stubs.SmcsGateway;

/** Test fixture: a stand-in gateway on a free port and an SSRP started against it. */
abstract class StartedSSRP {
	SmcsGateway gateway;
	Recorder recorder = new Recorder();
	SSRP ssrp = new SSRP();

	@BeforeEach
	void start() throws Exception {
		gateway = new SmcsGateway(0, "user", "secret");
		// Every test starts with all three links logged in.
		assertEquals(0, ssrp.start("127.0.0.1", gateway.getPort(), "user", "secret", 1, recorder));
	}

	@AfterEach
	void stop() throws Exception {
		// Stops before the gateway goes down, so the logouts can still be received.
		ssrp.stop();
		gateway.stop();
	}
}

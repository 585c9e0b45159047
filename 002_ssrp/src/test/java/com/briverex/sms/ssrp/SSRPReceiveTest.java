/*
 * Drives a started SSRP from the gateway side. MO messages, reports, failure notices and
 * keep-alives sent by SmcsGateway must reach the Recorder or be answered on the same link.
 * Stopping the SSRP or the gateway must end each link's receive thread.
 */
package com.briverex.sms.ssrp;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.briverex.sms.stubs.SmcsGateway;

/** What the gateway sends reaches the receiver and is answered; stop logs out. */
class SSRPReceiveTest extends StartedSSRP {
	@Test
	void moMessagesReachTheReceiverAndAreAnsweredWithItsResult() throws Exception {
		int seq = gateway.sendMO("13900000000", "1065", "hello");
		assertTrue(recorder.await("sm " + seq));
		Message sm = recorder.messages.get(0);
		assertEquals("MO", sm.getType());
		assertEquals("13900000000", sm.getOrgAddr());
		assertEquals("1065", sm.getDestAddr());
		assertEquals("hello", sm.getContent());
		// From here the receiver returns false, so the second answer of type 13 should carry
		// S_FAILED for sequence 77, while the first, for a message received while result was true,
		// carries S_SUCCESS.
		recorder.result = false;
		gateway.send(SmcsGateway.MO, 100, SmcsGateway.smeBody(77, 0, "13900000000", "1065", "", "again"));
		assertTrue(recorder.await("sm 77"));
		List<SmcsGateway.Frame> answers = gateway.await(SmcsGateway.MO, 13, 2, 5000);
		assertEquals(seq, answers.get(0).seq);
		assertEquals(SMEHead.S_SUCCESS, answers.get(0).status);
		assertEquals(77, answers.get(1).seq);
		assertEquals(SMEHead.S_FAILED, answers.get(1).status);
	}

	@Test
	void reportsAndFailureNoticesReachTheReceiver() throws Exception {
		// In these tests 13800000000 gets a report back and 12345 a failure notice with BADNUM;
		// after the report, a frame of type 16 with seq 31 goes back on the report link.
		assertEquals(0, ssrp.send("13800000000", 31, "to a good number"));
		assertTrue(recorder.await("report 31"));
		assertEquals(31, gateway.await(SmcsGateway.REPORT, 16, 1, 5000).get(0).seq);
		assertEquals(0, ssrp.send("12345", 32, "to a bad number"));
		assertTrue(recorder.await("fail 32 BADNUM"));
	}

	@Test
	void keepAlivesAreAnswered() throws Exception {
		// An empty frame of type 0 on the MO link gets one frame of type 1 back.
		assertTrue(gateway.send(SmcsGateway.MO, 0, new byte[0]));
		assertEquals(1, gateway.await(SmcsGateway.MO, 1, 1, 5000).size());
	}

	@Test
	void aLinkThatGoesDownEndsItsThreadAndClosesItsSocket() throws Exception {
		java.net.Socket[] sockets = { ssrp.mt_client.m_Conn, ssrp.mo_client.m_Conn, ssrp.report_client.m_Conn };
		Thread[] threads = { ssrp.m_sm_receive_mt_thread, ssrp.m_sm_receive_mo_thread, ssrp.m_sm_receive_report_thread };
		// Stopping the gateway drops all three links; each receive thread must end within five
		// seconds and leave its socket closed.
		gateway.stop();
		for (int i = 0; i < 3; i++) {
			threads[i].join(5000);
			assertFalse(threads[i].isAlive());
			assertTrue(sockets[i].isClosed());
		}
	}

	@Test
	void stopLogsOutEachLink() throws Exception {
		// stop must return within ten seconds; each link then carries one frame of type 5, and the
		// gateway sees it disconnect within five seconds.
		assertTimeoutPreemptively(java.time.Duration.ofSeconds(10), () -> ssrp.stop());
		int[] links = { SmcsGateway.MT, SmcsGateway.MO, SmcsGateway.REPORT };
		for (int link : links) {
			assertEquals(1, gateway.await(link, 5, 1, 5000).size());
			for (int i = 0; i < 50 && gateway.connected(link); i++)
				Thread.sleep(100);
			assertFalse(gateway.connected(link));
		}
	}
}

/*
 * Tests the threads that move packets between an SMBuffer and a gateway link, and what each client
 * does when its socket fails. Each test starts an SmcsGateway on its own port and stops it
 * afterwards. The clients log to target/buffered-link.log, and each thread is started directly on
 * a client built with the same account.
 */
package com.briverex.sms.ssrp;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.briverex.sms.stubs.SmcsGateway;

/** SMBuffer between a link and the threads that drain it onto or fill it from the link. */
class BufferedLinkTest {
	SmcsGateway gateway;
	File log = new File("target/buffered-link.log");

	@BeforeEach
	void open() throws Exception {
		gateway = new SmcsGateway(0, "user", "secret");
	}

	@AfterEach
	void close() throws Exception {
		gateway.stop();
	}

	/**
	 * Only the sequence, the destination and the FI_SM_PACKET function ID are set, so seq alone
	 * tells which packet went where.
	 */
	static Packet mt(int seq) {
		SMEHead head = new SMEHead();
		head.lGESeq3 = seq;
		head.szDestAddr = "13800000000";
		CCHead cchead = new CCHead();
		cchead.dwFunID = CCHead.FI_SM_PACKET;
		return new Packet(cchead, head, "buffered");
	}

	@Test
	void submitThreadSendsBufferedPacketsAndPutsBackOneThatFails() throws Exception {
		SSRPMTClient client = new SSRPMTClient(0, "SMCS", "127.0.0.1", gateway.getPort(), "user", "secret", 1, null, log);
		assertTrue(client.connect());
		SMBuffer buffer = new SMBuffer(10);
		buffer.appendPacket(mt(41));
		SubmitThread submit = new SubmitThread(client, buffer, null);
		submit.start();
		SmcsGateway.Frame sent = gateway.await(SmcsGateway.MT, 12, 1, 5000).get(0);
		assertEquals(41, sent.seq);
		assertEquals("buffered", sent.text());

		// With the socket closed, the submit thread's write of packet 42 fails, and the test
		// expects that packet to be back in the buffer afterwards.
		client.m_Conn.close();
		buffer.appendPacket(mt(42));
		// Polls up to 50 times, 100 ms apart, until the client clears m_bConnected.
		for (int i = 0; i < 50 && client.m_bConnected; i++)
			Thread.sleep(100);
		submit.shutDown();
		submit.join(5000);
		assertEquals(42, buffer.getPacket().m_smehead.lGESeq3);
	}

	@Test
	void aFailedWriteClosesTheSocket() throws Exception {
		int port = gateway.getPort();
		SSRPMTClient mt = new SSRPMTClient(0, "SMCS", "127.0.0.1", port, "user", "secret", 1, null, log);
		SSRPMOClient mo = new SSRPMOClient(0, "SMCS", "127.0.0.1", port, "user", "secret", 1, null, log);
		SSRPReportClient report = new SSRPReportClient(0, "SMCS", "127.0.0.1", port, "user", "secret", 1, null, log);
		assertTrue(mt.connect() && mo.connect() && report.connect());
		java.net.Socket[] sockets = { mt.m_Conn, mo.m_Conn, report.m_Conn };
		// Shutting down output makes each write fail while the socket itself stays open, so the
		// closed state checked below comes from the clients.
		for (java.net.Socket s : sockets)
			s.shutdownOutput();
		assertFalse(mt.sendActivePacket());
		assertFalse(mo.sendActivePacket());
		assertFalse(report.sendActivePacket());
		for (java.net.Socket s : sockets)
			assertTrue(s.isClosed());
	}

	@Test
	void deliverThreadStopsWhileTheServerIsUnreachable() throws Exception {
		// With the gateway stopped nothing listens on the port, so the deliver thread never
		// connects. The join allows up to 35 seconds for the thread to end after shutDown.
		gateway.stop();
		SSRPMOClient client = new SSRPMOClient(0, "SMCS", "127.0.0.1", gateway.getPort(), "user", "secret", 1, null, log);
		DeliverMOThread deliver = new DeliverMOThread(client, new SMBuffer(10));
		deliver.start();
		Thread.sleep(500);
		deliver.shutDown();
		deliver.join(35000);
		assertFalse(deliver.isAlive());
	}

	@Test
	void deliverReportThreadConnectsAndQueuesWhatArrives() throws Exception {
		SSRPReportClient client = new SSRPReportClient(0, "SMCS", "127.0.0.1", gateway.getPort(), "user", "secret", 1, null, log);
		SMBuffer buffer = new SMBuffer(10);
		DeliverReportThread deliver = new DeliverReportThread(client, buffer);
		deliver.start();
		// Waits for the report link to be up before the gateway sends, so the frame is not written
		// before the client is listening.
		for (int i = 0; i < 50 && !gateway.connected(SmcsGateway.REPORT); i++)
			Thread.sleep(100);
		// A frame of type 15 whose body carries sequence 43; the thread should turn it into a
		// packet in the buffer.
		assertTrue(gateway.send(SmcsGateway.REPORT, 15, SmcsGateway.smeBody(43, 0, "", "13800000000", "", "")));
		for (int i = 0; i < 50 && buffer.getSize() == 0; i++)
			Thread.sleep(100);
		deliver.shutDown();
		assertEquals(43, buffer.getPacket().m_smehead.lGESeq3);
	}
}

/*
 * Runs SmsServiceImpl against an SmcsGateway on the port it reports through getPort, with the
 * settings map built the way the service passes it to SSRP.start. Each test starts a fresh gateway
 * with user and secret as the account and stops it afterwards. The tests check the codes the
 * service returns and the frames of type 12 the gateway records on its MT link, with their
 * sequence, destination, origin and text.
 */
package com.briverex.sms.server.service;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.briverex.sms.net.messages.SmsMessage;
import com.briverex.sms.net.messages.SmsMessages;
import com.briverex.sms.ssrp.Message;
import com.briverex.sms.ssrp.SMReceiver;
import com.briverex.sms.stubs.SmcsGateway;

/** A batch goes out through the SSRP client under the account's credentials. */
class SmsServiceImplTest {
	SmcsGateway gateway;
	SmsService service;

	@BeforeEach
	void open() throws Exception {
		gateway = new SmcsGateway(0, "user", "secret");
		Map settings = new HashMap();
		settings.put("smscAddr", "127.0.0.1");
		// The port goes in as a string, as in the map form of start that SSRPStartTest uses.
		settings.put("port", String.valueOf(gateway.getPort()));
		settings.put("userID", "1");
		// A receiver that returns true from every callback; these tests check what reaches the
		// gateway, not what comes back.
		settings.put("smReceiver", new SMReceiver() {
			public boolean onReceiveReport(int seq) { return true; }
			public boolean onReceiveFail(int seq, String info) { return true; }
			public boolean onReceiveAnswer(int seq) { return true; }
			public boolean onReceiveSM(Message sm) { return true; }
		});
		service = new SmsServiceImpl(settings);
	}

	@AfterEach
	void close() throws Exception {
		gateway.stop();
	}

	/**
	 * One message for each receiver, all with service type notice and org code 1065, and with text
	 * naming the receiver so each arriving frame shows which message it was.
	 */
	static SmsMessages batch(String... receivers) {
		SmsMessages msgs = new SmsMessages();
		msgs.setServiceType("notice");
		for (String receiver : receivers) {
			SmsMessage msg = new SmsMessage();
			msg.setReceiver(receiver);
			msg.setContents("text for " + receiver);
			msg.setOrgCode("1065");
			msgs.addMessage(msg);
		}
		return msgs;
	}

	@Test
	void aBatchReachesTheGateway() throws Exception {
		// The service numbers serialNO from 1 in batch order, so the two messages arrive with seq
		// 1 and 2.
		assertEquals(0, service.sendSMS("user", "secret", batch("13800000001", "13800000002")).getCode());
		List<SmcsGateway.Frame> mt = gateway.await(SmcsGateway.MT, 12, 2, 5000);
		assertEquals(2, mt.size());
		assertEquals(1, mt.get(0).seq);
		assertEquals("13800000001", mt.get(0).dest);
		assertEquals("1065", mt.get(0).org);
		assertEquals("text for 13800000001", mt.get(0).text());
		assertEquals(2, mt.get(1).seq);
		assertEquals("13800000002", mt.get(1).dest);
	}

	@Test
	void aRefusedLoginOrABadMessageStopsTheBatch() throws Exception {
		// The wrong password fails at start with -1301 before any message is sent. In the second
		// batch the empty receiver gives -201, the loop stops on that non-zero code, and the third
		// message is never tried.
		assertEquals(-1301, service.sendSMS("user", "wrong", batch("13800000001")).getCode());
		assertEquals(-201, service.sendSMS("user", "secret", batch("13800000001", "", "13800000003")).getCode());
		// Two frames are asked for so that a stray second send would show up; only the first
		// message of the good-login batch arrives.
		List<SmcsGateway.Frame> mt = gateway.await(SmcsGateway.MT, 12, 2, 1000);
		assertEquals(1, mt.size());
		assertEquals("13800000001", mt.get(0).dest);
	}
}

/*
 * Records SMReceiver and StatusIndicator callbacks as lines of text such as "report 31" or "mt
 * true", which tests then look for with await. add wakes waiters under the object's lock.
 * onReceiveSM returns result, which a test may switch to false to have the next MO answered as
 * failed.
 */
package com.briverex.sms.ssrp;

import java.util.ArrayList;
import java.util.List;

/** Test receiver: records each callback as a line of text, and answers MOs with result. */
class Recorder implements SMReceiver, StatusIndicator {
	final List<String> events = new ArrayList<String>();
	final List<Message> messages = new ArrayList<Message>();
	volatile boolean result = true;

	synchronized void add(String event) {
		events.add(event);
		notifyAll();
	}

	/** Waits up to five seconds for the event. */
	synchronized boolean await(String event) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (!events.contains(event) && System.currentTimeMillis() < end)
			wait(100);
		return events.contains(event);
	}

	public boolean onReceiveReport(int seq) { add("report " + seq); return true; }
	public boolean onReceiveFail(int seq, String info) { add("fail " + seq + " " + info); return true; }
	public boolean onReceiveAnswer(int seq) { add("answer " + seq); return true; }
	public boolean onReceiveSM(Message sm) {
		// result is read before anything is recorded, so the receiver returns the value the test
		// set before sending.
		boolean answer = result;
		synchronized (this) { messages.add(sm); }
		add("sm " + sm.getSeq());
		return answer;
	}
	public void onConnect(int operator_id, boolean status) { add("mt " + status); }
	public void onMOConnect(int operator_id, boolean status) { add("mo " + status); }
	public void onReportConnect(int operator_id, boolean status) { add("report link " + status); }
	public boolean isConnected(int operator_id) { return true; }
}

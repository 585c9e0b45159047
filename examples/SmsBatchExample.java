/*
 * Example of the SMS library: sends one text to the numbers given on the command line through
 * SmsServiceImpl, against a running gateway (the stand-in in stubs/), and prints the Response's code.
 *
 * java -cp 001_sms/target/classes:002_ssrp/target/classes examples/SmsBatchExample.java 127.0.0.1 7890 user secret "hello" 13800000001 13800000002
 */
import java.util.HashMap;
import java.util.Map;

import com.briverex.sms.net.messages.SmsMessage;
import com.briverex.sms.net.messages.SmsMessages;
import com.briverex.sms.server.service.SmsServiceImpl;
import com.briverex.sms.ssrp.Message;
import com.briverex.sms.ssrp.SMReceiver;

public class SmsBatchExample {
	public static void main(String[] args) {
		// Arguments are address, port, user, password, text, then the numbers; the port stays the
		// command-line string.
		Map<String, Object> settings = new HashMap<String, Object>();
		settings.put("smscAddr", args[0]);
		settings.put("port", args[1]);
		settings.put("userID", "1");
		// Every callback just returns true, so nothing is printed.
		settings.put("smReceiver", new SMReceiver() {
			public boolean onReceiveReport(int seq) { return true; }
			public boolean onReceiveFail(int seq, String info) { return true; }
			public boolean onReceiveAnswer(int seq) { return true; }
			public boolean onReceiveSM(Message sm) { return true; }
		});
		SmsMessages batch = new SmsMessages();
		// Each number from args[5] on gets one message with the same text; with five arguments the
		// batch is empty.
		for (int i = 5; i < args.length; i++) {
			SmsMessage msg = new SmsMessage();
			msg.setReceiver(args[i]);
			msg.setContents(args[4]);
			batch.addMessage(msg);
		}
		System.out.println("code: " + new SmsServiceImpl(settings).sendSMS(args[2], args[3], batch).getCode());
		// The SSRP monitor thread ends only after its minute-long sleep.
		System.exit(0);
	}
}

/*
 * Example of the SSRP client library: starts an SSRP against a running gateway (the stand-in in
 * stubs/), sends the message given on the command line, prints what arrives for some seconds
 * (answers, reports, failure notices, MOs typed into the stand-in) and stops.
 *
 * java -cp 002_ssrp/target/classes examples/SsrpExample.java 127.0.0.1 7890 user secret 13800000000 "hello" 30
 */
import com.briverex.sms.ssrp.Message;
import com.briverex.sms.ssrp.SMReceiver;
import com.briverex.sms.ssrp.SSRP;

public class SsrpExample {
	public static void main(String[] args) throws Exception {
		// Every callback prints what arrived and returns true.
		SMReceiver receiver = new SMReceiver() {
			public boolean onReceiveReport(int seq) {
				System.out.println("report for " + seq);
				return true;
			}
			public boolean onReceiveFail(int seq, String info) {
				System.out.println("failed " + seq + ": " + info);
				return true;
			}
			public boolean onReceiveAnswer(int seq) {
				System.out.println("answer for " + seq);
				return true;
			}
			public boolean onReceiveSM(Message sm) {
				System.out.println("MO from " + sm.getOrgAddr() + " to " + sm.getDestAddr() + ": " + sm.getContent());
				return true;
			}
		};
		SSRP ssrp = new SSRP();
		// Arguments are address, port, user, password, destination, text and an optional wait in
		// seconds.
		int code = ssrp.start(args[0], Integer.parseInt(args[1]), args[2], args[3], 1, receiver);
		System.out.println("start: " + code);
		// Only a start code of 0 goes on to sending; any other code exits with status 1.
		if (code != 0)
			System.exit(1);
		System.out.println("send: " + ssrp.send(args[4], 1, args[5]));
		// Waits args[6] seconds, or 10 without it: "30" sleeps 30000 ms while callbacks print.
		Thread.sleep(1000L * (args.length > 6 ? Integer.parseInt(args[6]) : 10));
		ssrp.stop();
		System.out.println("stopped");
		// The monitor thread ends only after its minute-long sleep.
		System.exit(0);
	}
}

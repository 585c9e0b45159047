package com.briverex.sms.stubs;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the SMCS gateway that the SSRP client talks to: not the real gateway, a small
 * working replacement for tests and examples, written from what the client sends and expects.
 *
 * It listens on 127.0.0.1 for one account. A frame is a 4-byte little-endian length, then the
 * function id and body size (little-endian ints), then the body; an SMEHead is 281 bytes and the
 * content follows it in GBK. Login (2) is answered 3 or 4, keep-alive (0) 1, logout (5) 6; an MT
 * (12) is answered 13 and followed by a report (15) on the report link, or by a failure notice
 * (98) when the destination is not 11 digits long. Lines typed as "from to text" go out as MOs.
 *
 * Usage: java com.briverex.sms.stubs.SmcsGateway port user password (port 0 takes a free one)
 */
public class SmcsGateway
{
	public static final int MT = 201;
	public static final int MO = 202;
	public static final int REPORT = 203;
	public static final int HEAD = 281;
	static final Charset GBK = Charset.forName("GBK");

	/** One packet the gateway received; the SMEHead fields are set when the body holds one. */
	public static class Frame
	{
		public int link;
		public int funId;
		public int seq;
		public int status;
		public String org = "";
		public String dest = "";
		public byte[] content = new byte[0];
		public byte[] body;

		public String text()
		{
			return new String(content, GBK);
		}
	}

	private final ServerSocket m_server;
	private final String m_user;
	private final String m_password;
	private final Map<Integer, Socket> m_links = new HashMap<Integer, Socket>();
	private final List<Frame> m_received = new ArrayList<Frame>();
	private final AtomicInteger m_seq = new AtomicInteger(1);

	public SmcsGateway(int port, String user, String password) throws IOException
	{
		m_server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		m_user = user;
		m_password = password;
		Thread accept = new Thread("smcs-accept") {
			public void run() {
				try {
					while (true) {
						final Socket s = m_server.accept();
						Thread link = new Thread("smcs-link") {
							public void run() { serve(s); }
						};
						link.setDaemon(true);
						link.start();
					}
				} catch (IOException e) {
					// closed by stop()
				}
			}
		};
		accept.setDaemon(true);
		accept.start();
	}

	public int getPort()
	{
		return m_server.getLocalPort();
	}

	public void stop() throws IOException
	{
		m_server.close();
		synchronized (m_links) {
			for (Socket s : m_links.values())
				s.close();
		}
	}

	/** Whether a link of this version (MT, MO, REPORT) is logged in and open. */
	public boolean connected(int link)
	{
		synchronized (m_links) {
			return m_links.containsKey(link);
		}
	}

	/** Waits up to millis for count packets of funId on link, and returns those received. */
	public List<Frame> await(int link, int funId, int count, long millis) throws InterruptedException
	{
		long end = System.currentTimeMillis() + millis;
		synchronized (m_received) {
			while (true) {
				List<Frame> found = new ArrayList<Frame>();
				for (Frame f : m_received)
					if (f.link == link && f.funId == funId)
						found.add(f);
				long left = end - System.currentTimeMillis();
				if (found.size() >= count || left <= 0)
					return found;
				m_received.wait(left);
			}
		}
	}

	/** Sends a packet of any function id on the open link of this version. */
	public boolean send(int link, int funId, byte[] body)
	{
		Socket s;
		synchronized (m_links) {
			s = m_links.get(link);
		}
		if (s == null)
			return false;
		try {
			write(s, funId, body);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** An SMEHead with these fields (message coding 15), followed by the text in GBK. */
	public static byte[] smeBody(int seq, int status, String org, String dest, String given, String text)
	{
		byte[] content = text == null ? new byte[0] : text.getBytes(GBK);
		byte[] b = new byte[HEAD + content.length];
		putInt(b, 0, HEAD);
		putInt(b, 20, seq);
		b[36] = (byte) status;
		putText(b, 37, org, 20);
		putText(b, 58, dest, 20);
		putText(b, 230, given, 6);
		b[276] = 15;
		putInt(b, 277, content.length);
		System.arraycopy(content, 0, b, HEAD, content.length);
		return b;
	}

	/** Sends an MO from one number to another on the MO link, with a fresh seq. */
	public int sendMO(String from, String to, String text)
	{
		int seq = m_seq.getAndIncrement();
		boolean sent = send(MO, 12, smeBody(seq, 0, from, to, "", text));
		System.out.println("MO seq=" + seq + " from=" + from + " to=" + to + " text=" + text
				+ (sent ? "" : " (no MO link)"));
		return seq;
	}

	private void serve(Socket s)
	{
		int link = 0;
		try {
			DataInputStream in = new DataInputStream(s.getInputStream());
			while (true) {
				int len = Integer.reverseBytes(in.readInt());
				byte[] p = new byte[len];
				in.readFully(p);
				Frame f = parse(link, p);
				if (f.funId == 2) {
					String[] login = new String(f.body, GBK).split(":");
					if (login.length < 4 || !login[1].equals(m_user) || !login[2].equals(m_password)) {
						System.out.println("login refused: " + (login.length > 1 ? login[1] : ""));
						write(s, 4, new byte[0]);
						break;
					}
					link = Integer.parseInt(login[3].trim());
					synchronized (m_links) {
						m_links.put(link, s);
					}
					f.link = link;
					System.out.println("login ok: link " + link);
					write(s, 3, new byte[0]);
				}
				record(f);
				if (f.funId == 0) {
					System.out.println("keep-alive on link " + link);
					write(s, 1, f.body);
				} else if (f.funId == 5) {
					System.out.println("logout: link " + link);
					write(s, 6, new byte[0]);
					break;
				} else if (f.funId == 12 && link == MT) {
					System.out.println("MT seq=" + f.seq + " dest=" + f.dest + " text=" + f.text());
					byte[] answer = new byte[HEAD];
					System.arraycopy(f.body, 0, answer, 0, Math.min(HEAD, f.body.length));
					answer[36] = 0;
					write(s, 13, answer);
					if (f.dest.matches("\\d{11}"))
						send(REPORT, 15, smeBody(f.seq, 0, f.org, f.dest, "", ""));
					else
						send(REPORT, 98, smeBody(f.seq, 1, f.org, f.dest, "BADNUM", ""));
				} else if (f.funId != 2) {
					System.out.println("packet " + f.funId + " on link " + link + ": seq=" + f.seq + " status=" + f.status);
				}
			}
		} catch (IOException e) {
			// the client closed the link
		} finally {
			synchronized (m_links) {
				if (m_links.get(link) == s)
					m_links.remove(link);
			}
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}

	private static Frame parse(int link, byte[] p)
	{
		Frame f = new Frame();
		f.link = link;
		f.funId = getInt(p, 0);
		f.body = new byte[p.length - 8];
		System.arraycopy(p, 8, f.body, 0, f.body.length);
		if (f.funId != 2 && f.body.length >= HEAD) {
			f.seq = getInt(f.body, 20);
			f.status = f.body[36];
			f.org = getText(f.body, 37, 20);
			f.dest = getText(f.body, 58, 20);
			f.content = new byte[f.body.length - HEAD];
			System.arraycopy(f.body, HEAD, f.content, 0, f.content.length);
		}
		return f;
	}

	private void record(Frame f)
	{
		synchronized (m_received) {
			m_received.add(f);
			m_received.notifyAll();
		}
	}

	private static void write(Socket s, int funId, byte[] body) throws IOException
	{
		byte[] p = new byte[12 + body.length];
		putInt(p, 0, 8 + body.length);
		putInt(p, 4, funId);
		putInt(p, 8, body.length);
		System.arraycopy(body, 0, p, 12, body.length);
		synchronized (s) {
			OutputStream out = s.getOutputStream();
			out.write(p);
			out.flush();
		}
	}

	private static void putInt(byte[] b, int at, int v)
	{
		for (int i = 0; i < 4; i++)
			b[at + i] = (byte) (v >>> (8 * i));
	}

	private static int getInt(byte[] b, int at)
	{
		return (b[at] & 0xff) | (b[at + 1] & 0xff) << 8 | (b[at + 2] & 0xff) << 16 | (b[at + 3] & 0xff) << 24;
	}

	private static void putText(byte[] b, int at, String text, int width)
	{
		if (text == null)
			return;
		byte[] t = text.getBytes(GBK);
		System.arraycopy(t, 0, b, at, Math.min(t.length, width));
	}

	private static String getText(byte[] b, int at, int width)
	{
		int end = at;
		while (end < at + width && b[end] != 0)
			end++;
		return new String(b, at, end - at, GBK).trim();
	}

	public static void main(String[] args) throws IOException
	{
		SmcsGateway gateway = new SmcsGateway(Integer.parseInt(args[0]), args[1], args[2]);
		System.out.println("SMCS stand-in listening on 127.0.0.1:" + gateway.getPort() + ", type \"from to text\" to send an MO");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null) {
			String[] mo = line.trim().split(" ", 3);
			if (mo.length == 3)
				gateway.sendMO(mo[0], mo[1], mo[2]);
			else if (line.trim().length() > 0)
				System.out.println("type: from to text");
		}
		// Standard input closed: keep serving until the process is stopped.
		while (true) {
			try {
				Thread.sleep(60000);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}

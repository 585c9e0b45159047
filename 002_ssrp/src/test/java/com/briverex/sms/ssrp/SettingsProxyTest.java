/*
 * Checks the settings files that are loaded at start, and a login through a SOCKS5 proxy that
 * wants a password. The proxy test runs microsocks on a free local port and points Constants and
 * the default ProxySelector at it. In finally it restores the selector, clears the Authenticator
 * and reloads SSRPConfig, since all of these are process-wide.
 */
package com.briverex.sms.ssrp;

import static org.junit.jupiter.api.Assertions.*;

import java.net.Authenticator;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.jupiter.api.Test;

import com.briverex.sms.stubs.SmcsGateway;

/** The shipped settings files, and links through a SOCKS5 proxy that wants a password. */
class SettingsProxyTest {

	@Test
	void readConfigReadsTheShippedXml() {
		ReadConfig config = new ReadConfig();
		assertEquals("GBK", config.getCharacter());
		assertTrue(config.isContent_write_to_log());
	}

	@Test
	void ssrpConfigLoadsTheShippedConfIntoConstants() {
		// These values are set away from the shipped ones first, so the asserts show that the
		// SSRPConfig constructor overwrote them.
		Constants.setProxyType(Constants.PROXY_NEVER);
		Constants.setIsRequireAuth(true);
		Constants.setRemoteHostList("somewhere");
		new SSRPConfig();
		assertEquals(Constants.PROXY_SOCKET5, Constants.getProxyType());
		assertFalse(Constants.getIsRequireAuth());
		assertEquals("", Constants.getRemoteHostList());
	}

	@Test
	void linksToListedHostsGoThroughTheProxy() throws Exception {
		SmcsGateway gateway = new SmcsGateway(0, "user", "secret");
		// Binding port 0 gives a free port number, which is then released for the proxy to take.
		ServerSocket free = new ServerSocket(0);
		int proxyPort = free.getLocalPort();
		free.close();
		Process proxy = new ProcessBuilder("microsocks", "-i", "127.0.0.1", "-p", String.valueOf(proxyPort),
				"-u", "proxyuser", "-P", "proxypass").inheritIO().start();
		ProxySelector original = ProxySelector.getDefault();
		try {
			// Polls for up to five seconds until the proxy accepts connections.
			for (int i = 0; i < 50 && !listening(proxyPort); i++)
				Thread.sleep(100);
			Constants.setRemoteHostList("127.0.0.1");
			Constants.setProxyAddress("127.0.0.1");
			Constants.setProxyPort(String.valueOf(proxyPort));
			Constants.setIsRequireAuth(true);
			Constants.setProxyUsername("proxyuser");
			Constants.setProxyPassword("proxypass");
			ProxySelector.setDefault(new LocalProxySelector());

			SSRP ssrp = new SSRP();
			assertEquals(0, ssrp.start("127.0.0.1", gateway.getPort(), "user", "secret", 1, new Recorder()));
			ssrp.stop();
			// With the wrong proxy password start fails with -1301, the same code as a refused
			// gateway login.
			Constants.setProxyPassword("wrong");
			assertEquals(-1301, new SSRP().start("127.0.0.1", gateway.getPort(), "user", "secret", 1, new Recorder()));
		} finally {
			ProxySelector.setDefault(original);
			Authenticator.setDefault(null);
			new SSRPConfig();
			proxy.destroy();
			gateway.stop();
		}
	}

	/**
	 * True once a TCP connect succeeds.
	 */
	static boolean listening(int port) {
		try {
			new Socket("127.0.0.1", port).close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}

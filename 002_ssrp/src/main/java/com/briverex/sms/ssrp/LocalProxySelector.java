package com.briverex.sms.ssrp;

import java.io.IOException;
import java.net.Authenticator;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * 代理服务器的选择。
 */
public class LocalProxySelector extends ProxySelector
{
	 private List failed = new ArrayList();
// Invoked by the handler, to build the list of Proxies
// to try, in order, to connect to the URI.
	 public List select(URI uri)
	 { 
	     List result = new ArrayList();
		// Filter the URI to be proxied
	     if (("socket".equalsIgnoreCase(uri.getScheme()))&&Constants.getRemoteHostList().toLowerCase().indexOf(uri.getHost().toLowerCase())!=-1) 
	     {
	    	 SocketAddress proxyAddress = new InetSocketAddress(Constants.getProxyAddress(), Integer.parseInt(Constants.getProxyPort()));
	    	 Proxy proxy = new Proxy(Proxy.Type.SOCKS, proxyAddress);
		   // Installs the global default Authenticator, which affects every connection in the JVM
		   // that asks for credentials.
		   if(Constants.getIsRequireAuth())
		   {
			   Authenticator.setDefault(new MyAuthenticator());
		   }
	        result.add(proxy);
	     } else 
	     {
	        result.add(Proxy.NO_PROXY);
	     }
	     return result;
	 }

// Invoked by the handler when it is unable to connect to the
// Proxy contained in the "List".
	 public void connectFailed(URI uri, SocketAddress address, IOException ex)
	 {
		// Failed URIs are only recorded; nothing here reads the list back.
		failed.add(uri);
	 }
}

/*
 * Supplies the proxy username and password held in Constants whenever the default Authenticator is
 * asked for credentials.
 */
package com.briverex.sms.ssrp;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

/**
 * 代理服务器的管理认证。
 */
public class MyAuthenticator extends Authenticator
{
	 protected PasswordAuthentication getPasswordAuthentication() 
	 {
		 return new PasswordAuthentication( Constants.getProxyUsername(), Constants.getProxyPassword().toCharArray());
	 }
}

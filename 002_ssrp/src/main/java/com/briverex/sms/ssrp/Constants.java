/*
 * Holds process-wide proxy, authentication and encryption settings as static fields with no
 * locking. LocalProxySelector and MyAuthenticator read them when a connection is made, so they are
 * meant to be set before clients connect.
 */
package com.briverex.sms.ssrp;

public class Constants 
{
	/**
	 * Proxy type codes stored by setProxyType; the default is PROXY_SOCKET4.
	 */
	public static final short PROXY_NEVER= 0;
	public static final short PROXY_SOCKET4  = 1;
	public static final short PROXY_SOCKET5  = 2;
	public static final short PROXY_HTTP     = 3;
	private static boolean isRequireEncrypt=false;
	/**
	 * setEncryptKey stores the caller's array itself, so later changes to that array are seen
	 * through getEncryptKey.
	 */
	private static byte[] encryptKey=null;
	private static boolean isRequireAuth=false;
	private static short proxyType=PROXY_SOCKET4;
	private static String proxyAddress="";
	/**
	 * Kept as text. LocalProxySelector parses it with Integer.parseInt when a listed host is
	 * selected, so an empty or non-numeric value throws NumberFormatException there.
	 */
	private static String proxyPort="";
	private static String proxyUsername="";
	private static String proxyPassword="";
	/**
	 * Matched as a case-insensitive substring against the URI host, so any host whose name appears
	 * anywhere in this string, even inside a longer entry, is sent through the proxy.
	 */
	private static String remoteHostList="";
	public static final String SSRP_CONF = "ssrp.conf";
	public static String getProxyPassword() {
		return proxyPassword;
	}
	public static void setProxyPassword(String proxyPassword) {
		Constants.proxyPassword = proxyPassword;
	}
	public static String getProxyUsername() {
		return proxyUsername;
	}
	public static void setProxyUsername(String proxyUsername) {
		Constants.proxyUsername = proxyUsername;
	}
	public static String getProxyPort() {
		return proxyPort;
	}
	public static void setProxyPort(String proxyPort) {
		Constants.proxyPort = proxyPort;
	}
	public static String getProxyAddress() {
		return proxyAddress;
	}
	public static void setProxyAddress(String proxyAddress) {
		Constants.proxyAddress = proxyAddress;
	}
	public static void setProxyType(short type) {
		Constants.proxyType = type;
	}
	public static short getProxyType() {
		return proxyType ;
	}
	public static boolean getIsRequireAuth() {
		return isRequireAuth;
	}
	public static void setIsRequireAuth(boolean bln_isrequireAuth) {
		Constants.isRequireAuth = bln_isrequireAuth;
	}

	public static void setIsRequireEncrypt(boolean bln_is_encrypt)
	{
		isRequireEncrypt=bln_is_encrypt;
	}
	public static boolean getIsRequireEncrypt()
	{
		return isRequireEncrypt;
	}
	public static void setEncryptKey(byte[] encrypt_key)
	{
		encryptKey=encrypt_key;
	}
	public static void setRemoteHostList(String remoteHost)
	{
		remoteHostList=remoteHost;
	}
	public static byte[] getEncryptKey()
	{
		return encryptKey;
	}
	public static String getRemoteHostList() 
	{
		return remoteHostList;
	}
}

package com.briverex.sms.net.http;

import java.io.Serializable;

/**
 * Outcome of SmsService.sendSMS: 0 when the batch went out, else the code that stopped it.
 */
public class Response implements Serializable
{
	/**
	 * Holds the SSRP code unchanged, for example -1301 when the login is refused.
	 */
	private int code;

	public Response(int code)
	{
		this.code = code;
	}

	public int getCode()
	{
		return this.code;
	}
}

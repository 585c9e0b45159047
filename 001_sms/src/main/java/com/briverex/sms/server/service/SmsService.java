/*
 * Contract for sending an SmsMessages batch under a user name and password, returning a Response.
 */
package com.briverex.sms.server.service;

import com.briverex.sms.net.http.Response;
import com.briverex.sms.net.messages.SmsMessages;

/**
 * @说明：SMS服务接口
 */
public interface SmsService
{
	public Response sendSMS(String userName, String password, SmsMessages msgs);
}

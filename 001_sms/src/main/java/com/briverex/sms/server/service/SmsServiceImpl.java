package com.briverex.sms.server.service;

import java.util.HashMap;
import java.util.Map;

import com.briverex.sms.net.http.Response;
import com.briverex.sms.net.messages.SmsMessage;
import com.briverex.sms.net.messages.SmsMessages;
import com.briverex.sms.ssrp.SSRP;

/**
 * @说明：SMS服务实现，经SSRP网关客户端发送短信
 */
public class SmsServiceImpl implements SmsService
{
	/**
	 * Gateway settings as SSRP.start(Map) reads them: smscAddr, port, userID, smReceiver and,
	 * when given, operatorID, smscName, statusIndicator.
	 */
	private Map settings;

	public SmsServiceImpl(Map settings)
	{
		this.settings = settings;
	}

	/**
	 * Starts an SSRP under the account, sends the batch in order and stops; the first non-zero
	 * code, from start or from a send, ends the batch and comes back as the Response's code.
	 */
	public Response sendSMS(String userName, String password, SmsMessages msgs)
	{
		// A copy, so these per-call credentials never go into the shared settings map.
		Map params = new HashMap(settings);
		params.put("userName", userName);
		params.put("password", password);
		SSRP ssrp = new SSRP();
		int code = ssrp.start(params);
		if (code != 0)
			return new Response(code);

		SmsMessage[] messages = msgs.getMessages();
		// Checking code == 0 here ends the loop at the first failed send, so later messages are
		// never tried.
		for (int i = 0; i < messages.length && code == 0; i++)
		{
			Map sm = new HashMap();
			sm.put("destAddr", messages[i].getReceiver());
			sm.put("messageContent", messages[i].getContents());
			sm.put("orgAddr", messages[i].getOrgCode());
			sm.put("serviceType", msgs.getServiceType());
			// serialNO starts at 1 and follows batch order, so the gateway sees sequences 1, 2, 3
			// and so on.
			sm.put("serialNO", Integer.valueOf(i + 1));
			code = ssrp.send(sm);
		}
		// Reached whether or not a send failed, so every batch that started also stops its links.
		ssrp.stop();
		return new Response(code);
	}
}

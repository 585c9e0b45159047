/*
 * Callbacks through which clients report connection changes per operator ID, and a query for
 * whether an operator is connected.
 */
package com.briverex.sms.ssrp;

public interface StatusIndicator 
{
	// 接口和外部连接状态发生变化时调用
	void onConnect(int operator_id, boolean status);
	
	// 网关和外部MO连接状态发生变化时调用
	void onMOConnect(int operator_id, boolean status);
	
	// 网关和外部Report连接状态发生变化时调用
	void onReportConnect(int operator_id, boolean status);
	
	// 查询和外部连接的状态
	boolean isConnected(int operator_id);
}

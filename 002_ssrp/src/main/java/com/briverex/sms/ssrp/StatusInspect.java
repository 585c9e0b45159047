/*
 * Event callbacks that pair a flag with an operator ID.
 */
package com.briverex.sms.ssrp;

public interface StatusInspect {


	void onConnect(boolean flag,int operator_id);//网关和平台之间连接触发事件
	
	void onDisConnect(boolean flag, int operator_id);//网关和平台之间断开连接触发事件


}

package com.briverex.sms.ssrp;

/**
 * 使用SSRPClient之前应先设置好字符编码，这样在解析包时才正确；
 * 未设置时使用GBK
 *
 */
public class SSRPCharacterSet {
	private static String CHARACTER_SET = "";
	
	public static String getCharacterSet(){
		// Null, empty or whitespace-only values all fall back to GBK.
		if(CHARACTER_SET == null || CHARACTER_SET.trim().length() ==0)
			return "GBK";
		
		return CHARACTER_SET;
	}
	
	public static void setCharacterSet(String character_set){
		CHARACTER_SET = character_set;
	}
}

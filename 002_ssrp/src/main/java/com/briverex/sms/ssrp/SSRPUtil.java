/*
 * Static helpers for the wire format and text. They convert ints and shorts to and from
 * low-byte-first byte arrays, format timestamps as compact or dashed strings and parse them back,
 * copy the 16-byte link ID slot at offset 85, and re-encode between GBK and ISO-8859-1. The byte
 * readers return 0 instead of throwing when the buffer is null or the range is short or out of
 * bounds.
 */
package com.briverex.sms.ssrp;

import java.util.Date;

public class SSRPUtil {
	
	//4字节的byte[]转为int（低字节在前）
	public static int bytes2Int(byte[] buf) { 
		return bytes2Int(buf, 0, 4); 
	} 
	//4字节的byte[]转为int（低字节在前）
	public static int bytes2Int(byte[] buf, int offset, int len) {
		int ret = 0; 
		int temp = 0;
		if( buf == null|| offset<0 || offset+len>buf.length )
			return 0;
		if(len < 4 )
			return 0;
		temp = buf[offset+3] & 0xff;
		ret = (ret*256+temp);
		temp = buf[offset+2] & 0xff;
		ret = (ret*256+temp);
		temp = buf[offset+1] & 0xff;
		ret = (ret*256+temp);
		temp = buf[offset] & 0xff;
		ret = (ret*256+temp);
		return ret; 
	} 
	
	//2字节的byte[]转为short（低字节在前）
	public static short bytes2Short(byte[] buf) { 
		return bytes2Short(buf, 0, 2); 
	} 
	//2字节的byte[]转为short（低字节在前）
	public static short bytes2Short(byte[] buf, int offset, int len) { 
		short ret = 0; 
		short temp = 0;
		if( buf == null|| offset<0 || offset+len>buf.length )
			return 0;
		if(len < 2 )
			return 0;
		temp = (short) (buf[offset+1] & 0xff);
		ret = (short)(ret*256+temp);
		temp = (short) (buf[offset] & 0xff);
		ret = (short)(ret*256+temp);
		return ret; 
	}
	
	//1字节的byte[]转为byte
	public static byte bytes2Byte(byte[] buf) { 
		return bytes2Byte(buf, 0, 1); 
	}
	//1字节的byte[]转为byte
	public static byte bytes2Byte(byte[] buf, int offset, int len) { 
		if( buf == null|| offset<0 || offset+len>buf.length )
			return 0;
		if(len < 1 )
			return 0;
		return buf[offset];
	}
	
	// 4字节的int转byte[]（低字节在前）
	public static byte[] int2Bytes(int value) {
		long remaining = value, temp;
		byte[] result = new byte[4];

		temp = remaining & 0xFF;
		result[0] = (byte) temp;
		remaining >>= 8;
		temp = remaining & 0xFF;
		result[1] = (byte) temp;
		remaining >>= 8;
		temp = remaining & 0xFF;
		result[2] = (byte) temp;
		remaining >>= 8;
		temp = remaining & 0xFF;
		result[3] = (byte) temp;

		return result;
	}
	
	// 2字节的short转byte[]（取绝对值，低字节在前）
	public static byte[] short2Bytes(short value) {
		int n,temp;
		if( value > 0)
			n = value;
		else
			n = value*(-1);
			
		byte[] result = new byte[2];
		
		temp = n%256;
		result[0] = (byte) temp;
		n = n/256;
		temp = n%256;
		result[1] = (byte) temp;

		return result;
	}
	
	// 1字节的byte转byte[]
	public static byte[] byte2Bytes(byte value) {
		byte[] result = new byte[1];
		result[0] = value;
		return result;
	}
	
	
	/**
	 * Adding 100 and then dropping the first character pads each field to two digits; hour 9
	 * becomes "109" and then "09". The result has the form yyyyMMdd HHmmss.
	 */
	public static String date2String(Date time)
	{			
		String year = (time.getYear()+1900)+"";
		String month = (time.getMonth()+1+100)+"";
		String date = (time.getDate()+100)+"";
		
		String hour = (time.getHours()+100)+"";
		String minute = (time.getMinutes()+100)+"";
		String second = (time.getSeconds()+100)+"";
		
		return year+month.substring(1)+date.substring(1)+" "+hour.substring(1)+minute.substring(1)+second.substring(1);
	}
	
	
	// 拷贝byte数据
	public static void CopyBytes(byte[] src, byte[] dest)
	{
		if( src == null || dest == null )
			return;
		int len = src.length;
		if(dest.length<len)
			len = dest.length;
			
		System.arraycopy(src, 0, dest, 0, len);
	}
	
	/**
	 * Same padding as date2String, laid out as yyyy-MM-dd HH:mm:ss.
	 */
	public static String logdate2String(Date time)
	{			
		String year = (time.getYear()+1900)+"";
		String month = (time.getMonth()+1+100)+"";
		String date = (time.getDate()+100)+"";
		
		String hour = (time.getHours()+100)+"";
		String minute = (time.getMinutes()+100)+"";
		String second = (time.getSeconds()+100)+"";
		
		return year+"-"+month.substring(1)+"-"+date.substring(1)+" "+hour.substring(1)+":"+minute.substring(1)+":"+second.substring(1);
	}	

	
	
	/**
	 * Takes 15 characters (skipping index 8, where date2String puts its space) or 14 characters
	 * and returns yyyy-MM-dd HH:mm:ss. Any other length comes back unchanged, and null or blank
	 * gives null; characters are copied without checking that they are digits.
	 */
	public static String String2Date(String time)
	{		
		String year = "";
		String month = "";
		String date = "";
		
		String hour = "";
		String minute = "";
		String second = "";
		
		if(time == null || time.trim().length() == 0) return null;
		
		if(time.length() == 15){
			char[] c_temp = new char[2];
			char[] c_tempyear = new char[4];			
			time.getChars(0,4,c_tempyear,0);
			year = String.valueOf(c_tempyear);
			time.getChars(4,6,c_temp,0);
			month = String.valueOf(c_temp);
			time.getChars(6,8,c_temp,0);
			date = String.valueOf(c_temp);
			time.getChars(9,11,c_temp,0);
			hour = String.valueOf(c_temp);
			time.getChars(11,13,c_temp,0);
			minute = String.valueOf(c_temp);
			time.getChars(13,15,c_temp,0);
			second = String.valueOf(c_temp);
		}else if(time.length() == 14){
			char[] c_temp = new char[2];
			char[] c_tempyear = new char[4];			
			time.getChars(0,4,c_tempyear,0);
			year = String.valueOf(c_tempyear);
			time.getChars(4,6,c_temp,0);
			month = String.valueOf(c_temp);
			time.getChars(6,8,c_temp,0);
			date = String.valueOf(c_temp);
			time.getChars(8,10,c_temp,0);
			hour = String.valueOf(c_temp);
			time.getChars(10,12,c_temp,0);
			minute = String.valueOf(c_temp);
			time.getChars(12,14,c_temp,0);
			second = String.valueOf(c_temp);
		}else{
			return time;
		}
		
		return year+"-"+month+"-"+date+" "+hour+":"+minute+":"+second;
	}
	
	/**
	 * Always takes the 14-character layout. An empty string gives "", and null or shorter input
	 * makes getChars throw.
	 */
	public static String String2Date2(String time)
	{		
		String year = "";
		String month = "";
		String date = "";
		
		String hour = "";
		String minute = "";
		String second = "";
		
		if("".equals(time)) return "";
		
		char[] c_temp = new char[2];
		char[] c_tempyear = new char[4];			
		time.getChars(0,4,c_tempyear,0);
		year = String.valueOf(c_tempyear);
		time.getChars(4,6,c_temp,0);
		month = String.valueOf(c_temp);
		time.getChars(6,8,c_temp,0);
		date = String.valueOf(c_temp);
		time.getChars(8,10,c_temp,0);
		hour = String.valueOf(c_temp);
		time.getChars(10,12,c_temp,0);
		minute = String.valueOf(c_temp);
		time.getChars(12,14,c_temp,0);
		second = String.valueOf(c_temp);
		
		return year+"-"+month+"-"+date+" "+hour+":"+minute+":"+second;
	}
	
	//接收短信包，将linkid放入指定区域
	static void StrToLinkID(byte[] str,byte[] addlinkid){
		try{
			if(str == null || addlinkid == null)
				return;
			else
				if(addlinkid.length > 85){
					int len = str.length;
					if(len > 16) len = 16;
					if(addlinkid.length - 85 < len) len = addlinkid.length - 85;
					System.arraycopy(str, 0, addlinkid, 85, len);
				}
		}catch(Exception e){
			System.out.println("SSRPUtil StrToLinkID() 异常"+e.getMessage());
		}
		
	}
	
	/**获取短信状态报告包中的 linkid 内容*/
	public static String LinkIDToStr(byte[] buffer,int index){
		String str = "";
		byte[] temp = new byte[16];
		int j=0;
		if(str == null || buffer == null) return str;
		System.arraycopy(buffer, index+85, temp, 0, 16);
	
		for(int i=0;i<4;i++){
			j = bytes2Int(temp, i*4, 4);
			str += String.valueOf(j);
		}
		return str;
	}
	/**GB字符转为ISO*/
	public static String GBtoISO(String gb){
		String iso = "";
		try{
			if(gb == null || gb.equals("")) return "";
			gb = gb.trim();
			// Each GBK byte becomes one ISO-8859-1 char, so a two-byte GBK character turns into
			// two chars that carry the raw bytes.
			iso = new String(gb.getBytes("GBK"), "ISO-8859-1");
			return iso;
		}catch(Exception e){
			System.err.print("GBtoISO编码转换错误："+e.getMessage());
			return "";
		}
	}
	/**ISO 字符转为GB*/
	public static String ISOtoGB(String iso){
		try{
			if(iso == null || iso.equals("")) return "";
			iso = iso.trim();
			// Reverses GBtoISO: each char maps back to one byte, and GBK then decodes the byte
			// sequence.
			return new String(iso.getBytes("ISO-8859-1"), "GBK");
		}catch(Exception e){
			System.err.print("ISOtoGB编码转换错误："+e.getMessage());
			return "";
		}
	}
}

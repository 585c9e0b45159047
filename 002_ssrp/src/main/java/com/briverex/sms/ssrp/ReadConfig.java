/*
 * Loads two settings, a log flag and a character set name, from the classpath resource /ssrp.xml
 * when a ReadConfig is constructed; getters and setters then expose them. Each Config element
 * overwrites the values read from the one before, so the last one wins. If the resource is absent
 * or cannot be parsed, the error is printed and the defaults stay.
 */
package com.briverex.sms.ssrp;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ReadConfig
{
	private boolean content_write_to_log = false;

	private String character = "GBK";

	public ReadConfig(){
		try (InputStream is = getClass().getResourceAsStream("/ssrp.xml"))
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// 不解析外部实体
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document document = builder.parse(is);
			NodeList nodelist = document.getElementsByTagName("Config");
			for(int i=0;i<nodelist.getLength();i++){
				try{
					Element element=(Element)nodelist.item(i);
					try{
						// A missing or empty tag yields "" from getNodeValue, which
						// Boolean.valueOf turns into false; only "true" in any letter case gives
						// true.
						content_write_to_log = Boolean.valueOf(getNodeValue(element,"Content_Write_to_Log")).booleanValue();
					}
					catch(Exception e){
						content_write_to_log = true;
					}

					try{
						// A missing Character tag replaces the GBK default with "".
						character = getNodeValue(element,"Character");
					}
					catch(Exception e){
						character = "";
					}

				}
				catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private String getNodeValue(Element element, String tag)
	{
		if (element == null)
			return "";
		try
		{
			// Reads the text of the first child of the first matching descendant; a missing tag or
			// an empty element breaks the chain and falls to "".
			return element.getElementsByTagName(tag).item(0).getFirstChild().getNodeValue();
		}
		catch (Exception e)
		{
			return "";
		}

	}

	/**
	 * @return Returns the content_write_to_log.
	 */
	public boolean isContent_write_to_log() {
		return content_write_to_log;
	}
	/**
	 * @param content_write_to_log The content_write_to_log to set.
	 */
	public void setContent_write_to_log(boolean content_write_to_log) {
		this.content_write_to_log = content_write_to_log;
	}
	/**
	 * @return Returns the character.
	 */
	public String getCharacter() {
		return character;
	}
	/**
	 * @param character The character to set.
	 */
	public void setCharacter(String character) {
		this.character = character;
	}

	/** Test */
	public static void main(String[] args)
	{
		// Prints the loaded character set and log flag.
		ReadConfig config = new ReadConfig();
		System.out.println(config.getCharacter()+"");
		System.out.println(config.isContent_write_to_log()+"");
	}

}

/*
 * A serializable text message for one receiver, with contents, an org code and an ordered list of
 * labels that callers can append to or replace as a whole.
 */
package com.briverex.sms.net.messages;

import java.util.ArrayList;
import java.util.Arrays;

public class SmsMessage extends AbstractMessage
{
	private String receiver;
	private String contents;
	private String orgCode;
	private ArrayList labels = new ArrayList();
	
	public SmsMessage()
	{
	}	
	public void setReceiver(String receiver)
	{
		this.receiver = receiver;
	}
	public void setContents(String contents)
	{
		this.contents = contents;
	}
	public void setOrgCode(String orgCode)
	{
		this.orgCode = orgCode;
	}	
	public String getReceiver()
	{
		return this.receiver;
	}
	public String getContents()
	{
		return this.contents;
	}
	public String getOrgCode()
	{
		return this.orgCode;
	}
	public void addLabel(Label label)
	{
		labels.add(label);
	}
	public Label[] getLabels() {
		if(labels == null)
			return new Label[0];
		// Returns a new array sized to the list, so changing the array leaves the stored labels
		// untouched.
		return (Label[]) labels.toArray(new Label[labels.size()]);
	}

	public void setLabels(Label[] label) {
		// A null or empty array is ignored and the current labels stay; otherwise the list is
		// cleared and refilled in the given order.
		if(label == null || label.length <= 0){
			return;
		}
		labels.clear();
		labels.addAll(Arrays.asList(label));
	}
}

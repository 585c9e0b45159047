/*
 * A serializable batch that groups SmsMessage objects with settings shared by the whole batch,
 * such as organization, timing window, template choice and task identifiers. Every field is a
 * plain string or untyped map that is set and read through accessors, and none of them is
 * validated. Messages keep their insertion order: addMessage appends one, setMessages replaces the
 * list unless given nothing, and getMessages hands them back as an array.
 */
package com.briverex.sms.net.messages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class SmsMessages extends AbstractMessage
{
	private String organizationId;
	private String serviceType;
	private String extension;
	private String extensionValue;
	private String startDate;
	private String endDate;
	private String startTime;
	private String endTime;
	/**
	 * These are raw, untyped maps, and the setters store the caller's own map, so later changes
	 * the caller makes show through here.
	 */
	private HashMap hashMap;
	private HashMap hashMapExten;
	private String smTaskID;
	/**
	 * Holds SmsMessage objects in the order they were added, and keeps duplicates.
	 */
	private ArrayList messages = new ArrayList();
	private String access;
	private String needUseTemplateFlag;
	private String templatId;
	private String taskId;
	private String taskValue;
	private String sysCode;
	
	public SmsMessages()
	{
	}
	

	public void setOrganizationId(String organizationId){
		this.organizationId = organizationId;
	}

	public void setServiceType(String serviceType)
	{
		this.serviceType = serviceType;
	}

	public void setExtension(String extension)
	{
		this.extension = extension;
	}
	public void setStartTime(String startTime){
		this.startTime = startTime;
	}
	public void setEndTime(String endTime){
		this.endTime = endTime;
	}
	public void setEndDate(String endDate)
	{
		this.endDate = endDate;
	}
	public void setSmTaskID(String smTaskID)
	{
		this.smTaskID = smTaskID;
	}
	public void setStartDate(String startDate){
		this.startDate = startDate;
	}	
	public void setHashMap(HashMap hashMap){
		this.hashMap = hashMap;
	}	
	public void setHashMapExten(HashMap hashMapExten){
		this.hashMapExten = hashMapExten;
	}
	public void setExtensionValue(String extensionValue){
		this.extensionValue = extensionValue;
	}
	public void setAccess(String access){
		this.access = access;
	}
	public String getOrganizationId(){
		return this.organizationId;
	}
	public String getServiceType()
	{
		return this.serviceType;
	}
	public String getExtension()
	{
		return this.extension;
	}
	public String getStartTime()
	{
		return this.startTime;
	}
	public String getEndTime(){
		return this.endTime;
	}
	public String  getEndDate(){
		return this.endDate;
	}
	public String getSmTaskID()
	{
		return this.smTaskID;
	}
	
	public String getStartDate(){
		return this.startDate;
	}
	
	public HashMap getHashMap(){
		return this.hashMap;
	}
	public HashMap getHashMapExten(){
		return this.hashMapExten;
	}
	public String getExtensionValue(){
		return this.extensionValue;
	}
	public String getAccess(){
		return this.access;
	}
	
	
	public String getNeedUseTemplateFlag() {
		return needUseTemplateFlag;
	}


	public void setNeedUseTemplateFlag(String needUseTemplateFlag) {
		this.needUseTemplateFlag = needUseTemplateFlag;
	}

	public String getTemplatId() {
		return templatId;
	}

	public void setTemplatId(String templatId) {
		this.templatId = templatId;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}


	public String getTaskValue() {
		return taskValue;
	}


	public void setTaskValue(String taskValue) {
		this.taskValue = taskValue;
	}


	/**
	 * Appends without checking for null or duplicates, so the same message can appear twice in the
	 * batch.
	 */
	public void addMessage(SmsMessage msg){
		messages.add(msg);
	}
	
	/**
	 * A null or zero-length array is ignored and the current list stays. Otherwise the list is
	 * cleared and refilled, so passing [a, b] after adding c leaves [a, b].
	 */
	public void setMessages(SmsMessage[] msg){
		if(msg == null || msg.length == 0){
			return;
		}
		messages.clear();
		messages.addAll(Arrays.asList(msg));
	}
	public SmsMessage[] getMessages(){
		if(messages == null)
			return new SmsMessage[0];
		// Copies the list into a new array of matching size, so an empty batch gives a zero-length
		// array and callers cannot alter the stored list through it.
		return (SmsMessage[]) messages.toArray(new SmsMessage[messages.size()]);
	}


	public String getSysCode() {
		return sysCode;
	}


	public void setSysCode(String sysCode) {
		this.sysCode = sysCode;
	}
	
}

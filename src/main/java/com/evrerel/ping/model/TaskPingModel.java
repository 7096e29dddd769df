/*
 * Carries ping task settings on top of TaskModel as plain get/set pairs with no validation:
 * address arrays, a segment flag, timeout, TTL, repeat count and size.
 */
package com.evrerel.ping.model;

public class TaskPingModel extends TaskModel {
	
	private int ipCount;
	private  boolean isTestSegment;
	private  String []ipSegment;
	private int timeout;
	private int ttlSize;
	private int pingCount;
	private String ip[];
	private int size;

	public int getIpCount() {
		return ipCount;
	}

	public void setIpCount(int ipCount) {
		this.ipCount = ipCount;
	}

	public boolean isTestSegment() {
		return isTestSegment;
	}

	public void setTestSegment(boolean isTestSegment) {
		this.isTestSegment = isTestSegment;
	}

	public String[] getIpSegment() {
		return ipSegment;
	}

	/**
	 * Stores the caller's array itself rather than a copy, so later changes the caller makes to it
	 * show through getIpSegment.
	 */
	public void setIpSegment(String[] ipSegment) {
		this.ipSegment = ipSegment;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public int getTtlSize() {
		return ttlSize;
	}

	public void setTtlSize(int ttlSize) {
		this.ttlSize = ttlSize;
	}

	public int getPingCount() {
		return pingCount;
	}

	public void setPingCount(int pingCount) {
		this.pingCount = pingCount;
	}

	public String[] getIp() {
		return ip;
	}

	/**
	 * Stores the array by reference, the same way as the segment array; getIp hands back that same
	 * array.
	 */
	public void setIp(String[] ip) {
		this.ip = ip;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}
	

}

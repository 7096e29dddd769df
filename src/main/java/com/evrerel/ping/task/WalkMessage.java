/*
 * Holds three compile-time constant keys; code using them inlines the values, so edits need
 * recompiling it.
 */
package com.evrerel.ping.task;

public class WalkMessage {
	public static final String testEventUpdate = "com.wlantour.testeventupdate"; // 传递数据表示事件更新
	public static final String NOTIFY_TESTJOBDONE = "com.wlantour.notifytestjobdone";
	public static final String NOTIFY_TESTJOBDONE_PARANAME = "com.wlantour.createRcuFilePath";
}

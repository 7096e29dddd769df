/*
 * Pairs a task type string with a message; both fields stay publicly writable.
 */
package com.evrerel.ping.model;

/**
 * <p>Description:app页面数据绑定对象</p>
 */
public class TaskEvent {
	public String taskType;
	public String taskMsg;
	public TaskEvent(String type,String msg){
		this.taskType = type;
		this.taskMsg = msg;
	}
}

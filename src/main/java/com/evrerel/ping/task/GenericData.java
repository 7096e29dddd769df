/*
 * Serializable list of TaskEvents shared through ShowInfo, where events are appended, read by
 * index and cleared.
 */
package com.evrerel.ping.task;

import com.evrerel.ping.model.TaskEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GenericData implements Serializable{
	private static final long serialVersionUID = 1L;
	private List<TaskEvent> taskEvent = new ArrayList<TaskEvent>();
	
	public GenericData(){}
	
	/**
	 * Only adding takes the lock; reads and clear do not.
	 */
	public synchronized void addTaskEvent(TaskEvent value){
		taskEvent.add(value);
	}
	
	
	public TaskEvent getTaskEvent(int index){
		return taskEvent.get(index);
	}
	
	public int getTaskEventSize(){
		return taskEvent.size();
	}
	
	public void clearTaskEvent(){
		taskEvent.clear();
	}
}

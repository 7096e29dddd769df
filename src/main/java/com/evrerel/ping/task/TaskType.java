package com.evrerel.ping.task;

public class TaskType {

	/**
	 * TaskType : Ping
	 */
	public static String Ping = "Ping";
	/**
	 * The task type of this object.
	 */
	private final String event;

	/**
	 * Creates the default {@code TaskType} which is {@code Ping}.
	 */
	public TaskType() {
		event = "Ping";
	}

	/**
	 * Creates a taskType with specific type.
	 * 
	 * @param ev
	 *            the type of a task.
	 */
	public TaskType(String ev) {
		event = ev;
	}

	/**
	 * Gets the type of a task.
	 * 
	 * @return type of current task.
	 */
	public String getTaskTypeName() {
		return event;
	}
}

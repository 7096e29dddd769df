package com.evrerel.ping.task;

public class DataTaskEvent {
	public static String PING_TYPE_START = "Ping Start";
	/**
	 * Each pattern takes one %d for the delay in ms; a value of 35 gives "Ping Success.Delay(35
	 * ms)".
	 */
	public static String PING_TYPE_SUCCESS = "Ping Success.Delay(%d ms)";
	public static String PING_TYPE_FAILURE = "Ping Failure.Delay(%d ms)";

	/**
	 * The event of a task is send during the test
	 */
	private final String event;

	private DataTaskEvent(String ev) {
		event = ev;
	}

	/**
	 * Returns the event text describing the current task status.
	 * 
	 * @return Current task status.
	 */
	@Override
	public String toString() {
		return event;
	}
}

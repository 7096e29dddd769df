package com.evrerel.ping.task;

public class ShowInfo {

	/**
	 * <p>
	 * The singleton instance of {@link ShowInfo}
	 * </p>
	 */
	private static ShowInfo instence = null;

	private ShowInfo() {
	}

	/**
	 * <p>
	 * Returns the singleton instance of {@link ShowInfo}.
	 * </p>
	 * 
	 * @return the singleton instance of {@link ShowInfo}.
	 */
	public static synchronized ShowInfo getInstence() {
		if (instence == null) {
			instence = new ShowInfo();
		}
		return instence;
	}

	/**
	 * The shared event list; it may be null, and BaseService.release sets it to null.
	 */
	public GenericData data;

	/**
	 * The next getInstence() call creates a new instance whose data is null.
	 */
	public void release() {
		instence = null;
		data = null;
	}
}

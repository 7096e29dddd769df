package com.evrerel.ping.task;

/**
 * BaseService implements this to turn test-thread events into broadcasts.
 */
public interface TaskCallback {
	/**
	 * <p>Description:当获取到新的Event的时候，向Activity发送事件</p>
	 * @param event
	 */
	void onEventChange(String event);
	/**
	 * 画分割线
	 */
	void onSendSplitLine();
	/**
	 * <p>Description:当前Task执行完成的时候 向Activity发送事件</p>
	 * @param taskType {@link TaskType}
	 */
	void onCallTestStop(String taskType);
}

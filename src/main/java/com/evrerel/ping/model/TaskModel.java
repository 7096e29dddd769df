/*
 * Plain mutable settings with no checks. The int fields start at 0 and the name starts at null
 * until a setter runs. A repeat count or interval of 0 or a negative value is stored unchanged,
 * and it is left to the caller to decide what such a value means.
 */
package com.evrerel.ping.model;

/**
 * Settings common to every task: BaseService.doTest fills them, and BaseTask runs the task
 * getRepeat() times, getInterVal() seconds apart.
 */
public class TaskModel {

	private int enable;
	private int repeat;
	private String taskName;
	private int interVal;

	public void setEnable(int enable) {
		this.enable = enable;
	}

	public int getRepeat() {
		return repeat;
	}

	public void setRepeat(int repeat) {
		this.repeat = repeat;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public int getInterVal() {
		return interVal;
	}

	public void setInterVal(int interVal) {
		this.interVal = interVal;
	}
}

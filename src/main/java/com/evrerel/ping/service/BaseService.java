/*
 * Runs one test task on a background thread and relays its progress as broadcasts and as events in
 * the shared ShowInfo data. onStart resets the stop flags and starts a TestThread, which runs
 * doTest. For the "Ping" type, doTest builds a TaskPingModel from TestSettings.PingSetting, starts
 * a PingTest and polls until the task's onCallTestStop callback or a stop request. It then posts a
 * finish event and a split line, and the thread broadcasts that the job is done. stop and
 * interruptBaseService stop the task and set the stop flag, while release drops the task, the
 * shared event data and the detail report.
 */
package com.evrerel.ping.service;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import com.evrerel.monitorlibrary.util.UtilsMethod;
import com.evrerel.ping.handler.DetailReportManipulate;
import com.evrerel.ping.model.TaskEvent;
import com.evrerel.ping.model.TaskPingModel;
import com.evrerel.ping.task.ShowInfo;
import com.evrerel.ping.task.TaskCallback;
import com.evrerel.ping.thread.PingTest;
import com.evrerel.ping.util.OTSLog;
import com.evrerel.ping.util.TestSettings;

public abstract class BaseService implements TaskCallback
{
	
	private static final String TAG = "BaseService";
		
	// Set by the task's callback and read by the worker's wait loop, so both are volatile
	private volatile boolean doneCurrentTask = false;
	/**
	 * The task started by the latest doTest. It stays null until then and after release, and both
	 * the wait loop and serviceFinish check it.
	 */
	private PingTest mCurrTask = null;
	/**
	 * Set in sendEventChange when a result event arrives after a stop request. serviceFinish
	 * returns it when there is no task.
	 */
	private boolean mInterrupt = false;	
	
	//外部是否调用stateService暂停功能
	private volatile boolean isStopPressed = false;
	
	/**
	 * Singleton fetched in onStart so that release can clear its shared event data.
	 */
	private ShowInfo showInfo = null;
	
	/**
	 * Chooses which task doTest starts, since only "Ping" starts one. It also tags every TaskEvent
	 * and the done broadcast.
	 */
	private String currTaskType;
	
	public BaseService(Context context,String currTaskType)
	{
		this.currTaskType = currTaskType;
		mContext = context;
	}
	
	@Override
	public void onEventChange(String progress)
	{
		sendEventChange(progress);
	}
	
	@Override
	public void onSendSplitLine()
	{
		sendSplitLine();
	}
	
	private Context mContext;	
	/**
	 * Each call starts a new worker. The flags are reset first so that an earlier stop does not
	 * make TestThread skip the run.
	 */
	public void onStart()
	{
		showInfo = ShowInfo.getInstence();		
		mInterrupt = false;
		isStopPressed = false;
		
		Thread mThread = new Thread(new TestThread());
		mThread.start();
	}

	public void stop()
	{
		interruptBaseService();
		OTSLog.e(TAG, "-----testservice onDestroy");
	}

	/**
	 * Reports whether the current task has finished, using PingTest.pingFinish. With no task it
	 * falls back to mInterrupt.
	 */
	public boolean serviceFinish()
	{
		boolean tempFlag = mInterrupt;

		if (mCurrTask != null)
		{
			tempFlag = mCurrTask.pingFinish();
		}
		
		return tempFlag;
		
	}
	
	/**
	 * Synchronized, so workers from repeated onStart calls run one after another. It waits until
	 * onCallTestStop sets doneCurrentTask, unless no task was started to call it.
	 */
	private synchronized void doTest()
	{
		// Passed to PingTest as its index; it stays 0 because only one task is started.
		int i = 0;

		try{
			if (currTaskType.equals("Ping")) {
				if (isStopPressed == false) { //若没有按键，并且任务未被中断，则Ping任务
					TaskPingModel tpm = new TaskPingModel();
	
					// Sets up one enabled run with a single repeat. The ping count, interval, size
					// and addressing come from the current TestSettings.PingSetting values.
					tpm.setEnable(1);
					tpm.setRepeat(1);
					tpm.setTaskName("Ping");
					tpm.setPingCount(TestSettings.PingSetting.repeat);
					tpm.setInterVal(TestSettings.PingSetting.interval);
					tpm.setSize(TestSettings.PingSetting.size);
					
					tpm.setTtlSize(TestSettings.PingSetting.ttlSize);
					tpm.setTimeout(TestSettings.PingSetting.timeout);
					tpm.setIpCount(TestSettings.PingSetting.ipCount);
					tpm.setIp(TestSettings.PingSetting.ip);
					tpm.setIpSegment(TestSettings.PingSetting.ipSegment);
					tpm.setTestSegment(TestSettings.PingSetting.isTestIPSegment);
					
					// This service is passed as the TaskCallback, so the task's onCallTestStop
					// call ends the wait below.
					mCurrTask = new PingTest(new ContextWrapper(mContext),tpm, this, i, mDetail);
					mCurrTask.startTask();
				}
			}

	
			// Polls every 500 ms for the task's stop callback. A type that starts no task, or a stop
			// pressed before the task ran, leaves none to call it, so the wait ends then.
			while (doneCurrentTask == false && mCurrTask != null && isStopPressed == false) //任务执行结束 会设置为true
			{
				try
				{
					Thread.sleep(500);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
			
			// Reset so that the next doTest run waits again instead of passing the loop at once.
			doneCurrentTask = false;
	
			sendEventChange("Task Finished");
			
			
			try
			{
				// Keeps a two-second gap between the finish event and the split line.
				Thread.sleep(2000);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			
			sendSplitLine();
		}catch(Exception e){
			e.printStackTrace();
		}

	}
		
	/**
	 * Stops a running task first, then sets isStopPressed. That flag ends doTest's wait loop and
	 * makes a TestThread that has not yet entered doTest skip its run.
	 */
	public void interruptBaseService()
	{
		if (mCurrTask != null)
		{
			mCurrTask.stopTask();
		}
		isStopPressed = true;		
	}
	

	public abstract void writeCsvFile();
	/**
	 * After this the context is null, so sendEventChange and sendSplitLine stop broadcasting. The
	 * nulled ShowInfo data is skipped or its failure caught.
	 */
	public void release()
	{
		if(mCurrTask != null)
		{
			mCurrTask.clear();
			mCurrTask = null;
		}
		
		if(showInfo != null)
		{
			if(showInfo.data != null)
			{
				showInfo.data.clearTaskEvent();
				showInfo.data = null;
			}
									
			showInfo = null;
		}

		
		if(mDetail != null)
		{
			mDetail.reset();
			mDetail = null;
		}

		mContext = null;
	}
	/**
	 * Detail report passed to PingTest in doTest. A subclass sets it in its constructor.
	 */
	protected DetailReportManipulate mDetail;
	public class TestThread implements Runnable
	{
		@Override
		public void run()
		{
			// A stop pressed before the thread runs skips both the test and the done broadcast.
			if (isStopPressed == false)
			{
				//启动baseService的doTest()开始测试action
				doTest();	
								
				// Tells listeners the job is done, with the task type carried in the extra.
				Intent mIntent = new Intent("com.wlantour.notifytestjobdone");
				mIntent.putExtra("com.wlantour.createRcuFilePath", currTaskType);
				
				if(mContext != null)
				{
					mContext.sendBroadcast(mIntent);
				}
				
				OTSLog.d(TAG, "----BaseService stop sucess-----");
			}
		}
	}

	/**
	 * Only this sets doneCurrentTask, which releases doTest's wait loop. returnStr is ignored.
	 */
	@Override
	public void onCallTestStop(String returnStr)
	{
		doneCurrentTask = true;	
	
	}
	
	/**
	 * An ordinary event is stamped with the time and the phone status line. For example, "Task
	 * Finished" becomes the time, ": Task Finished", a newline, then the status. Empty, "|result"
	 * and "|progress" events go out unchanged, and a null progress sends nothing.
	 */
	private void sendEventChange(String progress) {
		String eventValue = progress;
		if (progress != null) {
			if (!progress.equals("") && !progress.contains("|result")
					&& !progress.endsWith("|progress")) {

				StringBuilder osb = new StringBuilder();
				osb.append(UtilsMethod.getSimpleDateFormat3(System
						.currentTimeMillis()));
				osb.append(": ");
				osb.append(progress);
				osb.append("\n");
				osb.append(getPhoneStatusInfo());

				eventValue = osb.toString();
			}
			Intent mIntent = new Intent();
			mIntent.setAction("com.wlantour.testeventupdate");
			mIntent.putExtra("eventValue", eventValue);

			if (ShowInfo.getInstence().data != null)
				ShowInfo.getInstence().data.addTaskEvent(getEventEntity(eventValue));

			if (mContext != null) {
				mContext.sendBroadcast(mIntent);
			}

			// After a result event it waits one second, then records any pending stop in
			// mInterrupt for serviceFinish.
			if (progress.contains("|result")) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				if (isStopPressed) {
					mInterrupt = true;
				}
			}
		}
	}
	
	/**
	 * Returns "--" when no utilInterfaceMethod is set.
	 */
	private String getPhoneStatusInfo()
	{
		String strInfo = "--";
			if(TestSettings.utilInterfaceMethod != null)
			{
				strInfo = TestSettings.utilInterfaceMethod.GetNet1();
			}
		
		return strInfo;
		
	}
	private void sendSplitLine() {
		// Tab, space, tab separator placed between task runs.
		String eventValue = "\t \t";
		
		// The shared data can be null, for example after release. That failure is ignored and the
		// broadcast still goes out.
		try {
			ShowInfo.getInstence().data.addTaskEvent(getEventEntity(eventValue));
		} catch(Exception e) {
		}
		
		Intent mIntent = new Intent();
		mIntent.setAction("com.wlantour.testeventupdate");
		mIntent.putExtra("eventValue", eventValue);

		if (mContext != null) {
			mContext.sendBroadcast(mIntent);
		}
	}
	
	private TaskEvent getEventEntity(String event) {
		return new TaskEvent(currTaskType, event);
	}



}

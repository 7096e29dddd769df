/*
 * Runs a test a set number of rounds: taskExecuteImp calls the executeImp hook once per round,
 * waits getInterVal() seconds between rounds and polls isFinish until the round reports it is
 * done. After the last round it calls taskComplete and sends the stop notice through mCallback.
 * stopTask sets isTestInterrupt, which the between-round wait checks every 100 ms. A subclass must
 * set isFinish to true when its round ends, or the round wait never returns.
 */
package com.evrerel.ping.thread;

import android.content.ContextWrapper;
import android.os.Handler;

import com.evrerel.ping.handler.PingDetailReportInfo;
import com.evrerel.ping.model.TaskModel;
import com.evrerel.ping.task.TaskCallback;

public class BaseTask
{
    protected PingDetailReportInfo mDetail;
    public Handler              mHandler;

    public ContextWrapper       mContext;
    public TaskModel            mModel;
    public TaskCallback         mCallback;

    /**
     * These flags are public fields shared by the running loop and by any caller of stopTask or
     * pingFinish.
     */
    public boolean              isWlanLogining    = false;
    public boolean              isWlanLoginSucc   = false;
    public boolean              isTestInterrupt   = false;
    public boolean              isFinish          = false;           // 是否完成Ping任务

    public int                  repeatTimes;
    public String               eventPrefix;

    public BaseTask(ContextWrapper context, TaskModel model, TaskCallback callback, int currTimes)
    {
        mModel = model;
        mContext = context;
        mCallback = callback;
    }

    public BaseTask()
    {

    }

    public void appPauseWait()
    {

    }

    public void startTask()
    {
        // Clears a true value left by an earlier run, so the first round's wait does not pass at
        // once.
        isFinish = false;
        Thread thread = new Thread(new taskExecute());
        if (!isTestInterrupt)
        {
            thread.run();
        }
    }

    public void executeImp(){}

    // 开启线程调用的入口方法
    public void taskExecuteImp()
    {
        for (int index = 0; (index < mModel.getRepeat()) && (!isTestInterrupt); index++)
        {
            // Gives each round's events a 1-based prefix; the third round gets "3-".
            eventPrefix = (index + 1) + "-";
            if (index != 0)
            {
                // The wait is counted in 100 ms ticks: an interval of 5 gives 5*1000/100 = 50
                // ticks, or 5 s; an interval of 0 gives no wait.
                int sleepCount = mModel.getInterVal() * 1000 / 100;
                while ((sleepCount-- > 0) && (!isTestInterrupt))
                {
                    try
                    {
                        Thread.sleep(100);
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }

                // Stops before another round starts or another split line is sent.
                if (isTestInterrupt)
                {
                    break;
                }

                sendSplitLine();
            }
            appPauseWait();
            executeImp();

            // 等待本次执行完成
            while (!isFinish)
            {
                try
                {
                    Thread.sleep(100);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
            quitProcess();
            // Resets the flag so the next round waits for its own completion.
            isFinish = false;
        }
        taskComplete();
        sendTestStop("");
        // Also set after a stop, so pingFinish then reports true.
        isFinish = true;
    }

    public void quitProcess(){}


    public void taskComplete(){}

    public void stopTask()
    {
        isTestInterrupt = true;
    }

    class taskExecute implements Runnable
    {

        @Override
        public void run()
        {
            // If the task is already stopped, no round runs and the thread only sleeps for one
            // second.
            if (!isTestInterrupt)
            {
                taskExecuteImp();
            }
            else
            {
                try
                {
                    Thread.sleep(1000);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    public void sendSplitLine()
    {
        mCallback.onSendSplitLine();
    }

    public void sendEventChange(String event)
    {
        mCallback.onEventChange(event);
    }

    public void sendTestStop(String event)
    {
        mCallback.onCallTestStop(event);
    }

    /**
     * After this call, the send methods would throw NullPointerException because mCallback is
     * null.
     */
    public void release()
    {
        mModel = null;
        mHandler = null;
        mCallback = null;
        mContext = null;
        mDetail = null;
    }

    public boolean pingFinish()
    {
        return isFinish;
    }
}

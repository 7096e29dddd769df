/*
 * Handler that quits its LooperThread's message loop on the first message and clears the
 * reference, so later messages do nothing.
 */
package com.evrerel.ping;

import android.os.Handler;
import android.os.Message;

class LooperHandler extends Handler {
	final LooperThread thread;
	LooperHandler(LooperThread thread){
		this.thread = thread;
	}
	@Override
	public void handleMessage(Message msg) {
		// 任意消息都会结束所属线程的消息循环
		if (thread.mLooper!=null)
		{
			thread.mLooper.quit();	
			thread.mLooper=null;
		}
	}
}

/*
 * Gives the activity a worker thread running its own message loop, plus a LooperHandler that can
 * end that loop.
 */
package com.evrerel.ping;

import android.os.Looper;

class LooperThread extends Thread {
	final PingActivity activity;
	Looper mLooper = null;
	LooperThread(PingActivity activity) {
		this.activity = activity;
	}
	@Override
	public void run() {
		super.run();
		Looper.prepare();
		mLooper = Looper.myLooper();
		// Created after Looper.prepare so the handler binds to this thread's loop; the activity's
		// setup then runs on this thread.
		activity.stopHandler = new LooperHandler(this);
		activity.initHandlerAction();
		Looper.loop();
	} 
}

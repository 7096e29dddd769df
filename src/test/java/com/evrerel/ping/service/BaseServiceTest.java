package com.evrerel.ping.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseServiceTest {
	@Test
	public void aServiceThatStartsNoTaskStillSendsJobDone() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		List<String> done = new ArrayList<>();
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				done.add(intent.getStringExtra("com.wlantour.createRcuFilePath"));
			}
		}, new IntentFilter("com.wlantour.notifytestjobdone"));

		// only the "Ping" type starts a task
		new BaseService(app, "Http") {
			@Override
			public void writeCsvFile() {
			}
		}.onStart();
		long end = System.currentTimeMillis() + 10000;
		while (done.isEmpty() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertEquals(Collections.singletonList("Http"), done);
	}
}

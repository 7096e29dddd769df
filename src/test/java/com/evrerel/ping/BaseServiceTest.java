/*
 * Checks that a BaseService whose type string starts no task still sends the job-done broadcast.
 * In that broadcast, the path extra carries the type name it was given.
 */
package com.evrerel.ping;

import static org.junit.Assert.assertEquals;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.evrerel.ping.service.BaseService;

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
				// Records the path extra of every job-done broadcast. For the "Http" type, this
				// extra holds the type name itself.
				done.add(intent.getStringExtra("com.wlantour.createRcuFilePath"));
			}
		}, new IntentFilter("com.wlantour.notifytestjobdone"));

		// only the "Ping" type starts a task
		new BaseService(app, "Http") {
			// writeCsvFile is made empty here, so the result depends only on the broadcast.
			@Override
			public void writeCsvFile() {
			}
		}.onStart();
		// The return value of await is ignored. If the 10 seconds run out, the assertion below
		// fails against an empty list instead.
		PingHost.await(() -> !done.isEmpty(), 10000);
		assertEquals(Collections.singletonList("Http"), done);
	}
}

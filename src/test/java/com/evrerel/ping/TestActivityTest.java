/*
 * Runs the module's own launcher activity under Robolectric with the network off. It presses the
 * first button and checks that the events and the job-done broadcast arrive at a receiver
 * registered beforehand.
 */
package com.evrerel.ping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {
	@Test
	public void pressingStartRunsATestWhoseEventsArrive() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// no network: the run ends in its fail KPI and pings nothing
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
		List<String> events = new ArrayList<>();
		List<String> done = new ArrayList<>();
		IntentFilter filter = new IntentFilter("com.wlantour.testeventupdate");
		filter.addAction("com.wlantour.notifytestjobdone");
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				(intent.hasExtra("eventValue") ? events : done).add(intent.getStringExtra("eventValue"));
			}
		}, filter);

		// Robolectric runs the module with its own manifest
		assertEquals("com.evrerel.ping", app.getPackageName());
		// The 33 comes from the module manifest that Robolectric loads.
		assertEquals(33, app.getApplicationInfo().targetSdkVersion);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(TestActivity.class.getName(), launch.getComponent().getClassName());

		TestActivity activity = Robolectric.buildActivity(TestActivity.class, launch).setup().get();
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The button is the first child of the first child of the content view, so a change to
		// that layout breaks this lookup.
		Button start = (Button) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
		assertEquals("开始测试", start.getText().toString());
		// performClick returns true only if a click listener is set.
		assertTrue(start.performClick());

		// Waits up to 30 seconds for job done. The events are checked after it, so they are all
		// present by then.
		assertTrue(PingHost.await(() -> !done.isEmpty(), 30000));
		String all = String.join("\n", events);
		// The run reports the network failure text and the zeroed fail KPI, so it ends without
		// pinging.
		assertTrue(all, all.contains("Ping失败：请检查网络"));
		assertTrue(all, all.contains("|result|0$0$0(%)$0(ms)$fail|kpi"));
	}
}

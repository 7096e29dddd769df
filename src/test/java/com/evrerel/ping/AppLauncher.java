/*
 * Runs the app by hand through Robolectric and asserts nothing: the output it prints is the
 * result. The receiver is registered before the activity is built, so no broadcast from the run is
 * lost. After that, the code reads the launcher component from the manifest, finds the start
 * button by its label and clicks it. It then pumps the main looper through PingHost.await until
 * the job-done flag is set.
 */
package com.evrerel.ping;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android does: the manifest's launcher activity, then a press of 开始测试. It
 * prints each event the module broadcasts until the job-done broadcast, or -Dlimit seconds (120),
 * then the report files the run wrote: with external storage not mounted, as Robolectric starts, the
 * module writes them to the app's files folder.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
	@Test
	public void launch() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// A one-element array lets the anonymous receiver set a flag that a captured local
		// variable could not change.
		boolean[] done = {false};
		IntentFilter filter = new IntentFilter("com.wlantour.testeventupdate");
		filter.addAction("com.wlantour.notifytestjobdone");
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Any intent of either action that has no "eventValue" extra is taken as job done.
				// A test-event broadcast without that extra would therefore also end the wait.
				if (intent.hasExtra("eventValue")) {
					System.out.println("event: " + intent.getStringExtra("eventValue"));
				} else {
					System.out.println("job done: " + intent.getStringExtra("com.wlantour.createRcuFilePath"));
					done[0] = true;
				}
			}
		}, filter);

		// getLaunchIntentForPackage returns null when the manifest declares no launcher activity,
		// and the next line would then throw a NullPointerException.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		System.out.println("launching " + launch.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		// find returns null if no Button carries exactly this label, so a renamed button fails
		// here with a NullPointerException.
		Button start = find(activity.getWindow().getDecorView(), "开始测试");
		System.out.println("pressing " + start.getText());
		start.performClick();
		// The -Dlimit property is read in seconds, so the default of 120 becomes 120000 ms.
		// Reaching the limit only prints a line, and the report files are still listed afterwards.
		if (!PingHost.await(() -> done[0], Long.getLong("limit", 120) * 1000)) {
			System.out.println("time limit reached");
		}
		// Only names ending in ".csv" are printed. listFiles returns null if the files folder does
		// not exist.
		for (File report : app.getFilesDir().listFiles((dir, name) -> name.endsWith(".csv"))) {
			System.out.println("report " + report + ":");
			PingHost.reportLines(report.getPath()).forEach(System.out::println);
		}
	}

	/**
	 * A depth-first search in child order that returns the first Button whose text equals the
	 * label exactly. It returns null if none is found.
	 */
	private static Button find(View view, String text) {
		if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
			return (Button) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				Button found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}

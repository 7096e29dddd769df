/*
 * Acts as the host: a bundle is built from system properties with the host's other keys as
 * placeholders, and the module is then driven only through CapacityInterface. A loop of about 200
 * ms prints every new checkStatus2 event and every getter value that changed since it was last
 * printed. It sends stopTask once if asked, and when the run is finished it prints both report
 * files and tears down.
 */
package com.evrerel.ping;

import android.os.Bundle;
import android.os.Environment;

import com.evrerel.ping.util.TestSettings;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.List;
import java.util.Objects;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The host app's part, in short: -Dparams (the parameter file), -Doutput (the summary report,
 * "x.summary.csv" gives "x.detail.csv" beside it), -Dlanguage (zh, en, other) and -DstopAfter
 * (seconds, then stopTask). It prints what the module hands back while the test runs, then the
 * two reports.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginLauncher {
	@Test
	public void run() throws Exception {
		// Mounted storage keeps the reports at -Doutput and not in the files folder.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Bundle bundle = new Bundle();
		bundle.putString("OTSCloudServerIP", System.getProperty("OTSCloudServerIP", "127.0.0.1"));
		bundle.putString("OTSCloudServerPort", "80");
		bundle.putString("OTSLanguageCode", System.getProperty("language", "en"));
		bundle.putString("OTSVersionName", "2.3.0");
		// -Doutput and -Dparams are required: a missing property gives new File(null), which
		// throws a NullPointerException.
		bundle.putString("taskItemOutputPath", new File(System.getProperty("output")).getAbsolutePath());
		bundle.putString("taskItemParamPath", new File(System.getProperty("params")).getAbsolutePath());
		bundle.putString("TestDescription", "");
		bundle.putString("TestDistrict", "N/A");
		bundle.putString("testLocation", "");
		bundle.putString("TestPhoneNumber", "N/A");
		bundle.putString("TestProvince", "N/A");
		bundle.putString("UserRole", "N/A");

		// Typed as the interface, so only calls a host can make are used.
		CapacityInterface plugin = new PingActivity();
		System.out.println("setup4test: \"" + plugin.setup4test(RuntimeEnvironment.getApplication(), bundle) + "\"");
		plugin.executeTest();
		Long stopAfter = Long.getLong("stopAfter");
		// Without -DstopAfter the stop time is never reached. The value is read in seconds, so 30
		// becomes 30000 ms.
		long stopAt = stopAfter == null ? Long.MAX_VALUE : System.currentTimeMillis() + stopAfter * 1000;
		String[] names = {"obtainProgressKPI", "obtainSectionKPI", "obtainFinalKPI", "obtainDetailReportInfo",
				"obtainSummaryReportInfo"};
		// Holds the last printed text per getter, in the same order as names.
		String[] last = new String[names.length];
		int shown = 0;
		// await with 200 ms is both the polling interval and what keeps the main looper running.
		while (!PingHost.await(plugin::isTestFinish, 200)) {
			List<String> events = plugin.checkStatus2();
			// shown counts the events already printed, so each pass prints only the tail of the
			// growing list. A null list after teardown prints nothing.
			for (; events != null && shown < events.size(); shown++) {
				System.out.println("checkStatus2: " + events.get(shown));
			}
			Object[] now = {plugin.obtainProgressKPI(), plugin.obtainSectionKPI(), plugin.obtainFinalKPI(),
					plugin.obtainDetailReportInfo().size() + " rows", plugin.obtainSummaryReportInfo()};
			for (int i = 0; i < now.length; i++) {
				String value = String.valueOf(now[i]);
				// "[]" is skipped, so the summary rows, which are handed out once, stay printed
				// and are not followed by an empty list.
				if (!Objects.equals(value, last[i]) && !value.equals("[]")) {
					System.out.println(names[i] + ": " + value);
					last[i] = value;
				}
			}
			if (System.currentTimeMillis() > stopAt) {
				System.out.println("stopTask");
				plugin.stopTask();
				// Set back to MAX_VALUE, so stopTask is sent only once.
				stopAt = Long.MAX_VALUE;
			}
		}
		System.out.println("isTestFinish: true");
		// setup4test sets these paths. A path with no file prints only its header line.
		for (String path : new String[] {TestSettings.abstractReportFilePath, TestSettings.detailReportFilePath}) {
			System.out.println("== " + path);
			if (new File(path).isFile()) {
				System.out.println(new String(Files.readAllBytes(new File(path).toPath()), Charset.forName("GB2312")));
			}
		}
		plugin.teardown4test();
	}
}

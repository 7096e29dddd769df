/*
 * Drives a PingActivity the way a host would: setup4test with a bundle, then executeTest, then
 * teardown4test. The parameter file sits in a temporary folder. External storage is mounted, so
 * reports go to the configured path under ping/. The parameters end up in static TestSettings
 * fields and in PingActivity.keySet, which outlive a single test. For that reason setUp and
 * tearDown reset keySet, and every test ends with stopTask and then teardown4test. Events are read
 * back through checkStatus2, the obtain* getters, the shared ShowInfo data and the CSV files.
 */
package com.evrerel.ping;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;

import com.evrerel.ping.handler.PingDetailReportInfo;
import com.evrerel.ping.model.SignalPara;
import com.evrerel.ping.task.ShowInfo;
import com.evrerel.ping.util.LanguageManager;
import com.evrerel.ping.util.TestSettings;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PingActivityTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * JUnit creates a new test instance for every method, so each test gets its own PingActivity.
	 * The static state it fills is still shared.
	 */
	private final PingActivity ping = new PingActivity();
	private Context context;
	private String summaryPath;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		// Mounted storage makes the report paths follow taskItemOutputPath. The last test unmounts
		// it to see the fallback to the files folder.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The name must end in ".summary.csv": the detail path is this same path with that part
		// replaced by ".detail.csv", as the assertions below check.
		summaryPath = new File(Environment.getExternalStorageDirectory(), "ping/run.summary.csv").getPath();
		// Reset because one test turns this static flag off. Without the reset, the tests after it
		// would parse with the other key handling.
		PingActivity.keySet = true;
	}

	@After
	public void tearDown() {
		// The run is stopped before teardown. Teardown then ends the looper thread and clears the
		// shared data and the interface setting, as the teardown test checks.
		ping.stopTask();
		ping.teardown4test();
		PingActivity.keySet = true;
	}

	/**
	 * Returns what setup4test returns: "" when accepted, otherwise the localized network-check
	 * message.
	 */
	private String setup(int addrtype, String addr, int repeat, int packetsize) throws Exception {
		File params = PingHost.params(tmp.getRoot(), addrtype, addr, repeat, packetsize);
		return ping.setup4test(context, PingHost.bundle(params, summaryPath, "en"));
	}

	@Test
	public void setupReturnsEmptyWithANetworkAndTheLocalizedCheckWithout() throws Exception {
		// as TestActivity gives them: the JSON in the bundle, a folder as its path
		Bundle bundle = PingHost.bundle(tmp.getRoot(), summaryPath, "en");
		bundle.putString("taskItemParam", "{'taskitemid':'04002','taskitemfile':'f','taskitempara':{'addrtype':'0',"
				+ "'addr':'127.0.0.5','repeat':'1','packetsize':'64','ttl':'32','taskinterval':'1','timeout':'5'}}");
		// Single-quoted JSON with quoted numbers is accepted from the taskItemParam string. The
		// param path here is only a folder.
		assertEquals("", ping.setup4test(context, bundle));
		assertArrayEquals(new String[] {"127.0.0.5"}, TestSettings.PingSetting.ip);
		ping.teardown4test();

		// With the default network inactive, setup returns the check message in the bundle's
		// language, "zh". A fresh instance is used because the first one was torn down.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
		File params = PingHost.params(tmp.getRoot(), 0, "127.0.0.1", 1, 64);
		PingActivity offline = new PingActivity();
		assertEquals("请检查网络连接", offline.setup4test(context, PingHost.bundle(params, summaryPath, "zh")));
		offline.teardown4test();
	}

	@Test
	public void setupPutsTheParametersInTestSettings() throws Exception {
		// one address a line, whatever the line ends with
		Files.write(new File(tmp.getRoot(), "hosts.txt").toPath(), "127.0.0.1\r\n127.0.0.2\n127.0.0.3".getBytes());
		String[] hosts = {"127.0.0.1", "127.0.0.2", "127.0.0.3"};
		// addrtype 1 makes addr the name of a file inside the parameter folder. Each line of that
		// file becomes one entry in ip.
		setup(1, "hosts.txt", 3, 100);
		assertEquals(3, TestSettings.PingSetting.ipCount);
		assertArrayEquals(hosts, TestSettings.PingSetting.ip);
		assertEquals(3, TestSettings.PingSetting.repeat);
		assertEquals(100, TestSettings.PingSetting.size);
		assertEquals(summaryPath.replace(".summary.csv", ".detail.csv"), TestSettings.detailReportFilePath);

		// keySet off: exact keys, the same address file
		PingActivity.keySet = false;
		// Cleared so that the assertion below proves parseParams filled the list again.
		TestSettings.PingSetting.ip = null;
		// The second argument is the folder in which the address file is looked up.
		ping.parseParams("{\"taskitemid\":\"04002\",\"taskitemfile\":\"f\",\"taskitempara\":{\"addrtype\":1,"
				+ "\"addr\":\"hosts.txt\",\"repeat\":2,\"packetsize\":64,\"ttl\":30,\"taskinterval\":1,\"timeout\":7}}",
				tmp.getRoot().getPath());
		assertArrayEquals(hosts, TestSettings.PingSetting.ip);
		// These are 30 and 7 from this JSON, not the 32 and 5 that PingHost writes.
		assertEquals(30, TestSettings.PingSetting.ttlSize);
		assertEquals(7, TestSettings.PingSetting.timeout);

		// another task id leaves the settings as they were
		ping.parseParams("{\"taskitemid\":\"04001\",\"taskitemfile\":\"f\",\"taskitempara\":{\"addrtype\":0,"
				+ "\"addr\":\"127.0.0.4\",\"repeat\":9,\"packetsize\":64,\"ttl\":30,\"taskinterval\":1,\"timeout\":7}}", "");
		assertArrayEquals(hosts, TestSettings.PingSetting.ip);
		// repeat is still 2 from the previous call, not 9, so the 04001 task id really did skip
		// every setting.
		assertEquals(2, TestSettings.PingSetting.repeat);
	}

	@Test
	public void executeTestPingsEachAddressAndWritesBothReports() throws Exception {
		Files.write(new File(tmp.getRoot(), "hosts.txt").toPath(), "127.0.0.1\n127.0.0.2".getBytes());
		assertEquals("", setup(1, "hosts.txt", 2, 64));
		// Before executeTest the run counts as unfinished.
		assertFalse(ping.isTestFinish());
		PingHost.runToEnd(ping);

		String events = String.join("\n", ping.checkStatus2());
		assertTrue(events, events.contains("1-Ping Start"));
		// A progress event has the form "|address$count$--$...". The count shown here is 1 for the
		// first address.
		assertTrue(events, events.contains("|127.0.0.1$1$--$"));
		assertTrue(events, events.contains("ipAddress:127.0.0.2"));

		List<String> summary = PingHost.reportLines(summaryPath);
		assertTrue(summary.get(0).startsWith("Test time,"));
		// Summary layout: the first line starts with "Test time,", the "User role," line sits two
		// lines above the localized title row, and then comes one row per address. After one more
		// line the scenario block follows, with repeat at title+5 and packet size at title+7.
		int title = summary.indexOf(LanguageManager.getInstance().getString("abstractReportTitle"));
		assertTrue(summary.toString(), title > 0 && summary.get(title - 2).startsWith("User role,"));
		assertTrue(summary.get(title + 1).contains(",127.0.0.1,100.0%,"));
		assertTrue(summary.get(title + 2).contains(",127.0.0.2,100.0%,"));
		assertEquals("--- Test Scenario ---", summary.get(title + 4));
		assertEquals("Repeat times,2", summary.get(title + 5));
		// The scenario block shows 36 for the 64 that was requested, while the detail rows below
		// show "64bytes,64".
		assertEquals("Packet size(byte),36", summary.get(title + 7));

		List<String> detail = PingHost.reportLines(summaryPath.replace(".summary.csv", ".detail.csv"));
		assertEquals(LanguageManager.getInstance().getString("detailReportTitle"), detail.get(0));
		// Five lines are the title plus 2 addresses times 2 repeats, so there is one detail row
		// per ping.
		assertEquals(5, detail.size());
		assertTrue(detail.get(4).contains(",127.0.0.2,64bytes,64,"));
	}

	@Test
	public void obtainHandsOutProgressSectionFinalKpiAndSummaryRowsOnce() throws Exception {
		setup(0, "127.0.0.1", 2, 64);
		// Before a run, both KPI getters return "" and never null.
		assertEquals("", ping.obtainProgressKPI());
		assertEquals("", ping.obtainFinalKPI());
		PingHost.runToEnd(ping);

		assertTrue(ping.obtainProgressKPI().matches("\\|127\\.0\\.0\\.1\\$2\\$--\\$.*\\|progress"));
		List<String> replies = new ArrayList<>();
		// Events with "$0(ms)$" are left out, which leaves one event per reply: 2 for a repeat of
		// 2. The first of them carries 50.0(%).
		for (String event : ping.obtainDetailReportInfo()) {
			if (!event.contains("$0(ms)$")) {
				replies.add(event);
			}
		}
		assertEquals(2, replies.size());
		assertTrue(replies.get(0).contains("$50.0(%)$"));
		// Called twice with the same result, so reading the section KPI does not consume it.
		assertTrue(ping.obtainSectionKPI().startsWith("Target address:127.0.0.1,"));
		assertTrue(ping.obtainSectionKPI().endsWith("|result"));
		// Final KPI: 1 address, 2 replies, 100.00(%), an average in ms, and then success.
		assertTrue(ping.obtainFinalKPI(), ping.obtainFinalKPI().matches("\\|result\\|1\\$2\\$100\\.00\\(%\\)\\$.*\\(ms\\)\\$success\\|kpi"));

		// Summary rows are handed out once: the first call returns the one row and the second call
		// returns an empty list.
		assertEquals(1, ping.obtainSummaryReportInfo().size());
		assertTrue(ping.obtainSummaryReportInfo().isEmpty());
	}

	@Test
	public void anAddressWithNoReplyIsReportedOnce() throws Exception {
		// 65536 bytes are past IP's limit: root's ping sends none of them and gets no reply
		setup(0, "127.0.0.1", 2, 65536);
		PingHost.runToEnd(ping);
		// With no reply, the section KPI is all zeros and is sent exactly once. The final KPI
		// still counts 1 address and 2 tries.
		assertEquals(1, Collections.frequency(ping.checkStatus2(), "|result|0$0$0(%)$0(ms)$fail|kpi"));
		assertEquals("|result|1$2$0$0$fail|kpi", ping.obtainFinalKPI());
		List<String> detail = PingHost.reportLines(summaryPath.replace(".summary.csv", ".detail.csv"));
		// Two lines are the title and one row for the address, not one row per repeat.
		assertEquals(2, detail.size());
		assertTrue(detail.get(1), detail.get(1).contains(",127.0.0.1,"));
	}

	@Test
	public void stopTaskEndsTheRunBeforeTheNextAddress() throws Exception {
		Files.write(new File(tmp.getRoot(), "hosts.txt").toPath(), "127.0.0.1\n127.0.0.2".getBytes());
		setup(1, "hosts.txt", 3, 64);
		ping.executeTest();
		// A progress KPI means the first ping is under way, and stopTask is sent while it runs.
		assertTrue(PingHost.await(() -> !ping.obtainProgressKPI().isEmpty(), 20000));
		ping.stopTask();
		assertTrue(PingHost.await(ping::isTestFinish, 10000));
		// the running ping ends at its count; the next address is never pinged. The shared data
		// holds every event, also those after stopTask ended the broadcasts to PingActivity.
		Thread.sleep(4000);
		for (int i = 0; i < ShowInfo.getInstence().data.getTaskEventSize(); i++) {
			assertFalse(ShowInfo.getInstence().data.getTaskEvent(i).taskMsg.contains("127.0.0.2"));
		}
		assertTrue(ShowInfo.getInstence().data.getTaskEventSize() > ping.checkStatus2().size());
	}

	@Test
	public void teardownEndsTheLooperThreadAndDropsTheSharedData() throws Exception {
		setup(0, "127.0.0.1", 1, 64);
		// The stop handler's looper runs on its own LooperThread, and teardown has to end that
		// thread.
		LooperThread thread = (LooperThread) ping.stopHandler.getLooper().getThread();
		assertTrue(thread.isAlive());
		ping.teardown4test();
		// join waits at most 5 seconds, so a thread that never quits fails the next assertion
		// instead of hanging.
		thread.join(5000);
		assertFalse(thread.isAlive());
		assertNull(ShowInfo.getInstence().data);
		assertNull(TestSettings.utilInterfaceMethod);
		// After teardown checkStatus2 returns null and the run counts as finished.
		assertNull(ping.checkStatus2());
		assertTrue(ping.isTestFinish());

		// the same instance set up again receives its events
		setup(0, "127.0.0.1", 1, 64);
		PingHost.runToEnd(ping);
		assertTrue(ping.obtainFinalKPI(), ping.obtainFinalKPI().endsWith("$success|kpi"));
	}

	@Test
	public void aRunPastThe300SecondWaitEndsAsAFailure() throws Exception {
		// ping's own deadline, 320 s, ends it after the module's wait
		setup(0, "127.0.0.1", 400, 64);
		// Set after setup, because setup writes the timeout of 5 from the parameter file.
		TestSettings.PingSetting.timeout = 320;
		// 315000 ms gives the run time to pass the module's 300-second wait.
		PingHost.runToEnd(ping, 315000);
		assertEquals("|result|0$0$0(%)$0(ms)$fail|kpi", ping.obtainFinalKPI());
		List<String> detail = PingHost.reportLines(summaryPath.replace(".summary.csv", ".detail.csv"));
		// The timed-out row has an empty address, 64 bytes, 0 and 0ms.
		assertTrue(detail.toString(), detail.stream().anyMatch(row -> row.contains(",,64bytes,0,0ms,")));
		// the ping runs on to its deadline: its replies must count into no later test
		assertTrue(PingHost.await(() -> {
			for (int i = 0; i < ShowInfo.getInstence().data.getTaskEventSize(); i++) {
				if (ShowInfo.getInstence().data.getTaskEvent(i).taskMsg.contains("packets transmitted")) {
					return true;
				}
			}
			return false;
		}, 30000));
	}

	@Test
	public void aPacketUnder28BytesFailsWithoutAPing() throws Exception {
		// 27 is one below the 28-byte minimum that the event text names.
		setup(0, "127.0.0.1", 1, 27);
		PingHost.runToEnd(ping);
		String events = String.join("\n", ping.checkStatus2());
		assertTrue(events, events.contains("the packet size can't be less than 28 bytes"));
		assertEquals("|result|0$0$0(%)$0(ms)$fail|kpi", ping.obtainFinalKPI());
		// No address event and no progress KPI appear, so no ping was started.
		assertFalse(events, events.contains("ipAddress:"));
		assertEquals("", ping.obtainProgressKPI());
	}

	@Test
	public void reportsGoToTheConfiguredPathElseTheFilesDirAndSummariesKeepTheirDelay() throws Exception {
		setup(0, "127.0.0.1", 1, 64);
		// The report class is built directly, using the settings that setup left behind.
		PingDetailReportInfo report = new PingDetailReportInfo(context);
		SignalPara none = new SignalPara();
		none.setCell1("--/--");
		none.setCell2("--/--");
		String na = "N/A";
		none.setNet1standard(na);
		none.setNet2standard(na);
		none.setRssi1(na);
		none.setRssi2(na);
		none.setSinr1(na);
		none.setSinr2(na);
		// fillHeader sets mheader.time, which names the fallback detail file below.
		report.fillHeader(0, "127.0.0.1", none);
		String time = report.mheader.time;
		// With storage mounted, the summary file is the configured taskItemOutputPath.
		assertEquals(summaryPath, report.createAbstractReportTitle());

		// Once unmounted, the detail path falls back to the files folder as
		// <time>.ping.detail.csv.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		assertEquals(new File(context.getFilesDir(), time + ".ping.detail.csv").getPath(),
				report.createDetailReportTitle());

		// 12.7 becomes "12ms": the delay is cut, not rounded, because rounding would give 13.
		report.fillSummary("127.0.0.1", 12.7);
		assertEquals("12ms", report.msumTitle.get(0).delay);
	}
}

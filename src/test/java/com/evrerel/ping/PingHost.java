/*
 * Builds what a host hands to PingActivity and waits on a run. bundle and params make the inputs,
 * await pumps the main looper until a condition holds, runToEnd combines executeTest with that
 * wait, and reportLines reads a CSV report back.
 */
package com.evrerel.ping;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the host app does around PingActivity in the tests: the bundle, and waiting for a run. */
final class PingHost {
	private PingHost() {
	}

	/** The keys TestActivity gives, with the parameters as a file beside the output. */
	static Bundle bundle(File paramFile, String outputPath, String language) {
		Bundle bundle = new Bundle();
		// Only these five keys are set. The language code decides the language of the messages
		// setup4test returns.
		bundle.putString("OTSCloudServerIP", "127.0.0.1");
		bundle.putString("OTSLanguageCode", language);
		bundle.putString("OTSVersionName", "2.3.0");
		bundle.putString("taskItemOutputPath", outputPath);
		bundle.putString("taskItemParamPath", paramFile.getAbsolutePath());
		return bundle;
	}

	/** A task 04002 parameter file; with addrtype 1, addr names a file in the same folder. addr comes
	 * before addrtype, as keys may come in any order. */
	static File params(File dir, int addrtype, String addr, int repeat, int packetsize) throws IOException {
		// The name is always p.json, so a second call in the same folder replaces the file.
		File file = new File(dir, "p.json");
		// addr goes between quotes exactly as given, so it must hold no quote or backslash. ttl
		// 32, taskinterval 1 and timeout 5 are fixed.
		Files.write(file.toPath(), ("{\"taskitemid\":\"04002\",\"taskitemfile\":\"ping.txt\",\"taskitempara\":{"
				+ "\"addr\":\"" + addr + "\",\"addrtype\":" + addrtype + ",\"repeat\":" + repeat
				+ ",\"packetsize\":" + packetsize + ",\"ttl\":32,\"taskinterval\":1,\"timeout\":5}}").getBytes());
		return file;
	}

	/** Idles the main looper, where broadcasts arrive, until done holds or the time is up. */
	static boolean await(BooleanSupplier done, long millis) throws InterruptedException {
		// The deadline is wall-clock time. With millis of 0 or less the loop never runs and the
		// result is false without one check.
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			// Runs the tasks pending on the main looper, so registered receivers get their
			// broadcasts before done is asked.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}

	/** Runs the test until it has finished and its final KPI has arrived. */
	static void runToEnd(PingActivity ping) throws InterruptedException {
		// The default limit is 60000 ms.
		runToEnd(ping, 60000);
	}

	static void runToEnd(PingActivity ping, long millis) throws InterruptedException {
		ping.executeTest();
		// Both conditions must hold. On timeout the AssertionError lists the events seen so far,
		// or null after teardown.
		if (!await(() -> ping.isTestFinish() && ping.obtainFinalKPI().length() > 0, millis)) {
			throw new AssertionError("the test did not finish: " + ping.checkStatus2());
		}
	}

	static List<String> reportLines(String path) throws IOException {
		// The reports are read as GB2312. readAllLines throws if the file does not exist.
		return Files.readAllLines(new File(path).toPath(), Charset.forName("GB2312"));
	}
}

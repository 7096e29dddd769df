/*
 * Checks the ordering options of ReportDB.getSummaryInfoForPing against three rows whose values
 * differ in every column. row builds a PingSummaryInfo, and addresses joins the addresses of the
 * returned rows in order, so one string shows the whole order.
 */
package com.evrerel.ping.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.evrerel.ping.model.PingSummaryInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReportDBTest {
	@After
	public void close() {
		// getInstance hands back one shared ReportDB, and it is closed after every test.
		ReportDB.getInstance(RuntimeEnvironment.getApplication()).close();
	}

	private static PingSummaryInfo row(String network, long time, String address, int size, double rate, double delay) {
		PingSummaryInfo info = new PingSummaryInfo();
		info.network = network;
		info.time = time;
		info.address = address;
		info.size = size;
		info.succ_rate = rate;
		info.delay = delay;
		return info;
	}

	private static String addresses(List<PingSummaryInfo> rows) {
		List<String> out = new ArrayList<>();
		for (PingSummaryInfo info : rows) {
			out.add(info.address);
		}
		return String.join(" ", out);
	}

	@Test
	public void insertedRowsComeBackInEachOrderAndAnEmptyTableGivesNull() {
		ReportDB db = ReportDB.getInstance(RuntimeEnvironment.getApplication());
		// An empty table gives null, not an empty list.
		assertNull(db.getSummaryInfoForPing(0));

		db.insertToReportInfo(row("LTE", 2000, "127.0.0.1", 32, 50, 3.5));
		db.insertToReportInfo(row("WIFI", 1000, "127.0.0.3", 64, 100, 1.5));
		db.insertToReportInfo(row("GSM", 3000, "127.0.0.2", 128, 75, 2.5));

		// Orders 0 to 5 all sort descending. For time, 3000, 2000 and 1000 give .2 .1 .3. For
		// size, 128, 64 and 32 give .2 .3 .1. For network, WIFI, LTE and GSM give .3 .1 .2. Order
		// 6 keeps the order of insertion.
		String[] expected = {
			"127.0.0.2 127.0.0.1 127.0.0.3", // time
			"127.0.0.3 127.0.0.2 127.0.0.1", // success rate
			"127.0.0.1 127.0.0.2 127.0.0.3", // delay
			"127.0.0.2 127.0.0.3 127.0.0.1", // size
			"127.0.0.3 127.0.0.1 127.0.0.2", // network
			"127.0.0.3 127.0.0.2 127.0.0.1", // address
			"127.0.0.1 127.0.0.3 127.0.0.2", // as inserted
		};
		for (int order = 0; order < expected.length; order++) {
			assertEquals("order " + order, expected[order], addresses(db.getSummaryInfoForPing(order)));
		}
		// The first row in insertion order comes back with every stored field unchanged.
		PingSummaryInfo first = db.getSummaryInfoForPing(6).get(0);
		assertEquals("LTE", first.network);
		assertEquals(2000, first.time);
		assertEquals(32, first.size);
		assertEquals(3.5, first.delay, 0);
	}
}

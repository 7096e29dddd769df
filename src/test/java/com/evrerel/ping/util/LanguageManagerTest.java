/*
 * Plain JUnit without Robolectric. Each language file that LanguageManager loads for PingActivity
 * must give a non-empty text for every key in KEYS. The singleton is released after each test, so
 * every init starts fresh.
 */
package com.evrerel.ping.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.evrerel.ping.PingActivity;

import org.junit.After;
import org.junit.Test;

public class LanguageManagerTest {
	/**
	 * Split on single spaces: each continuation string starts with a space, so neighbouring keys
	 * never join.
	 */
	private static final String[] KEYS = ("checkNW ping_fail_plz_check_net ping_fail_plz_package_cant_less_twenty_eight"
			+ " repeatTimes interval packageSize ttlSize timeout testTime deviceModel OSVersion testGPS testGPSSpeed"
			+ " nwType nwName serverName internalAddr externalAddr macAddr wl1xqxx wl2xqxx wl1wlzs wl1xhqd wl1sinr"
			+ " wl2wlzs wl2xhqd wl2sinr wifiSignalStrength apn mnc logversion phoneNumber province district"
			+ " description userRole abstractReportTitle detailReportTitle target_address complete_ping_package_size"
			+ " send receive loss_rate cost shortest max average numberOfTask current_ip repeat_count package_size")
			.split(" ");

	@After
	public void release() {
		LanguageManager.getInstance().release();
	}

	private String checkNW(String code) {
		LanguageManager.getInstance().init(PingActivity.class, code);
		for (String key : KEYS) {
			// The failure message names both the language code and the missing key.
			assertFalse(code + " " + key, LanguageManager.getInstance().getString(key).isEmpty());
		}
		return LanguageManager.getInstance().getString("checkNW");
	}

	@Test
	public void theLanguageCodePicksTheFileAndEachHasEveryKey() {
		assertEquals("请检查网络连接", checkNW("zh"));
		assertEquals("Please check the network connection", checkNW("en"));
		// An unknown code such as "fr" gets the English texts.
		assertEquals("Please check the network connection", checkNW("fr"));
		// This checks the title columns of the last file loaded, the fallback one: 19 for the
		// summary and 16 for the detail report. split drops trailing empty strings, so trailing
		// commas are not counted.
		assertEquals(19, LanguageManager.getInstance().getString("abstractReportTitle").split(",").length);
		assertEquals(16, LanguageManager.getInstance().getString("detailReportTitle").split(",").length);
	}
}

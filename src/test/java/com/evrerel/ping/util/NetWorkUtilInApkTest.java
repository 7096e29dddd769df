/*
 * Uses Robolectric shadows to set a subscriber id and an active network, then checks the names
 * that NetWorkUtilInApk derives from them. The phone-state permission is granted before any
 * lookup.
 */
package com.evrerel.ping.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetWorkUtilInApkTest {
	private Application app;
	private TelephonyManager tm;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
	}

	private String networkName(int type, int subtype, String imsi) {
		// The subscriber id is set along with the network, because the name of a mobile network
		// can depend on the id's prefix.
		shadowOf(tm).setSubscriberId(imsi);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype, true,
						NetworkInfo.State.CONNECTED));
		return NetWorkUtilInApk.getCurrentNetworkUseMethoddispatchNetWorkTypes(app);
	}

	@Test
	public void mobileNetworksAreNamedByOperatorAndSubtype() {
		int mobile = ConnectivityManager.TYPE_MOBILE;
		// The same LTE subtype gives TD-LTE or FDD-LTE depending only on the id prefix.
		assertEquals("TD-LTE", networkName(mobile, TelephonyManager.NETWORK_TYPE_LTE, "460001234567890"));
		assertEquals("FDD-LTE", networkName(mobile, TelephonyManager.NETWORK_TYPE_LTE, "460011234567890"));
		assertEquals("WCDMA HSPA+", networkName(mobile, TelephonyManager.NETWORK_TYPE_HSPAP, "410041234567890"));
		assertEquals("TD-SCDMA", networkName(mobile, TelephonyManager.NETWORK_TYPE_UMTS, "460071234567890"));
		assertEquals("HSDPA", networkName(mobile, TelephonyManager.NETWORK_TYPE_HSDPA, "460031234567890"));
		// A null id still yields a name for an EVDO A network.
		assertEquals("CDMA EVDO A", networkName(mobile, TelephonyManager.NETWORK_TYPE_EVDO_A, null));
		// For a Wi-Fi type the subtype is ignored.
		assertEquals("WIFI", networkName(ConnectivityManager.TYPE_WIFI, 0, null));

		// getRadioNetworkType reads the telephony network type, not the active network. UMTS gives
		// "WCDMA" here with a null id, while UMTS gave "TD-SCDMA" above with a different prefix.
		shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_UMTS);
		assertEquals("WCDMA", NetWorkUtilInApk.getRadioNetworkType(app));
	}

	@Test
	public void operatorsAreTakenFromTheImsiPrefix() {
		// A known id gives a name followed by the two digits after the first three, so "460201"
		// gives "(20)" with "--" in place of a name. An unlisted prefix or a null id gives "N/A"
		// with no digits.
		String[][] cases = {{"460021", "CMCC(02)"}, {"460061", "CUCC(06)"}, {"460051", "CTCC(05)"},
				{"460201", "--(20)"}, {"410041", "ZONG CMPAK(04)"}, {"310260", "N/A"}, {null, "N/A"}};
		for (String[] c : cases) {
			shadowOf(tm).setSubscriberId(c[0]);
			// The subscriber id is the assertion message, so a failure names its case.
			assertEquals(c[0], c[1], NetWorkUtilInApk.getOperationInfo(app));
		}
	}
}

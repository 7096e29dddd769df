/*
 * Stand-in for the monitor library's GetSignal, which no registry serves: it listens for the
 * signal strengths that Android reports, from the looper thread that creates it.
 */
package com.evrerel.monitorlibrary.util;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

public class GetSignal {
	private final TelephonyManager tm;
	private volatile SignalStrength latest;
	private final PhoneStateListener listener = new PhoneStateListener() {
		@Override
		public void onSignalStrengthsChanged(SignalStrength signalStrength) {
			latest = signalStrength;
		}
	};

	public GetSignal(Context context) {
		tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm != null) {
			tm.listen(listener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
		}
	}

	/** The last strengths reported, else what the phone reports now; null where it has none. */
	SignalStrength current() {
		return latest != null || tm == null ? latest : tm.getSignalStrength();
	}

	public void removeListener() {
		if (tm != null) {
			tm.listen(listener, PhoneStateListener.LISTEN_NONE);
		}
	}
}

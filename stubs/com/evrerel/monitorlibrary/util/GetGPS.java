/*
 * Stand-in for the monitor library's GetGPS, which no registry serves: it follows the GPS
 * provider's locations and reports the newest, "--" before there is one.
 */
package com.evrerel.monitorlibrary.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.Locale;

public class GetGPS {
	private final LocationManager lm;
	private volatile Location latest;
	private final LocationListener listener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			latest = location;
		}
	};

	public GetGPS(Context context) {
		lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/** Updates arrive on the main looper, so this may be called from any thread. */
	public void registerGpsListener() {
		try {
			lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, listener,
					Looper.getMainLooper());
		} catch (RuntimeException e) {
			// no GPS provider or no location permission: locations stay unknown
		}
	}

	public void removeGpsListener() {
		lm.removeUpdates(listener);
	}

	private Location location() {
		if (latest != null) {
			return latest;
		}
		try {
			return lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** "longitude/latitude", e.g. "116.397128/39.916527"; a comma would split a CSV column. */
	public String getGpsCoordinate() {
		Location l = location();
		return l == null ? "--" : String.format(Locale.US, "%.6f/%.6f", l.getLongitude(), l.getLatitude());
	}

	/** Speed in km/h, e.g. "36.0km/h". */
	public String getGPSSpeedInfo() {
		Location l = location();
		return l == null || !l.hasSpeed() ? "--" : String.format(Locale.US, "%.1fkm/h", l.getSpeed() * 3.6);
	}
}

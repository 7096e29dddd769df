/*
 * Stand-in for the monitor library's UtilInterfaceMethod, which no registry serves. It reads cell,
 * signal and location values from Android; "--" or "N/A" where Android reports nothing. Create it
 * on a looper thread, as PingActivity does, since it listens for signal strengths.
 */
package com.evrerel.monitorlibrary.util;

import android.content.Context;
import android.telephony.CellIdentity;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityNr;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellSignalStrength;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

public class UtilInterfaceMethod {
	private final Context context;
	private final GetSignal signal;
	private final GetGPS gps;

	/** The values are the same in every language, so languageCode changes none of them. */
	public UtilInterfaceMethod(Context context, String languageCode) {
		this.context = context;
		signal = new GetSignal(context);
		gps = new GetGPS(context);
		gps.registerGpsListener();
	}

	public void removeSignal() {
		signal.removeListener();
		gps.removeGpsListener();
	}

	public String getGpsCoordinate() {
		return gps.getGpsCoordinate();
	}

	public String getGPSSpeedInfo() {
		return gps.getGPSSpeedInfo();
	}

	/** Network 1's standard and signal, e.g. "LTE -95dBm". */
	public String GetNet1() {
		String standard = UtilsMethod.getNetWorkArray(context)[0];
		return ("".equals(standard) ? "N/A" : standard) + " " + getSignal();
	}

	/**
	 * Area code and cell of the first two registered cells, e.g. "4660,12,--,--" for one LTE cell
	 * (TAC and PCI; LAC and CID for GSM and WCDMA); null where no cell is registered.
	 */
	public String getCellInfo() {
		List<String> fields = new ArrayList<>();
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			List<CellInfo> cells = tm == null ? null : tm.getAllCellInfo();
			if (cells != null) {
				for (CellInfo cell : cells) {
					if (cell.isRegistered() && fields.size() < 4) {
						addCell(cell.getCellIdentity(), fields);
					}
				}
			}
		} catch (SecurityException e) {
			// no location permission: no cells
		}
		if (fields.isEmpty()) {
			return null;
		}
		while (fields.size() < 4) {
			fields.add("--");
		}
		return String.join(",", fields);
	}

	private static void addCell(CellIdentity id, List<String> fields) {
		if (id instanceof CellIdentityLte) {
			fields.add(known(((CellIdentityLte) id).getTac()));
			fields.add(known(((CellIdentityLte) id).getPci()));
		} else if (id instanceof CellIdentityNr) {
			fields.add(known(((CellIdentityNr) id).getTac()));
			fields.add(known(((CellIdentityNr) id).getPci()));
		} else if (id instanceof CellIdentityGsm) {
			fields.add(known(((CellIdentityGsm) id).getLac()));
			fields.add(known(((CellIdentityGsm) id).getCid()));
		} else if (id instanceof CellIdentityWcdma) {
			fields.add(known(((CellIdentityWcdma) id).getLac()));
			fields.add(known(((CellIdentityWcdma) id).getCid()));
		} else {
			fields.add("--");
			fields.add("--");
		}
	}

	private static String known(int value) {
		return value == CellInfo.UNAVAILABLE ? "--" : String.valueOf(value);
	}

	/** The LTE RSSNR, e.g. "12dB". */
	public String getLTESnr() {
		CellSignalStrengthLte lte = first(CellSignalStrengthLte.class);
		return lte == null || lte.getRssnr() == CellInfo.UNAVAILABLE ? "N/A" : lte.getRssnr() + "dB";
	}

	/** The first signal Android reports, e.g. "-95dBm". */
	public String getSignal() {
		return dbm(first(CellSignalStrength.class));
	}

	public String getGsmSignal() {
		return dbm(first(CellSignalStrengthGsm.class));
	}

	private <T extends CellSignalStrength> T first(Class<T> type) {
		SignalStrength strength = signal.current();
		List<T> found = strength == null ? null : strength.getCellSignalStrengths(type);
		return found == null || found.isEmpty() ? null : found.get(0);
	}

	private static String dbm(CellSignalStrength s) {
		return s == null || s.getDbm() == CellInfo.UNAVAILABLE ? "N/A" : s.getDbm() + "dBm";
	}
}

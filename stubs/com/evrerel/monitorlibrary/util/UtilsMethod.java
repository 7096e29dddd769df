/*
 * Stand-in for the monitor library's UtilsMethod, which no registry serves. It holds only the
 * members this module calls and reads what Android reports; "--" or "N/A" where it reports nothing.
 */
package com.evrerel.monitorlibrary.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;

public class UtilsMethod {
	/** Report times, e.g. 2026-12-16 06:57:20. */
	public static final SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public static final SimpleDateFormat sdFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	/** Names the report files and stamps events, so it holds no character a file name refuses. */
	public static final SimpleDateFormat sdFormat3 = new SimpleDateFormat("yyyyMMddHHmmss");
	public static final DecimalFormat decFormat = new DecimalFormat("0.00");
	public static final DecimalFormat decFormat2 = new DecimalFormat("0.0");

	public static void sleepHelper(int millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public static synchronized String getSimpleDateFormat3(long time) {
		return sdFormat3.format(new Date(time));
	}

	/** The first IPv4 address of an interface that is up and not loopback, else "--". */
	public static String getLocalIP() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (!ni.isUp() || ni.isLoopback()) {
					continue;
				}
				for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
					if (addr instanceof Inet4Address) {
						return addr.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			// no interface list: nothing to report
		}
		return "--";
	}

	/**
	 * This machine's own address on the route toward serverIp. Connecting a UDP socket picks the
	 * route and sends no packet; "--" where there is no route.
	 */
	public static String getExternalIP(String serverIp) {
		if (serverIp == null || serverIp.isEmpty()) {
			return "--";
		}
		try (DatagramSocket socket = new DatagramSocket()) {
			socket.connect(new InetSocketAddress(serverIp, 80));
			InetAddress local = socket.getLocalAddress();
			return local == null || local.isAnyLocalAddress() ? "--" : local.getHostAddress();
		} catch (Exception e) {
			return "--";
		}
	}

	/** The connected Wi-Fi's RSSI, e.g. "-55dBm", or "--". */
	public static String getwifiSingal(Context context) {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
		if (info == null || info.getNetworkId() == -1 || info.getRssi() <= WifiInfo.INVALID_RSSI) {
			return "--";
		}
		return info.getRssi() + "dBm";
	}

	/** The APN of the active mobile network, or null where data does not go over one. */
	public static String getCurrentAPN(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return null;
		}
		return info.getExtraInfo();
	}

	/** null where there is no SIM or no permission to read it. */
	public static String getIMSI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			return tm == null ? null : tm.getSubscriberId();
		} catch (SecurityException e) {
			return null;
		}
	}

	/** The IMSI's two digits after the country code, e.g. "02" for 46002..., else fallback. */
	public static String getMNCByIMSI(String imsi, String fallback) {
		if (imsi == null || imsi.length() < 5) {
			return fallback;
		}
		return imsi.substring(3, 5);
	}

	/** The network standard of SIM slot 1 and of slot 2, "" for a slot with no ready SIM. */
	public static String[] getNetWorkArray(Context context) {
		String[] standards = {"", ""};
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (tm == null) {
			return standards;
		}
		for (int slot = 0; slot < standards.length && slot < tm.getPhoneCount(); slot++) {
			try {
				if (tm.getSimState(slot) != TelephonyManager.SIM_STATE_READY) {
					continue;
				}
				int subId = SubscriptionManager.getSubscriptionId(slot);
				TelephonyManager slotTm = SubscriptionManager.isValidSubscriptionId(subId)
						? tm.createForSubscriptionId(subId) : tm;
				int type = slotTm.getDataNetworkType();
				if (type != TelephonyManager.NETWORK_TYPE_UNKNOWN) {
					standards[slot] = TelephonyManager.getNetworkTypeName(type);
				}
			} catch (SecurityException e) {
				// no phone-state permission: the slot stays unknown
			}
		}
		return standards;
	}
}

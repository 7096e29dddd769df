/*
 * Holds one ping summary row, with a millisecond timestamp that getTime turns into text through a
 * shared date formatter.
 */
package com.evrerel.ping.model;

import com.evrerel.monitorlibrary.util.UtilsMethod;

import java.util.Date;

public class PingSummaryInfo {
	public String network;
	public long time;
	public String address;
	public int size;
	public double succ_rate;
	public double delay;
	public String getTime() {
		Date d = new Date(time);
		return UtilsMethod.sdFormat1.format(d);
	}
}

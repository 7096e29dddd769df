/*
 * Holds ping statistics in static fields, so one set of counters is shared process-wide with no
 * instance state, and renders part of them as text.
 */
package com.evrerel.ping.model;

public class StatisticsModel {
	public static float pingSuccessRatio = 0;
	public static int pingAveTime = 0;
	
	public static int pingSuccessCount = 0;
	public static int pingFailedCount = 0;
	public static int pingCount = 0;
	public static int pingCurrent = 0;
	
	public static double pingFailRatio = 0;
	
	public static int pingSuccessCount_IP=0;
	public static int pingFailedCount_IP=0;	
	public static int pingCount_IP=0;
	public static float pingSuccessRatio_IP = 0;
	
	/**
	 * Builds a "[PING]" header followed by one "name = value" line for each of five fields, each
	 * line ending in CRLF; the ratio, current and _IP values are left out.
	 */
	public static String getString()
	{
		String string;
		String split = "\r\n";
		string = "[PING]" + split;
		
		string += "pingSuccessRatio = " + pingSuccessRatio + split;
		string += "pingAveTime = " + pingAveTime + split;
		string += "pingSuccessCount = " + pingSuccessCount + split;
		string += "pingFailedCount = " + pingFailedCount + split;
		string += ("pingCount = " + pingCount + split);
		return string;
	}
}

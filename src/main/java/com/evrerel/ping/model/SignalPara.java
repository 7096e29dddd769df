/*
 * A plain holder for the network signal values of two slots: each pair of fields uses suffix 1 for
 * the first slot and 2 for the second. Every setter stores the string exactly as given and runs no
 * check. Every getter returns that same string, so a field that was never set reads back as null.
 */
package com.evrerel.ping.model;

/**
 * Signal snapshot of the two network slots that PingTest.getSignalPara takes once per run and
 * that every report row repeats.
 */
public class SignalPara {
	/**
	 * There are no defaults here, so code that builds a row must set all eight fields, or print
	 * null. The report test fills absent values with "--/--" for the cells and "N/A" for the rest.
	 */
	private String cell1;
	private String cell2;
	private String net1standard;
	private String net2standard;
	private String rssi1;
	private String rssi2;
	private String sinr1;
	private String sinr2;

	public String getCell1() {
		return cell1;
	}

	public void setCell1(String cell1) {
		this.cell1 = cell1;
	}

	public String getCell2() {
		return cell2;
	}

	public void setCell2(String cell2) {
		this.cell2 = cell2;
	}

	public String getNet1standard() {
		return net1standard;
	}

	public void setNet1standard(String net1standard) {
		this.net1standard = net1standard;
	}

	public String getNet2standard() {
		return net2standard;
	}

	public void setNet2standard(String net2standard) {
		this.net2standard = net2standard;
	}

	public String getRssi1() {
		return rssi1;
	}

	public void setRssi1(String rssi1) {
		this.rssi1 = rssi1;
	}

	public String getRssi2() {
		return rssi2;
	}

	public void setRssi2(String rssi2) {
		this.rssi2 = rssi2;
	}

	public String getSinr1() {
		return sinr1;
	}

	public void setSinr1(String sinr1) {
		this.sinr1 = sinr1;
	}

	public String getSinr2() {
		return sinr2;
	}

	public void setSinr2(String sinr2) {
		this.sinr2 = sinr2;
	}
}

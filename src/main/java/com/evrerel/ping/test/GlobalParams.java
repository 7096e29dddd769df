/*
 * Lazily created singleton that holds the screen and table-cell sizes. Every accessor locks the
 * instance, so a value set on one thread is seen on the others.
 */
package com.evrerel.ping.test;

public class GlobalParams {
	// singleton instance of singleton class
	private static GlobalParams instance = null;
	
	private float screenWidth;
	private float screenHeight;
	
	private float tableCellWidth;
	private float tableCellHeight;
	
	/**
	 * The screen defaults to 800 by 480, while the cell sizes stay 0 until they are set.
	 */
	private GlobalParams() {
		screenWidth = 800;
		screenHeight = 480;
	}
	
	// get singleton instance
	public static synchronized GlobalParams getInstance() {
		if (instance == null) {
			instance = new GlobalParams();
		}
		return instance;
	}

	public synchronized float getScreenWidth() {
		return screenWidth;
	}

	public synchronized void setScreenWidth(float screenWidth) {
		this.screenWidth = screenWidth;
	}

	public synchronized float getScreenHeight() {
		return screenHeight;
	}

	public synchronized void setScreenHeight(float screenHeight) {
		this.screenHeight = screenHeight;
	}

	public synchronized float getTableCellHeight() {
		return tableCellHeight;
	}

	public synchronized void setTableCellHeight(float tableCellHeight) {
		this.tableCellHeight = tableCellHeight;
	}

	public synchronized float getTableCellWidth() {
		return tableCellWidth;
	}

	public synchronized void setTableCellWidth(float tableCellWidth) {
		this.tableCellWidth = tableCellWidth;
	}

}

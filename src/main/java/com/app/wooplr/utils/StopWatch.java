/*
 * Measures wall-clock time: startTimer records System.currentTimeMillis, and stopTimer stores the
 * time since the last start in elapsedTime.
 */
package com.app.wooplr.utils;

public class StopWatch {
	private long startTime;
	private long stopTime;
	private long elapsedTime;
	private String label;

	public StopWatch(String label)
	{
		this.label = label;
	}

	public void startTimer()
	{
		startTime = System.currentTimeMillis();
	}
	
	public void stopTimer(String operationName)
	{
		stopTime = System.currentTimeMillis();
		elapsedTime = stopTime - startTime;
	}

}

package com.zenrevio.utils;

/** One day of a forecast, in Fahrenheit. */
public class WeatherForecast {
	private final int high;
	private final int low;

	public WeatherForecast(int high, int low) {
		this.high = high;
		this.low = low;
	}

	public int getHigh() {
		return high;
	}

	public int getLow() {
		return low;
	}
}

package com.zenrevio.utils;

/** The weather of a place: current condition and temperature (F), and the forecasts from today on. */
public class WeatherRecord {
	private final WeatherCondition condition;
	private final WeatherForecast[] forecasts;
	private final int temp;

	public WeatherRecord(WeatherCondition condition, WeatherForecast[] forecasts, int temp) {
		this.condition = condition;
		this.forecasts = forecasts;
		this.temp = temp;
	}

	public WeatherCondition getCondition() {
		return condition;
	}

	public WeatherForecast[] getForecasts() {
		return forecasts;
	}

	public int getTemp() {
		return temp;
	}
}

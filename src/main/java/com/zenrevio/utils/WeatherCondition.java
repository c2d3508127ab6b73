package com.zenrevio.utils;

/** The current weather of a place: Yahoo's text for it and its condition code. */
public class WeatherCondition {
	private final String display;
	private final int id;

	public WeatherCondition(String display, int id) {
		this.display = display;
		this.id = id;
	}

	public String getDisplay() {
		return display;
	}

	/** Yahoo condition code: 0..47, or 3200 when not available. */
	public int getId() {
		return id;
	}
}

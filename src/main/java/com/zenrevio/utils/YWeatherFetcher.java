/*
 * Downloads the Yahoo weather RSS feed for one place id in Fahrenheit and walks it with a pull
 * parser. It builds one WeatherRecord from the current condition's text, code and temperature and
 * from each forecast tag's high and low. Any failure is printed and gives null, and the stream is
 * closed in every case.
 */
package com.zenrevio.utils;

import android.util.Xml;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/** Reads the weather of a Yahoo place id (woeid) from Yahoo's weather feed, in Fahrenheit. */
public class YWeatherFetcher {
	private static final String YWEATHER = "http://xml.weather.yahoo.com/ns/rss/1.0";
	private final String woeid;

	public YWeatherFetcher(String woeid) {
		this.woeid = woeid;
	}

	/** Blocks on the network: call it off the UI thread. Null when the feed can't be read. */
	public WeatherRecord getWeather() {
		InputStream is = null;
		try {
			URL updateURL = new URL("http://weather.yahooapis.com/forecastrss?w=" + woeid + "&u=f");
			URLConnection conn = updateURL.openConnection();
			is = conn.getInputStream();
			XmlPullParser parser = Xml.newPullParser();
			// Namespace processing must be on for getNamespace to return the URI compared with
			// YWEATHER; without it every tag would be skipped.
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
			parser.setInput(is, null);
			WeatherCondition condition = null;
			int temp = 0;
			ArrayList<WeatherForecast> forecasts = new ArrayList<WeatherForecast>();
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event != XmlPullParser.START_TAG || !YWEATHER.equals(parser.getNamespace()))
					continue;
				if (parser.getName().equals("condition")) {
					condition = new WeatherCondition(parser.getAttributeValue(null, "text"),
							Integer.parseInt(parser.getAttributeValue(null, "code")));
					// With several condition tags, the last one's values are kept.
					temp = Integer.parseInt(parser.getAttributeValue(null, "temp"));
				} else if (parser.getName().equals("forecast")) {
					forecasts.add(new WeatherForecast(Integer.parseInt(parser.getAttributeValue(null, "high")),
							Integer.parseInt(parser.getAttributeValue(null, "low"))));
				}
			}
			// With no condition tag in the feed, the record is still built, with a null condition
			// and temp 0.
			return new WeatherRecord(condition, forecasts.toArray(new WeatherForecast[forecasts.size()]), temp);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (is != null)
					is.close();
			} catch (Exception e) {
			}
		}
	}
}

package com.zenrevio;

/*
 * CarLocalList: the car rentals of the city chosen in Local info, fetched as Airport's cars tab
 * fetches them; shown and handled (call / site in Webview) like HotelLocalList.
 */
public class CarLocalList extends HotelLocalList {

	@Override
	protected String getUrl(String cityid) {
		return "http://www.travelhub.example/rpc/getcars.php?cityid=" + cityid
				+ "&ml=" + myPrefs.getString("default_language_code", "en").toLowerCase()
				+ "&device=android";
	}
}

package com.zenrevio;

import android.os.Bundle;

/*
 * HotelLocalList: the hotels of the city chosen in Local info. AirportHotels lists a city's hotels
 * by the "cityid" it is given; here that is the app's local city.
 */
public class HotelLocalList extends AirportHotels {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("cityid", ((TabviewApplication) getApplication()).getLocalcityid());
		super.onCreate(savedInstanceState);
	}
}

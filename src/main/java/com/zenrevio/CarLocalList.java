package com.zenrevio;

import android.os.Bundle;

/*
 * CarLocalList: the car rentals of the city chosen in Local info. Airlines lists a city's rental
 * cars when it is given a "cityid" and no airport; here that is the app's local city.
 */
public class CarLocalList extends Airlines {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("cityid", ((TabviewApplication) getApplication()).getLocalcityid());
		super.onCreate(savedInstanceState);
	}
}

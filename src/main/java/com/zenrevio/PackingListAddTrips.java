/*
 * Shows the screen for adding a trip by setting its layout; it defines no other behaviour.
 */
package com.zenrevio;

import android.app.Activity;
import android.os.Bundle;

import com.ralbera.airport.R;

public class PackingListAddTrips  extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.packing_list_trips_add);
	}
	
	

}

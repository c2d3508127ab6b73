/*
 * Shows the trips layout and opens the packing list through AddTrips.
 */
package com.zenrevio;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralbera.airport.R;

public class PackingListTrips extends ListActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.packinglist_trips);
	}
	
	/**
	 * Takes the tapped View as a click handler does, ignores it, and starts PackingList.
	 */
	public void AddTrips(View v){
		Intent intent=new Intent(this,PackingList.class);
		startActivity(intent);
	}
	

}

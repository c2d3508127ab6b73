/*
 * Fills the cars form from a saved car search: it gives CustomListDialog the car table's query,
 * delete and row label, and restore writes the picked row into CarsActivity's static fields and
 * TravelGroup's time spinners.
 */
package com.zenrevio;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

import com.zenrevio.utils.Utils;

// Recent car searches (ca_recentsearch) for the cars form
public class CarRecentSearchDialog extends CustomListDialog {

	public CarRecentSearchDialog(Context context) {
		super(context);
	}

	@Override
	protected Cursor getrecentsearch() {
		return myDbHelper.getCarrecentsearch();
	}

	@Override
	protected void removerecentsearch(int id) {
		myDbHelper.removerecentsearchcar(id);
	}

	@Override
	protected String label(Cursor c) {
		// Row text is the pickup city label, a comma, then the pickup date in the form
		// Utils.formatfromdate gives.
		return get(c, "pickupcity_label") + ", " + Utils.formatfromdate(get(c, "pickup_date"));
	}

	@Override
	protected void restore(Cursor c) {
		CarsActivity.cars_city.setText(get(c, "pickupcity_label"));
		CarsActivity.carcitycode = get(c, "pickupcity_code");
		CarsActivity.carcity = get(c, "pickup_city");
		CarsActivity.carstate = get(c, "pickupcity_state");
		CarsActivity.carcountry = get(c, "pickupcity_country");
		CarsActivity.carstateid = get(c, "pickupcity_stateid");
		CarsActivity.carcountryid = get(c, "pickupcity_countryid");
		CarsActivity.cars_pickupdate.setText(restoredate(get(c, "pickup_date")));
		CarsActivity.cars_dropoffdate.setText(restoredate(get(c, "dropoff_date")));
		// the times are stored as spinner positions
		TravelGroup.spinner_pickuptime.setSelection(c.getInt(c.getColumnIndex("pickuptime")));
		TravelGroup.spinner_dropofftime.setSelection(c.getInt(c.getColumnIndex("dropofftime")));
		// Only "y" in different_dropoff marks a one-way rental. Any other value, null included,
		// hides the drop-off row and blanks its text. In that case cardropoffcode and
		// cardropoffcity keep whatever they held before.
		boolean different = "y".equals(get(c, "different_dropoff"));
		CarsActivity.differentdropoff_toggle.setChecked(different);
		CarsActivity.layout_differentdropofflocation.setVisibility(different ? View.VISIBLE : View.INVISIBLE);
		CarsActivity.cars_dropofflocation.setText(different ? get(c, "dropoffcity_label") : "");
		if (different) {
			CarsActivity.cardropoffcode = get(c, "dropoffcity_code");
			CarsActivity.cardropoffcity = get(c, "dropoffcity");
		}
	}
}

/*
 * Fills the hotels form from a saved hotel search: it gives CustomListDialog the hotel table's
 * query, delete and row label, and writes the picked row into HotelsActivity's static fields and
 * TravelGroup's spinners.
 */
package com.zenrevio;

import android.content.Context;
import android.database.Cursor;

import com.zenrevio.utils.Utils;

// Recent hotel searches (ho_recentsearch) for the hotels form
public class HotelRecentSearchDialog extends CustomListDialog {

	public HotelRecentSearchDialog(Context context) {
		super(context);
	}

	@Override
	protected Cursor getrecentsearch() {
		return myDbHelper.getHotelrecentsearch();
	}

	@Override
	protected void removerecentsearch(int id) {
		myDbHelper.removerecentsearchhotel(id);
	}

	@Override
	protected String label(Cursor c) {
		// Row text is the city label and the check-in date in display form.
		return get(c, "citycode_label") + ", " + Utils.formatfromdate(get(c, "checkin_date"));
	}

	@Override
	protected void restore(Cursor c) {
		HotelsActivity.hotel_city.setText(get(c, "citycode_label"));
		HotelsActivity.hotelcitycode = get(c, "city_code");
		HotelsActivity.hotelcity = get(c, "city");
		HotelsActivity.hotelstate = get(c, "state");
		HotelsActivity.hotelcountry = get(c, "country");
		HotelsActivity.hotelsstateid = get(c, "stateid");
		HotelsActivity.hotelscountryid = get(c, "countryid");
		HotelsActivity.checkindateDisplay.setText(restoredate(get(c, "checkin_date")));
		HotelsActivity.checkoutdateDisplay.setText(restoredate(get(c, "checkout_date")));
		// no_guests and no_rooms count from 1 while the spinners index from 0, so 3 guests selects
		// position 2. hoteltype is stored as the position itself.
		TravelGroup.spinnerguests.setSelection(c.getInt(c.getColumnIndex("no_guests")) - 1);
		TravelGroup.spinnerrooms.setSelection(c.getInt(c.getColumnIndex("no_rooms")) - 1);
		TravelGroup.spinnerhoteltype.setSelection(c.getInt(c.getColumnIndex("hoteltype")));
	}
}

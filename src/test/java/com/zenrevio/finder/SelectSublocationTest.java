package com.zenrevio.finder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.ralbera.airport.R;
import com.zenrevio.AppTestSupport;
import com.zenrevio.CarList;
import com.zenrevio.ListGroup;
import com.zenrevio.SelectSublocation;
import com.zenrevio.TabviewApplication;
import com.zenrevio.TravelGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.zenrevio.host.HostRunner;
import org.robolectric.RuntimeEnvironment;

/** A car offer's pickup location button in CarList opens SelectSublocation in CarList's dialog. */
@RunWith(HostRunner.class)
public class SelectSublocationTest {

	@Test
	public void aTappedLocationBecomesTheOffersPickupLocation() {
		AppTestSupport.installDatabase().close();
		AppTestSupport.prefs().edit().putBoolean("database_set", true).putString("default_language_code", "en").commit();
		// The group is only built and its instance is not kept; building it is all this test needs
		// from it.
		Robolectric.buildActivity(TravelGroup.class).setup(); // the Travel tab, where CarsActivity searches

		// what CarsActivity's search hands on before it starts the car offers
		TabviewApplication app = (TabviewApplication) RuntimeEnvironment.getApplication();
		app.setCarsCitycode("1001");
		app.setCarsCity("Los Angeles");
		app.setCarsState("California");
		app.setCarsCountry("United States");
		app.setCarsStateid("CA");
		app.setCarsCountryid("US");
		app.setCarsDropoffCitycode("1001");
		app.setCarsDropoffCity("Los Angeles");
		app.setCarsPickupdate("10-6-2030");
		app.setCarsDropoffdate("12-6-2030");
		app.setCarspickuptime("10:00");
		app.setCarsdropofftime("10:00");
		ListGroup group = Robolectric.buildActivity(ListGroup.class, new Intent().putExtra("fromclass", "Cars")).setup().get();
		CarList cars = (CarList) group.getLocalActivityManager().getActivity("CarList");
		ListView offers = cars.getListView();
		// More than three offers must have loaded before a company's row can be looked up.
		AppTestSupport.waitFor(() -> offers.getAdapter() != null && offers.getAdapter().getCount() > 3);

		// CarList.reviews is a static list lined up with the offer rows. If the company is
		// missing, indexOf gives -1 and getView fails.
		int row = CarList.reviews.indexOf("Hertz");
		Button pickup = (Button) offers.getAdapter().getView(row, null, offers).findViewById(R.id.sublocation);
		assertEquals(View.VISIBLE, pickup.getVisibility());
		// the stand-in offers one location per company, already preselected: clear it so the tap must set it
		pickup.setText("");
		// sublocationselected is static and holds one entry per offer row; an empty entry means no
		// location is chosen.
		CarList.sublocationselected.set(row, "");
		pickup.performClick();

		assertTrue(CarList.selectDialog.isShowing());
		SelectSublocation select = (SelectSublocation) group.getLocalActivityManager().getActivity("sublocation");
		ListView locations = select.getListView();
		// The picker lists "city - location name", but the code it stores for the row is shown to
		// be "LAX".
		assertEquals("Los Angeles - Los Angeles International Airport", locations.getAdapter().getItem(0));
		shadowOf(locations).performItemClick(0);

		assertFalse(CarList.selectDialog.isShowing());
		assertEquals("Los Angeles - Los Angeles International Airport", pickup.getText().toString());
		assertEquals("LAX", CarList.sublocationselected.get(row));

		// Back closes the picker and keeps the choice
		pickup.performClick();
		// The second tap starts a fresh picker, so it is looked up again by its "sublocation" id.
		select = (SelectSublocation) group.getLocalActivityManager().getActivity("sublocation");
		// Back is sent straight to onKeyDown, and the choice made before must survive it.
		select.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(CarList.selectDialog.isShowing());
		assertEquals("LAX", CarList.sublocationselected.get(row));
	}
}

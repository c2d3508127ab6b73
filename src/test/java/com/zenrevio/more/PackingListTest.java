package com.zenrevio.more;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.ralbera.airport.R;
import com.zenrevio.AppTestSupport;
import com.zenrevio.More;
import com.zenrevio.PackingListAddTrips;
import com.zenrevio.PackingListTrips;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.zenrevio.host.HostRunner;

/** The packing list row: the trips screen and its Add Trip button. */
@RunWith(HostRunner.class)
public class PackingListTest {

	@Test
	public void thePackingListRowOpensTheTripsAndAddTripOpensTheNewTripScreen() {
		More more = MoreTab.open();
		PackingListTrips trips = Robolectric.buildActivity(PackingListTrips.class, MoreTab.click(more, R.id.layout_packinlist)).setup().get();
		MoreTab.tap(trips, "Add Trip");
		Intent add = AppTestSupport.nextStarted(trips);
		assertEquals(PackingListAddTrips.class.getName(), add.getComponent().getClassName());
		Robolectric.buildActivity(PackingListAddTrips.class, add).setup();
	}
}

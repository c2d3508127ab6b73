package com.zenrevio.trips;

import static com.zenrevio.trips.Trips.daysAhead;
import static com.zenrevio.trips.Trips.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.google.android.maps.MapView;
import com.ralbera.airport.R;
import com.zenrevio.Airport;
import com.zenrevio.AppTestSupport;
import com.zenrevio.CustomOverlays;
import com.zenrevio.MyTrips;
import com.zenrevio.MyTripsAirportInfoOverlayView;
import com.zenrevio.MyTripsDetails;
import com.zenrevio.MyTripsFlightTrack;
import com.zenrevio.Tabviewapp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.zenrevio.host.HostRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The flight's map: both airports with their balloons, the path and the live status, and a balloon's jump to the Airport tab. */
@RunWith(HostRunner.class)
public class MyTripsFlightTrackTest {

	@Before
	public void setUp() {
		Trips.install();
	}

	/** Taps Flight Track on the details and opens the map they ask for. */
	private static Intent trackFrom(MyTripsDetails details) {
		details.findViewById(R.id.layout_flighttrack).performClick();
		Intent track = shadowOf(details).getNextStartedActivity();
		assertEquals(MyTripsFlightTrack.class.getName(), track.getComponent().getClassName());
		return track;
	}

	private static List<MyTripsAirportInfoOverlayView<?>> balloons(MapView map) {
		List<MyTripsAirportInfoOverlayView<?>> out = new ArrayList<MyTripsAirportInfoOverlayView<?>>();
		for (int i = 0; i < map.getChildCount(); i++) {
			// The balloons are child views of the map, one for each airport, in
			// departure-then-arrival order.
			if (map.getChildAt(i) instanceof MyTripsAirportInfoOverlayView) {
				out.add((MyTripsAirportInfoOverlayView<?>) map.getChildAt(i));
			}
		}
		return out;
	}

	@Test
	public void todaysFlightShowsBothAirportsThePathAndItsLiveStatus() {
		// The flight is set for today so the track loads a live status. The balloon test uses a
		// flight seven days out.
		Trips.seedFlight(daysAhead(0));
		MyTripsFlightTrack track = Robolectric.buildActivity(MyTripsFlightTrack.class,
				trackFrom(MyTripsDetailsTest.openFromList(R.id.flbutton))).setup().get();
		assertEquals("New York (JFK) to Los Angeles (LAX)", text(track, R.id.from_to));

		MapView map = (MapView) track.findViewById(R.id.mapview);
		// There are two overlays, and the first holds both airports as its two items.
		assertEquals(2, map.getOverlays().size());
		assertEquals(2, ((CustomOverlays) map.getOverlays().get(0)).size());
		List<MyTripsAirportInfoOverlayView<?>> balloons = balloons(map);
		assertEquals(2, balloons.size());
		assertEquals("New York (JFK)", shown(balloons.get(0), R.id.city));
		assertEquals("John F. Kennedy International Airport", shown(balloons.get(0), R.id.airport));
		assertEquals("Los Angeles (LAX)", shown(balloons.get(1), R.id.city));
		// Drawing on an off-screen 320 by 320 bitmap runs the overlays' drawing code. Only the
		// absence of an exception is checked.
		map.draw(new Canvas(Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888)));

		// Status arrives after setup, and a non-empty gate marks it as loaded.
		AppTestSupport.waitFor(() -> text(track, R.id.gate).length() > 0);
		assertEquals("Gate: 39", text(track, R.id.gate));
		assertTrue(text(track, R.id.status).startsWith("Status: "));
		// Only the arrival hour is pinned, to 11 or 12. The minutes depend on the live status.
		assertTrue(text(track, R.id.arrives).matches("Arrives: 1[12]:\\d\\d"));
	}

	private static String shown(View view, int id) {
		return ((android.widget.TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void aBalloonsInfoOpensItsAirportOnTheAirportTab() {
		Trips.seedFlight(daysAhead(7));
		Tabviewapp tabs = Robolectric.buildActivity(Tabviewapp.class).setup().get();
		// Tab 2 holds the My Trips list, as the cast below relies on.
		Tabviewapp.tabHost.setCurrentTab(2);
		MyTrips trips = (MyTrips) tabs.getLocalActivityManager().getCurrentActivity();
		AppTestSupport.waitFor(() -> trips.getListAdapter() != null);
		shadowOf(trips.getListView()).performItemClick(0);
		MyTripsDetails details = Robolectric.buildActivity(MyTripsDetails.class, AppTestSupport.nextStarted(trips)).setup().get();
		Intent trackIntent = trackFrom(details);
		MyTripsFlightTrack track = Robolectric.buildActivity(MyTripsFlightTrack.class, trackIntent).setup().get();

		balloons((MapView) track.findViewById(R.id.mapview)).get(0).findViewById(R.id.info).performClick();
		AlertDialog jump = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Jump to Airport Information\nJohn F. Kennedy International Airport", shadowOf(jump).getMessage().toString());
		jump.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.idle();
		assertTrue(track.isFinishing());

		// The track's result is handed back to details by hand. Details must then finish, and the
		// tabs must switch to tab 0 with the airport.
		shadowOf(details).receiveResult(trackIntent, shadowOf(track).getResultCode(), shadowOf(track).getResultIntent());
		assertTrue(details.isFinishing());
		assertEquals(0, Tabviewapp.tabHost.getCurrentTab());
		Airport airport = (Airport) tabs.getLocalActivityManager().getCurrentActivity();
		AppTestSupport.waitFor(() -> text(airport, R.id.airport).startsWith("JFK"));
		assertEquals("JFK: John F. Kennedy International Airport,\nNew York, United States", text(airport, R.id.airport));
		// The Airport screen keeps the chosen code in its static city field.
		assertEquals("JFK", Airport.city);
	}
}

package com.zenrevio.airport;

import static com.zenrevio.airport.AirportTabTest.open;
import static com.zenrevio.airport.AirportTabTest.openAirportTab;
import static com.zenrevio.airport.AirportTabTest.pick;
import static com.zenrevio.airport.AirportTabTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ralbera.airport.R;
import com.zenrevio.Airport;
import com.zenrevio.AirportData;
import com.zenrevio.AirportInfo;
import com.zenrevio.AppTestSupport;
import com.zenrevio.CustomOverlays;
import com.zenrevio.FlightStatusfromAirlines;
import com.zenrevio.Mapviewcustomized;
import com.zenrevio.MyMapView;
import com.zenrevio.Webview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.zenrevio.host.HostRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The screens the Airport tab's rows open: airport info, statistics, map, and flight status by airline. */
@RunWith(HostRunner.class)
public class AirportScreensTest {

	/** Picks the airport on the Airport tab, taps the row and starts the screen it asks for. */
	static <T extends android.app.Activity> T fromRow(String airport, int row, Class<T> screen) {
		// Each call builds a fresh set of tabs, so a second call in one test starts over with its
		// own airport.
		Airport ap = openAirportTab();
		pick(ap, airport, 0);
		return Robolectric.buildActivity(screen, open(ap, row, screen)).setup().get();
	}

	@Test
	public void airportInfoShowsThePhoneAndTextOpensTheSocialPagesAndCalls() {
		AirportInfo info = fromRow("LAX", R.id.layout_apinfo, AirportInfo.class);
		assertEquals("+1 855-463-5252", text(info, R.id.phoneno));
		assertEquals("info@flylax.com", text(info, R.id.airportinfo));
		assertEquals("https://www.facebook.com/flylax", open(info, R.id.fb, Webview.class).getStringExtra("url"));
		assertEquals("https://twitter.com/flylax", open(info, R.id.twitter, Webview.class).getStringExtra("url"));
		assertEquals("https://en.wikipedia.org/wiki/Los_Angeles_International_Airport",
				open(info, R.id.wiki, Webview.class).getStringExtra("url"));
		((ViewGroup) info.findViewById(R.id.wiki).getParent()).getChildAt(3).performClick();
		assertEquals("", AppTestSupport.nextStarted(info).getStringExtra("url"));

		info.findViewById(R.id.call).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent call = AppTestSupport.nextStarted(info);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:+18554635252", call.getDataString());
	}

	@Test
	public void airportDataShowsTheStatisticsAndTheUsOnlyFiguresForAUsAirport() {
		AirportData lax = fromRow("LAX", R.id.layout_apdata, AirportData.class);
		// The statistics load in the background. A non-empty title marks the load as done.
		AppTestSupport.waitFor(() -> text(lax, R.id.titlead).length() > 0);
		assertEquals("Los Angeles International Airport", text(lax, R.id.titlead));
		assertEquals("75,050,875", text(lax, R.id.pasengers));
		assertEquals("New York, Tokyo, San Francisco", text(lax, R.id.top_destinations));
		// The rank, arrival and cancellation figures are shown only for an airport in the US
		// (country 1 in the intent).
		assertEquals(View.VISIBLE, lax.findViewById(R.id.rank_layout).getVisibility());
		assertEquals("4*", text(lax, R.id.rank));
		assertEquals("78 %", text(lax, R.id.ontime_arr));
		assertEquals("14 min", text(lax, R.id.delay_arr));
		assertEquals("1.2 %", text(lax, R.id.cancelation));

		AirportData lhr = fromRow("LHR", R.id.layout_apdata, AirportData.class);
		AppTestSupport.waitFor(() -> text(lhr, R.id.titlead).length() > 0);
		// For LHR the passenger figures stay, while the rank and cancellation blocks are hidden.
		assertEquals(View.VISIBLE, lhr.findViewById(R.id.passenger_layout).getVisibility());
		assertEquals(View.GONE, lhr.findViewById(R.id.rank_layout).getVisibility());
		assertEquals(View.GONE, lhr.findViewById(R.id.cancelations_layout).getVisibility());
	}

	@Test
	public void theMapIsCentredOnTheAirportWhoseMarkerShowsItsName() {
		Mapviewcustomized map = fromRow("LAX", R.id.layout_map, Mapviewcustomized.class);
		String name = "LAX: Los Angeles International Airport,\nLos Angeles, United States";
		assertEquals(name + " map", text(map, R.id.titletext));
		MyMapView view = (MyMapView) map.findViewById(R.id.mapview);
		// The centre is the airport's position in millionths of a degree: 33.9416 × 1,000,000 =
		// 33941600 and -118.4085 × 1,000,000 = -118408500.
		assertEquals(33941600, view.getMapCenter().getLatitudeE6());
		assertEquals(-118408500, view.getMapCenter().getLongitudeE6());
		assertEquals(15, view.getZoomLevel());
		CustomOverlays marker = (CustomOverlays) view.getOverlays().get(0);
		assertEquals(1, marker.size());

		// An unlaid-out view reports width and height 0. Then 128 is used so the tap still has a
		// point. With a real size, the tap lands on the centre, where the single marker sits.
		float x = view.getWidth() > 0 ? view.getWidth() / 2f : 128, y = view.getHeight() > 0 ? view.getHeight() / 2f : 128;
		long now = SystemClock.uptimeMillis();
		// A lone ACTION_UP counts as the tap on the marker. The dialog it opens carries the
		// airport name as both title and message.
		view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(name, shadowOf(shown).getTitle());
		assertEquals(name, shadowOf(shown).getMessage());
	}

	@Test
	public void flightStatusFromAirlinesListsTheAirportsAirlinesAndOpensTheirStatusPage() {
		FlightStatusfromAirlines status = fromRow("LAX", R.id.layout_from_airlines, FlightStatusfromAirlines.class);
		ListView airlines = status.getListView();
		AppTestSupport.waitFor(() -> airlines.getAdapter() != null);
		// LAX has seven airlines. Row 1 opens that airline's flight status page, titled with the
		// airlines string.
		assertEquals(7, airlines.getAdapter().getCount());
		assertEquals("American Airlines", text(airlines.getAdapter().getView(1, null, airlines), R.id.names));
		shadowOf(airlines).performItemClick(1);
		Intent page = AppTestSupport.nextStarted(status);
		assertEquals(Webview.class.getName(), page.getComponent().getClassName());
		assertEquals("https://www.aa.com/flightstatus", page.getStringExtra("url"));
		assertEquals(status.getString(R.string.airlines), page.getStringExtra("title"));
	}
}

package com.zenrevio.trips;

import static com.zenrevio.trips.Trips.daysAhead;
import static com.zenrevio.trips.Trips.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbera.airport.R;
import com.zenrevio.AppTestSupport;
import com.zenrevio.CameraActivity;
import com.zenrevio.MyTrips;
import com.zenrevio.MyTripsAddFlighs;
import com.zenrevio.MyTripsAddHotels;
import com.zenrevio.MyTripsDetails;
import com.zenrevio.Webview;
import com.zenrevio.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.zenrevio.host.HostRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** A trip's details, opened from the My Trips list: what is booked, and the links of the airline, hotel or car company. */
@RunWith(HostRunner.class)
public class MyTripsDetailsTest {

	@Before
	public void setUp() {
		Trips.install();
	}

	/** Taps the first trip of the list tab and opens the details it asks for, once their links have loaded. */
	static MyTripsDetails openFromList(int tab) {
		MyTrips trips = Trips.openMyTrips();
		// The flights tab is already shown when the list opens, so only the other tabs need a tap.
		if (tab != R.id.flbutton) {
			Trips.tap(trips, tab);
		}
		shadowOf(trips.getListView()).performItemClick(0);
		// The details screen is built from the intent the list actually sent, so it gets the same
		// extras as in the app.
		Intent shown = shadowOf(trips).getNextStartedActivity();
		assertEquals(MyTripsDetails.class.getName(), shown.getComponent().getClassName());
		MyTripsDetails details = Robolectric.buildActivity(MyTripsDetails.class, shown).setup().get();
		// The links load after setup. Once the adapter is set, they are in place.
		AppTestSupport.waitFor(() -> details.getListAdapter() != null);
		return details;
	}

	private static List<String> links(MyTripsDetails details) {
		List<String> names = new ArrayList<String>();
		ListAdapter rows = details.getListAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			names.add(rows.getItem(i).toString());
		}
		return names;
	}

	private static String label(MyTripsDetails details, int row) {
		// The first child of each action row is its label.
		return ((TextView) ((ViewGroup) details.findViewById(row)).getChildAt(0)).getText().toString();
	}

	/** Taps the link row with the name and returns the screen it starts. */
	private static Intent tapLink(MyTripsDetails details, String name) {
		ListView list = details.getListView();
		// The name must be one of links(details), because indexOf gives -1 for an unknown name.
		shadowOf(list).performItemClick(links(details).indexOf(name));
		return shadowOf(details).getNextStartedActivity();
	}

	@Test
	public void aFlightShowsTheTripAndTheAirlineLinksThatOpenTheirPages() {
		Trips.seedFlight(daysAhead(7));
		MyTripsDetails details = openFromList(R.id.flbutton);
		assertEquals("New York (JFK) to Los Angeles (LAX)", text(details, R.id.from_to));
		assertEquals("American Airlines 1", text(details, R.id.airline));
		// The date shows as weekday, month and two-digit day in US form, for example "Mon, Jan
		// 05".
		assertEquals(new SimpleDateFormat("EEE, MMM dd", Locale.US).format(daysAhead(7).getTime()), text(details, R.id.clock));
		assertEquals("8:00 AM", text(details, R.id.dep_time));
		assertEquals("+1 213-555-0101", text(details, R.id.phoneno));
		assertEquals(View.VISIBLE, details.findViewById(R.id.layout_flighttrack).getVisibility());
		assertEquals("Flight Track", label(details, R.id.layout_flighttrack));
		assertEquals("Update", label(details, R.id.layout_update));
		// The order is checked as well as the names, because it is the row order that tapLink
		// relies on.
		assertEquals(List.of("Check-in", "Flight Status", "Share My Flight", "Mobile Site", "Frequent Flyer", "Boarding Pass", "WiFi"),
				links(details));

		Intent page = tapLink(details, "Check-in");
		assertEquals(Webview.class.getName(), page.getComponent().getClassName());
		assertEquals("https://www.aa.com/checkin", page.getStringExtra("url"));
		assertEquals("https://www.aa.com/loyalty/login", tapLink(details, "Frequent Flyer").getStringExtra("url"));
	}

	@Test
	public void aFlightIsSharedByMailAndItsBoardingPassKeptByTheCamera() {
		int id = Trips.seedFlight(daysAhead(7));
		MyTripsDetails details = openFromList(R.id.flbutton);

		Intent chooser = tapLink(details, "Share My Flight");
		// Sharing opens a chooser. The mail itself is the intent wrapped in its EXTRA_INTENT.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		// The layout is: route, a line break, the airline, times, "Record#:" plus the reservation
		// (empty for this flight), three line breaks and the signature.
		assertEquals("New York (JFK) to Los Angeles (LAX) \nAmerican Airlines 1\nLv: 8:00 AM Arr: 11:25 AM\nRecord#:\n\n\n flightdesk.example",
				mail.getStringExtra(Intent.EXTRA_TEXT));

		Intent camera = tapLink(details, "Boarding Pass");
		assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
		// The camera type is the kind plus the row id: "airline", "hotel" or "car".
		assertEquals("airline" + id, camera.getStringExtra("type"));
	}

	@Test
	public void theCompanyIsCalledOnceTheUserAgrees() {
		Trips.seedFlight(daysAhead(7));
		MyTripsDetails details = openFromList(R.id.flbutton);
		details.findViewById(R.id.layout_phone).performClick();
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Call +1 213-555-0101", shadowOf(ask).getTitle().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The call starts only after the main looper runs the button's work.
		AppTestSupport.idle();
		Intent call = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The tel URI keeps only "+" and the digits: "+1 213-555-0101" becomes "tel:+12135550101".
		assertEquals(Uri.parse("tel:+12135550101"), call.getData());
	}

	@Test
	public void aHotelListsItsSiteRewardsAndPhotoOrWithoutACodeMailAndPhoto() {
		Trips.seedHotel("HIL", "Hilton", daysAhead(3), daysAhead(5));
		MyTripsDetails hilton = openFromList(R.id.htlbutton);
		assertEquals("Paris, , France", text(hilton, R.id.hotel));
		assertEquals(new SimpleDateFormat("EEE, MMM dd, yyyy", Locale.US).format(daysAhead(3).getTime()), text(hilton, R.id.chkin_time));
		assertEquals(List.of("Email", "Launch Site", "Reward Program", "Photo of Reservation"), links(hilton));
		assertEquals("https://www.hilton.com/", tapLink(hilton, "Launch Site").getStringExtra("url"));
		assertEquals("https://www.hilton.com/", tapLink(hilton, "Reward Program").getStringExtra("url"));
		assertEquals("hotel1", tapLink(hilton, "Photo of Reservation").getStringExtra("type"));

		Trips.seedHotel(null, "Pension Adler", daysAhead(1), daysAhead(2));
		// Adler checks in sooner than the Hilton, and this expects it as the first row of the
		// list.
		MyTripsDetails adler = openFromList(R.id.htlbutton);
		assertEquals("Pension Adler", text(adler, R.id.title));
		// With no code, the hotel shows no phone row and only the Email and Photo links.
		assertEquals(View.GONE, adler.findViewById(R.id.layout_phone).getVisibility());
		assertEquals(List.of("Email", "Photo of Reservation"), links(adler));
	}

	@Test
	public void aHotelIsMailedWithWhatItsDetailsShow() {
		Trips.seedHotel("HIL", "Hilton", daysAhead(3), daysAhead(5));
		MyTripsDetails hilton = openFromList(R.id.htlbutton);
		Intent mail = tapLink(hilton, "Email").getParcelableExtra(Intent.EXTRA_INTENT);
		// The mail reuses the check-in and check-out texts the screen shows, and adds the
		// reservation after "Record#:".
		assertEquals("Hilton \nParis, , France\nLv: " + text(hilton, R.id.chkin_time) + " Arr: " + text(hilton, R.id.chkout_time)
				+ "\nRecord#:H-1\n\n\n flightdesk.example", mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void aCarListsItsSiteAndRewardProgram() {
		Trips.seedCar("ZE", "Hertz", daysAhead(2), daysAhead(4));
		MyTripsDetails hertz = openFromList(R.id.carbutton);
		// A car's check-in line is the pick-up date followed by the pick-up time.
		assertEquals(new SimpleDateFormat("EEE, MMM dd, yyyy", Locale.US).format(daysAhead(2).getTime()) + " 9:00 AM",
				text(hertz, R.id.chkin_time));
		assertEquals(List.of("Email", "Launch Site", "Reward Program", "Photo of Reservation"), links(hertz));
		assertEquals("https://www.hertz.com/rewards", tapLink(hertz, "Reward Program").getStringExtra("url"));
		assertEquals("car1", tapLink(hertz, "Photo of Reservation").getStringExtra("type"));
	}

	@Test
	public void editHandsTheTripToItsAddScreen() {
		int id = Trips.seedFlight(daysAhead(7));
		MyTripsDetails flight = openFromList(R.id.flbutton);
		flight.findViewById(R.id.edit).performClick();
		Intent edit = shadowOf(flight).getNextStartedActivity();
		assertEquals(MyTripsAddFlighs.class.getName(), edit.getComponent().getClassName());
		assertEquals("edit", edit.getStringExtra("from"));
		assertEquals(String.valueOf(id), edit.getStringExtra("_id"));
		// Edit closes the details screen, so going back does not return to the old data.
		assertTrue(flight.isFinishing());

		Trips.seedCar("ZE", "Hertz", daysAhead(2), daysAhead(4));
		MyTripsDetails car = openFromList(R.id.carbutton);
		car.findViewById(R.id.edit).performClick();
		edit = shadowOf(car).getNextStartedActivity();
		// A car is edited on the hotel screen, with "editca" and its name passed under "hotel".
		assertEquals(MyTripsAddHotels.class.getName(), edit.getComponent().getClassName());
		assertEquals("editca", edit.getStringExtra("from"));
		assertEquals("Hertz", edit.getStringExtra("hotel"));
		assertEquals("ZE", edit.getStringExtra("code"));
		assertEquals("9:00 AM", edit.getStringExtra("pickuptime"));
		MyTripsAddHotels form = Robolectric.buildActivity(MyTripsAddHotels.class, edit).setup().get();
		// The form must show the day passed in the intent, in display form.
		assertEquals(Utils.formatfromDbdate(Trips.dbDate(daysAhead(2))), text(form, R.id.chk_in_date));
	}
}

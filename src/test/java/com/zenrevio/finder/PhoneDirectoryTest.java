package com.zenrevio.finder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbera.airport.R;
import com.zenrevio.AirportDetails;
import com.zenrevio.AppTestSupport;
import com.zenrevio.PhoneDirectory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.zenrevio.host.HostRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** The phone directory (More -> Phone directory, or the third tab): four categories from phone_<region>. */
@RunWith(HostRunner.class)
public class PhoneDirectoryTest {

	private PhoneDirectory screen;
	private ListView list;

	@Before
	public void openTheDirectory() {
		AppTestSupport.installDatabase().close();
		// Region "na" picks which phone_<region> table is read.
		AppTestSupport.prefs().edit().putBoolean("database_set", true).putString("region", "na").commit();
		screen = Robolectric.buildActivity(PhoneDirectory.class).setup().get();
		list = screen.getListView();
		AppTestSupport.waitFor(() -> list.getAdapter() != null);
	}

	/** The rows as a device draws them: header letter (or "" when hidden) | name | second line. */
	private List<String> rows() {
		// At 1600 pixels tall all seven airline rows are laid out at once. rows() reads only
		// laid-out children.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 1600);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			TextView header = (TextView) row.findViewById(R.id.list_header);
			// A header letter shows only on the first row of each letter. A hidden header counts
			// as "", and trim drops the padding around a letter.
			rows.add((header.getVisibility() == View.VISIBLE ? header.getText().toString().trim() : "") + "|"
					+ ((TextView) row.findViewById(R.id.names)).getText() + "|"
					+ ((TextView) row.findViewById(R.id.phonenumber)).getText());
		}
		return rows;
	}

	@Test
	public void theFourButtonsSwitchBetweenAirlinesHotelsCarsAndAgencies() {
		assertEquals(List.of("A|Air France|Phone, flight status, website", "|American Airlines|Phone, flight status, website",
				"B|British Airways|Phone, flight status, website", "D|Delta Air Lines|Phone, flight status, website",
				"J|Japan Airlines|Phone, flight status, website", "L|Lufthansa|Phone, flight status, website",
				"U|United Airlines|Phone, flight status, website"), rows());

		screen.findViewById(R.id.hobutton).performClick();
		assertEquals(List.of("H|Hilton|Phone, website", "|Hyatt|Phone, website", "M|Marriott|Phone, website"), rows());
		screen.findViewById(R.id.cabutton).performClick();
		assertEquals(List.of("A|Avis|Phone, website", "B|Budget|Phone, website", "H|Hertz|Phone, website"), rows());
		screen.findViewById(R.id.agbutton).performClick();
		assertEquals(List.of("E|Expedia|Phone, website", "G|Google Flights|Phone, website", "K|Kayak|Phone, website",
				"O|Orbitz|Phone, website"), rows());
		screen.findViewById(R.id.albutton).performClick();
		// Going back to airlines shows the same seven rows again.
		assertEquals(7, rows().size());
	}

	@Test
	public void aTappedCompanyOpensItsDetails() {
		screen.findViewById(R.id.hobutton).performClick();
		// Called for its layout only, so the tapped row exists as a child view.
		rows();
		shadowOf(list).performItemClick(1);

		Intent details = shadowOf(screen).getNextStartedActivity();
		assertEquals(AirportDetails.class.getName(), details.getComponent().getClassName());
		// The "from", "from_sub" and "al_code" extras tell AirportDetails which record to load.
		assertEquals("ph", details.getStringExtra("from"));
		assertEquals("ph_ho", details.getStringExtra("from_sub"));
		assertEquals("Hyatt", details.getStringExtra("title"));
		assertEquals("HYT", details.getStringExtra("al_code"));

		AirportDetails shown = Robolectric.buildActivity(AirportDetails.class, details).setup().get();
		TextView phone = (TextView) shown.findViewById(R.id.phoneno);
		AppTestSupport.waitFor(() -> phone.getText().length() > 0);
		assertEquals("+1 213-555-0113", phone.getText().toString());
	}

	@Test
	public void offlineATapSaysSoAndOpensNothing() {
		ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network means offline. The tap must then open nothing and only alert.
		shadowOf(cm).setActiveNetworkInfo(null);
		rows();
		shadowOf(list).performItemClick(0);
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertEquals(screen.getString(R.string.network_not_available), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}
}

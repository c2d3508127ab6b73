package com.zenrevio.airport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;

import com.ralbera.airport.R;
import com.zenrevio.AlarmReceiver;
import com.zenrevio.AppTestSupport;
import com.zenrevio.Changepin;
import com.zenrevio.DefaultAirport;
import com.zenrevio.SelectLanguage;
import com.zenrevio.SplashScreen;
import com.zenrevio.Storepin;
import com.zenrevio.TabviewApplication;
import com.zenrevio.Tabviewapp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.zenrevio.host.HostRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

/** The first-run screens, the notification's way back into the app, and changing the PIN. */
@RunWith(HostRunner.class)
public class StartScreensTest {

	/**
	 * Puts one character of digits into each box in order, so digits needs at least ids.length
	 * characters or substring throws. The screens react to the text itself, which is why later
	 * steps check results without pressing any button.
	 */
	static void type(Activity screen, int[] ids, String digits) {
		for (int i = 0; i < ids.length; i++)
			((EditText) screen.findViewById(ids[i])).setText(digits.substring(i, i + 1));
	}

	static final int[] CURRENT = {R.id.pin_edit1, R.id.pin_edit2, R.id.pin_edit3, R.id.pin_edit4};
	static final int[] NEW = {R.id.newpassword_edit1, R.id.newpassword_edit2, R.id.newpassword_edit3, R.id.newpassword_edit4};
	static final int[] CONFIRM = {R.id.confrimpassword_edit1, R.id.confrimpassword_edit2, R.id.confrimpassword_edit3,
			R.id.confrimpassword_edit4};

	@Test
	public void aLanguageRowStoresItsLanguageRegionCountryAndWhichPartsToShow() {
		SelectLanguage select = Robolectric.buildActivity(SelectLanguage.class).setup().get();
		// A back press on the language screen is expected to be ignored, so the user can't leave
		// without choosing a language.
		select.onBackPressed();
		assertTrue(!select.isFinishing());
		// Row 3 is tied to the exact values asserted below, so reordering the list's rows breaks
		// this test.
		shadowOf(select.getListView()).performItemClick(3);
		select.findViewById(R.id.done).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
		assertEquals("de", AppTestSupport.prefs().getString("default_language_code", null));
		assertEquals("eu", AppTestSupport.prefs().getString("region", null));
		assertEquals("DE", AppTestSupport.prefs().getString("country_of_res", null));
		assertEquals(1, AppTestSupport.prefs().getInt("show_travel", 0));
		assertEquals(1, AppTestSupport.prefs().getInt("show_car", 0));
		assertTrue(AppTestSupport.prefs().getBoolean("show_reward", false));
	}

	@Test
	public void storepinRejectsADifferentConfirmationAndWillNotGoOnWithoutAPin() {
		Storepin pin = Robolectric.buildActivity(Storepin.class).setup().get();
		type(pin, CURRENT, "1234");
		// The last confirmation box triggers the comparison, so the mismatch toast appears with no
		// save click.
		type(pin, CONFIRM, "1235");
		assertEquals("PIN do not match", ShadowToast.getTextOfLatestToast());
		// The mismatched confirmation is wiped, and no PIN may be stored until both entries agree.
		assertEquals("", ((EditText) pin.findViewById(R.id.confrimpassword_edit4)).getText().toString());
		assertTrue(!AppTestSupport.prefs().contains("pin_value"));
		pin.findViewById(R.id.storepin_save).performClick();
		assertEquals(pin.getString(R.string.enter_a_pin_to_continue), ShadowToast.getTextOfLatestToast());
		assertTrue(!pin.isFinishing());
	}

	@Test
	public void defaultAirportByGpsStoresTheNearestAirportAndNeedsAProvider() {
		DefaultAirport screen = Robolectric.buildActivity(DefaultAirport.class).setup().get();
		ShadowLocationManager gps = shadowOf((LocationManager) screen.getSystemService(Context.LOCATION_SERVICE));
		// Both providers are switched off so that the GPS button has nothing to use.
		gps.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		screen.findViewById(R.id.layoutairport).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.gps).performClick();
		assertEquals("Provider Not available", ShadowToast.getTextOfLatestToast());

		// Turning on GPS alone is enough; the network provider stays off.
		gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		dialog.findViewById(R.id.gps).performClick();
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(40.64);
		here.setLongitude(-73.78);
		// The fix is delivered after the click, so the screen has to wait for a location rather
		// than read a cached one.
		gps.simulateLocation(here);
		ListView list = (ListView) dialog.findViewById(R.id.autocompletelist);
		// The nearest-airport list fills asynchronously; waitFor polls until the adapter has rows.
		AppTestSupport.waitFor(() -> list.getAdapter() != null && !list.getAdapter().isEmpty());
		assertTrue((String) list.getAdapter().getItem(0), ((String) list.getAdapter().getItem(0)).startsWith("JFK: "));
		shadowOf(list).performItemClick(0);
		assertEquals("JFK", AppTestSupport.prefs().getString("airport_code_more", null));
		assertEquals("1003", AppTestSupport.prefs().getString("airport_cityid_more", null));
	}

	@Test
	public void aFlightAlertTapReopensTheAppOnTheTripsTabWithTheAlertsDetails() {
		// Marks every first-run step as done so that the splash screen is expected to move on to
		// Tabviewapp.
		AppTestSupport.installDatabase().close();
		AppTestSupport.prefs().edit().putString("default_language_code", "en").putInt("show_travel", 1).putInt("show_airline", 1)
				.putInt("show_hotel", 1).putInt("show_car", 1).putBoolean("pin_set", true).putString("default_ap", "LAX")
				.putBoolean("database_set", true).putBoolean("db_ud4", true).putBoolean("db_ud8", true)
				.putBoolean("db_ud14", true).commit();
		Bundle alert = new Bundle();
		alert.putBoolean("isArr", true);
		alert.putInt("_id", 7);
		alert.putInt("notify_type", 1);
		alert.putString("title", "American Airlines");
		alert.putString("flight_no", "AA1");
		alert.putString("to_ap_name", "Los Angeles");
		alert.putString("arr_time", "11:25");
		Context app = RuntimeEnvironment.getApplication();
		// The receiver is fed the alert bundle directly; "_id" (7) doubles as the notification id
		// read back below.
		new AlarmReceiver().onReceive(app, new Intent().putExtras(alert));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		PendingIntent tap = shadowOf(nm).getNotification(7).contentIntent;
		// Replaying the intent the notification's tap would send is how a tap gets back into the
		// app.
		Intent launch = shadowOf(tap).getSavedIntent();

		Activity splash = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
		// The splash screen keeps the alert's bundle on the application object and preselects tab
		// 2, the tab Tabviewapp then opens on.
		assertEquals(7, ((TabviewApplication) app).getBundle().getInt("_id"));
		assertEquals(2, AppTestSupport.prefs().getInt("lastclosedtab", 0));
		assertTrue(!AppTestSupport.prefs().contains("splash_screen_notif3701"));
		Intent next = AppTestSupport.nextStarted(splash);
		assertEquals(Tabviewapp.class.getName(), next.getComponent().getClassName());
		Robolectric.buildActivity(Tabviewapp.class, next).setup();
		assertEquals(2, Tabviewapp.tabHost.getCurrentTab());
	}

	static Changepin changepin() {
		// no_attempt starts at 6, so the first wrong current PIN leaves 5 chances.
		AppTestSupport.prefs().edit().putBoolean("pin_set", true).putString("pin_value", "1234").putInt("no_attempt", 6).commit();
		return Robolectric.buildActivity(Changepin.class, new Intent(RuntimeEnvironment.getApplication(), Changepin.class))
				.setup().get();
	}

	@Test
	public void changepinStoresTheNewPinWhenTheCurrentOneIsRight() {
		Changepin screen = changepin();
		type(screen, CURRENT, "1234");
		type(screen, NEW, "5678");
		type(screen, CONFIRM, "5678");
		assertEquals("5678", AppTestSupport.prefs().getString("pin_value", null));
		assertTrue(AppTestSupport.prefs().getBoolean("logged_in", false));
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertTrue(screen.isFinishing());
	}

	/** The title of the alert on screen, which it then closes with OK. */
	static String alert() {
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		String title = shadowOf(shown).getTitle().toString();
		// Closing with OK and then idling lets the button's queued work run before the next digits
		// are typed.
		shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppTestSupport.idle();
		return title;
	}

	@Test
	public void changepinWantsTheSameNewPinTwiceAndLocksAfterSixWrongCurrentPins() {
		Changepin screen = changepin();
		type(screen, CURRENT, "1234");
		type(screen, NEW, "5678");
		type(screen, CONFIRM, "5679");
		assertEquals("Confirm PIN should be equal to New PIN", alert());
		// Only the confirmation is cleared; the current and new PIN boxes keep their text, so the
		// following steps retype just what they change.
		assertEquals("", ((EditText) screen.findViewById(R.id.confrimpassword_edit1)).getText().toString());

		type(screen, CURRENT, "4321");
		type(screen, CONFIRM, "5678");
		assertEquals("Invalid pin!\n You have 5 chances left", alert());
		// One wrong try above, four here and one more below make six. The sixth closes the screen,
		// denies access and leaves the old PIN in place.
		for (int left = 4; left >= 1; left--) {
			type(screen, CONFIRM, "5678");
			assertEquals("Invalid pin!\n You have " + left + " chances left", alert());
		}
		assertTrue(!screen.isFinishing());
		type(screen, CONFIRM, "5678");
		assertTrue(screen.isFinishing());
		assertTrue(AppTestSupport.prefs().getBoolean("acess_denied", false));
		assertTrue(!AppTestSupport.prefs().getBoolean("logged_in", true));
		assertEquals("1234", AppTestSupport.prefs().getString("pin_value", null));
	}
}

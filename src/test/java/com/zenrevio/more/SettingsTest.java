package com.zenrevio.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.zenrevio.more.MoreTab.click;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralbera.airport.R;
import com.zenrevio.AppTestSupport;
import com.zenrevio.Changepin;
import com.zenrevio.More;
import com.zenrevio.SelectCountry;
import com.zenrevio.SettingsActivity;
import com.zenrevio.Tabviewapp;
import com.zenrevio.TabviewApplication;
import com.zenrevio.TravelGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.zenrevio.host.HostRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.List;

/** Settings, as the More tab's Settings row opens it. */
@RunWith(HostRunner.class)
public class SettingsTest {

	/**
	 * Settings is started with the exact intent More's Settings row fires, so any extras More adds
	 * reach the screen as they would in the app.
	 */
	static SettingsActivity openSettings(More more) {
		return Robolectric.buildActivity(SettingsActivity.class, click(more, R.id.layout_settings)).setup().get();
	}

	/** Opens the default-airport search, types "Chic" and taps the first airport found; returns the search dialog. */
	static Dialog pickDefaultAirport(SettingsActivity settings) {
		settings.findViewById(R.id.layoutdefault_airport).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(R.id.autocompleteFr)).setText("Chic");
		ListView list = (ListView) dialog.findViewById(R.id.autocompletelist);
		// The matches for "Chic" arrive after the text changes, not during setText; tapping
		// position 0 on an empty adapter would fail.
		AppTestSupport.waitFor(() -> list.getAdapter() != null && !list.getAdapter().isEmpty());
		// The tests below expect the first match to be ORD with city code 1004.
		shadowOf(list).performItemClick(0);
		return dialog;
	}

	/** Opens the country list the intent asks for and taps the country with the code. */
	static void pickCountry(Intent pick, String code) {
		SelectCountry countries = Robolectric.buildActivity(SelectCountry.class, pick).setup().get();
		ListView rows = countries.getListView();
		// Lays out the list's rows so performItemClick has a real row view to click.
		shadowOf(rows).populateItems();
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			// Each adapter item is a Cursor positioned on one country row, read by its "code"
			// column.
			android.database.Cursor row = (android.database.Cursor) rows.getAdapter().getItem(i);
			if (code.equals(row.getString(row.getColumnIndex("code")))) {
				shadowOf(rows).performItemClick(i);
				return;
			}
		}
		// Fails loudly, because otherwise the test would go on with the country left unchanged.
		throw new AssertionError("no country " + code);
	}

	/** Types the twelve digits (current, new and confirmed PIN) into Change PIN's fields, in order. */
	static void typeChangePin(Changepin screen, String typed) {
		// The typed text must hold twelve digits. For example, "123456785678" gives the current
		// PIN 1234, the new PIN 5678 and the confirmation 5678. A shorter text throws from
		// substring.
		int[] ids = {R.id.pin_edit1, R.id.pin_edit2, R.id.pin_edit3, R.id.pin_edit4,
				R.id.newpassword_edit1, R.id.newpassword_edit2, R.id.newpassword_edit3, R.id.newpassword_edit4,
				R.id.confrimpassword_edit1, R.id.confrimpassword_edit2, R.id.confrimpassword_edit3, R.id.confrimpassword_edit4};
		// No button is pressed. The tests expect Change PIN to act once its fields are filled, so
		// typing in order matters.
		for (int i = 0; i < ids.length; i++) {
			((EditText) screen.findViewById(ids[i])).setText(typed.substring(i, i + 1));
		}
	}

	@Test
	public void aPickedRegionIsStoredAndTheDirectoryReloads() {
		SettingsActivity settings = openSettings(MoreTab.open());
		Spinner region = (Spinner) settings.findViewById(R.id.spinner_region);
		assertEquals(0, region.getSelectedItemPosition()); // "na"
		// Position 1 is stored as "eu".
		region.setSelection(1);
		// Spinner selection callbacks are delivered through the main looper, so the prefs are read
		// only after it is drained.
		AppTestSupport.idle();
		assertEquals("eu", AppTestSupport.prefs().getString("region", null));
		// Changing the region raises this application flag, which the test name reads as the
		// directory's cue to reload.
		assertTrue(((TabviewApplication) RuntimeEnvironment.getApplication()).getphonerefresh());
	}

	@Test
	public void aValidEmailIsStoredAndAnInvalidOneIsRefused() {
		SettingsActivity settings = openSettings(MoreTab.open());
		EditText email = (EditText) settings.findViewById(R.id.settings_email);
		// There is no dot after the "@" here, so the address is refused with a toast and nothing
		// is stored.
		email.setText("traveller@example");
		// Validation runs on the Done action, so the text alone is never saved.
		email.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals("Invalid Email Address", ShadowToast.getTextOfLatestToast());
		assertFalse(AppTestSupport.prefs().contains("emailid"));

		email.setText("traveller@example.com");
		email.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals("traveller@example.com", AppTestSupport.prefs().getString("emailid", null));
		// A fresh Settings screen with no intent must show the address read back from the prefs.
		SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertEquals("traveller@example.com", ((EditText) again.findViewById(R.id.settings_email)).getText().toString());
	}

	@Test
	public void theDefaultAirportIsPickedFromTheAirportSearch() {
		MoreTab.open();
		Tabviewapp tabs = Robolectric.buildActivity(Tabviewapp.class).setup().get();
		Tabviewapp.tabHost.setCurrentTab(3); // the Travel tab, whose airport search serves this dialog
		// Switching back to tab 4 makes More the current activity. The Travel tab now exists
		// because it was visited once.
		Tabviewapp.tabHost.setCurrentTab(4);
		SettingsActivity settings = openSettings((More) tabs.getLocalActivityManager().getCurrentActivity());
		Dialog dialog = pickDefaultAirport(settings);
		// Tapping a match closes the search dialog.
		assertFalse(dialog.isShowing());
		assertEquals("ORD", AppTestSupport.prefs().getString("defaultairportcode", null));
		assertEquals("1004", AppTestSupport.prefs().getString("defaultairportcitycode", null));
		String shown = ((TextView) settings.findViewById(R.id.defaultairport)).getText().toString();
		// The label goes on after the airport name, so only its start is checked.
		assertTrue(shown, shown.startsWith("ORD: O'Hare International Airport"));
		// The shown label and the stored "defaultairport" are the same string.
		assertEquals(shown, AppTestSupport.prefs().getString("defaultairport", null));
	}

	@Test
	public void theCountryOfResidenceIsPickedFromTheCountryList() {
		SettingsActivity settings = openSettings(MoreTab.open());
		assertEquals("United States", ((TextView) settings.findViewById(R.id.defaultcountry)).getText().toString());
		Intent pick = click(settings, R.id.layoutdefault_country);
		// SelectCountry gets "settings" as fromclass. pickCountry starts it with this same intent,
		// so the pick is reported to Settings.
		assertEquals("settings", pick.getStringExtra("fromclass"));
		pickCountry(pick, "DE");
		assertEquals("DE", AppTestSupport.prefs().getString("country_residence_code", null));
		assertEquals("Germany", AppTestSupport.prefs().getString("country_residence", null));
		// The Settings label updates when the pick returns, without reopening the screen.
		assertEquals("Germany", ((TextView) settings.findViewById(R.id.defaultcountry)).getText().toString());
	}

	@Test
	public void theDefaultAirportIsPickedBeforeTheTravelTabExists() {
		TravelGroup.group = null; // a later start that reopens on More creates no Travel tab
		// The same pick must work when TravelGroup.group is null, and it stores the same three
		// prefs.
		pickDefaultAirport(openSettings(MoreTab.open()));
		assertEquals("ORD", AppTestSupport.prefs().getString("defaultairportcode", null));
		assertEquals("1004", AppTestSupport.prefs().getString("defaultairportcitycode", null));
		assertTrue(AppTestSupport.prefs().getString("defaultairport", "").startsWith("ORD: O'Hare International Airport"));
	}

	@Test
	public void theCountryPickedInSettingsChoosesTheTravelTools() {
		More more = MoreTab.open();
		AppTestSupport.prefs().edit().putString("country_of_res", "GB").commit(); // the first run was in English (UK)
		// A pick in Settings also overwrites "country_of_res", not only "country_residence_code".
		pickCountry(click(openSettings(more), R.id.layoutdefault_country), "US");
		assertEquals("US", AppTestSupport.prefs().getString("country_of_res", null));
		// For the US the row opens ToolsGroup rather than the per-country list.
		assertEquals("com.zenrevio.ToolsGroup", click(more, R.id.layout_traveltool).getComponent().getClassName());
	}

	@Test
	public void aResidentOfTheDominicanRepublicGetsTheCountrysToolsAndAirlines() {
		More more = MoreTab.open();
		// A Dominican Republic resident gets two tools (no travel-advice link) and a list of two
		// airlines.
		pickCountry(click(openSettings(more), R.id.layoutdefault_country), "DO");
		assertEquals(List.of("Currency converter", "World clock"),
				ToolsTest.column(ToolsTest.open(more, R.id.layout_traveltool), R.id.names));
		assertEquals(List.of("American Airlines", "JetBlue"), ToolsTest.column(ToolsTest.open(more, R.id.layout_airline), R.id.names));
	}

	@Test
	public void changePinReplacesThePin() {
		SettingsActivity settings = openSettings(MoreTab.open());
		Intent change = click(settings, R.id.layout_changepin);
		Changepin screen = Robolectric.buildActivity(Changepin.class, change).setup().get();
		// The current PIN is 1234 (the PIN accepted in the rewards test), the new PIN is 5678 and
		// the confirmation is 5678.
		typeChangePin(screen, "123456785678");
		assertTrue(screen.isFinishing());
		assertEquals("5678", AppTestSupport.prefs().getString("pin_value", null));
	}

	@Test
	public void aNewPinCorrectedAfterAMismatchIsTheOneSaved() {
		SettingsActivity settings = openSettings(MoreTab.open());
		Changepin screen = Robolectric.buildActivity(Changepin.class, click(settings, R.id.layout_changepin)).setup().get();
		// The new PIN is 5678 but the confirmation is 5978, so the screen stays open.
		typeChangePin(screen, "123456785978");
		assertFalse(screen.isFinishing());
		((EditText) screen.findViewById(R.id.newpassword_edit2)).setText("9");
		int[] confirm = {R.id.confrimpassword_edit1, R.id.confrimpassword_edit2, R.id.confrimpassword_edit3, R.id.confrimpassword_edit4};
		// All four confirmation digits are retyped so the comparison runs again on complete
		// fields.
		for (int i = 0; i < 4; i++) {
			((EditText) screen.findViewById(confirm[i])).setText("5978".substring(i, i + 1));
		}
		assertTrue(screen.isFinishing());
		assertEquals("5978", AppTestSupport.prefs().getString("pin_value", null));
	}

	@Test
	public void changePinsLastWrongCurrentPinLocksTheRewardsForTenHours() {
		SettingsActivity settings = openSettings(MoreTab.open());
		Changepin screen = Robolectric.buildActivity(Changepin.class, click(settings, R.id.layout_changepin)).setup().get();
		// The wrong current PIN 0000 is the first attempt.
		typeChangePin(screen, "000056785678");
		// Each re-entry of the last confirmation digit re-submits the same wrong current PIN.
		// Attempts 2 to 6 make six in all.
		for (int attempt = 2; attempt <= 6; attempt++) {
			((EditText) screen.findViewById(R.id.confrimpassword_edit4)).setText("8");
		}
		// The sixth wrong attempt closes Change PIN.
		assertTrue(screen.isFinishing());
		// The lock set by Change PIN also blocks the Email-rewards row.
		settings.findViewById(R.id.layout_emailreward).performClick();
		assertEquals("Access denied. Try again in 10 hours.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// The key is spelled "acess_denied", as the app stores it.
		assertTrue(AppTestSupport.prefs().getBoolean("acess_denied", false));
	}

	@Test
	public void flightAlertsAndTheHelpPagesOpenTheirScreens() throws Exception {
		SettingsActivity settings = openSettings(MoreTab.open());
		assertEquals("com.zenrevio.SettingsFlightAlerts", click(settings, R.id.layout_flight_alert).getComponent().getClassName());
		int[] rows = {R.id.layout_tutorial, R.id.layout_faq, R.id.layout_about};
		String[] pages = {"wptut1_android.html", "anfaq_android.html", "about_webport.html"};
		for (int i = 0; i < 3; i++) {
			Intent page = click(settings, rows[i]);
			assertEquals("com.zenrevio.Webview", page.getComponent().getClassName());
			// Help pages are addressed as packaged asset URLs.
			assertEquals("file:///android_asset/" + pages[i], page.getStringExtra("url"));
			// Opening the asset proves the page the intent names is really shipped and is HTML.
			try (InputStream html = settings.getAssets().open(pages[i])) {
				assertTrue(new String(html.readAllBytes()).contains("<html"));
			}
		}
	}

	@Test
	public void rewardRowsAndFlightAlertsAreHiddenWhereTheLanguageHasNone() {
		MoreTab.open();
		// Both prefs are set together, so this shows only that the combination hides all three
		// rows. A Settings screen started without an intent reads them.
		AppTestSupport.prefs().edit().putBoolean("show_reward", false).putString("default_language_code", "ja").commit();
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertEquals(View.GONE, settings.findViewById(R.id.layout_emailreward).getVisibility());
		assertEquals(View.GONE, settings.findViewById(R.id.layout_changepin).getVisibility());
		assertEquals(View.GONE, settings.findViewById(R.id.layout_flight_alert).getVisibility());
	}

	@Test
	public void theRewardsListIsMailedBehindThePin() throws Exception {
		// The account saved under "ZI" appears in the mail under the name Avis.
		MoreTab.saveAccount("ZI", "AV-3", "pw-avis", "avis-user");
		SettingsActivity settings = openSettings(MoreTab.open());
		settings.findViewById(R.id.layout_emailreward).performClick();
		Dialog pin = ShadowDialog.getLatestDialog();
		// A wrong PIN leaves 5 of 6 chances.
		MoreTab.typePin(pin, "0000");
		assertEquals("Invalid PIN. 5 chances left", ((TextView) pin.findViewById(R.id.no_attempts)).getText().toString());
		MoreTab.typePin(pin, "1234");
		assertFalse(pin.isShowing());
		// The started intent is a chooser, and the send intent it wraps is under EXTRA_INTENT.
		Intent mail = AppTestSupport.nextStarted(settings).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("RalbeRa Rewards List - Android", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// The body has a title, a "Car" section and one "Field:value" line per account detail, in
		// this order.
		assertEquals("Rewards List\n\n\nCar\n---------\n\nName:Avis\nAccount Number:AV-3\nPassword:pw-avis\nUser ID:avis-user\n",
				mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void theMailPinLocksAfterTheLastAttemptAndTheLockLiftsLater() {
		SettingsActivity settings = openSettings(MoreTab.open());
		settings.findViewById(R.id.layout_emailreward).performClick();
		Dialog pin = ShadowDialog.getLatestDialog();
		// After the first miss 5 chances are left, so the sixth miss uses the last one.
		for (int i = 0; i < 6; i++) {
			MoreTab.typePin(pin, "0000");
		}
		assertFalse(pin.isShowing());
		assertTrue(AppTestSupport.prefs().getBoolean("acess_denied", false));
		AlertDialog denied = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Access denied. Try again in 10 hours.", shadowOf(denied).getTitle().toString());
		denied.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

		// Moving "disabledtime" to one second ago is enough for the row to ask for the PIN again,
		// without waiting ten hours.
		AppTestSupport.prefs().edit().putLong("disabledtime", System.currentTimeMillis() - 1000).commit();
		settings.findViewById(R.id.layout_emailreward).performClick();
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.password_edit1) != null);
		// Lifting the lock leaves the attempt counter at 6.
		assertEquals(6, AppTestSupport.prefs().getInt("no_attempt", 0));
	}
}

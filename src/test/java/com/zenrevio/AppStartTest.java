package com.zenrevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.robolectric.shadows.ShadowActivity;

import com.ralbera.airport.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.zenrevio.host.HostRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Starts the app as a device launches it: SplashScreen, the first-run screens, then the tabs. */
@RunWith(HostRunner.class)
public class AppStartTest {

	/** The next screen the splash screen asked for, once its background work is done. */
	static Intent nextScreen(Activity activity) {
		// Waits for the splash screen's background work to start the next screen.
		// getNextStartedActivity removes that intent, so each intent is returned once and the next
		// call waits for a newer one.
		Intent next = AppTestSupport.nextStarted(activity);
		System.out.println("screen: " + next.getComponent().getShortClassName());
		return next;
	}

	/** Hands the finished screen's result back to the splash screen, as the system does. */
	static void returnTo(Activity splash, Intent started, Activity finished) {
		// Fails unless the screen closed itself. A result handed back from a screen still open
		// would hide a button that did not finish it.
		assertTrue(finished.isFinishing());
		ShadowActivity result = shadowOf(finished);
		// Robolectric never delivers a result on its own. This calls the splash screen's
		// onActivityResult with the intent it started, as the system would.
		shadowOf(splash).receiveResult(started, result.getResultCode(), result.getResultIntent());
	}

	/** Creates the activity of every tab through the TabHost, and returns their classes in tab order. */
	static List<Class<?>> tabActivities(Tabviewapp tabs) {
		List<Class<?>> created = new ArrayList<Class<?>>();
		// A TabHost creates a tab's activity only when that tab becomes current. So each tab is
		// selected and its background work settled before the activity is read.
		for (int i = 0; i < Tabviewapp.tabHost.getTabWidget().getTabCount(); i++) {
			Tabviewapp.tabHost.setCurrentTab(i);
			AppTestSupport.settle();
			created.add(tabs.getLocalActivityManager().getCurrentActivity().getClass());
		}
		System.out.println("tab activities created: " + created);
		return created;
	}

	/** Drives a fresh install from SplashScreen to the open tabs, picking the language in the given row. */
	static ActivityController<Tabviewapp> firstRun(int languageRow) {
		Activity splash = Robolectric.buildActivity(SplashScreen.class, launcher()).setup().get();

		Intent language = nextScreen(splash);
		assertEquals(SelectLanguage.class.getName(), language.getComponent().getClassName());
		SelectLanguage select = Robolectric.buildActivity(SelectLanguage.class, language).setup().get();
		ListView rows = select.getListView();
		shadowOf(rows).performItemClick(languageRow);
		select.findViewById(R.id.done).performClick();
		returnTo(splash, language, select);

		Intent next = nextScreen(splash);
		// The pin screen comes only when the splash screen asks for Storepin. Otherwise the screen
		// after the language is DefaultAirport.
		if (next.getComponent().getClassName().equals(Storepin.class.getName())) {
			Storepin pin = Robolectric.buildActivity(Storepin.class, next).setup().get();
			// The same digit goes into all four pin fields and all four confirmation fields, so
			// they match. The first test then expects "7777" as the stored pin.
			for (int id : new int[] {R.id.pin_edit1, R.id.pin_edit2, R.id.pin_edit3, R.id.pin_edit4,
					R.id.confrimpassword_edit1, R.id.confrimpassword_edit2, R.id.confrimpassword_edit3,
					R.id.confrimpassword_edit4}) {
				((EditText) pin.findViewById(id)).setText("7");
			}
			pin.findViewById(R.id.storepin_save).performClick();
			returnTo(splash, next, pin);
			next = nextScreen(splash);
		}

		assertEquals(DefaultAirport.class.getName(), next.getComponent().getClassName());
		DefaultAirport airport = Robolectric.buildActivity(DefaultAirport.class, next).setup().get();
		airport.findViewById(R.id.done).performClick();
		returnTo(splash, next, airport);

		Intent tabs = nextScreen(splash);
		assertEquals(Tabviewapp.class.getName(), tabs.getComponent().getClassName());
		// The splash screen finishes itself once it hands over to the tabs.
		assertTrue(splash.isFinishing());
		return Robolectric.buildActivity(Tabviewapp.class, tabs).setup();
	}

	static Intent launcher() {
		return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
	}

	@Test
	public void firstRunLeadsThroughLanguagePinAndAirportToEveryTab() throws Exception {
		ActivityController<Tabviewapp> app = firstRun(0);
		Tabviewapp tabs = app.get();
		// database_set is what lets a later start skip the first-run screens and go straight to
		// the tabs.
		assertTrue(AppTestSupport.prefs().getBoolean("database_set", false));
		assertEquals("7777", AppTestSupport.prefs().getString("pin_value", null));

		List<Class<?>> created = tabActivities(tabs);
		assertEquals(List.of(Airport.class, AirportFinder.class, MyTrips.class, TravelGroup.class, More.class), created);

		// Index 3 is TravelGroup in the tab order asserted just above. Leaving the app on it is
		// what the second start must restore.
		Tabviewapp.tabHost.setCurrentTab(3);
		ActivityGroup travel = (ActivityGroup) tabs.getLocalActivityManager().getCurrentActivity();
		List<Class<?>> searches = new ArrayList<Class<?>>();
		for (String id : new String[] {"FlightsActivity", "HotelsActivity", "CarsActivity"}) {
			// The travel group holds its search screens under these ids, in the order Flights,
			// Hotels, Cars. That order gives the indexes stored in currenttravelstab elsewhere.
			Activity screen = travel.getLocalActivityManager().getActivity(id);
			assertNotNull(id, screen);
			searches.add(screen.getClass());
		}
		assertEquals(List.of(FlightsActivity.class, HotelsActivity.class, CarsActivity.class), searches);
		System.out.println("travel screens created: " + searches);

		// leaving on the Travel tab, the next start goes straight to the tabs and reopens it
		app.pause().stop().destroy();
		Activity splash = Robolectric.buildActivity(SplashScreen.class, launcher()).setup().get();
		Intent again = nextScreen(splash);
		assertEquals(Tabviewapp.class.getName(), again.getComponent().getClassName());
		Robolectric.buildActivity(Tabviewapp.class, again).setup();
		assertEquals(3, Tabviewapp.tabHost.getCurrentTab());
		System.out.println("second start reopened tab " + Tabviewapp.tabHost.getCurrentTabTag());
	}

	@Test
	public void aLanguageOfAnotherRegionGivesThePhoneDirectoryAndNoTravelTab() throws Exception {
		String[] codes = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.language_codes);
		// The row handed to firstRun is the position of "ja" in language_codes. The language list
		// must therefore show its rows in that array's order.
		int japanese = List.of(codes).indexOf("ja");
		List<Class<?>> created = tabActivities(firstRun(japanese).get());
		assertEquals(List.of(Airport.class, AirportFinder.class, PhoneDirectory.class, More.class), created);
	}
}

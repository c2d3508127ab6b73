package com.zenrevio.trips;

import static com.zenrevio.trips.Trips.daysAhead;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;

import com.ralbera.airport.R;
import com.zenrevio.AppTestSupport;
import com.zenrevio.MyTrips;
import com.zenrevio.MyTripsDetails;
import com.zenrevio.MyTripsNotification;
import com.zenrevio.SettingsActivity;
import com.zenrevio.SettingsFlightAlerts;
import com.zenrevio.SplashScreen;
import com.zenrevio.Tabviewapp;
import com.zenrevio.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.zenrevio.host.HostRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Map;
import java.util.Set;

/** A flight's reminders: the notification, the tap that reopens the app on the trip, a restart, and the alert settings. */
@RunWith(HostRunner.class)
public class TripAlertsTest {

	@Before
	public void setUp() {
		Trips.install();
		Tabviewapp.tabHost = null;
	}

	/** Lets the alarm with the request code go off and returns the notification it posts. */
	private static Notification fire(int requestCode, int tripId) {
		for (ScheduledAlarm alarm : Trips.alarms().getScheduledAlarms()) {
			if (shadowOf(alarm.operation).getRequestCode() == requestCode) {
				Trips.alarms().fireAlarm(alarm);
			}
		}
		AppTestSupport.idle();
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(manager).getNotification(tripId);
	}

	/** Taps the notification: the app starts from its splash screen, and the screen My Trips opens for it. */
	private static Intent tap(Notification notification) {
		Intent start = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(SplashScreen.class.getName(), start.getComponent().getClassName());
		Activity splash = Robolectric.buildActivity(SplashScreen.class, start).setup().get();
		Tabviewapp tabs = Robolectric.buildActivity(Tabviewapp.class, AppTestSupport.nextStarted(splash)).setup().get();
		assertEquals(2, Tabviewapp.tabHost.getCurrentTab());
		MyTrips trips = (MyTrips) tabs.getLocalActivityManager().getCurrentActivity();
		return AppTestSupport.nextStarted(trips);
	}

	private static String text(Notification notification) {
		return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}

	@Test
	public void theCheckInReminderNotifiesAndItsTapOpensTheTrip() {
		int id = Trips.addFlight("American Airlines", "1", daysAhead(7));
		Notification checkIn = fire(id * 1000, id);
		assertEquals("American Airlines 1 --> Los Angeles 8:00 AM Check-in", text(checkIn));

		Intent opened = tap(checkIn);
		assertEquals(MyTripsDetails.class.getName(), opened.getComponent().getClassName());
		assertEquals(String.valueOf(id), opened.getStringExtra("_id"));
		assertEquals(Utils.formatfromDbdate(Trips.dbDate(daysAhead(7))), opened.getStringExtra("date"));
		MyTripsDetails details = Robolectric.buildActivity(MyTripsDetails.class, opened).setup().get();
		assertEquals("New York (JFK) to Los Angeles (LAX)", Trips.text(details, R.id.from_to));
		assertFalse(AppTestSupport.prefs().contains("splash_screen_notif2" + id + "024"));
	}

	@Test
	public void anArrivalReminderOpensTheLiveUpdateOfTheFlight() {
		int id = Trips.addFlight("American Airlines", "1", daysAhead(7));
		Notification arrival = fire(id * 1000 + 301, id);
		assertEquals("American Airlines 1 --> Los Angeles: scheduled arrival 11:25 AM (local time)", text(arrival));
		assertTrue(AppTestSupport.prefs().getBoolean("splash_screen_notif3" + id + "01", false));

		Intent opened = tap(arrival);
		assertEquals(MyTripsNotification.class.getName(), opened.getComponent().getClassName());
		assertTrue(opened.getBooleanExtra("isArr", false));
		MyTripsNotification live = Robolectric.buildActivity(MyTripsNotification.class, opened).setup().get();
		assertEquals("LAX", Trips.text(live, R.id.to));
	}

	@Test
	public void afterARestartTheRemindersOfUpcomingFlightsAreSetAgain() {
		AppTestSupport.prefs().edit().putBoolean("notification_int_arr_3hour", true)
				.putBoolean("notification_int_arr_2hour", true).commit();
		int frankfurt = Trips.addFlight("Lufthansa", "400", daysAhead(7)); // arrives 12:45 PM
		for (int i = 0; i < 8; i++) {
			Trips.seedFlight(daysAhead(-30)); // past trips, which keep no reminders
		}
		int newYork = Trips.addFlight("Delta Air Lines", "1105", daysAhead(8)); // leaves 12:00 PM
		Map<Integer, Long> set = Trips.reminders();
		assertEquals(14, set.size());
		AlarmManager manager = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		for (ScheduledAlarm alarm : Trips.alarms().getScheduledAlarms()) {
			manager.cancel(alarm.operation);
		}

		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		AppTestSupport.waitFor(() -> Trips.reminders().size() >= set.size());
		assertEquals(set, Trips.reminders());
		for (ScheduledAlarm alarm : Trips.alarms().getScheduledAlarms()) {
			int trip = shadowOf(alarm.operation).getSavedIntent().getIntExtra("_id", 0);
			assertTrue(trip == frankfurt || trip == newYork);
		}
	}

	@Test
	public void flightsSavedOneAfterAnotherKeepEachTheirReminders() {
		int first = Trips.addFlight("American Airlines", "1", daysAhead(7));
		int second = Trips.addFlight("American Airlines", "1", daysAhead(8));
		assertEquals(first + 1, second);
		assertEquals(10, Trips.reminders().size());
	}

	@Test
	public void theFlightAlertSettingsChooseTheRemindersOfTheNextFlights() {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		settings.findViewById(R.id.layout_flight_alert).performClick();
		SettingsFlightAlerts alerts = Robolectric.buildActivity(SettingsFlightAlerts.class,
				shadowOf(settings).getNextStartedActivity()).setup().get();
		CheckBox checkIn = (CheckBox) alerts.findViewById(R.id.chk24);
		CheckBox arrival3 = (CheckBox) alerts.findViewById(R.id.chk3_int_arr);
		assertTrue(checkIn.isChecked());
		assertFalse(arrival3.isChecked());

		checkIn.performClick();
		arrival3.performClick();
		alerts.findViewById(R.id.chk1_int_dep).performClick();
		assertFalse(AppTestSupport.prefs().getBoolean("chk_in_notification_24hour", true));
		assertTrue(AppTestSupport.prefs().getBoolean("notification_int_arr_3hour", false));
		assertFalse(AppTestSupport.prefs().getBoolean("notification_int_dep_1hour", true));

		int id = Trips.addFlight("American Airlines", "1", daysAhead(7));
		assertEquals(Set.of(id * 1000 + 202, id * 1000 + 203, id * 1000 + 301, id * 1000 + 303), Trips.reminders().keySet());
	}
}

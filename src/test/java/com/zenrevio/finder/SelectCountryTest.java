package com.zenrevio.finder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbera.airport.R;
import com.zenrevio.AppTestSupport;
import com.zenrevio.SelectCountry;
import com.zenrevio.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.zenrevio.host.HostRunner;

/** Settings -> Country of residence: SelectCountry lists countries_en and keeps the one tapped. */
@RunWith(HostRunner.class)
public class SelectCountryTest {

	@Test
	public void aTappedCountryBecomesTheCountryOfResidence() {
		AppTestSupport.installDatabase().close();
		AppTestSupport.prefs().edit().putBoolean("database_set", true).putString("default_language_code", "en").commit();
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		settings.findViewById(R.id.layoutdefault_country).performClick();
		Intent started = shadowOf(settings).getNextStartedActivity();
		// The "fromclass" extra tells SelectCountry that Settings started it.
		assertEquals("settings", started.getStringExtra("fromclass"));

		SelectCountry select = Robolectric.buildActivity(SelectCountry.class, started).setup().get();
		ListView list = select.getListView();
		// countries_en holds six rows here in alphabetical order, so position 2 is the third
		// country.
		assertEquals(6, list.getAdapter().getCount());
		shadowOf(list).performItemClick(2); // Dominican Republic, France, Germany, Japan, ...

		SharedPreferences prefs = AppTestSupport.prefs();
		assertEquals("Germany", prefs.getString("country_residence", null));
		assertEquals("DE", prefs.getString("country_residence_code", null));
		// Picking a country also sets show_travel and show_car to 1. The default -1 would show up
		// if either key were not written.
		assertEquals(1, prefs.getInt("show_travel", -1));
		assertEquals(1, prefs.getInt("show_car", -1));
		// The Settings label updates at once, without Settings being rebuilt.
		assertEquals("Germany", ((TextView) settings.findViewById(R.id.defaultcountry)).getText().toString());
		assertTrue(select.isFinishing());
	}
}

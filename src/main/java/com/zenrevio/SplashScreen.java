/*
 * Shows the splash layout, creates or upgrades the local database, and routes the user to the
 * first setup screen that has not been completed yet. The saved language code is applied to the
 * app's resources in onCreate and again in onResume. Opening extras from a notification may be
 * handed to the application and the tab view pointed at tab 2. AsyncLoadXMLFeed does the database
 * work and chooses the next screen in the background, then starts it on the UI thread. Setup
 * screens run as a chain of request codes 1 (language), 2 (PIN) and 3 (default airport), handled
 * in onActivityResult until Tabviewapp starts and the splash finishes.
 */
package com.zenrevio;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.ralbera.airport.R;

import java.io.IOException;
import java.util.Locale;

public class SplashScreen extends Activity {
	private ProgressDialog pd = null;
	/**
	 * Static so the background task, onPostExecute and onActivityResult share one instance;
	 * reassigned in onCreate and onResume.
	 */
	private static SharedPreferences myPrefs;
	private boolean tabView = false;
	/**
	 * Written in doInBackground and read in onPostExecute; ResCode is left unchanged when the tab
	 * view is chosen.
	 */
	private static Intent intent;
	private static int ResCode;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myPrefs = getSharedPreferences("preference", MODE_PRIVATE);

		// The locale is switched only once a language has been saved, so the "en" default is never
		// actually used here.
		if (myPrefs.contains("default_language_code")) {
			Resources res = getResources(); // Change locale settings in the app
			DisplayMetrics dm = res.getDisplayMetrics();
			Configuration conf = res.getConfiguration();
			conf.locale = new Locale(myPrefs.getString("default_language_code",
					"en").toLowerCase());
			res.updateConfiguration(conf, dm);
		}
		setContentView(R.layout.splashscreen);
		

		if (this.getIntent().getExtras() != null) {
			// showNotificationScreen consumes its flag, so the extras are forwarded and tab 2 is
			// remembered only once per notification.
			if (showNotificationScreen(this.getIntent().getExtras())) {
				TabviewApplication application = ((TabviewApplication) getApplication());
				application.setBundle(this.getIntent().getExtras());
				SharedPreferences.Editor prefsEditor2 = myPrefs.edit();
				prefsEditor2.putInt("lastclosedtab", 2);
				prefsEditor2.commit();
				if(Tabviewapp.tabHost!=null)
					Tabviewapp.tabHost.setCurrentTab(2);
			}
		}
		AsyncLoadXMLFeed asyncLoadXMLFeed = new AsyncLoadXMLFeed();
		asyncLoadXMLFeed.execute();

	}

	/**
	 * <p>
	 * AsyncTask that creates or upgrades the database and picks the next
	 * screen to show
	 * </p>
	 */
	private class AsyncLoadXMLFeed extends AsyncTask<Void, Void, Void> {
		public DataBaseHelper myDbHelper;

		@Override
		protected void onPreExecute() {
			pd = ProgressDialog.show(SplashScreen.this, "Please Wait...",
					"Loading Application...", true, false);
		}

		@Override
		protected Void doInBackground(Void... params) {

			// create the database on first run, otherwise apply pending upgrades
			if (!myPrefs.contains("database_set")) {
				// A fresh database gets every upgrade flag at once, so neither upgrade branch runs
				// afterwards; if createDataBase returns false nothing is stored and creation is
				// tried again on the next launch.
				myDbHelper = new DataBaseHelper(
						SplashScreen.this);
				try {
					boolean databasecreated = myDbHelper.createDataBase();
					if (databasecreated) {
						SharedPreferences.Editor prefsEditor = myPrefs.edit();
						prefsEditor.putBoolean("database_set", true);
						prefsEditor.putBoolean("db_ud4", true);
						prefsEditor.putBoolean("db_ud8", true);
						prefsEditor.putBoolean("db_ud14", true);
						prefsEditor.commit();
					}
				} catch (IOException ioe) {
					throw new Error("Unable to create database");
				}
			} else if (!myPrefs.contains("db_ud8")) {
				// Only key presence is tested; the DB8 upgrade also marks db_ud14, so DB14 never
				// runs as a separate step after it.
				myDbHelper = new DataBaseHelper(
						SplashScreen.this);
				myDbHelper.openDataBase();
				myDbHelper.upgradedatabaseDB8(SplashScreen.this);
				SharedPreferences.Editor prefsEditor = myPrefs.edit();
				prefsEditor.putBoolean("db_ud8", true);
				prefsEditor.putBoolean("db_ud14", true);
				prefsEditor.commit();
				myDbHelper.closeDB();
			} else if(!myPrefs.contains("db_ud14")){
				myDbHelper = new DataBaseHelper(SplashScreen.this);
				myDbHelper.openDataBase();
				myDbHelper.upgradedatabaseDB14(SplashScreen.this);
				SharedPreferences.Editor prefsEditor = myPrefs.edit();
				prefsEditor.putBoolean("db_ud14", true);
				prefsEditor.commit();
				myDbHelper.closeDB();
			}
			// Picks the first unfinished step. Example: language saved, no pin_set, show_reward
			// false, default_ap missing gives DefaultAirport with ResCode 3.
			if (!myPrefs.contains("default_language_code")) {
				intent = new Intent(SplashScreen.this, SelectLanguage.class);
				ResCode = 1;
			} else if (!myPrefs.contains("pin_set") && myPrefs.getBoolean("show_reward", true)) {
				ResCode = 2;
				intent = new Intent(SplashScreen.this, Storepin.class);
			} else if (!myPrefs.contains("default_ap")) {
				ResCode = 3;
				intent = new Intent(SplashScreen.this, DefaultAirport.class);
			} else {
				intent = new Intent(SplashScreen.this, Tabviewapp.class);
				tabView = true;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// With default_ap saved, even a language or PIN screen is started plainly and the
			// splash finishes, so no result chain follows.
			if (myPrefs.contains("default_ap") || tabView) {
				startActivity(intent);
				finish();
			} else {
				startActivityForResult(intent, ResCode);
			}
			if (pd != null) {
				pd.dismiss();
			}
		}
	}

	/**
	 * Reapplies the stored locale whenever the splash returns to the foreground, e.g. after a
	 * child setup screen finishes.
	 */
	protected void onResume() {
		super.onResume();
		myPrefs = getSharedPreferences("preference", MODE_PRIVATE);
		if (myPrefs.contains("default_language_code")) {
			Resources res = getResources(); // Change locale settings in the app
			DisplayMetrics dm = res.getDisplayMetrics();
			Configuration conf = res.getConfiguration();
			conf.locale = new Locale(myPrefs.getString("default_language_code",
					"en").toLowerCase());
			res.updateConfiguration(conf, dm);
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each OK result starts the next step; any other result leaves the splash open with
		// nothing launched.
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				if (myPrefs.getBoolean("show_reward", true) )
				{
					Intent intent = new Intent(SplashScreen.this, Storepin.class);
					startActivityForResult(intent, 2);
				} else {
					Intent intent = new Intent(SplashScreen.this, DefaultAirport.class);
					startActivityForResult(intent, 3);
				}
			}
			break;
		case 2:
			if (resultCode == RESULT_OK) {
				Intent intent = new Intent(SplashScreen.this,
						DefaultAirport.class);
				startActivityForResult(intent, 3);
			}
			break;
		case 3:
			if (resultCode == RESULT_OK) {
				Intent intent = new Intent(SplashScreen.this, Tabviewapp.class);
				startActivity(intent);
				finish();
			}
			break;
		}
	}

	/**
	 * Builds the key from a prefix chosen by isArr, the _id, a literal "0" and notify_type.
	 * Example: isArr false, _id 12, notify_type 3 gives "splash_screen_notif21203". The stored
	 * flag is returned and the key removed, so a repeat call returns false.
	 */
	private boolean showNotificationScreen(Bundle bundle) {
		boolean r;
		String key;
		if (bundle.getBoolean("isArr"))
			key = "splash_screen_notif3" + bundle.getInt("_id") + "0"
					+ bundle.getInt("notify_type");
		else
			key = "splash_screen_notif2" + bundle.getInt("_id") + "0"
					+ bundle.getInt("notify_type");
		r = myPrefs.getBoolean(key, false);
		SharedPreferences.Editor prefsEditor = myPrefs.edit();
		prefsEditor.remove(key);
		prefsEditor.commit();
		return r;
	}
	
}

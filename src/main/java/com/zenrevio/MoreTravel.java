/*
 * Shows a list of travel entries read from a local database for the user's country of residence
 * and a type code from the launching intent, and opens a tapped entry's URL in a web view when a
 * network is available. onCreate applies the stored language and reads the intent extras. onResume
 * opens the database and starts a background query, whose cursor onPostExecute binds to the list.
 * onPause cancels the query and closes the database and cursor, so every resume reopens both.
 */
package com.zenrevio;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbera.airport.R;

import java.io.IOException;
import java.util.Locale;

public class MoreTravel extends ListActivity {
	private TextView header, header_jaba;
	private Button back;
	private SharedPreferences myPrefs;
	private DataBaseHelper myDbHelper;
	private String type;
	/**
	 * Set only in onPostExecute and closed in onPause; it stays null until the first load
	 * finishes.
	 */
	private Cursor resultc;
	private AsyncLoadCursorData asyncLoadData;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myPrefs = getSharedPreferences("preference", MODE_PRIVATE);
		Resources res = this.getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		// Applied before setContentView so the layout inflates with strings for the stored
		// language, defaulting to "en".
		conf.locale = new Locale(myPrefs.getString("default_language_code",
				"en").toLowerCase());
		res.updateConfiguration(conf, dm);

		setContentView(R.layout.airportfinder);
		header = (TextView) findViewById(R.id.header);
		header_jaba = (TextView) findViewById(R.id.header_jaba);
		back = (Button) findViewById(R.id.back);
		back.setVisibility(View.VISIBLE);
		// The back button is hidden only for Italian; elsewhere it just finishes the activity.
		if (myPrefs.getString("default_language_code", "en").toLowerCase()
				.equalsIgnoreCase("it")) {
			back.setVisibility(View.GONE);
		}
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		header_jaba.setVisibility(View.GONE);
		header.setText(getIntent().getStringExtra("type"));
		// The "type" extra is display text for the header, while "typecode" filters the database
		// query.
		type = getIntent().getStringExtra("typecode");

	}

	// List click listener
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		// The link opens a remote page, so connectivity is checked before launching the web view.
		if (!isOnline()) {
			noNetwork();

		} else {
			Intent i = new Intent().setClass(this, Webview.class);
			i.putExtra("title", getString(R.string.more));
			// The list position equals the cursor row because the adapter wraps this same cursor.
			resultc.moveToPosition(position);
			i.putExtra("url",
					resultc.getString(resultc.getColumnIndex("url")));
			startActivity(i);

		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new helper is needed on each resume because onPause closes the previous database.
		myDbHelper = new DataBaseHelper(this);
		// creates the database if it hasn't been set up yet
		if (!myPrefs.contains("database_set")) {
			try {
				// Creation runs only while the "database_set" preference is absent; an IOException
				// becomes an Error that stops the app.
				myDbHelper.createDataBase();

			} catch (IOException ioe) {
				throw new Error("Unable to create database");
			}

		}
		try {
			myDbHelper.openDataBase();
		} catch (SQLException sqle) {
			throw sqle;
		}

		asyncLoadData = new AsyncLoadCursorData();
		// The empty array is passed because doInBackground ignores its parameters.
		asyncLoadData.execute(new String[][] {});

	}

	private class AsyncLoadCursorData extends
			AsyncTask<String[], Void, Cursor> {

		@Override
		protected Cursor doInBackground(String[]... params) {
			// The country defaults to "de" and is lowercased before the query.
			return myDbHelper.getCheckin(
					myPrefs.getString("country_of_res", "de").toLowerCase(),
					type);
		}

		@Override
		protected void onPostExecute(Cursor result) {
			resultc = result;
			setListAdapter(new TravelCursorAdapter(MoreTravel.this,
					result));
		}

		@Override
		protected void onCancelled(Cursor result) {
			// A query that finishes after cancellation never reaches resultc, so its cursor is
			// closed here instead.
			if (result != null) {
				result.close();
			}
		}

	}

	private class TravelCursorAdapter extends CursorAdapter {

		public TravelCursorAdapter(Context context, Cursor c) {
			super(context, c);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			TextView textTitle = (TextView) view.findViewById(R.id.names);
			// Only the "title" column is shown; the row's "url" is read when it is tapped.
			textTitle.setText(cursor.getString(cursor.getColumnIndex("title")));
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(context);
			View view = inflater.inflate(R.layout.airportfinder_list, parent,
					false);
			return view;

		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Passing false lets a running query finish, and its cursor then goes to onCancelled.
		asyncLoadData.cancel(false);
		myDbHelper.closeDB();
		if (resultc != null) {
			resultc.close();
		}

	}

	// Checking network status
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// A connection that is still being set up also counts as online.
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

	public void noNetwork() {
		AlertDialog.Builder noNet = new AlertDialog.Builder(this);
		noNet.setTitle(R.string.network_not_available);
		noNet.setIcon(R.drawable.alert_dialog_icon);
		noNet.setPositiveButton(R.string.alert_dialog_ok,
				new DialogInterface.OnClickListener() {
					// The OK button adds no action; the dialog closes itself when it is pressed.
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});
		noNet.show();
	}

}

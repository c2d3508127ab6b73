/*
 * Shows a list of travel-tool titles for the user's country of residence, read from a local
 * database. Tapping an entry opens its URL in an in-app web view, but only when a network is
 * available. Each resume opens the database, creating it first if the "database_set" preference is
 * absent, then starts a background load whose cursor backs the list adapter. Each pause cancels
 * that load and closes both the database and the cursor, so onResume and onPause must stay paired.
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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbera.airport.R;

import java.io.IOException;
import java.util.Locale;

public class ToolsList extends ListActivity {
	private Cursor resultc;
	private AsyncTask<String[], Void, Cursor> loadTask;
	private DataBaseHelper myDbHelper;
	private SharedPreferences myPrefs;
	private Button back;
	private ImageView backi;
    private TextView header, header_jaba;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Loading saved preferences
		myPrefs = getSharedPreferences("preference", MODE_PRIVATE);

		// Setting the default language
		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		// The locale comes from the saved language code, defaulting to "en", and must be applied
		// before setContentView so the inflated layout and getString calls use it.
		conf.locale = new Locale(myPrefs.getString("default_language_code", "en").toLowerCase());
		res.updateConfiguration(conf, dm);

		setContentView(R.layout.airportfinder);

		header = (TextView)findViewById(R.id.header);
	    header_jaba = (TextView)findViewById(R.id.header_jaba);
	    backi = (ImageView)findViewById(R.id.backi);
	    header_jaba.setVisibility(View.GONE);
	    header.setText(getString(R.string.travel_tools));
		back = (Button)findViewById(R.id.back);
		
	    back.setVisibility(View.VISIBLE);
	    backi.setVisibility(View.VISIBLE);
	    // When the saved language is Italian, the back button and its icon are hidden again.
	    if (myPrefs.getString("default_language_code", "en").toLowerCase().equalsIgnoreCase("it")) {
 			back.setVisibility(View.GONE);
 	    	backi.setVisibility(View.GONE);
		}
	        
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		myDbHelper = new DataBaseHelper(ToolsList.this);
		// The database is created only when the preference key is missing. An IOException becomes
		// an Error, which stops the app instead of continuing without data.
		if (myPrefs.contains("database_set") == false) {
			try {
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
		
		// The empty parameter array is harmless, since doInBackground never reads its params.
		loadTask = new AsyncLoadCursorData().execute(new String[][] {});
	}

	private class AsyncLoadCursorData extends
			AsyncTask<String[], Void, Cursor> {
		@Override
		protected Cursor doInBackground(String[]... params) {
			// The country code defaults to "de" and is lowercased before the query.
			return myDbHelper
					.getToolsUrl(myPrefs.getString("country_of_res", "de").toLowerCase());
		}

		@Override
		protected void onPostExecute(Cursor result) {
			// The cursor is kept so item clicks can read row URLs and onPause can close it.
			resultc = result;
			setListAdapter(new ToolsCursorAdapter(ToolsList.this, result));
		}

		@Override
		protected void onCancelled(Cursor result) {
			if (result != null) {
				result.close();
			}
		}

	}

	private class ToolsCursorAdapter extends CursorAdapter {

		public ToolsCursorAdapter(Context context, Cursor c) {
			super(context, c);
		}

		@Override
		public void bindView(View view, final Context context,
				final Cursor cursor) {
			TextView textTitle = (TextView) view.findViewById(R.id.names);
			textTitle.setText(cursor.getString(cursor.getColumnIndex("title")));
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.airportfinder_list, parent, false);

			return view;
		}

	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		if (!isOnline()) {
			noNetwork();
		} else {
			Intent i = new Intent().setClass(ToolsList.this, Webview.class);
	    	i.putExtra("title", getString(R.string.back));
	    	// The list position equals the cursor row, because the adapter binds rows in cursor
	    	// order.
	    	resultc.moveToPosition(position);
	    	i.putExtra("url", resultc.getString(resultc.getColumnIndex("url")));
	    	startActivity(i);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// cancel(false) lets a running query finish; its cursor then reaches onCancelled and is
		// closed there.
		loadTask.cancel(false);
		myDbHelper.closeDB();
		if (resultc != null) {
			resultc.close();
		}
	}

	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// A connection that is still being set up already counts as online.
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

	public void noNetwork() {
		AlertDialog.Builder noNet = new AlertDialog.Builder(ToolsList.this);
		noNet.setTitle(R.string.network_not_available);
		noNet.setIcon(R.drawable.alert_dialog_icon);
		noNet.setPositiveButton(R.string.alert_dialog_ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

					}
				});
		noNet.show();

	}

}

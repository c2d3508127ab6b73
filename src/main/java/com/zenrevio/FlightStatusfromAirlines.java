/*
 * Lists the airlines for the airport code passed in the "code" extra. Tapping one opens Webview on
 * that airline's flight status page. onCreate applies the stored language, builds the request URL,
 * and starts AsyncLoadAirlines. That task calls getAirlines on a background thread, then either
 * installs a JSONAdapter over the array or shows a no-network alert.
 */
package com.zenrevio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralbera.airport.R;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlightStatusfromAirlines extends ListActivity {

	private JSONArray results;
	private Button back;
	private ImageView backi;
	/**
	 * This single holder is reassigned on every getView call; it is never kept per row outside the
	 * view tags.
	 */
	private ViewHolder holder = null;
	/**
	 * One Intent is reused for every tap, so each click overwrites the previous "title" and "url"
	 * extras.
	 */
	private Intent intent;
	private ProgressBar progressBar1;
	private SharedPreferences myPrefs;
	private String jsonurlstr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myPrefs = this.getSharedPreferences("preference", Context.MODE_PRIVATE);
		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		// The stored language code, lowercased and defaulting to "en", is applied before
		// setContentView, so the layout's strings load in that language.
		conf.locale = new Locale(myPrefs.getString("default_language_code",
				"en").toLowerCase());
		res.updateConfiguration(conf, dm);
		setContentView(R.layout.airlines);

		back = (Button) findViewById(R.id.back);
		backi = (ImageView) findViewById(R.id.backi);
		progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		backi.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		intent = new Intent().setClass(this, Webview.class);
		jsonurlstr = "https://www.flightstatus.example/rpc/getairlines.php?airport="
				+ getIntent().getStringExtra("code") + "" + "&ml="
				+ myPrefs.getString("default_language_code", "en")+"&device=android";
		System.out.println(" js o " + jsonurlstr);

		new AsyncLoadAirlines().execute();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		intent.putExtra("title", getString(R.string.airlines));
		try {
			// The mobile URL is used unless it is empty, in which case the regular flight status
			// URL is used. If a key is missing, the exception is logged and the activity still
			// starts with whatever "url" the reused intent already holds.
			if (!results.getJSONObject(position)
					.getString("s_mobile_flight_status_url")
					.equalsIgnoreCase(""))
				intent.putExtra("url", results.getJSONObject(position)
						.getString("s_mobile_flight_status_url"));
			else
				intent.putExtra("url", results.getJSONObject(position)
						.getString("s_flight_status_url"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		startActivity(intent);

	}

	private JSONArray getAirlines() throws Exception {
		URL updateURL = new URL(jsonurlstr);
		URLConnection conn = updateURL.openConnection();

		InputStream is = conn.getInputStream();
		BufferedInputStream bis = new BufferedInputStream(is);
		ByteArrayBuffer baf = new ByteArrayBuffer(50);
		int current = 0;

		while ((current = bis.read()) != -1) {
			baf.append((byte) current);
		}

		// The response is decoded with the platform default charset.
		String html = new String(baf.toByteArray());
		// The response is a bare array; wrap it in an object to parse it
		String jString = " {\"menuitem\":";
		jString += html;
		jString += "}";
		JSONObject response = new JSONObject(jString);
		// results is stored as well as returned because onListItemClick reads it to find the
		// tapped airline's URLs.
		results = response.getJSONArray("menuitem");
		return results;
	}

	private class JSONAdapter extends BaseAdapter implements ListAdapter {
		private final Activity activity;
		private JSONArray jsonarray;

		private JSONAdapter(Activity activity, JSONArray jsonarray) {
			assert activity != null;
			this.activity = activity;
			this.jsonarray = jsonarray;
		}

		@Override
		public int getCount() {
			// A null array throws inside the try, so the list shows 0 rows.
			int Count = 0;
			try {
				Count = jsonarray.length();
			} catch (Exception e) {
			}
			return Count;
		}

		@Override
		public Object getItem(int position) {
			// Returns the "s_title" field, which is not the airline name shown in the row, or null
			// if it is absent.
			String Item = null;
			try {
				Item = jsonarray.getJSONObject(position).getString("s_title");
			} catch (JSONException e) {
			}
			return Item;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Rows are inflated only when there is no recycled view; otherwise the holder stored
			// in the view's tag is reused.
			if (convertView == null) {

				convertView = activity.getLayoutInflater().inflate(
						R.layout.row_airport_hotel, parent, false);

				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.names);
				holder.sub_cat = (TextView) convertView
						.findViewById(R.id.list_subheader);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			try {
				holder.name.setText(jsonarray.getJSONObject(position).getString(
						"s_airline_name"));
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// The subheader is hidden on every bind because recycled rows come back with it.
			holder.sub_cat.setVisibility(View.GONE);

			return convertView;
		}
	}

	private class ViewHolder {

		public TextView name;
		public TextView sub_cat;

	}

	private class AsyncLoadAirlines extends AsyncTask<String, Void, JSONArray> {

		@Override
		protected JSONArray doInBackground(String... arg0) {
			JSONArray result = null;
			try {
				result = getAirlines();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(JSONArray result) {
			super.onPostExecute(result);
			// The progress bar is hidden whether the load succeeded or not.
			progressBar1.setVisibility(ProgressBar.GONE);
			if (result != null)
				setListAdapter(new JSONAdapter(FlightStatusfromAirlines.this,
						result));
			else if (!isFinishing())
				noNetwork();
		}
	}

	private void noNetwork() {
		AlertDialog.Builder noNet = new AlertDialog.Builder(this);
		noNet.setTitle(R.string.network_not_available);
		noNet.setIcon(R.drawable.alert_dialog_icon);
		noNet.setPositiveButton(R.string.alert_dialog_ok,
				new DialogInterface.OnClickListener() {
					// The OK button does nothing itself; pressing it only dismisses the alert.
					public void onClick(DialogInterface dialog, int id) {
					}
				});
		noNet.show();
	}
}

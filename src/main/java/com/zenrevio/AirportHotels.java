/*
 * Lists the hotels of one city, fetched as JSON from a web service using the "cityid" extra of the
 * launching intent, with a sub-header above each run of hotels that share a category. onCreate
 * applies the saved language, shows a progress dialog and starts AsyncLoad, which calls getHotels
 * off the UI thread. getHotels fills the results array and the static s_typepos list, and
 * onPostExecute hands the array to JSONAdapter. Tapping a row opens a QuickAction popup that can
 * dial the hotel or, when it has a URL and the device is online, open that URL in the Webview
 * activity.
 */
package com.zenrevio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrevio.utils.Utils;
import com.ralbera.airport.R;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AirportHotels extends ListActivity {

	private ProgressDialog progressDialog;
	private Button back;
	/**
	 * The same array the adapter shows, kept so row clicks can look up a hotel's phone and URL by
	 * list position.
	 */
	private JSONArray results;
	/**
	 * Set by each getView call to the holder of the row being bound and only read within that
	 * call.
	 */
	private ViewHolder holder = null;
	private QuickAction qa;
	private String subheadertext;
	/**
	 * List positions that start a new category group and so show a sub-header. It is rebuilt by
	 * each getHotels call and read by getView.
	 */
	private static ArrayList<Integer> s_typepos;
	private SharedPreferences myPrefs;
	private TextView emptyText;
	private static final int DIALOG_NO_NETWORK = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		myPrefs = getSharedPreferences("preference", MODE_PRIVATE);
		Resources res = getResources();
		// Change locale settings in the app.
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		// The saved language code, "en" by default, becomes the resource locale before the layout
		// is inflated, so the layout and later getString calls use that language.
		conf.locale = new Locale(myPrefs.getString("default_language_code",
				"en").toLowerCase());
		res.updateConfiguration(conf, dm);

		setContentView(R.layout.airporthotels);

		back = (Button) findViewById(R.id.back);
		emptyText = (TextView) findViewById(R.id.emptytext);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();

			}
		});

		// Stays up until onPostExecute dismisses it, whether or not loading succeeded.
		progressDialog = ProgressDialog.show(AirportHotels.this, null,
				"Portal.example");
		new AsyncLoad().execute();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Only DIALOG_NO_NETWORK is built here; any other id yields null.
		if (id == DIALOG_NO_NETWORK)
			return new AlertDialog.Builder(this).setIcon(R.drawable.alert_dialog_icon)
					.setTitle(R.string.network_not_available).create();
		return null;
	}

	/*
	 * AsyncLoad: async task to load airport hotels data in background.
	 */
	private class AsyncLoad extends AsyncTask<String, Void, JSONArray> {

		@Override
		protected JSONArray doInBackground(String... params) {
			JSONArray hotels = null;
			// A failure in getHotels is printed and null is returned. Failures include network
			// errors, bad JSON, or a category outside 0 to 3. The adapter then shows the empty
			// text.
			try {
				hotels = getHotels();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return hotels;

		}

		@Override
		protected void onPostExecute(JSONArray result) {
			super.onPostExecute(result);

			progressDialog.dismiss();
			// A null result still gets an adapter, whose getCount reports zero rows.
			setListAdapter(new JSONAdapter(AirportHotels.this, result));

		}

	}

	public JSONArray getHotels() throws Exception {
		String urlstr;
		Bundle b = getIntent().getExtras();
		JSONObject jsonobject;
		JSONArray jsonarray;

		urlstr = "https://www.portal.example/rpc/gethotels.php?cityid="
				+ b.getString("cityid") + "&device=android";

		// Labels indexed by each hotel's s_category value, so a category must be 0 to 3 or the
		// lookup throws.
		String hoteltypearr[] = { getString(R.string.all),
				getString(R.string.economy), getString(R.string.mid),
				getString(R.string.upper) };

		URL updateURL = new URL(urlstr);
		URLConnection conn = updateURL.openConnection();
		InputStream is = conn.getInputStream();
		BufferedInputStream bis = new BufferedInputStream(is);
		ByteArrayBuffer baf = new ByteArrayBuffer(50);
		int current = 0;
		// Reads the body one byte at a time until end of stream; the buffer grows past its initial
		// 50 bytes as needed.
		while ((current = bis.read()) != -1) {
			baf.append((byte) current);
		}
		String html = new String(baf.toByteArray());

		// The response is expected to be a bare JSON array. Wrapping it as the value of "menuitem"
		// lets JSONObject parse it, and getJSONArray then pulls the array back out.
		String jString = " {\"menuitem\":";

		jString = jString + html;

		jString = jString + "}";
		jsonobject = new JSONObject(jString);

		jsonarray = jsonobject.getJSONArray("menuitem");
		results = jsonarray;
		// Example: categories 1, 1, 2, 3, 3 give positions 0, 2 and 3. Index 0 is added first,
		// then each index whose label differs from the label of the item before it. An empty array
		// gives an empty list.
		s_typepos = new ArrayList<Integer>();
		if (jsonarray.length() > 0)
			s_typepos.add(0);

		for (int i = 1; i < jsonarray.length(); i++) {

			if (hoteltypearr[jsonarray.getJSONObject(i).getInt("s_category")] != hoteltypearr[jsonarray
					.getJSONObject(i - 1).getInt("s_category")]) {
				s_typepos.add(i);

			}
		}
		return jsonarray;
	}

	/*
	 * JSONAdapter: custom adapter class to load airport hotels data to the
	 * list.
	 */
	public class JSONAdapter extends BaseAdapter implements ListAdapter {

		private final Activity activity;
		private JSONArray jsonarray;

		private JSONAdapter(Activity activity, JSONArray jsonarray) {

			assert activity != null;

			this.activity = activity;
			this.jsonarray = jsonarray;
		}

		@Override
		public int getCount() {
			int i = 0;
			try {
				// When jsonarray is null, length throws, the catch shows the empty text and the
				// count stays 0.
				emptyText.setVisibility(TextView.INVISIBLE);
				i = jsonarray.length();
			} catch (Exception e) {
				emptyText.setVisibility(TextView.VISIBLE);
			}
			return i;
		}

		@Override
		public Object getItem(int position) {
			String s = null;
			try {
				// A hotel with no s_title yields null.
				s = jsonarray.getJSONObject(position).getString("s_title");
			} catch (JSONException e) {

			}
			return s;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			boolean issubheader = false;
			String hoteltypearr[] = { getString(R.string.all),
					getString(R.string.economy), getString(R.string.mid),
					getString(R.string.upper) };
			// A new row gets its views looked up once and cached in a holder tag. A recycled row
			// reuses its tag.
			if (convertView == null) {

				convertView = activity.getLayoutInflater().inflate(
						R.layout.row_airport_hotel, parent, false);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.names);
				holder.number = (TextView) convertView
						.findViewById(R.id.phonenumber);
				holder.sub_header = (TextView) convertView
						.findViewById(R.id.list_subheader);
				holder.image = (ImageView) convertView
						.findViewById(R.id.phoneicon);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			try {
				holder.name.setText(jsonarray.getJSONObject(position).getString(
						"s_title"));
				holder.number.setText(jsonarray.getJSONObject(position)
						.getString("s_phone"));
				holder.image.setBackgroundResource(R.drawable.phoneicon);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Only the first row of each category group gets the label of its s_category as
			// sub-header text.
			if (s_typepos.contains(position)) {
				issubheader = true;
				try {
					subheadertext = hoteltypearr[jsonarray
							.getJSONObject(position).getInt("s_category")];
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (issubheader) {

				holder.sub_header.setVisibility(TextView.VISIBLE);
				holder.sub_header.setText(subheadertext);
			} else {
				// Hiding is needed because a recycled row may still show the sub-header from the
				// position it held before.
				holder.sub_header.setVisibility(TextView.GONE);
			}
			return convertView;
		}

	}

	@Override
	protected void onListItemClick(ListView l, View v, final int position,
			long id) {

		// A fresh popup anchored to the tapped row. It is kept in qa so the item listeners can
		// dismiss it.
		qa = new QuickAction(v);

		ActionItem call = new ActionItem();
		call.setIcon(getResources().getDrawable(R.drawable.phone));
		call.setTitle(getString(R.string.call));
		/** item click event */
		call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					qa.dismiss();
					call(results.getJSONObject(position).getString("s_phone"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		ActionItem launch;
		try {
			// A hotel without an s_url key throws JSONException here, which skips only the browser
			// item; the call item is still added below.
			if (!Utils.isBlank(results.getJSONObject(position).getString(
					"s_url"))) {
				launch = new ActionItem();
				launch.setIcon(getResources().getDrawable(R.drawable.safari));
				launch.setTitle(getString(R.string.open_in_browser));

				launch.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// show the no-network dialog when the device is offline.
						if (!isOnline()) {
							showDialog(DIALOG_NO_NETWORK);
						} else {

							// Opens the hotel URL in Webview, passing the back label as its title,
							// and closes the popup first.
							Intent i = new Intent().setClass(
									AirportHotels.this, Webview.class);
							i.putExtra("title", getString(R.string.back));
							try {
								i.putExtra("url", results.getJSONObject(
										position).getString("s_url"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
							qa.dismiss();
							startActivityForResult(i, 1);

						}

					}
				});
				// The browser item, when present, is added before the call item.
				qa.addActionItem(launch);
			}

		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		qa.addActionItem(call);

		qa.show();

	}

	private void call(String number) {
		try {
			Intent callIntent = new Intent(Intent.ACTION_CALL);
			// Separators such as spaces and dashes are stripped so the tel: URI holds only
			// dialable characters.
			callIntent.setData(Uri.parse("tel:"
					+ PhoneNumberUtils.stripSeparators(number)));
			// If no activity can handle the call, the exception is caught and nothing happens.
			this.startActivity(callIntent);

		} catch (ActivityNotFoundException ex) {
		}

	}

	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) this
				.getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// A network that is still connecting also counts as online; no active network counts as
		// offline.
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

	/**
	 * Caches one row's views so getView skips findViewById on recycled rows.
	 */
	public class ViewHolder {
		public TextView name;
		public TextView number;
		public TextView sub_header;
		public ImageView image;
	}
}

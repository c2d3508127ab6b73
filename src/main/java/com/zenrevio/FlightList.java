package com.zenrevio;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrevio.utils.ObjectSerializer;
import com.zenrevio.utils.Utils;
import com.ralbera.airport.R;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONObject;

// The travel sites offering the flight searched in FlightsActivity: agencies first, then airlines
public class FlightList extends ListActivity {

	private static String device = "android";

	// one entry per row; ListGroup nulls them when it closes
	public static ArrayList<String> reviews, selected, countrcodes, translation_code, urls, d_urls, summaryconfig, d_summaryconfig,
			s_sitebooking, type, fromarr, toarr, fromcityarr, tocityarr;
	public static int lengtharragencies, lengthflightarr, mobilebooking_pos, datainput_pos, nomobilebooking_pos;

	// the search
	public static String flightsfrom, flightsto, flightsfromcity, flightstocity, depdate, retdate, nonstop, triptype;
	public static int travellers;
	public static String fromtitle_textleft, fromtitle_textright, totitle_textleft, totitle_textright;

	// ListGroup calls refreshview and listclickfun on a bare new FlightList(), so they work through this
	public static FlightList flightobj;
	public static ProgressDialog progressDialog;
	public SharedPreferences myPrefs;
	private RelativeLayout empty;
	TextView emptytext;
	ViewHolder holder = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		flightobj = this;
		myPrefs = getSharedPreferences("preference", Context.MODE_PRIVATE);
		setContentView(R.layout.review_list);

		int screen = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		if (screen == Configuration.SCREENLAYOUT_SIZE_XLARGE || screen == Configuration.SCREENLAYOUT_SIZE_LARGE) {
			device = "ipad";
		}

		emptytext = (TextView) findViewById(R.id.emptytext);
		empty = (RelativeLayout) findViewById(R.id.empty);
		Button travel_back = (Button) findViewById(R.id.travel_back);
		travel_back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				ListGroup.lgroup.finish();
			}
		});

		progressDialog = ProgressDialog.show(getParent(), null, " Travelsearch.example ", true, false);

		TabviewApplication application = (TabviewApplication) getApplication();
		if (savedInstanceState != null && myPrefs.contains("flightlistshare")) {
			try {
				setprevvalues((Map<String, String>) ObjectSerializer.deserialize(myPrefs.getString("flightlistshare", "")), application);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		flightsfrom = application.getFlightsFrom();
		flightsto = application.getFlightsTo();
		flightsfromcity = application.getFlightsFromCity();
		flightstocity = application.getFlightsToCity();
		depdate = application.getFlightsDeparturedate();
		retdate = application.getFlightsReturndate();
		nonstop = application.getFlightsNonstop();
		triptype = application.getflightsTriptype();
		travellers = application.getFlightsnopass();

		fromtitle_textleft = flightsfromcity + " (" + flightsfrom + ")";
		fromtitle_textright = Utils.formatfromdate(depdate);
		totitle_textleft = flightstocity + " (" + flightsto + ")";
		totitle_textright = "roundtrip".equals(triptype) ? Utils.formatfromdate(retdate) : "";
		((TextView) findViewById(R.id.from_subtitleleft)).setText(fromtitle_textleft);
		((TextView) findViewById(R.id.from_subtitleright)).setText(fromtitle_textright);
		((TextView) findViewById(R.id.to_subtitleleft)).setText(totitle_textleft);
		((TextView) findViewById(R.id.to_subtitleright)).setText(totitle_textright);

		new AsyncLoadJSonFeed().execute();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			ListGroup.lgroup.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		savedata();
	}

	// keeps the search for a re-created list, as HotelList and CarList do
	public void savedata() {
		Map<String, String> flbun = new TreeMap<String, String>();
		flbun.put("from", flightsfrom);
		flbun.put("to", flightsto);
		flbun.put("fromcity", flightsfromcity);
		flbun.put("tocity", flightstocity);
		flbun.put("depdate", depdate);
		flbun.put("retdate", retdate);
		flbun.put("nonstop", nonstop);
		flbun.put("triptype", triptype);
		flbun.put("travellers", "" + travellers);
		myPrefs.edit().putString("flightlistshare", ObjectSerializer.serialize((Serializable) flbun)).commit();
	}

	public void setprevvalues(Map<String, String> flightsarray, TabviewApplication application) {
		application.setFlightsFrom(flightsarray.get("from"));
		application.setFlightsTo(flightsarray.get("to"));
		application.setFlightsFromCity(flightsarray.get("fromcity"));
		application.setFlightsToCity(flightsarray.get("tocity"));
		application.setFlightsDeparturedate(flightsarray.get("depdate"));
		application.setFlightsReturndate(flightsarray.get("retdate"));
		application.setFlightsNonstop(flightsarray.get("nonstop"));
		application.setflightsTriptype(flightsarray.get("triptype"));
		application.setFlightsnopass(Integer.parseInt(flightsarray.get("travellers")));
	}

	private class AsyncLoadJSonFeed extends AsyncTask<String, Void, ArrayList<String>> {

		protected ArrayList<String> doInBackground(String... params) {
			try {
				getFlights();
			} catch (Exception e) {
				e.printStackTrace();
				reviews = null;
			}
			return reviews;
		}

		@Override
		protected void onPostExecute(ArrayList<String> result) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (reviews != null && reviews.size() != 0) {
				empty.setVisibility(View.GONE);
				for (int i = 0; i < selected.size() && ListGroup.lgroup.checkeditems.size() <= 4; i++) {
					if (selected.get(i).equalsIgnoreCase("y")) {
						ListGroup.lgroup.checkeditems.add(i);
					}
				}
				setListAdapter(new IconicAdapter());
				// the "auto" search opens the checked offers at once
				if (ListGroup.lgroup.isAutoLoad()) {
					ListGroup.lgroup.showMulOffers();
				}
			} else {
				emptytext.setText(ListGroup.isOnline() ? "No results Found" : "No Network available");
				empty.setVisibility(View.VISIBLE);
			}
		}
	}

	private static String readurl(String urlstr) throws Exception {
		URL updateURL = new URL(urlstr.replaceAll("\\s", "%20"));
		BufferedInputStream bis = new BufferedInputStream(updateURL.openConnection().getInputStream());
		ByteArrayBuffer baf = new ByteArrayBuffer(50);
		int current = 0;
		while ((current = bis.read()) != -1) {
			baf.append((byte) current);
		}
		return new String(baf.toByteArray());
	}

	// {"flights":[...],"agencies":[...]}; the server orders the flights: mobile booking with summary, without, then no mobile booking
	private void getFlights() throws Exception {
		String urlstr = "https://www.travelsearch.example/rpc/getflightoffers.php?from=" + flightsfrom + "&to=" + flightsto + "&depdate=" + depdate
				+ "&retdate=" + retdate + "&triptype=" + triptype + "&nonstop=" + nonstop + "&travelers=" + travellers + "&device=" + device;
		JSONObject menuObject = new JSONObject(readurl(urlstr));
		JSONArray flightsArray = menuObject.getJSONArray("flights");
		JSONArray agencyArray = menuObject.getJSONArray("agencies");
		lengthflightarr = flightsArray.length();
		lengtharragencies = agencyArray.length();

		reviews = new ArrayList<String>();
		selected = new ArrayList<String>();
		countrcodes = new ArrayList<String>();
		translation_code = new ArrayList<String>();
		urls = new ArrayList<String>();
		d_urls = new ArrayList<String>();
		summaryconfig = new ArrayList<String>();
		d_summaryconfig = new ArrayList<String>();
		s_sitebooking = new ArrayList<String>();
		type = new ArrayList<String>();
		fromarr = new ArrayList<String>();
		toarr = new ArrayList<String>();
		fromcityarr = new ArrayList<String>();
		tocityarr = new ArrayList<String>();
		int mobilebooking_count = 0, datainput_count = 0, nomobilebooking_count = 0;

		for (int i = 0; i < lengtharragencies + lengthflightarr; i++) {
			boolean agency = i < lengtharragencies;
			JSONObject item = agency ? agencyArray.getJSONObject(i) : flightsArray.getJSONObject(i - lengtharragencies);
			reviews.add(item.getString("s_title"));
			selected.add(item.getString("selected"));
			countrcodes.add(item.getString(agency ? "s_agency" : "s_airline"));
			s_sitebooking.add(item.getString("s_sitebooking"));
			translation_code.add(item.getString("s_translation_code"));
			urls.add(item.getString("url"));
			summaryconfig.add(item.getString("summaryconfig"));
			d_urls.add(item.optString("d_url"));
			d_summaryconfig.add(item.optString("d_summaryconfig"));
			// "nearby" when the offer flies from or to other airports than the ones searched
			type.add(item.optString("flighttype"));
			fromarr.add(item.optString("from", flightsfrom));
			toarr.add(item.optString("to", flightsto));
			fromcityarr.add(item.optString("fromcity", flightsfromcity));
			tocityarr.add(item.optString("tocity", flightstocity));
			if (agency) {
				continue;
			}
			if (!item.getString("s_sitebooking").equalsIgnoreCase("y")) {
				nomobilebooking_count++;
			} else if (item.getString("summaryconfig").equalsIgnoreCase("y")) {
				mobilebooking_count++;
			} else if (item.getString("summaryconfig").equalsIgnoreCase("n")) {
				datainput_count++;
			}
		}
		mobilebooking_pos = mobilebooking_count > 0 ? lengtharragencies : -1;
		datainput_pos = datainput_count > 0 ? lengtharragencies + mobilebooking_count : -1;
		nomobilebooking_pos = nomobilebooking_count > 0 ? lengtharragencies + mobilebooking_count + datainput_count : -1;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		if (ListGroup.lgroup.checkeditems.size() <= 0) {
			listclickfun(position);
		} else {
			Toast.makeText(ListGroup.lgroup, getString(R.string.uncheck_all_selection), Toast.LENGTH_SHORT).show();
		}
	}

	public void listclickfun(int position) {
		try {
			if (s_sitebooking.get(position).equalsIgnoreCase("y")) {
				openoffer(position, urls.get(position), summaryconfig.get(position));
			} else if (s_sitebooking.get(position).equalsIgnoreCase("n")) {
				offerdialog(position);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void refreshview() {
		flightobj.setListAdapter(new IconicAdapter());
	}

	// opens the offer in a Webresults tab; with summaryconfig y the site's script fills in the search
	private static void openoffer(int position, String url, String summary) {
		if (!ListGroup.isOnline()) {
			new AlertDialog.Builder(ListGroup.lgroup).setIcon(R.drawable.alert_dialog_icon).setTitle(R.string.network_not_available).show();
			return;
		}
		if (summary.equalsIgnoreCase("y")) {
			DownloadScriptTask task = new DownloadScriptTask();
			task.c = countrcodes.get(position);
			task.t = position < lengtharragencies ? "flight_agency" : "flight";
			task.position = position;
			task.durl = url;
			task.execute("script");
		} else {
			ifrowexist(position, offerintent(position, url, summary));
		}
		ListGroup.checkvisible = false;
		flightobj.refreshview();
	}

	private static Intent offerintent(int position, String url, String summary) {
		Intent intent = new Intent().setClass(ListGroup.lgroup, Webresults.class);
		intent.putExtra("fromclass", "flightlist");
		intent.putExtra("title", reviews.get(position));
		intent.putExtra("code", countrcodes.get(position));
		intent.putExtra("url", url);
		intent.putExtra("summaryconfig", summary);
		intent.putExtra("fromcode", fromarr.get(position));
		intent.putExtra("tocode", toarr.get(position));
		intent.putExtra("triptype", triptype);
		intent.putExtra("flighttype", type.get(position));
		intent.putExtra("depdate_text", fromtitle_textright);
		intent.putExtra("retdate_text", totitle_textright);
		return intent;
	}

	// no mobile booking: call the site, or open its main or mobile site
	private static void offerdialog(final int pos) {
		View layout = LayoutInflater.from(ListGroup.lgroup).inflate(R.layout.alert_dialog_options, null);
		final AlertDialog dialog = new AlertDialog.Builder(ListGroup.lgroup).setTitle(reviews.get(pos))
				.setMessage("Currently " + reviews.get(pos) + " does not offer mobile booking").setIcon(android.R.drawable.ic_dialog_alert)
				.setView(layout).setNegativeButton(R.string.cancel, null).show();
		layout.findViewById(R.id.call_reservation).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				new GetItemDetails().execute(countrcodes.get(pos), pos < lengtharragencies ? "agency" : "airline");
			}
		});
		Button continue_mainsite = (Button) layout.findViewById(R.id.continue_mainsite);
		continue_mainsite.setVisibility(Utils.isBlank(d_urls.get(pos)) ? View.GONE : View.VISIBLE);
		continue_mainsite.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				openoffer(pos, d_urls.get(pos), d_summaryconfig.get(pos));
			}
		});
		Button continue_mobilesite = (Button) layout.findViewById(R.id.continue_mobilesite);
		continue_mobilesite.setVisibility(Utils.isBlank(urls.get(pos)) ? View.GONE : View.VISIBLE);
		continue_mobilesite.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				openoffer(pos, urls.get(pos), summaryconfig.get(pos));
			}
		});
	}

	// the site's phone number from tm_items
	private static class GetItemDetails extends AsyncTask<String, Void, Long> {

		protected Long doInBackground(String... params) {
			DataBaseHelper myDbHelper = new DataBaseHelper(ListGroup.lgroup);
			try {
				myDbHelper.createDataBase();
			} catch (IOException ioe) {
				throw new Error("Unable to create database");
			}
			myDbHelper.openDataBase();
			Cursor itemcursor = myDbHelper.getitemdetails(params[0], params[1]);
			Long phone = itemcursor.moveToFirst() ? itemcursor.getLong(itemcursor.getColumnIndex("s_phone")) : null;
			itemcursor.close();
			myDbHelper.closeDB();
			return phone;
		}

		@Override
		protected void onPostExecute(final Long phone) {
			if (phone == null) {
				return;
			}
			new AlertDialog.Builder(ListGroup.lgroup).setIcon(R.drawable.alert_dialog_icon)
					.setTitle(ListGroup.lgroup.getString(R.string.call) + PhoneNumberUtils.formatNumber(phone + ""))
					.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							try {
								ListGroup.lgroup.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
							} catch (ActivityNotFoundException activityException) {
							}
						}
					}).setNegativeButton(R.string.alert_dialog_cancel, null).show();
		}
	}

	private static String getScript(String c, String t) throws Exception {
		String html = readurl("https://www.travelsearch.example/rpc/getscript.php?c=" + c + "&t=" + t + "&device=" + device);
		return new JSONObject(html).getString("script");
	}

	private static class DownloadScriptTask extends AsyncTask<String, Void, String> {
		String c, t, durl;
		int position;

		protected String doInBackground(String... params) {
			try {
				return getScript(c, t);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			Intent intent = offerintent(position, durl, "y");
			intent.putExtra("script", result);
			intent.putExtra("nonstop", nonstop);
			intent.putExtra("travellers", travellers);
			SimpleDateFormat curFormater = new SimpleDateFormat("dd-MM-yyyy", new Locale("en", "US"));
			Calendar cal = Calendar.getInstance(new Locale("en", "US"));
			try {
				cal.setTime(curFormater.parse(depdate));
				intent.putExtra("depday", cal.get(Calendar.DAY_OF_MONTH));
				intent.putExtra("depmonth", cal.get(Calendar.MONTH) + 1);
				intent.putExtra("depyear", cal.get(Calendar.YEAR));
				if (triptype.equals("roundtrip")) {
					cal.setTime(curFormater.parse(retdate));
					intent.putExtra("returnday", cal.get(Calendar.DAY_OF_MONTH));
					intent.putExtra("returnmonth", cal.get(Calendar.MONTH) + 1);
					intent.putExtra("returnyear", cal.get(Calendar.YEAR));
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			ifrowexist(position, intent);
		}
	}

	// shows the offer's tab if it is open, else opens it; each offer keeps its own id in ListGroup's activity manager
	private static void ifrowexist(int position, Intent intent) {
		if (ListGroup.lflipper == null) {
			return;
		}
		ListGroup.checkvisible = false;
		for (int i = 0; i < ListGroup.lflipper.getChildCount(); i++) {
			if (ListGroup.lflipper.getChildAt(i).getTag().equals(translation_code.get(position))) {
				for (int j = 0; j < ListGroup.lflipper.getChildCount(); j++) {
					Button b = (Button) ListGroup.lgroup.findViewById(ListGroup.lflipper.getChildAt(j).getId());
					b.setBackgroundDrawable(ListGroup.lgroup.getResources().getDrawable(i == j ? R.drawable.paging_pressed : R.drawable.b_paging));
				}
				ListGroup.close.setVisibility(View.VISIBLE);
				ListGroup.lflipper.setDisplayedChild(i);
				return;
			}
		}
		View view = ListGroup.lgroup.getLocalActivityManager()
				.startActivity("Flightoffer" + translation_code.get(position), intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
		view.setTag(translation_code.get(position));
		view.setId(ListGroup.lflipper.getChildAt(ListGroup.lflipper.getChildCount() - 1).getId() + 1);
		ListGroup.lflipper.addView(view);
		ListGroup.lflipper.setDisplayedChild(ListGroup.lflipper.getChildCount() - 1);
	}

	class IconicAdapter extends ArrayAdapter<String> {

		IconicAdapter() {
			super(flightobj, R.layout.row, reviews);
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(flightobj).inflate(R.layout.row, parent, false);
				holder = new ViewHolder();
				holder.textTitle = (TextView) convertView.findViewById(R.id.label);
				holder.check = (CheckBox) convertView.findViewById(R.id.check);
				holder.header = (TextView) convertView.findViewById(R.id.list_header);
				holder.sub_header = (TextView) convertView.findViewById(R.id.list_subheader);
				holder.label_city = (TextView) convertView.findViewById(R.id.label_city);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (ListGroup.checkvisible && s_sitebooking.get(position).equalsIgnoreCase("y")) {
				holder.check.setVisibility(View.VISIBLE);
				holder.check.setChecked(ListGroup.lgroup.checkeditems.contains(position));
				holder.check.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						if (!((Checkable) v).isChecked()) {
							ListGroup.removecheckeditems(position);
						} else if (ListGroup.lgroup.checkeditems.size() > 4) {
							((Checkable) v).setChecked(false);
							Toast.makeText(ListGroup.lgroup, R.string.limit_of_five_tabs, Toast.LENGTH_SHORT).show();
						} else {
							ListGroup.addcheckeditems(position);
						}
					}
				});
			} else {
				holder.check.setVisibility(View.GONE);
			}

			String headertext = null;
			if (position == 0 && lengtharragencies > 0) {
				headertext = getContext().getString(R.string.agencies);
			} else if (position == lengtharragencies && lengthflightarr > 0) {
				headertext = getContext().getString(R.string.airlines);
			}
			String subheadertext = null;
			if (position == mobilebooking_pos) {
				subheadertext = getContext().getString(R.string.check_offers_you_want);
			} else if (position == datainput_pos) {
				subheadertext = getContext().getString(R.string.requires_data_input);
			} else if (position == nomobilebooking_pos) {
				subheadertext = getContext().getString(R.string.no_mobile_booking);
			}
			holder.header.setVisibility(headertext != null ? View.VISIBLE : View.GONE);
			holder.header.setText(headertext);
			holder.sub_header.setVisibility(subheadertext != null ? View.VISIBLE : View.GONE);
			holder.sub_header.setText(subheadertext);

			holder.textTitle.setText(reviews.get(position));
			if (type.get(position).equalsIgnoreCase("nearby")) {
				holder.label_city.setVisibility(View.VISIBLE);
				holder.label_city.setText(fromcityarr.get(position) + " - " + tocityarr.get(position));
			} else {
				holder.label_city.setVisibility(View.GONE);
			}
			return convertView;
		}
	}

	public static class ViewHolder {
		public TextView header, sub_header, textTitle, label_city;
		public CheckBox check;
	}
}

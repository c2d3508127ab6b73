/*
 * Shows a detail screen with a title, phone number, notes, three social links and a list of action
 * rows. All of this comes from intent extras. When the "from" extra is "ph", a background task
 * fetches a JSON record from an endpoint chosen by "from_sub". It then overwrites the labels and
 * links and builds four parallel arrays (row label, URL, icon name, desktop flag), which it stores
 * in the TabviewApplication object before listing the labels. Otherwise the list reuses the labels
 * already stored there, cut to the "length" extra. A list click reads the same stored arrays by
 * position, so the stored order must match the shown rows.
 */
package com.zenrevio;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrevio.adapters.AirportDetailAdapter;
import com.zenrevio.utils.Utils;
import com.ralbera.airport.R;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AirportDetails extends ListActivity {

	private TextView title;
	private ImageView fb,twitter,wiki;
	private Button back;
	private TextView tv_notes,tv_phoneno;
	/**
	 * Filled from extras in onCreate; phoneNo, notes and the three link URLs are replaced by
	 * fetched values when the request succeeds, and urlstr is set only on the "ph" path.
	 */
	private String title_name,phoneNo,fb_url,twitter_url,wiki_url,notes,urlstr;	
	private TabviewApplication application;
	private RelativeLayout layout_phone;
	/**
	 * One Intent to Webview shared by the social-link clicks and the list clicks; each click
	 * overwrites the "url" extra before starting it, so no click sees a stale URL.
	 */
	private Intent intent;
	/**
	 * Written by getDetailsApi on the worker thread; onPostExecute reads both this field and its
	 * result argument, which hold the same array.
	 */
	private JSONArray results;
	/**
	 * apdetailName, apdetailUrls, apdetailRes and isDtop are parallel: index k in each describes
	 * one list row, and isDtop is true when the URL is a desktop link rather than a mobile one.
	 */
	private String[] apdetailName;
	private String[] apdetailUrls;
	private String[] apdetailRes;
	private boolean[] isDtop;
	private SharedPreferences myPrefs;
	/**
	 * Only assigned on the "ph" path, so in the other case it stays null and onPause relies on its
	 * catch block to absorb the exception from cancel.
	 */
	private AsyncLoadLoadApdetailArrays asynctask;
	private DataBaseHelper myDbHelper;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The private "preference" file supplies default_language_code and show_travel, and
		// records database_set and currenttravelstab.
		myPrefs = getSharedPreferences("preference", android.content.Context.MODE_PRIVATE);
		setContentView(R.layout.airportdetail);
		title=(TextView)findViewById(R.id.title);
		tv_notes=(TextView)findViewById(R.id.notes);
		tv_phoneno=(TextView)findViewById(R.id.phoneno);
		fb=(ImageView)findViewById(R.id.fb);
		twitter=(ImageView)findViewById(R.id.twitter);
		wiki=(ImageView)findViewById(R.id.wiki);
		back=(Button)findViewById(R.id.back);	
		layout_phone=(RelativeLayout)findViewById(R.id.layout_phone);
		// getExtras() must be non-null here; every value read is a plain string that is shown or
		// linked as given.
		title_name=getIntent().getExtras().getString("title");
		fb_url=getIntent().getExtras().getString("facebook");
		phoneNo=getIntent().getExtras().getString("phone");
		twitter_url=getIntent().getExtras().getString("twitter");
		wiki_url=getIntent().getExtras().getString("wiki");
		notes=getIntent().getExtras().getString("notes");
		title.setText(title_name);
		tv_phoneno.setText(phoneNo);
		tv_notes.setText(notes);
		application=(TabviewApplication)getApplication();
		intent=new Intent().setClass(this, Webview.class);
		intent.putExtra("title",	getString(R.string.back));
		fb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				intent.putExtra("url",fb_url);	
				startActivity(intent);


			}
		});		

		wiki.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				intent.putExtra("url",wiki_url);	
				startActivity(intent);
			}
		});		
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				finish();
			}
		});
		twitter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				intent.putExtra("url",twitter_url);	
				startActivity(intent);
			}
		});

		layout_phone.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View arg0) {
				new AlertDialog.Builder(AirportDetails.this).setIcon(
						R.drawable.alert_dialog_icon).setTitle(getString(R.string.call)+PhoneNumberUtils.formatNumber(phoneNo+""))
						.setPositiveButton(R.string.alert_dialog_ok,
								new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								call(Utils.removedash(PhoneNumberUtils.formatNumber(PhoneNumberUtils.stripSeparators(phoneNo))));

							}
						})
						.setNegativeButton(R.string.alert_dialog_cancel,
								new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {

								removeDialog(1);

							}
						})
						.setOnCancelListener(new android.content.DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface arg0) {

								removeDialog(1);

							}
						}).show();



			}
		});

		// The "from" extra must be present. When it is not "ph", the list shows the first "length"
		// stored labels, so "length" must not exceed the stored array's size.
		if(!getIntent().getStringExtra("from").equalsIgnoreCase("ph"))
		{
			String temps[]=new String[getIntent().getIntExtra("length",0)];
			for (int i = 0; i < temps.length; i++) {
				temps[i]=application.getAirportdetailNames()[i];
			}
			setListAdapter(new AirportDetailAdapter(
					AirportDetails.this, temps));
		}
		else
		{
			// The endpoint depends on from_sub: "ph_fl", "ph_ho" and "ph_ca" each pick a different
			// script, and any other value falls to the agency one. al_code is passed as the code
			// and the saved language code, defaulting to "en", is lower-cased.
			if(getIntent().getStringExtra("from_sub").equalsIgnoreCase("ph_fl"))
				urlstr="https://www.flightinfo.example/rpc/getAirlines.php?airline_code="+getIntent().getStringExtra("al_code")+"&device=android&ml="+myPrefs.getString("default_language_code", "en").toLowerCase();
			else
				if(getIntent().getStringExtra("from_sub").equalsIgnoreCase("ph_ho"))
					urlstr="https://www.flightinfo.example/rpc/gethotels.php?hotel_code="+getIntent().getStringExtra("al_code")+"&device=android&ml="+myPrefs.getString("default_language_code", "en").toLowerCase();
				else
					if(getIntent().getStringExtra("from_sub").equalsIgnoreCase("ph_ca"))
						urlstr="https://www.flightinfo.example/rpc/getcars.php?car_code="+getIntent().getStringExtra("al_code")+"&device=android&ml="+myPrefs.getString("default_language_code", "en").toLowerCase();
					else
						urlstr="https://www.flightinfo.example/rpc/getAgencies.php?agency_code="+getIntent().getStringExtra("al_code")+"&device=android&ml="+myPrefs.getString("default_language_code", "en").toLowerCase();

			// doInBackground ignores its parameters, so the empty string only satisfies execute's
			// varargs.
			asynctask=new AsyncLoadLoadApdetailArrays();
			asynctask.execute("");
		}
	}


	/**
	 * Dials directly with ACTION_CALL after stripping separators again; if no activity handles the
	 * intent the failure is swallowed and nothing happens.
	 */
	private void call(String phoneNumber)
	{
		try
		{
			Intent callIntent = new Intent(Intent.ACTION_CALL);
			callIntent.setData(Uri.parse("tel:"+PhoneNumberUtils.stripSeparators(phoneNumber)));
			startActivity(callIntent);
		}
		catch (ActivityNotFoundException e)
		{

		}
	}

	/**
	 * Chooses the action by comparing the stored label at this position with localized strings, so
	 * rows are told apart by text, not by position or URL.
	 */
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		if(application.getAirportdetailNames()[position].equalsIgnoreCase(getString(R.string.check_offers)))
		{
			// From the fetched screen, the offers row switches the tab host to index 3 and closes
			// this screen.
			if(getIntent().getStringExtra("from").equalsIgnoreCase("ph"))
			{
				Tabviewapp.tabHost.setCurrentTab(3);
				finish();
			}
			else
			{
				// A new helper is made per click. The database is created only while the
				// "database_set" preference is missing, and a creation IOException becomes an
				// Error that ends the app.
				myDbHelper = new DataBaseHelper(this);
				if(!myPrefs.contains("database_set"))
				{
					try {

						myDbHelper.createDataBase();
					}
					catch (IOException ioe) {

						throw new Error("Unable to create database");

					}
				}
				try {

					myDbHelper.openDataBase();

				}catch(SQLException sqle){

					throw sqle;

				}

				// Looks up state rows for Airport.statename; the first row's statecode is used, or
				// "" when the cursor is empty.
				Cursor c=myDbHelper.getStateCodes(Airport.statename);
				// "ap_ho" fills the hotel screen's static fields and saves travel tab 1; any other
				// non-"ph" origin fills the car screen's fields and saves tab 2.
				if(getIntent().getStringExtra("from").equalsIgnoreCase("ap_ho"))
				{
					Tabviewapp.tabHost.setCurrentTab(3);
					HotelsActivity.hotel_city.setText(Airport.cityname+", "+Airport.statename+",\n "+Airport.countryname);
					HotelsActivity.hotelcitycode=Airport.cityid;
					HotelsActivity.hotelstate=Airport.statename;
					HotelsActivity.hotelcountry=Airport.countryname;
					HotelsActivity.hotelcity=Airport.cityname;
					if(c.getCount()>0)
					{
						c.moveToFirst();
						HotelsActivity.hotelsstateid=c.getString(c.getColumnIndex("statecode"));
					}
					else
						HotelsActivity.hotelsstateid="";
					HotelsActivity.hotelscountryid=Airport.countrycode;
					SharedPreferences.Editor prefsEditor = myPrefs.edit();
					prefsEditor.putInt("currenttravelstab", 1);
					prefsEditor.commit();
				}
				else
				{
					Tabviewapp.tabHost.setCurrentTab(3);
					CarsActivity.cars_city.setText(Airport.cityname+", "+Airport.statename+",\n "+Airport.countryname);
					CarsActivity.carcitycode=Airport.cityid;
					CarsActivity.carstate=Airport.statename;
					CarsActivity.carcountry=Airport.countryname;
					CarsActivity.carcity=Airport.cityname;
					if(c.getCount()>0)
					{
						c.moveToFirst();
						CarsActivity.carstateid=c.getString(c.getColumnIndex("statecode"));
					}
					else
						CarsActivity.carstateid="";
					CarsActivity.carcountryid=Airport.countrycode;
					SharedPreferences.Editor prefsEditor = myPrefs.edit();
					prefsEditor.putInt("currenttravelstab", 2);
					prefsEditor.commit();
				}
				// Cursor and helper are closed before finishing, since neither is kept past this
				// click.
				c.close();
				myDbHelper.close();
				finish();	
			}
		}
		else
			if(application.getAirportdetailNames()[position].equalsIgnoreCase(getString(R.string.airports_served)))
			{
				// Opens AirportsServed with the same al_code and waits for a result;
				// onActivityResult closes this screen too when that result code is 1.
				Intent in=new Intent().setClass(this, AirportsServed.class);
				in.putExtra("code",getIntent().getStringExtra("al_code"));
				startActivityForResult(in,0);
			}
			else
			{
				// Any other row opens the URL stored at the same index in Webview, passing this
				// screen's title and the row label as the back-button texts.
				intent.putExtra("url",application.getAirportdetailUrls()[position]);		
				intent.putExtra("title",getString(R.string.back));	
				intent.putExtra("actionBt",title.getText().toString());	
				intent.putExtra("actionB",application.getAirportdetailNames()[position]);	
				startActivity(intent);
			}
	}

	/**
	 * Blocks on network I/O, so it is only called from the background task; any failure propagates
	 * to the caller, and the parsed array is also kept in the results field.
	 */
	public JSONArray getDetailsApi() throws Exception {

		URL updateURL = new URL(urlstr);
		URLConnection conn = updateURL.openConnection();
		InputStream is = conn.getInputStream();
		BufferedInputStream bis = new BufferedInputStream(is);
		// The buffer starts at 50 bytes and grows as each byte is appended; new String below
		// decodes with the platform default charset.
		ByteArrayBuffer baf = new ByteArrayBuffer(50);

		int current = 0;
		while ((current = bis.read()) != -1) {
			baf.append((byte) current);
		}
		// the server returns a bare array, so wrap it in an object to parse it
		String jString = new String(baf.toByteArray());
		// For example a reply of [{"notes":"x"}] becomes {"menuitem":[{"notes":"x"}]}, whose
		// "menuitem" array is exactly the reply.
		jString = " {\"menuitem\":" + jString;
		jString += "}";
		JSONObject jObj = new JSONObject(jString);
		results = jObj.getJSONArray("menuitem");
		return results;

	}

	/**
	 * Result code 1 from the served-airports screen closes this one as well; other codes leave it
	 * open.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if(resultCode==1)
			finish();

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onPause() {
		try{
			// Cancelling means onPostExecute will not run, so a screen left before the reply
			// arrives keeps its extras-based labels.
			asynctask.cancel(true);
		}
		catch(Exception e){}
		super.onPause();
	}

	private class AsyncLoadLoadApdetailArrays extends AsyncTask<String, Void, JSONArray>
	{
		@Override
		protected JSONArray doInBackground(String... params) {
			// Any exception yields null, and onPostExecute then does nothing, leaving the
			// extras-based labels and no list.
			JSONArray results = null;
			try {
				results = getDetailsApi();
			} catch (Exception e) {}
			return results;		
		}
		@Override
		protected void onPostExecute(JSONArray result) {
			int i=0;
			if(result!=null)
			{
				// Twelve slots leave room to spare: the flight path adds at most seven rows and
				// the other path at most three, with i counting those filled.
				apdetailName=new String[12];	
				apdetailUrls=new String[12];	
				apdetailRes=new String[12];
				isDtop =new boolean[12];

				try {
					// Only the first record is used. A missing key throws and skips the rest of
					// these assignments, while row building below still runs.
					tv_phoneno.setText(result.getJSONObject(0).getString("s_phone"));
					phoneNo=result.getJSONObject(0).getString("s_phone");
					tv_notes.setText(result.getJSONObject(0).getString("notes"));						
					fb_url=result.getJSONObject(0).getString("facebook");
					wiki_url=result.getJSONObject(0).getString("wiki");
					twitter_url=result.getJSONObject(0).getString("twitter");

				} catch (JSONException e) {

					e.printStackTrace();
				}
				// For flights, each pair prefers the mobile URL (isDtop false) and falls back to
				// the desktop URL (isDtop true); an empty string counts as absent. For example, a
				// record with only s_web_checkin_url and s_mobile_flight_status_url set gives
				// check-in (desktop), flight status (mobile) and airports served, so i ends at 3.
				if(getIntent().getStringExtra("from_sub").equalsIgnoreCase("ph_fl"))
				{
					try {

						tv_notes.setText(getString(R.string.daily_flights)+result.getJSONObject(0).getString("notes"));
						if(!results.getJSONObject(0).getString("mobile_checkin").equalsIgnoreCase(""))
						{
							apdetailUrls[i]=results.getJSONObject(0).getString("mobile_checkin");
							apdetailName[i]=getString(R.string.check_in);
							apdetailRes[i]="icon_mobcheckin";
							isDtop[i]=false;
							i++;
						}else if(!results.getJSONObject(0).getString("s_web_checkin_url").equalsIgnoreCase(""))
						{
							apdetailUrls[i]=results.getJSONObject(0).getString("s_web_checkin_url");
							apdetailName[i]=getString(R.string.check_in);
							apdetailRes[i]="icon_mobcheckin";
							isDtop[i]=true;
							i++;
						}
						if(!results.getJSONObject(0).getString("s_mobile_flight_status_url").equalsIgnoreCase(""))
						{
							apdetailUrls[i]=results.getJSONObject(0).getString("s_mobile_flight_status_url");
							apdetailName[i]=getString(R.string.flight_status);
							apdetailRes[i]="icon_flightstatus";
							isDtop[i]=false;
							i++;
						}else if(!results.getJSONObject(0).getString("s_flight_status_url").equalsIgnoreCase(""))
						{
							apdetailUrls[i]=results.getJSONObject(0).getString("s_flight_status_url");
							apdetailName[i]=getString(R.string.flight_status);
							apdetailRes[i]="icon_flightstatus";
							isDtop[i]=true;
							i++;
						}
						if(!results.getJSONObject(0).getString("s_mobile_url").equalsIgnoreCase(""))
						{
							apdetailUrls[i]=results.getJSONObject(0).getString("s_mobile_url");
							apdetailName[i]=getString(R.string.mobile_site);
							apdetailRes[i]="icon_mob_site";
							isDtop[i]=false;
							i++;
						}
						else if(!results.getJSONObject(0).getString("s_url").equalsIgnoreCase(""))
						{
							apdetailUrls[i]=results.getJSONObject(0).getString("s_url");
							apdetailName[i]=getString(R.string.launch_site);
							apdetailRes[i]="icon_mob_site";
							isDtop[i]=true;
							i++;
						}

						if(!results.getJSONObject(0).getString("mobile_reward_url").equalsIgnoreCase(""))
						{
							apdetailUrls[i]=results.getJSONObject(0).getString("mobile_reward_url");
							apdetailName[i]=getString(R.string.frequent_flyer);
							apdetailRes[i]="icon_fflyer";
							isDtop[i]=false;
							i++;
						}
						else if(!results.getJSONObject(0).getString("frequent_flyer_program").equalsIgnoreCase(""))
						{
							apdetailUrls[i]=results.getJSONObject(0).getString("frequent_flyer_program");
							apdetailName[i]=getString(R.string.frequent_flyer);
							apdetailRes[i]="icon_fflyer";
							isDtop[i]=true;
							i++;

						}

						// "Skyteam" and "Star" are matched case-insensitively to fixed mobile
						// sites; any other non-empty value gets the third site, and the raw
						// alliance text becomes the row label.
						if(!results.getJSONObject(0).getString("alliance").equalsIgnoreCase(""))
						{
							if(results.getJSONObject(0).getString("alliance").equalsIgnoreCase("Skyteam"))
								apdetailUrls[i]="http://m.skyteam.com/";		
							else
								if(results.getJSONObject(0).getString("alliance").equalsIgnoreCase("Star"))
									apdetailUrls[i]="http://m.staralliance.com/portal/home.do?l=en_US";		
								else
									apdetailUrls[i]="http://m.oneworld.com/";

							apdetailName[i]=results.getJSONObject(0).getString("alliance");
							apdetailRes[i]="departure";
							isDtop[i]=false;
							i++;
						}
						// This row is always added. Its "w" URL is never opened because
						// onListItemClick recognizes the row by its label.
						apdetailUrls[i]="w";
						apdetailName[i]=getString(R.string.airports_served);
						apdetailRes[i]="icon_airportserved";
						isDtop[i]=false;
						i++;
						// The wifi link is always flagged as desktop.
						if(!results.getJSONObject(0).getString("wifi").equalsIgnoreCase(""))
						{
							apdetailUrls[i]=results.getJSONObject(0).getString("wifi");
							apdetailName[i]=getString(R.string.wifi);
							apdetailRes[i]="icon_wifi";
							isDtop[i]=true;
							i++;
						}

					}catch (JSONException e) {
						e.printStackTrace();
					}
				}
				else
				{
					try {
						// For hotels, cars and agencies the site row is labelled launch_site
						// whether the mobile or the desktop URL is used.
						if(!results.getJSONObject(0).getString("s_mobile_url").equalsIgnoreCase(""))
						{
							apdetailUrls[i]=results.getJSONObject(0).getString("s_mobile_url");
							apdetailName[i]=getString(R.string.launch_site);
							apdetailRes[i]="icon_mob_site";
							isDtop[i]=false;
							i++;
						}
						else if(!results.getJSONObject(0).getString("s_url").equalsIgnoreCase(""))
						{
							apdetailUrls[i]=results.getJSONObject(0).getString("s_url");
							apdetailName[i]=getString(R.string.launch_site);
							apdetailRes[i]="icon_mob_site";
							isDtop[i]=true;
							i++;
						}
						// Cars take the reward row from mobile_rewards, falling back to
						// reward_program, with the same mobile and desktop flags as above.
						if(getIntent().getStringExtra("from_sub").equalsIgnoreCase("ph_ca"))
						{
							if(!results.getJSONObject(0).getString("mobile_rewards").equalsIgnoreCase(""))
							{
								apdetailUrls[i]=results.getJSONObject(0).getString("mobile_rewards");
								apdetailName[i]=getString(R.string.reward_program);
								apdetailRes[i]="icon_fflyer";
								isDtop[i]=false;
								i++;
							}
							else if(!results.getJSONObject(0).getString("reward_program").equalsIgnoreCase(""))
							{
								apdetailUrls[i]=results.getJSONObject(0).getString("reward_program");
								apdetailName[i]=getString(R.string.reward_program);
								apdetailRes[i]="icon_fflyer";
								isDtop[i]=true;
								i++;
							}
						}
						else
						{



							if(!results.getJSONObject(0).getString("s_mobile_url").equalsIgnoreCase(""))
							{
								apdetailUrls[i]=results.getJSONObject(0).getString("s_mobile_url");
								apdetailName[i]=getString(R.string.reward_program);
								apdetailRes[i]="icon_fflyer";
								isDtop[i]=false;
								i++;
							}
							else if(!results.getJSONObject(0).getString("reward_program").equalsIgnoreCase(""))
							{
								apdetailUrls[i]=results.getJSONObject(0).getString("reward_program");
								apdetailName[i]=getString(R.string.reward_program);
								apdetailRes[i]="icon_fflyer";
								isDtop[i]=true;
								i++;
							}

						}
						// Agencies get a deals row when "deals" is non-empty. Hotels and cars get
						// the offers row only when show_travel is 1, and its "w" URL is likewise
						// handled by label.
						if(getIntent().getStringExtra("from_sub").equalsIgnoreCase("ph_ag"))
						{
							if(!results.getJSONObject(0).getString("deals").equalsIgnoreCase(""))
							{
								apdetailUrls[i]=results.getJSONObject(0).getString("deals");
								apdetailName[i]=getString(R.string.deals);
								isDtop[i]=true;
								apdetailRes[i]="icon_offers";
								i++;
							}
						}
						else
						{
							if(myPrefs.getInt("show_travel", 0)==1){
								apdetailUrls[i]="w";
								apdetailName[i]=getString(R.string.check_offers);
								apdetailRes[i]="icon_offers";
								isDtop[i]=false;
								i++;
							}
						}
					}catch (Exception e) {}
				}
				// The arrays are published to the application object so that onListItemClick, and
				// the non-"ph" path of later instances, can read them; slots from i onward stay
				// null.
				application.setAirportdetailNames(apdetailName);
				application.setAirportdetailUrls(apdetailUrls);
				application.setApdetailRes(apdetailRes);
				application.setIsDtop(isDtop);
				// Only the i filled labels are passed to the adapter, so the null tail is never
				// shown.
				String temps[]=new String[i];
				for (int j = 0; j < temps.length; j++) {
					temps[j]=application.getAirportdetailNames()[j];
				}
				setListAdapter(new AirportDetailAdapter(
						AirportDetails.this, temps));

			}
			super.onPostExecute(result);
		}
	}

}

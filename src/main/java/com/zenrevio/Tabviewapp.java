/*
 * Hosts the app's main tabbed screen and saves the user's search and airport state when the screen
 * is saved or destroyed. onCreate applies the language stored in the "preference" file, then
 * builds the tabs, each launching another activity, and the tab set depends on the "show_travel"
 * setting. It then reopens the tab stored under "lastclosedtab". onDestroy and onSaveInstanceState
 * read static fields and views published by FlightsActivity, HotelsActivity, CarsActivity,
 * TravelGroup and Airport, and write them back into the same preferences file: flights, hotels and
 * cars as serialized TreeMaps, and the airport as separate string keys. Those reads throw if the
 * other activities have not set their static views, which is why three of the four store calls are
 * each wrapped in their own try.
 */
package com.zenrevio;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.TabActivity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.zenrevio.utils.ObjectSerializer;
import com.zenrevio.utils.Utils;
import com.ralbera.airport.R;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * The tabHost and tab specs are static, so they belong to the class rather than to one activity
 * instance and are still reachable after that instance is destroyed.
 */
public class Tabviewapp extends TabActivity {
	public static TabHost tabHost;
	public static TabHost.TabSpec spec1,spec2,spec3,spec4,spec5;
	/**
	 * Handle to the "preference" file, set first in onCreate; the store methods use it without
	 * reopening it.
	 */
	public SharedPreferences myPrefs;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The whole setup runs inside one try, so any failure is only logged. Tabs added before
		// the failing step stay on screen, and those after it are missing.
		try{
			super.onCreate(savedInstanceState);
			myPrefs = getSharedPreferences("preference", Activity.MODE_PRIVATE);
			Resources res = getResources(); 
			DisplayMetrics dm = res.getDisplayMetrics(); 
			android.content.res.Configuration conf = res.getConfiguration();
			// The stored code is lowercased before building the Locale, with "en" as the default,
			// so "FR" becomes "fr". This runs before setContentView so the layout and string
			// resources below resolve in that language.
			conf.locale = new Locale(myPrefs.getString("default_language_code", "en").toLowerCase());
			res.updateConfiguration(conf, dm);
			// Also makes the chosen locale the JVM default, so code that formats with the default
			// locale matches the resources.
			Locale.setDefault(conf.locale);
			setContentView(R.layout.main);
			tabHost = getTabHost();
			// Each tab follows the same steps: inflate tab_indicator against the tab widget
			// without attaching it, set the title and icon, then add a spec whose content is an
			// Intent for the activity.
			Intent intent = new Intent().setClass(this, Airport.class);
			View v1 = LayoutInflater.from(this).inflate(R.layout.tab_indicator, getTabWidget(), false); 
			TextView tv1 = (TextView) v1.findViewById(R.id. title); 
			tv1.setText(R.string.airport); 
			ImageView img1=(ImageView) v1.findViewById(R.id.icon);
			img1.setImageResource(R.drawable.ic_tab_airport);
			// Tab positions follow the order of addTab. Airport is 0, finder is 1 and the phones
			// slot is 2. When "show_travel" is 1, Travel is 3 and More is 4; otherwise More is 3.
			spec1 = tabHost.newTabSpec("airport").setIndicator(v1).setContent(intent);
			tabHost.addTab(spec1);
	
			View v2 = LayoutInflater.from(this).inflate(R.layout.tab_indicator, getTabWidget(), false); 
			TextView tv2 = (TextView) v2.findViewById(R.id. title); 
			tv2.setText(R.string.airport_finder); 
			ImageView img2=(ImageView) v2.findViewById(R.id.icon);
			img2.setImageResource(R.drawable.ic_tab_airportfinder);
			intent = new Intent().setClass(this, AirportFinder.class);
			spec2 = tabHost.newTabSpec("ralbera").setIndicator(v2).setContent(intent);
			tabHost.addTab(spec2);

			// When "show_travel" is 1, the third slot opens MyTrips with the trips label.
			// Otherwise it opens PhoneDirectory. Both branches use the tag "phones" and the same
			// icon, so the tag stays the same whichever activity is shown.
			if(myPrefs.getInt("show_travel", 0)==1)
			{
				View v3 = LayoutInflater.from(this).inflate(R.layout.tab_indicator, getTabWidget(), false); 
				TextView tv3 = (TextView) v3.findViewById(R.id. title); 
				tv3.setText(R.string.my_trips); 
				ImageView img3=(ImageView) v3.findViewById(R.id.icon);
				img3.setImageResource(R.drawable.ic_tab_phone);
				intent = new Intent().setClass(this, MyTrips.class);
				spec3 = tabHost.newTabSpec("phones").setIndicator(v3).setContent(intent);
				tabHost.addTab(spec3);
			}
			else
			{
				View v3 = LayoutInflater.from(this).inflate(R.layout.tab_indicator, getTabWidget(), false); 
				TextView tv3 = (TextView) v3.findViewById(R.id. title); 
				tv3.setText(R.string.phone_tab_label); 
				ImageView img3=(ImageView) v3.findViewById(R.id.icon);
				img3.setImageResource(R.drawable.ic_tab_phone);
				Intent intent2 = new Intent().setClass(this, PhoneDirectory.class);
				spec3 = tabHost.newTabSpec("phones").setIndicator(v3).setContent(intent2);
				tabHost.addTab(spec3);
				
			}
			// The Travel tab exists only when "show_travel" is 1, which moves More from position 3
			// to 4.
			if(myPrefs.getInt("show_travel", 0)==1)
			{
				View v4 = LayoutInflater.from(this).inflate(R.layout.tab_indicator, getTabWidget(), false); 
				TextView tv4 = (TextView) v4.findViewById(R.id. title); 
				tv4.setText(R.string.travel_label); 
				ImageView img4=(ImageView) v4.findViewById(R.id.icon);
				img4.setImageResource(R.drawable.ic_tab_travel);
				intent = new Intent().setClass(this, TravelGroup.class);
				spec4 = tabHost.newTabSpec("travel").setIndicator(v4).setContent(intent);
				tabHost.addTab(spec4);
			}
	
			View v5 = LayoutInflater.from(this).inflate(R.layout.tab_indicator, getTabWidget(), false); 
			TextView tv5 = (TextView) v5.findViewById(R.id. title); 
			tv5.setText(R.string.more); 
			ImageView img5=(ImageView) v5.findViewById(R.id.icon);
			img5.setImageResource(R.drawable.ic_tab_settings);
			intent = new Intent().setClass(this, More.class);
			spec5 = tabHost.newTabSpec("more").setIndicator(v5).setContent(intent);
			tabHost.addTab(spec5);
			// "lastclosedtab" holds a position, not a tag. If "show_travel" has changed since it
			// was saved, the same number selects a different tab; for example, a saved 3 is Travel
			// with the setting on but More with it off.
			if(myPrefs.contains("lastclosedtab")){
				tabHost.setCurrentTab(myPrefs.getInt("lastclosedtab", 0));
			}
		}
		catch (Exception e) {
			// The stack trace goes to standard error, and a one-line summary is logged with the
			// activity's toString as the tag.
			e.printStackTrace();
			Log.i(this.toString(), "length"+e);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		myPrefs = getSharedPreferences("preference", Activity.MODE_PRIVATE);
		Resources res = getResources(); 
		DisplayMetrics dm = res.getDisplayMetrics(); 
		android.content.res.Configuration conf = res.getConfiguration();
		conf.locale = new Locale(myPrefs.getString("default_language_code", "en").toLowerCase());
		res.updateConfiguration(conf, dm);
		Locale.setDefault(conf.locale);
		
		// Unlike onSaveInstanceState, this records the current tab position and clears "logged_in"
		// whatever app is in front. commit writes them synchronously before the snapshots below.
		int currenttab=tabHost.getCurrentTab();
		SharedPreferences.Editor prefsEditor = myPrefs.edit();
		prefsEditor.putInt("lastclosedtab", currenttab);
		prefsEditor.putBoolean("logged_in", false);
		prefsEditor.commit();	
		// Each snapshot is isolated, so a failure in one, such as a null static view in an
		// activity that never opened, does not stop the next. storeairportvalues declares no
		// checked exception and runs outside any try, so a runtime exception from it leaves
		// onDestroy.
		try{
			storeflightvalues();
		}
		catch (Exception e) {}
		try{
			storehotelvalues();
		}
		catch (Exception e) {}
		try{
			storecarvalues();
		}
		catch (Exception e) {}
		storeairportvalues();
		
	}
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Same locale step as onDestroy, for the same reason: the hotel and car labels come from
		// getString.
		myPrefs = getSharedPreferences("preference", Activity.MODE_PRIVATE);
		Resources res = getResources(); 
		DisplayMetrics dm = res.getDisplayMetrics(); 
		android.content.res.Configuration conf = res.getConfiguration();
		conf.locale = new Locale(myPrefs.getString("default_language_code", "en").toLowerCase());
		res.updateConfiguration(conf, dm);
		Locale.setDefault(conf.locale);
		try{
			storeflightvalues();
		}
		catch (Exception e) {}
		try{
			storehotelvalues();
		}
		catch (Exception e) {}
		try{
			storecarvalues();
		}
		catch (Exception e) {e.printStackTrace();}
		storeairportvalues();
		
		// Remember the tab only when another app is now in front
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		// getRunningTasks(1) returns only the front task, and its top activity's package is
		// compared, ignoring case, with the app's package name. Switching between the app's own
		// activities therefore leaves the stored tab and "logged_in" unchanged.
		List< ActivityManager.RunningTaskInfo > taskInfo = am.getRunningTasks(1);
		ComponentName componentInfo = taskInfo.get(0).topActivity;
		if(!componentInfo.getPackageName().equalsIgnoreCase("com.ralbera.airport"))
		{
			int currenttab=tabHost.getCurrentTab();
			SharedPreferences.Editor prefsEditor = myPrefs.edit();
			prefsEditor.putInt("lastclosedtab", currenttab);
			prefsEditor.putBoolean("logged_in", false);
			prefsEditor.commit();
		}
        // The superclass call comes last, after all preference writes. This class adds nothing of
        // its own to the Bundle; its state lives in SharedPreferences.
        super.onSaveInstanceState(savedInstanceState);
    }
	@Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Only delegates to the superclass. On a fresh start, tab selection comes from
        // "lastclosedtab" in onCreate.
        super.onRestoreInstanceState(savedInstanceState);
    }
	/**
	 * Collects the flight search form into a sorted string map and stores it serialized under
	 * "flightsarray". Along the way it copies the nonstop and trip-type choices into the
	 * TabviewApplication object. It throws if any of the FlightsActivity or TravelGroup static
	 * views it reads is null.
	 */
	public void storeflightvalues() throws Exception{
		SharedPreferences.Editor prefsEditor = myPrefs.edit();
		Map<String, String> flightsarray = new TreeMap<String, String>();
		TabviewApplication application=(TabviewApplication)getApplication();
		// This instance is created only so getcityfromstring can be called on it; it is never
		// started as an activity.
		FlightsActivity flightsobj = new FlightsActivity();
		String flightfromcode=FlightsActivity.flightfromcode==null?"":FlightsActivity.flightfromcode;
		String flighttocode=Utils.isBlank(FlightsActivity.flighttocode)?"":FlightsActivity.flighttocode;
		String flightfromcitycode=Utils.isBlank(FlightsActivity.flightfromcitycode)?"":FlightsActivity.flightfromcitycode;
		String flighttocitycode=Utils.isBlank(FlightsActivity.flighttocitycode)?"":FlightsActivity.flighttocitycode;
		String textViewfrom=(String)(Utils.isBlank(FlightsActivity.textViewfrom.getText())?"":FlightsActivity.textViewfrom.getText());
		String from_citylabel=Utils.isBlank(textViewfrom)?"":flightsobj.getcityfromstring(textViewfrom);
		String textViewto=(String)(Utils.isBlank(FlightsActivity.textViewto.getText())?"":FlightsActivity.textViewto.getText());
		String to_citylabel=Utils.isBlank(textViewto)?"":flightsobj.getcityfromstring(textViewto);
		String mDateDisplay=(String)(Utils.isBlank(FlightsActivity.mDateDisplay.getText())?"":FlightsActivity.mDateDisplay.getText());
		String mDateDisplayreturn=(String)(Utils.isBlank(FlightsActivity.mDateDisplayreturn.getText())?"":FlightsActivity.mDateDisplayreturn.getText());
		// Second normalization pass: blank values become the empty string, and values that are
		// already non-blank pass through unchanged.
		flightfromcode=Utils.isBlank(flightfromcode)?"":flightfromcode;
		flightfromcitycode=Utils.isBlank(flightfromcitycode)?"":flightfromcitycode;
		flighttocitycode=Utils.isBlank(flighttocitycode)?"":flighttocitycode;
		textViewfrom=Utils.isBlank(textViewfrom)?"":textViewfrom;
		from_citylabel=Utils.isBlank(from_citylabel)?"":from_citylabel;
		textViewto=Utils.isBlank(textViewto)?"":textViewto;
		to_citylabel=Utils.isBlank(to_citylabel)?"":to_citylabel;
		// Dates are reformatted only when non-blank, so formattodate is never given an empty
		// value.
		mDateDisplay=Utils.isBlank(mDateDisplay)?"":Utils.formattodate(mDateDisplay);
		mDateDisplayreturn=Utils.isBlank(mDateDisplayreturn)?"":Utils.formattodate(mDateDisplayreturn);
		
		String non_stop;
		// Nonstop and trip type are stored as the strings "true"/"false" and "roundtrip"/"oneway",
		// both in the map and in the application object.
		if(FlightsActivity.togglebutton.isChecked()){
			non_stop="true";
			application.setFlightsNonstop("true");
		}
		else{
			non_stop="false";
			application.setFlightsNonstop("false");
		}
		String triptype;
		if(FlightsActivity.roundtriptoggle.isChecked()){
			triptype="roundtrip";
			application.setflightsTriptype("roundtrip");
		}
		else{
			triptype="oneway";
			application.setflightsTriptype("oneway");
		}
		// The spinner's selected item id is used as an index into travelarr, so id 0 stores "1"
		// and id 5 stores "6". An id outside 0–5 throws ArrayIndexOutOfBoundsException, which the
		// callers catch.
		String[] travelarr={"1","2","3","4","5","6"};
		int travelers=(int)TravelGroup.spinner.getSelectedItemId();
		
		flightsarray.put("flightfromcode",flightfromcode); 
		flightsarray.put("flighttocode",flighttocode); 
		flightsarray.put("flightfromcitycode",flightfromcitycode); 
		flightsarray.put("flighttocitycode",flighttocitycode); 
		flightsarray.put("textViewfrom",textViewfrom); 
		flightsarray.put("from_citylabel",from_citylabel); 
		flightsarray.put("textViewto",textViewto); 
		flightsarray.put("to_citylabel",to_citylabel); 
		flightsarray.put("mDateDisplay",mDateDisplay); 
		flightsarray.put("mDateDisplayreturn",mDateDisplayreturn);
		flightsarray.put("non_stop",non_stop); 
		flightsarray.put("triptype",triptype);
		flightsarray.put("travelers",travelarr[travelers]);
		// The TreeMap is cast to Serializable and turned into a string by ObjectSerializer, so it
		// fits in a single preference value.
		prefsEditor.putString("flightsarray", ObjectSerializer.serialize((Serializable) flightsarray));
		prefsEditor.commit();
	}
	/**
	 * Builds the hotel search map under "hotelsarray". The guest, room and hotel-type spinners'
	 * item ids index guests (0–3 map to "1"–"4"), rooms (0–1 map to "1"–"2") and the localized
	 * hoteltype labels. The saved type is therefore label text in the current language, not a
	 * code.
	 */
	public void storehotelvalues() throws Exception{
		SharedPreferences.Editor prefsEditor = myPrefs.edit();
		Map<String, String> hotelsarray = new TreeMap<String, String>();
		String[] guests={"1","2","3","4"};
		String[] rooms={"1","2"};
		String[] hoteltype={getString(R.string.all),getString(R.string.economy),getString(R.string.mid),getString(R.string.upper)};
		int guest=(int) TravelGroup.spinnerguests.getSelectedItemId();
		int room=(int) TravelGroup.spinnerrooms.getSelectedItemId();
		int hoteltypes=(int) TravelGroup.spinnerhoteltype.getSelectedItemId();
	
		String hotelcitycode=Utils.isBlank(HotelsActivity.hotelcitycode)?"":HotelsActivity.hotelcitycode;
		String hotel_citylabel=(String)(Utils.isBlank(HotelsActivity.hotel_city.getText())?"":HotelsActivity.hotel_city.getText());
		String chk_indate=(String)(Utils.isBlank(HotelsActivity.checkindateDisplay.getText())?"":HotelsActivity.checkindateDisplay.getText());
		String chk_outdate=(String)(Utils.isBlank(HotelsActivity.checkoutdateDisplay.getText())?"":HotelsActivity.checkoutdateDisplay.getText());
		String noguests=Utils.isBlank(guests[guest])?"":guests[guest];
		String norooms=Utils.isBlank(rooms[room])?"":rooms[room];
		String hoteltypes1=Utils.isBlank(hoteltype[hoteltypes])?"":hoteltype[hoteltypes];
		
		
		hotelcitycode=Utils.isBlank(HotelsActivity.hotelcitycode)?"":HotelsActivity.hotelcitycode;
		hotel_citylabel=Utils.isBlank(hotel_citylabel)?"":hotel_citylabel;
		chk_indate=Utils.isBlank(chk_indate)?"":Utils.formattodate(chk_indate);
		chk_outdate=Utils.isBlank(chk_outdate)?"":Utils.formattodate(chk_outdate);
		noguests=Utils.isBlank(noguests)?"":noguests;
		norooms=Utils.isBlank(norooms)?"":norooms;
		hoteltypes1=Utils.isBlank(hoteltypes1)?"":hoteltypes1;
		String hotelcity=Utils.isBlank(HotelsActivity.hotelcity)?"":HotelsActivity.hotelcity;
		String hotelstate=Utils.isBlank(HotelsActivity.hotelstate)?"":HotelsActivity.hotelstate;
		String hotelcountry=Utils.isBlank(HotelsActivity.hotelcountry)?"":HotelsActivity.hotelcountry;
		String hotelsstateid=Utils.isBlank(HotelsActivity.hotelsstateid)?"":HotelsActivity.hotelsstateid;
		String hotelscountryid=Utils.isBlank(HotelsActivity.hotelscountryid)?"":HotelsActivity.hotelscountryid;
		
		// The key "hotel_city" holds the label shown in the hotel_city view, while "hotelcity"
		// holds the separate hotelcity field.
		hotelsarray.put("hotelcitycode",hotelcitycode); 
		hotelsarray.put("hotel_city",hotel_citylabel); 
		
		hotelsarray.put("checkindate",chk_indate); 
		hotelsarray.put("checkoutdate",chk_outdate);
		hotelsarray.put("noguests",noguests); 
		hotelsarray.put("norooms",norooms); 
		hotelsarray.put("hoteltypes",hoteltypes1);
		hotelsarray.put("hotelcity",hotelcity);
		hotelsarray.put("hotelstate",hotelstate);
		hotelsarray.put("hotelcountry",hotelcountry);
		hotelsarray.put("hotelsstateid",hotelsstateid);
		hotelsarray.put("hotelscountryid",hotelscountryid);
		prefsEditor.putString("hotelsarray", ObjectSerializer.serialize((Serializable) hotelsarray));
		prefsEditor.commit();
	}
	/**
	 * Builds the car rental map under "carsarray". Unlike the other snapshots it indexes by
	 * spinner position, not item id.
	 */
	public void storecarvalues() throws Exception{
		SharedPreferences.Editor prefsEditor = myPrefs.edit();
		int pickuptime=TravelGroup.spinner_pickuptime.getSelectedItemPosition();
		int dropofftime=TravelGroup.spinner_dropofftime.getSelectedItemPosition();
		// timenames has 31 entries: seven localized or named slots from "anytime" to "evening",
		// then hourly labels. Position 7 maps to "12am" and position 17 to "10am".
		String[] timenames={getString(R.string.anytime),getString(R.string.early_morning),getString(R.string.morning),"Noon",
				getString(R.string.afternoon),getString(R.string.early_evening),getString(R.string.evening),"12am","1am","2am","3am","4am","5am","6am",
				"7am","8am","9am","10am","11am","12pm","1pm","2pm","3pm","4pm","5pm","6pm","7pm","8pm","9pm","10pm","11pm"};
		
		Map<String, String> carsarray = new TreeMap<String, String>();
		carsarray.put("carcitycode",Utils.isBlank(CarsActivity.carcitycode)?"":CarsActivity.carcitycode); 
		carsarray.put("cars_city",(String)(Utils.isBlank(CarsActivity.cars_city.getText())?"":CarsActivity.cars_city.getText())); 
		carsarray.put("cars_pickupdate",Utils.isBlank(CarsActivity.cars_pickupdate.getText())?"":Utils.formattodate((String)CarsActivity.cars_pickupdate.getText()));
		carsarray.put("cars_dropoffdate",Utils.isBlank(CarsActivity.cars_dropoffdate.getText())?"":Utils.formattodate((String)CarsActivity.cars_dropoffdate.getText()));
		// "10am" is used as the fallback when the selected label is blank.
		carsarray.put("pickuptime",Utils.isBlank(timenames[pickuptime])?"10am":timenames[pickuptime]);
		carsarray.put("dropofftime",Utils.isBlank(timenames[pickuptime])?"10am":timenames[dropofftime]); 
		// With a different drop-off checked, the drop-off label, code and city come from the
		// separate drop-off fields. Otherwise they copy the pickup city: the label and city come
		// from the cars_city text, and the code comes from carcity.
		if(CarsActivity.differentdropoff_toggle.isChecked())
		{
			carsarray.put("isdifferent_dropoff","y");
			carsarray.put("dropofflocation_labelentry",(String)(Utils.isBlank(CarsActivity.cars_dropofflocation.getText())?"":CarsActivity.cars_dropofflocation.getText()));
			carsarray.put("cardropoffcode",Utils.isBlank(CarsActivity.cardropoffcode)?"":CarsActivity.cardropoffcode);
			carsarray.put("cardropoffcity",Utils.isBlank(CarsActivity.cardropoffcity)?"":CarsActivity.cardropoffcity);
		}
		else
		{
			carsarray.put("isdifferent_dropoff","n");
			carsarray.put("dropofflocation_labelentry",(String)(Utils.isBlank(CarsActivity.cars_city.getText())?"":CarsActivity.cars_city.getText()));
			carsarray.put("cardropoffcode",Utils.isBlank(CarsActivity.carcity)?"":CarsActivity.carcity);
			carsarray.put("cardropoffcity",(String)(Utils.isBlank(CarsActivity.cars_city.getText())?"":CarsActivity.cars_city.getText()));
		}
		carsarray.put("carcity",Utils.isBlank(CarsActivity.carcity)?"":CarsActivity.carcity);
		carsarray.put("carstate",Utils.isBlank(CarsActivity.carstate)?"":CarsActivity.carstate);
		carsarray.put("carcountry",Utils.isBlank(CarsActivity.carcountry)?"":CarsActivity.carcountry);
		carsarray.put("carstateid",Utils.isBlank(CarsActivity.carstateid)?"":CarsActivity.carstateid);
		carsarray.put("carcountryid",Utils.isBlank(CarsActivity.carcountryid)?"":CarsActivity.carcountryid);
		prefsEditor.putString("carsarray", ObjectSerializer.serialize((Serializable) carsarray));
		prefsEditor.commit();
	}
	/**
	 * Copies the selected airport's static fields from Airport into flat string preferences,
	 * suffixed "_more" or "_ap", rather than a serialized map. It reads the Airport.airport view
	 * directly, so it throws if that view was never set.
	 */
	public void	storeairportvalues(){
		SharedPreferences.Editor prefsEditor = myPrefs.edit();
		prefsEditor.putString("airport_name_more",Airport.airport.getText().toString());
		prefsEditor.putString("airport_code_more",Airport.city);
		prefsEditor.putString("airport_cityid_more",Airport.cityid);
		prefsEditor.putString("airport_gmtdiff_more",Airport.gmt);
		prefsEditor.putString("airport_countrycode",Airport.countrycode);
		prefsEditor.putString("airport_phoneno",Airport.phoneno);
		prefsEditor.putString("airport_latitude",Airport.latitude);
		prefsEditor.putString("airport_longitude",Airport.longitude);
		prefsEditor.putString("airport_email",Airport.email);
		prefsEditor.putString("airport_wifi",Airport.wifi);
		prefsEditor.putString("airport_arrival_url",Airport.arrival_url);
		prefsEditor.putString("airport_departure_url",Airport.departure_url);
		prefsEditor.putString("airport_mobile_url", Airport.mobile_url);
		prefsEditor.putString("airport_arrival_url_dtop", Airport.arrival_url_dtop);
		prefsEditor.putString("airport_departure_url_dtop", Airport.departure_url_dtop);
		prefsEditor.putString("airport_dtop_url", Airport.dtop_url);
		prefsEditor.putString("airport_cityname", Airport.cityname);
		prefsEditor.putString("airport_countryname", Airport.countryname);
		prefsEditor.putString("airport_statename", Airport.statename);
		prefsEditor.putString("airport_terminal_map",Airport.terminal_map);
		prefsEditor.putString("airport_foodshops",Airport.foodshops);
		prefsEditor.putString("airport_terminal_map_dtop",Airport.terminal_map_dtop);
		prefsEditor.putString("airport_foodshops_dtop",Airport.foodshops_dtop);
		prefsEditor.putString("fb_url_ap",Airport.fb_url);
		prefsEditor.putString("twitter_url_ap",Airport.twitter_url);
		prefsEditor.putString("googleplus_url_ap",Airport.googleplus);
		prefsEditor.putString("wiki_url_ap",Airport.wiki_url);
		prefsEditor.putString("grndTranspo_url_ap",Airport.grndTranspo);
		prefsEditor.putString("grndTranspo_dtop_url_ap",Airport.grndTranspo_dtop);
		prefsEditor.putString("rentalCarUrl_ap",Airport.rentalCarUrl);
		prefsEditor.putString("rentalCarUrl_dtop_ap",Airport.rentalCarUrl_dtop);
		prefsEditor.putString("parking_ap",Airport.parking);
		prefsEditor.putString("parking_dtop_ap",Airport.parking_dtop);
		prefsEditor.putString("directions_ap",Airport.directions);
		prefsEditor.putString("directions_dtop_ap",Airport.directions_dtop);
		// Each store method commits its own editor, so earlier snapshots stay written even if a
		// later one fails.
		prefsEditor.commit();
	}
}

/*
 * Drives the airport screen: the user picks an airport from a search dialog, either by typing
 * three or more characters or by device location, and the chosen result row is copied from
 * parallel arrays into public static fields. Setting the airport text then fires a TextWatcher
 * that refreshes the local clock, the weather, which link rows show, the recent-search database
 * row and the active tab. restoreairportvalues fills the same static fields from preferences at
 * start-up. Airline, hotel and car tabs fetch JSON lists into per-tab caches shown through
 * JSONAdapter. Tapping a row builds detail arrays that AirportDetails receives through the
 * application object.
 */
package com.zenrevio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.SQLException;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrevio.utils.Utils;
import com.zenrevio.utils.WeatherForecast;
import com.zenrevio.utils.WeatherRecord;
import com.zenrevio.utils.YWeatherFetcher;
import com.ralbera.airport.R;
import com.google.analytics.tracking.android.EasyTracker;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Airport extends ListActivity {
	/**
	 * Mobile site of the current airport. "" means there is none, and the mobile-site row then
	 * falls back to dtop_url.
	 */
	public static String mobile_url = "";
	public static String dtop_url = "";
	/**
	 * The arrival and departure URLs stay null until restoreairportvalues or a list selection
	 * fills them. The click listeners call equalsIgnoreCase on them directly, so one of those two
	 * must have run first.
	 */
	public static String arrival_url;
	public static String arrival_url_dtop;
	public static String departure_url;
	public static String departure_url_dtop;
	private DataBaseHelper myDbHelper;
	/**
	 * Wi-Fi flag copied from the server's wifi field. afterTextChanged shows the free-wifi
	 * drawable for "1", the paid one for "2", and clears the icon for anything else.
	 */
	public static String wifi = "a";
	public static String countrycode;
	public static String cityid;
	public static String terminal_map;
	public static String foodshops;
	public static String fb_url;
	public static String twitter_url;
	public static String googleplus;
	public static String wiki_url;
	public static String terminal_map_dtop;
	public static String foodshops_dtop;
	/**
	 * gmt is the airport's offset from UTC in hours, kept as text and parsed with
	 * Double.parseDouble, so a fractional value such as "5.5" becomes 19800 seconds in the clock
	 * code.
	 */
	public static String gmt, latitude, longitude, city, cityname, statename,
			countryname, phoneno, email;
	static TextView airport;
	public static String grndTranspo;
	public static String rentalCarUrl;
	public static String parking;
	public static String directions;
	public static String grndTranspo_dtop;
	public static String rentalCarUrl_dtop;
	public static String parking_dtop;
	public static String directions_dtop;
	private TextView searchtext;
	/**
	 * Held statically so the dialog can be reached after the click handler that created it
	 * returns.
	 */
	public static AirportRecentSearchDialog airportlistDialog;
	private AsyncLoadPlacesFeed async;
	/**
	 * Held statically so postdownload can dismiss the search dialog when a result row is tapped.
	 */
	static CustomizeDialog customizeDialog;
	/**
	 * Set to the instance in onCreate. The location classes and postdownload use it as their
	 * Context and for its LocationManager.
	 */
	public static Airport ap;
	private LocationManager lm;
	private ProgressDialog progressDialog;
	private Button history, apbutton, albutton, htlbutton, carbutton;
	private TextView low, high, temperature, title, condition, from_ap_tv,
			mob_site_txt, phonenumber, from_webport_txt;
	private ImageView weather_image, dtopsite_icon_arr, dtopsite_icon_dep,
			dtopsite_icon_mob, dtopsite_icon_food, dtopsite_icon_termmap,
			dtopsite_icon_grndTranspo, dtopsite_icon_rentalCar,
			dtopsite_icon_parking, dtopsite_icon_direct, wifi_icon,
			mobilesite_icon, phone_icon, clear_icon;
	private TextView clock;
	private LinearLayout layout_visibility, tab_airport, layout_lv,
			fg_white;
	private LinearLayout layout_airport;
	private RelativeLayout arrivals, arrivals_fls, departure, departure_fls,
			layout_from_airlines, layout_next_flight, layout_airportData = null,
			layout_map, layout_mobilesite, layout_apInfo = null,
			layout_directions, layout_parking, layout_car_rent,
			layout_ground_transpo, layout_food, layout_terminalMap;
	/**
	 * Calendar shifted to the airport's local time. Timer_Tick adds one second to it per tick
	 * instead of reading the system clock again.
	 */
	private Calendar c;
	/**
	 * Last place id produced by gettempid. On a failed lookup the previous value is what
	 * doInBackground returns to loadReport.
	 */
	private String tempid;
	private WeatherRecord report;
	/**
	 * Search text for parse, which replaces it with its URL-encoded form.
	 */
	private String key;
	private Timer myTimer;
	/**
	 * Cleared whenever this activity starts another of its screens, so onPause keeps the
	 * backgrounds loaded. onResume sets it back to true.
	 */
	private boolean tabchange = true;
	/**
	 * True from the end of onCreate until the first onPause. In that window onResume skips
	 * restartTimer, because the TextWatcher fired by restoreairportvalues has already started a
	 * timer.
	 */
	private boolean oncreat = false;
	private static SharedPreferences myPrefs;
	/**
	 * Row indices where a new hotel category starts. getAirlines fills it and JSONAdapter.getView
	 * shows a subheader at exactly those rows.
	 */
	private static ArrayList<Integer> s_typepos;
	private JSONObject jObject;
	/**
	 * results is the list on screen now. The other three cache the airline, car and hotel lists
	 * for the current airport, and afterTextChanged resets them to null so the next tab visit
	 * refetches.
	 */
	private JSONArray results, resultsCa, resultsFl, resultsHo = null;
	private String jString = "";
	private AsyncLoadAirlines asynctask;
	private JSONAdapter jsAdapter;
	/**
	 * Active tab: "ap" is the airport panel, "fl" airlines, "ca" cars and "ho" hotels.
	 * getAirlines, getView and onListItemClick all branch on this value.
	 */
	private String listid = "ap";
	private String jsonurlstr;
	private String subheadertext;
	/**
	 * Parallel arrays with room for 12 detail entries, filled by onListItemClick. isDtop marks
	 * entries that point at a desktop URL rather than a mobile one.
	 */
	private String[] apdetailName, apdetailUrls, apdetailRes;
	private boolean[] isDtop;
	private ProgressBar pb1;
	/**
	 * Parallel arrays filled by getairports with one slot per search result, so index i of every
	 * array describes list[i]. postdownload copies a single index into the static airport fields.
	 */
	private String[] list, countrcodes, citiesarr, statearr, countryarr,
			flight_cityidarr, gmtdiff, countrycode_array, latitude_array,
			longitude_array, airport_phonenumber, airport_email, airport_wifi,
			mobile_arrival_url, desktop_arrival_url, mobile_departure_url,
			desktop_departure_url, mobile_url_array, s_url_array,
			terminal_map_array, foodshops_array, terminal_map_dtop_array,
			foodshops_dtop_array, fb_url_array, twitter_url_array,
			googleplus_url_array, wiki_url_array, grndTranspo_array,
			rentalCarUrl_array, parking_array, directions_array;
	/**
	 * One holder field shared by every row, reassigned on each getView call.
	 */
	private ViewHolder holder = null;
	private String[] grndTranspo_dtop_array, rentalCarUrl_dtop_array,
			parking_dtop_array, directions_dtop_array;
	/**
	 * Strings shown in the search dialog. The download tasks write it on a background thread and
	 * postdownload reads it on the main thread, ignoring the task result.
	 */
	private String[] mString;
	/**
	 * Reused intents for the web view and flight-info screens. Each click overwrites their title,
	 * action and url extras before startActivity.
	 */
	private Intent intent,fiintent;
	/**
	 * Saved language code, cached once in onCreate and appended as ml= to every search and tab
	 * URL.
	 */
	private static String  lang_code;

	/**
	 * Applies the saved language, binds every view and click listener, then restores the last
	 * airport. That restore fires the TextWatcher, which fills the rest of the screen.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		myPrefs = getSharedPreferences("preference", 0);
		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		
		// The locale is updated before setContentView so the inflated layout and later getString
		// calls use the saved language. "en" is the default when none is stored.
		conf.locale = new Locale(myPrefs.getString("default_language_code","en"));
		res.updateConfiguration(conf, dm);
		s_typepos = new ArrayList<Integer>();
		setContentView(R.layout.airport);
		lang_code = myPrefs.getString("default_language_code","en");
		intent = new Intent().setClass(this, Webview.class);
		fiintent = new Intent().setClass(this, FlightInfo.class);

		ap = this;
		lm = (LocationManager) ap.getSystemService(Context.LOCATION_SERVICE);
		history = (Button) findViewById(R.id.history);
		apbutton = (Button) findViewById(R.id.apbutton);
		albutton = (Button) findViewById(R.id.albutton);
		htlbutton = (Button) findViewById(R.id.htlbutton);
		carbutton = (Button) findViewById(R.id.carbutton);
		fg_white = (LinearLayout) findViewById(R.id.fg_white);
		layout_map = (RelativeLayout) findViewById(R.id.layout_map);
		airport = (TextView) findViewById(R.id.airport);
		phonenumber = (TextView) findViewById(R.id.phonenumber);
		from_webport_txt = (TextView) findViewById(R.id.from_webport_txt);
		searchtext = (TextView) findViewById(R.id.searchtext);
		from_ap_tv = (TextView) findViewById(R.id.from_ap_tv);
		phone_icon = (ImageView) findViewById(R.id.phoneicon);
		dtopsite_icon_arr = (ImageView) findViewById(R.id.dtopsite_icon_arr);
		dtopsite_icon_dep = (ImageView) findViewById(R.id.dtopsite_icon_dep);
		dtopsite_icon_mob = (ImageView) findViewById(R.id.dtopsite_icon_mob);
		dtopsite_icon_food = (ImageView) findViewById(R.id.dtopsite_icon_food);
		dtopsite_icon_termmap = (ImageView) findViewById(R.id.dtopsite_icon_termmap);
		dtopsite_icon_grndTranspo = (ImageView) findViewById(R.id.dtopsite_icon_ground);
		dtopsite_icon_rentalCar = (ImageView) findViewById(R.id.dtopsite_icon_car_rent);
		dtopsite_icon_parking = (ImageView) findViewById(R.id.dtopsite_icon_parking);
		dtopsite_icon_direct = (ImageView) findViewById(R.id.dtopsite_icon_direct);
		mobilesite_icon = (ImageView) findViewById(R.id.mobilesite_icon);
		clear_icon = (ImageView) findViewById(R.id.clear_icon);
		condition = (TextView) findViewById(R.id.condition);
		mob_site_txt = (TextView) findViewById(R.id.mob_site_txt);
		high = (TextView) findViewById(R.id.high);
		temperature = (TextView) findViewById(R.id.temperature);
		low = (TextView) findViewById(R.id.low);
		title = (TextView) findViewById(R.id.title);
		weather_image = (ImageView) findViewById(R.id.weather_image);
		wifi_icon = (ImageView) findViewById(R.id.wifi_icon);
		clock = (TextView) findViewById(R.id.clock);

		layout_mobilesite = (RelativeLayout) findViewById(R.id.layout_mobilesite);
		layout_from_airlines = (RelativeLayout) findViewById(R.id.layout_from_airlines);
		layout_next_flight = (RelativeLayout) findViewById(R.id.layout_next_flight);
		layout_visibility = (LinearLayout) findViewById(R.id.layout_visibility);
		layout_food = (RelativeLayout) findViewById(R.id.layout_food);
		layout_terminalMap = (RelativeLayout) findViewById(R.id.layout_terminal_map);
		layout_apInfo = (RelativeLayout) findViewById(R.id.layout_apinfo);
		layout_directions = (RelativeLayout) findViewById(R.id.layout_directions);
		layout_parking = (RelativeLayout) findViewById(R.id.layout_parking);
		layout_car_rent = (RelativeLayout) findViewById(R.id.layout_car_rent);
		layout_ground_transpo = (RelativeLayout) findViewById(R.id.layout_ground_transpo);
		layout_airportData = (RelativeLayout) findViewById(R.id.layout_apdata);

		tab_airport = (LinearLayout) findViewById(R.id.tab_airport);
		layout_lv = (LinearLayout) findViewById(R.id.layout_lv);
		pb1 = (ProgressBar) findViewById(R.id.progressBar1);

		// Resets the airport field and hides the details block.
		clear_icon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				clearAll();
			}
		});

		// Shows the recent-search list dialog titled with the recent_search string.
		history.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AirportRecentSearchDialog customlistDialog = new AirportRecentSearchDialog(
						ap);
				Airport apobj = new Airport();
				apobj.callairportrecentlistdialog(customlistDialog,
						getString(R.string.recent_search));
			}
		});
		// Hands the current code, city name and displayed airport text to the next-flight search.
		layout_next_flight.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent in = new Intent(Airport.this, NextFlightSearch.class);
				in.putExtra("code", city);
				in.putExtra("city_name", cityname);
				in.putExtra("name", airport.getText().toString());
				tabchange = false;
				startActivity(in);
			}
		});

		layout_airport = (LinearLayout) findViewById(R.id.layoutairport);
		// Opens the search dialog bound to the airport TextView with type "airports". A result
		// picked there is written back into that view, which triggers the TextWatcher.
		layout_airport.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					CustomizeDialog cDialog = new CustomizeDialog(Airport.this);
					callcustomdialog(cDialog, airport,
							getString(R.string.enter_airport), "airports");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// The watcher is attached before restoreairportvalues runs at the end of onCreate, so
		// restoring a saved airport performs the full refresh in afterTextChanged.
		airport.addTextChangedListener(textWacther);
		from_webport_txt.setText(getString(R.string.from_webport));

		arrivals = (RelativeLayout) findViewById(R.id.layout_arrivals);
		// Opens flight info with the arrivals feed for the airport code and saved language. The
		// departures listener below differs only in type=departures and its action label.
		arrivals.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!isOnline()) {
					noNetwork();
				} else {
					
					fiintent.putExtra("title", getString(R.string.airport));
					fiintent.putExtra("actionBt", airport.getText().toString());
					fiintent.putExtra("actionB", "Airport Arrivals from TravelHub");
					String jsonurlforicon = "http://travelhub.example/arrivals.php?airportcode="
							+ city
							+ "&type=arrivals&device=android&ml=" + myPrefs.getString("default_language_code","en")+"&app=true&debug=true";
					fiintent.putExtra("url",jsonurlforicon);
					tabchange = false;
					startActivity(fiintent);
				}
			}
		});

		departure = (RelativeLayout) findViewById(R.id.layout_departures);
		departure.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!isOnline()) {
					noNetwork();
				} else {
					
					fiintent.putExtra("title", getString(R.string.airport));
					fiintent.putExtra("actionBt", airport.getText().toString());
					fiintent.putExtra("actionB", "Airport departure from TravelHub");
					fiintent.putExtra("url",
							"http://travelhub.example/arrivals.php?airportcode="
									+ city
									+ "&type=departures&device=android&ml=" + myPrefs.getString("default_language_code","en")+"&app=true&debug=true");
					tabchange = false;
					startActivity(fiintent);
				}
			}
		});

		arrivals_fls = (RelativeLayout) findViewById(R.id.layout_arrivals_fls);
		// These two rows prefer the airport's own mobile arrival or departure page and fall back
		// to the desktop one when the mobile URL is "".
		arrivals_fls.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!isOnline()) {
					noNetwork();
				} else {
					
					intent.putExtra("title",
							getString(R.string.airport));
					intent.putExtra("actionBt", airport.getText().toString());
					intent.putExtra("actionB", "Airport Arrivals from airport");
					if (!arrival_url.equalsIgnoreCase("")) {
						intent.putExtra("url", arrival_url);
					} else {
						intent.putExtra("url", arrival_url_dtop);
					}
					tabchange = false;
					startActivity(intent);
				}
			}
		});

		departure_fls = (RelativeLayout) findViewById(R.id.layout_departures_fls);
		departure_fls.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!isOnline()) {
					noNetwork();
				} else {
					
					intent.putExtra("title", getString(R.string.airport));
					intent.putExtra("actionBt", airport.getText().toString());
					intent.putExtra("actionB", "Airport departure from airport");
					if (!departure_url.equalsIgnoreCase("")) {
						intent.putExtra("url", departure_url);
					} else {
						intent.putExtra("url", departure_url_dtop);
					}
					tabchange = false;
					startActivity(intent);
				}
			}
		});

		layout_from_airlines.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!isOnline()) {
					noNetwork();
				} else {
					Intent intent = new Intent(Airport.this,
							FlightStatusfromAirlines.class);
					intent.putExtra("code", city);
					tabchange = false;
					startActivity(intent);
				}
			}
		});

		// Opens the web view on the mobile site, or on the desktop site when no mobile URL exists.
		layout_mobilesite.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!isOnline()) {
					noNetwork();
				} else {
					
					intent.putExtra("title", getString(R.string.back));
					intent.putExtra("actionBt", airport.getText().toString());
					intent.putExtra("actionB", "Mobile Site");
					if (!mobile_url.equalsIgnoreCase("")) {

						intent.putExtra("url", mobile_url);
					} else {
						intent.putExtra("url", dtop_url);
					}
					tabchange = false;
					startActivity(intent);

				}
			}
		});
		// The terminal map, food, ground transport, rental car, parking and directions rows all
		// follow one pattern: the mobile URL when it is non-empty, otherwise its _dtop twin.
		layout_terminalMap.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!isOnline()) {
					noNetwork();
				} else {
					
					intent.putExtra("title", getString(R.string.back));
					intent.putExtra("actionBt", airport.getText().toString());
					intent.putExtra("actionB", "terminal Map");
					if (!terminal_map.equalsIgnoreCase(""))
						intent.putExtra("url", terminal_map);
					else {
						intent.putExtra("url", terminal_map_dtop);
					}
					tabchange = false;
					startActivity(intent);

				}
			}
		});
		layout_food.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!isOnline()) {
					noNetwork();
				} else {
					
					intent.putExtra("title", getString(R.string.back));
					intent.putExtra("actionBt", airport.getText().toString());
					intent.putExtra("actionB", "Food  Shops");
					if (!foodshops.equalsIgnoreCase(""))
						intent.putExtra("url", foodshops);
					else
						intent.putExtra("url", foodshops_dtop);
					tabchange = false;
					startActivity(intent);

				}
			}
		});
		layout_ground_transpo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!isOnline()) {
					noNetwork();
				} else {
					
					intent.putExtra("title", getString(R.string.back));
					intent.putExtra("actionBt", airport.getText().toString());
					intent.putExtra("actionB",
							getString(R.string.ground_transportation));
					if (!grndTranspo.equalsIgnoreCase(""))
						intent.putExtra("url", grndTranspo);
					else
						intent.putExtra("url", grndTranspo_dtop);
					tabchange = false;
					startActivity(intent);

				}
			}
		});

		layout_car_rent.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!isOnline()) {
					noNetwork();
				} else {
					
					intent.putExtra("title", getString(R.string.back));
					intent.putExtra("actionBt", airport.getText().toString());
					intent.putExtra("actionB", getString(R.string.rental_cars));
					if (!rentalCarUrl.equalsIgnoreCase(""))
						intent.putExtra("url", rentalCarUrl);
					else
						intent.putExtra("url", rentalCarUrl_dtop);
					tabchange = false;
					startActivity(intent);

				}
			}
		});

		layout_parking.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!isOnline()) {
					noNetwork();
				} else {
					
					intent.putExtra("title", getString(R.string.back));
					intent.putExtra("actionBt", airport.getText().toString());
					intent.putExtra("actionB", getString(R.string.parking));
					if (!parking.equalsIgnoreCase(""))
						intent.putExtra("url", parking);
					else
						intent.putExtra("url", parking_dtop);
					tabchange = false;
					startActivity(intent);

				}
			}
		});

		layout_directions.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!isOnline()) {
					noNetwork();
				} else {
					
					intent.putExtra("title", getString(R.string.back));
					intent.putExtra("actionBt", airport.getText().toString());
					intent.putExtra("actionB", getString(R.string.directions));
					if (!directions.equalsIgnoreCase(""))
						intent.putExtra("url", directions);
					else
						intent.putExtra("url", directions_dtop);
					tabchange = false;
					startActivity(intent);

				}
			}
		});

		// Works offline: it only forwards the stored contact and social fields plus the displayed
		// title to AirportInfo.
		layout_apInfo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Airport.this, AirportInfo.class);
				intent.putExtra("phoneno", phoneno);
				intent.putExtra("title", title.getText().toString());
				intent.putExtra("facebook", fb_url);
				intent.putExtra("twitter", twitter_url);
				intent.putExtra("googleplus", googleplus);
				intent.putExtra("wiki", wiki_url);
				intent.putExtra("email", email);
				tabchange = false;
				startActivity(intent);

			}
		});
		// Requires a non-blank airport and a network before the map screen is considered.
		layout_map.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (Utils.isBlank(airport.getText().toString())) {
					AlertDialog.Builder save = new AlertDialog.Builder(
							Airport.this);
					save.setTitle("Please specify an airport.");
					save.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int id) {

								}
							});
					save.show();

				} else {
					if (!isOnline()) {
						noNetwork();
					} else {
						Intent intent = new Intent(Airport.this,
								Mapviewcustomized.class);
						intent.putExtra("title", airport.getText().toString()
								+ " map");

						// If either coordinate fails to parse, the lat/lon extras are left out.
						// The "0" check below then decides whether the map opens or a sorry dialog
						// is shown.
						try {
							intent.putExtra("lat",
									Double.parseDouble(latitude));
							intent.putExtra("lon",
									Double.parseDouble(longitude));
						} catch (Exception e) {

						}

						intent.putExtra("name", airport.getText().toString());
						intent.putExtra("vicinity", airport.getText()
								.toString());

						// A coordinate stored as exactly "0" is treated as missing map data.
						if (latitude.equalsIgnoreCase("0")
								|| longitude.equalsIgnoreCase("0")) {
							AlertDialog.Builder save = new AlertDialog.Builder(
									Airport.this);
							save.setTitle(getString(R.string.sorry));
							save.setMessage(getString(R.string.map_data_not_available_for_this_airport));
							save.setPositiveButton(
									getString(R.string.alert_dialog_ok),
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
										}
									});
							save.show();

						} else {
							tabchange = false;
							startActivity(intent);
						}
					}

				}
			}
		});

		layout_airportData.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (Utils.isBlank(airport.getText().toString())) {
					AlertDialog.Builder save = new AlertDialog.Builder(
							Airport.this);
					save.setTitle("Please specify an airport.");
					save.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int id) {

								}
							});
					save.show();

				} else {

					if (!isOnline()) {
						noNetwork();
					} else {
						Intent intent = new Intent(Airport.this,
								AirportData.class);
						// AirportData receives country 1 when the country code is "us" in any
						// case, otherwise 0.
						if (countrycode.equalsIgnoreCase("us")) {
							intent.putExtra("country", 1);
						} else {
							intent.putExtra("country", 0);
						}
						intent.putExtra("code", city);
						intent.putExtra("title", title.getText().toString());
						tabchange = false;
						startActivity(intent);
					}
				}
			}
		});

		// Shows a confirmation titled with the formatted number. OK dials it; Cancel or back
		// removes dialog id 1.
		phone_icon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				new AlertDialog.Builder(Airport.this)
						.setIcon(R.drawable.alert_dialog_icon)
						.setTitle(
								getString(R.string.call)
										+ PhoneNumberUtils.formatNumber(""
												+ phoneno))
						.setPositiveButton(R.string.alert_dialog_ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										// The number has separators stripped, is re-formatted, and
										// has dashes removed by Utils.removedash. call then strips
										// separators once more before building the tel: URI.
										call(Utils
												.removedash(PhoneNumberUtils
														.formatNumber(PhoneNumberUtils
																.stripSeparators(phoneno))));
									}
								})
						.setNegativeButton(R.string.alert_dialog_cancel,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										removeDialog(1);

									}
								})
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							public void onCancel(DialogInterface dialog) {
								removeDialog(1);

							}
						}).show();
			}
		});

		// Set before restoreairportvalues so the onResume that follows onCreate does not start a
		// second timer.
		oncreat = true;
		restoreairportvalues();
	}

	/**
	 * Stores now plus 48 hours under "disableratedg" and marks the first run done. The rate check
	 * in afterTextChanged shows the prompt only after that moment, so a fresh install sees it no
	 * sooner than two days later.
	 */
	private void DisableRateDialog() {
		Calendar c = Calendar.getInstance(new Locale("en", "US"));
		c.add(Calendar.HOUR_OF_DAY, 48);
		long timedisabled = c.getTimeInMillis();
		SharedPreferences.Editor prefsEditor = myPrefs.edit();
		prefsEditor.putLong("disableratedg", timedisabled);
		prefsEditor.putBoolean("AppRunningFirstTime", false);
		prefsEditor.commit();
	}

	/**
	 * Keeps the dialog in the static field, fills it with the title and the application object,
	 * and then shows it.
	 */
	protected void callairportrecentlistdialog(
			AirportRecentSearchDialog customlistDialog, String txttitle) {

		TabviewApplication application = (TabviewApplication) getApplication();
		airportlistDialog = customlistDialog;
		airportlistDialog.showdialog(txttitle, application);
		airportlistDialog.show();
	}

	/**
	 * Setting "" fires the watcher with length 0, so afterTextChanged does nothing.
	 * beforeTextChanged has just made layout_visibility visible, which is why it is hidden only
	 * after the text is cleared.
	 */
	protected void clearAll() {
		airport.setText("");
		layout_visibility.setVisibility(View.INVISIBLE);
		wifi_icon.setBackgroundResource(0);
		mobilesite_icon.setBackgroundResource(0);
		title.setText("");
	}

	private void noNetwork() {
		AlertDialog.Builder noNet = new AlertDialog.Builder(Airport.this);
		noNet.setTitle(R.string.network_not_available);
		noNet.setIcon(R.drawable.alert_dialog_icon);
		noNet.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

					}
				});

		noNet.show();
	}

	/**
	 * Counts a network that is still connecting as online. With no active network,
	 * getActiveNetworkInfo gives null and the result is false.
	 */
	private boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

	/**
	 * Places the call directly with ACTION_CALL. If no activity handles it, the exception is
	 * swallowed and nothing happens.
	 */
	private void call(String number) {
		try {
			Intent callIntent = new Intent(Intent.ACTION_CALL);
			callIntent.setData(Uri.parse("tel:"
					+ PhoneNumberUtils.stripSeparators(number)));
			startActivity(callIntent);
		} catch (ActivityNotFoundException ex) {
		}
	}

	/**
	 * Fetches weather for the place id on a new thread, stores it in report, then sends message 0
	 * to handler so the views are updated on the main thread.
	 */
	private void loadReport(String zip) {
		final YWeatherFetcher ywh = new YWeatherFetcher(zip);
		new Thread() {
			@Override
			public void run() {

				report = ywh.getWeather();

				handler.sendEmptyMessage(0);

			}
		}.start();
	}

	/**
	 * First half of the weather load. The caller sets city before executing, doInBackground turns
	 * it into a place id, and onPostExecute passes that id to loadReport on the main thread.
	 */
	private class AsyncLoadPlacesFeed extends AsyncTask<String, Void, String> {
		String city;

		protected String doInBackground(String... temp) {

			try {
				tempid = gettempid(city);

			} catch (Exception e) {
				e.printStackTrace();
			}

			return tempid;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			loadReport(result);
		}
	}

	/**
	 * Builds the lookup URL from the URL-encoded name and the saved language, reads the whole
	 * response one byte at a time, and decodes it with the default charset. It returns the id of
	 * the first place; an empty place array or malformed JSON throws to the caller.
	 */
	private static String gettempid(String c) throws Exception {
		// Looks up the Yahoo place id (woeid) for the given place name
		String urlstring = "http://where.yahooapis.com/v1/places.q('"
				+ URLEncoder.encode(c, "utf-8")
				+ "')?appid=YOUR_YAHOO_APP_ID&format=json&lang="
				+ myPrefs.getString("default_language_code","en");
		// Any whitespace left in the URL, including in the language code, is turned into %20 so
		// URL accepts it.
		urlstring = urlstring.replaceAll("\\s", "%20");

		URL updateURL = new URL(urlstring);
		URLConnection con = updateURL.openConnection();
		InputStream js = con.getInputStream();

		BufferedInputStream bis = new BufferedInputStream(js);
		ByteArrayBuffer baf = new ByteArrayBuffer(100);

		int current;
		while ((current = bis.read()) != -1) {
			baf.append((byte) current);
		}

		String html = new String(baf.toByteArray());
		String temp = new JSONObject(html).getJSONObject("places")
				.getJSONArray("place").getJSONObject(0).getString("woeid")
				.toString();

		return temp;
	}

	/**
	 * Created on the main thread with the activity, so handleMessage may touch views. It renders
	 * report, or shows a toast and blanks the weather fields when report or its condition is
	 * missing.
	 */
	private final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (report != null && report.getCondition() != null) {
				StringBuffer cond = new StringBuffer();
				cond.append(report.getCondition().getDisplay() + '\n');
				condition.setText(cond.toString());
				// Country code "us" shows Fahrenheit as delivered. Every other country converts
				// through getCelsius. Only forecast index 0 supplies the high and low.
				if (countrycode.equalsIgnoreCase("us")) {
					if (report.getForecasts().length > 0) {
						WeatherForecast fc = report.getForecasts()[0];
						high.setText("asdaF");
						String htemp = fc.getHigh() + "F";
						String ltemp = fc.getLow() + "F";

						high.setText(htemp);
						low.setText(ltemp);
					}

					temperature.setText(report.getTemp() + " F ");
				} else {
					if (report.getForecasts().length > 0) {
						WeatherForecast fc = report.getForecasts()[0];

						String htemp = getCelsius(fc.getHigh());
						String ltemp = getCelsius(fc.getLow());

						high.setText(htemp);
						low.setText(ltemp);
					}

					temperature.setText(getCelsius(report.getTemp()));

				}

				// Chooses the drawable whose name is cond followed by the condition id, looked up
				// by name in the app's package at run time.
				String resPath = "com.ralbera.airport:drawable/cond"
						+ report.getCondition().getId();

				int resId = getResources().getIdentifier(resPath, null, null);
				weather_image.setImageDrawable(getResources().getDrawable(resId));
			} else {
				Toast.makeText(Airport.this,
						"Weather unavailable",
						Toast.LENGTH_SHORT).show();

				temperature.setText("");
				high.setText("");
				low.setText("");
				condition.setText("");
			}

		}
	};

	/**
	 * Converts with integer arithmetic, so the result truncates toward zero: 98 gives (66*5)/9 =
	 * 330/9 = 36 and "36°C", 32 gives "0°C", and 20 gives -60/9 = -6 and "-6°C".
	 */
	public String getCelsius(int fareval) {

		int cesiusval = (((fareval - 32) * 5) / 9);

		String retunstr = "" + cesiusval + "°C";

		return retunstr;
	}

	/**
	 * Keeps the dialog in the static customizeDialog so postdownload can dismiss it later, then
	 * configures it for the target TextView and search type and shows it.
	 */
	public void callcustomdialog(CustomizeDialog custDialog, TextView txttemp,
			String txttitle, String type) {
		customizeDialog = custDialog;
		customizeDialog.showdialog(txttemp, txttitle, type);
		customizeDialog.show();
	}

	/**
	 * Central refresh. Every change to the airport text runs these callbacks, and afterTextChanged
	 * assumes the static airport fields were set before the text, as postdownload and
	 * restoreairportvalues do.
	 */
	final TextWatcher textWacther = new TextWatcher() {

		public void afterTextChanged(Editable s) {
			// Text of two characters or fewer, including the "" from clearAll, skips the whole
			// refresh.
			if (airport.getText().toString().length() > 2) {
				
				// The Calendar starts in the device zone. Subtracting the device offset and adding
				// the airport offset gives airport local time. Device at +1h (gmtoff 3600) and gmt
				// "-5": shift by -3600-18000 seconds, so 14:30 shows as 8:30.
				Time time = new Time();
				time.setToNow();
				c = Calendar.getInstance(new Locale("en", "US"));
				try {
					// current time at selected city.
					c.add(Calendar.SECOND, -((int) time.gmtoff));
					c.add(Calendar.SECOND, (int) (Double.parseDouble(gmt) * 3600));
				} catch (Exception e) {
				}
				

				// HOUR is the 12-hour field, so 0 is shown as 12, and minutes below 10 get a
				// leading zero: 9:05, not 9:5.
				int hour = c.get(Calendar.HOUR);
				if (hour == 0)
					hour = 12;

				int minute = c.get(Calendar.MINUTE);
				if (minute < 10)
					clock.setText(hour + ":0" + minute);
				else
					clock.setText(hour + ":" + minute);

				// Stops the previous clock before starting a new one. On the first airport myTimer
				// is still null, and the resulting exception is caught and printed.
				try {
					myTimer.cancel();
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Ticks every 1000 ms from now on. TimerMethod moves each tick to the main thread,
				// where Timer_Tick advances c.
				myTimer = new Timer();
				myTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						TimerMethod();
					}

				}, 0, 1000);

				// A usable mobile site (neither "" nor "null") shows the mobile row without the
				// desktop marker. Otherwise the row shows the desktop site with its marker, or is
				// hidden when there is no desktop site either.
				if (!mobile_url.equalsIgnoreCase("")
						&& !mobile_url.equalsIgnoreCase("null")) {
					mobilesite_icon.setBackgroundResource(R.drawable.icon_mobilesite);
					layout_mobilesite.setVisibility(View.VISIBLE);
					mob_site_txt.setText(R.string.mobile_site);
					dtopsite_icon_mob.setBackgroundResource(0);
				} else {
					mobilesite_icon.setBackgroundResource(0);
					if (dtop_url.equalsIgnoreCase("")
							|| dtop_url.equalsIgnoreCase("null")) {
						layout_mobilesite.setVisibility(View.GONE);
					} else {
						layout_mobilesite.setVisibility(View.VISIBLE);
						dtopsite_icon_mob.setBackgroundResource(R.drawable.icon_desktop);
						mob_site_txt.setText(R.string.launch_site);
					}
				}

				// For each link, the desktop icon is cleared when a mobile URL exists and shown
				// otherwise, telling the user the row opens a desktop page.
				if (!foodshops.equalsIgnoreCase("")
						&& !foodshops.equalsIgnoreCase("null")) {
					dtopsite_icon_food.setBackgroundResource(0);

				} else {
					dtopsite_icon_food.setBackgroundResource(R.drawable.icon_desktop);
				}

				if (!terminal_map.equalsIgnoreCase("")
						&& !terminal_map.equalsIgnoreCase("null")) {

					dtopsite_icon_termmap.setBackgroundResource(0);
				} else {
					dtopsite_icon_termmap.setBackgroundResource(R.drawable.icon_desktop);
				}

				if (!grndTranspo.equalsIgnoreCase("")
						&& !grndTranspo.equalsIgnoreCase("null")) {

					dtopsite_icon_grndTranspo.setBackgroundResource(0);
				} else {

					dtopsite_icon_grndTranspo
							.setBackgroundResource(R.drawable.icon_desktop);
				}

				if (!rentalCarUrl.equalsIgnoreCase("")
						&& !rentalCarUrl.equalsIgnoreCase("null")) {
					dtopsite_icon_rentalCar.setBackgroundResource(0);

				} else {
					dtopsite_icon_rentalCar
							.setBackgroundResource(R.drawable.icon_desktop);
				}

				if (!parking.equalsIgnoreCase("")
						&& !parking.equalsIgnoreCase("null")) {
					dtopsite_icon_parking.setBackgroundResource(0);

				} else {
					dtopsite_icon_parking
							.setBackgroundResource(R.drawable.icon_desktop);
				}

				if (!directions.equalsIgnoreCase("")
						&& !directions.equalsIgnoreCase("null")) {
					dtopsite_icon_direct.setBackgroundResource(0);
				} else {
					dtopsite_icon_direct
							.setBackgroundResource(R.drawable.icon_desktop);
				}
				// A link row is visible when either its mobile or its desktop URL is non-empty.
				// These checks test only "", not the "null" text used above.
				if (!foodshops.equalsIgnoreCase("")
						|| !foodshops_dtop.equalsIgnoreCase("")) {

					layout_food.setVisibility(View.VISIBLE);

				} else {
					layout_food.setVisibility(View.GONE);
				}
				if (!terminal_map.equalsIgnoreCase("")
						|| !terminal_map_dtop.equalsIgnoreCase("")) {
					layout_terminalMap.setVisibility(View.VISIBLE);

				} else {
					layout_terminalMap.setVisibility(View.GONE);
				}
				if (!grndTranspo.equalsIgnoreCase("")
						|| !grndTranspo_dtop.equalsIgnoreCase("")) {
					layout_ground_transpo.setVisibility(View.VISIBLE);
				} else {
					layout_ground_transpo.setVisibility(View.GONE);
				}
				if (!rentalCarUrl.equalsIgnoreCase("")
						|| !rentalCarUrl_dtop.equalsIgnoreCase("")) {
					layout_car_rent.setVisibility(View.VISIBLE);
				} else {
					layout_car_rent.setVisibility(View.GONE);
				}
				if (!parking.equalsIgnoreCase("")
						|| !parking_dtop.equalsIgnoreCase("")) {
					layout_parking.setVisibility(View.VISIBLE);
				} else {
					layout_parking.setVisibility(View.GONE);
				}
				if (!directions.equalsIgnoreCase("")
						|| !directions_dtop.equalsIgnoreCase("")) {
					layout_directions.setVisibility(View.VISIBLE);
				} else {
					layout_directions.setVisibility(View.GONE);
				}

				// Without a mobile arrival URL, the from-airport arrival and departure rows appear
				// only when the airport has a desktop site, and then carry desktop icons. With
				// one, they show without icons.
				if (arrival_url.equalsIgnoreCase("")
						|| arrival_url.equalsIgnoreCase("null")) {

					if (!dtop_url.equalsIgnoreCase("")
							&& !dtop_url.equalsIgnoreCase("null")) {

						arrivals_fls.setVisibility(View.VISIBLE);
						departure_fls.setVisibility(View.VISIBLE);
						from_ap_tv.setVisibility(View.VISIBLE);
						dtopsite_icon_arr
								.setBackgroundResource(R.drawable.icon_desktop);
						dtopsite_icon_dep
								.setBackgroundResource(R.drawable.icon_desktop);
					} else {
						arrivals_fls.setVisibility(View.GONE);
						departure_fls.setVisibility(View.GONE);
						from_ap_tv.setVisibility(View.GONE);

					}
				} else {
					dtopsite_icon_arr.setBackgroundResource(0);
					dtopsite_icon_dep.setBackgroundResource(0);
					arrivals_fls.setVisibility(View.VISIBLE);
					departure_fls.setVisibility(View.VISIBLE);
					from_ap_tv.setVisibility(View.VISIBLE);
				}

				if (wifi.equalsIgnoreCase("1")) {
					wifi_icon.setBackgroundResource(R.drawable.wifi_free);
				} else if (wifi.equalsIgnoreCase("2")) {
					wifi_icon.setBackgroundResource(R.drawable.wifi_paid);

				} else {
					wifi_icon.setBackgroundResource(0);
				}
				// An empty phone number hides the dial icon as well as the number text.
				if (phoneno.equalsIgnoreCase("")) {
					phonenumber.setText("");
					phone_icon.setVisibility(View.INVISIBLE);
				} else {
					phonenumber.setText("" + phoneno);
					phone_icon.setVisibility(View.VISIBLE);

				}

				// The database is created only while preferences lack "database_set"; an
				// IOException there becomes an Error. It is then opened on the main thread before
				// the background insert below.
				myDbHelper = new DataBaseHelper(Airport.this);

				if (!myPrefs.contains("database_set")) {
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
				// Runs the recent-search write off the main thread. It checks for an existing row
				// for the code, inserts one with every current airport field, then closes the
				// database. Failures are only logged.
				new Thread() {
					public void run() {
						try {

							myDbHelper.ifairportrowexists(city);
							myDbHelper.insertrecentsearch_airport(airport
									.getText().toString(), city, cityid,
									cityname, statename, countryname, gmt,
									countrycode, latitude, longitude, phoneno,
									email, wifi, arrival_url,
									arrival_url_dtop, departure_url,
									departure_url_dtop, mobile_url, dtop_url,
									terminal_map, foodshops,
									terminal_map_dtop, foodshops_dtop, fb_url,
									twitter_url, googleplus, wiki_url,
									grndTranspo, rentalCarUrl, parking,
									directions, grndTranspo_dtop,
									rentalCarUrl_dtop, parking_dtop,
									directions_dtop);
							myDbHelper.closeDB();
						} catch (Exception e) {
							Log.i(this + "SqlException", e.toString());
						}
					}
				}.start();

				// rate app code starts here//
				if (myPrefs.getBoolean("AppRunningFirstTime", true)) {
					DisableRateDialog();
				}

				// Check if it is already disabled.
				Calendar c1 = Calendar.getInstance(new Locale("en", "US"));
				long timenow = c1.getTimeInMillis();
				long disabletime = myPrefs.getLong("disableratedg", 0);

				// The prompt is shown once the stored time has passed and show_rate_popup is still
				// true. Only the review and feedback buttons clear that flag, so "not now" lets it
				// appear again on the next airport change.
				if ((disabletime - timenow) <= 0) {
					if (myPrefs.getBoolean("show_rate_popup", true)) {
						showRateDialog(Airport.this); // Pop up the 'Please Rate
														// us' dialog
					}
				}

				// rate app code ends here//
				resultsFl = null;
				resultsHo = null;
				resultsCa = null;
				if(listid.equalsIgnoreCase("fl")){
					callAirLinesTab(null);
				}else if(listid.equalsIgnoreCase("ca")){
					callCarsTab(null);
				}else if(listid.equalsIgnoreCase("ho")){
					callHotelsTab(null);
				}else{
					callAirportTab(null);
				}
			}

		}

		// Runs before every edit, so even a clearing edit makes the details block visible again.
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			layout_visibility.setVisibility(View.VISIBLE);
		}

		// Extracts the airport name for the weather lookup. For "ABC: Name, City" the non-English
		// branch keeps the text after the colon up to the first comma, giving "Name"; the English
		// branch cuts at the first "[". Text without a colon throws, the exception is swallowed,
		// and the full text is used.
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			if (airport.getText().toString().length() > 2) {
				
				String airportstring = airport.getText().toString();
				try {
					if(myPrefs.getString("default_language_code","en").equalsIgnoreCase("en")){
						airportstring = airportstring.trim().split("\\s*\\:\\s*", -1)[1].trim().split("\\s*\\[\\s*", -1)[0];
					}else{
						airportstring = airportstring.trim().split("\\s*\\:\\s*", -1)[1].trim().split("\\s*\\,\\s*", -1)[0];
					}	
				} catch (Exception e) {
				}
				
				// The thread pool lets the place lookup run alongside serially executed tasks such
				// as the tab loads.
				String params[] = null;
				async = new AsyncLoadPlacesFeed();
				async.city = airportstring;
				async.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
			}
		}
	};

	/**
	 * Prefers the network provider, then GPS. With neither, it shows a toast and cancels the
	 * progress dialog.
	 */
	public void gpsupdateAdapter(ArrayAdapter<String> adapter, ListView aCT,
			TextView temptxt, String type) {

		// Constructing the listener shows progressDialog, so that dialog already exists when the
		// no-provider branch cancels it.
		LocationListener mlocListener = new LocationBasedService(aCT, temptxt,
				type);
		String provider = null;

		if (ap.lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			provider = LocationManager.NETWORK_PROVIDER;
		} else if (ap.lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			provider = LocationManager.GPS_PROVIDER;

		} else {
			Toast.makeText(ap, "Provider Not available", Toast.LENGTH_SHORT)
					.show();
			progressDialog.cancel();
		}
		if (provider != null) {
			// Asks for updates no more than once per 1000 ms and only after 100 metres of
			// movement.
			ap.lm.requestLocationUpdates(provider, 1000, 100f, mlocListener);
		}

	}

	/**
	 * Each location fix starts a DownloadGpsTask that fills the given list with nearby airports.
	 * Cancelling the progress dialog unregisters this listener.
	 */
	public class LocationBasedService implements LocationListener {
		ListView aCT;
		TextView temptxt;
		String type;

		public LocationBasedService(ListView aCtem, TextView texttem, String type) {
			this.aCT = aCtem;
			this.temptxt = texttem;
			this.type = type;
            // Cancelable dialog; its cancel listener removes this listener from the
            // LocationManager.
            progressDialog = ProgressDialog.show(ap,
					"Current location", "Fetching current location",
					true, true, new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							ap.lm.removeUpdates(LocationBasedService.this);

						}
					});
		}

		@Override
		public void onLocationChanged(Location location) {

			DownloadGpsTask task = new DownloadGpsTask();

			String params[] = null;
			task.aCtemp = aCT;
			task.texttemp = temptxt;
			task.type = type;
			task.myLocation = location;
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
            progressDialog.cancel();
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	}

	/**
	 * Looks up airports near myLocation. The fields are set before execute, and postdownload
	 * renders the shared mString into the given list.
	 */
	private class DownloadGpsTask extends AsyncTask<String, Void, String[]> {
		ListView aCtemp;
		TextView texttemp;
		String type;
		Location myLocation;

		@Override
		protected void onPreExecute() {
			// Shows the search dialog's title progress bar; postdownload hides it again.
			CustomizeDialog.titleProgressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(String[] result) {
			postdownload(aCtemp, texttemp);
		}

		@Override
		protected String[] doInBackground(String... arg0) {

			try {
				// On failure mString becomes an empty array, so the dialog reports zero results
				// rather than an old list.
				mString = parsegps(myLocation);
			} catch (Exception e) {
				mString = new String[0];
				e.printStackTrace();
			}

			return mString;
		}
	}

	/**
	 * Requests geo results for the fix's latitude and longitude in the saved language. getairports
	 * parses the response and fills every parallel array.
	 */
	private String[] parsegps(Location location) throws Exception {
		String urlstr = "https://www.travelhub.example/rpc/getairportfromcodes.php?";
		urlstr += "type=geo&lat=";
		urlstr += location.getLatitude();
		urlstr += "&long=";
		urlstr += location.getLongitude();
		urlstr += "&ml="+lang_code;
		urlstr = urlstr.replaceAll("\\s", "%20");
		list = getairports(urlstr);
		return list;
	}

	/**
	 * Keys shorter than three characters only reset mString and start no request. Otherwise the
	 * key is stored for parse and a search task is queued on the default serial executor.
	 */
	public void updateAdapter(CharSequence s, ArrayAdapter<String> adapter,
			ListView aCT, TextView temptxt, String type) {
		key = s.toString();
		int keylength = key.length();
	
		try {
			mString = new String[0];
			if (keylength >= 3) {

				DownloadSearchTask task = new DownloadSearchTask();

				String params[] = null;
				task.aCtemp = aCT;
				task.texttemp = temptxt;
				task.type = type;
				task.execute(params);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Text-search counterpart of DownloadGpsTask. On failure it keeps the empty array that
	 * updateAdapter set, so the list shows zero results.
	 */
	private class DownloadSearchTask extends AsyncTask<String, Void, String[]> {
		ListView aCtemp;
		TextView texttemp;
		String type;

		@Override
		protected void onPreExecute() {
			CustomizeDialog.titleProgressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(String[] result) {
			postdownload(aCtemp, texttemp);
		}

		@Override
		protected String[] doInBackground(String... arg0) {

			try {
				mString = parse();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return mString;
		}
	}

	/**
	 * Replaces key with its URL-encoded form, builds the search URL with the saved language, and
	 * hands it to getairports.
	 */
	private String[] parse() throws Exception {
		String urlstr = "https://www.travelhub.example/rpc/getairportfromcodes.php?";
		urlstr += "key=";
		key = URLEncoder.encode(key, "utf-8");
		urlstr += key;
		urlstr += "&ml="+lang_code;
		urlstr = urlstr.replaceAll("\\s", "%20");
		list = getairports(urlstr);
		return list;
	}

	/**
	 * Reads the whole response byte by byte, decodes it with the default charset, and parses it
	 * into the parallel arrays, all sized to the result count. It returns list, the display
	 * strings.
	 */
	private String[] getairports(String urlstr) throws Exception {

		URL updateURL = new URL(urlstr);
		URLConnection conn = updateURL.openConnection();
		InputStream is = conn.getInputStream();
		BufferedInputStream bis = new BufferedInputStream(is);
		ByteArrayBuffer baf = new ByteArrayBuffer(100);

		int current;
		while ((current = bis.read()) != -1) {
			baf.append((byte) current);
		}
		String html = new String(baf.toByteArray());

		// the response is a bare array; wrap it so it parses as an object
		jString = "{ \"popup\": {\"menuitem\":";
		jString += html;
		jString += "}}";

		jObject = new JSONObject(jString);

		JSONArray menuitemArray = jObject.getJSONObject("popup")
				.getJSONArray("menuitem");

		// An empty response array gives zero-length arrays and an empty list.
		int lengtharr = menuitemArray.length();

		list = new String[lengtharr];
		this.flight_cityidarr = new String[lengtharr];
		this.countrcodes = new String[lengtharr];
		this.citiesarr = new String[lengtharr];
		this.statearr = new String[lengtharr];
		this.countryarr = new String[lengtharr];
		this.gmtdiff = new String[lengtharr];
		this.countrycode_array = new String[lengtharr];
		this.latitude_array = new String[lengtharr];
		this.longitude_array = new String[lengtharr];
		this.airport_phonenumber = new String[lengtharr];
		this.airport_email = new String[lengtharr];
		this.airport_wifi = new String[lengtharr];
		this.mobile_arrival_url = new String[lengtharr];
		this.desktop_arrival_url = new String[lengtharr];
		this.mobile_departure_url = new String[lengtharr];
		this.desktop_departure_url = new String[lengtharr];
		this.mobile_url_array = new String[lengtharr];
		this.s_url_array = new String[lengtharr];
		this.terminal_map_array = new String[lengtharr];
		this.foodshops_array = new String[lengtharr];
		this.terminal_map_dtop_array = new String[lengtharr];
		this.foodshops_dtop_array = new String[lengtharr];
		this.fb_url_array = new String[lengtharr];
		this.twitter_url_array = new String[lengtharr];
		this.googleplus_url_array = new String[lengtharr];
		this.wiki_url_array = new String[lengtharr];
		this.grndTranspo_array = new String[lengtharr];
		this.rentalCarUrl_array = new String[lengtharr];
		this.parking_array = new String[lengtharr];
		this.directions_array = new String[lengtharr];

		this.grndTranspo_dtop_array = new String[lengtharr];
		this.rentalCarUrl_dtop_array = new String[lengtharr];
		this.parking_dtop_array = new String[lengtharr];
		this.directions_dtop_array = new String[lengtharr];
		for (int i = 0; i < lengtharr; i++) {
			try {
				countrcodes[i] = menuitemArray.getJSONObject(i)
						.getString("s_code").toString();
				citiesarr[i] = menuitemArray.getJSONObject(i).getString("s_city")
						.toString();
				statearr[i] = menuitemArray.getJSONObject(i).getString("s_state")
						.toString();
				countryarr[i] = menuitemArray.getJSONObject(i)
						.getString("s_country").toString();
				// Display line: code, title, a line break, then city and country, for example
				// "ABC: Name,\nCity, Country". onTextChanged later splits this text on the colon.
				list[i] = countrcodes[i] + ": "
						+ menuitemArray.getJSONObject(i).getString("s_title").toString()+",\n"
						+ citiesarr[i] + ", " + countryarr[i];

				flight_cityidarr[i] = menuitemArray.getJSONObject(i)
						.getString("s_cityid").toString();
				countrycode_array[i] = menuitemArray.getJSONObject(i)
						.getString("s_countrycode").toString();
				gmtdiff[i] = menuitemArray.getJSONObject(i).getString("s_gmtdiff")
						.toString();
				airport_phonenumber[i] = menuitemArray.getJSONObject(i)
						.getString("s_airport_phone_number").toString();
				airport_email[i] = menuitemArray.getJSONObject(i)
						.getString("s_airport_email").toString();
				airport_wifi[i] = menuitemArray.getJSONObject(i)
						.getString("wifi").toString();
				latitude_array[i] = menuitemArray.getJSONObject(i)
						.getString("s_latitude").toString();
				longitude_array[i] = menuitemArray.getJSONObject(i)
						.getString("s_longitude").toString();

				mobile_arrival_url[i] = menuitemArray.getJSONObject(i)
						.getString("s_mobile_arrival_url").toString();
				desktop_arrival_url[i] = menuitemArray.getJSONObject(i)
						.getString("s_realtime_arrival_url").toString();
				mobile_departure_url[i] = menuitemArray.getJSONObject(i)
						.getString("s_mobile_departure_url").toString();
				desktop_departure_url[i] = menuitemArray.getJSONObject(i)
						.getString("s_realtime_departure_url").toString();
				mobile_url_array[i] = menuitemArray.getJSONObject(i)
						.getString("s_mobile_url").toString();
				s_url_array[i] = menuitemArray.getJSONObject(i).getString("s_url")
						.toString();
				terminal_map_array[i] = menuitemArray.getJSONObject(i)
						.getString("s_mobile_terminal_map_url").toString();
				foodshops_array[i] = menuitemArray.getJSONObject(i)
						.getString("foodshops_mobile").toString();
				terminal_map_dtop_array[i] = menuitemArray.getJSONObject(i)
						.getString("s_terminal_map_url").toString();
				foodshops_dtop_array[i] = menuitemArray.getJSONObject(i)
						.getString("foodshops").toString();

				fb_url_array[i] = menuitemArray.getJSONObject(i)
						.getString("facebook").toString();
				twitter_url_array[i] = menuitemArray.getJSONObject(i)
						.getString("twitter").toString();
				googleplus_url_array[i] = menuitemArray.getJSONObject(i)
						.getString("googleplus").toString();
				wiki_url_array[i] = menuitemArray.getJSONObject(i)
						.getString("wiki").toString();

				grndTranspo_array[i] = menuitemArray.getJSONObject(i)
						.getString("s_mobile_ground_transportation").toString();
				rentalCarUrl_array[i] = menuitemArray.getJSONObject(i)
						.getString("mobile_rental_cars").toString();
				parking_array[i] = menuitemArray.getJSONObject(i)
						.getString("mobile_parking").toString();
				directions_array[i] = menuitemArray.getJSONObject(i)
						.getString("s_mobile_directions").toString();

				grndTranspo_dtop_array[i] = menuitemArray.getJSONObject(i)
						.getString("s_ground_transportation").toString();
				rentalCarUrl_dtop_array[i] = menuitemArray.getJSONObject(i)
						.getString("rental_cars").toString();
				parking_dtop_array[i] = menuitemArray.getJSONObject(i)
						.getString("parking").toString();
				directions_dtop_array[i] = menuitemArray.getJSONObject(i)
						.getString("directions").toString();
			} catch (Exception e) {
				e.printStackTrace();
				String[][] fields = { list, countrcodes, citiesarr, statearr,
						countryarr, flight_cityidarr, gmtdiff, countrycode_array,
						latitude_array, longitude_array, airport_phonenumber,
						airport_email, airport_wifi, mobile_arrival_url,
						desktop_arrival_url, mobile_departure_url,
						desktop_departure_url, mobile_url_array, s_url_array,
						terminal_map_array, foodshops_array,
						terminal_map_dtop_array, foodshops_dtop_array,
						fb_url_array, twitter_url_array, googleplus_url_array,
						wiki_url_array, grndTranspo_array, rentalCarUrl_array,
						parking_array, directions_array, grndTranspo_dtop_array,
						rentalCarUrl_dtop_array, parking_dtop_array,
						directions_dtop_array };
				for (String[] f : fields) {
					if (f[i] == null)
						f[i] = "";
				}
			}
		}

		return list;
	}

	/**
	 * Binds mString to the list, hides the progress bar and writes the found-N-results footer. It
	 * then installs the handler that turns a tapped row into the current airport.
	 */
	private void postdownload(ListView aCtemp, TextView texttemp) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(ap,
				R.layout.list_item, mString);
		adapter.setNotifyOnChange(true);
		aCtemp.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		CustomizeDialog.titleProgressBar.setVisibility(View.GONE);
		CustomizeDialog.footer_auto.setText(ap.getString(R.string.found)
				+ mString.length + ap.getString(R.string.results));
		aCtemp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {

				// Closes the search dialog first, then logs the search on a separate thread with a
				// new HTTP client that is shut down afterwards.
				customizeDialog.dismiss();
				new Thread() {
					public void run() {
						HttpClient mClient = new DefaultHttpClient();
						HttpGet get = new HttpGet(
								"http://www.travelhub.example/rpc/logit.php?code="
										+ city + "&device=android&" + "searchtype=p");
						try {
							mClient.execute(get);
						} catch (Exception e) {
							e.printStackTrace();
						}
						mClient.getConnectionManager().shutdown();

					}
				}.start();
				// ArrayAdapter ids equal positions, so id indexes the parallel arrays built by the
				// same getairports call that produced mString.
				city = countrcodes[(int) id];
				cityname = citiesarr[(int) id];
				statename = statearr[(int) id];
				countryname = countryarr[(int) id];
				cityid = flight_cityidarr[(int) id];
				gmt = gmtdiff[(int) id];
				countrycode = countrycode_array[(int) id];
				latitude = latitude_array[(int) id];
				longitude = longitude_array[(int) id];
				phoneno = airport_phonenumber[(int) id];
				email = airport_email[(int) id];
				wifi = airport_wifi[(int) id];
				arrival_url = mobile_arrival_url[(int) id];
				arrival_url_dtop = desktop_arrival_url[(int) id];
				departure_url = mobile_departure_url[(int) id];
				departure_url_dtop = desktop_departure_url[(int) id];
				mobile_url = mobile_url_array[(int) id];
				dtop_url = s_url_array[(int) id];
				terminal_map = terminal_map_array[(int) id];
				foodshops = foodshops_array[(int) id];
				terminal_map_dtop = terminal_map_dtop_array[(int) id];
				foodshops_dtop = foodshops_dtop_array[(int) id];
				fb_url = fb_url_array[(int) id];
				twitter_url = twitter_url_array[(int) id];
				googleplus = googleplus_url_array[(int) id];
				wiki_url = wiki_url_array[(int) id];
				grndTranspo = grndTranspo_array[(int) id];
				rentalCarUrl = rentalCarUrl_array[(int) id];
				parking = parking_array[(int) id];
				directions = directions_array[(int) id];
				grndTranspo_dtop = grndTranspo_dtop_array[(int) id];
				parking_dtop = parking_dtop_array[(int) id];
				directions_dtop = directions_dtop_array[(int) id];
				rentalCarUrl_dtop = rentalCarUrl_dtop_array[(int) id];
				// The text is set last, after every static field, because the TextWatcher it fires
				// reads those fields to refresh the screen.
				airport.setText(mString[(int) id].toString());

			}
		});
		// Any scroll-state change hides the soft keyboard opened for the dialog's text field.
		aCtemp.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				InputMethodManager imm = (InputMethodManager) ap
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(
						CustomizeDialog.textViewfrom.getWindowToken(), 0);
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}

	/**
	 * Loads the current tab's list from jsonurlstr. A null result, from any failure, shows the
	 * no-network alert; otherwise the list is shown through a new JSONAdapter.
	 */
	private class AsyncLoadAirlines extends AsyncTask<String, Void, JSONArray> {
		@Override
		protected JSONArray doInBackground(String... params) {
			try {
				return getAirlines();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(JSONArray result) {
			super.onPostExecute(result);

			if (result != null) {
				jsAdapter = new JSONAdapter(Airport.this, result);
				jsAdapter.notifyDataSetChanged();
				pb1.setVisibility(View.GONE);
				layout_lv.setVisibility(View.VISIBLE);
				setListAdapter(jsAdapter);
			} else {
				noNetwork();
				pb1.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * Wraps the bare response array as {"menuitem": ...} so it parses as an object. It stores the
	 * array in results and in the cache chosen by listid as read at that moment.
	 */
	public JSONArray getAirlines() throws Exception {

		URL updateURL = new URL(jsonurlstr);

		URLConnection conn = updateURL.openConnection();

		InputStream is = conn.getInputStream();

		BufferedInputStream bis = new BufferedInputStream(is);

		ByteArrayBuffer baf = new ByteArrayBuffer(50);

		int current;
		while ((current = bis.read()) != -1) {
			baf.append((byte) current);
		}

		String html = new String(baf.toByteArray());

		String jString = " {\"menuitem\":";

		jString += html;
		jString += "}";

		JSONObject jObject;

		jObject = new JSONObject(jString);
		results = jObject.getJSONArray("menuitem");

		if (listid.equalsIgnoreCase("ho")) {
			s_typepos = new ArrayList<Integer>();
			String[] hoteltypearr = new String[] {getString(R.string.all),
					getString(R.string.economy), getString(R.string.mid),
					getString(R.string.upper)};

			// remember where each hotel category starts, for the list subheaders
			if (results.length() > 0)
				s_typepos.add(0);
			// Example: categories 1,1,2,2,3 give subheader rows 0, 2 and 4. The labels come from
			// hoteltypearr indexed by s_category, and an index outside 0 to 3 throws.
			for (int i = 1; i < results.length(); i++) {
				if (hoteltypearr[results.getJSONObject(i).getInt("s_category")] != hoteltypearr[results
						.getJSONObject(i - 1).getInt("s_category")]) {
					s_typepos.add(i);
				}
			}
			resultsHo = results;
		} else if (listid.equalsIgnoreCase("fl")) {
			resultsFl = results;

		} else {
			resultsCa = results;
		}

		return results;
	}

	/**
	 * Marks the car button selected. With an airport set, it shows the cached car list or fetches
	 * one by city id. A blank airport leaves only the button state and title changed.
	 */
	public void callCarsTab(View v) {
		apbutton.setBackgroundResource(R.drawable.airport_unselected);
		albutton.setBackgroundResource(R.drawable.airline_unselected);
		htlbutton.setBackgroundResource(R.drawable.hotel_unselected);
		carbutton.setBackgroundResource(R.drawable.car_selected);
		title.setText(getString(R.string.cars));
		if (!Utils.isBlank(airport.getText().toString())) {
			listid = "ca";
			tab_airport.setVisibility(View.GONE);
			jsonurlstr = "https://www.travelhub.example/rpc/getcars.php?"
					+ "cityid="
					+ cityid
					+"&ml="+lang_code
					+ "&device=android";
			
			if (resultsCa == null) {
				try {
					// Cancels any load still running for another tab. Before the first load
					// asynctask is null, and that exception is swallowed.
					asynctask.cancel(true);
				} catch (Exception e) {
				}
				pb1.setVisibility(View.VISIBLE);
				layout_lv.setVisibility(View.GONE);
				asynctask = new AsyncLoadAirlines();
				asynctask.execute(new String[] { "" });

			} else {
				jsAdapter = new JSONAdapter(Airport.this, resultsCa);
				results = resultsCa;
				jsAdapter.notifyDataSetChanged();
				setListAdapter(jsAdapter);
				layout_lv.setVisibility(View.VISIBLE);

			}

		}

	}

	/**
	 * Same flow as callCarsTab for hotels, keyed by city id and cached in resultsHo.
	 */
	public void callHotelsTab(View v) {
		apbutton.setBackgroundResource(R.drawable.airport_unselected);
		albutton.setBackgroundResource(R.drawable.airline_unselected);
		htlbutton.setBackgroundResource(R.drawable.hotel_selected);
		carbutton.setBackgroundResource(R.drawable.car_unselected);
		title.setText(getString(R.string.hotels));
		if (!Utils.isBlank(airport.getText().toString())) {
			listid = "ho";
			tab_airport.setVisibility(View.GONE);
			jsonurlstr = "https://www.travelhub.example/rpc/gethotels.php?"
					+ "cityid="
					+ cityid
					+ "&ml=" + lang_code
					+ "&device=android";

			if (resultsHo == null) {
				try {
					asynctask.cancel(true);
				} catch (Exception e) {
				}
				pb1.setVisibility(View.VISIBLE);
				layout_lv.setVisibility(View.GONE);
				asynctask = new AsyncLoadAirlines();
				asynctask.execute(new String[] { "" });

			} else {
				jsAdapter = new JSONAdapter(Airport.this, resultsHo);
				results = resultsHo;
				jsAdapter.notifyDataSetChanged();
				setListAdapter(jsAdapter);
				layout_lv.setVisibility(View.VISIBLE);

			}

		}
	}

	/**
	 * Same flow for airlines, keyed by the airport code rather than the city id, and cached in
	 * resultsFl.
	 */
	public void callAirLinesTab(View v) {
		apbutton.setBackgroundResource(R.drawable.airport_unselected);
		albutton.setBackgroundResource(R.drawable.airline_selected);
		htlbutton.setBackgroundResource(R.drawable.hotel_unselected);
		carbutton.setBackgroundResource(R.drawable.car_unselected);
		title.setText(getString(R.string.airlines));
		if (!Utils.isBlank(airport.getText().toString())) {
			listid = "fl";
			tab_airport.setVisibility(View.GONE);
			jsonurlstr = "https://www.travelhub.example/rpc/getairlines.php?"
					+ "airport="
					+ city
					+ "&ml=" + lang_code
					+ "&device=android";
			
			if (resultsFl == null) {
				try {
					asynctask.cancel(true);
				} catch (Exception e) {
				}
				pb1.setVisibility(View.VISIBLE);
				layout_lv.setVisibility(View.GONE);
				asynctask = new AsyncLoadAirlines();
				asynctask.execute(new String[] { "" });
				

			} else {
				jsAdapter = new JSONAdapter(Airport.this, resultsFl);
				results = resultsFl;
				setListAdapter(jsAdapter);
				jsAdapter.notifyDataSetChanged();
				layout_lv.setVisibility(View.VISIBLE);
			}

		}
	}

	/**
	 * Shows the airport panel and hides both the list and its progress bar. No network request is
	 * made.
	 */
	public void callAirportTab(View v) {
		tab_airport.setVisibility(View.VISIBLE);
		apbutton.setBackgroundResource(R.drawable.airport_selected);
		albutton.setBackgroundResource(R.drawable.airline_unselected);
		htlbutton.setBackgroundResource(R.drawable.hotel_unselected);
		carbutton.setBackgroundResource(R.drawable.car_unselected);
		pb1.setVisibility(View.GONE);
		layout_lv.setVisibility(View.GONE);
		listid = "ap";
		title.setText(getString(R.string.airport));
	}

	/**
	 * Scales by density relative to 160 dpi: 10 dp at 240 dpi gives 10 * 1.5 = 15 px.
	 */
	float convertDpToPixel(float dp) {
		Resources resources = getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		float px = dp * (metrics.densityDpi / 160f);
		return px;
	}

	/**
	 * Builds the detail entries for the tapped row into the 12-slot arrays, with i counting the
	 * filled slots. For each feature the mobile URL wins over the desktop one, and isDtop records
	 * which was used.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		apdetailName = new String[12];
		apdetailUrls = new String[12];
		apdetailRes = new String[12];
		isDtop = new boolean[12];

		boolean parse;
		Intent intent = new Intent(this, AirportDetails.class);
		int i = 0;

		if (listid.equalsIgnoreCase("fl")) {
			try {
				intent.putExtra("title", results.getJSONObject(position)
						.getString("s_airline_name"));
				intent.putExtra("phone", results.getJSONObject(position)
						.getString("s_phone"));
				intent.putExtra("facebook", results.getJSONObject(position)
						.getString("facebook"));
				intent.putExtra("twitter", results.getJSONObject(position)
						.getString("twitter"));
				// Every airline row must carry all keys read here. A missing key jumps to the
				// catch, which refetches the airline list instead of opening details.
				intent.putExtra("wiki", results.getJSONObject(position).getString("wiki"));
				intent.putExtra("notes",
						getString(R.string.daily_flights)
								+ results.getJSONObject(position).getString(
										"notes"));
				intent.putExtra("al_code", results.getJSONObject(position)
						.getString("s_airline_code"));
				intent.putExtra("from", "ap_fl");
				if (!results.getJSONObject(position).getString("mobile_checkin")
						.equalsIgnoreCase("")) {
					apdetailUrls[i] = results.getJSONObject(position).getString(
							"mobile_checkin");
					apdetailName[i] = getString(R.string.check_in);
					apdetailRes[i] = "icon_mobcheckin";
					isDtop[i] = false;
					i++;
				} else if (!results.getJSONObject(position)
						.getString("s_web_checkin_url").equalsIgnoreCase("")) {
					apdetailUrls[i] = results.getJSONObject(position).getString(
							"s_web_checkin_url");
					apdetailName[i] = getString(R.string.check_in);
					apdetailRes[i] = "icon_mobcheckin";
					isDtop[i] = true;
					i++;
				}

				if (!results.getJSONObject(position)
						.getString("s_mobile_flight_status_url")
						.equalsIgnoreCase("")) {
					apdetailUrls[i] = results.getJSONObject(position)
							.getString("s_mobile_flight_status_url");
					apdetailName[i] = getString(R.string.flight_status);
					apdetailRes[i] = "icon_flightstatus";
					isDtop[i] = false;
					i++;
				} else if (!results.getJSONObject(position)
						.getString("s_flight_status_url")
						.equalsIgnoreCase("")) {
					apdetailUrls[i] = results.getJSONObject(position)
							.getString("s_flight_status_url");
					apdetailName[i] = getString(R.string.flight_status);
					apdetailRes[i] = "icon_flightstatus";
					isDtop[i] = true;
					i++;
				}

				if (!results.getJSONObject(position)
						.getString("s_mobile_url").equalsIgnoreCase("")) {
					apdetailUrls[i] = results.getJSONObject(position)
							.getString("s_mobile_url");
					apdetailName[i] = getString(R.string.launch_site);
					apdetailRes[i] = "icon_mob_site";
					isDtop[i] = false;
					i++;
				} else if (!results.getJSONObject(position).getString("s_url")
						.equalsIgnoreCase("")) {
					apdetailUrls[i] = results.getJSONObject(position).getString(
							"s_url");
					apdetailName[i] = getString(R.string.launch_site);
					apdetailRes[i] = "icon_mob_site";
					isDtop[i] = true;
					i++;
				}
				if (!results.getJSONObject(position)
						.getString("mobile_reward_url")
						.equalsIgnoreCase("")) {
					apdetailUrls[i] = results.getJSONObject(position)
							.getString("mobile_reward_url");
					apdetailName[i] = getString(R.string.frequent_flyer);
					apdetailRes[i] = "icon_fflyer";
					isDtop[i] = false;
					i++;
				} else if (!results.getJSONObject(position)
						.getString("frequent_flyer_program")
						.equalsIgnoreCase("")) {
					apdetailUrls[i] = results.getJSONObject(position)
							.getString("frequent_flyer_program");
					apdetailName[i] = getString(R.string.frequent_flyer);
					apdetailRes[i] = "icon_fflyer";
					isDtop[i] = true;
					i++;
				}
				// Any non-empty alliance name adds an entry. Two names get their own fixed mobile
				// sites, and every other value gets the third one.
				if (!results.getJSONObject(position).getString("alliance")
						.equalsIgnoreCase("")) {
					if (results.getJSONObject(position).getString("alliance")
							.equalsIgnoreCase("Skyteam")) {
						apdetailUrls[i] = "http://m.skyteam.com/";
					} else if (results.getJSONObject(position)
							.getString("alliance").equalsIgnoreCase("Star")) {
						apdetailUrls[i] = "http://m.staralliance.com/portal/home.do?l=en_US";
					} else {
						apdetailUrls[i] = "http://m.oneworld.com/";
					}
					apdetailName[i] = results.getJSONObject(position).getString(
							"alliance");
					apdetailRes[i] = "departure";
					isDtop[i] = false;
					i++;
				}

				// This entry is always added, with "w" in the URL slot instead of an address.
				apdetailUrls[i] = "w";
				apdetailName[i] = getString(R.string.airports_served);
				apdetailRes[i] = "icon_airportserved";
				isDtop[i] = false;
				i++;
				if (!results.getJSONObject(position).getString("wifi")
						.equalsIgnoreCase("")) {
					apdetailUrls[i] = results.getJSONObject(position)
							.getString("wifi");
					apdetailName[i] = getString(R.string.wifi);
					apdetailRes[i] = "icon_wifi";
					isDtop[i] = true;
					i++;
				}
				if (!results.getJSONObject(position).getString("s_route_map")
						.equalsIgnoreCase("")) {
					apdetailUrls[i] = results.getJSONObject(position)
							.getString("s_route_map");
					apdetailName[i] = getString(R.string.route_map);
					apdetailRes[i] = "icon_map_view";
					isDtop[i] = true;
					i++;
				}

				// AirportDetails reads the arrays from the application object and uses "length" to
				// know how many slots are filled; later slots stay null.
				intent.putExtra("length", i);
				TabviewApplication application = (TabviewApplication) getApplication();
				application.setAirportdetailNames(apdetailName);
				application.setAirportdetailUrls(apdetailUrls);
				application.setApdetailRes(apdetailRes);
				application.setIsDtop(isDtop);
				parse = true;
			} catch (JSONException e) {
				parse = false;
				resultsFl = null;
				callAirLinesTab(null);

				e.printStackTrace();
			}
		} else {
			try{
			intent.putExtra("title", results.getJSONObject(position).getString(
					"s_title"));
			intent.putExtra("phone", results.getJSONObject(position).getString(
					"s_phone"));
			intent.putExtra("facebook", results.getJSONObject(position)
					.getString("facebook"));
			intent.putExtra("twitter", results.getJSONObject(position)
					.getString("twitter"));
			intent.putExtra("wiki", results.getJSONObject(position).getString(
					"wiki"));

			intent.putExtra("notes", results.getJSONObject(position).getString(
					"notes"));

			// Hotel and car rows share the title, contact and site entries; only the reward entry
			// below differs by tab.
			if (!results.getJSONObject(position).getString("s_mobile_url")
					.equalsIgnoreCase("")) {
				apdetailUrls[i] = results.getJSONObject(position).getString(
						"s_mobile_url");
				apdetailName[i] = getString(R.string.launch_site);
				apdetailRes[i] = "icon_mob_site";
				isDtop[i] = false;
				i++;
			} else if (!results.getJSONObject(position).getString("s_url")
					.equalsIgnoreCase("")) {
				apdetailUrls[i] = results.getJSONObject(position).getString(
						"s_url");
				apdetailName[i] = getString(R.string.launch_site);
				apdetailRes[i] = "icon_mob_site";
				isDtop[i] = true;
				i++;
			}

			if (listid.equalsIgnoreCase("ho")) {

				intent.putExtra("from", "ap_ho");
				if (!results.getJSONObject(position)
						.getString("s_mobile_url").equalsIgnoreCase("")) {
					apdetailUrls[i] = results.getJSONObject(position)
							.getString("s_mobile_url");
					apdetailName[i] = getString(R.string.reward_program);
					apdetailRes[i] = "icon_fflyer";
					isDtop[i] = false;
					i++;
				} else if (!results.getJSONObject(position)
						.getString("reward_program").equalsIgnoreCase("")) {
					apdetailUrls[i] = results.getJSONObject(position)
							.getString("reward_program");
					apdetailName[i] = getString(R.string.reward_program);
					apdetailRes[i] = "icon_fflyer";
					isDtop[i] = true;
					i++;
				}
			}
			if (listid.equalsIgnoreCase("ca")) {

				intent.putExtra("from", "ap_ca");
				if (!results.getJSONObject(position)
						.getString("mobile_rewards").equalsIgnoreCase("")) {
					apdetailUrls[i] = results.getJSONObject(position)
							.getString("mobile_rewards");
					apdetailName[i] = getString(R.string.reward_program);
					apdetailRes[i] = "icon_fflyer";
					isDtop[i] = false;
					i++;
				} else if (!results.getJSONObject(position)
						.getString("reward_program").equalsIgnoreCase("")) {
					apdetailUrls[i] = results.getJSONObject(position)
							.getString("reward_program");
					apdetailName[i] = getString(R.string.reward_program);
					apdetailRes[i] = "icon_fflyer";
					isDtop[i] = true;
					i++;
				}

			}

			// The offers entry appears only when the show_travel preference equals 1, again with
			// "w" instead of a URL.
			if (myPrefs.getInt("show_travel", 0) == 1) {
				apdetailUrls[i] = "w";
				apdetailName[i] = getString(R.string.check_offers);
				apdetailRes[i] = "icon_offers";
				isDtop[i] = false;
				i++;
			}

			intent.putExtra("length", i);
			TabviewApplication application = (TabviewApplication) getApplication();
			application.setAirportdetailNames(apdetailName);
			application.setAirportdetailUrls(apdetailUrls);
			application.setApdetailRes(apdetailRes);
			application.setIsDtop(isDtop);
			parse = true;
			} catch (JSONException e) {
			// Clears and reloads whichever of the hotel or car tabs produced the bad row.
			parse = false;
			if (listid.equalsIgnoreCase("ho")) {
				resultsHo = null;
				callHotelsTab(null);
			} else {
				resultsCa = null;
				callCarsTab(null);
			}
			e.printStackTrace();
			}

		}
		// Details open only when the row parsed completely, and tabchange is cleared first so
		// onPause keeps the backgrounds.
		if (parse) {
			tabchange = false;
			startActivity(intent);
		}
	}

	/**
	 * Builds a three-button dialog in code. Review and feedback both set show_rate_popup false,
	 * which stops the prompt for good; "not now" only dismisses it.
	 */
	private void showRateDialog(final Context mContext) {
		// Building the Dialog

		final Dialog dialog = new Dialog(mContext);

		dialog.setTitle(R.string.please_rate_airport);
		LinearLayout ll = new LinearLayout(mContext);
		ll.setOrientation(LinearLayout.VERTICAL);

		TextView tv = new TextView(mContext);

		// For English the title and message are replaced with literal text; other languages keep
		// the localized title and show no message.
		if(myPrefs.getString("default_language_code", "en").equalsIgnoreCase("en")){
			tv.setText("Pease help us keep "+mContext.getString(R.string.app_name)+" the best free travel app." +
					"Your 5 star rating and one sentence review helps us maintain and improve Airport.");
			dialog.setTitle("Please Rate Airport");
		}
		tv.setWidth(480);

		tv.setPadding(4, 0, 4, 10);
		ll.addView(tv);

		Button b1 = new Button(mContext);
		b1.setText(R.string.sure_review);
		// Opens the app's store page for review.
		b1.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {

				SharedPreferences.Editor prefsEditor = myPrefs.edit();
				prefsEditor.putBoolean("show_rate_popup", false);
				prefsEditor.commit();

				mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("market://details?id=com.ralbera.airport")));
				dialog.dismiss();

			}
		});
		ll.addView(b1);

		Button b2 = new Button(mContext);
		b2.setText(R.string.no_it_has_issues);
		b2.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				// Prepares a support mail with the app name, device name and app version
				// prefilled, and lets the user pick the mail app.
				Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.setType("plain/text");
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {"support@travelhub.example"});
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name)+" Android");
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,"Application: "+getString(R.string.app_name)+"\n Platform: Android "+getDeviceName()+"\nApp Version: "+getString(R.string.app_version)+"\n\n\n");
                startActivity(Intent.createChooser(emailIntent, "Send mail..."));

				SharedPreferences.Editor prefsEditor = myPrefs.edit();
				prefsEditor.putBoolean("show_rate_popup", false);
				prefsEditor.commit();

				dialog.dismiss();

			}
		});
		ll.addView(b2);

		Button b3 = new Button(mContext);
		b3.setText(R.string.not_now);
		b3.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {

                dialog.dismiss();

			}
		});
		ll.addView(b3);

		dialog.setContentView(ll);

		// Showing the alert
		dialog.show();

	}

	/**
	 * Renders a JSONArray as rows with an optional hotel-category subheader. listid decides which
	 * name key each row shows.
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
			// A null array throws inside the try, so the count falls back to 0.
			int i = 0;
			try {

				i = jsonarray.length();

			} catch (Exception e) {
				
			}

			return i;

		}

		@Override
		public Object getItem(int position) {

			// Returns null when the entry lacks s_title, as airline rows do.
			String s = null;
			try {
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
		public View getView(int position, View view, ViewGroup parent) {
			boolean issubheader = false;
			String[] hoteltypearr = new String[] {getString(R.string.all),
					getString(R.string.economy), getString(R.string.mid),
					getString(R.string.upper)};
			// Inflates a row only when no recycled view is given. Otherwise it reuses the
			// ViewHolder stored in the view's tag, avoiding repeated findViewById calls.
			if (view == null) {

				view = activity.getLayoutInflater().inflate(
						R.layout.row_airport_hotel, parent, false);

				holder = new ViewHolder();
				holder.name = (TextView) view.findViewById(R.id.names);
				holder.sub_cat = (TextView) view.findViewById(R.id.list_subheader);
				

				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// set model's data on layout
			try {
				if (listid.equalsIgnoreCase("fl")) {
					holder.name.setText(jsonarray.getJSONObject(position)
							.getString("s_airline_name"));
				} else {
					holder.name.setText(jsonarray.getJSONObject(position)
							.getString("s_title"));
				}

			} catch (JSONException e) {

				e.printStackTrace();
			}

			// Subheaders appear only on the hotel tab, at indices recorded in s_typepos. The label
			// comes from the row's s_category.
			if (listid.equalsIgnoreCase("ho") && s_typepos.contains(position)) {
				issubheader= true;
				try {
					subheadertext = hoteltypearr[jsonarray.getJSONObject(position)
							.getInt("s_category")];
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} 
			
			// Recycled rows must have their subheader hidden explicitly, otherwise a header from
			// an earlier row would reappear.
			if (issubheader) {
				holder.sub_cat.setVisibility(View.VISIBLE);
				holder.sub_cat.setText(subheadertext);
			} else {
				
				holder.sub_cat.setVisibility(View.GONE);
			}

			return view;

		}

	}

	/**
	 * Caches the two TextViews of a list row.
	 */
	public class ViewHolder {

		public TextView name;
		public TextView sub_cat;

	}

	/**
	 * tabchange is still true only when the activity is left without opening one of its own
	 * screens; the large backgrounds are then released. The clock timer always stops, and oncreat
	 * is cleared so the next resume restarts it.
	 */
	@Override
	protected void onPause() {
		if (tabchange != false) {
			freeBackgrounds();
			System.gc();
			Runtime.getRuntime().gc();
		}
		EasyTracker.getInstance(this).activityStop(this);
		
		if (myTimer != null)
			myTimer.cancel();

		oncreat = false;
		super.onPause();

	}

	/**
	 * Re-arms tabchange, restores the backgrounds and restarts the clock. The restart is skipped
	 * on the resume right after onCreate, whose watcher already started one.
	 */
	@Override
	protected void onResume() {
		tabchange = true;
		restoreBackgrounds();
		EasyTracker.getInstance(this).activityStart(this);
		 
		if (!oncreat) {
			restartTimer();
		}
		super.onResume();

	}

	/**
	 * Rebuilds the airport-local Calendar from the current time, as in afterTextChanged, and
	 * starts a new one-second timer. A null or unparsable gmt leaves the device time.
	 */
	private void restartTimer() {
		Time time = new Time();
		time.setToNow();
		c = Calendar.getInstance(new Locale("en", "US"));
		try {
			// current time at selected city.
			c.add(Calendar.SECOND, -((int) time.gmtoff));
			c.add(Calendar.SECOND, (int) (Double.parseDouble(gmt) * 3600));
		} catch (Exception e) {
		}
		

		int hour = c.get(Calendar.HOUR);
		if (hour == 0)
			hour = 12;

		int minute = c.get(Calendar.MINUTE);
		if (minute < 10)
			clock.setText(hour + ":0" + minute);
		else
			clock.setText(hour + ":" + minute);

		myTimer = new Timer();

		myTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				TimerMethod();
			}
		}, 0, 1000);

	}

	/**
	 * Timer callbacks run on a background thread, so the tick is forwarded to the main thread
	 * before it touches the clock view.
	 */
	private void TimerMethod() {
		this.runOnUiThread(Timer_Tick);
	}

	/**
	 * Advances the shared Calendar by one second and redraws hours and minutes in the 12-hour
	 * format. An hour value of 0 is shown as 12.
	 */
	private Runnable Timer_Tick = new Runnable() {
		public void run() {

			c.add(Calendar.SECOND, 1);
			int hour = c.get(Calendar.HOUR);
			if (hour == 0)
				hour = 12;

			int minute = c.get(Calendar.MINUTE);
			if (minute < 10)
				clock.setText(hour + ":0" + minute);
			else
				clock.setText(hour + ":" + minute);

		}
	};

	/**
	 * Drops the two background drawables so they are not held while the user is away from this
	 * screen.
	 */
	private void freeBackgrounds() {
		searchtext.setBackgroundResource(0);
		fg_white.setBackgroundResource(0);

	}

	/**
	 * Looks the views up again before restoring the search-bar and page backgrounds released by
	 * freeBackgrounds.
	 */
	private void restoreBackgrounds() {
		searchtext = (TextView) findViewById(R.id.searchtext);
		fg_white = (LinearLayout) findViewById(R.id.fg_white);
		searchtext.setBackgroundResource(R.drawable.searchbar);
		fg_white.setBackgroundResource(R.drawable.airportbg);
	}

	/**
	 * Restores only when the saved airport name is longer than two characters. Every field
	 * defaults to "". The name is set last so the watcher sees the restored fields.
	 */
	private void restoreairportvalues() {
		if (myPrefs.getString("airport_name_more", "").length() > 2) {
			city = myPrefs.getString("airport_code_more", "");
			cityid = myPrefs.getString("airport_cityid_more", "");
			gmt = myPrefs.getString("airport_gmtdiff_more", "");
			countrycode = myPrefs.getString("airport_countrycode", "");
			phoneno = myPrefs.getString("airport_phoneno", "");
			latitude = myPrefs.getString("airport_latitude", "");
			longitude = myPrefs.getString("airport_longitude", "");
			email = myPrefs.getString("airport_email", "");
			wifi = myPrefs.getString("airport_wifi", "");
			arrival_url = myPrefs.getString("airport_arrival_url", "");
			arrival_url_dtop = myPrefs.getString("airport_arrival_url_dtop", "");
			departure_url = myPrefs.getString("airport_departure_url", "");
			departure_url_dtop = myPrefs.getString("airport_departure_url_dtop",
					"");
			mobile_url = myPrefs.getString("airport_mobile_url", "");
			dtop_url = myPrefs.getString("airport_dtop_url", "");
			cityname = myPrefs.getString("airport_cityname", "");
			countryname = myPrefs.getString("airport_countryname", "");
			statename = myPrefs.getString("airport_statename", "");
			terminal_map = myPrefs.getString("airport_terminal_map", "");
			foodshops = myPrefs.getString("airport_foodshops", "");
			terminal_map_dtop = myPrefs.getString("airport_terminal_map_dtop",
					"");
			foodshops_dtop = myPrefs.getString("airport_foodshops_dtop", "");
			fb_url = myPrefs.getString("fb_url_ap", "");
			twitter_url = myPrefs.getString("twitter_url_ap", "");
			googleplus = myPrefs.getString("googleplus_url_ap", "");
			wiki_url = myPrefs.getString("wiki_url_ap", "");
			grndTranspo = myPrefs.getString("grndTranspo_url_ap", "");
			grndTranspo_dtop = myPrefs.getString("grndTranspo_dtop_url_ap", "");
			rentalCarUrl = myPrefs.getString("rentalCarUrl_ap", "");
			rentalCarUrl_dtop = myPrefs.getString("rentalCarUrl_dtop_ap", "");
			parking = myPrefs.getString("parking_ap", "");
			parking_dtop = myPrefs.getString("parking_dtop_ap", "");
			directions = myPrefs.getString("directions_ap", "");
			directions_dtop = myPrefs.getString("directions_dtop_ap", "");

			airport.setText(myPrefs.getString("airport_name_more", ""));
		}
	}
	
	/**
	 * Uses the model alone when it already starts with the manufacturer, otherwise "Manufacturer
	 * model": manufacturer "acme" and model "X1" give "Acme X1".
	 */
	private String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
                return capitalize(model);
        } else {
                return capitalize(manufacturer) + " " + model;
        }
	}

	/**
	 * Upper-cases only the first character. null or "" gives "", and a string already starting
	 * upper-case is returned unchanged.
	 */
	private String capitalize(String s) {
        if (s == null || s.length() == 0) {
                return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
                return s;
        } else {
                return Character.toUpperCase(first) + s.substring(1);
        }
	}
}

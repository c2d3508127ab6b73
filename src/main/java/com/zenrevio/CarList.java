/*
 * Loads car-rental offers for the current pickup and dropoff cities from a remote JSON service and
 * shows them as one list: agency rows first, then car rows in the order the server returns them.
 * Almost all row data lives in static parallel lists indexed by list position. The adapter, the
 * dialogs, the background tasks and other screens all read these lists. onCreate takes the search
 * parameters either from the application object or from the map that savedata wrote to
 * preferences, then starts AsyncLoadJSonFeed; its getCars call fills the lists before the adapter
 * is set. A row tap either downloads a script and then opens Webresults, opens Webresults
 * directly, or offers the no-mobile-booking dialog. ifrowexist then shows that page as a tab in
 * ListGroup's flipper, reusing an existing tab when one matches.
 */
package com.zenrevio;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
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
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runs embedded inside ListGroup, so dialogs, toasts and the progress dialog use ListGroup.lgroup
 * or the parent activity as their context rather than this activity.
 */
public class CarList extends ListActivity {

	/**
	 * Sent as the device query parameter to both remote calls. onCreate switches it once for large
	 * and extra-large screens, and because it is static it keeps that value for the life of the
	 * process.
	 */
	private static String device = "android";

	/**
	 * Parallel per-row lists: index i in every one of them describes the same list row, with
	 * agencies at 0..lengtharragencies-1 and cars after them, so any list that gains or misses an
	 * entry shifts every later row.
	 */
	public static ArrayList<String> reviews, urls, carcodes, selected, summaryconfig;
	private RelativeLayout empty;
	public static ArrayList<String> translation_code;
	
	public static String carscity, carsstate, carscountry, carsstateid, carscountryid ,carcitycode, headertext, subheadertext;
	public static String carspickupdate, carsdropoffdate, pickuptime, dropofftime, carsdropoffcity, carsdropoffcitycode;
	
	/**
	 * Keyed by row position; each value holds the sublocation codes or names for that row's pickup
	 * or dropoff chooser, and agency rows are stored with null values.
	 */
	public static Map<Integer, ArrayList<String>> sublocation, sublocationname, dropoff_sublocation, dropoff_sublocationname;
	/**
	 * Current pickup and dropoff choice per row, preset by getCars to the first server entry or to
	 * a fallback location, and sent along when a script-backed page is opened.
	 */
	public static ArrayList<String> sublocationselected, sublocationnameselected, dropoff_sublocationselected ;
	/**
	 * Number of sublocations the server sent for each row; zero hides the chooser button even
	 * though the fallback list still holds one entry.
	 */
	public static ArrayList<Integer> sublocationarrlength, dropoff_sublocationarrlength;
	
	/**
	 * nearby is "-1" when a row has no nearby location; any other value is appended to the row
	 * title and used as the fallback sublocation.
	 */
	public static ArrayList<String> nearby, s_sitebooking, dropoff_allowed;
	/**
	 * lengtharragencies is both the agency count and the index of the first car row; the three
	 * *_pos values are the rows where each subheader appears, or -1 when that group is empty.
	 */
	public static int lengtharragencies, lengthflightarr, totalength, clength, mobilebooking_pos, datainput_pos,
						nomobilebooking_pos, mobilebooking_count, datainput_count, nomobilebooking_count;
	
	/**
	 * showDialog passes only an id, so the tapped row is parked here for onCreateDialog to read.
	 */
	public static int dialog_pos;
	/**
	 * Last created instance, used as the context by the static DownloadScriptTask and by the
	 * adapter.
	 */
	public static CarList carobj;

	/**
	 * Written on the background thread by DownloadScriptTask and read back in its onPostExecute;
	 * null after a failed download.
	 */
	public static String scriptString;
	public static ProgressDialog progressDialog;
	AlertDialog.Builder builder;
	/**
	 * Hosts the decor view of the sublocation chooser activity; it is built on ListGroup.lgroup,
	 * so that group must exist before onCreate runs.
	 */
	public static Dialog selectDialog;
	/**
	 * Holds the sublocation button last tapped on any row.
	 */
	public static Button temptextview;
	/**
	 * Alternative URL and summaryconfig per row, used by the continue-main-site button; they hold
	 * "" for agencies and for cars without d_url or d_summaryconfig.
	 */
	public static ArrayList<String> d_summaryconfig , d_urls;
	/**
	 * Header texts built once in onCreate; the right-hand date texts are also passed to Webresults
	 * as depdate_text and retdate_text.
	 */
	public static String fromtitle_textleft, fromtitle_textright, totitle_textleft, totitle_textright;

	Button travel_back;
	/**
	 * A single field reassigned on every getView call, so it only points at the row currently
	 * being bound.
	 */
	ViewHolder holder = null;

	TextView emptytext, from_subtitleleft, from_subtitleright, to_subtitleleft, to_subtitleright, reviewtitle;
	public View textEntryView;
	TextView selection;
	View selectview;
	/**
	 * Filled by GetItemDetails and read by the call dialog.
	 */
	Cursor itemcursor;

	public static final int DIALOG_LIST = 3;
	public SharedPreferences myPrefs;

	/**
	 * Dialog ids for showDialog; each is rebuilt in onCreateDialog only after removeDialog drops
	 * the cached one.
	 */
	private static final int DIALOG_YES_NO_MESSAGE = 1;
	private static final int DIALOG_MULTIPLE = 101;
	static final int DIALOG_NO_NETWORK = 104;

	// Items for dialog
	public static String[] items;

	// Selected Sublocations
	public static ArrayList<String> dropoff_sublocationnameselected;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assigned first because the adapter, the tasks and the screen-size check below all go
		// through carobj.
		carobj = this;
		myPrefs = getSharedPreferences("preference", Context.MODE_PRIVATE);
		// The chooser dialog is created without a title bar, and requestWindowFeature has to be
		// called before any content is set.
		selectDialog = new Dialog(ListGroup.lgroup);
		selectDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Fresh maps on each create; getCars fills them by row position.
		sublocationname = new TreeMap<Integer, ArrayList<String>>();
		sublocation = new TreeMap<Integer, ArrayList<String>>();
		dropoff_sublocationname = new TreeMap<Integer, ArrayList<String>>();
		dropoff_sublocation = new TreeMap<Integer, ArrayList<String>>();

		setContentView(R.layout.review_list);

		// Large and extra-large screens send a different device value, so both remote calls may
		// return other offers or scripts for them.
		if (((carobj.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE)
									 || ((carobj.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)) {
			device = "ipad";
		}

		emptytext = (TextView) findViewById(R.id.emptytext);
		travel_back = (Button) findViewById(R.id.travel_back);

		travel_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Back closes the whole hosting group, not just this list.
				ListGroup.lgroup.finish();

			}
		});


		// Shown on the parent because this activity is embedded; it cannot be cancelled and is
		// dismissed in onPostExecute.
		progressDialog = ProgressDialog.show(getParent(), null, " Travelsearch.example ", true, false);
		empty = (RelativeLayout) findViewById(R.id.empty);

		from_subtitleleft = (TextView) findViewById(R.id.from_subtitleleft);
		from_subtitleright = (TextView) findViewById(R.id.from_subtitleright);
		to_subtitleleft = (TextView) findViewById(R.id.to_subtitleleft);
		to_subtitleright = (TextView) findViewById(R.id.to_subtitleright);

		// After a restore the search parameters come from the map savedata wrote; on a fresh start
		// they come from the application object. If a restored instance finds no saved map, the
		// static fields keep whatever values they already held.
		if (savedInstanceState != null) {
			if (myPrefs.contains("carlistshare")) {
				Map<String, String> flightsarray = new TreeMap<String, String>();

				try {
					// The default passed to getString is a serialized empty map, so a missing key
					// would deserialize to an empty map and every field would become null.
					flightsarray = (Map<String, String>) ObjectSerializer.deserialize(myPrefs.getString(
									"carlistshare", ObjectSerializer.serialize(
													new TreeMap<String, String>())));
					setprevvalues(flightsarray);
					myPrefs.edit().remove("carlistshare");

				} catch (IOException e) {
					e.printStackTrace();
				}

			}

		} else {
			TabviewApplication application = (TabviewApplication) getApplication();
			// toString is applied to the city code from the application, so a null code throws
			// here rather than later in the query string.
			carcitycode = application.getCarsCitycode().toString();
			pickuptime = application.getCarspickuptime();
			dropofftime = application.getCarsdropofftime();
			carspickupdate = application.getCarsPickupdate();
			carsdropoffdate = application.getCarsDropoffdate();
			carscity = application.getCarsCity();
			carsstate = application.getCarsState();
			carscountry = application.getCarsCountry();
			carsstateid = application.getCarsStateid();
			carscountryid = application.getCarsCountryid();
			carsdropoffcity = application.getCarsDropoffCity();
			carsdropoffcitycode = application.getCarsDropoffCitycode();

		}

		// The pickup header joins city and state; for example "Springfield" and "IL" become
		// "Springfield, IL".
		fromtitle_textleft = carscity + ", " + carsstate;
		fromtitle_textright = Utils.formatfromdate(carspickupdate);
		totitle_textleft = carsdropoffcity;
		totitle_textright = Utils.formatfromdate(carsdropoffdate);

		from_subtitleleft.setText(fromtitle_textleft);
		from_subtitleright.setText(fromtitle_textright);
		to_subtitleleft.setText(totitle_textleft);
		to_subtitleright.setText(totitle_textright);

		// Started only after the search fields are set, because getCars builds its query from
		// carcitycode and carsdropoffcitycode.
		new AsyncLoadJSonFeed().execute();
	}


	/**
	 * Back also closes the whole group here, matching the back button above.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			ListGroup.lgroup.finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * Background load of the offer lists; its String[] parameters are ignored.
	 */
	private class AsyncLoadJSonFeed extends AsyncTask<String[], Void, ArrayList<String>> {

		protected ArrayList<String> doInBackground(String[]... urls) {
			// Any failure, whether network, JSON or a missing key, is printed and turns into a
			// null reviews list, which onPostExecute shows as an empty result.
			try {
				getCars();
			} catch (Exception e) {
				e.printStackTrace();
				reviews = null;
			}
			// Returns the static list; onPostExecute reads the static field rather than its
			// parameter.
			return reviews;
		}

		@Override
		protected void onPostExecute(ArrayList<String> result) {
			String[] reviews_arr = new String[] {};
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			if (reviews != null && reviews.size() != 0) {
				empty.setVisibility(View.GONE);
				
				// Preselects rows the server marked "y". The size check runs before each step, so
				// it stops once five rows are checked. For example, seven "y" rows and an empty
				// selection add rows 0 to 4, after which the size of 5 ends the loop.
				for (int i = 0; i < selected.size() && ListGroup.lgroup.checkeditems.size() <= 4; i++) {
					if (selected.get(i).equalsIgnoreCase("y")) {
						ListGroup.lgroup.checkeditems.add(i);
					}
				}
				// The adapter reads every static list by position, so it is set only after all of
				// them are filled.
				setListAdapter(new IconicAdapter());
			} else {
				// An empty result is labelled offline or no results, depending on the connection
				// state at that moment.
				if (!ListGroup.isOnline()) {
					emptytext.setText("No Network available");

				} else {
					emptytext.setText("No results Found");
					
				}
				empty.setVisibility(View.VISIBLE);
				// An empty array adapter replaces any earlier rows so stale offers are not left on
				// screen.
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(carobj,	R.layout.review_list, reviews_arr);
				carobj.setListAdapter(adapter);
				adapter.notifyDataSetChanged();

			}

		}

	}

	/**
	 * Decides what a tap on a row does. A row with s_sitebooking "y" and summaryconfig "y"
	 * downloads a script and then opens Webresults. A row with s_sitebooking "y" and any other
	 * summaryconfig opens Webresults with its url directly. A row with "n" shows the
	 * no-mobile-booking dialog, and any other value does nothing. Exceptions such as an index out
	 * of range are printed and swallowed.
	 */
	public void listclickfun(int position) {
		try {
			if (s_sitebooking.get(position).equalsIgnoreCase("y")) {
				if (summaryconfig.get(position).equalsIgnoreCase("y")) {
					if (!ListGroup.isOnline()) {
						showDialog(DIALOG_NO_NETWORK);
					} else {
						DownloadScriptTask task = new DownloadScriptTask();
						task.c = carcodes.get(position);
						task.position = position;
						// Rows below lengtharragencies are agencies, so the script is requested
						// with type "car_agency"; all others use "car".
						if (position < lengtharragencies) {
							task.t = "car_agency";
						} else {
							task.t = "car";
						}
						task.durl = urls.get(position);
						task.execute("script");
						// Hides the checkboxes, and rebuilding the adapter makes every row redraw
						// without them.
						ListGroup.checkvisible = false;
						refreshview();
					}

				} else {
					if (!ListGroup.isOnline()) {
						showDialog(DIALOG_NO_NETWORK);
					} else {
						Intent intent = new Intent().setClass(carobj, Webresults.class);
						intent.putExtra("carname", reviews.get(position));
						intent.putExtra("fromclass", "carlist");
						intent.putExtra("url", urls.get(position));
						intent.putExtra("summaryconfig", summaryconfig.get(position));
						intent.putExtra("carscity", carscity);
						intent.putExtra("carsstate", carsstate);
						intent.putExtra("depdate_text", fromtitle_textright);
						intent.putExtra("retdate_text", totitle_textright);
						intent.putExtra("code", carcodes.get(position));
						intent.putExtra("nearby", nearby.get(position));
						
						// Shows an existing tab for this offer or adds a new one.
						ifrowexist(position, intent);
						ListGroup.checkvisible = false;
						refreshview();

					}

				}

			} else if (s_sitebooking.get(position).equalsIgnoreCase("n")) {

				// Must be set before showDialog, because onCreateDialog reads it to build the
				// dialog for this row.
				dialog_pos = position;

				showDialog(DIALOG_MULTIPLE);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Taps act only when no offer is checked; with any checked offer the user is told to clear the
	 * selection first. The adapter is rebuilt afterwards so the rows reflect the new checkbox
	 * state.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		int size = ListGroup.lgroup.checkeditems.size();
		if (size <= 0) {
			for (int d = 0; d < size; d++) {
				ListGroup.lgroup.checkeditems.remove(0);
			}
			listclickfun(position);
			carobj.setListAdapter(new IconicAdapter());

		} else {
			Toast.makeText(ListGroup.lgroup,
							getString(R.string.uncheck_all_selection), Toast.LENGTH_SHORT)
							.show();
		}

	}

	/**
	 * Builds the managed dialogs. Every button and cancel path of the row-specific dialogs calls
	 * removeDialog, so the next showDialog rebuilds them with the current cursor or row instead of
	 * reusing the cached one.
	 */
	protected Dialog onCreateDialog(int id) {
		final int pos;
		Dialog dialog = null;
		switch (id) {

		case DIALOG_YES_NO_MESSAGE:
			// The cursor from GetItemDetails is moved to its first row, and the s_phone column is
			// read as a long both for the title and for the call.
			itemcursor.moveToFirst();

			dialog = new AlertDialog.Builder(ListGroup.lgroup).setIcon(R.drawable.alert_dialog_icon)
					.setTitle("Call "+ PhoneNumberUtils.formatNumber(itemcursor.getLong(itemcursor.getColumnIndex("s_phone")) + "")).setPositiveButton(
					R.string.alert_dialog_ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
										int whichButton) {

							call(itemcursor.getLong(itemcursor.getColumnIndex("s_phone")));
							removeDialog(DIALOG_YES_NO_MESSAGE);
						}
					}).setNegativeButton(R.string.alert_dialog_cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
										int whichButton) {
							removeDialog(DIALOG_YES_NO_MESSAGE);
						}
					}).setOnCancelListener(new OnCancelListener() {
				public void onCancel(DialogInterface paramDialogInterface) {
					removeDialog(DIALOG_YES_NO_MESSAGE);
				}
			}).create();

			break;

		case DIALOG_NO_NETWORK:
			// No buttons, and it is never removed, so the same cached dialog is shown on each
			// later offline tap.
			dialog = new AlertDialog.Builder(ListGroup.lgroup).setIcon(R.drawable.alert_dialog_icon)
					.setTitle("No Network Available").create();
			break;

		case DIALOG_MULTIPLE:
			// Copied into a final local so the button listeners below keep this row even if
			// dialog_pos changes later.
			pos = dialog_pos;
			builder = new AlertDialog.Builder(ListGroup.lgroup);
			builder.setTitle(reviews.get(pos));
			builder.setMessage("Currently " + reviews.get(pos)+ " does not offer mobile booking");
			builder.setIcon(android.R.drawable.ic_dialog_alert);

			LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.alert_dialog_options, null);
			builder.setView(layout);

			Button call_reservation = (Button) layout.findViewById(R.id.call_reservation);
			call_reservation.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// Looks up the phone number in the local database in the background; the call
					// dialog opens when that lookup finishes.
					GetItemDetails task = new GetItemDetails();
					task.itemcode = carcodes.get(pos);
					task.type = "car";
					task.action = "call";
					task.execute("ada");

				}
			});

			Button continue_mainsite = (Button) layout.findViewById(R.id.continue_mainsite);

			// The main-site button is hidden when the row has no d_url.
			if (Utils.isBlank(d_urls.get(pos))) {
				continue_mainsite.setVisibility(View.GONE);
			}

			continue_mainsite.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// The same decision as listclickfun, but using d_summaryconfig and d_urls.
					if (d_summaryconfig.get(pos).equalsIgnoreCase("y")) {
						if (!ListGroup.isOnline()) {
							showDialog(DIALOG_NO_NETWORK);
						} else {
							removeDialog(DIALOG_MULTIPLE);
							DownloadScriptTask task = new DownloadScriptTask();
							task.c = carcodes.get(pos);
							task.position = pos;
							task.durl = d_urls.get(pos);
							// Because clength equals the total row count after a load, every
							// agency row falls below it and gets "car_agency". For example, with 3
							// agencies and 10 cars clength is 13: row 2 gets "car_agency" and row
							// 5 gets "car".
							if (pos >= lengtharragencies) {
								task.t = "car";
							} else {
								if (pos >= clength) {
									task.t = "car";
								} else {
									task.t = "car_agency";
								}

							}

							task.execute("script");
							ListGroup.checkvisible = false;
							refreshview();
						}
					} else {
						if (!ListGroup.isOnline()) {
							showDialog(DIALOG_NO_NETWORK);
						} else {
							removeDialog(DIALOG_MULTIPLE);
							Intent intent = new Intent().setClass(CarList.this, Webresults.class);
							intent.putExtra("carname", reviews.get(pos));
							intent.putExtra("fromclass", "carlist");
							intent.putExtra("url", d_urls.get(pos));
							intent.putExtra("summaryconfig", d_summaryconfig.get(pos));
							intent.putExtra("carscity", carscity);
							intent.putExtra("carsstate", carsstate);
							intent.putExtra("depdate_text", fromtitle_textright);
							intent.putExtra("retdate_text", totitle_textright);
							intent.putExtra("code", carcodes.get(pos));
							intent.putExtra("nearby", nearby.get(pos));
							
							ifrowexist(pos, intent);
							ListGroup.checkvisible = false;
							refreshview();

						}

					}

				}
			});

			Button continue_mobilesite = (Button) layout.findViewById(R.id.continue_mobilesite);

			// The mobile-site button is hidden when the row has no url.
			if (Utils.isBlank(urls.get(pos))) {
				continue_mobilesite.setVisibility(View.GONE);
			}
			continue_mobilesite.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// Opens Webresults with the row's main url and summaryconfig; unlike the other
					// paths, it leaves the checkbox visibility unchanged.
					if (!ListGroup.isOnline()) {
						showDialog(DIALOG_NO_NETWORK);
					} else {
						removeDialog(DIALOG_MULTIPLE);
						Intent intent = new Intent().setClass(CarList.this, Webresults.class);
						intent.putExtra("carname", reviews.get(pos));
						intent.putExtra("fromclass", "carlist");
						intent.putExtra("url", urls.get(pos));
						intent.putExtra("summaryconfig", summaryconfig.get(pos));
						intent.putExtra("carscity", carscity);
						intent.putExtra("carsstate", carsstate);
						intent.putExtra("depdate_text", fromtitle_textright);
						intent.putExtra("retdate_text", totitle_textright);
						intent.putExtra("code", carcodes.get(pos));
						intent.putExtra("nearby", nearby.get(pos));
						
						ifrowexist(pos, intent);

					}

				}
			});

			// Cancel and back both drop the dialog so the next row gets a freshly built one.
			builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, final int whichButton) {
					removeDialog(DIALOG_MULTIPLE);
				}
			});

			builder.setOnCancelListener(new OnCancelListener() {
				public void onCancel(DialogInterface paramDialogInterface) {
					removeDialog(DIALOG_MULTIPLE);
				}
			});

			dialog = builder.create();
			break;

		}
		return dialog;

	}

	/**
	 * Shows the same no-mobile-booking choices through a plain builder.show rather than a managed
	 * dialog. Its mobile-site button hands the row url to whatever app handles ACTION_VIEW instead
	 * of opening Webresults, and its cancel handlers do nothing beyond closing the dialog.
	 */
	public void createdialog(int pos) {

		final int position = pos;
		builder = new AlertDialog.Builder(ListGroup.lgroup);
		builder.setTitle(reviews.get(pos));
		builder.setMessage("Currently " + reviews.get(pos)	+ " does not offer mobile booking");
		builder.setIcon(android.R.drawable.ic_dialog_alert);

		LayoutInflater inflater = (LayoutInflater) getApplicationContext()
		.getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.alert_dialog_options, null);
		builder.setView(layout);

		Button call_reservation = (Button) layout.findViewById(R.id.call_reservation);
		call_reservation.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				GetItemDetails task = new GetItemDetails();
				task.itemcode = carcodes.get(position); 
				task.type = "car";
				task.action = "call";
				task.execute("ada");

			}
		});

		Button continue_mobilesite = (Button) layout.findViewById(R.id.continue_mobilesite);
		continue_mobilesite.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent i = new Intent("android.intent.action.VIEW");
				Uri u = Uri.parse(urls.get(position));
				i.setData(u);
				startActivity(i);
			}
		});

		builder.setNegativeButton("Cancel",	new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int whichButton) {
			}
		});

		builder.setOnCancelListener(new OnCancelListener() {
			public void onCancel(DialogInterface paramDialogInterface) {

			}

		});
		builder.show();

	}

	/**
	 * Downloads the booking script for one offer. Whitespace in the query is replaced by %20, so a
	 * code "AB C" is sent as "AB%20C". The body is read byte by byte, decoded with the platform
	 * default charset and wrapped as the contents of a JSON array, so it must be one JSON object
	 * (or several separated by commas). The script field of the first element is returned. Network
	 * errors, malformed JSON or a missing script key are thrown to the caller.
	 */
	private static String getScript(String c, String t) throws Exception {

		String getoffers = "https://www.travelsearch.example/rpc/getscript.php?c="	+ c + "&t=" + t + "&device=" +device;
		getoffers = getoffers.replaceAll("\\s", "%20"); 
		URL updateURL = new URL(getoffers);
		URLConnection con = updateURL.openConnection();
		InputStream js = con.getInputStream();
		BufferedInputStream bis = new BufferedInputStream(js);
		ByteArrayBuffer baf = new ByteArrayBuffer(100);

		int current = 0;

		while ((current = bis.read()) != -1) {
			baf.append((byte) current);
		}

		String html = new String(baf.toByteArray());

		JSONObject jObject;
		String jString = "{ \"scriptobj\": {\"scriptitem\":[";

		jString += html;
		jString += "]}}";

		jObject = new JSONObject(jString);
		JSONObject menuObject = jObject.getJSONObject("scriptobj");
		JSONArray scriptArray = menuObject.getJSONArray("scriptitem");

		return scriptArray.getJSONObject(0).getString("script").toString();

	}

	/**
	 * Static task configured by the caller: c, t, durl and position must be set before execute.
	 * doInBackground fetches the script, and onPostExecute, on the main thread, turns the static
	 * search state into Webresults extras.
	 */
	private static class DownloadScriptTask extends AsyncTask<String, Void, String> {
		String c, t, durl;
		int position, pickupday, pickupmonth, pickupyear, dropoffday,
		dropoffmonth, dropoffyear;
		Date dateObj;
		Calendar cal;

		protected String doInBackground(String... params) {
			try {
				// On failure the script is null, but onPostExecute still runs and passes the null
				// script on.
				scriptString = getScript(c, t); 
			} catch (Exception e) {
				e.printStackTrace();
				scriptString = null;
			}

			return scriptString;

		}

		@Override
		protected void onPostExecute(String result) {
			// pickupdate
			SimpleDateFormat curFormater = new SimpleDateFormat("dd-MM-yyyy",new Locale("en", "US"));

			try {
				dateObj = curFormater.parse(carspickupdate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			cal = Calendar.getInstance(new Locale("en", "US"));
			cal.setTime(dateObj);
			pickupday = cal.get(Calendar.DAY_OF_MONTH);
			// Calendar months are zero-based, so a March date gives MONTH 2 and is sent as 3.
			pickupmonth = cal.get(Calendar.MONTH) + 1;
			pickupyear = cal.get(Calendar.YEAR);

			// dropoffdate
			try {
				dateObj = curFormater.parse(carsdropoffdate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// The same Calendar is reused for the dropoff date, overwriting the pickup values that
			// have already been copied out.
			cal.setTime(dateObj);
			dropoffday = cal.get(Calendar.DAY_OF_MONTH);
			dropoffmonth = cal.get(Calendar.MONTH) + 1;
			dropoffyear = cal.get(Calendar.YEAR);

			Intent intent = new Intent().setClass(carobj, Webresults.class);
			intent.putExtra("title", reviews.get(position));
			intent.putExtra("url", durl);
			intent.putExtra("summaryconfig", summaryconfig.get(position));
			intent.putExtra("carcitycode", carcitycode);
			intent.putExtra("pickupday", pickupday);
			intent.putExtra("pickupmonth", pickupmonth);
			intent.putExtra("pickupyear", pickupyear);
			intent.putExtra("dropoffday", dropoffday);
			intent.putExtra("dropoffmonth", dropoffmonth);
			intent.putExtra("dropoffyear", dropoffyear);
			intent.putExtra("pickuptime", pickuptime);
			intent.putExtra("dropofftime", dropofftime);
			intent.putExtra("carscity", carscity);
			intent.putExtra("carsstate", carsstate);
			intent.putExtra("carscountry", carscountry);
			intent.putExtra("carsstateid", carsstateid);
			intent.putExtra("carscountryid", carscountryid);
			// The current pickup and dropoff choices for the row are taken from the per-row
			// selection lists, which the chooser buttons show.
			intent.putExtra("location", sublocationselected.get(position));
			intent.putExtra("dropofflocation", dropoff_sublocationselected.get(position));
			intent.putExtra("fromclass", "carlist");
			
			intent.putExtra("depdate_text", fromtitle_textright);
			intent.putExtra("retdate_text", totitle_textright);
			
			intent.putExtra("carname", reviews.get(position));
			intent.putExtra("code", carcodes.get(position));
			intent.putExtra("sublocationname", sublocationnameselected.get(position));
			intent.putExtra("dropofflocationname", dropoff_sublocationnameselected.get(position));
			intent.putExtra("dropoffcity", carsdropoffcity);
			intent.putExtra("script", scriptString);
			intent.putExtra("nearby", nearby.get(position));
			
			ifrowexist(position, intent);	
		}

	}


	/**
	 * Fetches the offers for the pickup and dropoff city codes and rebuilds every per-row list
	 * from scratch. The body is wrapped as the value of "menuitem", so it must be a JSON object
	 * holding "cars" and "agencies" arrays. Agencies are added first with placeholder values, then
	 * cars, so every list ends with one entry per row. Car rows also set the subheader counters.
	 */
	private void getCars() throws Exception {

		String urlstr = "https://www.travelsearch.example/rpc/getcaroffers.php";

		urlstr = urlstr + "?from=" + carcitycode + "&to=" + carsdropoffcitycode + "&device=" + device;

		URL updateURL = new URL(urlstr);
		URLConnection conn = updateURL.openConnection();
		InputStream is = conn.getInputStream();
		BufferedInputStream bis = new BufferedInputStream(is);
		ByteArrayBuffer baf = new ByteArrayBuffer(50);

		int current = 0;
		while ((current = bis.read()) != -1) {
			baf.append((byte) current);
		}

		String html = new String(baf.toByteArray());

		JSONObject jObject;
		String jString = " {\"menuitem\":";
		jString += html;
		jString += "}";

		jObject = new JSONObject(jString);
		JSONObject menuObject = jObject.getJSONObject("menuitem");

		JSONArray flightsArray = menuObject.getJSONArray("cars");
		JSONArray agencyArray = menuObject.getJSONArray("agencies");

		lengthflightarr = flightsArray.length();
		lengtharragencies = agencyArray.length();

		totalength = lengthflightarr + lengtharragencies;
		// Reset while the lists are rebuilt; it is set to the full row count at the end.
		clength = 0;

		reviews = new ArrayList<String>();
		selected = new ArrayList<String>();
		carcodes = new ArrayList<String>();
		
		translation_code = new ArrayList<String>();
		
		urls = new ArrayList<String>();
		summaryconfig = new ArrayList<String>();

		sublocationselected = new ArrayList<String>();
		
		d_summaryconfig = new ArrayList<String>();
		d_urls = new ArrayList<String>();
		
		sublocationnameselected = new ArrayList<String>();
		sublocationarrlength = new ArrayList<Integer>();
		
		nearby = new ArrayList<String>();
		s_sitebooking = new ArrayList<String>();
		dropoff_allowed = new ArrayList<String>();
		
		dropoff_sublocationselected = new ArrayList<String>();
		dropoff_sublocationnameselected = new ArrayList<String>();
		dropoff_sublocationarrlength = new ArrayList<Integer>();

		mobilebooking_count = 0;
		datainput_count =0;
		nomobilebooking_count =0;

		// Agency rows get no sublocations, dropoff "n", nearby "-1" and empty d_ values, so every
		// parallel list stays the same length.
		for (int j = 0; j < agencyArray.length(); j++) {
			reviews.add(agencyArray.getJSONObject(j).getString("s_title").toString());

			selected.add(agencyArray.getJSONObject(j).getString("selected").toString());

			carcodes.add(agencyArray.getJSONObject(j).getString("s_agency").toString());

			s_sitebooking.add(agencyArray.getJSONObject(j).getString("s_sitebooking").toString());

			translation_code.add(agencyArray.getJSONObject(j).getString("s_translation_code").toString());

			urls.add(agencyArray.getJSONObject(j).getString("url").toString());

			summaryconfig.add(agencyArray.getJSONObject(j).getString("summaryconfig").toString());
			sublocationarrlength.add(0);
			// A null entry in the maps marks an agency row.
			sublocation.put(j, null);
			sublocationname.put(j, null);
			sublocationselected.add("");
			sublocationnameselected.add("");
			
			dropoff_sublocationarrlength.add(0);
			dropoff_sublocation.put(j, null);
			dropoff_sublocationname.put(j, null);
			dropoff_sublocationselected.add("");
			dropoff_sublocationnameselected.add("");
			
			
			d_urls.add("");
			d_summaryconfig.add("");
			dropoff_allowed.add("n");
			nearby.add("-1");
			
		}

		// Both branches fill the same lists in the same way; they differ only in which subheader
		// counter they raise.
		for(int i = 0;i<flightsArray.length();i++)	{
			if(flightsArray.getJSONObject(i).getString("s_sitebooking").toString().equalsIgnoreCase("y")) {
				reviews.add(flightsArray.getJSONObject(i).getString("s_title").toString());

				selected.add(flightsArray.getJSONObject(i).getString("selected").toString());

				s_sitebooking.add(flightsArray.getJSONObject(i).getString("s_sitebooking").toString());

				carcodes.add(flightsArray.getJSONObject(i).getString("s_car").toString());

				translation_code.add(flightsArray.getJSONObject(i).getString("s_translation_code").toString());

				urls.add(flightsArray.getJSONObject(i).getString("url").toString());
				
				summaryconfig.add(flightsArray.getJSONObject(i).getString("summaryconfig").toString());
				dropoff_allowed.add(flightsArray.getJSONObject(i).getString("dropoff_allowed").toString());
				
				nearby.add(flightsArray.getJSONObject(i).getString("nearby").toString());

				
				// d_url and d_summaryconfig are optional and become "", which hides the main-site
				// button.
				if(flightsArray.getJSONObject(i).has("d_url")) {
					d_urls.add(flightsArray.getJSONObject(i).getString("d_url").toString());									
				}
				else {
					d_urls.add("");	
				}
				if(flightsArray.getJSONObject(i).has("d_summaryconfig")) {
					d_summaryconfig.add(flightsArray.getJSONObject(i).getString("d_summaryconfig").toString());					
				}
				else {
					d_summaryconfig.add("");	
				}
				// Each dropoff sublocation object supplies a code and a location name. The
				// recorded length is the server count, taken before any fallback entry is added.
				JSONArray dropoff_sublocationArray = flightsArray.getJSONObject(i).getJSONArray("dropoff_sub_locations");
				int dropoff_csublocationarrlength = dropoff_sublocationArray.length();
				dropoff_sublocationarrlength.add(dropoff_csublocationarrlength);
							
				ArrayList<String> dropoff_subloclist = new ArrayList<String>();
				ArrayList<String> dropoff_sublocnamelist = new ArrayList<String>();
				for (int p = 0; p < dropoff_sublocationArray.length(); p++)
				{
					dropoff_subloclist.add(dropoff_sublocationArray.getJSONObject(p).getString("code").toString());
					dropoff_sublocnamelist.add(dropoff_sublocationArray.getJSONObject(p).getString("location").toString());
				}
				// With no dropoff sublocations, a single fallback is used: the dropoff city name
				// as both code and name when nearby is "-1", otherwise the nearby value. For
				// example, an empty array, nearby "-1" and dropoff city "Springfield" give
				// ["Springfield"], with "Springfield" selected and a recorded length of 0.
				if (dropoff_csublocationarrlength < 1) { // Check if sublocation exists or not
					if(flightsArray.getJSONObject(i).getString("nearby").toString().equalsIgnoreCase("-1")) {
						dropoff_subloclist.add(carsdropoffcity);
						dropoff_sublocnamelist.add(carsdropoffcity);		
						// Selected sublocation
						dropoff_sublocationselected.add(carsdropoffcity);
						dropoff_sublocationnameselected.add(carsdropoffcity);
					}else {
						dropoff_subloclist.add(flightsArray.getJSONObject(i).getString("nearby"));
						dropoff_sublocnamelist.add(flightsArray.getJSONObject(i).getString("nearby"));	
						// Selected sublocation
						dropoff_sublocationselected.add(flightsArray.getJSONObject(i).getString("nearby"));
						dropoff_sublocationnameselected.add(flightsArray.getJSONObject(i).getString("nearby"));	
					}
					
				} else {
					// Selected sublocation
					dropoff_sublocationselected.add(dropoff_subloclist.get(0));
					dropoff_sublocationnameselected.add(dropoff_sublocnamelist.get(0));
				}

				JSONArray sublocationArray = flightsArray.getJSONObject(i).getJSONArray("sub_locations");
				int csublocationarrlength = sublocationArray.length();
				sublocationarrlength.add(csublocationarrlength);				
				ArrayList<String> subloclist = new ArrayList<String>();
				ArrayList<String> sublocnamelist = new ArrayList<String>();
				for (int p = 0; p < sublocationArray.length(); p++)
				{
					subloclist.add(sublocationArray.getJSONObject(p).getString("code").toString());
					sublocnamelist.add(sublocationArray.getJSONObject(p).getString("location").toString());
				}
				// The pickup fallback uses the city code as the code and the city name as the
				// name, unlike the dropoff fallback, which uses the dropoff city name for both.
				if (csublocationarrlength < 1) { // Check if sublocation exists or not
					if(flightsArray.getJSONObject(i).getString("nearby").toString().equalsIgnoreCase("-1")) {
						subloclist.add(carcitycode);
						sublocnamelist.add(carscity);		
						// Selected sublocation
						sublocationselected.add(carcitycode);
						sublocationnameselected.add(carscity);
					}else {
						subloclist.add(flightsArray.getJSONObject(i).getString("nearby"));
						sublocnamelist.add(flightsArray.getJSONObject(i).getString("nearby"));
						// Selected sublocation
						sublocationselected.add(flightsArray.getJSONObject(i).getString("nearby"));
						sublocationnameselected.add(flightsArray.getJSONObject(i).getString("nearby"));	
					}
					
				} else {
					// Selected sublocation
					sublocationselected.add(subloclist.get(0));
					sublocationnameselected.add(sublocnamelist.get(0));
				}

				// Maps are keyed by row position, so car i sits after the agencies; with 3
				// agencies, car 0 is key 3.
				sublocation.put(lengtharragencies+i, subloclist);
				sublocationname.put(lengtharragencies+i, sublocnamelist);
				dropoff_sublocation.put(lengtharragencies+i, dropoff_subloclist);
				dropoff_sublocationname.put(lengtharragencies+i, dropoff_sublocnamelist);
				
				
				
				// Only the exact values "y" and "n" are counted; any other summaryconfig value
				// falls in neither group.
				if(flightsArray.getJSONObject(i).getString("summaryconfig").toString().equalsIgnoreCase("y")) {
					mobilebooking_count = mobilebooking_count + 1;
				}
				else if(flightsArray.getJSONObject(i).getString("summaryconfig").toString().equalsIgnoreCase("n")) {
					datainput_count = datainput_count + 1;
				}
					
			}
			else {
				// Cars without site booking carry the same data; they are counted only as no
				// mobile booking.
				reviews.add(flightsArray.getJSONObject(i).getString("s_title").toString());
				selected.add(flightsArray.getJSONObject(i).getString("selected").toString());
				s_sitebooking.add(flightsArray.getJSONObject(i).getString("s_sitebooking").toString());
				translation_code.add(flightsArray.getJSONObject(i).getString("s_translation_code").toString());
				carcodes.add(flightsArray.getJSONObject(i).getString("s_car").toString());
				urls.add(flightsArray.getJSONObject(i).getString("url").toString());
				summaryconfig.add(flightsArray.getJSONObject(i).getString("summaryconfig").toString());
				dropoff_allowed.add(flightsArray.getJSONObject(i).getString("dropoff_allowed").toString());
				nearby.add(flightsArray.getJSONObject(i).getString("nearby").toString());
				
				if(flightsArray.getJSONObject(i).has("d_url")) {
					d_urls.add(flightsArray.getJSONObject(i).getString("d_url").toString());					
				}
				else {
					d_urls.add("");	
				}
				
				if(flightsArray.getJSONObject(i).has("d_summaryconfig")) {
					d_summaryconfig.add(flightsArray.getJSONObject(i).getString("d_summaryconfig").toString());					
				}
				else {
					d_summaryconfig.add("");	
				}
				
				JSONArray dropoff_sublocationArray = flightsArray.getJSONObject(i).getJSONArray("dropoff_sub_locations");
				int dropoff_csublocationarrlength = dropoff_sublocationArray.length();
				dropoff_sublocationarrlength.add(dropoff_csublocationarrlength);
				
				ArrayList<String> dropoff_subloclist = new ArrayList<String>();
				ArrayList<String> dropoff_sublocnamelist = new ArrayList<String>();
				for (int p = 0; p < dropoff_sublocationArray.length(); p++)
				{
					dropoff_subloclist.add(dropoff_sublocationArray.getJSONObject(p).getString("code").toString());
					dropoff_sublocnamelist.add(dropoff_sublocationArray.getJSONObject(p).getString("location").toString());
				}
				if (dropoff_csublocationarrlength < 1) { // Check if sublocation exists or not
					if(flightsArray.getJSONObject(i).getString("nearby").toString().equalsIgnoreCase("-1")) {
						dropoff_subloclist.add(carsdropoffcity);
						dropoff_sublocnamelist.add(carsdropoffcity);		
						// Selected sublocation
						dropoff_sublocationselected.add(carsdropoffcity);
						dropoff_sublocationnameselected.add(carsdropoffcity);
					}else {
						dropoff_subloclist.add(flightsArray.getJSONObject(i).getString("nearby"));
						dropoff_sublocnamelist.add(flightsArray.getJSONObject(i).getString("nearby"));	
						// Selected sublocation
						dropoff_sublocationselected.add(flightsArray.getJSONObject(i).getString("nearby"));
						dropoff_sublocationnameselected.add(flightsArray.getJSONObject(i).getString("nearby"));	
					}
					
				} else {
					// Selected sublocation
					dropoff_sublocationselected.add(dropoff_subloclist.get(0));
					dropoff_sublocationnameselected.add(dropoff_sublocnamelist.get(0));
				}
				
				JSONArray sublocationArray = flightsArray.getJSONObject(i).getJSONArray("sub_locations");
				
				int csublocationarrlength = sublocationArray.length();
				sublocationarrlength.add(csublocationarrlength);
				
				ArrayList<String> subloclist = new ArrayList<String>();
				ArrayList<String> sublocnamelist = new ArrayList<String>();
				for (int p = 0; p < sublocationArray.length(); p++)
				{
					subloclist.add(sublocationArray.getJSONObject(p).getString("code").toString());
					sublocnamelist.add(sublocationArray.getJSONObject(p).getString("location").toString());
				}
				if (csublocationarrlength < 1) { // Check if sublocation exists or not
					if(flightsArray.getJSONObject(i).getString("nearby").toString().equalsIgnoreCase("-1")) {
						subloclist.add(carcitycode);
						sublocnamelist.add(carscity);		
						// Selected sublocation
						sublocationselected.add(carcitycode);
						sublocationnameselected.add(carscity);
					}else {
						subloclist.add(flightsArray.getJSONObject(i).getString("nearby"));
						sublocnamelist.add(flightsArray.getJSONObject(i).getString("nearby"));
						// Selected sublocation
						sublocationselected.add(flightsArray.getJSONObject(i).getString("nearby"));
						sublocationnameselected.add(flightsArray.getJSONObject(i).getString("nearby"));	
					}
					
				} else {
					// Selected sublocation
					sublocationselected.add(subloclist.get(0));
					sublocationnameselected.add(sublocnamelist.get(0));
				}
				
				sublocation.put(lengtharragencies+i, subloclist);
				sublocationname.put(lengtharragencies+i, sublocnamelist);
				dropoff_sublocation.put(lengtharragencies+i, dropoff_subloclist);
				dropoff_sublocationname.put(lengtharragencies+i, dropoff_sublocnamelist);
				
				
				nomobilebooking_count = nomobilebooking_count + 1;
			}
		}
		
		// The subheader rows assume the server returns cars grouped as mobile booking, then data
		// input, then no mobile booking. For example, 2 agencies with 3, 1 and 4 cars in those
		// groups put the subheaders at rows 2, 5 and 6.
		if(mobilebooking_count>0) {			
			mobilebooking_pos = lengtharragencies;
			
		}
		else {
			mobilebooking_pos = -1;
		}
				
		if(datainput_count>0) {					
			datainput_pos = mobilebooking_count + lengtharragencies;
		}
		else {
			datainput_pos = -1;	
		}
		
		if(nomobilebooking_count>0) {					
			nomobilebooking_pos = mobilebooking_count + lengtharragencies + datainput_count ;
		}	
		else {
			nomobilebooking_pos = -1;
		}
		

		clength = lengthflightarr + lengtharragencies;
		

	}

	/**
	 * Places the call directly with ACTION_CALL and a tel: URI; a missing dialer activity is
	 * silently ignored.
	 */
	private void call(Long number) {

		try {
			Intent callIntent = new Intent(Intent.ACTION_CALL);
			callIntent.setData(Uri.parse("tel:" + number));
			startActivity(callIntent);
		} catch (ActivityNotFoundException activityException) {
		}

	}

	/**
	 * A new adapter makes every row redraw from the current static lists and checkbox visibility.
	 */
	public void refreshview() {

		carobj.setListAdapter(new IconicAdapter());

	}

	class IconicAdapter extends ArrayAdapter
	{
		private LayoutInflater inflater;
		
		IconicAdapter() {
			// Backed by reviews, so the row count is the number of titles; every other value is
			// read from the parallel lists by position.
			super(carobj, R.layout.row_carlist, reviews);
			inflater = (LayoutInflater) carobj.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		}

		public View getView(final int position, View convertView, ViewGroup parent)
		{
			boolean isheader = false;
			boolean issubheader = false;
			boolean displaychange = false;
			boolean dropoff_display = false;
			
			// Row views are recycled, so every visibility, text and checked state below is set on
			// every call rather than only for new views.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.row_carlist, parent, false);

				holder = new ViewHolder();
				holder.textTitle = (TextView) convertView.findViewById(R.id.label);
				holder.check = (CheckBox) convertView.findViewById(R.id.check);
				holder.sub_button = (Button) convertView.findViewById(R.id.sublocation);
				holder.sublocation_dropoff = (Button) convertView.findViewById(R.id.sublocation_dropoff);
				holder.header = (TextView) convertView.findViewById(R.id.list_header);
				holder.sub_header = (TextView) convertView.findViewById(R.id.list_subheader);
				
				holder.layout_pickup = (RelativeLayout) convertView.findViewById(R.id.layout_pickup);
				holder.layout_dropoff = (RelativeLayout) convertView.findViewById(R.id.layout_dropoff);
				
				holder.check = (CheckBox) convertView.findViewById(R.id.check);

				convertView.setTag(holder);
			} 
			else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Checkboxes appear only while ListGroup allows them and only on site-booking rows.
			// The checked state is rebuilt from checkeditems because a recycled view keeps the
			// previous row's state.
			if (ListGroup.checkvisible) {
				if(s_sitebooking.get(position).equalsIgnoreCase("y"))
				{
					holder.check.setVisibility(View.VISIBLE);
					boolean checked = false;
					for (int d = 0; d < ListGroup.lgroup.checkeditems.size(); d++) {
						if (ListGroup.lgroup.checkeditems.get(d) == position) {
							checked = true;
							break;
						}
					}
					if (checked) {
						holder.check.setChecked(true);
					} else {
						holder.check.setChecked(false);
					}

					holder.check.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {

							if (((Checkable) v).isChecked()) {
								// The cap is five checked rows: with five already checked the size
								// is 5, which is greater than 4, so a sixth check is rejected and
								// the box unticked.
								if (ListGroup.lgroup.checkeditems.size() > 4) {
									Toast.makeText(ListGroup.lgroup, "Limit of five tabs",Toast.LENGTH_SHORT).show();
									((Checkable) v).setChecked(false);
								} else {
									ListGroup.addcheckeditems(position);
								}
							} else if (!((Checkable) v).isChecked()) {
								ListGroup.removecheckeditems(position);

							}

						}
					});
				}
				else
				{
					holder.check.setVisibility(View.INVISIBLE);
				}
			} else {
				holder.check.setVisibility(View.INVISIBLE);
			}

			// The agency check runs second, so with any agencies row 0 gets the agency header;
			// with none, the first car row is row 0 and gets the car header.
			if(lengthflightarr > 0)
			{
				if (position == lengtharragencies) {
					isheader = true;
					headertext = getContext().getString(R.string.cars_in) + carscity;
				}
			}
			if(lengtharragencies > 0)
			{
				if (position == 0) {
					isheader = true;
					headertext = getContext().getString(R.string.agencies);
				}
			}

			// The else-if order decides which subheader wins when positions coincide, and the -1
			// values never match a row.
			if (mobilebooking_pos == position) {
				issubheader = true;
				subheadertext = getContext().getString(R.string.check_offers_you_want);
			}
			else if(datainput_pos == position)
			{
				issubheader = true;
				subheadertext = getContext().getString(R.string.requires_data_input);
			}
			else if(nomobilebooking_pos == position)
			{
				issubheader = true;
				subheadertext = getContext().getString(R.string.no_mobile_booking);
			}
			
			// Uses the server count, so rows that only have a fallback location show no pickup
			// chooser.
			if(sublocationarrlength.get(position) < 1)
			{
				displaychange = false;
			}
			else
			{
				displaychange = true;
			}
	
			// The dropoff chooser needs both server sublocations and dropoff_allowed "y";
			// dropoff_display stays false otherwise.
			if(dropoff_sublocationarrlength.get(position) < 1)
			{
				dropoff_display = false;
			}
			else
			{
				if(dropoff_allowed.get(position).equalsIgnoreCase("y"))
				{
					dropoff_display = true;	
				}
			}
	
			
			// A nearby location is appended to the title in parentheses, e.g. "Offer (Airport)".
			if(nearby.get(position).equalsIgnoreCase("-1"))
			{
				holder.textTitle.setText(reviews.get(position));				
			}
			else
			{
				holder.textTitle.setText(reviews.get(position) + " (" + nearby.get(position) + ")");				
			}

			if(isheader)
			{
				holder.header.setVisibility(View.VISIBLE);
				holder.header.setText(headertext);
			}
			else
			{
				holder.header.setVisibility(View.GONE);
			}

			if(issubheader)
			{
				holder.sub_header.setVisibility(View.VISIBLE);
				holder.sub_header.setText(subheadertext);
			}
			else
			{
				holder.sub_header.setVisibility(View.GONE);
			}
			
			if(displaychange)
			{
				holder.sub_button.setVisibility(View.VISIBLE);
				holder.layout_pickup.setVisibility(View.VISIBLE);
	
				holder.sub_button.setText(sublocationnameselected.get(position));
				// The tag carries the row position, so the listener reads the row from the tapped
				// view.
				holder.sub_button.setTag(position);
	
				holder.sub_button.setOnClickListener(new Button.OnClickListener() {
					public void onClick(View v) {
						
						temptextview = (Button)v;
						
						// Fills the chooser items from the row's names; the button is shown only
						// when the count is at least one, so the array is never empty here.
						items = new String[sublocationarrlength.get((Integer) v.getTag())];
						
						for (int z = 0; z <  sublocationarrlength.get((Integer) v.getTag()); z++)
						{
							items[z] = sublocationname.get((Integer) v.getTag()).get(z);	
						}
						
						Intent i = new Intent(carobj, SelectSublocation.class);
						i.putExtra("arraypos", (Integer) v.getTag());
						i.putExtra("type", "sublocation");
	
						// The chooser runs under the activity id "sublocation" in the group's
						// LocalActivityManager, and CLEAR_TOP restarts an already running chooser
						// with the new extras; its window is then shown inside selectDialog.
						selectview = ListGroup.lgroup.getLocalActivityManager().startActivity("sublocation",
						i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
						selectDialog.setContentView(selectview);
						selectDialog.show();
						
					}
				});
			}
			else
			{
				holder.layout_pickup.setVisibility(View.GONE);
				
			}
			
			if(dropoff_display)
			{
				holder.layout_dropoff.setVisibility(View.VISIBLE);
			
				holder.sublocation_dropoff.setText(dropoff_sublocationnameselected.get(position));
				holder.sublocation_dropoff.setTag(position);
	
				holder.sublocation_dropoff.setOnClickListener(new Button.OnClickListener() {
					
					public void onClick(View v) {
						
						temptextview = (Button)v;
						
						// Same flow as the pickup chooser, using the dropoff lists and type
						// "dropoff_sublocation".
						items = new String[dropoff_sublocationarrlength.get((Integer) v.getTag())];
						
						for (int z = 0; z <  dropoff_sublocationarrlength.get((Integer) v.getTag()); z++)
						{
							items[z] = dropoff_sublocationname.get((Integer) v.getTag()).get(z);	
						}
						
						Intent i = new Intent(carobj, SelectSublocation.class);
						i.putExtra("arraypos", (Integer) v.getTag());
						i.putExtra("type", "dropoff_sublocation");
		
						selectview = ListGroup.lgroup.getLocalActivityManager().startActivity("sublocation",
										i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
						selectDialog.setContentView(selectview);
						selectDialog.show();
										
	
					}
				});
			}else {
				holder.layout_dropoff.setVisibility(View.GONE);
				
				
			}
		return (convertView);
		}
	}

	/**
	 * Caches the row's child views in the row's tag so getView avoids repeated findViewById
	 * lookups.
	 */
	public static class ViewHolder {
		public TextView textTitle, sub_header, header;
		public RelativeLayout layout_pickup,layout_dropoff;
		public Button sub_button, sublocation_dropoff;
		public CheckBox check;
	}

	/**
	 * Serializes the twelve search fields into one string under "carlistshare", which onCreate
	 * reads back after a restore; commit writes it synchronously.
	 */
	public void savedata() {
		Editor prefsEditor = myPrefs.edit();
		Map<String, String> cabun = new TreeMap<String, String>();
		cabun.put("carcitycode", carcitycode);
		cabun.put("pickuptime", pickuptime);
		cabun.put("dropofftime", dropofftime);
		cabun.put("carspickupdate",carspickupdate);
		cabun.put("carsdropoffdate", carsdropoffdate);
		cabun.put("carscity", carscity);
		cabun.put("carsstate", carsstate);
		cabun.put("carscountry", carscountry);
		cabun.put("carsstateid", carsstateid);
		cabun.put("carscountryid", carscountryid);
		cabun.put("carsdropoffcity", carsdropoffcity);
		cabun.put("carsdropoffcitycode", carsdropoffcitycode);

		prefsEditor.putString("carlistshare", ObjectSerializer.serialize((Serializable) cabun));
		prefsEditor.commit();
	}

	/**
	 * Restores the search fields from the saved map and copies them into the application object so
	 * other screens see the same values; a missing key becomes null.
	 */
	public void setprevvalues(Map<String, String> flightsarray) {
		carcitycode = flightsarray.get("carcitycode");
		pickuptime = flightsarray.get("pickuptime");
		dropofftime = flightsarray.get("dropofftime");
		carspickupdate = flightsarray.get("carspickupdate");
		carsdropoffdate = flightsarray.get("carsdropoffdate");
		carscity = flightsarray.get("carscity");
		carsstate = flightsarray.get("carsstate");
		carscountry = flightsarray.get("carscountry");
		carsstateid = flightsarray.get("carsstateid");
		carscountryid = flightsarray.get("carscountryid");
		carsdropoffcity = flightsarray.get("carsdropoffcity");
		carsdropoffcitycode = flightsarray.get("carsdropoffcitycode");
		TabviewApplication application = (TabviewApplication) getApplication();
		application.setCarsCitycode(carcitycode);
		application.setCarspickuptime(pickuptime);
		application.setCarsdropofftime(dropofftime);
		application.setCarsPickupdate(carspickupdate);
		application.setCarsDropoffdate(carsdropoffdate);
		application.setCarsCity(carscity);
		application.setCarsState(carsstate);
		application.setCarsCountry(carscountry);
		application.setCarsStateid(carsstateid);
		application.setCarsCountryid(carscountryid);
		application.setCarsDropoffCity(carsdropoffcity);
		application.setCarsDropoffCitycode(carsdropoffcitycode);
	}

	/**
	 * Looks up an offer in the local database off the main thread; itemcode, type and action must
	 * be set before execute.
	 */
	private class GetItemDetails extends AsyncTask<String, Void, String> {

		String itemcode;
		String type, action;

		protected String doInBackground(String... params) {

			DataBaseHelper myDbHelper = new DataBaseHelper(carobj);

			// The database is created only while the "database_set" preference is absent; a
			// creation failure is rethrown as an Error and an open failure as the SQLException.
			if (!myPrefs.contains("database_set")) {
				// creates the database if it does not exist yet

				try {
					myDbHelper.createDataBase();
				} catch (IOException ioe) {
					throw new Error("Unable to create database");
				}
			}

			// opens the database
			try {
				myDbHelper.openDataBase();
			} catch (SQLException sqle) {
				throw sqle;
			}
			itemcursor = myDbHelper.getitemdetails(itemcode, type);

			// The cursor is kept in a field and handed to the activity to manage, because the call
			// dialog reads it after this task ends.
			startManagingCursor(itemcursor);

			
			return "sucess";

		}

		
		
		protected void onPostExecute(String result) {

			// Only the "call" action leads anywhere: it opens the call confirmation built from the
			// cursor.
			if (action.equals("call")) {
				showDialog(DIALOG_YES_NO_MESSAGE);
			}
			
			
			

		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Saving on both state save and pause keeps the preferences current whichever happens
		// first.
		savedata();
	}

	@Override
	protected void onPause() {
		super.onPause();
		savedata();
	}
	
	/**
	 * Shows the page for a row as a tab in ListGroup.lflipper, matching tabs by the row's
	 * translation code stored as each page's tag. Every child must carry a non-null tag. Nothing
	 * happens while the flipper is null.
	 */
	private static void ifrowexist(int position,Intent intent)
	{	
		
		int i = 0;
		boolean exist = false;
		
		
		
		if(ListGroup.lflipper!=null)
		{
			ListGroup.checkvisible = false; 
			
			// After this loop, i is the index of the matching page, or the child count when none
			// matches.
			for (i = 0; i < ListGroup.lflipper.getChildCount(); i++) {
				if (ListGroup.lflipper.getChildAt(i).getTag().equals(translation_code.get(position)))
				{
					exist= true;
					break;
				}
			 }
			
			if(exist)
			{
				for (int j = 0; j < ListGroup.lflipper.getChildCount(); j++) {

					// Each paging button is found by the same id as its page, so page ids and
					// button ids must match.
					Button b = (Button) ListGroup.lgroup.findViewById(ListGroup.lflipper.getChildAt(j).getId());

					// Only the button of the matching page gets the pressed background.
					if (i == j) {
						b.setBackgroundDrawable(ListGroup.lgroup.getResources().getDrawable(R.drawable.paging_pressed));
					} else {
						b.setBackgroundDrawable(ListGroup.lgroup.getResources().getDrawable(R.drawable.b_paging));
					}
					
					 
				 } 
				 ListGroup.close.setVisibility(View.VISIBLE);
				 ListGroup.lflipper.setDisplayedChild(i);
			}
			else
			{					
				// A new page is started as the activity "Flightlist", and CLEAR_TOP restarts any
				// page already running under that id.
				View view = ListGroup.lgroup.getLocalActivityManager().startActivity("Flightlist",intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
				view.setTag(translation_code.get(position));

				// The new id is one past the last child's id, so a last id of 7 gives 8; the
				// flipper must already hold at least one child.
				int idc = ListGroup.lflipper.getChildAt(ListGroup.lflipper.getChildCount() - 1).getId() + 1;
				view.setId(idc);
				ListGroup.lflipper.addView(view);
				ListGroup.lflipper.setDisplayedChild(ListGroup.lflipper.getChildCount() - 1);				
			}
					

		}
		
	}
}

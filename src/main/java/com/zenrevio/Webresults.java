/*
 * Loads a booking site from the launch extras into a WebView built at runtime and fills a subtitle
 * bar for a flight, hotel or car search. When "summaryconfig" is "y", it appends a
 * z_wbpt_searchfare(...) call to the supplied script and runs it in the page after loads finish.
 * onCreate copies the extras into fields that HelloWebViewClient.onPageFinished reads later, and
 * inject, tinject, injectcount and noinject decide which page loads get the script. DatabaseTask
 * puts a stored reward account id on a button; tapping it opens a PIN dialog whose attempt count
 * and lockout live in SharedPreferences. A correct PIN runs fetchrewards, which shows the stored
 * credentials. A static Handler and ProgressThread drive the progress bar through static fields.
 */
package com.zenrevio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrevio.utils.Utils;
import com.zenrevio.utils.WebkeysEncryption;
import com.ralbera.airport.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Locale;

public class Webresults extends Activity {
	private ImageButton web_redo;
	private Button web_back;
	private String fromclass;
	/**
	 * Static so that the static handler can reach it. Each onCreate rebinds it to the bar of the
	 * newest instance.
	 */
	private static ProgressBar progressDialog;
	/**
	 * Replaced by onPageStarted on every load. The handler and onPageFinished set its state to 0
	 * to end its sleep loop.
	 */
	private static ProgressThread progressThread;
	/**
	 * inject is whether the next onPageFinished runs the script. tinject is whether the script
	 * header asked for a counted number of injections.
	 */
	private boolean inject = false,tinject = false;
	/**
	 * Copied from the launch extras in onCreate and passed as quoted arguments to the injected
	 * JavaScript. Which of them are set depends on fromclass and summaryconfig.
	 */
	private String code, siteurl, summaryconfig, script, nonstop, triptype,username, password, thirdfield, sitename, functioncall, hotelscity, hotelsstate,carscity,carsstate, newPin, preurl,
			fromcode,tocode, location,carscountry,carsstateid,carscountryid,sublocationname,hotelscountry,hotelsstateid,hotelscountryid,dropoffcity,nearby, title,checkintime,checkouttime,dropofflocation,pickuptime,dropofftime,dropofflocationname;
	private TextView from_subtitleleft, from_subtitleright, to_subtitleleft, no_attempts;
	private Button to_subtitleright;
	private WebView temp_WebView;
	private LinearLayout websubtitlehotel_layout;
	/**
	 * injectcount counts new pages seen while tinject is set, and noinject is its limit parsed
	 * from the script header. precount counts back-to-back loads of the same URL.
	 */
	private int returnmonth, returnday, returnyear, checkoutmonth, checkoutday, pickupday, pickupmonth, depmonth,
	checkinmonth, checkoutyear, depyear, dropoffyear, dropoffmonth, dropoffday, nearbylocation,precount,
	depday, total, pickupyear, checkinday, checkinyear,noinject,injectcount, travellers, noguests, norooms;
	private EditText pin_edit1, pin_edit2, pin_edit3, pin_edit4;
	/**
	 * Filled on a background thread by getLoginscript or fetchrewards, then read on the UI thread
	 * in onPostExecute and in the reward dialog.
	 */
	private Cursor rewardsCursor;
	private SharedPreferences myPrefs;
	private ImageView backi;
	/**
	 * Receives progress values posted by onProgressChanged and moves the bar to them. At 100 it
	 * hides the bar and stops the current ProgressThread. The try block swallows any exception,
	 * such as progressThread still being null.
	 */
	static final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			int total = msg.getData().getInt("total");
			progressDialog.setProgress(total);
			if (total == 100)
			{
				try {
					progressDialog.setVisibility(View.GONE);
					progressThread.setState(0);
				} catch (Exception e) {
				}
			}
			
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extras must be present and must carry "fromclass". Every later step reads from them.
		Bundle extras = getIntent().getExtras();
		// Window features have to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_PROGRESS);
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		injectcount = 0;
		precount = 0;
		setContentView(R.layout.webresult);
		// Starting from an empty string means the first finished page is not counted as a repeat
		// of the previous URL.
		preurl = "";
		myPrefs = getSharedPreferences("preference", MODE_PRIVATE);
		progressDialog = (ProgressBar) findViewById(R.id.leadProgressBar);
		total = 0;
		fromclass = extras.getString("fromclass");
		title = extras.getString("title");
		script = "";
		nearby="";
		// Each branch binds the subtitle views, fills them, and starts a DatabaseTask for the
		// reward button. It copies the search parameters only when summaryconfig is "y".
		if (fromclass.equals("flightlist")) {
			
			websubtitlehotel_layout = (LinearLayout) findViewById(R.id.websubtitlehotel_layout);
			websubtitlehotel_layout.setVisibility(View.VISIBLE);
			code = extras.getString("code");
			from_subtitleleft = (TextView) findViewById(R.id.from_subtitleleft);
			from_subtitleright = (TextView) findViewById(R.id.from_subtitleright);
			to_subtitleleft = (TextView) findViewById(R.id.to_subtitleleft);
			to_subtitleright = (Button) findViewById(R.id.to_subtitleright);
			to_subtitleright = (Button) findViewById(R.id.to_subtitleright);
			siteurl = extras.getString("url");
			summaryconfig = extras.getString("summaryconfig");
			fromcode = extras.getString("fromcode");
			tocode = extras.getString("tocode");
			triptype = extras.getString("triptype");
			// For nearby-airport searches, an airport code that differs from the one chosen in the
			// application is shown in the highlight colour.
			if(extras.getString("flighttype").equals("nearby"))
			{				
				TabviewApplication application = ((TabviewApplication)getApplication());
				if(!application.getFlightsFrom().toString().equals(fromcode))
				{
					from_subtitleleft.setTextColor(Color.parseColor("#FFFF00"));				
				}
				if(!application.getFlightsTo().toString().equals(tocode))
				{
					from_subtitleright.setTextColor(Color.parseColor("#FFFF00"));
				}
			}
			from_subtitleleft.setText(fromcode);
			// Keeps the first six characters of each date text, and substring throws if a text is
			// shorter. A round trip shows both dates, as "depart/return".
			String toplefttext = extras.getString("depdate_text").substring(0, 6);
			if (triptype.equals("roundtrip"))
				toplefttext = toplefttext + "/" + extras.getString("retdate_text").substring(0, 6);
			from_subtitleright.setText(" - " + tocode);
			to_subtitleleft.setText(toplefttext);
			// doInBackground ignores the "asd" argument. The task only needs code, which is
			// already set at this point.
			DatabaseTask task = new DatabaseTask();
			task.tmptextview = to_subtitleright;
			task.execute("asd");
			// Only "y" enables injection. Any other value leaves inject false, so the page loads
			// without a script.
			if (summaryconfig.equals("y")) {
				inject = true;
				script = extras.getString("script");
				depday = extras.getInt("depday");
				depmonth = extras.getInt("depmonth");
				depyear = extras.getInt("depyear");
				nonstop = extras.getString("nonstop");
				if (triptype.equals("roundtrip")) {
					returnday = extras.getInt("returnday");
					returnmonth = extras.getInt("returnmonth");
					returnyear = extras.getInt("returnyear");
				}
				travellers = extras.getInt("travellers");
			} else {
				inject = false;
			}
		}
		else if (fromclass.equals("hotellist")) {
			websubtitlehotel_layout = (LinearLayout) findViewById(R.id.websubtitlehotel_layout);
			websubtitlehotel_layout.setVisibility(View.VISIBLE);
			code = extras.getString("code");
			hotelscity = extras.getString("hotelscity");
			hotelsstate = extras.getString("hotelsstate");
			// -1 means the city is not a nearby substitute. Any other value highlights the city
			// text.
			nearbylocation = extras.getInt("nearbylocation");
			from_subtitleleft = (TextView) findViewById(R.id.from_subtitleleft);
			from_subtitleright = (TextView) findViewById(R.id.from_subtitleright);
			to_subtitleleft = (TextView) findViewById(R.id.to_subtitleleft);
			to_subtitleright = (Button) findViewById(R.id.to_subtitleright);
			if(nearbylocation != -1)
			{
				from_subtitleleft.setTextColor(Color.parseColor("#FFFF00"));
			}
			from_subtitleleft.setText(hotelscity + ", " + hotelsstate );
			from_subtitleright.setText("");
			to_subtitleleft.setText(extras.getString("depdate_text").substring(0, 6) + "/"
					+ extras.getString("retdate_text").substring(0, 6));
			siteurl = extras.getString("url");
			summaryconfig = extras.getString("summaryconfig");
			DatabaseTask task = new DatabaseTask();
			task.tmptextview = to_subtitleright;
			task.execute("asd");

			if (summaryconfig.equals("y")) {
				inject = true;
				script = extras.getString("script");
				checkinday = extras.getInt("checkinday");
				checkinmonth = extras.getInt("checkinmonth");
				checkinyear = extras.getInt("checkinyear");
				checkintime = extras.getString("checkintime");
				checkoutday = extras.getInt("checkoutday");
				checkoutmonth = extras.getInt("checkoutmonth");
				checkoutyear = extras.getInt("checkoutyear");
				checkouttime = extras.getString("checkouttime");
				noguests = extras.getInt("noguests");
				norooms = extras.getInt("norooms");
				hotelscountry = extras.getString("hotelscountry");
				hotelsstateid = extras.getString("hotelsstateid");
				hotelscountryid = extras.getString("hotelscountryid");
			} else {
				inject = false;
			}
		}else if (fromclass.equals("carlist")) {
			websubtitlehotel_layout = (LinearLayout) findViewById(R.id.websubtitlehotel_layout);
			websubtitlehotel_layout.setVisibility(View.VISIBLE);
			// "-1" means no nearby city. Any other value replaces carscity in the subtitle and in
			// the script arguments, but only inside the summaryconfig branch below.
			nearby = extras.getString("nearby");
			carscity = extras.getString("carscity");
			carsstate = extras.getString("carsstate");
			code = extras.getString("code");
			from_subtitleleft = (TextView) findViewById(R.id.from_subtitleleft);
			from_subtitleright = (TextView) findViewById(R.id.from_subtitleright);
			to_subtitleleft = (TextView) findViewById(R.id.to_subtitleleft);
			to_subtitleright = (Button) findViewById(R.id.to_subtitleright);

			from_subtitleleft.setText(carscity + ", " + carsstate  );
			from_subtitleright.setText("");
			to_subtitleleft.setText(extras.getString("depdate_text").substring(0, 6) + "/"
					+ extras.getString("retdate_text").substring(0, 6));
			siteurl = extras.getString("url");
			summaryconfig = extras.getString("summaryconfig");
			DatabaseTask task = new DatabaseTask();
			task.tmptextview = to_subtitleright;
			task.execute("asd");

			if (summaryconfig.equals("y")) {
				inject = true;
				script = extras.getString("script");
				location = extras.getString("location");
				pickupday = extras.getInt("pickupday");
				pickupmonth = extras.getInt("pickupmonth");
				pickupyear = extras.getInt("pickupyear");
				pickuptime = extras.getString("pickuptime");
				dropoffday = extras.getInt("dropoffday");
				dropoffmonth = extras.getInt("dropoffmonth");
				dropoffyear = extras.getInt("dropoffyear");
				dropofftime = extras.getString("dropofftime");
				dropofflocation = extras.getString("dropofflocation");
				carscountry = extras.getString("carscountry");
				carsstateid = extras.getString("carsstateid");
				carscountryid =  extras.getString("carscountryid");
				sublocationname = extras.getString("sublocationname");
				dropofflocationname = extras.getString("dropofflocationname");
				dropoffcity = extras.getString("dropoffcity");
				if(!nearby.equalsIgnoreCase("-1"))
				{
					from_subtitleleft.setTextColor(Color.parseColor("#FFFF00"));
					carscity = nearby;
					from_subtitleleft.setText(carscity);
				}
			} else {
				inject = false;
			}
		}
		
		// Turns a blank or null script into "", so the length test below can run.
		script = Utils.isBlank(script) ? "" : script;
		// A script that starts with the 21-character marker "//z_wbpt_times_count_" (any case)
		// names a page count in the single digit after it. For example,
		// "//z_wbpt_times_count_3..." gives tinject true and noinject 3. A script without the
		// marker, or of 21 characters or fewer, injects on one page only. A non-digit after the
		// marker makes parseInt throw.
		if (script.length() > 21) {
			if (script.substring(0, 21).equalsIgnoreCase("//z_wbpt_times_count_")) {
				tinject = true;
				noinject = Integer.parseInt(script.substring(21, 22));
			} else {
				tinject = false;
				noinject = 1;
			}
		} else {
			tinject = false;
			noinject = 1;
		}
		web_back = (Button) findViewById(R.id.web_back);
		backi = (ImageView) findViewById(R.id.backi);
		web_back.setText("List");
		// The "List" button and the back image both return to the list. They clear the highlight
		// on the tab button whose id matches the flipper's current child, show child 0, and hide
		// the close control. ListGroup's static fields must already be set.
		web_back.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Button b = (Button) ListGroup.lgroup.findViewById(ListGroup.lflipper.getCurrentView().getId());
				b.setBackgroundColor(0);
				b.setTextColor(Color.WHITE);
				ListGroup.lflipper.setDisplayedChild(0);
				ListGroup.close.setVisibility(View.GONE);
			}
		});
		backi.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Button b = (Button) ListGroup.lgroup.findViewById(ListGroup.lflipper.getCurrentView().getId());
				b.setBackgroundColor(0);
				b.setTextColor(Color.WHITE);
				ListGroup.lflipper.setDisplayedChild(0);
				ListGroup.close.setVisibility(View.GONE);
			}
		});
		web_redo = (ImageButton) findViewById(R.id.web_redo);
		// Reloading starts again from siteurl. Resetting injectcount lets counted injection begin
		// again, but only when summaryconfig is "y".
		web_redo.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				temp_WebView.loadUrl(siteurl);
				temp_WebView.setTag(title);
				if (summaryconfig.equals("y")) {
					inject = true;
					injectcount = 0;
				}
			}

		});
		// Uses the parent activity as its context, so this activity is expected to run embedded in
		// another activity.
		temp_WebView = new WebView(getParent());
		android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		temp_WebView.setLayoutParams(params);
		WebSettings ws = temp_WebView.getSettings();
		// Only flight searches whose code is "WN" get this desktop user agent. Every other site
		// keeps the default.
		if (fromclass.equals("flightlist") && code.equalsIgnoreCase("WN")) {
			String useragent = "Mozilla/5.0 (Windows; U; Windows NT 5.1; en-US) AppleWebKit/525.13 (KHTML, like Gecko) Chrome/0.A.B.C Safari/525.13";
			ws.setUserAgentString(useragent);
		}
		// Nothing is cached and no passwords or form data are saved. JavaScript must stay enabled
		// for the javascript: URLs this class loads.
		ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
		ws.setSavePassword(false);
		ws.setSaveFormData(false);
		ws.setJavaScriptEnabled(true);
		ws.setJavaScriptCanOpenWindowsAutomatically(true);
		ws.setLoadsImagesAutomatically(true);
		ws.setSaveFormData(false);
		temp_WebView.setWebViewClient(new HelloWebViewClient());
		temp_WebView.setWebChromeClient(new WebChromeClient() {

		     // WebChromeClient reports 0–100, while the window progress feature expects 0–10000,
		     // so 45 becomes 4500. The raw value goes to the handler, which hides the bar when it
		     // sees 100.
		     public void onProgressChanged(WebView view, int progress) {
		         setProgress(progress * 100);
		         Message msg = handler.obtainMessage();
					Bundle b = new Bundle();
					b.putInt("total", progress);
					msg.setData(b);
					handler.sendMessage(msg);
					total = total + 1;
		         
		     }

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
		           Webresults.this.setTitle(title);
			}

			@Override
			public void onReceivedIcon(WebView view, Bitmap icon) {
				super.onReceivedIcon(view, icon);
				Webresults.this.setFeatureDrawable(Window.FEATURE_LEFT_ICON, new BitmapDrawable(getResources(),icon));
			}
		 });
		// The tag keeps the title from the extras. Loading starts before the view is added to the
		// layout.
		temp_WebView.loadUrl(siteurl);
		temp_WebView.setTag(title);
		RelativeLayout layoutweb_view = (RelativeLayout) findViewById(R.id.layoutweb_view);
		layoutweb_view.addView(temp_WebView);

	}
	
	/**
	 * Ids for the options menu items. The DIALOG_ ids are passed to showDialog and handled in
	 * onCreateDialog.
	 */
	private static final int MENU_FORWARD = Menu.FIRST;
	private static final int MENU_BACK = Menu.FIRST + 1;
	private static final int MENU_LIST = Menu.FIRST + 2;
	private static final int DIALOG_TEXT_ENTRY = 7;
	private static final int DIALOG_TEXT_DENIED = 1;
	private static final int DIALOG_REWARD_DATA = 8;
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, MENU_BACK, 0, "Previous").setIcon(R.drawable.ic_btn_find_prev);
		menu.add(0, MENU_FORWARD, 1, "Forward").setIcon(R.drawable.ic_btn_find_next);
		menu.add(0, MENU_LIST, 2, "LIST").setIcon(R.drawable.ic_menu_sort_by_size);
		return true;
	}
	@Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        switch (item.getItemId()) {
        case MENU_FORWARD:
        	if (temp_WebView.canGoForward()) {
        		temp_WebView.goForward();
			}
            return true;
        case MENU_BACK:
        	if (temp_WebView.canGoBack()) {
        		temp_WebView.goBack();
			}
            return true;
        case MENU_LIST:
			Button b = (Button) ListGroup.lgroup.findViewById(ListGroup.lflipper.getCurrentView().getId());
			b.setBackgroundColor(0);
			b.setTextColor(Color.WHITE);
			ListGroup.lflipper.setDisplayedChild(0);
			ListGroup.close.setVisibility(View.GONE);
			return true;
        }
        return super.onMenuItemSelected(featureId, item);
    }
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (temp_WebView.canGoBack()) {
				temp_WebView.goBack();
			}else {
				Button b = (Button) ListGroup.lgroup.findViewById(ListGroup.lflipper.getCurrentView().getId());
				b.setBackgroundColor(0);
				b.setTextColor(Color.WHITE);
				ListGroup.lflipper.setDisplayedChild(0);
				ListGroup.close.setVisibility(View.GONE);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	/**
	 * Shared by the dialog cases. Each case replaces it with a new builder on ListGroup.lgroup.
	 */
	private AlertDialog.Builder builder;

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_REWARD_DATA:
			builder = new AlertDialog.Builder(ListGroup.lgroup);
			LayoutInflater inflater1 = (LayoutInflater) getApplicationContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			View rewardView = inflater1.inflate(R.layout.reward_information, null);
			TextView accountnumberedit_reward = (TextView) rewardView.findViewById(R.id.accountnumberedit_reward);
			TextView useridedit_reward = (TextView) rewardView.findViewById(R.id.useridedit_reward);
			TextView passwordedit_reward = (TextView) rewardView.findViewById(R.id.passwordedit_reward);
			TextView rewardedit_field3 = (TextView) rewardView.findViewById(R.id.rewardedit_field3);
			TextView airlineeditname = (TextView) rewardView.findViewById(R.id.airlineeditname);
			RelativeLayout useridedit_layout = (RelativeLayout) rewardView.findViewById(R.id.useridedit_layout);
			RelativeLayout rewardedit_field3_layout = (RelativeLayout) rewardView.findViewById(R.id.rewardedit_field3_layout);
			TextView rewardedit_field3_label = (TextView) rewardView.findViewById(R.id.rewardedit_field3_label);
			LinearLayout cont_layout = (LinearLayout) rewardView.findViewById(R.id.cont_layout);
			TextView accountnumberedit_reward1 = (TextView) rewardView.findViewById(R.id.accountnumberedit_reward1);
			TextView passwordedit_reward1 = (TextView) rewardView.findViewById(R.id.passwordedit_reward1);
			TextView airlineeditname1 = (TextView) rewardView.findViewById(R.id.airlineeditname1);
			// Needs rewardsCursor holding at least one row, as fetchrewards leaves it. The first
			// row fills the main block, and its title is capitalised: "rewards" becomes "Rewards".
			// An empty title would make substring throw.
			rewardsCursor.moveToFirst();
			String name = rewardsCursor.getString(rewardsCursor.getColumnIndex("s_title"));
			name = name.substring(0, 1).toUpperCase() + name.substring(1);
			airlineeditname.setText(name);			
			accountnumberedit_reward.setText(rewardsCursor.getString(rewardsCursor.getColumnIndex("username")));
			try {
				WebkeysEncryption encr = WebkeysEncryption.getInstance();
				// The stored password is encrypted. If decryption fails, password keeps whatever
				// value it had before.
				password = encr.decrypt(rewardsCursor.getString(rewardsCursor.getColumnIndex("password")));
			} catch (Exception e) {
				e.printStackTrace();
			}
			passwordedit_reward.setText(password);
			// Rows of type "airline" hide the user id row. Every other type shows it.
			if (rewardsCursor.getString(rewardsCursor.getColumnIndex("type")).equals("airline")) {
				useridedit_layout.setVisibility(View.GONE);
			} else {
				useridedit_layout.setVisibility(View.VISIBLE);
				useridedit_reward.setText(rewardsCursor.getString(rewardsCursor.getColumnIndex("userid")));
			}
			// The third field and its label are shown only when the row flags reward_field3 as
			// "y".
			if (rewardsCursor.getString(rewardsCursor.getColumnIndex("reward_field3")).equals("y")) {
				rewardedit_field3_layout.setVisibility(View.VISIBLE);
				rewardedit_field3_label.setText(rewardsCursor.getString(rewardsCursor.getColumnIndex("reward_field3_label")));
				rewardedit_field3.setText(rewardsCursor.getString(rewardsCursor.getColumnIndex("third_field")));
			} else {
				rewardedit_field3_layout.setVisibility(View.GONE);
			}
			// With more than one row, the last row fills the second block. With three rows, rows
			// one and three are shown and row two is not.
			if (rewardsCursor.getCount()>1) {
				cont_layout.setVisibility(View.VISIBLE);
				rewardsCursor.moveToLast();
				accountnumberedit_reward1 = (TextView) rewardView.findViewById(R.id.accountnumberedit_reward1);
			
				name = rewardsCursor.getString(rewardsCursor.getColumnIndex("s_title"));
				name = name.substring(0, 1).toUpperCase() + name.substring(1);
				airlineeditname1.setText(name);			
				accountnumberedit_reward1.setText(rewardsCursor.getString(rewardsCursor.getColumnIndex("username")));
				try {
					WebkeysEncryption encr = WebkeysEncryption.getInstance();
					password = encr.decrypt(rewardsCursor.getString(rewardsCursor.getColumnIndex("password")));
				} catch (Exception e) {
					e.printStackTrace();
				}
				passwordedit_reward1.setText(password);
			}
			// OK removes the dialog, so opening it again re-reads the cursor.
			builder.setNegativeButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					removeDialog(DIALOG_REWARD_DATA);
				}
			});
			builder.setView(rewardView);
			dialog = builder.create();
			break;
		case DIALOG_TEXT_ENTRY:
			builder = new AlertDialog.Builder(ListGroup.lgroup);
			builder.setIcon(R.drawable.alert_dialog_icon);
			builder.setTitle(R.string.alert_dialog_text_entry);
			// check if acess is denied
			
			if (myPrefs.contains("acess_denied") && myPrefs.getBoolean("acess_denied", true)) {
				long timenow = Calendar.getInstance(new Locale("en", "US")).getTimeInMillis();
				long timeleft = myPrefs.getLong("disabledtime", 0) - timenow;
				if (timeleft <= 0) {
					final SharedPreferences.Editor prefsEditor = myPrefs.edit();
					prefsEditor.putInt("no_attempt", 6);
					prefsEditor.putBoolean("acess_denied", false);
					prefsEditor.commit();
				}
			}
			// The PIN layout is built only when no lockout is in force. Otherwise the else branch
			// shows the denied dialog.
			if (!myPrefs.getBoolean("acess_denied", false)) {
				LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
				View textEntryView = inflater.inflate(R.layout.alert_dialog_text_entry, null);
				builder.setView(textEntryView);
				InputMethodManager imm = (InputMethodManager) ListGroup.lgroup.getBaseContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				// Forces the soft keyboard up for typing the PIN.
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
				no_attempts = (TextView) textEntryView.findViewById(R.id.no_attempts);
				pin_edit1 = (EditText) textEntryView.findViewById(R.id.password_edit1);
				pin_edit2 = (EditText) textEntryView.findViewById(R.id.password_edit2);
				pin_edit3 = (EditText) textEntryView.findViewById(R.id.password_edit3);
				pin_edit4 = (EditText) textEntryView.findViewById(R.id.password_edit4);
				pin_edit1.setText("");
				pin_edit2.setText("");
				pin_edit3.setText("");
				pin_edit4.setText("");
				pin_edit1.setSelectAllOnFocus(true);
				pin_edit1.requestFocus();
				// Each of the first three fields moves focus to the next one once it holds
				// non-blank text. The fourth field's watcher checks all of them.
				pin_edit1.addTextChangedListener(new TextWatcher() {

					public void afterTextChanged(Editable s) {
						if (!Utils.isBlank(pin_edit1.getText().toString())) {
							pin_edit2.requestFocus();
						}
					}

					public void beforeTextChanged(CharSequence s, int start, int count, int after) {

					}

					public void onTextChanged(CharSequence s, int start, int before, int count) {

					}
				});
				pin_edit2.setSelectAllOnFocus(true);
				pin_edit2.addTextChangedListener(new TextWatcher() {

					public void afterTextChanged(Editable s) {
						if (!Utils.isBlank(pin_edit2.getText().toString())) {
							pin_edit3.requestFocus(View.FOCUS_RIGHT);
						}
					}

					public void beforeTextChanged(CharSequence s, int start, int count, int after) {

					}

					public void onTextChanged(CharSequence s, int start, int before, int count) {

					}
				});
				pin_edit3.setSelectAllOnFocus(true);
				pin_edit3.addTextChangedListener(new TextWatcher() {

					public void afterTextChanged(Editable s) {
						if (!Utils.isBlank(pin_edit3.getText().toString())) {
							pin_edit4.requestFocus(View.FOCUS_RIGHT);
						}
					}

					public void beforeTextChanged(CharSequence s, int start, int count, int after) {

					}

					public void onTextChanged(CharSequence s, int start, int before, int count) {

					}
				});
				pin_edit4.setSelectAllOnFocus(true);
				pin_edit4.addTextChangedListener(new TextWatcher() {

					public void afterTextChanged(Editable s) {
						// Runs after every edit of the fourth field. It sends focus back to the
						// first blank field and goes on only when all four are filled.
						final String _pin1 = pin_edit1.getText().toString();
						if (Utils.isBlank(_pin1)) {
							pin_edit1.requestFocus(View.FOCUS_RIGHT);
							return;
						}
						final String _pin2 = pin_edit2.getText().toString();
						if (Utils.isBlank(_pin2)) {
							pin_edit2.requestFocus(View.FOCUS_RIGHT);
							return;
						}
						final String _pin3 = pin_edit3.getText().toString();
						if (Utils.isBlank(_pin3)) {
							pin_edit3.requestFocus(View.FOCUS_RIGHT);
							return;
						}
						final String _pin4 = pin_edit4.getText().toString();
						if (Utils.isBlank(_pin4)) {
							pin_edit4.requestFocus(View.FOCUS_RIGHT);
							return;
						}
						newPin = _pin1 + _pin2 + _pin3 + _pin4;
						if (Utils.isBlank(newPin)) {
							pin_edit1.setSelectAllOnFocus(true);
							pin_edit1.requestFocus(View.FOCUS_RIGHT);
						} else {
							// Compares the joined fields with the "pin_value" preference, which
							// falls back to "invalid" when no PIN is stored.
							String storedpin = myPrefs.getString("pin_value", "invalid");
							final SharedPreferences.Editor prefsEditor = myPrefs.edit();
							// On a match, the user is marked logged in, attempts reset to 6, the
							// dialog and keyboard close, and fetchrewards loads the rows for the
							// reward dialog.
							if (newPin.equals(storedpin)) {
								prefsEditor.putBoolean("logged_in", true);
								prefsEditor.putInt("no_attempt", 6);
								prefsEditor.putBoolean("acess_denied", false);
								prefsEditor.commit();
								InputMethodManager imm = (InputMethodManager) ListGroup.lgroup.getBaseContext().getSystemService(
										Context.INPUT_METHOD_SERVICE);
								imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
								removeDialog(DIALOG_TEXT_ENTRY);
								fetchrewards();
							} else {
								// A wrong PIN decrements no_attempt, starting from 6 when unset,
								// and commits before reading it back. From a fresh state the first
								// miss shows 5 chances left, and the sixth miss reaches 0 and
								// locks.
								prefsEditor.putInt("no_attempt", myPrefs.getInt("no_attempt", 6) - 1);
								prefsEditor.commit();
								if (myPrefs.getInt("no_attempt", 6) < 1) {
									// The lock lasts ten hours from now. The time is stored in
									// epoch milliseconds and checked on the next
									// DIALOG_TEXT_ENTRY.
									Calendar today = Calendar.getInstance(new Locale("en", "US"));
									today.add(Calendar.HOUR_OF_DAY, 10);
									long timedisabled = today.getTimeInMillis();
									prefsEditor.putBoolean("acess_denied", true);
									prefsEditor.putLong("disabledtime", timedisabled);
									prefsEditor.commit();
									no_attempts.setVisibility(View.VISIBLE);
									no_attempts.setText("Access Denied");
									removeDialog(DIALOG_TEXT_ENTRY);
									showDialog(DIALOG_TEXT_DENIED);
								} else {
									pin_edit1.setSelectAllOnFocus(true);
									pin_edit1.requestFocus(View.FOCUS_RIGHT);
									prefsEditor.commit();
									no_attempts.setVisibility(View.VISIBLE);
									no_attempts.setText(getString(R.string.invalid_pin_) + myPrefs.getInt("no_attempt", 6) + " "
											+ getString(R.string.chances_left));
								}
							}

						}
					}

					public void beforeTextChanged(CharSequence s, int start, int count, int after) {

					}

					public void onTextChanged(CharSequence s, int start, int before, int count) {

					}
				});
				builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						InputMethodManager imm = (InputMethodManager) ListGroup.lgroup.getBaseContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
						imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
						removeDialog(DIALOG_TEXT_ENTRY);
					}
				});
				dialog = builder.create();
				break;
			}else
			{
				// While locked, the keyboard is toggled and the denied dialog is shown instead.
				// dialog stays null for this id.
				InputMethodManager imm = (InputMethodManager) ListGroup.lgroup.getBaseContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
				showDialog(DIALOG_TEXT_DENIED);
				break;
			}
		case DIALOG_TEXT_DENIED:
			// Both cancel paths remove the dialog, so the next lock shows a fresh one.
			dialog = new AlertDialog.Builder(ListGroup.lgroup)
					.setIcon(R.drawable.alert_dialog_icon)
					.setTitle(R.string.alert_dialog_acessdenied)
					.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							removeDialog(DIALOG_TEXT_DENIED);
						}
					})
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							InputMethodManager imm = (InputMethodManager) ListGroup.lgroup.getBaseContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
							imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
							removeDialog(DIALOG_TEXT_DENIED);
						}
					}).create();
			break;
		}
		return dialog;
	}


	/**
	 * Loads the reward rows for code in the background. On the UI thread it reads login.js,
	 * appends a startScript call with the first row's credentials, and runs the result in the
	 * WebView before closing the cursor.
	 */
	protected void getLoginscript() { 
		new AsyncTask<String, Void, String>() {

			@Override
			protected String doInBackground(String... params) {
				DataBaseHelper myDbHelper = new DataBaseHelper(ListGroup.lgroup);
				// The database is created only when the "database_set" preference is missing. A
				// creation failure becomes an Error thrown from the task.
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
				String acccid = "";
				try {
					rewardsCursor = myDbHelper.getrewardetails(code);
					rewardsCursor.moveToFirst();
					myDbHelper.closeDB();
				} catch (Exception e) {
					System.out.println("e");
				}
				return acccid;
			}

			protected void onPostExecute(String result) {
				// Cleared first so that onPageFinished does not inject the search script as well.
				inject = false;
				String sciprttoinject = "";
				try {
					sciprttoinject = loginscript();
				} catch (IOException e) {
					e.printStackTrace();
				}

				 // Reads the first row. thirdfield keeps its earlier value when the row does not
				 // flag reward_field3 as "y".
				 username=rewardsCursor.getString(rewardsCursor.getColumnIndex("username"));
	             try
	             {
	                 WebkeysEncryption encr = WebkeysEncryption.getInstance();
	                 password=encr.decrypt(rewardsCursor.getString(rewardsCursor.getColumnIndex("password")));
	             }
	             catch(Exception e)
	             {
	            	 e.printStackTrace();
	             }
	             if (rewardsCursor.getString(rewardsCursor.getColumnIndex("reward_field3")).equals("y")) {
					String lable = rewardsCursor.getString(rewardsCursor.getColumnIndex("reward_field3_label"));
					thirdfield = rewardsCursor.getString(rewardsCursor.getColumnIndex("third_field"));
				}
	             sitename = rewardsCursor.getString(rewardsCursor.getColumnIndex("s_title"));
	             // Every argument goes through jsString, so the values stay inside their
	             // single-quoted JavaScript literals.
	             functioncall = "startScript('" + jsString(username) + "','" + jsString(password) + "','" + jsString(sitename) + "','" + jsString(thirdfield)
						+ "');";
	             sciprttoinject += functioncall;
	             rewardsCursor.close();
					temp_WebView.loadUrl("javascript:" + sciprttoinject);
				
			}

		}.execute();

	}


	private static String jsString(String value) {
		if (value == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder(value.length() + 16);
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '\\' || c == '\'' || c == '"' || c == '%' || c == '<' || c == '>' || c < 0x20 || c == '\u2028' || c == '\u2029') {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Reads the whole login.js asset in 3 KB chunks with the platform default charset. It throws
	 * IOException if the asset cannot be opened.
	 */
	protected String loginscript() throws IOException {
		StringBuffer stringBuffer = new StringBuffer("");
		InputStream myInput = null;
		myInput = getBaseContext().getAssets().open("login.js");
		String stranica = "";
		InputStreamReader inp = new InputStreamReader(myInput);
		BufferedReader reader = new BufferedReader(inp);
		String buff = "";
		char[] buffer = new char[3 * 1024];
		int len1 = 0;
		while ((len1 = reader.read(buffer)) != -1) {
			buff = new String(buffer, 0, len1);
			stringBuffer.append(buff);
		}
		stranica = new String(stringBuffer);
		myInput.close();
		return stranica;

	}

	/**
	 * Loads the same reward rows as getLoginscript but hands the cursor to the activity with
	 * startManagingCursor. Afterwards it shows DIALOG_REWARD_DATA, which reads that cursor.
	 */
	public void fetchrewards() {
		new AsyncTask<String, Void, String>() {

			@Override
			protected String doInBackground(String... params) {
				DataBaseHelper myDbHelper = new DataBaseHelper(ListGroup.lgroup);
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
				String acccid = "";
				try {
					rewardsCursor = myDbHelper.getrewardetails(code);
					rewardsCursor.moveToFirst();
					Webresults.this.startManagingCursor(rewardsCursor);
					myDbHelper.closeDB();
				} catch (Exception e) {
					System.out.println("e");
				}
				return acccid;
			}

			protected void onPostExecute(String result) {
				try {
					showDialog(DIALOG_REWARD_DATA);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}.execute();

	}
	/**
	 * Looks up the reward account id for code and puts it on the given button, or hides the button
	 * when the id is blank. Tapping the button asks for the PIN.
	 */
	private class DatabaseTask extends AsyncTask<String, Void, String> {
		Button tmptextview;

		@Override
		protected String doInBackground(String... params) {
			DataBaseHelper myDbHelper = new DataBaseHelper(ListGroup.lgroup);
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
			String acccid = "";
			try {
				acccid = myDbHelper.getrewardid(code);
				myDbHelper.closeDB();
			} catch (Exception e) {
				System.out.println("e");
			}
			return acccid;
		}

		protected void onPostExecute(String result) {
			if (!Utils.isBlank(result)) {
				// Ids longer than six characters are cut short, so "ABC12345" shows as "ABC123..".
				String s=(result.length()>6)?result.substring(0, 6)+"..":result;
				tmptextview.setText(s);
				tmptextview.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showDialog(DIALOG_TEXT_ENTRY);
					}
				});
			} else {
				tmptextview.setVisibility(View.GONE);
			}
		}

	}

	
	/**
	 * Keeps every link inside this WebView by loading it here and reporting the load as handled.
	 */
	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Stops the current progress thread, then runs the script for the search type if
			// inject is set.
			if(progressThread != null)
			{
				progressThread.setState(0);
			}
			if (inject) {
				if (fromclass.equals("flightlist")) {
					// track consecutive loads of the same url
					if (preurl.equalsIgnoreCase(url)) {
						precount = precount + 1;
					}else
					{
						precount = 0;
					}
					preurl = url;
					if (summaryconfig.equals("y")) {
						if (tinject) {
							// Counts only pages that are neither the start URL nor end in "#".
							// With noinject 2, the script runs on the start page, on new page A
							// (count 1) and on new page B (count 2). At page B inject is cleared,
							// so later pages get nothing.
							if (!url.equalsIgnoreCase(siteurl) && !url.endsWith("#")) {
								injectcount = injectcount + 1;
							}
							if (injectcount == noinject) {
								inject = false;
							}
							// WN: keep injecting on every page except the mobile booking page
							if (code.equalsIgnoreCase("WN")) {
								if (url.equalsIgnoreCase("http://mobile.southwest.com/#_BookFlight")) {
									inject = false;
								}else {
									inject = true;
								}
								if (precount == 3) {
									precount = 0;
								}
							}
						} else {
							// Without the header, only the first finished page gets the script.
							inject = false;
						}
						String sciprttoinject = script;
						// Text arguments are escaped, and numbers are joined in directly. The
						// sixth and tenth arguments are always empty. One-way trips pass the
						// default 0 for the return date.
						String functioncall = "z_wbpt_searchfare('" + jsString(fromcode) + "','" + jsString(tocode) + "','" + depday + "','"
								+ depmonth + "','" + depyear + "','','" + returnday + "','" + returnmonth + "','"
								+ returnyear + "','','" + travellers + "','" + jsString(triptype) + "','" + jsString(nonstop) + "');";
						sciprttoinject += functioncall;
						// orbitz and WN only get the script when the url is not a repeat
						if (!code.equalsIgnoreCase("orbitz") && !code.equalsIgnoreCase("WN") || precount <= 0) {
							view.loadUrl("javascript:" + sciprttoinject);
						}
					}

				} else if (fromclass.equals("hotellist")) {
					if (summaryconfig.equals("y")) {
						if (tinject) {
							if (!url.equalsIgnoreCase(siteurl) && !url.endsWith("#")) {
								injectcount = injectcount + 1;
							}
							if (injectcount == noinject) {
								inject = false;
							}
						} else {
							inject = false;
						}
						
						String sciprttoinject = script;
						String functioncall = " z_wbpt_searchfare('" + jsString(hotelscity) + "','" + checkinday + "','"
								+ checkinmonth + "','" + checkinyear + "','" + jsString(checkintime) + "','" + checkoutday + "','" + checkoutmonth + "','"
								+ checkoutyear + "','"+ jsString(checkouttime)+"','" + noguests + "','" + norooms + "','"+jsString(hotelsstate)+"','"+jsString(hotelscountry)+"','"+
								jsString(hotelsstateid)+"','"+jsString(hotelscountryid)+"');";
						sciprttoinject += functioncall;
						view.loadUrl("javascript:" + sciprttoinject);
					}
				}
				else if (fromclass.equals("carlist")) {
					if (summaryconfig.equals("y")) {
						if (tinject) {
							if (!url.equalsIgnoreCase(siteurl) && !url.endsWith("#")) {
								injectcount = injectcount + 1;
							}
							if (injectcount == noinject) {
								inject = false;
							}
						} else {
							inject = false;
						}
						String sciprttoinject = script;
						String functioncall = " z_wbpt_searchfare('" + jsString(carscity) + "','" + jsString(location) + "','" + pickupday + "','"
								+ pickupmonth + "','" + pickupyear + "','" + jsString(pickuptime) + "','" + dropoffday + "','" + dropoffmonth + "','"
								+ dropoffyear + "','" + jsString(dropofftime) + "','"+
								jsString(dropofflocation)+"','"+jsString(carsstate)+"','"+jsString(carscountry)+"','"+jsString(carsstateid)+"','"+jsString(carscountryid)+"','"+jsString(sublocationname)+"','"+jsString(dropofflocationname)+"','"+jsString(dropoffcity)+"');";
						sciprttoinject += functioncall;
						view.loadUrl("javascript:" + sciprttoinject);
					}
				}
				else if (fromclass.equals("rewards")) {
					// The rewards path injects once, using the credential fields that
					// getLoginscript fills.
					inject = false;
					String sciprttoinject = script;
					functioncall = "startScript('" + jsString(username) + "','" + jsString(password) + "','" + jsString(sitename) + "','" + jsString(thirdfield)
							+ "');";
					sciprttoinject += functioncall;
					view.loadUrl("javascript:" + sciprttoinject);
				}
			}
		}

		/**
		 * Form resubmission on reload is always allowed without asking the user.
		 */
		public void onFormResubmission(WebView view, Message dontResend, Message resend) {
	        resend.sendToTarget();
	    }
		
		/**
		 * Every page start shows the bar and starts a new ProgressThread, which replaces the
		 * static reference.
		 */
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			progressDialog.setVisibility(View.VISIBLE);
			progressThread = new ProgressThread(handler);
			progressThread.start();
		}
	}
	
	/**
	 * Only sleeps in 100 ms steps until setState(0) moves it out of the running state. Its Handler
	 * argument is not stored.
	 */
	private static class ProgressThread extends Thread {
		// finished state        
		private static final int STATE_DONE = 0;
		// running state    
		private static final int STATE_RUNNING = 1;     
		private int mState;
		ProgressThread(Handler h) {
		}
		
		public void run() {  
			// The running state is set inside run, when the thread begins, rather than in the
			// constructor.
			mState = STATE_RUNNING;                
			while (mState == STATE_RUNNING) {
				try { 
					Thread.sleep(100);            
				} catch (InterruptedException e) {  
					Log.e("ERROR", "Thread Interrupted");                    
				}            
			}
			
		}
		
		public void setState(int state) {        
			mState = state;   
		}
	}
	
	

}

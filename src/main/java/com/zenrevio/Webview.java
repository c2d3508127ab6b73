/*
 * Shows a web page named by the launching intent inside an embedded WebView, under a header bar
 * whose back button shows the intent's title, with an optional flight or hotel summary panel
 * filled from intent extras. onCreate reads the extras, configures the WebView and its clients,
 * and builds a reusable action dialog offering reload, open in browser, an email report, or
 * copying the current airport into FlightsActivity's departure or arrival field. It then loads the
 * URL. A reward button opens a four-digit PIN dialog through showDialog; onCreateDialog checks the
 * digits against a PIN kept in shared preferences, counts failed attempts with a timed lockout,
 * and on a match shows the reward account details carried in the extras. The back key and the
 * options menu step through the WebView's history before leaving the activity.
 */
package com.zenrevio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrevio.utils.Utils;
import com.ralbera.airport.R;

import java.util.Calendar;
import java.util.Locale;

public class Webview extends Activity {
	
	/**
	 * URL from the "url" extra; it is loaded once at the end of onCreate and also handed to the
	 * external browser, so it is the starting page and not whatever page is currently shown.
	 */
	String siteurl;
	WebView temp_WebView;

	Button reward;

	/**
	 * Kept as a field because onCreateDialog reads username, password, t_name, thirdfield and
	 * field3_label from it long after onCreate has returned.
	 */
	Bundle extras;	
	
	/**
	 * Item ids for the options menu; onMenuItemSelected switches on these values and passes any
	 * other id to the superclass.
	 */
	private final static int MENU_FORWARD=1;
	private final static int MENU_BACK=2;
	private final static int MENU_REFRESH=3;
	
	Button web_back;
	Button web_action;
	/**
	 * One-element recipient array, because EXTRA_EMAIL expects a String array rather than a single
	 * String.
	 */
	String [] toEmail ;
	String title;
	
	/**
	 * Private preference file shared by the flight buttons (currenttravelstab) and the PIN flow
	 * (pin_value, no_attempt, acess_denied, disabledtime, logged_in).
	 */
	SharedPreferences myPrefs;
	private TextView from_to, airline, date, dep_time, arr_time, rec_no,from_to_htl, hotel, chkin_time, chkout_time, res_no;
	private TextView trips_reward;
	private ImageView backi,arr_image,clk_image,dep_image ;
	RelativeLayout flight_detail, hotel_detail;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView; the progress feature backs
		// setProgress in the chrome client and the left icon backs setFeatureDrawable for the page
		// favicon.
		requestWindowFeature(Window.FEATURE_PROGRESS);
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		// getExtras returns null for an intent without extras, and the following getString calls
		// use it directly, so every launch must supply at least "url" and "title".
		extras = getIntent().getExtras();

		siteurl = extras.getString("url");
		title = extras.getString("title");
		
		setContentView(R.layout.web);
		
		from_to = (TextView)findViewById(R.id.from_to);
		airline = (TextView)findViewById(R.id.airline);
		date = (TextView)findViewById(R.id.clock);
		dep_time = (TextView)findViewById(R.id.dep_time);
		arr_time = (TextView)findViewById(R.id.arr_time);
		rec_no = (TextView)findViewById(R.id.rec_no);
		
		flight_detail = (RelativeLayout)findViewById(R.id.flight_detail);
		hotel_detail = (RelativeLayout)findViewById(R.id.hotel_detail);
		
		clk_image = (ImageView)findViewById(R.id.clk_image);
		dep_image = (ImageView)findViewById(R.id.dep_image);
		arr_image = (ImageView)findViewById(R.id.arr_image);
		backi = (ImageView)findViewById(R.id.backi);
		
		toEmail = new String[1];
		toEmail[0] = "support@app-support.example";
		
		myPrefs  = getSharedPreferences("preference", MODE_PRIVATE);
		
		web_back = (Button)findViewById(R.id.web_back);
		
		// The title extra is used three ways: as this button's text, compared with "Settings" for
		// the background colour, and compared with R.string.back to hide the flight buttons.
		web_back.setText(title);
		
		web_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		backi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		
		
		web_action =  (Button)findViewById(R.id.web_action);
		
		reward =  (Button)findViewById(R.id.reward);
		
		// Only the presence of "actionB" matters here; its value and that of "actionBt" are
		// written into the body of the report email further down.
		String action = getIntent().getStringExtra("actionB");
		
		if(action!=null)
		{
			web_action.setVisibility(View.VISIBLE);
		}
		// The reward button appears only when a username extra exists and shows that username;
		// tapping it leads to the PIN dialog that reveals the stored password.
		if(extras.getString("username")!=null)
		{
			reward.setVisibility(View.VISIBLE);
			reward.setText(extras.getString("username"));
		}
		
		// The "from_to" extra only decides whether a summary panel appears; "from_type" then picks
		// flight ("fl", any case) or hotel, so it must be present whenever "from_to" is, as it is
		// dereferenced directly.
		if(extras.getString("from_to")!=null)
		{
			if(getIntent().getStringExtra("from_type").equalsIgnoreCase("fl"))
			{
				from_to.setText(getIntent().getStringExtra("from_to"));
				airline.setText(getIntent().getStringExtra("airline"));
				date.setText(getIntent().getStringExtra("date"));
				dep_time.setText(getIntent().getStringExtra("dep_time"));
				arr_time.setText(getIntent().getStringExtra("arr_time"));
				rec_no.setText(getIntent().getStringExtra("rec_no"));
				flight_detail.setVisibility(View.VISIBLE);
			
			}
			else 
			{
		   	 
				// The hotel views are looked up only in this branch, so these fields remain null
				// whenever the flight panel is shown instead.
				from_to_htl = (TextView)findViewById(R.id.from_to_htl);
				hotel = (TextView)findViewById(R.id.hotel);
				chkin_time = (TextView)findViewById(R.id.chkin_time);
				chkout_time = (TextView)findViewById(R.id.chkout_time);
				res_no = (TextView)findViewById(R.id.res_no);
				
				hotel_detail.setVisibility(View.VISIBLE);
			
				// The hotel panel takes its route text from "from_to_htl", not from "from_to",
				// which only gates the panel.
				from_to_htl.setText(getIntent().getStringExtra("from_to_htl"));
				hotel.setText(getIntent().getStringExtra("hotel"));
				chkin_time.setText(getIntent().getStringExtra("chkin_time"));
				chkout_time.setText(getIntent().getStringExtra("chkout_time"));
				res_no.setText(getIntent().getStringExtra("res_no"));
			}

		}
		
		temp_WebView = (WebView) findViewById(R.id.helloWebView);
		WebSettings ws = temp_WebView.getSettings();
		
		// Pages are always fetched fresh, passwords and form data are not stored, and JavaScript,
		// pop-up windows, DOM storage and the database API are enabled so script-driven pages can
		// run.
		ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
		ws.setSavePassword(false);
		ws.setSaveFormData(false);
		ws.setJavaScriptEnabled(true);
		ws.setJavaScriptCanOpenWindowsAutomatically(true);
		ws.setLoadsImagesAutomatically(true);
		ws.setBuiltInZoomControls(true);
		
		ws.setDomStorageEnabled(true);
		ws.setDatabaseEnabled(true);
		ws.setDatabasePath("/data/data/com.ralbera.airport/databases/");

		temp_WebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		// title must be non-null at this point; the Settings page gets a white background in place
		// of the default.
		if (title.equals("Settings"))
			temp_WebView.setBackgroundColor(getResources().getColor(R.color.white));
		
		temp_WebView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress)
			{
				// The chrome client reports progress from 0 to 100 while the window progress bar
				// runs from 0 to 10000, so scaling by 100 maps for example 45 percent to 4500.
				Webview.this.setProgress(progress * 100);
			}
			
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// The parameter named title shadows the field, so the header button keeps the
				// extra's text while the window title follows the page.
				Webview.this.setTitle(title);
			}
			
			public void onReceivedIcon(WebView view, Bitmap icon) {
				super.onReceivedIcon(view, icon);
				// Puts the page favicon into the left-icon slot requested at the start of
				// onCreate.
				Webview.this.setFeatureDrawable(Window.FEATURE_LEFT_ICON, new BitmapDrawable(getResources(), icon));
			}
		});

		temp_WebView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, 
					String url) {
				// Every followed link is loaded into this same WebView and true is returned so the
				// system does not hand the URL to another app; this keeps the history that back,
				// forward and the back key rely on.
				view.loadUrl(url);
				return true;
			}
		});
		
		// The action dialog is built once per onCreate and reused; each of its buttons cancels it
		// rather than creating a new one.
		final Dialog dialog = new Dialog(this);
		dialog.setCancelable(true);
	
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		dialog.setContentView(R.layout.web_action_dialog);

		web_action.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.show();

			}

		});

		reward.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 7 is DIALOG_TEXT_ENTRY; showDialog calls onCreateDialog only the first time for
				// an id and reuses the result until removeDialog, which is why each PIN outcome
				// removes the dialog so the next tap rebuilds it with fresh fields and attempt
				// state.
				showDialog(7);
			}
		});

		Button from_flights = (Button) dialog.findViewById(R.id.from_flight);
		from_flights.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Switches the host to tab index 3 and copies the current airport from Airport's
				// static fields into FlightsActivity's static departure fields, so both activities
				// must already have set those statics; the travels tab is reset to 0 before this
				// activity finishes.
				Tabviewapp.tabHost.setCurrentTab(3);
				FlightsActivity.flightfromcode = Airport.city;
				FlightsActivity.flightfromcitycode = Airport.cityid;

				FlightsActivity.textViewfrom.setText(Airport.airport.getText()
						.toString());

				SharedPreferences.Editor prefsEditor = myPrefs.edit();
				prefsEditor.putInt("currenttravelstab", 0);
				prefsEditor.commit();
				dialog.cancel();
				
				finish();
			}
		});

		Button to_flights = (Button) dialog.findViewById(R.id.to_flight);
		to_flights.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Same as the departure button but fills FlightsActivity's arrival code, city code
				// and text field.
				Tabviewapp.tabHost.setCurrentTab(3);
				FlightsActivity.flighttocode = Airport.city;
				FlightsActivity.flighttocitycode = Airport.cityid;
				FlightsActivity.textViewto.setText(Airport.airport.getText()
						.toString());
				dialog.cancel();

				SharedPreferences.Editor prefsEditor = myPrefs.edit();
				prefsEditor.putInt("currenttravelstab", 0);
				prefsEditor.commit();
				
				
				finish();
			}
		});
		
		String intent_string = getIntent().getStringExtra("title");
		// The title extra is read again from the intent; when it equals the R.string.back text,
		// both flight buttons are hidden so only browser, email, reload and cancel remain.
		if (intent_string.equalsIgnoreCase (getString (R.string.back)))
		{
			from_flights.setVisibility(View.GONE);
			to_flights.setVisibility(View.GONE);
		}

		Button view_browser = (Button) dialog.findViewById(R.id.view_browser);
		view_browser.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
				// Opens the starting URL, not the page the user navigated to, in whatever app
				// handles ACTION_VIEW for it.
				Intent browse = new Intent(Intent.ACTION_VIEW, Uri
						.parse(siteurl));

				startActivity(browse);
			}
		});

		Button cancel = (Button) dialog.findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		Button email = (Button) dialog.findViewById(R.id.email);
		email.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
				Intent emailIntent = new Intent(Intent.ACTION_SEND);
				// The body is the fixed text followed by "actionBt", a newline and "actionB";
				// string concatenation writes "null" for a missing extra.
				emailIntent.setType("plain/text");
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString (R.string.report_broken_link));
				
				String text = "(English) \n Please Fix the link for \n";
				
				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, text+getIntent().getStringExtra("actionBt")+
						"\n"+getIntent().getStringExtra("actionB"));
				
				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, toEmail);
				 // The chooser lets the user pick which mail app receives the prepared message.
				 startActivity(Intent.createChooser(emailIntent,
			  				"Send mail..."));
				 
			}
		});
		
		// The clients are attached before this load, so the very first page already reports
		// progress, title and favicon.
		temp_WebView.loadUrl(siteurl);

		Button reload = (Button) dialog.findViewById(R.id.reload);
		reload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// reload refreshes whatever page is currently shown, which may differ from siteurl
				// after navigation.
				temp_WebView.reload();
				dialog.cancel();

			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		
		// Previous has order 0 and both Forward and Refresh have order 1, so Previous is placed
		// first.
		menu.add(0,MENU_BACK,0,"Previous").setIcon(R.drawable.ic_btn_find_prev);
	    menu.add(0,MENU_FORWARD,1,"Forward").setIcon(R.drawable.ic_btn_find_next);
		menu.add(0, MENU_REFRESH, 1, "Refresh").setIcon(R.drawable.refresh);
		return (true);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
			
		    // Defaults to true so the three handled items report the selection as consumed; only
		    // the default case asks the superclass.
		    boolean result=true;
	
		    switch (item.getItemId()) {	

		      case MENU_FORWARD:
		    	  // When there is no forward history the item does nothing and the selection still
		    	  // counts as handled.
		    	  if(temp_WebView.canGoForward())
			        {
		    		  temp_WebView.goForward();
			        }
		          break;
		          
		      case MENU_BACK:
		    	  if(temp_WebView.canGoBack())
			        {
		    		  temp_WebView.goBack();
			        }
		          break;
		          
		      case MENU_REFRESH:
		    	  // Reloads the current page, matching the reload button in the action dialog.
		    	  temp_WebView.reload();
		          break;

		      default:
		          result=super.onMenuItemSelected(featureId, item);
		          break;
		    }
		    
		    return(result);
		  }

	
	/**
	 * The back key walks back through the WebView's history; only on the first page does it finish
	 * the activity. Returning true after goBack consumes the key so the activity stays open.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
	        if (keyCode == KeyEvent.KEYCODE_BACK) 
	        {

	        	if(temp_WebView.canGoBack()){
					
	                temp_WebView.goBack();
				}
				else
				{
					finish();
		        	return super.onKeyDown(keyCode, event);
				}
	        	
	        	return true;
	                
	        }
	        return super.onKeyDown(keyCode, event);
	 }
	
	/**
	 * State for the PIN dialog: builder is reassigned for each dialog built, and the EditTexts and
	 * no_attempts are read from inside the text watchers.
	 */
	AlertDialog.Builder builder;
	 public EditText pin_edit1,pin_edit2, pin_edit3,pin_edit4;
	 public TextView no_attempts;
	 /**
	  * 7 matches showDialog(7) in the reward click handler and 1 matches the removeDialog(1) calls
	  * in the access-denied dialog.
	  */
	 private static final int DIALOG_TEXT_ENTRY = 7;
	 private static final int DIALOG_REWARD_DATA = 8;
	 private static final int DIALOG_TEXT_DENIED = 1;
	 public String newPin;
	 public Integer totalattempts_left;

	 @Override
	   protected Dialog onCreateDialog(int id) {
	        Dialog result;

	        switch(id) {
	        case DIALOG_TEXT_ENTRY:
	            builder = new AlertDialog.Builder(Webview.this);
	            builder.setIcon(R.drawable.alert_dialog_icon).setTitle(R.string.alert_dialog_text_entry);
	        	
	        	// Lockout expiry: when access was denied and disabledtime is not later than now,
	        	// the attempt count returns to 6 and access is restored. For example a lockout set
	        	// at 08:00 stores 18:00, so opening the dialog at 18:00 or later resets it.
	        	if(myPrefs.contains("acess_denied") && myPrefs.getBoolean("acess_denied", true))
	        	{
	        		  Calendar today = Calendar.getInstance(new Locale("en", "US"));
	        		  
	        		  long timenow = today.getTimeInMillis();
	        		  long disabletime = myPrefs.getLong("disabledtime",0);
	        		  long phase = disabletime-timenow;
	        		  
	        		  
	        		  if(phase<=0)
	        		  {
	        			  SharedPreferences.Editor prefsEditor = myPrefs.edit();
	        			  prefsEditor.putInt("no_attempt", 6);
	        			  prefsEditor.putBoolean("acess_denied", false);
	        			  prefsEditor.commit();
	        		  }
	        	}
	        	
	        	// getBoolean defaults to false here, so a preference file without the key goes
	        	// straight to PIN entry.
	        	if(!myPrefs.getBoolean("acess_denied",false))
	        	{
	        		final LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
	        		final View textEntryView = inflater.inflate(R.layout.alert_dialog_text_entry, null);
	        		
	        		builder.setView(textEntryView);
	        		InputMethodManager imm = (InputMethodManager) getBaseContext().getSystemService(
	        		        Context.INPUT_METHOD_SERVICE);

	        		// Forces the soft keyboard up so the user can type digits at once.
	        		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	        		
	        		totalattempts_left = (Integer) myPrefs.getInt("no_attempt", 6);

	        		no_attempts = (TextView)textEntryView.findViewById(R.id.no_attempts);
	        		pin_edit1 = (EditText)textEntryView.findViewById(R.id.password_edit1);
	        		pin_edit2 = (EditText)textEntryView.findViewById(R.id.password_edit2);
	        		pin_edit3 = (EditText)textEntryView.findViewById(R.id.password_edit3);
	        		pin_edit4 = (EditText)textEntryView.findViewById(R.id.password_edit4);

	        		// Fields are cleared because the layout is inflated fresh but the dialog may
	        		// be shown again after a failed attempt.
	        		pin_edit1.setText("");
	        		pin_edit2.setText("");
	        		pin_edit3.setText("");
	        		pin_edit4.setText("");
	         		
	        		pin_edit1.setSelectAllOnFocus(true);
	        		pin_edit1.requestFocus();
	        		
	        		// Each of the first three fields moves focus to the next once it holds
	        		// non-blank text, so typing four digits walks through the fields and the
	        		// fourth field's watcher performs the check.
	        		pin_edit1.addTextChangedListener(new TextWatcher() {
	        			public void afterTextChanged(Editable s) {
	        				
	        				String str = pin_edit1.getText().toString();
	        				if(!Utils.isBlank(str))
	        				{
	        					pin_edit2.requestFocus();
	                        }
	        			}

	        			public void beforeTextChanged(CharSequence s, int start,
	        					int count, int after) 
	        			{}

	        			public void onTextChanged(CharSequence s, int start, int before,
	        					int count) 
	        			{}	
	        		});
	        		
	        		pin_edit2.setSelectAllOnFocus(true);
	        		pin_edit2.addTextChangedListener(new TextWatcher() {
	        			public void afterTextChanged(Editable s) {
	        				
	        				String str = pin_edit2.getText().toString();
	        				if(!Utils.isBlank(str))
	        				{
	        					pin_edit3.requestFocus(KeyEvent.KEYCODE_ENTER);
	                        }
	        			}

	        			public void beforeTextChanged(CharSequence s, int start,
	        					int count, int after) 
	        			{}

	        			public void onTextChanged(CharSequence s, int start, int before,
	        					int count) 
	        			{}	
	        		});
	        		
	        		
	        		pin_edit3.setSelectAllOnFocus(true);
	        		pin_edit3.addTextChangedListener(new TextWatcher() {
	        			public void afterTextChanged(Editable s) {
	        				
	        				String str = pin_edit3.getText().toString();
	        				if(!Utils.isBlank(str))
	        				{
	        					pin_edit4.requestFocus(KeyEvent.KEYCODE_ENTER);
	                        }
	        			}

	        			public void beforeTextChanged(CharSequence s, int start,
	        					int count, int after) 
	        			{}

	        			public void onTextChanged(CharSequence s, int start, int before,
	        					int count) 
	        			{}	
	        		});
	        		
	        		pin_edit4.setSelectAllOnFocus(true);
	        		pin_edit4.addTextChangedListener(new TextWatcher() {
	        			public void afterTextChanged(Editable s) {
	        				
	        				// Finds the first blank field in order and focuses it; the PIN is
	        				// checked only when all four fields hold text.
	        				String pin1 = pin_edit1.getText().toString();
	        				if(Utils.isBlank(pin1))
	        				{
	        					pin_edit1.requestFocus(KeyEvent.KEYCODE_ENTER);
	        				}
	        				else
	        				{
	        					String pin2 = pin_edit2.getText().toString();
	        					if(Utils.isBlank(pin2))
		        				{
		        					pin_edit2.requestFocus(KeyEvent.KEYCODE_ENTER);
		        				}
		        				else
		        				{
		        					String pin3 = pin_edit3.getText().toString();
		        					if(Utils.isBlank(pin3))
		        					{
		        						pin_edit3.requestFocus(KeyEvent.KEYCODE_ENTER);
		        					}
		        					else
		        					{
		        						String pin4 = pin_edit4.getText().toString();
		        						if(Utils.isBlank(pin4))
		        						{
		        							pin_edit4.requestFocus(KeyEvent.KEYCODE_ENTER);
		        						}
		        						else
		        						{
		        							// For example "1", "2", "3" and "4" join to "1234",
		        							// which is compared with pin_value; "invalid" is used
		        							// when no PIN has been stored.
		        							newPin = pin1+pin2+pin3+pin4;
				        					
		        							if (Utils.isBlank(newPin))
				                        	{
				                        		pin_edit1.setSelectAllOnFocus(true); 
				            	        		pin_edit1.requestFocus(KeyEvent.KEYCODE_ENTER);
				                        	}
				                            else
				                            {
				                            	 String storedpin = myPrefs.getString("pin_value","invalid");
						                           
				                            	 SharedPreferences.Editor prefsEditor = myPrefs.edit();
				                            	 
				                            	 if(newPin.equals(storedpin))
				                            	 {
				                            		 // A match sets logged_in, restores six attempts,
				                            		 // clears any denial, closes the PIN dialog and opens
				                            		 // the reward details.
				                            		 prefsEditor.putBoolean("logged_in", true);
				                            		 prefsEditor.putInt("no_attempt", 6);
				                            		 prefsEditor.putBoolean("acess_denied", false);
				                            		 prefsEditor.commit();
				                            		 
				                            		 InputMethodManager imm = (InputMethodManager) getBaseContext().getSystemService(
					    		        		        Context.INPUT_METHOD_SERVICE);
					    		        			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
				                            		 
				                            		 removeDialog(DIALOG_TEXT_ENTRY);
				                            		 showDialog(DIALOG_REWARD_DATA);
				                            	 }
				                            	 else
				                            	 {
				                            		 // commit writes synchronously, so the getInt just
				                            		 // below already sees the decremented count; starting
				                            		 // from 6, the sixth miss brings it to 0 and triggers
				                            		 // the lockout.
				                            		 prefsEditor.putInt("no_attempt",myPrefs.getInt("no_attempt", 6)-1);
					                            	 prefsEditor.commit();
					                            	 
					                            	 if(myPrefs.getInt("no_attempt", 6)<1)
					                            	 {
					                            		 Calendar today = Calendar.getInstance(new Locale("en", "US"));
					                      				 // The lockout lasts ten hours from now; the expiry
					                      				 // time is stored so the check at the top of this
					                      				 // case can lift it later.
					                      				 today.add(Calendar.HOUR_OF_DAY,10);
					                      				 long timedisabled = today.getTimeInMillis();
					                     	                      		
					                            		 prefsEditor.putBoolean("acess_denied", true);
					                            		 prefsEditor.putLong("disabledtime", timedisabled);
					                            		 prefsEditor.commit();
					                            		
					                            		 no_attempts.setVisibility(View.VISIBLE);
					    	                        	 no_attempts.setText("Access Denied");
					    	                        	
					    	                        	// The entry dialog is removed so the next reward tap
					    	                        	// rebuilds it and reaches the denied branch.
					    	                        	removeDialog(DIALOG_TEXT_ENTRY);
					    	                        	showDialog(DIALOG_TEXT_DENIED);
					                            	 }
					                            	 else
					                            	 {
					                            		 
					                            		 pin_edit1.setSelectAllOnFocus(true); 
					                            		 pin_edit1.requestFocus(KeyEvent.KEYCODE_ENTER);
					                            		 
					                            		 prefsEditor.commit();
					                            		 
					                            		 no_attempts.setVisibility(View.VISIBLE);
					    	                        	 // With four attempts left the message reads the
					    	                        	 // invalid-PIN text, then "4", a space and the
					    	                        	 // chances-left text.
					    	                        	 no_attempts.setText(getString (R.string.invalid_pin_)+myPrefs.getInt("no_attempt", 6)+" "+getString (R.string.chances_left));
					                            	 }
				                            	 }
				                            	 
				                            	
				                            	 
					                         }
		        						}
		        					}
		        				}
	        					
	        				
	        			}
	        			}
	        			public void beforeTextChanged(CharSequence s, int start,
	        					int count, int after) 
	        			{}

	        			public void onTextChanged(CharSequence s, int start, int before,
	        					int count) 
	        			{}	
	        		});

	        		
	        		
	        		// Cancel toggles the keyboard and removes the dialog so the next reward tap
	        		// builds a fresh one.
	        		builder.setNegativeButton(R.string.cancel,
	        				new DialogInterface.OnClickListener() {
	        					public void onClick(DialogInterface dialog,
	        							int whichButton) 
	        					{
	        						InputMethodManager imm = (InputMethodManager) getBaseContext().getSystemService(
	        		        		        Context.INPUT_METHOD_SERVICE);
	        		        			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	        						removeDialog(DIALOG_TEXT_ENTRY);
	        					}
	        				});
	        		
	        		result = builder.create();
	        		break;
	        	}
	        	else
	        	{
	        		// While access is denied no PIN view is built; the keyboard is toggled and the
	        		// separate denied dialog is requested.
	        		InputMethodManager imm = (InputMethodManager) getBaseContext().getSystemService(
		        		        Context.INPUT_METHOD_SERVICE);
		        			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	        		showDialog(DIALOG_TEXT_DENIED);
	        	}
	        	// falls through: while access is denied this dialog is the access-denied dialog
	       
	        case DIALOG_TEXT_DENIED:

	        	// Both the cancel button and a back-key cancel remove dialog 1 so it is rebuilt
	        	// next time; only the cancel listener also toggles the keyboard.
	        	result = new AlertDialog.Builder(this)
	            .setIcon(R.drawable.alert_dialog_icon)
	            .setTitle(R.string.alert_dialog_acessdenied)
	            .setNegativeButton(R.string.cancel,
	                new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog,
	                            int whichButton) {

	                       
	                    	removeDialog(1);
	                    }
	                })
	            
	            .setOnCancelListener(new DialogInterface.OnCancelListener() {
	                public void onCancel(DialogInterface dialog) {
	                	InputMethodManager imm = (InputMethodManager) getBaseContext().getSystemService(
	        		        		        Context.INPUT_METHOD_SERVICE);
	        		        			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	                   removeDialog(1);
	                }
	            })
	            .create();
	            
	            break;
	            
	        case DIALOG_REWARD_DATA:
	        	
	        	// Reward details come entirely from the intent extras held in the extras field,
	        	// not from preferences.
	        	builder = new AlertDialog.Builder(Webview.this);
        		
        		final LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        		final View rewardView = inflater.inflate(R.layout.reward_information, null);

        		TextView accountnumberedit_reward = (TextView) rewardView.findViewById(R.id.accountnumberedit_reward);
        		TextView passwordedit_reward = (TextView) rewardView.findViewById(R.id.passwordedit_reward);
        		TextView rewardedit_field3 = (TextView) rewardView.findViewById(R.id.rewardedit_field3);
        		TextView airlineeditname = (TextView) rewardView.findViewById(R.id.airlineeditname);
        		RelativeLayout rewardedit_field3_layout = (RelativeLayout) rewardView.findViewById(R.id.rewardedit_field3_layout);
        		TextView rewardedit_field3_label = (TextView) rewardView.findViewById(R.id.rewardedit_field3_label);
        		
        		
        		// t_name must be present and at least one character long; its first letter is
        		// upper-cased, so "example" becomes "Example".
        		String name = extras.getString("t_name");
        		
        		name = name.substring(0,1).toUpperCase()+name.substring(1);
        		
        		airlineeditname.setText(name);
        		accountnumberedit_reward.setText(extras.getString("username"));
        		passwordedit_reward.setText(extras.getString("password"));
        		
        		// The third field row appears only when a "thirdfield" extra exists, labelled by
        		// "field3_label"; otherwise it is removed from the layout.
        		if(extras.getString("thirdfield")!=null)
        		{
        			rewardedit_field3_layout.setVisibility(View.VISIBLE);
        			rewardedit_field3_label.setText(extras.getString("field3_label"));
        			rewardedit_field3.setText(extras.getString("thirdfield"));
        		}
        		else
        		{
        			rewardedit_field3_layout.setVisibility(View.GONE);
        		}
	         		
	        	builder.setNegativeButton(R.string.alert_dialog_ok,
	        			new DialogInterface.OnClickListener() {
	        				public void onClick(DialogInterface dialog,
	        						int whichButton) {
	        		
	        					// Removing the dialog makes the next successful PIN entry rebuild
	        					// it from the current extras.
	        					removeDialog(DIALOG_REWARD_DATA);
	        				}
	        			}); 
	        	
 	            builder.setView(rewardView);
	        	
	        	result = builder.create();
	            
	            break;
	            
	        default:
	        	// Any other id falls back to the Activity default.
	        	result = super.onCreateDialog(id);
	        	break;
	        }
	        
	        return(result);
	    }

	
	
}

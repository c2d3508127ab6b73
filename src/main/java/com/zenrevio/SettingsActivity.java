package com.zenrevio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrevio.utils.Utils;
import com.zenrevio.utils.WebkeysEncryption;
import com.ralbera.airport.R;

import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SettingsActivity extends Activity {

	String[] region_codes = new String[3];

	private static final int DIALOG_TEXT_DENIED = 1;
	private RelativeLayout sendmail, layout_flight_alert, layout_faq,
			layout_about, layout_changepin, layoutdefault_country,
			layout_tutorial, layoutdefault_airport;
	private static final int DIALOG_TEXT_ENTRY = 7;
	public EditText pin_edit1, pin_edit2, pin_edit3, pin_edit4, settings_email;
	public String newPin, attempts_text;
	public TextView no_attempts;
	public static TextView country_residence, defaultairport;
	Cursor cur;
	public Integer totalattempts_left;
	DataBaseHelper myDbHelper;
	public static Spinner spinner_region;
	SettingsActivity obj;
	Button back;
	public SharedPreferences myPrefs;
	AlertDialog.Builder builder;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// call the onCreate() function i.e, initialize the class

		myPrefs = this.getSharedPreferences("preference", MODE_PRIVATE);
		Resources res = getResources(); // Change Language
		DisplayMetrics dm = res.getDisplayMetrics();
		android.content.res.Configuration conf = res.getConfiguration();// get the configuration values
		conf.locale = new Locale(myPrefs.getString("default_language_code","en").toLowerCase());// set the values in the screen
		res.updateConfiguration(conf, dm);
		setContentView(R.layout.settingstab);// set the layout

		String[] region = { getString(R.string.north_america),
				getString(R.string.europe), getString(R.string.world) };

		sendmail = (RelativeLayout) findViewById(R.id.layout_emailreward);
		layout_flight_alert = (RelativeLayout) findViewById(R.id.layout_flight_alert);
		layout_changepin = (RelativeLayout) findViewById(R.id.layout_changepin);
		
		if (myPrefs.getBoolean("show_reward", true)== true) { // show the reward and changepin layouts if true or hide
			sendmail.setVisibility(View.VISIBLE);
			layout_changepin.setVisibility(View.VISIBLE);
			
		} else {
			sendmail.setVisibility(View.GONE);
			layout_changepin.setVisibility(View.GONE);

		}

		// region codes
		region_codes[0] = "na";
		region_codes[1] = "eu";
		region_codes[2] = "wo";

		spinner_region = (Spinner) findViewById(R.id.spinner_region);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, region);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner_region.setAdapter(adapter);

		back = (Button) findViewById(R.id.back);
		// hide the flight alerts option for these languages
		if (myPrefs.getString("default_language_code","en").equalsIgnoreCase("ru")
				|| myPrefs.getString("default_language_code","en").equalsIgnoreCase("ko")
				|| myPrefs.getString("default_language_code","en").equalsIgnoreCase("ja")
				|| myPrefs.getString("default_language_code","en").equalsIgnoreCase("zh")) {
			layout_flight_alert.setVisibility(View.GONE);
		}

		if (myPrefs.getString("default_language_code","en").toLowerCase().equalsIgnoreCase("it")) {

			back.setVisibility(View.GONE);
		}

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		for (int i = 0; i < region_codes.length; i++) {
			if (region_codes[i].equals(myPrefs.getString("region", ""))) { // set the region by data from the sharedpreferences
				spinner_region.setSelection(i);
				break;
			}
		}

		spinner_region
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
// perform the onItemSelectedListener
					@Override
					public void onItemSelected(AdapterView parent, View arg1,
							int arg2, long arg3) {
						if (!region_codes[(int) parent.getSelectedItemId()]
								.equals(myPrefs.getString("region", ""))) {
							try {
								SharedPreferences.Editor prefsEditor = myPrefs.edit();			// get the shareditem
								prefsEditor.putString("region", region_codes[(int) parent
										.getSelectedItemId()]);				// put the data to region
								prefsEditor.commit();							// save data
								((TabviewApplication) getApplication())
										.setphonerefresh(true);
							} catch (Exception e) {

								Log.i(toString() + "Exception", e.toString());
							}
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
						// do nothing
					}
				});

		settings_email = (EditText) findViewById(R.id.settings_email);
		settings_email.requestFocus();
		defaultairport = (TextView) findViewById(R.id.defaultairport);
		if (myPrefs.contains("defaultairport")) {
			defaultairport.setText(myPrefs.getString("defaultairport", "")); // check and id yes set the value from the shared preferences
		}
		layoutdefault_airport = (RelativeLayout) findViewById(R.id.layoutdefault_airport);

		if (myPrefs.contains("emailid")) {
			settings_email.setText(myPrefs.getString("emailid", "")); 	// check and id yes set the value from the shared preferences
		}
		settings_email.setOnEditorActionListener(new TextView.OnEditorActionListener() {
// The method called when the edittext is in Editor mode
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE
						|| actionId == EditorInfo.IME_MASK_ACTION) {

					if (isValidEmail(settings_email.getText().toString())) {
// if the entered email id is valid then save to sharedpreference and hide the keypad
						SharedPreferences.Editor prefsEditor = myPrefs.edit();
						prefsEditor.putString("emailid", settings_email
								.getText().toString());
						prefsEditor.commit();

						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);// Initalize the inputmethodmanager 
						imm.hideSoftInputFromWindow(								// call the hidesoftkeypad method
								settings_email.getWindowToken(), 0);
						return true;
					} else {
						Toast.makeText(SettingsActivity.this,
								"Invalid Email Address", Toast.LENGTH_SHORT)
								.show();						// show teh data in toast
					}
				}
				return false;
			}
		});
		sendmail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {

					showDialog(DIALOG_TEXT_ENTRY); // call the onCreateDialog method
				} catch (Exception e) {

					e.printStackTrace();
				}

			}
		});

		layoutdefault_airport.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					CustomizeDialog customizeDialog = new CustomizeDialog(
							SettingsActivity.this);
					TravelGroup passobject = new TravelGroup();
					passobject.callcustomdialog(customizeDialog, defaultairport,	// call the method from password activity
							"Enter Default Location", "airports");
				} catch (Exception e) {
					Log.i(toString() + "Exception", e.toString());

					e.printStackTrace();
				}

			}
		});

		layoutdefault_country = (RelativeLayout) findViewById(R.id.layoutdefault_country);
		country_residence = (TextView) findViewById(R.id.defaultcountry);
		if (myPrefs.contains("country_residence")) {
// check and if the country_residence is there in the sharedpreference then take the data and set into the textview
			country_residence.setText(myPrefs.getString("country_residence", ""));
		} else {
// or else set the value as "United State" and put this to sharedpreference
			country_residence.setText("United States");
			SharedPreferences.Editor prefsEditor = myPrefs.edit();
			prefsEditor.putString("country_residence", "United States");	// put the data to the country_residence
			prefsEditor.putString("country_residence_code", "US");
			prefsEditor.commit(); // save this
		}

		layoutdefault_country.setOnClickListener(new View.OnClickListener() {
// on click method perform the below method
			@Override
			public void onClick(View v) {
				Intent i = new Intent(SettingsActivity.this, SelectCountry.class);
				i.putExtra("fromclass", "settings");	// put the data and start the activity
				startActivity(i);

			}
		});
		// if change pin selected
		layout_changepin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {

					Intent i = new Intent(SettingsActivity.this, Changepin.class); // start the changepin activity
					startActivityForResult(i, 1);
				} catch (Exception e) {

					Log.i(toString() + "Exception", e.toString());
					e.printStackTrace();
				}

			}
		});

		layout_tutorial = (RelativeLayout) findViewById(R.id.layout_tutorial);
		layout_tutorial.setOnClickListener(new View.OnClickListener() { // navigate to the webview class for the tutorial cleass

			@Override
			public void onClick(View v) {
				try {
					Intent i = new Intent().setClass(SettingsActivity.this, Webview.class);
					i.putExtra("title", "Back");
					i.putExtra("url", "file:///android_asset/wptut1_android.html");	// set the url and start activity
					startActivityForResult(i, 1);
				} catch (Exception e) {

					Log.i(toString() + "Exception", e.toString());
					e.printStackTrace();
				}
			}

		});

		layout_faq = (RelativeLayout) findViewById(R.id.layout_faq);
		layout_faq.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					Intent i = new Intent().setClass(SettingsActivity.this, Webview.class);
					i.putExtra("title", "Settings");	// set the data in key value pair and start activity
					i.putExtra("url", "file:///android_asset/anfaq_android.html");
					startActivityForResult(i, 1);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		layout_about = (RelativeLayout) findViewById(R.id.layout_about);
		layout_about.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					Intent i = new Intent().setClass(SettingsActivity.this, Webview.class);
					i.putExtra("title", "Back");											// set the data and navigate to next class
					i.putExtra("url", "file:///android_asset/about_webport.html");
					startActivityForResult(i, 1);
				} catch (Exception e) {

					Log.i(toString() + "Exception", e.toString());
					e.printStackTrace();
				}

			}
		});

	}

	private Boolean isValidEmail(String inputEmail) {
		Boolean validEmail;								// the parameter to check whether the entered input is valid or not
		String regExpn = "^([0-9a-zA-Z]([-\\.\\w]*[0-9a-zA-Z])*@"
				+ "([0-9a-zA-Z][-\\w]*[0-9a-zA-Z]\\.)+[a-zA-Z]{2,9})$";

		Pattern pattern = Pattern.compile(regExpn);
		Matcher matcher = pattern.matcher(inputEmail);		// using pattern and matcher checks whether email is valid or not
		if (matcher.matches()) {
			validEmail = true;
		} else {
			validEmail = false;
		}

		return validEmail; // return value
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_TEXT_DENIED:			// initalizing dialog and showing data in it
			dialog = new AlertDialog.Builder(this)
					.setIcon(R.drawable.alert_dialog_icon)
					.setTitle(R.string.alert_dialog_acessdenied)
					.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
// on click method performed for the dialog 
									removeDialog(DIALOG_TEXT_DENIED);
								}
							})
					.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						// on cancel called when dialog is cancelled
						public void onCancel(DialogInterface dialog) {
							InputMethodManager imm = (InputMethodManager) getBaseContext()
									.getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.toggleSoftInput(2, 0);
							removeDialog(DIALOG_TEXT_DENIED);
						}
					}).create();
			break;
		case DIALOG_TEXT_ENTRY:
			builder = new AlertDialog.Builder(this);
// building dialog and set inside the data to the dialog
			builder.setIcon(R.drawable.alert_dialog_icon);
			builder.setTitle(R.string.alert_dialog_text_entry);
			// Get the current flag from the stored preference and reset it once the lock time is over
			if (myPrefs.contains("acess_denied") && myPrefs.getBoolean("acess_denied", true)) {
// getting the disabledtime to check the time whether it has crossed the alloted time or not
				Calendar today = Calendar.getInstance(new Locale("en", "US"));
				long timenow = today.getTimeInMillis(); // get the current time by calling method
				long disabletime = myPrefs.getLong("disabledtime", 0);
				Long timetoafter = disabletime - timenow;
				if (timetoafter <= 0) {
// if the time is over then, set the values to default
					SharedPreferences.Editor prefsEditor = myPrefs.edit();
					prefsEditor.putInt("no_attempt", 6);
					prefsEditor.putBoolean("acess_denied", false);
					prefsEditor.commit();

				}
			}

			if (!myPrefs.getBoolean("acess_denied", false)) {
// if access is not denied then perfom the below method
				LayoutInflater factory = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				final View textEntryView = factory.inflate(
						R.layout.alert_dialog_text_entry, null);
				builder.setView(textEntryView);
				InputMethodManager imm = (InputMethodManager) getBaseContext()   //open the softkeypad
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(2, 1);
				totalattempts_left = myPrefs.getInt("no_attempt", 6);

				no_attempts = (TextView) textEntryView.findViewById(R.id.no_attempts);
				pin_edit1 = (EditText) textEntryView.findViewById(R.id.password_edit1);// set the data 
				pin_edit2 = (EditText) textEntryView.findViewById(R.id.password_edit2);
				pin_edit3 = (EditText) textEntryView.findViewById(R.id.password_edit3);
				pin_edit4 = (EditText) textEntryView.findViewById(R.id.password_edit4);
				pin_edit1.setText("");
				pin_edit2.setText("");
				pin_edit3.setText("");
				pin_edit4.setText("");

				pin_edit1.setSelectAllOnFocus(true);
				pin_edit1.requestFocus();
				pin_edit1.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {

						String _pin2 = pin_edit1.getText().toString();					// check and focus is sent to next edittext

						if (!Utils.isBlank(_pin2)) {

							pin_edit2.requestFocus();

						}
					}
				});

				pin_edit2.setSelectAllOnFocus(true);
				pin_edit2.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {

						String _pin3 = pin_edit2.getText().toString();					// if text is entered in the second edittext
						if (!Utils.isBlank(_pin3)) {									// focus is sent to next edittext

							pin_edit3.requestFocus(KeyEvent.KEYCODE_ENTER);

						}
					}
				});
				pin_edit3.setSelectAllOnFocus(true);
				pin_edit3.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {

						String _pin4 = pin_edit3.getText().toString();
						if (!Utils.isBlank(_pin4)) {

							pin_edit4.requestFocus(KeyEvent.KEYCODE_ENTER);

						}
					}
				});
				pin_edit4.setSelectAllOnFocus(true);
				pin_edit4.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {

						String _pin1 = pin_edit1.getText().toString();
// check and the data entered in the first left edittext
						if (Utils.isBlank(_pin1)) {

							pin_edit1.requestFocus(KeyEvent.KEYCODE_ENTER); // sent focus to the entered edittext
						} else {
							String _pin2 = pin_edit2.getText().toString();

							if (Utils.isBlank(_pin2)) {

								pin_edit2.requestFocus(KeyEvent.KEYCODE_ENTER);

							} else {
								String _pin3 = pin_edit3.getText().toString();

								if (Utils.isBlank(_pin3)) {

									pin_edit3.requestFocus(KeyEvent.KEYCODE_ENTER);

								} else {
									String _pin4 = pin_edit4.getText()
											.toString();

									if (Utils.isBlank(_pin4)) {

										pin_edit4.requestFocus(KeyEvent.KEYCODE_ENTER);

									} else {

										newPin = _pin1 + _pin2 + _pin3 + _pin4;

										if (Utils.isBlank(newPin)) {
// if the new pin is empty again set the focus to the first edittext
											pin_edit1.setSelectAllOnFocus(true);
											pin_edit1
													.requestFocus(KeyEvent.KEYCODE_ENTER);
										} else {

											// compare the entered pin with the stored one
											String storedpin = myPrefs.getString("pin_value",
													"invalid");
											SharedPreferences.Editor prefsEditor = myPrefs.edit();
											if (!newPin.equals(storedpin)) {
// if entered data is not match the stored value reduce the attempt by one
												prefsEditor
														.putInt("no_attempt",
																myPrefs.getInt("no_attempt", 6) - 1);
												prefsEditor.commit();
												if (myPrefs.getInt("no_attempt", 6) < 1) {

// if the no of attempt falls below i.e 0 the access denied is true
													Calendar today = Calendar
															.getInstance(new Locale(
																	"en", "US"));
													today.add(Calendar.HOUR_OF_DAY,
															10);
// add 10 hrs and store this time tp sharedpreferences
													long timedisabled = today
															.getTimeInMillis();

													prefsEditor
															.putBoolean("acess_denied",
																	true);
													prefsEditor
															.putLong("disabledtime",
																	timedisabled);
													prefsEditor.commit();

													no_attempts
															.setVisibility(View.VISIBLE);
													no_attempts
															.setText("Access Denied");
													removeDialog(DIALOG_TEXT_ENTRY);

													showDialog(DIALOG_TEXT_DENIED);
												} else {
													pin_edit1.setSelectAllOnFocus(true);
													pin_edit1
															.requestFocus(KeyEvent.KEYCODE_ENTER);
													prefsEditor.commit();
													no_attempts
															.setVisibility(View.VISIBLE);
													no_attempts
															.setText(getString(R.string.invalid_pin_)
																	+ myPrefs
																			.getInt("no_attempt",
																					6)
																	+ " "
																	+ getString(R.string.chances_left));
												}

											} else {
// if it match the stire the state as logged in and value as default
												prefsEditor
														.putBoolean("logged_in",
																true);
												prefsEditor.putInt("no_attempt",
														6);
												prefsEditor
														.putBoolean("acess_denied",
																false);
												prefsEditor.commit();
												InputMethodManager imm = (InputMethodManager) getBaseContext()
														.getSystemService(
																Context.INPUT_METHOD_SERVICE);
												imm.toggleSoftInput(2, 0);
												removeDialog(DIALOG_TEXT_ENTRY);

												fetchrewards();

											}

										}
									}
								}

							}
						}

					}
				});
// if cancel dialog is clicked
				builder.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

								InputMethodManager imm = (InputMethodManager) getBaseContext()
										.getSystemService(
												Context.INPUT_METHOD_SERVICE);
								imm.toggleSoftInput(2, 0);

								removeDialog(DIALOG_TEXT_ENTRY);
							}

						});

				dialog = builder.create();
			} else { // if denied access

				InputMethodManager imm = (InputMethodManager) getBaseContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(2, 0);
				showDialog(DIALOG_TEXT_DENIED);
			}
			break;
		}
		return dialog;
	}

	protected void fetchrewards() {
// function to fetch rewards and send it via email
		AsyncTask<Void, Void, Boolean> rewards = new AsyncTask<Void, Void, Boolean>() {
			String username, password, userid;
			String title, type;			// parameters to store and access values
			String mailtext = "Rewards List";		
			String temp = "$";
			int initialcursorcount;
			int count;
			WebkeysEncryption encr;			// calling the webkey encryption class for decryption
			
			protected Boolean doInBackground(Void... unused) {

				myDbHelper = new DataBaseHelper(SettingsActivity.this);
				boolean dbexists = myPrefs.contains("database_set");
// create database if not created

				if (!dbexists) {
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
// get the data from the database in the cursor
				try {
					cur = null;
					cur = myDbHelper.getRewardsmail();

				} catch (Exception e) {

				}

				initialcursorcount = cur.getCount();
				count = initialcursorcount;
				cur.moveToFirst();
// if cursor is not emty then perform the below method 
				while (count > 0) {
					type = cur.getString(cur.getColumnIndex("type"));  // access the type from the cursor
					if (type.equalsIgnoreCase(temp)) {			// if type is equal to the temp value

						if (type.equalsIgnoreCase("airline")) {// if type is airline the mail text is set like this
							mailtext = mailtext + "\n" + "Name:";
							title = cur.getString(cur.getColumnIndex("s_title"));
							mailtext = mailtext + title + "\n";
							username = cur.getString(cur
									.getColumnIndex("username")); // access the  values from the cursor
							mailtext = mailtext + "Account Number:" + username
									+ "\n";
							try { // decrypt the password from database
								encr = WebkeysEncryption.getInstance();
								password = encr.decrypt(cur.getString(cur
										.getColumnIndex("password"))); //get the password from the database
							} catch (Exception e) {
								e.printStackTrace();
							}

							mailtext = mailtext + "Password:" + password + "\n"; 

						} else { //otherwise
							mailtext = mailtext + "\n" + "Name:";
							title = cur.getString(cur.getColumnIndex("s_title"));
							mailtext = mailtext + title + "\n"; 
							username = cur.getString(cur
									.getColumnIndex("username")); // get the data from the cursor
							mailtext = mailtext + "Account Number:" + username
									+ "\n";
							try { // decrypt the password from database
								encr = WebkeysEncryption.getInstance();
								password = encr.decrypt(cur.getString(cur
										.getColumnIndex("password")));
							} catch (Exception e) {
								e.printStackTrace();
							}

							mailtext = mailtext + "Password:" + password + "\n";
							userid = cur.getString(cur.getColumnIndex("userid"));
							mailtext = mailtext + "User ID:" + userid + "\n";
						}

					} else {
						temp = type;	//create the mailtext from the appropriate values
						type = type.substring(0, 1).toUpperCase()
								+ type.substring(1);
						mailtext = mailtext + "\n" + "\n" + "\n" + type
								+ "\n" + "---------" + "\n";
						if (type.equalsIgnoreCase("airline")) {
							mailtext = mailtext + "\n" + "Name:";
							title = cur.getString(cur.getColumnIndex("s_title"));
							mailtext = mailtext + title + "\n";
							username = cur.getString(cur
									.getColumnIndex("username"));
							mailtext = mailtext + "Account Number:" + username
									+ "\n";
							try {
								encr = WebkeysEncryption.getInstance();
								password = encr.decrypt(cur.getString(cur
										.getColumnIndex("password")));
							} catch (Exception e) {
								e.printStackTrace();
							}

							mailtext = mailtext + "Password:" + password + "\n"; 

						} else {
							mailtext = mailtext + "\n" + "Name:";	// take data from the cursor
							title = cur.getString(cur.getColumnIndex("s_title"));
							mailtext = mailtext + title + "\n";
							username = cur.getString(cur
									.getColumnIndex("username"));
							mailtext = mailtext + "Account Number:" + username
									+ "\n";
							try {
								encr = WebkeysEncryption.getInstance();
								password = encr.decrypt(cur.getString(cur
										.getColumnIndex("password")));
							} catch (Exception e) {
								e.printStackTrace();
							}

							mailtext = mailtext + "Password:" + password + "\n";
							userid = cur.getString(cur.getColumnIndex("userid"));
							mailtext = mailtext + "User ID:" + userid + "\n";
						}
					}
					cur.moveToNext();
					count--;
				}
				return true;
			}

			protected void onPostExecute(Boolean param) {
				if (initialcursorcount > 0) {

					Intent emailIntent = new Intent(Intent.ACTION_SEND); // send the message
					emailIntent.setType("plain/text");
					emailIntent.putExtra(Intent.EXTRA_SUBJECT,
							"RalbeRa Rewards List - Android");
					emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
							mailtext);
					cur.close();
					myDbHelper.closeDB();
					startActivity(Intent.createChooser(emailIntent,
							"Send mail..."));
				} else {

					cur.close();
					myDbHelper.closeDB();
					AlertDialog.Builder empty = new AlertDialog.Builder(
							SettingsActivity.this);

					empty.setTitle("Rewards empty");
					empty.setMessage("There is no account in rewards.");
					empty.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
								}
							});

					empty.show();

				}
			}
		};
		rewards.execute();
	}
	
	
	public void FlightAlerts (View v)
	{
		Intent i = new Intent(this,SettingsFlightAlerts.class); // Navigate to Flightalerts Class
		this.startActivity(i);
		
	}

}

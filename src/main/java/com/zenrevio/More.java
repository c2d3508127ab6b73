/*
 * Runs the More tab, a menu of rows that each open another screen, a share chooser, a rating
 * dialog, or a PIN-protected mail of stored rewards accounts. onCreate applies the saved language
 * before inflating the layout and then wires each row's click listener; navigating rows set
 * tabchange to false so onPause keeps the background that onResume sets. The mail row goes through
 * showDialog into onCreateDialog, where watchers on four PIN fields compare the entry with
 * preferences, count failures and impose a ten-hour lockout. A correct PIN calls fetchrewards,
 * which reads rewards rows on a background thread, builds a plain-text list with decrypted
 * passwords and opens a mail chooser. Persistent state such as language, country, PIN, attempt
 * count and lockout time lives in the "preference" file.
 */
package com.zenrevio;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrevio.utils.Utils;
import com.zenrevio.utils.WebkeysEncryption;
import com.ralbera.airport.R;
import com.google.analytics.tracking.android.EasyTracker;

import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

public class More extends ActivityGroup {
	
	/**
	 * Static, so this activity, its anonymous listeners and the AsyncTask all read one handle to
	 * the "preference" file; it is assigned at the start of onCreate, so nothing may use it before
	 * that.
	 */
	private static SharedPreferences myPrefs;
	/**
	 * Created and opened in fetchrewards' background step and closed in its onPostExecute, so one
	 * call owns both this helper and the cursor below from open to close.
	 */
	private DataBaseHelper myDbHelper;
	private Cursor cur;
	private LinearLayout bgimage;
	/**
	 * Cleared by each row that opens another screen; while it is true, onPause drops the
	 * background image, which onResume sets again.
	 */
	private boolean tabchange = true;
	private RelativeLayout layout_money;
	private RelativeLayout layout_traveltool;
	private RelativeLayout layout_local;
	private RelativeLayout layout_discount;
	private RelativeLayout layout_faq;
	private RelativeLayout layout_about;
	private RelativeLayout layout_rewards;
	private RelativeLayout layout_airline;
	private RelativeLayout layout_hotel;
	private RelativeLayout layout_cars;
	private RelativeLayout layout_phonedir;
	private RelativeLayout layout_tutorial;
	private RelativeLayout settings;
	private RelativeLayout sendmail;
	private RelativeLayout layout_packinlist;
	private RelativeLayout layout_writereview;
	private RelativeLayout layout_tellafriend;
	/**
	 * Looked up again each time the PIN dialog is built; the fourth field's watcher reads all four
	 * to form the PIN.
	 */
	private EditText pin_edit1;
	private EditText pin_edit2;
	private EditText pin_edit3;
	private EditText pin_edit4;
	private String newPin;
	private AlertDialog.Builder builder;
	/**
	 * Shows the remaining attempts or the lockout text inside the PIN dialog.
	 */
	private TextView no_attempts;
	
    /**
     * Dialog ids shared by showDialog, onCreateDialog and removeDialog; they only need to differ
     * from each other.
     */
    private static final int DIALOG_TEXT_DENIED=1;
    private static final int DIALOG_TEXT_ENTRY=7;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come first: the locale below and every listener read these preferences.
		myPrefs = getSharedPreferences("preference", Context.MODE_PRIVATE);
		
		Resources res = getResources(); //resource handle
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		
		// Setting the configuration locale before setContentView makes the layout and later
		// getString calls resolve in the saved language, for example "fr" instead of the default
		// "en".
		conf.locale = new Locale(myPrefs.getString("default_language_code", "en").toLowerCase());
		res.updateConfiguration(conf, dm);
		setContentView(R.layout.moretab);
		
		layout_rewards=(RelativeLayout)findViewById(R.id.layout_rewards);
		layout_traveltool=(RelativeLayout)findViewById(R.id.layout_traveltool);
		layout_discount=(RelativeLayout)findViewById(R.id.layout_discount);
		layout_faq=(RelativeLayout)findViewById(R.id.layout_faq);
		layout_money=(RelativeLayout)findViewById(R.id.layout_money);
		layout_airline=(RelativeLayout)findViewById(R.id.layout_airline);
		layout_hotel=(RelativeLayout)findViewById(R.id.layout_hotel);
		layout_cars=(RelativeLayout)findViewById(R.id.layout_car);
		layout_phonedir=(RelativeLayout)findViewById(R.id.layout_phonedir);
		layout_tutorial=(RelativeLayout)findViewById(R.id.layout_tutorial);
		layout_packinlist=(RelativeLayout)findViewById(R.id.layout_packinlist);
		bgimage=(LinearLayout)findViewById(R.id.bgimage);
		
		// The travel tools row is shown only when the saved language is English; any other code
		// hides it.
		if(myPrefs.getString("default_language_code", "en").equalsIgnoreCase("en")){
			layout_traveltool.setVisibility(View.VISIBLE);
		}else{
			layout_traveltool.setVisibility(View.GONE);
		}
		layout_rewards.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				tabchange=false;
					Intent intent = new Intent(More.this, RewardsGroup.class);
					startActivity(intent);
				
			}
		});
		
		settings=(RelativeLayout)findViewById(R.id.layout_settings);
		settings.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				tabchange=false;
				Intent intent = new Intent(More.this, SettingsActivity.class);
				startActivity(intent);
				
			}
		});
		layout_packinlist.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				tabchange=false;
					Intent intent = new Intent(More.this, PackingListTrips.class);
					startActivity(intent);
				
			}
		});
		layout_traveltool.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				tabchange=false;
				// A country of residence of "US" opens the tool group; any other value, including
				// the default "wo" when none is saved, opens the plain list.
				if(myPrefs.getString("country_of_res", "wo").equalsIgnoreCase("US")){
					Intent intent = new Intent(More.this, ToolsGroup.class);
					startActivity(intent);
					
				}else{
					Intent intent = new Intent(More.this, ToolsList.class);
					startActivity(intent);
					
				}
				
			}
		});
		layout_airline.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				tabchange=false;
					// The three travel rows open the same screen and differ only in the localized
					// label and the two-letter type code passed as extras.
					Intent i = new Intent(More.this, MoreTravel.class);
					i.putExtra("type", More.this.getString(R.string.airlines));
					i.putExtra("typecode", "fl");
					startActivity(i);
				
			}
		});
		layout_hotel.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				tabchange=false;
					Intent i = new Intent(More.this, MoreTravel.class);
					i.putExtra("type", More.this.getString(R.string.hotels));
					i.putExtra("typecode", "ho");
					startActivity(i);
				
			}
		});
		layout_cars.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				tabchange=false;
					Intent i = new Intent(More.this, MoreTravel.class);
					i.putExtra("type", More.this.getString(R.string.cars));
					i.putExtra("typecode", "ca");
					startActivity(i);
				
			}
		});
		
		layout_discount.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				tabchange=false;
					Intent intent = new Intent(More.this, DiscountsDeals.class);
					startActivity(intent);
				
			}
		});
		layout_phonedir.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				tabchange=false;
					Intent intent = new Intent(More.this, PhoneDirectory.class);
					startActivity(intent);
				
			}
		});
		
		layout_money.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				tabchange=false;
					Intent intent = new Intent(More.this, BestfareActivity.class);
					startActivity(intent);
				
			}
		});
		layout_local=(RelativeLayout)findViewById(R.id.layout_local);
		// Hidden right after lookup; the listener below is still attached and fires only if the
		// row becomes visible.
		layout_local.setVisibility(View.GONE);
		layout_local.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				tabchange=false;
					Intent intent = new Intent(More.this, LocalInfoGroup.class);
					startActivity(intent);
				
			}
		});
		layout_tutorial.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				// The tutorial loads a remote page, so it needs a connection; without one the
				// no-network alert appears and tabchange keeps its value.
				if (isOnline()) {	
					try {
						tabchange=false;
						Intent i = new Intent().setClass(More.this, Webview.class);
						i.putExtra("title", "More");
						i.putExtra("url", "http://travelapp.example/misc/airport_android.html");
						startActivityForResult(i, 1);
					} catch (Exception ex) {
						Log.i(toString() + "Exception", ex.toString());
						ex.printStackTrace();
					}
				} else
					noNetwork();
			}
		});
		
		layout_faq.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				try {
					// The FAQ is a bundled asset, so unlike the tutorial it opens without a
					// connectivity check.
					Intent i = new Intent().setClass(More.this, Webview.class);
					i.putExtra("title", "More");
					i.putExtra("url", "file:///android_asset/anfaq_android.html");
					tabchange=false;
					startActivityForResult(i, 1);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				
			}
		});
		layout_about=(RelativeLayout)findViewById(R.id.layout_about);
		layout_about.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
					Intent i = new Intent().setClass(More.this, About.class);
					tabchange=false;
					startActivityForResult(i, 1);
				
				
			}
		});
		
		sendmail=(RelativeLayout)findViewById(R.id.layout_emailreward);		
			sendmail.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {			
						try {
								// Goes through the managed-dialog path so onCreateDialog decides
								// between the PIN entry and the access-denied dialog.
								showDialog(DIALOG_TEXT_ENTRY);	
						} catch (Exception e) {e.printStackTrace();}
						
					}
				});
		layout_writereview=(RelativeLayout)findViewById(R.id.layout_writereview);
		layout_writereview.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				try {					
					showRateDialog(More.this);
				} catch (Exception e) {e.printStackTrace();}
				
			}
		});
		layout_tellafriend=(RelativeLayout)findViewById(R.id.layout_tellafriend);
		layout_tellafriend.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Shares the app name as subject and a link as text through the system chooser, so
				// any app that accepts plain text can receive it.
				final Intent intent = new Intent(
						Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, More.this.getString(R.string.app_name));
				intent.putExtra(Intent.EXTRA_TEXT, "http://www.travelapp.example/mobile/");
				Intent chooserIntent = Intent.createChooser(intent,getString(R.string.tell_a_friend));
				tabchange=false;
				More.this.startActivity(chooserIntent);
				
			}
		});
	}
	/**
	 * Builds the rating dialog in code as a vertical stack of a message and three buttons. The
	 * review and issue buttons both commit show_rate_popup as false before leaving; "not now" only
	 * dismisses and leaves that preference untouched.
	 */
	private void showRateDialog(final Context mContext) {
		final Dialog dialog = new Dialog(mContext);
		dialog.setTitle(R.string.please_rate_airport);
		
		LinearLayout ll = new LinearLayout(mContext);
		ll.setOrientation(LinearLayout.VERTICAL);
		
		TextView tv = new TextView(mContext);
		// Only the English setting gets this fixed message and a literal title replacing the
		// localized one; other languages keep the resource title and an empty text view.
		if(myPrefs.getString("default_language_code", "en").equalsIgnoreCase("en")){
		tv.setText("Pease help us keep "+mContext.getString(R.string.app_name)+" the best free travel app." +
						"" +
						"Your 5 star rating and one sentence review helps us maintain and improve Airport.");
		dialog.setTitle("Please Rate Airport");
		}
		// Width is in pixels, so the message wraps at 480 pixels whatever the screen density.
		tv.setWidth(480);
		tv.setPadding(4, 0, 4, 10);
		ll.addView(tv);
		
		Button b1 = new Button(mContext);
		b1.setText(R.string.sure_review);
		b1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {	
				SharedPreferences.Editor prefsEditor = myPrefs.edit();
				prefsEditor.putBoolean("show_rate_popup", false);
				prefsEditor.commit();
				// Opens the store's details page for the app through a market URI; the preference
				// is committed before the activity starts.
				mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.ralbera.airport")));
				dialog.dismiss();
			}
		});
		ll.addView(b1);
		
		
		Button b2 = new Button(mContext);
		b2.setText(R.string.no_it_has_issues);
		b2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				//setup mail
				Intent emailIntent = new Intent(Intent.ACTION_SEND);
				emailIntent.setType("plain/text");
				// The issue report prefills a fixed address, the app name in the subject and the
				// app version in the body, leaving the rest for the user to type.
				emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@travelapp.example" });
				emailIntent.putExtra(Intent.EXTRA_SUBJECT,getString(R.string.app_name)+" Android");
				//add mail text
				String bodytext = "Application: "+getString(R.string.app_name)+"\n Platform: Android \nApp Version: "+getString(R.string.app_version)+"\n\n\n";
				
				emailIntent.putExtra(Intent.EXTRA_TEXT, bodytext);
				More.this.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
				
				SharedPreferences.Editor prefsEditor = myPrefs.edit();
				prefsEditor.putBoolean("show_rate_popup", false);
				prefsEditor.commit();
				
				dialog.dismiss();
			}
		});
		ll.addView(b2);
		
		
		Button b3 = new Button(mContext);
		b3.setText(R.string.not_now);
		b3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				dialog.dismiss();
			}
		});
		ll.addView(b3);
		
		dialog.setContentView(ll);        
		dialog.show();
		}
	/**
	 * The framework calls this on the first showDialog for an id and keeps the result; the cancel
	 * button, a correct PIN and a lockout all call removeDialog, so the next showDialog builds the
	 * dialog again, which re-runs the lockout check and clears the PIN fields.
	 */
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog;
		switch (id) {			
		case DIALOG_TEXT_ENTRY:
			builder = new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.alert_dialog_icon);
			builder.setTitle(R.string.alert_dialog_text_entry);
			// lift the lockout once the disable period has passed
			if(myPrefs.contains("acess_denied")&&myPrefs.getBoolean("acess_denied", true)){
			java.util.Calendar today= java.util.Calendar.getInstance(new Locale("en","US"));
			long timenow=today.getTimeInMillis();
			long disabletime=myPrefs.getLong("disabledtime", 0);
			// A positive result means the lockout end saved at the last failure is still ahead;
			// zero or less restores six attempts and clears the flag. Locked at 10:00 gives an end
			// of 20:00; at 19:00 the result is one hour and the lock stays, at 20:00 or later it
			// lifts.
			long result=(disabletime-timenow);
			if(result<=0){
				SharedPreferences.Editor prefsEditor = myPrefs.edit();	
				prefsEditor.putInt("no_attempt", 6);
				prefsEditor.putBoolean("acess_denied", false);
				prefsEditor.commit();	
			}
			}
			// With the flag still set, the else branch below returns no entry dialog and shows the
			// access-denied dialog instead.
			if(!myPrefs.getBoolean("acess_denied", false)){
			
			LayoutInflater factory = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final View textEntryView = factory.inflate(R.layout.alert_dialog_text_entry, null);
			// Right after the view is attached the soft keyboard is forced open so typing can
			// start at once; the closing paths toggle it again.
			builder.setView(textEntryView);
			((InputMethodManager)getBaseContext().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 
	                 InputMethodManager.HIDE_IMPLICIT_ONLY);
			
			
			no_attempts=(TextView)textEntryView.findViewById(R.id.no_attempts);
			pin_edit1=(EditText)textEntryView.findViewById(R.id.password_edit1);
			pin_edit2=(EditText)textEntryView.findViewById(R.id.password_edit2);
			pin_edit3=(EditText)textEntryView.findViewById(R.id.password_edit3);
			pin_edit4=(EditText)textEntryView.findViewById(R.id.password_edit4);
			// Cleared on every build so no digits from an earlier attempt remain.
			pin_edit1.setText("");
			pin_edit2.setText("");
			pin_edit3.setText("");
			pin_edit4.setText("");
			
			pin_edit1.setSelectAllOnFocus(true);
			pin_edit1.requestFocus();
			// Each of the first three watchers only moves focus to the next field once its own
			// field is non-blank; no checking happens until the fourth field changes.
			pin_edit1.addTextChangedListener(new TextWatcher(){
			     public void afterTextChanged(Editable s) {
			           String _pin1 = pin_edit1.getText().toString();
			           if (!Utils.isBlank(_pin1)) {
			        	   pin_edit2.requestFocus();
			           }
			           }

			          @Override
			          public void beforeTextChanged(CharSequence s, int start,
			                  int count, int after) {
			          }

			          @Override
			          public void onTextChanged(CharSequence s, int start,
			                  int before, int count) {
			              
			          }
			      }); 
			pin_edit2.setSelectAllOnFocus(true);
			pin_edit2.addTextChangedListener(new TextWatcher(){
			     public void afterTextChanged(Editable s) {
			           String _pin1 = pin_edit2.getText().toString();
			           if (!Utils.isBlank(_pin1)) {
			        	   pin_edit3.requestFocus(View.FOCUS_RIGHT);
			           }
			           }

			          @Override
			          public void beforeTextChanged(CharSequence s, int start,
			                  int count, int after) {
			          }

			          @Override
			          public void onTextChanged(CharSequence s, int start,
			                  int before, int count) {
			              
			          }
			      }); 
			pin_edit3.setSelectAllOnFocus(true);
			pin_edit3.addTextChangedListener(new TextWatcher(){
			     public void afterTextChanged(Editable s) {
			           String _pin1 = pin_edit3.getText().toString();
			           if (!Utils.isBlank(_pin1)) {
			        	   pin_edit4.requestFocus(View.FOCUS_RIGHT);
			           }
			           }

			          @Override
			          public void beforeTextChanged(CharSequence s, int start,
			                  int count, int after) {
			          }

			          @Override
			          public void onTextChanged(CharSequence s, int start,
			                  int before, int count) {
			              
			          }
			      }); 
			pin_edit4.setSelectAllOnFocus(true);
			
			// Any change in the fourth field walks the fields in order and sends focus to the
			// first blank one, so the PIN is compared only once all four hold text.
			pin_edit4.addTextChangedListener(new TextWatcher(){
			     public void afterTextChanged(Editable s) {
			    	 String _pin1 = pin_edit1.getText().toString();
			    	 if (Utils.isBlank(_pin1)) {
			    		 
			    		 pin_edit1.requestFocus(View.FOCUS_RIGHT);
			           } else {
			        	   String _pin2 = pin_edit2.getText().toString();
			        	   if (Utils.isBlank(_pin2)) {
			        		   pin_edit2.requestFocus(View.FOCUS_RIGHT);
				           }else{
				        	  
				        	   String _pin3 = pin_edit3.getText().toString();
				        	   if (Utils.isBlank(_pin3)) {
				        		   pin_edit3.requestFocus(View.FOCUS_RIGHT);
					           }else{
					        	   
			        	   String _pin4 = pin_edit4.getText().toString();
			        	   if (Utils.isBlank(_pin4)) {
			        		   pin_edit4.requestFocus(View.FOCUS_RIGHT);
				           }else{
				        	   // The four fields joined in order, for example "1", "2", "3", "4"
				        	   // gives "1234".
				        	   newPin = _pin1 + _pin2 + _pin3 + _pin4;
							
				        	   if (Utils.isBlank(newPin)) {
				        		   	pin_edit1.setSelectAllOnFocus(true);	        		   		
				        		   	pin_edit1.requestFocus(View.FOCUS_RIGHT);
										   			   		
				        	   }else{
				        		   	// Compared with the saved pin_value; "invalid" is used when no
				        		   	// PIN is saved.
				        		   	String storedpin = myPrefs.getString("pin_value", "invalid");
									SharedPreferences.Editor prefsEditor = myPrefs.edit();
									
				        		   	if (newPin.equals(storedpin)) {
				        		   		// On a match, logged_in is set, attempts go back to six
				        		   		// and the lock is cleared in one commit before the dialog
				        		   		// is removed and the rewards mail is built.
				        		   		prefsEditor.putBoolean("logged_in", true);
				        		   		prefsEditor.putInt("no_attempt", 6);
				        		   		prefsEditor.putBoolean("acess_denied", false);
										prefsEditor.commit();
										((InputMethodManager)getBaseContext().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 
								                 0);
				        		   		removeDialog(DIALOG_TEXT_ENTRY);
										fetchrewards();
				        		   	}else{
				        		   	// Decrement then commit, so the read just after sees the new
				        		   	// count. Starting from six, failures leave 5, 4, 3, 2, 1, and
				        		   	// the sixth failure reaches 0, which is below 1 and triggers
				        		   	// the lockout.
				        		   	prefsEditor.putInt("no_attempt", myPrefs.getInt("no_attempt", 6)-1);
									prefsEditor.commit();
				        		   	if(myPrefs.getInt("no_attempt", 6)<1){
				        		   	java.util.Calendar today= java.util.Calendar.getInstance(new Locale("en", "US"));
										
                                    	// The lockout end is ten hours after this failure;
                                    	// onCreateDialog compares it with the current time on the
                                    	// next tap of the mail row.
                                    	today.add(Calendar.HOUR_OF_DAY, 10);//set ten hours			 
										long timedisabled=today.getTimeInMillis();		
										prefsEditor.putBoolean("acess_denied", true);
										prefsEditor.putLong("disabledtime",timedisabled);
				        		   		prefsEditor.commit();
				        		   		no_attempts.setVisibility(View.VISIBLE);
										no_attempts.setText("Access Denied");	
										  // Removing the entry dialog before showing the denied
										  // one means the next mail tap rebuilds it and runs the
										  // lockout check again.
										  removeDialog(DIALOG_TEXT_ENTRY);
										  showDialog(DIALOG_TEXT_DENIED);
				        		   	}else{			        		   		
				        		   		pin_edit1.setSelectAllOnFocus(true);
				        		   		pin_edit1.requestFocus(View.FOCUS_RIGHT);	        		 
				        		   		prefsEditor.commit();
				        		   		no_attempts.setVisibility(View.VISIBLE);
										// Uses the count just committed, for example "You have 5
										// chances left" after the first wrong PIN.
										no_attempts.setText("Invalid pin!\n You have "+myPrefs.getInt("no_attempt", 6)+" chances left");				        		   				
				        		   		
					        		   	}
				        		   	}
				        		   	
				        	   }
				        	}
					           }
					           }}
			           }

			          @Override
			          public void beforeTextChanged(CharSequence s, int start,
			                  int count, int after) {
			          }

			          @Override
			          public void onTextChanged(CharSequence s, int start,
			                  int before, int count) {
			              
			          }
			      }); 

			// Cancel toggles the keyboard closed and removes the dialog so the next tap builds a
			// fresh one.
			builder.setNegativeButton(R.string.alert_dialog_cancel, 
			        new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int whichButton) {
			        	((InputMethodManager)getBaseContext().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 
				                 0);
			        removeDialog(DIALOG_TEXT_ENTRY);
			        	
			        }
			    });

			dialog=builder.create();
			// When locked, the denied dialog is shown from here and null is returned for the entry
			// id.
			break;}else{
			((InputMethodManager)getBaseContext().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 
	                 0);
			showDialog(DIALOG_TEXT_DENIED);
			}
			dialog = null;
			break;
		case DIALOG_TEXT_DENIED:
			 // The cancel button and a back-cancel both remove this dialog so it is rebuilt each
			 // time; only the back-cancel also toggles the keyboard.
			 dialog=new AlertDialog.Builder(More.this)
             .setIcon(R.drawable.alert_dialog_icon)
             .setTitle(R.string.alert_dialog_acessdenied)		                       
             .setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                 public void onClick(DialogInterface dialog, int whichButton) {                
                    removeDialog(DIALOG_TEXT_DENIED);
                    
                     }
             })
           .setOnCancelListener(new DialogInterface.OnCancelListener(){
     		
     		public void onCancel(DialogInterface dialog){  
     			((InputMethodManager)getBaseContext().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 
   		                 0);
     			  removeDialog(DIALOG_TEXT_DENIED);
     				   
     			}  
     	})
             .create();
		break;
		default:
			dialog = null;
			break;
		}
		return dialog;
	}
	
	/**
	 * Runs only after a correct PIN. The background step opens the database, creating it first
	 * when "database_set" is missing from preferences, queries the rewards rows and builds one
	 * mail text; onPostExecute closes cursor and database and then opens a mail chooser, or shows
	 * an empty-rewards alert when there were no rows.
	 */
	protected void fetchrewards(){
		new AsyncTask<Void,Void,Boolean>(){
			// These accumulators live on the task, so doInBackground fills them and onPostExecute
			// reads them after the switch back to the main thread.
			String mailtext="Rewards List";
			// Starting with "$" makes the first row's type differ, so the first row always opens a
			// section header.
			String temp="$";
			String type;
			String title;
			String username;
			String password;
			String userid;
			int initialcursorcount;
			int count;
			@Override
			protected Boolean doInBackground(Void... params) {
				myDbHelper = new DataBaseHelper(More.this);
				if (!myPrefs.contains("database_set")) {
					try {
						myDbHelper.createDataBase();

					} catch (IOException ioe) {
						// A failed creation is rethrown as an Error, which ends the background
						// step instead of going on without a database.
						throw new Error("Unable to create database");

					}	
				} try	{
					myDbHelper.openDataBase();	
				} catch (SQLException sqle) {
					   throw sqle;
				}
				try {
					cur=null;
				cur=myDbHelper.getRewardsmail();
				
				} catch (Exception e) {
				}
				// Saved because count is used up by the loop; onPostExecute decides between mail
				// and the empty alert from this value.
				initialcursorcount=cur.getCount();
				count=initialcursorcount;
				cur.moveToFirst();
				// Runs once per row, moving the cursor forward each time, so each row is visited
				// once.
				while(count>0){
					type=cur.getString(cur.getColumnIndex("type"));
					// A row whose type matches the previous row is appended under the current
					// header; a new type writes a header first. Rows airline, airline, hotel give
					// an "Airline" section with two entries, then a "Hotel" section with one.
					// Grouping follows cursor order, so a type that reappears after another gets a
					// second header.
					if(type.equalsIgnoreCase(temp)){
						// Airline entries carry name, account number and password; every other
						// type also gets a User ID line.
						if(type.equalsIgnoreCase("airline")){
							mailtext = mailtext+ "\nName:";
							title=cur.getString(cur.getColumnIndex("s_title"));
							mailtext=mailtext+title+"\n";
							username=cur.getString(cur.getColumnIndex("username"));
							mailtext=mailtext+"Account Number:"+username+"\n";
							password=decrypt(cur.getString(cur.getColumnIndex("password")));
							mailtext=mailtext+"Password:"+password+"\n";
						}else{
							mailtext = mailtext+ "\nName:";
							title=cur.getString(cur.getColumnIndex("s_title"));
							mailtext=mailtext+title+"\n";
							username=cur.getString(cur.getColumnIndex("username"));
							mailtext=mailtext+"Account Number:"+username+"\n";
							password=decrypt(cur.getString(cur.getColumnIndex("password")));
							mailtext=mailtext+"Password:"+password+"\n";
							userid=cur.getString(cur.getColumnIndex("userid"));
							mailtext=mailtext+"User ID:"+userid+"\n";
						}
					}else{
						temp=type;

						// Capitalizes the first letter for the header, for example "hotel" becomes
						// "Hotel"; the equalsIgnoreCase test below still matches "airline".
						type = type.substring(0, 1).toUpperCase() + type.substring(1);

						mailtext = mailtext + "\n\n\n" +type+"\n---------\n";
						if(type.equalsIgnoreCase("airline")){
							mailtext = mailtext+ "\nName:";
							title=cur.getString(cur.getColumnIndex("s_title"));
							mailtext=mailtext+title+"\n";
							username=cur.getString(cur.getColumnIndex("username"));
							mailtext=mailtext+"Account Number:"+username+"\n";
							password=decrypt(cur.getString(cur.getColumnIndex("password")));
							mailtext=mailtext+"Password:"+password+"\n";
						}else{
							mailtext = mailtext + "\nName:";
							title=cur.getString(cur.getColumnIndex("s_title"));
							mailtext=mailtext+title+"\n";
							username=cur.getString(cur.getColumnIndex("username"));
							mailtext=mailtext+"Account Number:"+username+"\n";
							password=decrypt(cur.getString(cur.getColumnIndex("password")));
							mailtext=mailtext+"Password:"+password+"\n";
							userid=cur.getString(cur.getColumnIndex("userid"));
							mailtext=mailtext+"User ID:"+userid+"\n";
						}
					}
					cur.moveToNext();
					count--;
				}
				
				return true;
			}
			
			protected void onPostExecute(Boolean result) {
				
				// Uses the saved count, since count is zero after the loop.
				if(initialcursorcount>0){
				Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
				emailIntent.setType("plain/text");
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "TravelApp Rewards List - Android");
				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, mailtext);
				// Cursor and database are closed in both branches, on the main thread after the
				// background work has finished.
				cur.close();
				myDbHelper.closeDB();
				More.this.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
				}else{
					cur.close();
					myDbHelper.closeDB();
					AlertDialog.Builder empty= new AlertDialog.Builder(More.this);	
					empty.setTitle("Rewards empty");
					empty.setMessage("There is no account in rewards.");
					empty.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			
					public void onClick(DialogInterface dialog, int id) {
						
					 }
					});
					empty.show();
				}
			};
		}.execute();
	
	}
	
	// the stored passwords are encrypted; the mail lists them readable, as SettingsActivity's does
	private String decrypt(String password) {
		// Returns null when decryption throws, which string concatenation writes as "null" in the
		// mail.
		try {
			return WebkeysEncryption.getInstance().decrypt(password);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// A network that is still connecting counts as online.
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}
	/**
	 * The OK handler is empty; the button's default action closes the alert.
	 */
	private void noNetwork() {
		AlertDialog.Builder noNet = new AlertDialog.Builder(this);
		noNet.setTitle(R.string.network_not_available);
		noNet.setIcon(R.drawable.alert_dialog_icon);
		noNet.setPositiveButton(R.string.alert_dialog_ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				});
		noNet.show();
	}
	@Override
	protected void onPause() {
		super.onPause();
		// The background is dropped only when pausing without a row click, for example on a switch
		// to another tab; onResume sets it again in every case.
		if(tabchange){
		bgimage.setBackgroundResource(0);
		}
		// Paired with activityStart in onResume so each visible period is reported as one start
		// and stop.
		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Looked up again on every resume, so the background is set even on the first resume after
		// onCreate.
		bgimage=(LinearLayout)findViewById(R.id.bgimage);
		bgimage.setBackgroundResource(R.drawable.airportbg);
		EasyTracker.getInstance(this).activityStart(this); 
	}
	public void Upgrade(View v){
		// Opens the store page of a different package through a market URI.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.webport.airport.pro")));
		
	}
}

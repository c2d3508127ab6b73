/*
 * Puts a four-digit PIN, kept in shared preferences, in front of two tab screens, and also runs an
 * airport search for a custom dialog. On each resume it clears an expired lockout. It then shows
 * the PIN entry dialog, or, once "logged_in" is set, embeds the Rewards or Settings activity for
 * the current tab. Each wrong PIN lowers a stored attempt count that starts at six; at zero it
 * stores a lock flag with an unlock time ten hours ahead. Searches run from updateAdapter through
 * a background task that calls parse, and the static pgroup plus the shared array fields carry the
 * results between them.
 */
package com.zenrevio;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenrevio.utils.Utils;
import com.ralbera.airport.R;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;
import java.util.Locale;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONObject;

public class Password extends ActivityGroup{
	/**
	 * Set in onCreate and used as the context by dialogs, adapters and listeners, so it points at
	 * the most recently created instance.
	 */
	public static Password pgroup;
	public TextView no_attempts;
	/**
	 * Filled by parse with one entry per search result, index-aligned with countrcodes: list holds
	 * the display rows and flight_cityidarr the city ids.
	 */
	public String[] list, flight_cityidarr;	
	private JSONObject jObject;
	private String jString = "";
	public String attempts_text;
	public Integer totalattempts_left;
	public EditText pin_edit1,pin_edit2,pin_edit3,pin_edit4;
	public String newPin;
	public String[] citiesarr, cityidarr, countriesarr, countryidarr, countryarr, countrcodes, 
					stateidarr, statearr, countrycodearr;
	public static Spinner spinner_region;	
	public View textEntryView ;
	/**
	 * Search results read by DownloadSearchTask.onPostExecute; updateAdapter resets them to an
	 * empty array before each lookup.
	 */
	private String[] mString;
	public SharedPreferences myPrefs;
	public DataBaseHelper myDbHelper;
	public static CustomizeDialog customizeDialog;
	public EditText password_edit;
	/**
	 * Search text stored by updateAdapter and appended to the lookup URL by parse.
	 */
	private String key;

	/**
	 * Dialog ids for showDialog and removeDialog; the handlers below also use the literals 1 and 7
	 * for these same dialogs.
	 */
	private static final int  DIALOG_TEXT_DENIED = 1;
	private static final int  DIALOG_TEXT_ENTRY = 7;

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch(id) {
		case DIALOG_TEXT_DENIED:
			dialog = new AlertDialog.Builder(Password.pgroup)
			.setIcon(R.drawable.alert_dialog_icon)
			.setTitle(R.string.alert_dialog_acessdenied)
			.setNegativeButton(R.string.alert_dialog_cancel, 
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// removeDialog rather than dismiss, so the next showDialog makes
					// onCreateDialog build the dialog again.
					Password.this.removeDialog(1);
				}
			})
			.setOnCancelListener(new DialogInterface.OnCancelListener(){
				public void onCancel(DialogInterface dialog) {
					// toggleSoftInput flips the keyboard's visibility; here it closes the keyboard
					// that onResume forced open.
					InputMethodManager iMM = (InputMethodManager) Password.pgroup.getBaseContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					iMM.toggleSoftInput(InputMethodManager.SHOW_FORCED,
							0); //hide keyboard
					Password.this.removeDialog(1);
				} } )
				.create();
		return dialog;				

		case DIALOG_TEXT_ENTRY:

			// A new view is inflated on every build, and onResume removes the dialog before
			// showing it, so each resume gets fresh, empty PIN boxes.
			textEntryView = LayoutInflater.from(Password.pgroup).inflate(R.layout.alert_dialog_text_entry,
					null);			
			dialog = new AlertDialog.Builder(Password.pgroup)
			.setIcon(R.drawable.alert_dialog_icon)
			.setTitle(R.string.alert_dialog_text_entry)
			.setView(textEntryView)
			.setNegativeButton(R.string.alert_dialog_cancel, 
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					InputMethodManager iMM = (InputMethodManager) Password.pgroup.getBaseContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					iMM.toggleSoftInput(InputMethodManager.SHOW_FORCED,
							0); //hide keyboard	
					Password.this.removeDialog(7);
				}
			})   
			.create();
		return dialog;
		}
		return null;	
	}
	@Override
	protected void onCreate(Bundle savedINstanceState)  {
		super.onCreate(savedINstanceState);	
		Password.pgroup = this; 	
		// PIN, attempt count, lock flag, unlock time and login flag all live in this "preference"
		// file, which the search result handler also opens to save the default airport.
		myPrefs = getSharedPreferences("preference", Context.MODE_PRIVATE); 		

	}
	/**
	 * Inflates the settings layout, stores its region spinner in the static field and fills it
	 * with the given strings; the view it returns is not attached by this method.
	 */
	public View makeSpinner(Context context, String[] countriesarr){ 
		View view = LayoutInflater.from(context).inflate(R.layout.settingstab, null);	
		Password.spinner_region = (Spinner)view.findViewById(R.id.spinner_region);            
		ArrayAdapter adapter = new ArrayAdapter(context,
				android.R.layout.simple_spinner_item, countriesarr);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
		Password.spinner_region.setAdapter(adapter);
		return view;
	}
	@Override
	protected void onResume() {
		super.onResume(); 

		// disabledtime is the absolute unlock moment. A difference at or below zero means the lock
		// has run out: locked at 08:00 stores 18:00, so a resume at 18:05 gives a negative
		// difference and restores six attempts and clears the flag.
		if (myPrefs.contains("acess_denied")){	
			setContentView(R.layout.password);
			boolean blockacess = myPrefs.getBoolean("acess_denied", true);
			if (blockacess == true){
				Calendar today_acess = Calendar.getInstance(new Locale("en", "US"));
				long timenow_acess = today_acess.getTimeInMillis();
				long time_disabled = myPrefs.getLong("disabledtime", 0);
				long timediff = time_disabled - timenow_acess; 
				if (timediff <= 0){
					SharedPreferences.Editor prefsEditor = myPrefs.edit();
					prefsEditor.putInt("no_attempt", 6);
					prefsEditor.putBoolean("acess_denied", false);
					prefsEditor.commit();

				}
			}
		}


		// Not logged in: the lock flag, just refreshed above, decides between PIN entry and the
		// denial dialog.
		if(!(myPrefs.getBoolean("logged_in", false))){

			setContentView(R.layout.password);
			if(!(myPrefs.getBoolean("acess_denied", false))){
				InputMethodManager iMM = (InputMethodManager) Password.pgroup.getBaseContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				iMM.toggleSoftInput(InputMethodManager.SHOW_FORCED, 
						InputMethodManager.HIDE_IMPLICIT_ONLY); //show keyboard


				// Removing before showing forces onCreateDialog to run, so textEntryView refers to
				// the dialog now on screen.
				removeDialog(DIALOG_TEXT_ENTRY);
				showDialog(DIALOG_TEXT_ENTRY);

				// This value is kept in a field, but the checks below read the preference
				// directly.
				totalattempts_left = myPrefs.getInt("no_attempt", 6);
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
				// The first three watchers move focus to the next box as soon as their own box is
				// non-blank, so the digits advance one box at a time.
				pin_edit1.addTextChangedListener(new TextWatcher(){

					public void afterTextChanged(Editable s) {

						String pin1 = pin_edit1.getText().toString();
						if(!Utils.isBlank(pin1)) {
							pin_edit2.requestFocus();
						}       
					}

					public void beforeTextChanged(CharSequence s, int start, int count,
							int after) {

					}
					public void onTextChanged(CharSequence s, int start, int before,
							int count) {

					}
				});
				pin_edit2.setSelectAllOnFocus(true);
				pin_edit2.addTextChangedListener(new TextWatcher(){

					public void afterTextChanged(Editable s) {

						String pin1 = pin_edit2.getText().toString();
						if(!Utils.isBlank(pin1)) {
							pin_edit3.requestFocus(KeyEvent.KEYCODE_ENTER);
						}       
					}

					public void beforeTextChanged(CharSequence s, int start, int count,
							int after) {

					}
					public void onTextChanged(CharSequence s, int start, int before,
							int count) {

					}
				});
				pin_edit3.setSelectAllOnFocus(true);
				pin_edit3.addTextChangedListener(new TextWatcher(){

					public void afterTextChanged(Editable s) {

						String pin1 = pin_edit3.getText().toString();
						if(!Utils.isBlank(pin1)) {
							pin_edit4.requestFocus(KeyEvent.KEYCODE_ENTER);
						}       
					}

					public void beforeTextChanged(CharSequence s, int start, int count,
							int after) {

					}
					public void onTextChanged(CharSequence s, int start, int before,
							int count) {

					}
				});

				pin_edit4.setSelectAllOnFocus(true);
				pin_edit4.addTextChangedListener(new TextWatcher(){

					// Walks boxes one to four and focuses the first blank one; only when all four
					// are filled does it build and check the PIN.
					public void afterTextChanged(Editable s) {
						String pin1 = pin_edit1.getText().toString();
						if(Utils.isBlank(pin1)){
							pin_edit1.requestFocus(KeyEvent.KEYCODE_ENTER);
						}
						else {
							String pin2 = pin_edit2.getText().toString();
							if(Utils.isBlank(pin2)) {
								pin_edit2.requestFocus(KeyEvent.KEYCODE_ENTER);
							}
							else{
								String pin3 = pin_edit3.getText().toString();

								if(Utils.isBlank(pin3)){
									pin_edit3.requestFocus(KeyEvent.KEYCODE_ENTER);

								}

								else {
									String pin4 = pin_edit4.getText().toString();
									if(Utils.isBlank(pin4)){
										pin_edit4.requestFocus(KeyEvent.KEYCODE_ENTER);
									}
									else{
										// Boxes holding 1, 2, 3 and 4 give "1234".
										newPin = pin1+pin2+pin3+pin4;
										if(Utils.isBlank(newPin)){
											pin_edit1.setSelectAllOnFocus(true);
											pin_edit1.requestFocus(KeyEvent.KEYCODE_ENTER);
										}
										else{	
											// If no PIN has been stored, the entry is compared
											// against this default string.
											String pinNumber = myPrefs.getString("pin_value", "invalid");
											SharedPreferences.Editor prefsEditor = myPrefs.edit();
											if(!newPin.equals(pinNumber)){ //number doesn't match														  
												// The decrement is committed before the count is
												// read back, so the check below sees the new value.
												// From 6, one wrong entry leaves 5, and the sixth
												// wrong entry in a row reaches 0 and sets the lock.
												prefsEditor.putInt("no_attempt", myPrefs.getInt("no_attempt", 6)-1);
												prefsEditor.commit();

												if(myPrefs.getInt("no_attempt", 6) < 1){ //set acess denied
													Calendar today_acess = Calendar.getInstance(new Locale("en", "US"));
													// The unlock time is now plus ten hours; onResume
													// compares against it.
													today_acess.add(Calendar.HOUR_OF_DAY, 10); //10 hour's time gap
													long timedisabled = today_acess.getTimeInMillis();
													prefsEditor.putBoolean("acess_denied", true);
													prefsEditor.putLong("disabledtime", timedisabled);	
													prefsEditor.commit();													  

													no_attempts.setVisibility(View.VISIBLE);
													no_attempts.setText("Access Denied");
													// Replaces the entry dialog with the access-denied
													// dialog.
													Password.this.removeDialog(7);
													Password.this.showDialog(1);

												}
												else{ //chances still left											   
													pin_edit1.setSelectAllOnFocus(true);
													pin_edit1.requestFocus(KeyEvent.KEYCODE_ENTER);
													prefsEditor.commit();
													no_attempts.setVisibility(View.VISIBLE);

													// After three failures this reads "You have 3
													// chances left".
													no_attempts.setText("Invalid pin!\n You have "+
															myPrefs.getInt("no_attempt", 6)+" chances left");

												}	

											}

											else{  // pin matches the stored one
												// A match resets the counter and lock and sets
												// logged_in, so later resumes skip the PIN and take
												// the else branch below.
												prefsEditor.putBoolean("logged_in",true);
												prefsEditor.putInt("no_attempt", 6);
												prefsEditor.putBoolean("acess_denied", false);
												prefsEditor.commit();
												// Tab 3 embeds RewardsGroup and tab 4 embeds
												// SettingsActivity; on any other tab the flags are
												// saved but the content stays the PIN layout.
												int currenttab = Tabviewapp.tabHost.getCurrentTab();
												if(currenttab == 3){
													Intent intent = new Intent(Password.pgroup, RewardsGroup.class);
													intent = intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
													// The child activity is started under the given id,
													// and its window's decor view becomes this
													// activity's content.
													Window w = Password.this.getLocalActivityManager().startActivity("RewardsGroup", intent);
													View view = w.getDecorView();		        
													Password.this.setContentView(view);
													Password.this.removeDialog(7);
													InputMethodManager iMM = (InputMethodManager) Password.pgroup.getBaseContext().getSystemService(Context.INPUT_METHOD_SERVICE);
													iMM.toggleSoftInput(InputMethodManager.SHOW_FORCED,
															0); //hide keyboard
												}
												else if(currenttab == 4){
													Intent intent = new Intent(Password.pgroup, SettingsActivity.class);
													intent = intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
													Window w = Password.this.getLocalActivityManager().startActivity("SettingsGroup", intent);
													View view = w.getDecorView();		        
													Password.this.setContentView(view);
													InputMethodManager iMM = (InputMethodManager) Password.pgroup.getBaseContext().getSystemService(Context.INPUT_METHOD_SERVICE);
													iMM.toggleSoftInput(InputMethodManager.SHOW_FORCED,
															0); //hide keyboard
													Password.this.removeDialog(7);
												}						       

											}
										}
									}
								}
							}
						}

					}

					public void beforeTextChanged(CharSequence s, int start, int count, int after) {

					}
					public void onTextChanged(CharSequence s, int start, int before, int count) {

					}
				});	
			}
			else{
				// Locked: close the keyboard and show the denial; the lock is checked again
				// against the unlock time on the next resume.
				InputMethodManager iMM = (InputMethodManager) Password.pgroup.getBaseContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				iMM.toggleSoftInput(InputMethodManager.SHOW_FORCED,
						0); //hide keyboard
				showDialog(DIALOG_TEXT_DENIED);
			}

		}
		else{
			// Already logged in: embed the screen for the current tab directly, with no dialog.
			int currenttab = Tabviewapp.tabHost.getCurrentTab();
			if(currenttab == 3){
				Intent intent = new Intent(Password.pgroup, RewardsGroup.class);
				intent = intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Window w = getLocalActivityManager().startActivity("RewardsGroup", intent);
				View view = w.getDecorView();		        
				setContentView(view);
			}
			else if(currenttab == 4){	
				Intent intent = new Intent(Password.pgroup, SettingsActivity.class);
				intent = intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Window w = getLocalActivityManager().startActivity("SettingsGroup", intent);
				View view = w.getDecorView();		        
				setContentView(view);
			}	
		}
	}


	/**
	 * A blocking network read, so it runs inside DownloadSearchTask.doInBackground. It reads the
	 * whole response byte by byte, wraps it as the "menuitem" value of an object so JSONObject can
	 * parse it as an array, then builds one row per element. An element with s_code "ABC", s_title
	 * "Main", s_city "Town" and s_country "Land" gives "ABC: Main,\nTown, Land".
	 */
	private String[] parse() throws Exception{
		String urlstring = "http://www.airport-lookup.example/rpc/getairportfromcodes.php?key=";
		urlstring = urlstring+key;
		// Only whitespace is encoded, so a key of "new york" becomes "new%20york".
		String xml = urlstring.replaceAll("\\s","%20");
		URL updateURL = null;
		updateURL = new URL(xml); 
		URLConnection conn = updateURL.openConnection(); 
		InputStream is = conn.getInputStream(); 
		BufferedInputStream bis = new BufferedInputStream(is); 
		ByteArrayBuffer baf = new ByteArrayBuffer(100);
		int current = 0; 
		while((current = bis.read()) != -1){ 
			baf.append((byte)current); 
		} 
		/* Convert result Byte array to string */ 
		String html = new String(baf.toByteArray());

		jString = "{ \"popup\": {\"menuitem\":"; 
		jString += html;
		jString += "}}";
		jObject = new JSONObject(jString);
		JSONArray menuitemArray = jObject.getJSONObject("popup").getJSONArray("menuitem");

		int lengtharr = menuitemArray.length();   
		list = new String[lengtharr];
		flight_cityidarr =  new String[lengtharr];
		countrcodes =  new String[lengtharr];
		// If an element lacks a field, getString throws and the loop stops; the arrays keep the
		// rows filled so far, and the full-length list is still returned.
		try{	    		    
			for(int i = 0; i< lengtharr; i++){
				countrcodes[i] = menuitemArray.getJSONObject(i).getString("s_code").toString();
				list[i] = countrcodes[i]+": "+menuitemArray.getJSONObject(i).getString("s_title").toString()+",\n"+
				menuitemArray.getJSONObject(i).getString("s_city").toString()+", "+
				menuitemArray.getJSONObject(i).getString("s_country").toString();
				flight_cityidarr[i] = menuitemArray.getJSONObject(i).getString("s_cityid").toString(); 
			}	  
		}
		catch(Exception e){ 
			e.printStackTrace();
		}
		return list;
	}	


	/**
	 * Stores the dialog in the static field (this.customizeDialog writes the static), so the
	 * result click handler can dismiss it through Password.customizeDialog.
	 */
	public void callcustomdialog(CustomizeDialog customizeDialog, TextView txttemp, String txttitle, String type ){	
		this.customizeDialog = customizeDialog;
		this.customizeDialog.showdialog(txttemp, txttitle, type);
		this.customizeDialog.show();
	}

	// Asynchronous task to perform updation of data in background thread 
	private class DownloadSearchTask extends AsyncTask<String, Void, String[]>{
		/**
		 * Set by updateAdapter before execute: the list to fill, the text view that receives the
		 * chosen row, and the search type.
		 */
		ListView aCtemp;
		TextView texttemp;
		String type;


		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground and shows the dialog's progress bar.
			CustomizeDialog.titleProgressBar.setVisibility(View.VISIBLE); 
		}


		@Override
		protected void onPostExecute(String[] result) {
			// Copies the shared fields into finals, so the click listener keeps this search's
			// arrays even if a later search replaces the fields.
			final String[] items = mString;
			final String[] codes = countrcodes;
			final String[] cityids = flight_cityidarr;

			ArrayAdapter adapter = new ArrayAdapter(Password.pgroup, 
					R.layout.list_item, items); 
			adapter.setNotifyOnChange(true);  
			aCtemp.setAdapter(adapter);  
			adapter.notifyDataSetChanged();
			CustomizeDialog.titleProgressBar.setVisibility(View.GONE);
			CustomizeDialog.footer_auto.setText("Found "+items.length+" results");
			aCtemp.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				public void onItemClick(AdapterView<?> parent, View v,
						int position, long id) {
					// For an ArrayAdapter the row id equals its position, so it indexes items,
					// codes and cityids together.
					texttemp.setText(items[(int) id]);
					Password.customizeDialog.dismiss();
					// Only when the target view is the default-airport field in SettingsActivity
					// are the row, code and city id saved.
					if(texttemp == SettingsActivity.defaultairport){
						SharedPreferences myPrefs = Password.pgroup.getSharedPreferences("preference", Context.MODE_PRIVATE);
						SharedPreferences.Editor prefsEditor = myPrefs.edit();
						prefsEditor.putString("defaultairport", items[(int) id]);
						prefsEditor.putString("defaultairportcode", codes[(int) id]);
						prefsEditor.putString("defaultairportcitycode", cityids[(int) id]);
						prefsEditor.commit();
					}

				}
			});
		}


		@Override
		protected String[] doInBackground(String... arg0) {
			try {

				if(type.equals("airports")){
					mString = parse();
				}


			} catch (Exception e) {
				e.printStackTrace();
			}   
			return mString;
		}

	} 
	/**
	 * Called as the search text changes. Fewer than three characters clears the list and shows "No
	 * results found" without any network call; three or more start a background search. For
	 * example, "lo" clears the list and "lon" searches.
	 */
	public void updateAdapter(CharSequence s, ArrayAdapter<String> adapter, 
			ListView aCT, TextView temptxt, String type){

		key = s.toString(); 
		int keylength = key.length();
		try{
			// Reset before the task starts, so a failed or skipped fetch leaves an empty result.
			mString = new String[]{};
			if (keylength >= 3 ){	
				String url = "";
				DownloadSearchTask mydownload =	new DownloadSearchTask();									    
				mydownload.aCtemp = aCT;
				mydownload.texttemp = temptxt;
				mydownload.type = type;
				mydownload.execute(url);
			}
			else{
				mString = new String[]{};
				ArrayAdapter adapter1 = new ArrayAdapter(Password.pgroup, 
						R.layout.list_item, mString); 
				adapter1.setNotifyOnChange(true);
				aCT.setAdapter(adapter1);  
				adapter1.notifyDataSetChanged();
				CustomizeDialog.footer_auto.setText("No results found"); 

			}
		}
		catch(Exception e){
			e.printStackTrace();
		}

	}
}

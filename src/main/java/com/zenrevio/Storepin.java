/*
 * Runs a first-time PIN setup: one part of the PIN per field across four entry fields, then four
 * confirmation fields. Text watchers move focus forward as each field is filled. The last entry
 * field joins the four parts into newPin. The last confirmation field compares its joined value
 * with newPin and, on a match, writes the PIN and login state to preferences. The save button
 * finishes with RESULT_OK only once pin_set exists, which SplashScreen reads as request code 2 and
 * answers by opening the default airport screen.
 */
package com.zenrevio;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zenrevio.utils.Utils;
import com.ralbera.airport.R;

import java.util.Locale;

/**
 * Store the pin the first time app is started.
 */
public class Storepin extends ActivityGroup {
	/**
	 * The first four fields hold the new PIN and the confirmpin fields hold its repetition, each
	 * in left-to-right order.
	 */
	private EditText pin_edit1, pin_edit2, pin_edit3, pin_edit4, confirmpin_edit1, confirmpin_edit2, confirmpin_edit3, confirmpin_edit4;
	private Button storepin_save;
	/**
	 * Refreshed only by pin_edit4's watcher, so editing an earlier field takes effect after
	 * pin_edit4 changes again.
	 */
	private String newPin;
	private String confirmPin;
	private SharedPreferences myPrefs;
	private static final int DIALOG_TEXT_ENTRY = 7;

	/**
	 * @return the alert dialog
	 * @see android.app.Activity#onCreateDialog(int)
	 */
    protected Dialog onCreateDialog(int id) {
        // For DIALOG_TEXT_ENTRY this inflates the same confirm-PIN layout inside an alert dialog;
        // any other id yields null.
        AlertDialog dialog;
        
        switch (id) {
        case DIALOG_TEXT_ENTRY:
            LayoutInflater factory = LayoutInflater.from(this);
            final View textEntryView = factory.inflate(R.layout.alert_dialog_confirmpin, null);
            dialog = new AlertDialog.Builder(this)
                .setIcon(R.drawable.alert_dialog_icon)
                .setTitle(R.string.alert_dialog_text_entry)
                .setView(textEntryView)
                .create();
           
            break;
        default:
        	dialog = null;

        break;
        }
    	
		return dialog;
    }
    
    /**
	 * @param savedInstanceState
	 *            {@link Bundle}
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myPrefs = getSharedPreferences("preference", MODE_PRIVATE);
        
        // Unlike SplashScreen, the locale is applied unconditionally, falling back to "en" when no
        // language code has been saved.
        Resources res = getResources(); //Change locale settings in the app
        DisplayMetrics dm = res.getDisplayMetrics();
        android.content.res.Configuration conf = res.getConfiguration();
        conf.locale = new Locale(myPrefs.getString("default_language_code", "en").toLowerCase());
        res.updateConfiguration(conf, dm);
        
        setContentView(R.layout.alert_dialog_confirmpin);
       
        storepin_save = (Button) findViewById(R.id.storepin_save);
        storepin_save.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// pin_set is written only by the confirmation watcher, so pressing save before a
				// matching confirmation only shows a toast.
				if(myPrefs.getBoolean("pin_set", false)){
					Storepin.this.setResult(RESULT_OK);
					finish();
				}else{
					Toast.makeText(Storepin.this, R.string.enter_a_pin_to_continue, Toast.LENGTH_SHORT).show();
				}
			}
		});
       
        final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        pin_edit1 = (EditText) findViewById(R.id.pin_edit1);
        pin_edit2 = (EditText) findViewById(R.id.pin_edit2);
        pin_edit3 = (EditText) findViewById(R.id.pin_edit3);
        pin_edit4 = (EditText) findViewById(R.id.pin_edit4);
        confirmpin_edit1 = (EditText) findViewById(R.id.confrimpassword_edit1);
        confirmpin_edit2 = (EditText) findViewById(R.id.confrimpassword_edit2);
        confirmpin_edit3 = (EditText) findViewById(R.id.confrimpassword_edit3);
        confirmpin_edit4 = (EditText) findViewById(R.id.confrimpassword_edit4);
        
        // Selecting all on focus lets a new keystroke replace the old content of a revisited
        // field, which still triggers its watcher.
        pin_edit1.setSelectAllOnFocus(true);
        pin_edit2.setSelectAllOnFocus(true);
        pin_edit3.setSelectAllOnFocus(true);
        pin_edit4.setSelectAllOnFocus(true);
        confirmpin_edit1.setSelectAllOnFocus(true);
        confirmpin_edit2.setSelectAllOnFocus(true);
        confirmpin_edit3.setSelectAllOnFocus(true);
        confirmpin_edit4.setSelectAllOnFocus(true);
        
        
        pin_edit1.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String _pin1 = pin_edit1.getText().toString();
				// Any non-blank content advances focus; clearing a field leaves focus where it is.
				if (!Utils.isBlank(_pin1))
					pin_edit2.requestFocus();

			}
		});
        pin_edit2.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String _pin2 = pin_edit2.getText().toString();
				if (!Utils.isBlank(_pin2))
					pin_edit3.requestFocus(View.FOCUS_RIGHT);
			}
		});
        
        pin_edit3.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String _pin3 = pin_edit3.getText().toString();
				if (!Utils.isBlank(_pin3))
					pin_edit4.requestFocus(View.FOCUS_RIGHT);
				}
		});
        
        pin_edit4.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// Focus goes to the first blank entry field; only when all four are filled are
				// they joined, e.g. "1","2","3","4" into "1234", and focus moves to the
				// confirmation row.
				String _pin1 = pin_edit1.getText().toString();
				if (Utils.isBlank(_pin1)) {
					pin_edit1.requestFocus(View.FOCUS_RIGHT);
				} else {
					String _pin2 = pin_edit2.getText().toString();
					if (Utils.isBlank(_pin2)) {
						pin_edit2.requestFocus(View.FOCUS_RIGHT);
					} else {
						String _pin3 = pin_edit3.getText().toString();
						if (Utils.isBlank(_pin3)) {
							pin_edit3.requestFocus(View.FOCUS_RIGHT);
						} else {
							String _pin4 = pin_edit4.getText().toString();
							if (Utils.isBlank(_pin4)) {
								pin_edit4.requestFocus(View.FOCUS_RIGHT);
							} else {
								newPin = _pin1 + _pin2 + _pin3 + _pin4;
								if (Utils.isBlank(newPin)) {
									pin_edit1.requestFocus(View.FOCUS_RIGHT);
								} else {

									confirmpin_edit1.requestFocus(View.FOCUS_RIGHT);
								}
							}
						}
					}
				}
			}
		});
        
        confirmpin_edit1.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String _cpin1 = confirmpin_edit1.getText().toString();
				if (!Utils.isBlank(_cpin1))
					confirmpin_edit2.requestFocus(View.FOCUS_RIGHT);

			}
		});
        confirmpin_edit2.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String _cpin2 = confirmpin_edit2.getText().toString();
				if (!Utils.isBlank(_cpin2))
					confirmpin_edit3.requestFocus(View.FOCUS_RIGHT);
			}
		});
        
        confirmpin_edit3.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String _cpin3 = confirmpin_edit3.getText().toString();
				if (!Utils.isBlank(_cpin3))
				 confirmpin_edit4.requestFocus(View.FOCUS_RIGHT);
				}
		});
        confirmpin_edit4.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Nothing happens until all four confirmation fields are non-blank, so partial
				// input and the clearing below are ignored.
				String _cpin1 = confirmpin_edit1.getText().toString();
				if (Utils.isBlank(_cpin1)) 
				{

				} else {
					String _cpin2 = confirmpin_edit2.getText().toString();
					if (Utils.isBlank(_cpin2)) {

					} else {
						String _cpin3 = confirmpin_edit3.getText().toString();
						if (Utils.isBlank(_cpin3)) {

						} else {
							String _cpin4 = confirmpin_edit4.getText().toString();
							if (Utils.isBlank(_cpin4)) {

							} else {
								// Compared as joined strings against newPin, which stays null if
								// the entry row was never completed, so the match fails in that
								// case.
								confirmPin = _cpin1 + _cpin2 + _cpin3 + _cpin4;
								if(!confirmPin.equals(newPin)){
									Toast.makeText(Storepin.this, "PIN do not match", Toast.LENGTH_SHORT).show();
									// Clearing the fields re-fires their watchers, but the first
									// field is already blank, so none of them moves focus or
									// compares again.
									confirmpin_edit1.setText("");
									confirmpin_edit2.setText("");
									confirmpin_edit3.setText("");
									confirmpin_edit4.setText("");
									confirmpin_edit1.requestFocus(View.FOCUS_RIGHT);
								}
								else{
									// On a match the keyboard is hidden and all keys are written
									// in one commit; the screen stays open until save is pressed.
									imm.hideSoftInputFromWindow(confirmpin_edit4.getWindowToken(), 0);
									SharedPreferences.Editor prefsEditor = myPrefs.edit();
									prefsEditor.putBoolean("pin_set", true);
									prefsEditor.putString("pin_value", confirmPin);
									prefsEditor.putBoolean("logged_in", true);
									// no_attempt is reset to 6 and acess_denied to false alongside
									// the new PIN.
									prefsEditor.putInt("no_attempt", 6);
									prefsEditor.putBoolean("acess_denied", false);
									prefsEditor.commit();
								}
							}
						}
					}
				}
				
			}
                
		});
    }
    
    protected void onResume() {
    	super.onResume();
    }
}

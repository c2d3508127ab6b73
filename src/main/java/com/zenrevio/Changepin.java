/*
 * Runs a change-PIN screen made of three rows of four one-character boxes: the current PIN, the
 * new PIN and a confirmation of the new PIN. Text watchers on the boxes move focus forward as each
 * box fills. The watcher on the last confirmation box is the only one that validates and writes
 * anything. It joins the boxes, checks that the new PIN and the confirmation match, then compares
 * the current PIN with the one stored in the "preference" shared preferences. On a match it saves
 * the new PIN and finishes with RESULT_OK; otherwise it counts down the "no_attempt" allowance and
 * locks access once that runs out. Messages go through a single alert dialog whose title is taken
 * from the alerttext field.
 */
package com.zenrevio;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenrevio.utils.Utils;
import com.ralbera.airport.R;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Activity that is driven entirely by the listeners registered in onCreate, plus the dialog
 * factory and the save-state hook below.
 */
public class Changepin extends Activity {
	/**
	 * Joined PIN strings. The focus watchers overwrite them as rows fill, and the final
	 * confirmation watcher recomputes them from the boxes before it uses them.
	 */
	String currentPin;
	String newPin;
	String confirmPin;
	private EditText newpin_edit1;
	private EditText newpin_edit2;
	private EditText newpin_edit3;
	private EditText newpin_edit4;
	private EditText pin_edit1;
	private EditText pin_edit2;
	private EditText pin_edit3;
	private EditText pin_edit4;
	private EditText confirmpin_edit1;
	private EditText confirmpin_edit2;
	private EditText confirmpin_edit3;
	private EditText confirmpin_edit4;
	/**
	 * Opened in onCreate. It holds the keys read and written here: pin_value, pin_set, no_attempt,
	 * disabledtime, acess_denied, logged_in and lastclosedtab.
	 */
	public SharedPreferences myPrefs;
	TextView no_attempts;
	/**
	 * Id passed to showDialog and matched in onCreateDialog; it is the only dialog id this
	 * activity handles.
	 */
	public static final int DIALOG_ALERT = 1;
	/**
	 * Must be assigned before showDialog is called, because the dialog reads it only when it is
	 * built.
	 */
	String alerttext;
	Button settings_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog_changepin);
        // The preferences are opened before any watcher is registered, so myPrefs is never null
        // when the confirmation watcher runs.
        myPrefs = getSharedPreferences("preference", MODE_PRIVATE);
        settings_back = (Button) findViewById(R.id.settings_back);
        settings_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Toggles the soft keyboard once more, closing it while it is still open from the
				// forced show at the end of onCreate, and then leaves without setting a result.
				InputMethodManager imm = (InputMethodManager) getSystemService(Tabviewapp.INPUT_METHOD_SERVICE);
				if (imm != null) {
	  				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
				}
				finish();
			}
		});
		// This local is captured by the final confirmation watcher to hide the keyboard on
		// success, and it is used again at the end of onCreate to force the keyboard open.
		InputMethodManager imm = (InputMethodManager) getSystemService(Tabviewapp.INPUT_METHOD_SERVICE);
		newpin_edit1=(EditText) findViewById(R.id.newpassword_edit1);
		newpin_edit2=(EditText) findViewById(R.id.newpassword_edit2);
		newpin_edit3=(EditText) findViewById(R.id.newpassword_edit3);
		newpin_edit4=(EditText) findViewById(R.id.newpassword_edit4);
		pin_edit1=(EditText) findViewById(R.id.pin_edit1);
		pin_edit2=(EditText) findViewById(R.id.pin_edit2);
		pin_edit3=(EditText) findViewById(R.id.pin_edit3);
		pin_edit4=(EditText) findViewById(R.id.pin_edit4);
		confirmpin_edit1=(EditText) findViewById(R.id.confrimpassword_edit1);
		confirmpin_edit2=(EditText) findViewById(R.id.confrimpassword_edit2);
		confirmpin_edit3=(EditText) findViewById(R.id.confrimpassword_edit3);
		confirmpin_edit4=(EditText) findViewById(R.id.confrimpassword_edit4);
		// Select-all on focus means that returning to a filled box and typing replaces its
		// character instead of appending to it, and that edit fires the watcher again.
		pin_edit1.setSelectAllOnFocus(true);
		pin_edit1.addTextChangedListener(new TextWatcher() {

            public void  afterTextChanged(Editable s) {
				// afterTextChanged also fires when a character is deleted. The blank check keeps
				// focus in place then, so focus only moves forward after a character has been
				// entered.
				if (!Utils.isBlank(pin_edit1.getText().toString())) {
	   					pin_edit2.requestFocus();
	  				}
            }

            public void  beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
		
		pin_edit2.setSelectAllOnFocus(true);
		pin_edit2.addTextChangedListener(new TextWatcher() {

            public void  afterTextChanged(Editable s) {	
				if (!Utils.isBlank(pin_edit2.getText().toString())) {
	   					// FOCUS_RIGHT is only a direction hint; the target box is named
	   					// explicitly.
	   					pin_edit3.requestFocus(	View.FOCUS_RIGHT	);
	  				}
            }

            public void  beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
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

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
		pin_edit4.setSelectAllOnFocus(true);
		pin_edit4.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
				// Sends focus to the first empty current-PIN box, scanning left to right. For
				// boxes "1", "", "3", "4" focus goes to the second box. When all four boxes are
				// filled it stores their join in currentPin and moves to the first new-PIN box. If
				// only the fourth box is blank, for example after a deletion, focus stays where it
				// is.
				String _pin1=pin_edit1.getText().toString();
				if (Utils.isBlank(_pin1)) {
					pin_edit1.setSelectAllOnFocus(true);
	   				pin_edit1.requestFocus(View.FOCUS_RIGHT);
	  			}
				else{
					String _pin2=pin_edit2.getText().toString();
					if (Utils.isBlank(_pin2)) {
						pin_edit2.setSelectAllOnFocus(true);
						pin_edit2.requestFocus(View.FOCUS_RIGHT);
	  				}
					else{
						String _pin3=pin_edit3.getText().toString();
						if (Utils.isBlank(_pin3)) {
							pin_edit3.setSelectAllOnFocus(true);
	   						pin_edit3.requestFocus(View.FOCUS_RIGHT);
	  					}
						else{
							String _pin4=pin_edit4.getText().toString();
							if (!Utils.isBlank(_pin4)) {
								// The join of four non-blank strings is itself non-blank, so the
								// else branch below is the one taken.
								currentPin=_pin1.toString()+_pin2.toString()+_pin3.toString()+_pin4.toString();
								if (Utils.isBlank(currentPin)) {
									pin_edit1.setSelectAllOnFocus(true);
	   								pin_edit1.requestFocus(View.FOCUS_RIGHT);
	  							}
								else {
									newpin_edit1.setSelectAllOnFocus(true);
	   								newpin_edit1.requestFocus(View.FOCUS_RIGHT);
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

		newpin_edit1.setSelectAllOnFocus(true);
		newpin_edit1.addTextChangedListener(new TextWatcher() {

            // The new-PIN row repeats the same forward-focus chain as the current-PIN row.
            public void  afterTextChanged(Editable s) {
				if (!Utils.isBlank(newpin_edit1.getText().toString())) {
	   					newpin_edit2.requestFocus();
	  				}
            }

            public void  beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
		newpin_edit2.setSelectAllOnFocus(true);
		newpin_edit2.addTextChangedListener(new TextWatcher() {

            public void  afterTextChanged(Editable s) {	
				if (!Utils.isBlank(newpin_edit2.getText().toString())) {
	   					newpin_edit3.requestFocus(	View.FOCUS_RIGHT	);
	  				}
            }

            public void  beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
		newpin_edit3.setSelectAllOnFocus(true);
		newpin_edit3.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
				if (!Utils.isBlank(newpin_edit3.getText().toString())) {
	   					newpin_edit4.requestFocus(View.FOCUS_RIGHT);
	  				}
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
		newpin_edit4.setSelectAllOnFocus(true);
		newpin_edit4.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
				// Mirrors the current-PIN check for the new-PIN row. It fills the first empty
				// new-PIN box first, and once all four are set it stores newPin and moves to the
				// first confirmation box.
				String _pin1=newpin_edit1.getText().toString();
				if (Utils.isBlank(_pin1)) {
					newpin_edit1.setSelectAllOnFocus(true);
	   				newpin_edit1.requestFocus(View.FOCUS_RIGHT);
	  			}
				else{
					String _pin2=newpin_edit2.getText().toString();
					if (Utils.isBlank(_pin2)) {
						newpin_edit2.setSelectAllOnFocus(true);
						newpin_edit2.requestFocus(View.FOCUS_RIGHT);
	  				}
					else{
						String _pin3=newpin_edit3.getText().toString();
						if (Utils.isBlank(_pin3)) {
							newpin_edit3.setSelectAllOnFocus(true);
	   						newpin_edit3.requestFocus(View.FOCUS_RIGHT);
	  					}
						else{
							String _pin4=newpin_edit4.getText().toString();
							if (!Utils.isBlank(_pin4)) {
								newPin=_pin1.toString()+_pin2.toString()+_pin3.toString()+_pin4.toString();
								if (Utils.isBlank(newPin)) {
									newpin_edit1.requestFocus(View.FOCUS_RIGHT);
	  							}
								else {
									confirmpin_edit1.requestFocus(View.FOCUS_RIGHT);
								}
							}
						}
					}
				}
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
		});

		// The confirmation row advances focus in the same way, ending at the fourth box, whose
		// watcher performs the actual change.
		confirmpin_edit1.setSelectAllOnFocus(true);
		confirmpin_edit1.addTextChangedListener(new TextWatcher() {
		    public void  afterTextChanged(Editable s) {
		        if (!Utils.isBlank(confirmpin_edit1.getText().toString())) {
		            confirmpin_edit2.requestFocus(View.FOCUS_RIGHT);
		        }
		    }
		    public void  beforeTextChanged(CharSequence s, int start, int count, int after) {
		    }
		    @Override
		    public void onTextChanged(CharSequence s, int start, int before, int count) {
		    }
		});
		confirmpin_edit2.setSelectAllOnFocus(true);
		confirmpin_edit2.addTextChangedListener(new TextWatcher() {
		    public void  afterTextChanged(Editable s) {
		        if (!Utils.isBlank(confirmpin_edit2.getText().toString())) {
		            confirmpin_edit3.requestFocus(View.FOCUS_RIGHT);
		        }
		    }
		    public void  beforeTextChanged(CharSequence s, int start, int count, int after) {
		    }
		    @Override
		    public void onTextChanged(CharSequence s, int start, int before, int count) {
		    }
		});
		confirmpin_edit3.setSelectAllOnFocus(true);
		confirmpin_edit3.addTextChangedListener(new TextWatcher() {
		    public void afterTextChanged(Editable s) {
		        if (!Utils.isBlank(confirmpin_edit3.getText().toString())) {
		            confirmpin_edit4.requestFocus(View.FOCUS_RIGHT);
		        }
		    }
		    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		    }
		    @Override
		    public void onTextChanged(CharSequence s, int start, int before, int count) {
		    }
		});
		confirmpin_edit4.setSelectAllOnFocus(true);
		confirmpin_edit4.addTextChangedListener(new TextWatcher() {
		    public void afterTextChanged(Editable s) {
		        // Checks the rows in order: current PIN, then new PIN. Focus goes to the first
		        // blank box found in either row. If any confirmation box is blank the call simply
		        // returns without moving focus or validating.
		        String _pin1=pin_edit1.getText().toString();
		        if (Utils.isBlank(_pin1)) {
		            pin_edit1.setSelectAllOnFocus(true);
		            pin_edit1.requestFocus(View.FOCUS_RIGHT);
		        }
		        else{
		            String _pin2=pin_edit2.getText().toString();
		            if (Utils.isBlank(_pin2)) {
		                pin_edit2.setSelectAllOnFocus(true);
		                pin_edit2.requestFocus(View.FOCUS_RIGHT);
		            }
		            else{
		                String _pin3=pin_edit3.getText().toString();
		                if (Utils.isBlank(_pin3)) {
		                    pin_edit3.setSelectAllOnFocus(true);
		                    pin_edit3.requestFocus(View.FOCUS_RIGHT);
		                }
		                else{
		                    String _pin4=pin_edit4.getText().toString();
		                    if (Utils.isBlank(_pin4)) {
		                        pin_edit4.setSelectAllOnFocus(true);
		                        pin_edit4.requestFocus(View.FOCUS_RIGHT);
		                    }
		                    else{
		                        String n_pin1=newpin_edit1.getText().toString();
		                        if (Utils.isBlank(n_pin1)) {
		                            newpin_edit1.setSelectAllOnFocus(true);
		                            newpin_edit1.requestFocus(View.FOCUS_RIGHT);
		                        }
		                        else{
		                            String n_pin2=newpin_edit2.getText().toString();
		                            if (Utils.isBlank(n_pin2)) {
		                                newpin_edit2.setSelectAllOnFocus(true);
		                                newpin_edit2.requestFocus(View.FOCUS_RIGHT);
		                            }
		                            else{
		                                String n_pin3=newpin_edit3.getText().toString();
		                                if (Utils.isBlank(n_pin3)) {
		                                    newpin_edit3.setSelectAllOnFocus(true);
		                                    newpin_edit3.requestFocus(View.FOCUS_RIGHT);
		                                }
		                                else{
		                                    String n_pin4=newpin_edit4.getText().toString();
		                                    if (Utils.isBlank(n_pin4)) {
		                                        newpin_edit4.setSelectAllOnFocus(true);
		                                        newpin_edit4.requestFocus(View.FOCUS_RIGHT);
		                                    }
		                                    else{
		                                        String _cpin1=confirmpin_edit1.getText().toString();
		                                        if (!Utils.isBlank(_cpin1)) {
		                                            String _cpin2=confirmpin_edit2.getText().toString();
		                                            if (!Utils.isBlank(_cpin2)) {
		                                                String _cpin3=confirmpin_edit3.getText().toString();
		                                                if (!Utils.isBlank(_cpin3)) {
		                                                    String _cpin4=confirmpin_edit4.getText().toString();
		                                                    if (!Utils.isBlank(_cpin4)) {
		                                                        // Joins the four confirmation boxes in order, so
		                                                        // "1", "2", "3", "4" becomes "1234". newPin is
		                                                        // rebuilt on the next line from this call's reads
		                                                        // rather than trusted from the earlier watcher.
		                                                        confirmPin=_cpin1.toString()+_cpin2.toString()+_cpin3.toString()+_cpin4.toString();
		                                                        newPin=n_pin1+n_pin2+n_pin3+n_pin4;
		                                                        // A mismatch shows the alert and clears all four
		                                                        // confirmation boxes. Clearing them fires their
		                                                        // watchers again, but with the boxes blank none of
		                                                        // them moves focus, and this watcher stops before
		                                                        // comparing, so there is no loop.
		                                                        if(!newPin.equals(confirmPin)){
		                                                            alerttext="Confirm PIN should be equal to New PIN";
		                                                            showDialog(DIALOG_ALERT);
		                                                            confirmpin_edit1.setText("");
		                                                            confirmpin_edit2.setText("");
		                                                            confirmpin_edit3.setText("");
		                                                            confirmpin_edit4.setText("");
		                                                            confirmpin_edit1.requestFocus(View.FOCUS_RIGHT);
		                                                        }
		                                                        else{
		                                                            // The current PIN is joined from the values read at
		                                                            // the top of this call. It is checked only after the
		                                                            // new PIN and confirmation agree, so a mismatch
		                                                            // never uses up an attempt.
		                                                            currentPin=_pin1+_pin2+_pin3+_pin4;
		                                                            // When no PIN has been stored, the comparison is
		                                                            // made against the fallback string "invalid".
		                                                            String storedpin=myPrefs.getString("pin_value", "invalid");
		                                                            SharedPreferences.Editor prefsEditor = myPrefs.edit();
		                                                            if(!currentPin.equals(storedpin)){
		                                                                // The decrement is committed at once so that the
		                                                                // getInt call on the next line sees it. A missing
		                                                                // key counts as 6, so the first failure stores 5,
		                                                                // and the sixth failure in a row stores 0, which is
		                                                                // below 1 and triggers the lock.
		                                                                prefsEditor.putInt("no_attempt", myPrefs.getInt("no_attempt", 6)- 1).commit();
		                                                                if (myPrefs.getInt("no_attempt", 6)<1){
		                                                                    // The lock stores a timestamp ten hours after the
		                                                                    // current time, marks access as denied and the user
		                                                                    // as logged out, then closes the screen.
		                                                                    Calendar today = Calendar.getInstance(new Locale("en", "US"));
		                                                                    today.add(Calendar.HOUR_OF_DAY, 10);
		                                                                    prefsEditor.putLong("disabledtime", today.getTimeInMillis());
		                                                                    prefsEditor.putBoolean("acess_denied", true);
		                                                                    prefsEditor.putBoolean("logged_in", false);
		                                                                    prefsEditor.commit();
		                                                                    alerttext="Access Denied";
		                                                                    finish();
		                                                                }
		                                                                else{
		                                                                    // Failures that still have attempts left send focus
		                                                                    // back to the first current-PIN box and report the
		                                                                    // committed count. After the first failure the
		                                                                    // message reads "You have 5 chances left".
		                                                                    pin_edit1.setSelectAllOnFocus(true);
		                                                                    pin_edit1.requestFocus(View.FOCUS_RIGHT);
		                                                                    prefsEditor.commit();
		                                                                    alerttext="Invalid pin!\n You have "+myPrefs.getInt("no_attempt", 6)+" chances left";
		                                                                    showDialog(DIALOG_ALERT);
		                                                                }
		                                                            }
		                                                            else{
		                                                                // On success the keyboard is hidden, confirmPin
		                                                                // becomes the stored PIN, the attempt count is reset
		                                                                // to 6, the denial flag is cleared, the user is
		                                                                // marked logged in, and everything is written in a
		                                                                // single commit.
		                                                                imm.hideSoftInputFromWindow(confirmpin_edit4.getWindowToken(), 0);
		                                                                prefsEditor.putBoolean("pin_set", true);
		                                                                prefsEditor.putString("pin_value",confirmPin);
		                                                                prefsEditor.putBoolean("logged_in", true);
		                                                                prefsEditor.putInt("no_attempt", 6);
		                                                                prefsEditor.putBoolean("acess_denied", false);
		                                                                prefsEditor.commit();
		                                                                // RESULT_OK is set only on this path. The back
		                                                                // button and the lock finish without it, which
		                                                                // leaves the default cancelled result.
		                                                                setResult(RESULT_OK);
		                                                                finish();
		                                                            }
		                                                        }
		                                                    }
		                                                }
		                                            }
		                                        }
		                                    }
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
		    @Override
		    public void onTextChanged(CharSequence s, int start, int before, int count) {
		    }
		});
		// Forces the soft keyboard open as the screen appears; the back button toggles it again on
		// exit.
		if (imm != null) {
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		}
    }
		/**
		 * Runs when the activity saves its state. It inspects the foreground task to tell whether
		 * the user has moved to another app.
		 */
		@Override
		public void onSaveInstanceState(Bundle savedInstanceState) {
		  super.onSaveInstanceState(savedInstanceState);
		  ActivityManager manager = ((ActivityManager) getSystemService(ACTIVITY_SERVICE));
			 // Requests only one task, the most recent, and takes its top activity as the
			 // component now in front. This relies on the list holding at least one entry.
			 List<ActivityManager.RunningTaskInfo> taskInfo = manager.getRunningTasks(1);
			 ComponentName componentInfo = taskInfo.get(0).topActivity;
			
			 // Leaving the app: remember the open tab and log out
			 if(componentInfo.getPackageName().equalsIgnoreCase("com.ralbera.airport")) {
			}
			else{
			 // Reached only when a package other than com.ralbera.airport is in front. It stores
			 // the current tab index of Tabviewapp's static tabHost as lastclosedtab, clears
			 // logged_in, commits, and finishes this screen.
			 int currenttab=Tabviewapp.tabHost.getCurrentTab();
			 SharedPreferences.Editor prefsEditor = myPrefs.edit();
			prefsEditor.putInt("lastclosedtab",currenttab);
			prefsEditor.putBoolean("logged_in", false);
			prefsEditor.commit();
			finish();
			}
			}
	@Override
	protected Dialog onCreateDialog(int id) {
		// Stays null for any id other than DIALOG_ALERT.
		Dialog dialog = null;
		switch(id){
	case DIALOG_ALERT:
			// The title is read from alerttext at build time, so alerttext must be assigned before
			// showDialog is called.
			dialog = new AlertDialog.Builder(this)
		.setIcon(R.drawable.alert_dialog_icon)
			.setTitle(alerttext)
				
				.setPositiveButton(R.string.alert_dialog_ok,
			new DialogInterface.OnClickListener() {
			// removeDialog discards the cached dialog. The next showDialog then calls
			// onCreateDialog again and picks up the current alerttext; without it the activity
			// would reuse the first dialog with its old title. Cancelling does the same for the
			// same reason.
			public void onClick(DialogInterface dialog, int whichButton) {
			/** removes the dialog from the screen */
	removeDialog(DIALOG_ALERT);
			}
			}
			)
			.setOnCancelListener(new DialogInterface.OnCancelListener() {
		/** A callback method which is called when a cancel operation occurs on that dialog. */
			public void onCancel(DialogInterface dialog) {
		/** removes the dialog from the screen */
			removeDialog(DIALOG_ALERT);
			}
			}
			)
			.create();
			break;
		}
		// Returns the built alert, or null when the id is not recognised.
		return dialog;
		}	
}

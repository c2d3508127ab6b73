/*
 * Shows one saved reward account whose values arrive as intent extras, lets the user switch into
 * an edit mode, and writes the edited values back through DataBaseHelper. onCreate copies the
 * extras into fields, fills the views and wires every listener; the shared edit flag decides
 * whether the expiry picker opens, whether the phone row offers a call, and whether the edit
 * button unlocks the fields or saves them. The login button opens either Webview with the
 * credentials or web with the script read by getLoginscript, chosen by executescript. Dialogs are
 * built on demand by onCreateDialog from the two ids, and onSaveInstanceState stores the current
 * tab and a logged-out flag when another package is on top.
 */
package com.zenrevio;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrevio.utils.Utils;
import com.zenrevio.utils.WebkeysEncryption;
import com.ralbera.airport.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class RewardEditActivity extends Activity {
	private WebkeysEncryption encr;
	private Button reward_back;
	private DataBaseHelper myDbHelper;
	private String airlinename;
	private String accountnumber;
	private int mYear;
	private int mMonth;
	private int mDay;
	/**
	 * Ids passed to showDialog and matched in the onCreateDialog switch.
	 */
	private static final int DIALOG_YES_NO_MESSAGE = 1;
	private static final int DIALOG_NO_NETWORK = 3;
	private String third_field;
	private String password;
	private String website;
	private String phone;
	private String points;
	private String reward_field3;
	private String reward_field3_label;
	private String airlinecode;
	private int rewardid;
	private String executescript;
	private String userid;
	/**
	 * False means view mode; each press of rewards_edit flips it, so the first press unlocks the
	 * fields and the second press saves and finishes.
	 */
	private boolean edit=false;
	public  SharedPreferences myPrefs;
	private static final String LOGIN_SCRIPT = "login.js";
	private Context myContext;
	private EditText accountnumberedit_reward;
	/**
	 * Static, so each onCreate replaces the view and dialog held here for every instance of this
	 * class.
	 */
	public static TextView miles_expire;
	public static Dialog mDateTimeDialog;
	private RelativeLayout layout_expire;
	private TextView rewardedit_field3_label;
	private TextView airlineedit_label;
	private TextView airlineeditname;
	private TextView phone_reward;
	private EditText passwordedit_reward;
	private EditText rewardedit_field3;
	private RelativeLayout rewardedit_field3_layout;
	private RelativeLayout phone_layout;
	private Button login_account;
	private RelativeLayout useridedit_layout;
	private EditText useridedit_reward;
	private EditText points_reward;
	private Button rewards_edit;
	private EditText website_reward;
	private String type;
	private String url_type;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept so getLoginscript can open assets from outside onCreate.
		myContext=getBaseContext();
		Bundle extras = getIntent().getExtras();
		// Created before the layout; it later hosts the calendar view embedded by the expiry
		// listener.
		mDateTimeDialog=new Dialog(this);
        // Removes the title bar from the screen
        mDateTimeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // This preference file also holds database_set, lastclosedtab and logged_in, all read or
        // written below.
        myPrefs = getSharedPreferences("preference", MODE_PRIVATE);
		setContentView(R.layout.editrewards);
		// If getInstance throws, encr stays null and the decrypt and encrypt calls below land in
		// their own catch blocks.
		try {
			encr = WebkeysEncryption.getInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		reward_back = (Button)findViewById(R.id.reward_back);

		reward_back.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				finish();
			}
		});
		myDbHelper = new DataBaseHelper(this);
		// Today's date in an en-US calendar becomes the earliest date the expiry picker offers.
		final Calendar c = Calendar.getInstance(new Locale("en", "US"));
		 mYear = c.get(Calendar.YEAR);
		 mMonth = c.get(Calendar.MONTH);
		 mDay = c.get(Calendar.DAY_OF_MONTH);
		airlineeditname = (TextView)findViewById(R.id.airlineeditname);
		
		accountnumberedit_reward = (EditText)findViewById(R.id.accountnumberedit_reward);	
		passwordedit_reward = (EditText)findViewById(R.id.passwordedit_reward);
		rewardedit_field3 = (EditText)findViewById(R.id.rewardedit_field3);
		rewardedit_field3_layout = (RelativeLayout)findViewById(R.id.rewardedit_field3_layout);
		rewardedit_field3_label = (TextView)findViewById(R.id.rewardedit_field3_label);
		layout_expire = (RelativeLayout)findViewById(R.id.layout_expire);
		miles_expire =  (TextView)findViewById(R.id.miles_expire); 
		phone_layout = (RelativeLayout)findViewById(R.id.phone_layout);
		
		miles_expire.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				if (edit) {
					// Calendar.MONTH counts from zero, so a MONTH of 2 with day 5 builds "5-3-"
					// followed by the year.
					int tempmMonth=mMonth+1;
				String dateStr= new StringBuilder().append(mDay).append("-").append(tempmMonth).append("-").append(mYear).toString();
				Intent i = new Intent (RewardEditActivity.this, SimpleCalendarViewActivity.class);
				i.putExtra("mindate", dateStr);
				i.putExtra("field", "miles");
				String maxdate;
				i.putExtra("calendar_title", RewardEditActivity.this.getString(R.string.expiry_date));
				try {
					// Expiry date may be chosen up to ten years ahead
					maxdate = Utils.addayear(Utils.formatfromdate(dateStr), 10);
					i.putExtra("maxdate",maxdate);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
				// The calendar activity runs inside RewardsGroup's local activity manager under
				// the id "Calendar", and its decor view becomes the dialog content.
				View calendarview = RewardsGroup.rewardsgroup.getLocalActivityManager().startActivity("Calendar",
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
				
				mDateTimeDialog.setContentView(calendarview);
				mDateTimeDialog.show();
				}
			}
		});
		// Stays empty for airline and any other type that never reads the userid extra; that empty
		// value is what gets saved for them.
		userid = "";
		
		phone_reward = (TextView)findViewById(R.id.phone_reward);
		points_reward = (EditText)findViewById(R.id.points_reward);		
		rewards_edit = (Button)findViewById(R.id.rewards_edit);
		useridedit_reward = (EditText)findViewById(R.id.useridedit_reward);
		// The extras and the type, reward_field3, url_type and executescript values must be
		// present, because each is dereferenced with equals.
		type = extras.getString("type");
		airlineedit_label = (TextView)findViewById(R.id.airlineedit_label);
		login_account = (Button)findViewById(R.id.login_account);
		// Only hotel, car and agency show the user id row; airline changes just the label, and any
		// other type keeps the layout's label.
		if (type.equals("airline")) {
			airlineedit_label.setText(R.string.airlines);
		} else if (type.equals("hotel")) {
			airlineedit_label.setText(getString(R.string.hotels));
			useridedit_layout = (RelativeLayout)findViewById(R.id.useridedit_layout);
			useridedit_layout.setVisibility(View.VISIBLE);
			userid = extras.getString("userid");
			useridedit_reward.setText(userid);
		} 
		if (type.equals("car")) {
			useridedit_layout = (RelativeLayout)findViewById(R.id.useridedit_layout);
			useridedit_layout.setVisibility(View.VISIBLE);
			userid = extras.getString("userid");
			airlineedit_label.setText(getString(R.string.cars));
			useridedit_reward.setText(userid);
		}
		if (type.equals("agency")) {
			useridedit_layout = (RelativeLayout)findViewById(R.id.useridedit_layout);
			useridedit_layout.setVisibility(View.VISIBLE);
			userid = extras.getString("userid");
			airlineedit_label.setText(getString(R.string.agencies));
			useridedit_reward.setText(userid);
		}
		
		airlinename= extras.getString("airlinename");
		accountnumber= extras.getString("accountnumber");
		third_field= extras.getString("third_field");
		
		try {
			// When decryption throws, password stays null and the field shows empty.
			password = encr.decrypt(extras.getString("password"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		website= extras.getString("website");
		url_type= extras.getString("url_type");
		phone= extras.getString("phone");
		points= extras.getString("points");
		reward_field3= extras.getString("reward_field3");
		airlinecode= extras.getString("airlinecode");
		// getInt gives 0 when the extra is missing, and that id is what editreward later updates.
		rewardid= extras.getInt("_id");
		executescript= extras.getString("executescript");
		reward_field3_label= extras.getString("reward_field3_label");
		airlineeditname.setText(airlinename);
		
		accountnumberedit_reward.setText(accountnumber);
		passwordedit_reward.setText(password);
		String expirydate= extras.getString("miles_expirydate");
		miles_expire.setText(expirydate);
		
		phone_layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A call is offered only in view mode and only for a non-blank phone.
				if(!edit && !Utils.isBlank(phone))
					showDialog(DIALOG_YES_NO_MESSAGE);
			}
		
		});
		// "y" shows the third field with its label from the extras; any other value hides the row.
		if(reward_field3.equals("y")){
			rewardedit_field3_layout.setVisibility(View.VISIBLE);
			rewardedit_field3_label.setText(reward_field3_label);
			rewardedit_field3.setText(third_field);
		} else {
			rewardedit_field3_layout.setVisibility(View.GONE);
		}
		// Formatting errors are swallowed, leaving the layout's default phone text.
		try {
			phone_reward.setText(Utils.removedash(PhoneNumberUtils.formatNumber(phone)));
        }catch(Exception e){
        }
		points_reward.setText(points);
		// The keyboard starts hidden because the fields stay read-only until edit mode.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		// m_login and m_url show the button with different text, d_url hides it, and any other
		// value keeps the layout's default visibility.
		if (url_type.equals("m_login")) {
			login_account.setVisibility(View.VISIBLE);
			login_account.setText("Login to My Account");
		} else if (url_type.equals("m_url")) {
			login_account.setVisibility(View.VISIBLE);
			login_account.setText(R.string.launch_site);
		} else if (url_type.equals("d_url")) {
			login_account.setVisibility(View.GONE);
		}
		login_account.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// With no active connection only the no-network dialog appears and nothing is
				// launched.
				if (isOnline()==false){
					showDialog(DIALOG_NO_NETWORK);
				} else {
					// Any executescript value other than "y" opens Webview with plain credentials;
					// "y" opens web with the asset script injected.
					if (!executescript.equals("y")) {
					Intent i = new Intent().setClass(RewardEditActivity.this, Webview.class);
					i.putExtra("title", getString(R.string.back));
					i.putExtra("url", website);
					i.putExtra("t_name", airlinename);
					// For hotel, agency and car the extras' userid is sent unless blank, else the
					// account number; the edited text is read back only when saving.
					if (type.equals("hotel") || type.equals("agency") || type.equals("car")) {
						if (Utils.isBlank(userid)) {
							i.putExtra("username", accountnumber);
						} else {
							i.putExtra("username", userid);
						}
					} else {
						i.putExtra("username", accountnumber);
					}
					i.putExtra("password", password);
					// The third field and its label are added only when that row is shown.
					if(reward_field3.equals("y")){
						i.putExtra("thirdfield", third_field);
						i.putExtra("field3_label", reward_field3_label);
						}
					startActivityForResult(i, 1);
					} else {
						try {
							String loginscript = getLoginscript();
							Intent intent = new Intent().setClass(RewardEditActivity.this, web.class);
							intent.putExtra("url", website);
							intent.putExtra("script", loginscript);
							intent.putExtra("fromclass","rewards");
							if (type.equals("hotel") || type.equals("agency") || type.equals("car")) {
								if (Utils.isBlank(userid)) {
									intent.putExtra("username", accountnumber);
								} else {
									intent.putExtra("username", userid);
								}
							} else {
								intent.putExtra("username", accountnumber);
						}
							// Here an empty thirdfield is always sent so the script receives a
							// value.
							if(reward_field3.equals("y")){
								intent.putExtra("thirdfield", third_field);
							} else {
								intent.putExtra("thirdfield", "");
							}
							intent.putExtra("password", password);
							intent.putExtra("sitename", airlinename);
							startActivityForResult(intent,1);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
		
		rewards_edit.setOnClickListener(new View.OnClickListener(){
			
			public void onClick(View arg0) {
				
				if (edit) {
					if (type.equals("hotel") || type.equals("agency") || type.equals("car")) {
					// Only these types read the user id back from the field; others keep the value
					// set in onCreate.
					userid = useridedit_reward.getText().toString();
					}
					// The database is copied only when database_set is absent; this method never
					// writes that flag.
					if (!myPrefs.contains("database_set"))
					{
					// Create the database if it is not created yet
					try {
						myDbHelper.createDataBase();
 
					} catch (IOException ioe) {
		 
						throw new Error("Unable to create database");
					}
					}
		 
					try {
		 
						myDbHelper.openDataBase();
		 
					}catch(SQLException sqle){
		 
						throw sqle;
		 
					}
					// If encryption throws, editreward receives an empty password.
					String pass="";
					try {
						pass = encr.encrypt(passwordedit_reward.getText().toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Values come from the current field text, including whatever the expiry
					// TextView shows, not from the fields loaded in onCreate.
					myDbHelper.editreward(rewardid, accountnumberedit_reward.getText().toString(), pass, rewardedit_field3.getText().toString(), points_reward.getText().toString(), userid, miles_expire.getText().toString());
					// The database is closed before finishing; onStop calls closeDB again.
					myDbHelper.closeDB	();		
					finish();
				
				} else {
					// The first press swaps in the save icon, unlocks the fields and disables
					// login so no login starts mid-edit.
					rewards_edit.setBackgroundResource(R.drawable.icon_save);
				accountnumberedit_reward.setFocusable(true);
				accountnumberedit_reward.setFocusableInTouchMode(true);
				passwordedit_reward.setFocusable(true);
				passwordedit_reward.setFocusableInTouchMode(true);
				points_reward.setFocusable(true);
				points_reward.setFocusableInTouchMode(true);
				login_account.setEnabled(false);
				// The third field and user id become editable only when their rows are shown.
				if(reward_field3.equals("y")){
					rewardedit_field3.setFocusable(true);
					rewardedit_field3.setFocusableInTouchMode(true);
				}
				if (type.equals("hotel") || type.equals("agency") || type.equals("car")) {
					useridedit_reward.setFocusable(true);
					useridedit_reward.setFocusableInTouchMode(true);
				}
				}
				// Runs after both branches; after a save the activity is already finishing.
				edit = !edit;
				
			}
		});
	}
	/**
	 * Reads the whole login.js asset as text in 3072-character chunks through the platform's
	 * default charset.
	 */
	public String getLoginscript() throws IOException {
		StringBuffer stringBuffer = new StringBuffer("");
        InputStream myInput;
		myInput = myContext.getAssets().open(LOGIN_SCRIPT);
        InputStreamReader inp = new InputStreamReader(myInput);
		BufferedReader reader = new BufferedReader(inp);
		char[] buffer = new char[3072]; // characters for buffer
		while (true) {
		  int len = reader.read(buffer); // write in the buffer
		  // read returns -1 at end of stream; any shorter count is copied exactly by the offset
		  // and length below.
		  if (len == -1) break;
		  String buff = new String(buffer, 0, len);
		  stringBuffer.append(buff);
		}
		String stranica = new String(stringBuffer);
		myInput.close(); 
		return stranica;
		}
	/**
	 * Closes the database whenever the activity leaves the screen, whether or not a save happened.
	 */
	protected void onStop(){
        super.onStop();
        myDbHelper.closeDB	();
	}
	/**
	 * showDialog builds each id once and caches the result, so the call title uses the phone value
	 * present at first display.
	 */
	protected Dialog onCreateDialog(int id) {
	   
	       Dialog dialog;
	       switch(id) {
           case DIALOG_YES_NO_MESSAGE:
            dialog = new AlertDialog.Builder(this)
            .setIcon(R.drawable.alert_dialog_icon).setTitle("Call " + 
            Utils.removedash(PhoneNumberUtils.formatNumber(""+phone)))
            .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int whichButton) {
	             
            	   // OK dials the stored number; Cancel only dismisses.
            	   call(phone); 
               }
            })
     
            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int whichButton) {

               }
            })

           
            .create();
           break;
           case DIALOG_NO_NETWORK:
           	// This dialog has no buttons and is dismissed with Back.
           	dialog = new AlertDialog.Builder(this)
           	.setIcon(R.drawable.alert_dialog_icon)
           	.setTitle("No Network Available")
           	.create();
               break;

	            // Unknown ids return null, so showDialog shows nothing for them.
	            default:
	                dialog = null;
	            break;
	        }
			return dialog;
		}
	public void onSaveInstanceState(Bundle savedInstanceState) 
	  {
		   super.onSaveInstanceState(savedInstanceState);
		   
	       // When another app comes to the front, remember the tab and log out
	       
	           ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
	           // getRunningTasks(1) returns the front task; when its top activity belongs to
	           // another package, the tab is saved, logged_in is cleared and this activity
	           // finishes.
	           List< ActivityManager.RunningTaskInfo > taskInfo = am.getRunningTasks(1);
	           ComponentName componentInfo = taskInfo.get(0).topActivity;
	           if ( !componentInfo.getPackageName().equalsIgnoreCase("com.ralbera.airport") ) {
	               int currenttab =Tabviewapp.tabHost.getCurrentTab();
	               SharedPreferences.Editor prefsEditor = myPrefs.edit();
					prefsEditor.putInt("lastclosedtab", currenttab);
					prefsEditor.putBoolean("logged_in", false);
					prefsEditor.commit();
					 finish();
	           }
	       
	   }
	/**
	 * Starts a direct call to a "tel:" URI; a missing handler is silently ignored.
	 */
	private void call(String number) {
		try {
		Intent callIntent = new Intent(Intent.ACTION_CALL);
		callIntent.setData(Uri.parse("tel:" + number));
		startActivity(callIntent);
	
		}
		catch (ActivityNotFoundException ex)
		{
		} 
	}
	/**
	 * getActiveNetworkInfo returns null with no network, so both the null check and the
	 * connected-or-connecting state decide the result.
	 */
	public boolean isOnline() {
        ConnectivityManager cm =
            (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }
}

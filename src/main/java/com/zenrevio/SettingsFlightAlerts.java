/*
 * Flight alert settings screen with nine check boxes, each bound to one boolean key in the
 * "preference" store. initUI fills the boxes from stored values when the screen is created.
 * checkThisView writes a clicked box's new state back and commits it at once, so there is no
 * separate save step.
 */
package com.zenrevio;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.ralbera.airport.R;

public class SettingsFlightAlerts extends Activity {
	
	private SharedPreferences myPrefs;
	private CheckBox chk24,chk3_int_dep,chk2_int_dep,chk1_int_dep,chk1_int_arr,chk2_int_arr,chk3_int_arr,chk2_dom_dep,chk1_dom_dep;
	/**
	 * Replaced by a fresh editor on every click; no edits carry over between calls.
	 */
	private SharedPreferences.Editor prefsEditor;

	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.settings_flightalert);
		myPrefs = getSharedPreferences("preference", 0);
		
		// myPrefs must be assigned before initUI reads from it.
		initUI();
	}
	
	private void initUI() {
		// Each id must exist in settings_flightalert; findViewById otherwise returns null and the
		// setChecked calls below fail.
		chk24=(CheckBox)findViewById(R.id.chk24);
		chk3_int_dep=(CheckBox)findViewById(R.id.chk3_int_dep);
        chk2_int_dep=(CheckBox)findViewById(R.id.chk2_int_dep);
        chk1_int_dep=(CheckBox)findViewById(R.id.chk1_int_dep);
        chk3_int_arr=(CheckBox)findViewById(R.id.chk3_int_arr);
        chk2_int_arr=(CheckBox)findViewById(R.id.chk2_int_arr);
        chk1_int_arr=(CheckBox)findViewById(R.id.chk1_int_arr);
        chk2_dom_dep=(CheckBox)findViewById(R.id.chk2_dom_dep);
        chk1_dom_dep=(CheckBox)findViewById(R.id.chk1_dom_dep);
        
        // Keys not yet stored fall back to these defaults: all true except the international
        // arrival 2 and 3 hour alerts, which start false.
        chk24.setChecked(myPrefs.getBoolean("chk_in_notification_24hour", true));
        chk3_int_dep.setChecked(myPrefs.getBoolean("notification_int_dep_3hour", true));
        chk2_int_dep.setChecked(myPrefs.getBoolean("notification_int_dep_2hour", true));
        chk1_int_dep.setChecked(myPrefs.getBoolean("notification_int_dep_1hour", true));
        chk1_int_arr.setChecked(myPrefs.getBoolean("notification_int_arr_1hour", true));
        chk2_int_arr.setChecked(myPrefs.getBoolean("notification_int_arr_2hour", false));
        chk3_int_arr.setChecked(myPrefs.getBoolean("notification_int_arr_3hour", false));
        chk2_dom_dep.setChecked(myPrefs.getBoolean("notification_dom_dep_2hour", true));
        chk1_dom_dep.setChecked(myPrefs.getBoolean("notification_dom_dep_1hour", true));
	}
	
	/**
	 * Maps the clicked view's id to its preference key. Each if/else stores the same value
	 * isChecked returns, so the stored flag matches the box after every click. An id not listed
	 * here gets an editor, but nothing is written or committed.
	 */
	public void checkThisView(View v)
	{
		prefsEditor = myPrefs.edit();
		switch(v.getId())
		{
			case R.id.chk24:
				if(((CheckBox) v).isChecked())
					prefsEditor.putBoolean("chk_in_notification_24hour", true);
				else
					prefsEditor.putBoolean("chk_in_notification_24hour", false);
				
				// commit writes synchronously, so the value is stored before the handler returns.
				prefsEditor.commit();
				break;
			case R.id.chk2_dom_dep:
				if(((CheckBox) v).isChecked())
					prefsEditor.putBoolean("notification_dom_dep_2hour", true);
				else
					prefsEditor.putBoolean("notification_dom_dep_2hour", false);
				
				prefsEditor.commit();
				break;
			case R.id.chk1_dom_dep:
				if(((CheckBox) v).isChecked())
					prefsEditor.putBoolean("notification_dom_dep_1hour", true);
				else
					prefsEditor.putBoolean("notification_dom_dep_1hour", false);
				
				prefsEditor.commit();
				break;
			case R.id.chk3_int_dep:
				if(((CheckBox) v).isChecked())
					prefsEditor.putBoolean("notification_int_dep_3hour", true);
				else
					prefsEditor.putBoolean("notification_int_dep_3hour", false);
				
				prefsEditor.commit();
				break;
			case R.id.chk2_int_dep:
				if(((CheckBox) v).isChecked())
					prefsEditor.putBoolean("notification_int_dep_2hour", true);
				else
					prefsEditor.putBoolean("notification_int_dep_2hour", false);
				
				prefsEditor.commit();
				break;
			case R.id.chk1_int_dep:
				if(((CheckBox) v).isChecked())
					prefsEditor.putBoolean("notification_int_dep_1hour", true);
				else
					prefsEditor.putBoolean("notification_int_dep_1hour", false);
				
				prefsEditor.commit();
				break;
			case R.id.chk3_int_arr:
				if(((CheckBox) v).isChecked())
					prefsEditor.putBoolean("notification_int_arr_3hour", true);
				else
					prefsEditor.putBoolean("notification_int_arr_3hour", false);
				
				prefsEditor.commit();
				break;
			case R.id.chk2_int_arr:
				if(((CheckBox) v).isChecked())
					prefsEditor.putBoolean("notification_int_arr_2hour", true);
				else
					prefsEditor.putBoolean("notification_int_arr_2hour", false);
				
				prefsEditor.commit();
				break;
			case R.id.chk1_int_arr:
				if(((CheckBox) v).isChecked())
					prefsEditor.putBoolean("notification_int_arr_1hour", true);
				else
					prefsEditor.putBoolean("notification_int_arr_1hour", false);
				
				prefsEditor.commit();
				break;
				
		}
	}

}

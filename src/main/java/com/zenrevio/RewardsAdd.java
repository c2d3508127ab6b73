/*
 * Collects a loyalty account of one kind (airline, hotel, car or agency, given by the "type"
 * extra) and stores it as a rewards row. onCreate adapts the labels and the user-id row to that
 * kind and wires the buttons. The select row opens SelectAirlines, and onActivityResult records
 * the chosen name and code and shows or hides the third field. Save needs a chosen name, encrypts
 * the password, inserts through DataBaseHelper and closes the screen. onSaveInstanceState records
 * the current tab and clears the login flag when another package's activity is on top.
 */
package com.zenrevio;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrevio.utils.Utils;
import com.zenrevio.utils.WebkeysEncryption;
import com.ralbera.airport.R;

import java.io.IOException;
import java.util.List;

public class RewardsAdd extends Activity {

	TextView airline_label, title;
	String type, airlinname, airlinecode, userid_text, rewardfield3,
			rewardfield3label, thirdfield;
	Button rewards_save, rewards_cancel;
	EditText accountnumber_reward, password_reward, reward_field3,
			userid_reward;
	TextView websitename, reward_field3_label;
	RelativeLayout rewardsadd_selectairline, layout_userid,
			reward_field3_layout;
	DataBaseHelper myDbHelper;
	WebkeysEncryption encr;
	public SharedPreferences myPrefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_rewards);
		myPrefs = getSharedPreferences("preference", MODE_PRIVATE);
		// type drives both the labels here and the user-id branch in save. A value outside the
		// four handled kinds leaves the labels as the layout sets them and saves an empty user id.
		type = getIntent().getExtras().getString("type");

		try {

			encr = WebkeysEncryption.getInstance();

		} catch (Exception e) {
			e.printStackTrace();
		}

		rewards_cancel = (Button) findViewById(R.id.rewards_cancel);
		rewards_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		airline_label = (TextView) findViewById(R.id.airline_label);
		title = (TextView) findViewById(R.id.title);
		// Only hotel, car and agency make the user-id row visible; airline does not.
		if (type.equals("airline")) {
			airline_label.setText(R.string.airlines);
			title.setText(R.string.airlines);
		} else if (type.equals("hotel")) {
			layout_userid = (RelativeLayout) findViewById(R.id.layout_userid);
			layout_userid.setVisibility(View.VISIBLE);
			airline_label.setText(R.string.hotels);
			title.setText(R.string.hotels);
		} else if (type.equals("car")) {
			layout_userid = (RelativeLayout) findViewById(R.id.layout_userid);
			layout_userid.setVisibility(View.VISIBLE);
			airline_label.setText(R.string.cars);
			title.setText(R.string.cars);
		} else if (type.equals("agency")) {
			layout_userid = (RelativeLayout) findViewById(R.id.layout_userid);
			layout_userid.setVisibility(View.VISIBLE);
			airline_label.setText(R.string.agencies);
			title.setText(R.string.agencies);
		}

		rewardsadd_selectairline = (RelativeLayout) findViewById(R.id.rewardsadd_selectairline);
		accountnumber_reward = (EditText) findViewById(R.id.accountnumber_reward);
		websitename = (TextView) findViewById(R.id.websitename);
		password_reward = (EditText) findViewById(R.id.password_reward);
		reward_field3 = (EditText) findViewById(R.id.reward_field3);

		rewardsadd_selectairline.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent i = new Intent(RewardsAdd.this, SelectAirlines.class);
				i.putExtra("type", type);
				// Request code 1 is the only case onActivityResult handles.
				startActivityForResult(i, 1);

			}
		});

		rewards_save = (Button) findViewById(R.id.rewards_save);
		rewards_save.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// In this class websitename is set only from a selection result, so a blank name
				// means no provider was picked yet and save only moves focus.
				if (Utils.isBlank(websitename.getText().toString())) {
					websitename.requestFocus(View.FOCUS_RIGHT);
				} else {
					// These are the same three kinds whose user-id row was made visible in
					// onCreate.
					if (type.equals("hotel") || type.equals("agency")
							|| type.equals("car")) {
						userid_reward = (EditText) findViewById(R.id.userid_reward);
						userid_text = userid_reward.getText().toString();
					} else {
						userid_text = "";
					}
					// Each save builds a fresh helper that is closed again before finishing.
					myDbHelper = new DataBaseHelper(RewardsAdd.this);

					// The database is created only while the "database_set" preference is absent;
					// this class never writes that key.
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

					// If encryption throws, pass stays "" and the row is still inserted with an
					// empty password.
					String pass = "";

					try {

						pass = encr.encrypt(password_reward.getText()
								.toString());

					} catch (Exception e) {
						e.printStackTrace();
					}
					// A blank third field is stored as an empty string, whether or not the field
					// was shown.
					thirdfield = Utils.isBlank(reward_field3.getText()) ? ""
							: reward_field3.getText().toString();

					// airlinecode comes from the last successful selection; a non-blank name
					// implies it was set in the same result.
					myDbHelper.insertairline_rewards(airlinecode,
							accountnumber_reward.getText().toString(),
							pass, thirdfield, userid_text);

					myDbHelper.closeDB();
					finish();
				}
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {

		case (1): {

			if (resultCode == Activity.RESULT_OK) {

				airlinname = data.getStringExtra("airline_name");
				airlinecode = data.getStringExtra("airline_code");
				rewardfield3 = data.getStringExtra("reward_field3");
				rewardfield3label = data.getStringExtra("reward_field3_label");
				websitename.setText(airlinname);

				// "y" shows the extra field with the label sent by the picker; any other value
				// hides it. A cancelled result keeps the previous selection and field state.
				if (rewardfield3.equals("y")) {
					reward_field3_layout = (RelativeLayout) findViewById(R.id.reward_field3_layout);
					reward_field3_label = (TextView) findViewById(R.id.reward_field3_label);
					reward_field3_layout.setVisibility(View.VISIBLE);
					reward_field3_label.setText(rewardfield3label);

				} else {
					reward_field3_layout = (RelativeLayout) findViewById(R.id.reward_field3_layout);
					reward_field3_layout.setVisibility(View.GONE);
				}

			}
			break;
		}
		}

	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);

		// getRunningTasks(1) returns the top task. If its top activity belongs to another package,
		// the app has left the foreground: the current tab is saved, logged_in is cleared with a
		// synchronous commit, and this screen finishes.
		ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);
		ComponentName componentInfo = taskInfo.get(0).topActivity;
		if (!componentInfo.getPackageName().equalsIgnoreCase(
				"com.ralbera.airport")) {
			int currenttab = Tabviewapp.tabHost.getCurrentTab();
			SharedPreferences.Editor prefsEditor = myPrefs.edit();
			prefsEditor.putInt("lastclosedtab", currenttab);
			prefsEditor.putBoolean("logged_in", false);
			prefsEditor.commit();
			this.finish();
		}

	}
}

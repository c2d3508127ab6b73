/*
 * Shows a screen of deal rows; tapping a row opens a fixed link in the Webview activity under the
 * title "Back". Before opening anything, each row's listener calls isOnline. If there is no
 * connection, it shows the managed "No Network Available" dialog that onCreateDialog builds. A
 * single Intent, created once in onCreate, is reused by all eight row listeners. The back button
 * only finishes the activity.
 */
package com.zenrevio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.ralbera.airport.R;

public class DiscountsDeals extends Activity {
	private Button back;

	/**
	 * Shared target for every row tap; each listener overwrites both the "title" and "url" extras
	 * before starting it, so a tap never carries a value set by an earlier row.
	 */
	private Intent intent;
	private RelativeLayout layout_expedia, layout_bestwestern, layout_motel6,
			layout_hotels, layout_marriot, layout_expediafh,
			layout_thrifty, layout_dollar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.discountsdeals);
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Built once, after the layout is inflated and before any listener can fire, so every row
		// handler finds it non-null.
		intent = new Intent().setClass(this, Webview.class);

		layout_expedia = (RelativeLayout) findViewById(R.id.layout_expedia);
		layout_expedia.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Gating on isOnline keeps Webview from opening with no active network; the dialog
				// is shown instead and nothing is started.
				if (!isOnline())
					showDialog(DIALOG_NO_NETWORK);
				else {

					intent.putExtra("title", "Back");

					intent.putExtra("url", "http://www.kqzyfj.com/click-5232933-10790295");
					// Started for a result with request code 1; every row uses the same code, so a
					// returning result does not identify which row was tapped.
					startActivityForResult(intent, 1);
				}
			}
		});

		layout_bestwestern = (RelativeLayout) findViewById(R.id.layout_bestwestern);
		layout_bestwestern.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isOnline())
					showDialog(DIALOG_NO_NETWORK);
				else {
					intent.putExtra("title", "Back");
					intent.putExtra("url", "http://www.kqzyfj.com/click-5232933-10526391");
					startActivityForResult(intent, 1);
				}
			}
		});

		layout_motel6 = (RelativeLayout) findViewById(R.id.layout_motel6);
		layout_motel6.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isOnline())
					showDialog(DIALOG_NO_NETWORK);
				else {
					intent.putExtra("title", "Back");
					intent.putExtra("url", "http://www.anrdoezrs.net/click-5232933-10696040");
					startActivityForResult(intent, 1);
				}

			}
		});

		layout_hotels = (RelativeLayout) findViewById(R.id.layout_hotels);
		layout_hotels.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isOnline())
					showDialog(DIALOG_NO_NETWORK);
				else {

					intent.putExtra("title", "Back");

					intent.putExtra("url", "http://www.tkqlhce.com/click-5232933-10772148");
					startActivityForResult(intent, 1);
				}
			}
		});

		layout_marriot = (RelativeLayout) findViewById(R.id.layout_marriot);
		layout_marriot.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isOnline())
					showDialog(DIALOG_NO_NETWORK);
				else {

					intent.putExtra("title", "Back");
					intent.putExtra("url", "http://www.anrdoezrs.net/click-5232933-10478429");
					startActivityForResult(intent, 1);
				}

			}
		});

		layout_expediafh = (RelativeLayout) findViewById(R.id.layout_expediafh);
		layout_expediafh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isOnline())
					showDialog(DIALOG_NO_NETWORK);
				else {
					intent.putExtra("title", "Back");
					intent.putExtra("url", "http://www.kqzyfj.com/click-5232933-10790295");
					startActivityForResult(intent, 1);
				}

			}
		});

		layout_thrifty = (RelativeLayout) findViewById(R.id.layout_thrifty);
		layout_thrifty.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isOnline())
					showDialog(DIALOG_NO_NETWORK);
				else {
					intent.putExtra("title", "Back");
					intent.putExtra("url", "http://click.linksynergy.com/fs-bin/click?id=a7nLsu8Sfx0&offerid=171424.10000030&type=3&subid=0");
					startActivityForResult(intent, 1);
				}

			}
		});

		layout_dollar = (RelativeLayout) findViewById(R.id.layout_dollar);
		layout_dollar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isOnline())
					showDialog(DIALOG_NO_NETWORK);
				else {
					intent.putExtra("title", "Back");
					intent.putExtra("url", "http://click.linksynergy.com/fs-bin/click?id=a7nLsu8Sfx0&offerid=171423.10000003&type=3&subid=0");
					startActivityForResult(intent, 1);
				}

			}
		});

	}

	/**
	 * Returns false when there is no active network, where getActiveNetworkInfo gives null. A
	 * network that is still connecting counts as online, so a tap during connection setup goes
	 * straight to Webview.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

	/**
	 * Must match the case label in onCreateDialog, or showDialog gets a null dialog for this id.
	 */
	private static final int DIALOG_NO_NETWORK = 3;

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog = null;
		// Only DIALOG_NO_NETWORK builds a dialog; any other id falls through and returns null.
		switch (id) {

		case DIALOG_NO_NETWORK:
			// The dialog has an icon and a title but no buttons, so the user dismisses it without
			// an explicit action.
			dialog = new AlertDialog.Builder(DiscountsDeals.this)
					.setIcon(R.drawable.alert_dialog_icon)
					.setTitle("No Network Available").create();
			break;
		}
		return dialog;
	}

}

/*
 * Shows an airport's description and phone number, taken from extras on the launching intent, and
 * turns the on-screen icons into actions. The call icon opens a confirmation dialog and then dials
 * the number directly. The Facebook, Twitter and wiki icons, and googlePlus, open the Webview
 * activity with a URL. One intent, built in onCreate, is shared by all the link actions, so
 * onCreate must run before any of them.
 */
package com.zenrevio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrevio.utils.Utils;
import com.ralbera.airport.R;

/*
 * AirportInfo:class to display airport description
 */
public class AirportInfo extends Activity {

	private ImageView wiki;
	private ImageView twitter;
	private ImageView fb;
	private ImageView call;
	private TextView airportinfo;
	private String twitter_url, fb_url, google_plus, wiki_url, phoneNo, ap_info;
	private TextView phone_no;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The launching intent must carry extras, or getExtras() returns null and these reads
		// throw. The description text is read from the "email" key.
		phoneNo = this.getIntent().getExtras().getString("phoneno");
		ap_info = this.getIntent().getExtras().getString("email");
		fb_url = this.getIntent().getExtras().getString("facebook");
		twitter_url = this.getIntent().getExtras().getString("twitter");
		google_plus = this.getIntent().getExtras().getString("googleplus");
		wiki_url = this.getIntent().getExtras().getString("wiki");
		this.setContentView(R.layout.airport_info);
		call = (ImageView) findViewById(R.id.call);
		phone_no = (TextView) findViewById(R.id.phoneno);
		airportinfo = (TextView) findViewById(R.id.airportinfo);
		fb = (ImageView) findViewById(R.id.fb);
		twitter = (ImageView) findViewById(R.id.twitter);
		wiki = (ImageView) findViewById(R.id.wiki);
		airportinfo.setText(ap_info);
		phone_no.setText(phoneNo);

		// The "title" extra is set once here, but each click below overwrites "url" on this same
		// intent before starting it.
		intent = new Intent().setClass(this, Webview.class);
		intent.putExtra("title", getString(R.string.back));

		call.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Prefixing an empty string makes formatNumber get the text "null" rather than a
				// null reference when no phone number was passed.
				new AlertDialog.Builder(AirportInfo.this)
						.setIcon(R.drawable.alert_dialog_icon)
						.setTitle(
								getString(R.string.call)
										+ PhoneNumberUtils
												.formatNumber(""
														+ phoneNo))
						.setPositiveButton(R.string.alert_dialog_ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {

										// The number has its separators stripped, is formatted,
										// and then goes through Utils.removedash before call()
										// strips separators again to build the tel: URI.
										call(Utils.removedash(
												(PhoneNumberUtils
														.formatNumber(PhoneNumberUtils
																.stripSeparators(phoneNo)))));

									}
								})
						.setNegativeButton(R.string.alert_dialog_cancel,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {

										removeDialog(1);
									}
								})
						.setOnCancelListener(new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface dialog) {
								removeDialog(1);

							}
						}).show();
			}

		});

		fb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				intent.putExtra("url", fb_url);
				startActivity(intent);
			}
		});

		wiki.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				intent.putExtra("url", wiki_url);

				startActivity(intent);
			}
		});

		twitter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				intent.putExtra("url", twitter_url);
				startActivity(intent);
			}
		});

	}

	/*
	 * call:to make phone call.
	 */
	private void call(String number) {
		try {
			// ACTION_CALL places the call without the dialer's own confirmation, which is why the
			// dialog above asks first; it needs the CALL_PHONE permission.
			Intent callIntent = new Intent(Intent.ACTION_CALL);
			callIntent.setData(Uri.parse("tel:"
					+ PhoneNumberUtils.stripSeparators(number)));
			// If no activity can handle the call intent, the exception is caught and nothing
			// happens.
			this.startActivity(callIntent);

		} catch (ActivityNotFoundException ex) {
		}

	}

	/*
	 * googlePlus:opens webview for google plus data.
	 */

	public void googlePlus(View v) {
		// The View parameter gives this method the signature a layout onClick attribute expects.
		// It reuses the intent built in onCreate.
		intent.putExtra("url", google_plus);
		startActivity(intent);

	}

}

/*
 * Shows a flight status web page from the "url" extra in a WebView and can run a fetched airline
 * script on a later page. A tapped link whose last path segment contains "wbptapp" is split into
 * flight fields, and AsynLoadFIScript fetches a JSON status, URL and script for that airline in
 * the background. On success it loads the returned URL, and HelloWebViewClient.onPageFinished runs
 * the script plus a z_wbpt_flightstatus call on pages outside the flightstatus.example domain, up
 * to injectCount times. The static status, url, script and injectCount fields carry results from
 * the task to the client. An action dialog offers reload, open in browser, and sending the airport
 * to the flights tab.
 */
package com.zenrevio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.ralbera.airport.R;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONObject;

public class FlightInfo extends Activity {
	/**
	 * The flight fields are filled by shouldOverrideUrlLoading and read later by onPageFinished.
	 * dep_date stays null until a "wbptapp" link is tapped.
	 */
	private String siteurl, al_code, ap_code_dep, ap_code_arr, fl_no, dep_date;
	private SharedPreferences myPrefs;
	private WebView arrivalWV;
	private Button web_action, web_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.flightinfo);
		arrivalWV = (WebView) findViewById(R.id.helloWebView);
		myPrefs = this.getSharedPreferences("preference", Context.MODE_PRIVATE);

		siteurl = getIntent().getStringExtra("url");

		arrivalWV.getSettings().setJavaScriptEnabled(true);
		arrivalWV.setWebViewClient(new HelloWebViewClient());

		// Returning true from onJsAlert tells the WebView the alert is handled. result.confirm()
		// resumes the page's script only when OK is pressed, and the dialog cannot be cancelled,
		// so the script is never left waiting.
		arrivalWV.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				new AlertDialog.Builder(FlightInfo.this)
						.setMessage(message)
						.setPositiveButton(android.R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										result.confirm();
									}
								}).setCancelable(false).create().show();
				return true;
			}
		});

		web_back = (Button) findViewById(R.id.web_back);
		web_back.setText(getIntent().getStringExtra("title"));
		web_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		web_action = (Button) findViewById(R.id.web_action);
		// Any non-null "actionB" extra shows the action button, whatever its value.
		if (getIntent().getStringExtra("actionB") != null)
			web_action.setVisibility(Button.VISIBLE);
		// One dialog is built here and reused by every button below, so each handler calls cancel
		// rather than creating a new one.
		final Dialog dialog = new Dialog(FlightInfo.this);
		dialog.setCancelable(true);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.web_action_dialog);
		web_action.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.show();
			}
		});

		// The client is set first, so onPageFinished runs for this page too. dep_date is still
		// null then, so nothing is injected.
		arrivalWV.loadUrl(getIntent().getStringExtra("url"));

		Button from_flights = (Button) dialog.findViewById(R.id.from_flight);
		from_flights.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Switches to tab index 3 and copies Airport's static city and airport values into
				// FlightsActivity's static fields. It then stores 0 under "currenttravelstab"
				// before closing.
				Tabviewapp.tabHost.setCurrentTab(3);
				FlightsActivity.flightfromcode = Airport.city;
				FlightsActivity.flightfromcitycode = Airport.cityid;
				FlightsActivity.textViewfrom.setText(Airport.airport.getText()
						.toString());
				SharedPreferences.Editor prefsEditor = myPrefs.edit();
				prefsEditor.putInt("currenttravelstab", 0);
				prefsEditor.commit();
				dialog.cancel();
				finish();
			}
		});
		Button to_flights = (Button) dialog.findViewById(R.id.to_flight);
		to_flights.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Tabviewapp.tabHost.setCurrentTab(3);
				FlightsActivity.flighttocode = Airport.city;
				FlightsActivity.flighttocitycode = Airport.cityid;
				FlightsActivity.textViewto.setText(Airport.airport.getText()
						.toString());
				dialog.cancel();
				SharedPreferences.Editor prefsEditor = myPrefs.edit();
				prefsEditor.putInt("currenttravelstab", 0);
				prefsEditor.commit();
				finish();
			}
		});

		// When the back button is labelled with the plain "back" string, the two flight-routing
		// buttons are hidden.
		if (getIntent().getStringExtra("title").equalsIgnoreCase(
				getString(R.string.back))) {
			from_flights.setVisibility(View.GONE);
			to_flights.setVisibility(View.GONE);
		}
		Button view_browser = (Button) dialog.findViewById(R.id.view_browser);
		view_browser.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.cancel();
				// Uses siteurl captured in onCreate, so the browser opens the starting URL, not
				// the page currently shown.
				Intent browse = new Intent(Intent.ACTION_VIEW,
						Uri.parse(siteurl));
				startActivity(browse);
			}
		});

		Button cancel = (Button) dialog.findViewById(R.id.cancel);
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.cancel();
			}
		});

		Button reload = (Button) dialog.findViewById(R.id.reload);
		reload.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				arrivalWV.reload();
				dialog.cancel();
			}
		});

	}

	/**
	 * inject belongs to this activity. The static fields below are shared with the static
	 * getScript and AsynLoadFIScript.
	 */
	private boolean inject = true;
	private static String status, url, script;
	private static int injectCount = 1;

	private static String jsEscape(String s) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
					|| (c >= '0' && c <= '9'))
				sb.append(c);
			else
				sb.append(String.format(Locale.US, "\\u%04x", (int) c));
		}
		return sb.toString();
	}

	/**
	 * Sends a POST with a JSON content type and no body, then reads the whole response byte by
	 * byte. It decodes the bytes with the platform default charset. getString throws if "status",
	 * "url" or "script" is missing, and the caller turns that into the failure path.
	 */
	private static void getScript(String al_code) throws Exception {
		String urlstring = "https://www.flightstatus.example/ajax/getFlightStatusAppScript/airline/"
				+ al_code + "/type/mobile";
		DefaultHttpClient httpclient = new DefaultHttpClient(
				new BasicHttpParams());
		HttpPost httppost = new HttpPost(urlstring);
		httppost.setHeader("Content-type", "application/json");
		HttpResponse response = httpclient.execute(httppost);
		HttpEntity entity = response.getEntity();

		InputStream js = entity.getContent();
		BufferedInputStream bis = new BufferedInputStream(js);
		ByteArrayBuffer baf = new ByteArrayBuffer(100);
		int current = 0;
		while ((current = bis.read()) != -1) {
			baf.append((byte) current);
		}
		String html = new String(baf.toByteArray());
		JSONObject jsObject = new JSONObject(html);
		status = jsObject.getString("status");
		url = jsObject.getString("url");
		script = jsObject.getString("script");
	}

	private static class AsynLoadFIScript extends AsyncTask<Void, Void, Void> {
		String al_code;
		WebView view;
		private boolean scriptNull = false;

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				getScript(al_code);
			} catch (Exception e) {
				e.printStackTrace();
				scriptNull = true;
				// Clearing status keeps onPostExecute from loading a URL left over from an earlier
				// run.
				status = null;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// A script may start with a header giving how many times it is injected
			if (!scriptNull) {
				// Only the single character after the 21-character header is parsed, so the count
				// is one digit. Without the header the script runs once.
				if (script.length() > 21) {
					if (script.substring(0, 21).equalsIgnoreCase(
							"//z_wbpt_times_count_"))
						injectCount = Integer.parseInt(script.substring(21, 22));
					else
						injectCount = 1;
				} else
					injectCount = 1;
			}

			// Only a "success" status loads the returned URL. That later page load is what
			// triggers injection in onPageFinished.
			if (status != null && status.equalsIgnoreCase("success"))
				view.loadUrl(url);
		}
	}

	private class HelloWebViewClient extends WebViewClient {
		
		// On airline pages, runs the loaded script followed by the flight status call
		@Override
		public void onPageFinished(WebView view, String url) {
		    super.onPageFinished(view, url);
		    int slashslash = url.indexOf("//") + 2;
		    int domainEnd = url.indexOf('/', slashslash);
		    if (domainEnd < 0)
		    	domainEnd = url.length();
		    String domain = url.substring(slashslash, domainEnd);
			if (!domain.contains("flightstatus.example")) {
				if(inject){
		    if (dep_date != null) {
				SimpleDateFormat curFormater = new SimpleDateFormat(
						"yyyy-MM-dd", new Locale("en", "US"));
				Date dateObj = null;
				try {
					dateObj = curFormater.parse(dep_date);
				} catch (ParseException e) {
					// An unparseable date falls back to the current date rather than skipping the
					// call.
					dateObj = new Date();
				}

				Calendar cal = Calendar.getInstance(new Locale("en", "US"));
				cal.setTime(dateObj);

				// Calendar.MONTH is zero-based, so month index 0 is sent as "1".
				int depmonth = cal.get(Calendar.MONTH) + 1;

				String functioncall = "z_wbpt_flightstatus('" + jsEscape(al_code) + "','"
						+ jsEscape(fl_no) + "','" + cal.get(Calendar.DATE) + "','"
						+ depmonth + "','" + cal.get(Calendar.YEAR) + "','"
						+ jsEscape(ap_code_dep) + "','" + jsEscape(ap_code_arr) + "','"
						+ "android" + "','','');";
				// The call is appended to the shared script and the whole text runs through a
				// javascript: URL. When injectCount reaches 0, inject goes false and further pages
				// are left alone until the next "wbptapp" link.
				script += functioncall;
				injectCount--;
				if (injectCount == 0)
					inject = false;
				view.loadUrl("javascript:" + script);
			}
				}
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			String urlsub = url
					.substring(url.lastIndexOf('/') + 1, url.length());
			boolean retVal;

			if (urlsub.contains("wbptapp")) {

				// Appending ".endoffile" keeps a trailing empty field, since split drops trailing
				// empty strings. For example, "wbptapp.XX.12.D.AAA." would give 5 parts alone but
				// 7 with the suffix, leaving al_name[5] as "".
				String[] al_name = (urlsub + ".endoffile").split("[.]");

				al_code = al_name[1];
				fl_no = al_name[2];
				dep_date = al_name[3];
				ap_code_dep = al_name[4];
				ap_code_arr = al_name[5];

				AsynLoadFIScript task = new AsynLoadFIScript();
				task.al_code = al_code;
				task.view = view;
				inject = true;
				task.execute();

				// Returning true stops the WebView from navigating to the "wbptapp" link itself.
				// The task's URL is loaded instead.
				retVal = true;

			} else {
				retVal = super.shouldOverrideUrlLoading(view, url);
			}

			return retVal;
		}
	}
}

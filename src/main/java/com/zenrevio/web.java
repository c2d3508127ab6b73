package com.zenrevio;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbera.airport.R;

public class web extends Activity {
	private static final int MENU_FORWARD = Menu.FIRST + 0;
	private static final int MENU_BACK = Menu.FIRST + 1;
	private static final int MENU_REFRESH = Menu.FIRST + 2;
	public static boolean isrecentactivity = false;

	WebView temp_WebView;
	Button web_back;
	TextView reward_title, reward_accountnumber;
	RelativeLayout websubtitle_layout;;

	String summaryconfig, fromclass, triptype, fromtitle_textleft,
			fromtitle_textright, totitle_textleft, totitle_textright, title,
			location, fromcode, tocode, nonstop, checkintime, checkouttime,
			pickuptime, dropofftime, dropofflocation, hotelscity,
			hotelscountry, hotelscountryid, hotelsstate, hotelsstateid,
			carscity, carscountry, carscountryid, carsstate, carsstateid,
			functioncall;

	String script, siteurl, sitename, username, password, thirdfield;
	int depyear, depmonth, depday, returnyear, returnmonth, returnday,
			noguests, norooms, pickupyear, pickupmonth, pickupday,
			dropoffyear, dropoffmonth, dropoffday, checkinyear, checkinmonth,
			checkinday, checkoutyear, checkoutmonth, checkoutday, travellers;
	Bundle currentstate;
	static final int PROGRESS_DIALOG = 0;
	boolean inject;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_PROGRESS);
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		Bundle bun = getIntent().getExtras();
		setContentView(R.layout.web);
		// Erase all the Cookies from the App
		CookieSyncManager.createInstance(web.this);
		CookieSyncManager.getInstance().startSync();
		CookieManager cookieManager = CookieManager.getInstance();
		// All cookies are cleared on every launch, so the page never starts from an earlier
		// session.
		cookieManager.removeAllCookie();
		inject = true;

		/*
		 * ************************************************************************
		 * ** ************* WEBVIEW DEFINITION HERE NOW ********************
		 * ************************************************************************
		 * ***
		 */
		temp_WebView = (WebView) findViewById(R.id.helloWebView);

		WebSettings ws = temp_WebView.getSettings();
		ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
		ws.setSavePassword(false);
		ws.setSaveFormData(false);
		ws.setJavaScriptEnabled(true);
		ws.setJavaScriptCanOpenWindowsAutomatically(true);
		ws.setLoadsImagesAutomatically(true);
		ws.setBuiltInZoomControls(true);
		// The extras and "fromclass" are required. Without them this line throws.
		fromclass = bun.getString("fromclass");
		siteurl = bun.getString("url");
		if (fromclass.equals("rewards")) {
			websubtitle_layout = (RelativeLayout) findViewById(R.id.websubtitle_layout);
			websubtitle_layout.setVisibility(View.VISIBLE);
			reward_title = (TextView) findViewById(R.id.reward_title);
			reward_accountnumber = (TextView) findViewById(R.id.reward_accountnumber);

			web_back = (Button) findViewById(R.id.web_back);
			web_back.setText("Back");
			web_back.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					web.this.finish();
				}
			});
			sitename = bun.getString("sitename");
			siteurl = bun.getString("url");
			script = bun.getString("script");
			username = bun.getString("username");
			password = bun.getString("password");
			thirdfield = bun.getString("thirdfield");
			reward_title.setText(sitename);
			reward_accountnumber.setText(username);
		}
		temp_WebView.setWebViewClient(new HelloWebViewClient());
		temp_WebView.setWebChromeClient(new WebChromeClient() {

			public void onProgressChanged(WebView view, int progress) {
				// WebView reports progress from 0 to 100, but the window progress bar runs from 0
				// to 10000, so 50 becomes 5000.
				web.this.setProgress(progress * 100);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				web.this.setTitle(title);
			}

			@SuppressWarnings("deprecation")
			@Override
			public void onReceivedIcon(WebView view, Bitmap icon) {
				super.onReceivedIcon(view, icon);
				web.this.setFeatureDrawable(Window.FEATURE_LEFT_ICON,
						new BitmapDrawable(getResources(), icon));
			}
		});
		temp_WebView.loadUrl(siteurl);
	}

	// Menus
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, MENU_BACK, 0, "Previous").setIcon(
				R.drawable.ic_btn_find_prev);
		menu.add(0, MENU_FORWARD, 1, "Forward").setIcon(
				R.drawable.ic_btn_find_next);
		menu.add(0, MENU_REFRESH, 1, "Refresh").setIcon(R.drawable.refresh);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
		case MENU_FORWARD:
			// The item counts as handled even when there is no history to move through.
			if (temp_WebView.canGoForward()) {
				temp_WebView.goForward();
			}
			handled = true;
			break;
		case MENU_BACK:
			if (temp_WebView.canGoBack()) {
				temp_WebView.goBack();
			}
			handled = true;
			break;
		case MENU_REFRESH:
			temp_WebView.reload();
			handled = true;
			break;
		}
		if (!handled) {
			handled = super.onMenuItemSelected(featureId, item);
		}
		return handled;
	}

	/*
	 * *********************************************************************** *
	 * THIS IS THE CORE WEBVIEW CLASS
	 * ***********************************************************
	 * *******************
	 */

	private class HelloWebViewClient extends WebViewClient {

		/**
		 * Every link loads inside this WebView instead of handing off to another app.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		public void onFormResubmission(WebView view, Message dontResend,
				Message resend) {
			// Form resubmission is always resent, with no prompt to the user.
			resend.sendToTarget();
		}

		/** Link opened successfully. */
		@Override
		public void onPageFinished(WebView view, String url) {
			// Injection runs once, and only in rewards mode, when the page that finishes is
			// exactly the start URL. Clearing inject stops reloads or later returns to that URL
			// from running the script again.
			if (url.equals(siteurl) && inject && fromclass.equals("rewards")) {
				inject = false;
				String sciprttoinject = script;
				// Each value is escaped so a quote or newline in a credential cannot end the
				// string literal early.
				String functioncall = "startScript('" + jsEscape(username) + "','"
						+ jsEscape(password) + "','" + jsEscape(sitename) + "','"
						+ jsEscape(thirdfield) + "');";
				sciprttoinject = sciprttoinject + functioncall;
				view.loadUrl("javascript:" + sciprttoinject);
			}
		}

		// Makes a value safe to place inside a single-quoted JavaScript string
		private String jsEscape(String value) {
			// Backslashes must be doubled first, or the backslashes added for quotes would be
			// doubled too. For example, a'b becomes a\'b. A null value becomes the text "null".
			return String.valueOf(value).replace("\\", "\\\\")
					.replace("'", "\\'").replace("\n", "\\n")
					.replace("\r", "\\r");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// Back steps through page history first and only closes the activity at the first
			// page.
			if (temp_WebView.canGoBack() == true) {
				temp_WebView.goBack();
				return true;
			} else {
				web.this.finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) {
		// Request code 1 closes this activity whatever the result code.
		case 1:
			web.this.finish();
			break;
		}
	}

}

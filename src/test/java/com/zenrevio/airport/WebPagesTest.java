package com.zenrevio.airport;

import static com.zenrevio.airport.AirportTabTest.open;
import static com.zenrevio.airport.AirportTabTest.openAirportTab;
import static com.zenrevio.airport.AirportTabTest.pick;
import static com.zenrevio.airport.AirportTabTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.ralbera.airport.R;
import com.zenrevio.Airport;
import com.zenrevio.AppTestSupport;
import com.zenrevio.FlightInfo;
import com.zenrevio.FlightsActivity;
import com.zenrevio.Tabviewapp;
import com.zenrevio.Webview;
import com.zenrevio.web;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.zenrevio.host.HostRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The page screens: Webview and its action dialog and reward card, FlightInfo's flight boards, web's reward login. */
@RunWith(HostRunner.class)
public class WebPagesTest {

	/**
	 * Both page screens and web show their page in the same helloWebView id.
	 */
	static ShadowWebView page(Activity screen) {
		return shadowOf((WebView) screen.findViewById(R.id.helloWebView));
	}

	/** The action dialog a page screen shows from its action button. */
	static Dialog actions(Activity screen) {
		// The dialog is looked up as the latest one shown, so callers must use it before another
		// dialog opens.
		screen.findViewById(R.id.web_action).performClick();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void anAirportPageSendsTheAirportToTheFlightSearchAsFromOrTo() {
		Airport ap = openAirportTab();
		pick(ap, "LAX", 0);
		String name = text(ap, R.id.airport);
		Intent arrivals = open(ap, R.id.layout_arrivals_fls, Webview.class);
		Webview from = Robolectric.buildActivity(Webview.class, arrivals).setup().get();
		assertEquals("https://www.flylax.com/flights/arrivals?view=mobile", page(from).getLastLoadedUrl());
		actions(from).findViewById(R.id.from_flight).performClick();
		// from_flight closes the page, switches to tab 3 and fills the flight search's origin with
		// the airport from the page intent.
		assertTrue(from.isFinishing());
		assertEquals(3, Tabviewapp.tabHost.getCurrentTab());
		assertEquals(name, FlightsActivity.textViewfrom.getText().toString());
		assertEquals("LAX", FlightsActivity.flightfromcode);
		assertEquals("1001", FlightsActivity.flightfromcitycode);
		assertEquals(0, AppTestSupport.prefs().getInt("currenttravelstab", -1));

		Webview to = Robolectric.buildActivity(Webview.class, arrivals).setup().get();
		actions(to).findViewById(R.id.to_flight).performClick();
		assertEquals(name, FlightsActivity.textViewto.getText().toString());
		assertEquals("LAX", FlightsActivity.flighttocode);

		// The test moves back to tab 0 so that the next page is opened from the airport tab.
		Tabviewapp.tabHost.setCurrentTab(0);
		Webview site = Robolectric.buildActivity(Webview.class, open(ap, R.id.layout_mobilesite, Webview.class)).setup().get();
		// For the mobile-site page both flight actions are hidden. The second check reads the same
		// dialog again rather than opening another.
		assertEquals(View.GONE, actions(site).findViewById(R.id.from_flight).getVisibility());
		assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.to_flight).getVisibility());
	}

	@Test
	public void thePageActionsOpenTheBrowserReportTheLinkAndReload() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Webview.class).putExtra("title", "Back")
				.putExtra("url", "https://www.flylax.com/maps?view=mobile").putExtra("actionBt", "LAX: Los Angeles")
				.putExtra("actionB", "terminal Map");
		Webview screen = Robolectric.buildActivity(Webview.class, intent).setup().get();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.web_action).getVisibility());

		actions(screen).findViewById(R.id.view_browser).performClick();
		Intent browser = AppTestSupport.nextStarted(screen);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://www.flylax.com/maps?view=mobile", browser.getDataString());

		actions(screen).findViewById(R.id.email).performClick();
		// The started intent wraps the send intent under EXTRA_INTENT, as a chooser does.
		Intent mail = AppTestSupport.nextStarted(screen).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("support@app-support.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		// The mail body ends with actionBt and actionB joined by a newline.
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("LAX: Los Angeles\nterminal Map"));

		actions(screen).findViewById(R.id.reload).performClick();
		assertEquals(1, page(screen).getReloadInvocations());
		// Menu item 3 reloads as well, so the reload count goes from 1 to 2.
		shadowOf(screen).clickMenuItem(3);
		assertEquals(2, page(screen).getReloadInvocations());
	}

	/** Types a PIN into the PIN dialog on screen. */
	static void typePin(Dialog dialog, String pin) {
		// The dialog's PIN has four one-digit boxes, so pin must have at least four characters.
		int[] ids = {R.id.password_edit1, R.id.password_edit2, R.id.password_edit3, R.id.password_edit4};
		for (int i = 0; i < 4; i++)
			((EditText) dialog.findViewById(ids[i])).setText(pin.substring(i, i + 1));
	}

	@Test
	public void aRewardPageShowsTheAccountAfterTheRightPinAndLocksAfterSixWrongOnes() {
		AppTestSupport.prefs().edit().putString("pin_value", "1234").putBoolean("pin_set", true).commit();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Webview.class).putExtra("title", "Back")
				.putExtra("url", "https://www.aa.com/loyalty/login").putExtra("t_name", "american Airlines")
				.putExtra("username", "AA12345").putExtra("password", "secret").putExtra("thirdfield", "9876")
				.putExtra("field3_label", "Zip code");
		Webview screen = Robolectric.buildActivity(Webview.class, intent).setup().get();
		assertEquals("AA12345", text(screen, R.id.reward));

		screen.findViewById(R.id.reward).performClick();
		typePin(ShadowDialog.getLatestDialog(), "1234");
		Dialog card = ShadowDialog.getLatestDialog();
		// The card shows t_name with its first letter capitalized.
		assertEquals("American Airlines", text(card, R.id.airlineeditname));
		assertEquals("AA12345", text(card, R.id.accountnumberedit_reward));
		assertEquals("secret", text(card, R.id.passwordedit_reward));
		assertEquals("Zip code", text(card, R.id.rewardedit_field3_label));
		assertEquals("9876", text(card, R.id.rewardedit_field3));
		assertTrue(AppTestSupport.prefs().getBoolean("logged_in", false));
		card.dismiss();

		screen.findViewById(R.id.reward).performClick();
		Dialog pin = ShadowDialog.getLatestDialog();
		typePin(pin, "9999");
		// The first wrong PIN leaves 5 chances; the five in the loop make six and lock the reward.
		assertEquals("Invalid PIN. 5 chances left", text(pin, R.id.no_attempts));
		for (int i = 0; i < 5; i++)
			typePin(pin, "9999");
		assertTrue(AppTestSupport.prefs().getBoolean("acess_denied", false));
		long tenHours = 10L * 3600 * 1000;
		// The lock runs ten hours from the moment of the sixth try. One minute of slack covers the
		// time between that write and this check.
		assertTrue(AppTestSupport.prefs().getLong("disabledtime", 0) > System.currentTimeMillis() + tenHours - 60000);
		assertEquals(screen.getString(R.string.alert_dialog_acessdenied), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());
		// While locked, tapping the reward shows the access-denied alert again instead of the PIN
		// dialog.
		screen.findViewById(R.id.reward).performClick();
		assertEquals(screen.getString(R.string.alert_dialog_acessdenied), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());
	}

	@Test
	public void aFlightOnTheBoardOpensItsAirlinesStatusPageAndFillsItsForm() throws Exception {
		Airport ap = openAirportTab();
		pick(ap, "LAX", 0);
		Intent arrivals = open(ap, R.id.layout_arrivals, FlightInfo.class);
		FlightInfo board = Robolectric.buildActivity(FlightInfo.class, arrivals).setup().get();
		ShadowWebView view = page(board);
		assertEquals(arrivals.getStringExtra("url"), view.getLastLoadedUrl());

		String html = new String(new URL(arrivals.getStringExtra("url")).openStream().readAllBytes(), "UTF-8");
		// The pattern finds a real flight link on the fetched board. Group 1 is the whole href and
		// groups 2 to 8 are the parts that the injected call must repeat.
		Matcher link = Pattern.compile("href=\"([^\"]*wbptapp\\.([A-Z0-9]+)\\.(\\d+)\\.(\\d+)-(\\d+)-(\\d+)\\.([A-Z]+)\\.([A-Z]+))\"").matcher(html);
		assertTrue(link.find());
		WebView web = (WebView) board.findViewById(R.id.helloWebView);
		// Returning true means the app handles the link itself; the status page then loads
		// asynchronously, hence the wait.
		assertTrue(view.getWebViewClient().shouldOverrideUrlLoading(web, link.group(1)));
		AppTestSupport.waitFor(() -> !arrivals.getStringExtra("url").equals(view.getLastLoadedUrl()));
		String statusPage = view.getLastLoadedUrl();
		assertTrue(statusPage, statusPage.endsWith("/flightstatus"));

		view.getWebViewClient().onPageFinished(web, statusPage);
		// The call reorders the groups as 2, 3, 6, 5, 4, 7, 8. Groups 6 and 5 pass through
		// parseInt, which drops leading zeros, so "07" becomes '7'.
		String call = "z_wbpt_flightstatus('" + link.group(2) + "','" + link.group(3) + "','" + Integer.parseInt(link.group(6)) + "','"
				+ Integer.parseInt(link.group(5)) + "','" + link.group(4) + "','" + link.group(7) + "','" + link.group(8) + "','android','','');";
		String injected = view.getLastLoadedUrl();
		assertTrue(injected, injected.startsWith("javascript://z_wbpt_times_count_1") && injected.endsWith(call));
		// Loading and finishing the status page a second time must not inject the script again.
		web.loadUrl(statusPage);
		view.getWebViewClient().onPageFinished(web, statusPage);
		assertEquals(statusPage, view.getLastLoadedUrl());

		actions(board).findViewById(R.id.from_flight).performClick();
		assertEquals(3, Tabviewapp.tabHost.getCurrentTab());
		assertEquals("LAX", FlightsActivity.flightfromcode);
		assertEquals(text(ap, R.id.airport), FlightsActivity.textViewfrom.getText().toString());
	}

	@Test
	public void aRewardSiteIsLoggedIntoByItsScriptOnceItsPageHasLoaded() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), web.class).putExtra("url", "https://www.aa.com/loyalty/login")
				.putExtra("script", "function startScript(u,p,s,t){document.forms[0].submit();}").putExtra("fromclass", "rewards")
				.putExtra("username", "AA12345").putExtra("thirdfield", "").putExtra("password", "it's").putExtra("sitename", "American Airlines");
		web screen = Robolectric.buildActivity(web.class, intent).setup().get();
		ShadowWebView view = page(screen);
		assertEquals("https://www.aa.com/loyalty/login", view.getLastLoadedUrl());
		assertEquals("American Airlines", text(screen, R.id.reward_title));
		assertEquals("AA12345", text(screen, R.id.reward_accountnumber));

		WebView web = (WebView) screen.findViewById(R.id.helloWebView);
		// A finished page whose URL differs from the login URL gets no script.
		view.getWebViewClient().onPageFinished(web, "https://www.aa.com/other");
		assertEquals("https://www.aa.com/loyalty/login", view.getLastLoadedUrl());
		view.getWebViewClient().onPageFinished(web, "https://www.aa.com/loyalty/login");
		// The script is followed by startScript(username, password, sitename, thirdfield), and the
		// quote in the password is escaped as \'.
		assertEquals("javascript:function startScript(u,p,s,t){document.forms[0].submit();}"
				+ "startScript('AA12345','it\\'s','American Airlines','');", view.getLastLoadedUrl());
		// The login script runs only once; a later finish of the same URL leaves the page as
		// loaded.
		web.loadUrl("https://www.aa.com/loyalty/login");
		view.getWebViewClient().onPageFinished(web, "https://www.aa.com/loyalty/login");
		assertEquals("https://www.aa.com/loyalty/login", view.getLastLoadedUrl());
		screen.findViewById(R.id.web_back).performClick();
		assertTrue(screen.isFinishing());
	}
}

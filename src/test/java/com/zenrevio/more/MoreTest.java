package com.zenrevio.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.zenrevio.more.MoreTab.click;
import static com.zenrevio.more.MoreTab.tap;
import static com.zenrevio.more.MoreTab.typePin;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ralbera.airport.R;
import com.zenrevio.About;
import com.zenrevio.AppTestSupport;
import com.zenrevio.More;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.zenrevio.host.HostRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The More tab's own jobs: the rows that open screens and pages, the mails and the market links. */
@RunWith(HostRunner.class)
public class MoreTest {

	static String target(Intent intent) {
		// Drops the package prefix, e.g. "com.zenrevio.About" becomes "About". An intent with no
		// component throws here.
		return intent.getComponent().getClassName().replace("com.zenrevio.", "");
	}

	@Test
	public void eachRowOpensItsScreenOrPage() {
		More more = MoreTab.open();
		assertEquals("RewardsGroup", target(click(more, R.id.layout_rewards)));
		assertEquals("SettingsActivity", target(click(more, R.id.layout_settings)));
		assertEquals("PackingListTrips", target(click(more, R.id.layout_packinlist)));
		assertEquals("DiscountsDeals", target(click(more, R.id.layout_discount)));
		assertEquals("PhoneDirectory", target(click(more, R.id.layout_phonedir)));
		assertEquals("BestfareActivity", target(click(more, R.id.layout_money)));
		assertEquals("About", target(click(more, R.id.layout_about)));
		// Each travel row opens MoreTravel, told apart only by the typecode and type extras in
		// these pairs.
		String[][] travel = {{"fl", "Airlines"}, {"ho", "Hotels"}, {"ca", "Cars"}};
		int[] travelRows = {R.id.layout_airline, R.id.layout_hotel, R.id.layout_car};
		for (int i = 0; i < 3; i++) {
			Intent list = click(more, travelRows[i]);
			assertEquals("MoreTravel", target(list));
			assertEquals(travel[i][0], list.getStringExtra("typecode"));
			assertEquals(travel[i][1], list.getStringExtra("type"));
		}
		Intent tutorial = click(more, R.id.layout_tutorial);
		assertEquals("Webview", target(tutorial));
		assertEquals("http://travelapp.example/misc/airport_android.html", tutorial.getStringExtra("url"));
		Intent faq = click(more, R.id.layout_faq);
		assertEquals("file:///android_asset/anfaq_android.html", faq.getStringExtra("url"));

		// travel tools: the US tools screen, else the country's list
		assertEquals("ToolsGroup", target(click(more, R.id.layout_traveltool)));
		// The result changes without reopening More, so the country is read when the row is
		// tapped.
		AppTestSupport.prefs().edit().putString("country_of_res", "DE").commit();
		assertEquals("ToolsList", target(click(more, R.id.layout_traveltool)));
	}

	@Test
	public void travelToolsAreOfferedInEnglishOnly() {
		// Only the preferences and database are wanted; this More is replaced below.
		MoreTab.open();
		AppTestSupport.prefs().edit().putString("default_language_code", "de").commit();
		// A new More is built so that its setup sees the German language code.
		More more = Robolectric.buildActivity(More.class).setup().get();
		assertEquals(View.GONE, more.findViewById(R.id.layout_traveltool).getVisibility());
	}

	@Test
	public void aboutShowsTheVersionAndTheVendorNote() {
		// Sets up the preferences and database; About is built on its own.
		MoreTab.open();
		About about = Robolectric.buildActivity(About.class).setup().get();
		assertEquals("Airport \n Version 5.0 \n travelhub.example \n support@travelhub.example ",
				((TextView) about.findViewById(R.id.label1)).getText().toString());
		assertEquals(View.VISIBLE, about.findViewById(R.id.label2).getVisibility());
	}

	@Test
	public void rateOpensTheMarketOrASupportMail() {
		More more = MoreTab.open();
		more.findViewById(R.id.layout_writereview).performClick();
		Dialog rate = ShadowDialog.getLatestDialog();
		// The dialog's buttons live in its own window, so the search starts at the dialog's decor
		// view.
		tap(rate.getWindow().getDecorView(), more.getString(R.string.sure_review));
		Intent market = AppTestSupport.nextStarted(more);
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.ralbera.airport", market.getDataString());
		// Agreeing to review turns the rate popup off for good.
		assertFalse(AppTestSupport.prefs().getBoolean("show_rate_popup", true));
		assertFalse(rate.isShowing());

		// A second tap builds a new dialog; getLatestDialog picks that one.
		more.findViewById(R.id.layout_writereview).performClick();
		tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), more.getString(R.string.no_it_has_issues));
		// The started intent is a chooser; the mail sits inside it under EXTRA_INTENT.
		Intent mail = AppTestSupport.nextStarted(more).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("support@travelapp.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Application: "));
	}

	@Test
	public void tellAFriendAndUpgradeHandOnToMailAndMarket() {
		More more = MoreTab.open();
		Intent chooser = click(more, R.id.layout_tellafriend);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("http://www.travelapp.example/mobile/", send.getStringExtra(Intent.EXTRA_TEXT));

		// The Upgrade button is wired by android:onClick, so it is found by its label.
		tap(more, "Upgrade");
		assertEquals("market://details?id=com.webport.airport.pro", AppTestSupport.nextStarted(more).getDataString());
	}

	@Test
	public void theRewardsListIsMailedReadableBehindThePin() throws Exception {
		MoreTab.saveAccount("UA", "UA-1", "pw-ua", "");
		MoreTab.saveAccount("HIL", "HH-2", "pw-hil", "hil-user");
		More more = MoreTab.open();
		more.findViewById(R.id.layout_emailreward).performClick();
		Dialog pin = ShadowDialog.getLatestDialog();
		typePin(pin, "1234");
		assertFalse(pin.isShowing());
		Intent chooser = AppTestSupport.nextStarted(more);
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		// Passwords arrive decrypted, airlines before hotels, and a User ID line appears only for
		// an account that has one (UA has none).
		assertEquals("Rewards List\n\n\nAirline\n---------\n\nName:United Airlines\nAccount Number:UA-1\nPassword:pw-ua\n"
				+ "\n\n\nHotel\n---------\n\nName:Hilton\nAccount Number:HH-2\nPassword:pw-hil\nUser ID:hil-user\n",
				mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void theMailPinCountsDownLocksAndAnEmptyListSaysSo() {
		More more = MoreTab.open();
		more.findViewById(R.id.layout_emailreward).performClick();
		Dialog pin = ShadowDialog.getLatestDialog();
		typePin(pin, "0000");
		// One wrong PIN leaves 5 chances.
		assertEquals("Invalid pin!\n You have 5 chances left",
				((TextView) pin.findViewById(R.id.no_attempts)).getText().toString());
		typePin(pin, "1234");
		// The empty-list alert comes later, so this waits until the latest alert is no longer the
		// PIN dialog.
		AppTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != pin);
		AlertDialog empty = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Rewards empty", shadowOf(empty).getTitle().toString());
		// With no accounts, no mail is started.
		assertNull(shadowOf((Activity) more).getNextStartedActivity());

		more.findViewById(R.id.layout_emailreward).performClick();
		Dialog again = ShadowDialog.getLatestDialog();
		// Six wrong entries in a row set the lock.
		for (int i = 0; i < 6; i++) {
			typePin(again, "0000");
		}
		assertTrue(AppTestSupport.prefs().getBoolean("acess_denied", false));
		more.findViewById(R.id.layout_emailreward).performClick();
		AlertDialog denied = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Access denied. Try again in 10 hours.", shadowOf(denied).getTitle().toString());
		// Closes the denied alert before the next tap.
		denied.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

		// the lock lifts once its time has passed
		AppTestSupport.prefs().edit().putLong("disabledtime", System.currentTimeMillis() - 1000).commit();
		more.findViewById(R.id.layout_emailreward).performClick();
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.password_edit1) != null);
		// The lock lifting resets the counter to the full six.
		assertEquals(6, AppTestSupport.prefs().getInt("no_attempt", 0));
	}
}

package com.zenrevio.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbera.airport.R;
import com.zenrevio.AppTestSupport;
import com.zenrevio.DataBaseHelper;
import com.zenrevio.ListGroup;
import com.zenrevio.utils.WebkeysEncryption;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.zenrevio.host.HostRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** A site opened from a list of offers: its buttons, and the saved reward account behind the PIN. */
@RunWith(HostRunner.class)
public class WebresultsTest {

	/** American Airlines' site opened from the Los Angeles to New York offers, with an AA account saved. */
	static Activity americanWithAccount() throws Exception {
		Travel.firstRunDone();
		DataBaseHelper db = AppTestSupport.installDatabase();
		db.insertairline_rewards("AA", "AB1234567", WebkeysEncryption.getInstance().encrypt("s3cret"), "", "");
		db.closeDB();
		Activity flights = FlightsActivityTest.laxToJfk();
		ListView rows = Travel.offers(Travel.search(flights, R.id.searchflights));
		Travel.uncheckAll(rows);
		Travel.tapOffer(rows, 4);
		return ListGroup.lgroup.getLocalActivityManager().getCurrentActivity();
	}

	/** Types a PIN into the PIN dialog on show. */
	static AlertDialog typePin(String pin) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		int[] ids = {R.id.password_edit1, R.id.password_edit2, R.id.password_edit3, R.id.password_edit4};
		for (int i = 0; i < 4; i++) {
			((EditText) dialog.findViewById(ids[i])).setText(pin.substring(i, i + 1));
		}
		return dialog;
	}

	@Test
	public void theSavedAccountShowsAfterTheRightPin() throws Exception {
		Activity site = americanWithAccount();
		TextView account = (TextView) site.findViewById(R.id.to_subtitleright);
		AppTestSupport.waitFor(() -> account.getText().length() > 0);
		assertEquals("AB1234..", account.getText().toString());

		account.performClick();
		AlertDialog pin = typePin("1234");
		assertEquals("Invalid PIN. 5 chances left", ((TextView) pin.findViewById(R.id.no_attempts)).getText().toString());
		typePin("7777");
		AppTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != pin);
		AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("American Airlines", ((TextView) login.findViewById(R.id.airlineeditname)).getText().toString());
		assertEquals("AB1234567", ((TextView) login.findViewById(R.id.accountnumberedit_reward)).getText().toString());
		assertEquals("s3cret", ((TextView) login.findViewById(R.id.passwordedit_reward)).getText().toString());
		assertEquals(6, AppTestSupport.prefs().getInt("no_attempt", 0));
	}

	@Test
	public void sixWrongPinsLockTheAccountForTenHours() throws Exception {
		Activity site = americanWithAccount();
		TextView account = (TextView) site.findViewById(R.id.to_subtitleright);
		AppTestSupport.waitFor(() -> account.getText().length() > 0);
		account.performClick();
		for (int i = 0; i < 6; i++) {
			typePin("123" + i);
		}
		assertTrue(AppTestSupport.prefs().getBoolean("acess_denied", false));
		long left = AppTestSupport.prefs().getLong("disabledtime", 0) - System.currentTimeMillis();
		assertTrue(left > 10L * 3600000 - 60000 && left <= 10L * 3600000);
		AlertDialog denied = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Access denied. Try again in 10 hours.", shadowOf(denied).getTitle().toString());

		// while locked the button only says so
		denied.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		AppTestSupport.idle();
		account.performClick();
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(denied, again);
		assertEquals("Access denied. Try again in 10 hours.", shadowOf(again).getTitle().toString());

		// once the ten hours are over, the PIN is asked again with six chances
		AppTestSupport.prefs().edit().putLong("disabledtime", System.currentTimeMillis() - 1).commit();
		again.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		AppTestSupport.idle();
		account.performClick();
		assertEquals(6, AppTestSupport.prefs().getInt("no_attempt", 0));
		typePin("7777");
		assertFalse(AppTestSupport.prefs().getBoolean("acess_denied", true));
	}

	@Test
	public void redoReloadsTheSiteTheBackKeyGoesBackThroughItAndThenToTheList() throws Exception {
		Activity site = americanWithAccount();
		WebView web = Travel.web(1);
		Travel.injected(web);
		site.findViewById(R.id.web_redo).performClick();
		assertEquals("https://www.aa.com/", shadowOf(web).getLastLoadedUrl());
		assertTrue(Travel.injected(web).startsWith("javascript:"));

		shadowOf(web).pushEntryToHistory("https://www.aa.com/");
		shadowOf(web).pushEntryToHistory("https://www.aa.com/booking");
		shadowOf(site).clickMenuItem(Menu.FIRST + 1);
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		shadowOf(web).setCanGoBack(true);
		site.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(2, shadowOf(web).getGoBackInvocations());
		assertEquals(1, ListGroup.lflipper.getDisplayedChild());
		shadowOf(web).setCanGoBack(false);
		site.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(0, ListGroup.lflipper.getDisplayedChild());
	}
}

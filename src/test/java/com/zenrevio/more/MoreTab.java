package com.zenrevio.more;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralbera.airport.R;
import com.zenrevio.AppTestSupport;
import com.zenrevio.DataBaseHelper;
import com.zenrevio.More;
import com.zenrevio.utils.WebkeysEncryption;

import org.robolectric.Robolectric;

import java.util.ArrayList;

/** What the More area's tests share: an English user on the More tab, saved accounts, PINs and taps. */
final class MoreTab {

	private MoreTab() {
	}

	/** An English user in the US (PIN 1234) after the first run, on the More tab. */
	static More open() {
		// Puts the app database in place before More opens. The helper handed back isn't needed
		// here, so it is closed.
		AppTestSupport.installDatabase().close();
		// Written with commit, which writes synchronously, so More's setup reads these values.
		AppTestSupport.prefs().edit().putString("default_language_code", "en").putString("region", "na")
				.putString("country_of_res", "US").putInt("show_travel", 1).putBoolean("show_reward", true)
				.putBoolean("pin_set", true).putString("pin_value", "1234").putString("default_ap", "LAX")
				.putBoolean("database_set", true).putBoolean("db_ud4", true).putBoolean("db_ud8", true)
				.putBoolean("db_ud14", true).commit();
		// setup() runs create, start and resume, so the tab is built and showing.
		return Robolectric.buildActivity(More.class).setup().get();
	}

	/** Taps a row of a screen and returns the intent it started. */
	static Intent click(Activity screen, int row) {
		// Each call takes the next started intent, so rows are checked one by one in call order.
		screen.findViewById(row).performClick();
		return AppTestSupport.nextStarted(screen);
	}

	/** Taps the view that shows the given text (buttons wired by android:onClick in their layout). */
	static void tap(Activity screen, String text) {
		tap(screen.getWindow().getDecorView(), text);
	}

	/** Taps the view under root that shows the given text. */
	static void tap(View root, String text) {
		ArrayList<View> found = new ArrayList<View>();
		// FIND_VIEWS_WITH_TEXT matches any TextView whose text contains the given text, ignoring
		// case. A longer label with the same words also counts.
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		// Exactly one match is required, so an ambiguous label fails with the text as the message
		// rather than tapping the wrong view.
		assertEquals(text, 1, found.size());
		found.get(0).performClick();
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Saves an account as RewardsAdd does: the password encrypted. */
	static void saveAccount(String code, String account, String password, String userid) throws Exception {
		DataBaseHelper db = AppTestSupport.installDatabase();
		// The password goes in encrypted so the screens decrypt it as they would a real saved
		// account.
		db.insertairline_rewards(code, account, WebkeysEncryption.getInstance().encrypt(password), "", userid);
		db.closeDB();
	}

	/** Types a PIN into the four fields of the rewards screen. */
	static void typePin(Activity screen, String pin) {
		// pin needs at least four characters, or substring throws. Characters past the fourth are
		// ignored.
		int[] ids = {R.id.pin_edit1, R.id.pin_edit2, R.id.pin_edit3, R.id.pin_edit4};
		for (int i = 0; i < 4; i++) {
			((EditText) screen.findViewById(ids[i])).setText(pin.substring(i, i + 1));
		}
	}

	/** Types a PIN into the PIN dialog of More and Settings. */
	static void typePin(Dialog dialog, String pin) {
		// Same rule as the rewards screen: four or more characters, one per field.
		int[] ids = {R.id.password_edit1, R.id.password_edit2, R.id.password_edit3, R.id.password_edit4};
		for (int i = 0; i < 4; i++) {
			((EditText) dialog.findViewById(ids[i])).setText(pin.substring(i, i + 1));
		}
	}
}

package com.zenrevio.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.zenrevio.more.MoreTab.click;
import static com.zenrevio.more.MoreTab.saveAccount;
import static com.zenrevio.more.MoreTab.text;
import static com.zenrevio.more.MoreTab.typePin;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.ralbera.airport.R;
import com.zenrevio.AppTestSupport;
import com.zenrevio.DataBaseHelper;
import com.zenrevio.More;
import com.zenrevio.RewardEditActivity;
import com.zenrevio.RewardHomeActivity;
import com.zenrevio.RewardsAdd;
import com.zenrevio.RewardsGroup;
import com.zenrevio.SelectAirlines;
import com.zenrevio.utils.Utils;
import com.zenrevio.utils.WebkeysEncryption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.zenrevio.host.HostRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;
import java.util.List;

/** Rewards behind the PIN: the gate, the four lists, and adding, editing, deleting and logging in to an account. */
@RunWith(HostRunner.class)
public class RewardsTest {

	/** The rewards screen as the More tab's Rewards row opens it. */
	static ActivityController<RewardsGroup> openRewards(More more) {
		return Robolectric.buildActivity(RewardsGroup.class, click(more, R.id.layout_rewards)).setup();
	}

	/** The rewards screen behind the right PIN. */
	static ActivityController<RewardsGroup> logIn() {
		ActivityController<RewardsGroup> rewards = openRewards(MoreTab.open());
		typePin(rewards.get(), "1234");
		return rewards;
	}

	static <T extends Activity> T list(RewardsGroup group, String id) {
		@SuppressWarnings("unchecked")
		T screen = (T) group.getLocalActivityManager().getActivity(id);
		return screen;
	}

	/** The rows a rewards list shows, once its loading thread has handed them over. */
	static ListView rows(Activity screen) {
		ListView rows = ((android.app.ListActivity) screen).getListView();
		AppTestSupport.waitFor(() -> rows.getAdapter() != null
				|| screen.findViewById(R.id.reward_empty).getVisibility() == View.VISIBLE);
		shadowOf(rows).populateItems();
		return rows;
	}

	/** The screen a list row opens, built from the intent the list started. */
	static RewardEditActivity openRow(Activity list, int position) {
		shadowOf(rows(list)).performItemClick(position);
		return Robolectric.buildActivity(RewardEditActivity.class, AppTestSupport.nextStarted(list)).setup().get();
	}

	@Test
	public void theRightPinOpensTheFourListsTheirButtonsSwitchAndTheLastOneOpensAgain() throws Exception {
		saveAccount("UA", "UA-1", "pw", "");
		saveAccount("HIL", "HH-2", "pw", "hilton-user");
		saveAccount("ZI", "AV-3", "pw", "");
		saveAccount("expedia", "EX-4", "pw", "");
		More more = MoreTab.open();
		ActivityController<RewardsGroup> rewards = openRewards(more);
		RewardsGroup group = rewards.get();
		assertEquals(View.VISIBLE, group.findViewById(R.id.pin_edit1).getVisibility());

		typePin(group, "1234");
		assertTrue(AppTestSupport.prefs().getBoolean("logged_in", false));
		String[] ids = {"RewardHomeActivity", "RewardsHotelsActivity", "RewardsCarsActivity", "RewardsAgenciesActivity"};
		String[] titles = {"United Airlines", "Hilton", "Avis", "Expedia"};
		String[] accounts = {"UA-1", "HH-2", "AV-3", "EX-4"};
		for (int i = 0; i < 4; i++) {
			ListView rows = rows(list(group, ids[i]));
			assertEquals(ids[i], 1, rows.getAdapter().getCount());
			View row = rows.getAdapter().getView(0, null, rows);
			assertEquals(titles[i], text(row, R.id.title));
			assertEquals(accounts[i], text(row, R.id.account_value));
		}

		ViewFlipper flipper = (ViewFlipper) list(group, ids[0]).getWindow().getDecorView().getParent();
		list(group, ids[0]).findViewById(R.id.agbutton).performClick();
		assertEquals(3, flipper.getDisplayedChild());
		list(group, ids[3]).findViewById(R.id.cabutton).performClick();
		assertEquals(2, flipper.getDisplayedChild());
		list(group, ids[2]).findViewById(R.id.albutton).performClick();
		assertEquals(0, flipper.getDisplayedChild());
		list(group, ids[0]).findViewById(R.id.hobutton).performClick();
		assertEquals(1, flipper.getDisplayedChild());

		rewards.pause().stop().destroy(); // back to More; Rewards again shows the hotels, still logged in
		RewardsGroup again = openRewards(more).get();
		ViewFlipper shown = (ViewFlipper) list(again, ids[1]).getWindow().getDecorView().getParent();
		assertEquals(1, shown.getDisplayedChild());
	}

	@Test
	public void leavingForAnotherAppAsksForThePinAgain() {
		ActivityController<RewardsGroup> rewards = logIn();
		ActivityManager.RunningTaskInfo other = new ActivityManager.RunningTaskInfo();
		other.topActivity = new ComponentName("com.android.browser", "com.android.browser.BrowserActivity");
		ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(am).setTasks(List.of(other));
		rewards.pause();
		assertFalse(AppTestSupport.prefs().getBoolean("logged_in", true));
		rewards.resume();
		assertEquals(View.VISIBLE, rewards.get().findViewById(R.id.pin_edit1).getVisibility());
	}

	@Test
	public void wrongPinsCountDownThenLockForTenHoursAndTheLockLiftsAfterwards() {
		More more = MoreTab.open();
		RewardsGroup group = openRewards(more).get();
		typePin(group, "9999");
		assertEquals("Invalid PIN. 5 chances left", text(group, R.id.no_attempts));
		for (int i = 0; i < 5; i++) {
			typePin(group, "9999");
		}
		assertTrue(AppTestSupport.prefs().getBoolean("acess_denied", false));
		assertFalse(AppTestSupport.prefs().getBoolean("logged_in", false));
		// ten hours from the lock, less the milliseconds (if any) that passed before it was shown
		String wait = text(group, R.id.password_view);
		assertTrue(wait, wait.matches("Please retry after (9 hours and 59|10 hours and 0) minutes"));
		assertEquals(View.GONE, group.findViewById(R.id.pin_edit1).getVisibility());

		// still locked when opened again, even with the right PIN at hand
		RewardsGroup again = openRewards(more).get();
		assertEquals(View.GONE, again.findViewById(R.id.pin_edit1).getVisibility());

		// once the lock time has passed the PIN pad is back with six chances
		AppTestSupport.prefs().edit().putLong("disabledtime", System.currentTimeMillis() - 1000).commit();
		RewardsGroup later = openRewards(more).get();
		assertEquals(View.VISIBLE, later.findViewById(R.id.pin_edit1).getVisibility());
		assertEquals(6, AppTestSupport.prefs().getInt("no_attempt", 0));
		typePin(later, "1234");
		assertTrue(AppTestSupport.prefs().getBoolean("logged_in", false));
	}

	@Test
	public void anAccountAddedThroughTheProgramPickerIsSavedEncryptedAndListed() throws Exception {
		ActivityController<RewardsGroup> rewards = logIn();
		RewardHomeActivity airlines = list(rewards.get(), "RewardHomeActivity");
		rows(airlines);
		assertEquals(View.VISIBLE, airlines.findViewById(R.id.reward_empty).getVisibility());

		airlines.findViewById(R.id.reward_add).performClick();
		Intent addIntent = AppTestSupport.nextStarted(airlines);
		rewards.pause().stop();
		RewardsAdd add = Robolectric.buildActivity(RewardsAdd.class, addIntent).setup().get();
		add.findViewById(R.id.rewards_save).performClick(); // no program picked yet: nothing is saved
		assertFalse(add.isFinishing());

		add.findViewById(R.id.rewardsadd_selectairline).performClick();
		Intent pick = AppTestSupport.nextStarted(add);
		assertEquals("airline", pick.getStringExtra("type"));
		SelectAirlines programs = Robolectric.buildActivity(SelectAirlines.class, pick).setup().get();
		shadowOf(programs.getListView()).populateItems();
		shadowOf(programs.getListView()).performItemClick(5); // Lufthansa, which asks for a PIN as third field
		shadowOf(add).receiveResult(pick, shadowOf(programs).getResultCode(), shadowOf(programs).getResultIntent());
		assertEquals("Lufthansa", text(add, R.id.websitename));
		assertEquals(View.VISIBLE, add.findViewById(R.id.reward_field3_layout).getVisibility());
		assertEquals("PIN", text(add, R.id.reward_field3_label));

		((EditText) add.findViewById(R.id.accountnumber_reward)).setText("992211");
		((EditText) add.findViewById(R.id.password_reward)).setText("s3cret");
		((EditText) add.findViewById(R.id.reward_field3)).setText("4711");
		add.findViewById(R.id.rewards_save).performClick();
		assertTrue(add.isFinishing());

		DataBaseHelper db = AppTestSupport.installDatabase();
		Cursor saved = db.geAirlinerewards("airline");
		assertEquals(1, saved.getCount());
		saved.moveToFirst();
		assertEquals("LH", saved.getString(saved.getColumnIndex("s_code")));
		assertEquals("992211", saved.getString(saved.getColumnIndex("username")));
		assertEquals("4711", saved.getString(saved.getColumnIndex("third_field")));
		String password = saved.getString(saved.getColumnIndex("password"));
		assertFalse(password.equals("s3cret"));
		assertEquals("s3cret", WebkeysEncryption.getInstance().decrypt(password));
		db.closeDB();

		rewards.restart().start().resume();
		ListView shown = rows(list(rewards.get(), "RewardHomeActivity"));
		assertEquals(1, shown.getAdapter().getCount());
		assertEquals("Lufthansa", text(shown.getAdapter().getView(0, null, shown), R.id.title));
	}

	@Test
	public void anOpenedAccountShowsItsDetailsAndEditsAreSavedWithAnExpiryDateFromTheCalendar() throws Exception {
		saveAccount("HIL", "HH-2", "pw1", "hil-user");
		RewardsGroup group = logIn().get();
		RewardEditActivity edit = openRow(list(group, "RewardsHotelsActivity"), 0);
		assertEquals("Hilton", text(edit, R.id.airlineeditname));
		assertEquals("HH-2", text(edit, R.id.accountnumberedit_reward));
		assertEquals("pw1", text(edit, R.id.passwordedit_reward));
		assertEquals("hil-user", text(edit, R.id.useridedit_reward));
		assertEquals("12135550111", text(edit, R.id.phone_reward));

		edit.findViewById(R.id.rewards_edit).performClick();
		((EditText) edit.findViewById(R.id.accountnumberedit_reward)).setText("HH-9");
		((EditText) edit.findViewById(R.id.passwordedit_reward)).setText("pw2");
		((EditText) edit.findViewById(R.id.points_reward)).setText("12000");
		edit.findViewById(R.id.miles_expire).performClick();
		Activity calendar = group.getLocalActivityManager().getActivity("Calendar");
		assertTrue(RewardEditActivity.mDateTimeDialog.isShowing());
		calendar.findViewById(R.id.next).performClick();
		TableRow week = (TableRow) ((TableLayout) calendar.findViewById(R.id.days)).getChildAt(3);
		Button day = (Button) week.getChildAt(0);
		day.performClick();
		assertFalse(RewardEditActivity.mDateTimeDialog.isShowing());
		Calendar nextMonth = Calendar.getInstance();
		nextMonth.add(Calendar.MONTH, 1);
		String expiry = Utils.formatfromdate(day.getText() + "-" + (nextMonth.get(Calendar.MONTH) + 1) + "-" + nextMonth.get(Calendar.YEAR));
		assertEquals(expiry, text(edit, R.id.miles_expire));

		edit.findViewById(R.id.rewards_edit).performClick();
		assertTrue(edit.isFinishing());
		DataBaseHelper db = AppTestSupport.installDatabase();
		Cursor saved = db.geAirlinerewards("hotel");
		saved.moveToFirst();
		assertEquals("HH-9", saved.getString(saved.getColumnIndex("username")));
		assertEquals("12000", saved.getString(saved.getColumnIndex("points")));
		assertEquals(expiry, saved.getString(saved.getColumnIndex("miles_expirydate")));
		assertEquals("pw2", WebkeysEncryption.getInstance().decrypt(saved.getString(saved.getColumnIndex("password"))));
		db.closeDB();
	}

	@Test
	public void editingOneOfTwoAccountsOfAProgramChangesOnlyThatOne() throws Exception {
		saveAccount("HIL", "HH-1", "pw1", "user-1");
		saveAccount("HIL", "HH-2", "pw2", "user-2");
		RewardEditActivity edit = openRow(list(logIn().get(), "RewardsHotelsActivity"), 1);
		String kept = text(edit, R.id.accountnumberedit_reward).equals("HH-1") ? "HH-2" : "HH-1";
		edit.findViewById(R.id.rewards_edit).performClick();
		((EditText) edit.findViewById(R.id.accountnumberedit_reward)).setText("HH-9");
		edit.findViewById(R.id.rewards_edit).performClick();
		DataBaseHelper db = AppTestSupport.installDatabase();
		Cursor saved = db.geAirlinerewards("hotel");
		java.util.Set<String> accounts = new java.util.HashSet<String>();
		while (saved.moveToNext()) {
			accounts.add(saved.getString(saved.getColumnIndex("username")));
		}
		db.closeDB();
		assertEquals(java.util.Set.of(kept, "HH-9"), accounts);
	}

	@Test
	public void theProgramsPhoneRowOffersACall() throws Exception {
		saveAccount("ZI", "AV-3", "pw", "");
		RewardsGroup group = logIn().get();
		RewardEditActivity edit = openRow(list(group, "RewardsCarsActivity"), 0);
		edit.findViewById(R.id.phone_layout).performClick();
		AlertDialog call = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Call 12135550122", shadowOf(call).getTitle().toString());
		call.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent dial = AppTestSupport.nextStarted(edit);
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:12135550122", dial.getDataString());
	}

	@Test
	public void loginInjectsTheLoginScriptOnTheProgramsLoginPageOrOpensItsSite() throws Exception {
		saveAccount("AA", "AA-1", "p'w", "");
		saveAccount("DL", "DL-2", "pw2", "");
		ActivityController<RewardsGroup> rewards = logIn();

		RewardEditActivity aa = openRow(list(rewards.get(), "RewardHomeActivity"), 0);
		assertEquals("Login to My Account", text(aa, R.id.login_account));
		aa.findViewById(R.id.login_account).performClick();
		Intent login = AppTestSupport.nextStarted(aa);
		assertEquals("com.zenrevio.web", login.getComponent().getClassName());
		assertEquals("https://www.aa.com/loyalty/login", login.getStringExtra("url"));
		assertEquals("AA-1", login.getStringExtra("username"));
		assertEquals("p'w", login.getStringExtra("password"));
		assertTrue(login.getStringExtra("script").contains("function startScript("));
		Activity page = Robolectric.buildActivity(com.zenrevio.web.class, login).setup().get();
		WebView web = findWebView(page.getWindow().getDecorView());
		assertEquals("https://www.aa.com/loyalty/login", shadowOf(web).getLastLoadedUrl());
		shadowOf(web).getWebViewClient().onPageFinished(web, "https://www.aa.com/loyalty/login");
		String injected = shadowOf(web).getLastLoadedUrl();
		assertTrue(injected.startsWith("javascript:" + login.getStringExtra("script")));
		assertTrue(injected, injected.endsWith("startScript('AA-1','p\\'w','American Airlines','');"));

		rewards.pause().stop().restart().start().resume(); // back from the first account
		RewardEditActivity dl = openRow(list(rewards.get(), "RewardHomeActivity"), 1);
		assertEquals("Launch Site", text(dl, R.id.login_account));
		dl.findViewById(R.id.login_account).performClick();
		Intent site = AppTestSupport.nextStarted(dl);
		assertEquals("com.zenrevio.Webview", site.getComponent().getClassName());
		assertEquals("https://www.delta.com/", site.getStringExtra("url"));
		assertEquals("DL-2", site.getStringExtra("username"));
		assertEquals("pw2", site.getStringExtra("password"));
	}

	static WebView findWebView(View v) {
		if (v instanceof WebView) {
			return (WebView) v;
		}
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				WebView w = findWebView(g.getChildAt(i));
				if (w != null) {
					return w;
				}
			}
		}
		return null;
	}

	@Test
	public void aLongPressDeletesTheAccount() throws Exception {
		saveAccount("expedia", "EX-4", "pw", "");
		saveAccount("kayak", "KY-5", "pw", "");
		RewardsGroup group = logIn().get();
		Activity agencies = list(group, "RewardsAgenciesActivity");
		ListView rows = rows(agencies);
		android.widget.ListAdapter before = rows.getAdapter();
		AppTestSupport.idle();
		rows.getChildAt(0).performLongClick();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Delete this item from the list", String.valueOf(menu.getListView().getAdapter().getItem(0)));
		shadowOf(menu).clickOnItem(0);
		DataBaseHelper db = AppTestSupport.installDatabase();
		Cursor left = db.geAirlinerewards("agency");
		assertEquals(1, left.getCount());
		left.moveToFirst();
		assertEquals("KY-5", left.getString(left.getColumnIndex("username")));
		db.closeDB();
		AppTestSupport.waitFor(() -> rows.getAdapter() != before);
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals("Kayak", text(rows.getAdapter().getView(0, null, rows), R.id.title));
	}
}

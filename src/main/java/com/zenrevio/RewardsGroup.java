/*
 * Guards a set of reward screens behind a four-digit PIN kept in shared preferences. onResume
 * either shows the PIN layout or, when "logged_in" is set, builds a ViewFlipper from the decor
 * views of four child activities and restores the last shown tab. Each wrong PIN lowers an attempt
 * counter that starts at 6, and when it drops below 1 entry is locked for ten hours, with the
 * unlock time stored and checked on every resume. onPause and onStop clear "logged_in" when the
 * app leaves the foreground, so the PIN is asked for again on return.
 */
package com.zenrevio;

import android.app.ActivityGroup;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zenrevio.utils.Utils;
import com.ralbera.airport.R;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Covers the deprecated ActivityGroup, LocalActivityManager and getRunningTasks APIs used below.
 */
@SuppressWarnings("deprecation")
public class RewardsGroup extends ActivityGroup {

    /**
     * Static handle to the running instance, set on every onResume and cleared in onDestroy; the
     * PIN watcher and onPause reach the flipper through it.
     */
    public static RewardsGroup rewardsgroup;
    /**
     * Holds the children in the fixed order home, hotels, cars, agencies, so indexes 0 to 3 are
     * what "currentrewardstab" stores; it is only built once the user is logged in.
     */
    ViewFlipper rewardsflipper;
    /**
     * Assigned in onResume, which Android always runs before onPause and onStop, so those
     * callbacks can use it.
     */
    private SharedPreferences myPrefs;
    private EditText pin_edit1, pin_edit2, pin_edit3, pin_edit4;
    /**
     * The four single-box digits joined in box order, compared as a string with the stored
     * "pin_value".
     */
    private String newPin;
    private TextView no_attempts;
    private TextView password_view;
    private int currenttab;


    @Override
    protected void onPause() {

        // Default tab when no flipper exists yet, for example while the PIN screen is showing: the
        // null dereference below is caught and 0 is saved instead.
        currenttab = 0;
        try {
            currenttab = rewardsgroup.rewardsflipper.getDisplayedChild();
        } catch (Exception e) {
        }

        SharedPreferences.Editor prefsEditor = myPrefs.edit();
        prefsEditor.putInt("currentrewardstab", currenttab);

        // getRunningTasks(1) returns only the topmost task; if its top activity belongs to another
        // package the user has switched apps, so the login is dropped.
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List< ActivityManager.RunningTaskInfo > taskInfo = activityManager.getRunningTasks(1);
        ComponentName componentInfo = taskInfo.get(0).topActivity;
        if (!componentInfo.getPackageName().equalsIgnoreCase("com.ralbera.airport")) {

            //if user starts another app, like google, makes loggedin status false, show password when backpressed
            prefsEditor.putBoolean("logged_in", false);
            prefsEditor.commit();

        }

        // This commit saves the tab index whether or not the login flag was cleared above.
        prefsEditor.commit();

        // Paired with activityStart at the end of onResume so the analytics session covers exactly
        // the visible period.
        EasyTracker.getInstance(this).activityStop(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();


        // Refreshed here because onDestroy nulls it and a new instance may have been created.
        rewardsgroup = RewardsGroup.this;
        myPrefs = getSharedPreferences("preference", MODE_PRIVATE);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        android.content.res.Configuration conf = res.getConfiguration();
        // The locale is applied before any setContentView so the layouts below are inflated with
        // strings in the chosen language; the language code defaults to "en" when none is stored.
        Locale locale = new Locale(myPrefs.getString("default_language_code", "en").toLowerCase());
        conf.locale = locale;
        res.updateConfiguration(conf, dm);

        // lift the lock once the disabled period has passed
        if (myPrefs.contains("acess_denied")) {

            // The PIN layout is inflated first so the view fields are bound; if the user is logged
            // in, the flipper replaces it further down.
            setContentView(R.layout.password);
            intializeViews();

            // The key is known to exist here, so the default of true is never used.
            boolean acess_denied = (boolean) myPrefs.getBoolean("acess_denied", true);

            if (acess_denied) {
                Calendar today = Calendar.getInstance(new Locale("en", "US"));
                long timenow = today.getTimeInMillis();
                long disabletime = (long) myPrefs.getLong("disabledtime", 0);

                // Example: locked at 9:00 with an unlock time of 19:00; a resume at 19:01 gives a
                // negative difference, so the counter returns to 6 and the lock flag is cleared
                // before the branch below reads it.
                if (disabletime - timenow <= 0) {
                    Editor prefsEditor = myPrefs.edit();
                    prefsEditor.putInt("no_attempt", 6);
                    prefsEditor.putBoolean("acess_denied", false);
                    prefsEditor.commit();
                }
            }
        }


        // Each setContentView inflates fresh views, so intializeViews has to follow it or the
        // fields would still point at the old layout.
        if (!myPrefs.getBoolean("logged_in", false)) {

            setContentView(R.layout.password);
            intializeViews();

            // Entry is allowed when the lock flag is absent or false; otherwise the else branch
            // shows only the countdown.
            if (!myPrefs.getBoolean("acess_denied", false)) {

                // Forces the soft keyboard open because the PIN boxes get focus without a tap.
                InputMethodManager imm = (InputMethodManager) rewardsgroup.getBaseContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

                // Clear any old PIN values
                pin_edit1.setText("");
                pin_edit2.setText("");
                pin_edit3.setText("");
                pin_edit4.setText("");
                pin_edit1.setSelectAllOnFocus(true);
                pin_edit1.requestFocus();

                // The first three watchers only move focus to the next box once theirs holds text;
                // the fourth watcher performs the actual check.
                pin_edit1.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        String _pin1 = pin_edit1.getText().toString();

                        if (!Utils.isBlank(_pin1)) {
                            pin_edit2.requestFocus();
                        }
                    }
                });

                pin_edit2.setSelectAllOnFocus(true);

                pin_edit2.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        String _pin2 = pin_edit2.getText().toString();

                        if (!Utils.isBlank(_pin2)) {
                            pin_edit3.requestFocus(KeyEvent.KEYCODE_ENTER);
                        }
                    }
                });

                pin_edit3.setSelectAllOnFocus(true);

                pin_edit3.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        String _pin3 = pin_edit3.getText().toString();

                        if (!Utils.isBlank(_pin3)) {
                            pin_edit4.requestFocus(KeyEvent.KEYCODE_ENTER);
                        }
                    }
                });

                pin_edit4.setSelectAllOnFocus(true);

                pin_edit4.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                        // Walks boxes one to four and sends focus to the first blank one, so the
                        // PIN is built only when all four hold text regardless of the order they
                        // were filled.
                        String _pin1 = pin_edit1.getText().toString();
                        if (Utils.isBlank(_pin1)) {
                            pin_edit1.requestFocus(KeyEvent.KEYCODE_ENTER);
                        } else {
                            String _pin2 = pin_edit2.getText().toString();
                            if (Utils.isBlank(_pin2)) {
                                pin_edit2.requestFocus(KeyEvent.KEYCODE_ENTER);
                            } else {
                                String _pin3 = pin_edit3.getText().toString();
                                if (Utils.isBlank(_pin3)) {
                                    pin_edit3.requestFocus(KeyEvent.KEYCODE_ENTER);
                                } else {
                                    String _pin4 = pin_edit4.getText().toString();
                                    if (Utils.isBlank(_pin4)) {
                                        pin_edit4.requestFocus(KeyEvent.KEYCODE_ENTER);
                                    } else {
                                        newPin = _pin1 + _pin2 + _pin3 + _pin4;
                                        if (Utils.isBlank(newPin)) {
                                            pin_edit1.setSelectAllOnFocus(true);
                                            pin_edit1.requestFocus(KeyEvent.KEYCODE_ENTER);
                                        } else {

                                            // With no PIN ever stored, the fallback "invalid" is
                                            // compared instead.
                                            String storedpin = (String) myPrefs.getString("pin_value", "invalid");
                                            final Editor prefsEditor = myPrefs.edit();
                                            // On a match the counter is reset to 6 and any lock is
                                            // cleared before the reward screens are built.
                                            if (newPin.equals(storedpin)) {
                                                prefsEditor.putBoolean("logged_in", true);
                                                prefsEditor.putInt("no_attempt", 6);
                                                prefsEditor.putBoolean("acess_denied", false);
                                                prefsEditor.commit();

                                                // Adding order fixes each child's index in the
                                                // flipper, which must stay in step with the saved
                                                // tab number.
                                                View view = getLocalActivityManager()
                                                        .startActivity("RewardHomeActivity",
                                                                new Intent(rewardsgroup, RewardHomeActivity.class)
                                                                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
                                                        .getDecorView();
                                                rewardsflipper = new ViewFlipper(rewardsgroup);
                                                rewardsflipper.addView(view);

                                                View hotelview = getLocalActivityManager()
                                                        .startActivity("RewardsHotelsActivity",
                                                                new Intent(rewardsgroup, RewardsHotelsActivity.class)
                                                                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
                                                        .getDecorView();
                                                rewardsflipper.addView(hotelview);

                                                View carview = getLocalActivityManager()
                                                        .startActivity("RewardsCarsActivity",
                                                                new Intent(rewardsgroup, RewardsCarsActivity.class)
                                                                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
                                                        .getDecorView();
                                                rewardsflipper.addView(carview);

                                                View agencyview = getLocalActivityManager()
                                                        .startActivity("RewardsAgenciesActivity",
                                                                new Intent(rewardsgroup, RewardsAgenciesActivity.class)
                                                                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
                                                        .getDecorView();
                                                rewardsflipper.addView(agencyview);

                                                // Restores the tab saved by onPause, so a user who
                                                // left on the cars screen returns to index 2.
                                                if (myPrefs.contains("currentrewardstab")) {
                                                    rewardsgroup.rewardsflipper.setDisplayedChild(myPrefs.getInt("currentrewardstab", 0));
                                                }

                                                setContentView(rewardsflipper);
                                                InputMethodManager imm = (InputMethodManager) rewardsgroup.getBaseContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                                // Toggles the keyboard that was forced open for PIN
                                                // entry.
                                                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

                                            } else {
                                                // The decrement is committed before being read back.
                                                // Example: 6 becomes 5 after the first miss, and the
                                                // sixth miss leaves 0, which triggers the lock
                                                // below.
                                                prefsEditor.putInt("no_attempt", (int) myPrefs.getInt("no_attempt", 6) - 1);
                                                prefsEditor.commit();

                                                if ((int) myPrefs.getInt("no_attempt", 6) < 1) {

                                                    // The unlock time is the current time plus ten
                                                    // hours, stored in milliseconds since the epoch.
                                                    Calendar today = Calendar.getInstance(new Locale("en", "US"));
                                                    today.add(Calendar.HOUR_OF_DAY, 10);
                                                    long timedisabled = today.getTimeInMillis();
                                                    prefsEditor.putBoolean("acess_denied", true);
                                                    prefsEditor.putLong("disabledtime", timedisabled);

                                                    prefsEditor.commit();
                                                    no_attempts.setVisibility(View.VISIBLE);
                                                    no_attempts.setText(R.string.access_denied);

                                                    // Reads the time just stored, so right after locking
                                                    // the message shows about 9 hours and 59 minutes,
                                                    // since a few milliseconds have already passed.
                                                    showAccesDenied();

                                                } else {
                                                    // incorrect PIN entered - show the remaining chances
                                                    pin_edit1.setSelectAllOnFocus(true);
                                                    pin_edit1.requestFocus(KeyEvent.KEYCODE_ENTER);

                                                    prefsEditor.commit();
                                                    no_attempts.setVisibility(View.VISIBLE);
                                                    // Example: after two misses the counter is 4, so the
                                                    // message reads the invalid-PIN text, then 4, then
                                                    // the chances-left text.
                                                    no_attempts.setText(getString(R.string.invalid_pin_)
                                                            + (int) myPrefs.getInt("no_attempt", 6) + " "
                                                            + getString(R.string.chances_left));


                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                });

            } else {

                // Locked branch: the PIN boxes are hidden and only the remaining lock time is
                // shown.
                InputMethodManager imm = (InputMethodManager) rewardsgroup.getBaseContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                showAccesDenied();
            }

        } else {

            // Logged-in branch, building the same four children as after a correct PIN; the string
            // ids name each child within this group.
            View view = getLocalActivityManager()
                    .startActivity("RewardHomeActivity",
                            new Intent(this, RewardHomeActivity.class)
                                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
                    .getDecorView();
            rewardsflipper = new ViewFlipper(this);
            rewardsflipper.addView(view);

            View hotelview = getLocalActivityManager()
                    .startActivity("RewardsHotelsActivity",
                            new Intent(this, RewardsHotelsActivity.class)
                                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
                    .getDecorView();
            rewardsflipper.addView(hotelview);

            View carview = getLocalActivityManager()
                    .startActivity("RewardsCarsActivity",
                            new Intent(this, RewardsCarsActivity.class)
                                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
                    .getDecorView();
            rewardsflipper.addView(carview);

            View agencyview = getLocalActivityManager()
                    .startActivity("RewardsAgenciesActivity",
                            new Intent(this, RewardsAgenciesActivity.class)
                                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
                    .getDecorView();
            rewardsflipper.addView(agencyview);

            if (myPrefs.contains("currentrewardstab")) {
                rewardsgroup.rewardsflipper.setDisplayedChild(myPrefs.getInt("currentrewardstab", 0));
            }

            setContentView(rewardsflipper);
        }

        EasyTracker.getInstance(this).activityStart(this);

    }

    /**
     * Converts the remaining lock time to whole hours and leftover minutes. Example: a difference
     * of 5,400,000 ms gives 1 hour and 30 minutes.
     */
    private void showAccesDenied() {
        no_attempts.setVisibility(View.GONE);

        Calendar today = Calendar.getInstance(new Locale("en", "US"));
        long timenow = today.getTimeInMillis();
        long disabletime = (long) myPrefs.getLong("disabledtime", 0);
        long diff = disabletime - timenow;

        int h = (int) (diff / 3600000);
        int m = (int) (diff % 3600000 / 60000);
        password_view.setText(getString(R.string.please_retry_after) + h + getString(R.string.hours_and) + m + getString(R.string.minutes));
        // Hiding all four boxes removes any way to enter a PIN until a later resume finds the lock
        // expired.
        pin_edit1.setVisibility(View.GONE);
        pin_edit2.setVisibility(View.GONE);
        pin_edit3.setVisibility(View.GONE);
        pin_edit4.setVisibility(View.GONE);

    }

    /**
     * Looks the ids up in the current content view, so it must run after each setContentView of
     * the password layout.
     */
    private void intializeViews() {
        no_attempts = (TextView) findViewById(R.id.no_attempts);
        password_view = (TextView) findViewById(R.id.password_view);
        pin_edit1 = (EditText) findViewById(R.id.pin_edit1);
        pin_edit2 = (EditText) findViewById(R.id.pin_edit2);
        pin_edit3 = (EditText) findViewById(R.id.pin_edit3);
        pin_edit4 = (EditText) findViewById(R.id.pin_edit4);
    }


    /**
     * Passes touches straight to the default handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // if the app is no longer in the foreground, makes loggedin status false, show password on return
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Scans the running processes for this app's own pid with foreground importance; pressing
        // Home leaves no such entry, so the login is cleared.
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        boolean foreground = false;
        // A null process list leaves the flag false and therefore also logs the user out.
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == android.os.Process.myPid()
                        && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    foreground = true;
                }
            }
        }
        if (!foreground) {
            myPrefs.edit().putBoolean("logged_in", false).commit();
        }
    }

    @Override
    protected void onDestroy() {

        // Clearing the static handle releases this instance; onPause tolerates the null through
        // its try block.
        rewardsgroup = null;
        super.onDestroy();

    }
}

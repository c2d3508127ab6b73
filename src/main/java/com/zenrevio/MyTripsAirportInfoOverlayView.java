/*
 * Shows a map balloon for an airport item: the title fills the city line, and the snippet is split
 * into an airport name and an hour offset from UTC. A clock shows that airport's local time. The
 * field c holds the shifted time: getLocalApTime sets it, then a Timer advances it each second and
 * redraws it on the UI thread. The info icon asks for confirmation, then ends the hosting Activity
 * and returns the code found in the title's parentheses.
 */
package com.zenrevio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.format.Time;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbera.airport.R;
import com.google.android.maps.OverlayItem;

import java.util.Calendar;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class MyTripsAirportInfoOverlayView<Item extends OverlayItem> extends
		FrameLayout {
	/** LinearLayout that stands behind other Views */
	private LinearLayout layout;
	private TextView clock, city, airport;
	private ImageView info;
	/**
	 * Airport-local time, written by getLocalApTime and advanced by Timer_Tick, so it must be set
	 * before the timer starts.
	 */
	private Calendar c;
	private Context context;
	private Timer myTimer;

	public MyTripsAirportInfoOverlayView(final Context context,
			int balloonBottomOffset) {
		super(context);
		this.context = context;
		setPadding(10, 0, 10, balloonBottomOffset);

		layout = new LinearLayout(context);
		layout.setVisibility(VISIBLE);

		setupView(context, layout);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.NO_GRAVITY;
		addView(layout, params);

	}

	/**
	 * Inflates the balloon layout and looks up its views.
	 */
	private void setupView(Context context, final ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.trips_balloon_overlay, parent);
		Typeface typefaced = Typeface.createFromAsset(context.getAssets(),
				"fonts/dsdigi.ttf");

		clock = (TextView) v.findViewById(R.id.clock);
		city = (TextView) v.findViewById(R.id.city);
		airport = (TextView) v.findViewById(R.id.airport);
		clock.setTypeface(typefaced);
		info = (ImageView) v.findViewById(R.id.info);

	}

	public void setData(Item item) {
		layout.setVisibility(VISIBLE);
		setBalloonData(item, layout);
	}

	/**
	 * @param item
	 *            The item with the data
	 * @param layout
	 *            The layout that will hold our texts
	 */

	private void setBalloonData(Item item, final LinearLayout layout) {

		city.setText(item.getTitle());
		String snippet = item.getSnippet();
		// Splits on commas and trims the spaces around them, so the snippet needs at least one
		// comma. For example, "Heathrow, 0" gives the name "Heathrow" and the offset "0"; without
		// a comma, index 1 fails.
		final String[] snippsplit = snippet.trim().split("\\s*\\,\\s*", -1); // snippsplit[0]-airport
																				// name
																				// &
																				// snippsplit[1]-time
																				// zone
		airport.setText(snippsplit[0]);
		clock.setText(getLocalApTime(snippsplit[1]));
		// The title must contain parentheses: after both splits, "London (LHR)" yields "LHR", the
		// code returned to the caller.
		String[] titsplit = item.getTitle().trim().split("\\s*\\(\\s*", -1);
		titsplit = titsplit[1].trim().split("\\s*\\)\\s*", -1);
		final Intent resultIn = new Intent();
		resultIn.putExtra("code", titsplit[0]);

		// Cancels any timer left from a previous item so only one timer advances c.
		if (myTimer != null) {
			myTimer.cancel();
		}
		myTimer = new Timer();
		// Zero delay and a one-second period; run() executes on the Timer's thread, so TimerMethod
		// hands the redraw to the UI thread.
		myTimer.schedule(new TimerTask() {
			public void run() {
				MyTripsAirportInfoOverlayView.this.TimerMethod();
			}
		}, 0, 1000);

		info.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder buy = new AlertDialog.Builder(context);
				buy.setMessage("Jump to Airport Information\n" + snippsplit[0]);
				buy.setPositiveButton(R.string.yes,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {

								Activity activity = (Activity) context;
								// Result code 1 and the "code" extra go back to the Activity that
								// started this one; context must be an Activity.
								activity.setResult(1, resultIn);
								activity.finish();

							}
						});
				buy.setNegativeButton(R.string.no,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
							}
						});

				buy.show();
			}

		});

	}

	private String getLocalApTime(String timezone) {
		// returns the local time of the airport based on its Offset

		Time time = new Time();
		time.setToNow();

		c = Calendar.getInstance(new Locale("en", "US"));

		String timeStr = "";
		try {

			// gmtoff is the device's UTC offset in seconds, so subtracting it gives UTC. The
			// item's offset in hours is then added, e.g. "5.5" adds 19800 seconds. If the offset
			// won't parse, the second add is skipped and the clock shows UTC.
			c.add(Calendar.SECOND, -(int) time.gmtoff);
			c.add(Calendar.SECOND,
					(int) (Double.parseDouble(timezone) * 3600));

		} catch (Exception e) {

		}

		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		// Only minutes are padded: 7:05, not 07:05.
		if (minute < 10) {
			timeStr = hour + ":0" + minute;
		} else {
			timeStr = hour + ":" + minute;
		}
		return timeStr;
	}

	private void TimerMethod() {

		Activity activity = (Activity) context;
		// Stops ticking once the Activity is closing.
		if (activity.isFinishing()) {
			myTimer.cancel();
			return;
		}
		activity.runOnUiThread(Timer_Tick);

	}

	private Runnable Timer_Tick = new Runnable() {
		public void run() {

			// Advances the stored time by one second instead of rereading the device clock, then
			// redraws it as hours and padded minutes.
			c.add(Calendar.SECOND, 1);
			int hour = c.get(Calendar.HOUR_OF_DAY);
			int minute = c.get(Calendar.MINUTE);
			if (minute < 10) {
				clock.setText(hour + ":0" + minute);
			} else {
				clock.setText(hour + ":" + minute);
			}
		}
	};



}

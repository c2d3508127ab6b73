package com.zenrevio;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.zenrevio.utils.Utils;
import com.ralbera.airport.R;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/*
 * Month calendar that every date field opens. The caller starts it in its LocalActivityManager under
 * id "Calendar" and shows its decor view in its static mDateTimeDialog. Extras: mindate and maxdate
 * ("d-M-yyyy", padded or not), calendar_title and field. A picked day goes, in the display form of
 * Utils.formatfromdate, into the caller's static field that "field" names, and the caller's dialog is dismissed.
 */
public class SimpleCalendarViewActivity extends Activity {

	private Calendar month;
	private Calendar minDate;
	private Calendar maxDate;
	private String field;
	private TextView monthLabel;
	private Button prev, next;
	private TableLayout days;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.simple_calendar);

		field = getIntent().getStringExtra("field");
		((TextView) findViewById(R.id.calendar_title)).setText(getIntent().getStringExtra("calendar_title"));
		monthLabel = (TextView) findViewById(R.id.month);
		days = (TableLayout) findViewById(R.id.days);
		prev = (Button) findViewById(R.id.prev);
		next = (Button) findViewById(R.id.next);

		minDate = parseDate(getIntent().getStringExtra("mindate"));
		// A missing or unreadable mindate means today, so past days are never enabled.
		if (minDate == null) {
			minDate = startOfDay(Calendar.getInstance(new Locale("en", "US")));
		}
		// A null maxdate means no upper limit; the next button and the later days stay enabled.
		maxDate = parseDate(getIntent().getStringExtra("maxdate"));

		// open on this month, or on the nearest month that has days to pick
		month = Calendar.getInstance(new Locale("en", "US"));
		// month still has the current time of day. It is only set to midnight on day 1 below,
		// after the comparison.
		if (month.before(minDate)) {
			month = (Calendar) minDate.clone();
		} else if (maxDate != null && month.after(maxDate)) {
			month = (Calendar) maxDate.clone();
		}
		// Day 1 at midnight lets the prev and next buttons add whole months without a day such as
		// the 31st rolling over into the month after.
		startOfDay(month).set(Calendar.DAY_OF_MONTH, 1);

		prev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				month.add(Calendar.MONTH, -1);
				showMonth();
			}
		});
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				month.add(Calendar.MONTH, 1);
				showMonth();
			}
		});
		showMonth();
	}

	/** "d-M-yyyy" (day 0 is the last day of the month before) as a day; a missing or bad date gives null. */
	private static Calendar parseDate(String date) {
		Calendar cal = Calendar.getInstance(new Locale("en", "US"));
		try {
			String[] parts = date.trim().split("-");
			// Only the first three parts are read; a missing part or a non-number gives null.
			cal.set(Integer.parseInt(parts[2]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[0]));
		} catch (Exception e) {
			return null;
		}
		return startOfDay(cal);
	}

	private static Calendar startOfDay(Calendar cal) {
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal;
	}

	private static int monthIndex(Calendar cal) {
		// Counts months across years, so December of one year and January of the next differ by
		// exactly 1.
		return cal.get(Calendar.YEAR) * 12 + cal.get(Calendar.MONTH);
	}

	/** Lays out the shown month: a row of weekday names, then one button per day. */
	private void showMonth() {
		monthLabel.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(month.getTime()));
		// prev stops at the month of minDate and next at the month of maxDate; days inside those
		// months are limited per button below.
		prev.setEnabled(monthIndex(month) > monthIndex(minDate));
		next.setEnabled(maxDate == null || monthIndex(month) < monthIndex(maxDate));

		days.removeAllViews();
		TableRow row = new TableRow(this);
		String[] weekdays = new DateFormatSymbols(Locale.getDefault()).getShortWeekdays();
		for (int i = Calendar.SUNDAY; i <= Calendar.SATURDAY; i++) {
			TextView name = new TextView(this);
			name.setText(weekdays[i]);
			row.addView(name);
		}
		days.addView(row);

		Calendar day = (Calendar) month.clone();
		// The grid starts on Sunday. A month that begins on a Wednesday gets 3 blank cells.
		int lead = day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		int count = day.getActualMaximum(Calendar.DAY_OF_MONTH);
		row = null;
		for (int cell = 0; cell < lead + count; cell++) {
			// A new row every 7 cells. For example, 3 blanks plus 31 days make 34 cells, which
			// fill 5 rows.
			if (cell % 7 == 0) {
				row = new TableRow(this);
				days.addView(row);
			}
			if (cell < lead) {
				row.addView(new TextView(this));
				continue;
			}
			day.set(Calendar.DAY_OF_MONTH, cell - lead + 1);
			Button button = new Button(this);
			button.setMinWidth(0);
			button.setMinimumWidth(0);
			button.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
			// Both limits are inclusive. All three dates are at midnight, so only the day decides.
			button.setEnabled(!day.before(minDate) && (maxDate == null || !day.after(maxDate)));
			// Copied into finals because day is changed on every pass of the loop.
			final int y = day.get(Calendar.YEAR), m = day.get(Calendar.MONTH) + 1, d = day.get(Calendar.DAY_OF_MONTH);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pick(y, m, d);
				}
			});
			row.addView(button);
		}
	}

	/** Writes the picked day into the caller's field and closes the caller's dialog. */
	private void pick(int year, int month, int day) {
		// The day and month stay unpadded to fit the "d-M-yyyy" pattern that formatfromdate reads;
		// month counts from 1.
		String display = Utils.formatfromdate(day + "-" + month + "-" + year);
		TextView target = null;
		Dialog dialog = null;
		if ("trips_fl".equals(field)) {
			target = MyTripsAddFlighs.date;
			// The flight trip also keeps the day as "yyyy-MM-dd" for its table.
			MyTripsAddFlighs.Dbdate = String.format(Locale.US, "%04d-%02d-%02d", year, month, day);
			dialog = MyTripsAddFlighs.mDateTimeDialog;
		} else if ("trips_ho".equals(field)) {
			target = MyTripsAddHotels.chk_in_date;
			dialog = MyTripsAddHotels.mDateTimeDialog;
		} else if ("trips_ho_co".equals(field)) {
			target = MyTripsAddHotels.chk_out_date;
			dialog = MyTripsAddHotels.mDateTimeDialog;
		} else if ("cars_pickupdate".equals(field)) {
			target = CarsActivity.cars_pickupdate;
			dialog = CarsActivity.mDateTimeDialog;
		} else if ("cars_dropoffdate".equals(field)) {
			target = CarsActivity.cars_dropoffdate;
			dialog = CarsActivity.mDateTimeDialog;
		} else if ("departure".equals(field)) {
			target = FlightsActivity.mDateDisplay;
			dialog = FlightsActivity.mDateTimeDialog;
		} else if ("return".equals(field)) {
			target = FlightsActivity.mDateDisplayreturn;
			dialog = FlightsActivity.mDateTimeDialog;
		} else if ("hotels_checkin".equals(field)) {
			target = HotelsActivity.checkindateDisplay;
			dialog = HotelsActivity.mDateTimeDialog;
		} else if ("hotels_checkout".equals(field)) {
			target = HotelsActivity.checkoutdateDisplay;
			dialog = HotelsActivity.mDateTimeDialog;
		} else if ("miles".equals(field)) {
			target = RewardEditActivity.miles_expire;
			dialog = RewardEditActivity.mDateTimeDialog;
		}
		// An unknown field writes nothing and leaves the caller's dialog open.
		if (target != null) {
			target.setText(display);
		}
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}

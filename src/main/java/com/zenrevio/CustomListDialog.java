/*
 * Shows a dialog that lists saved flight searches from the local database and puts a tapped one
 * back into the flights form. Subclasses override getrecentsearch, removerecentsearch, label and
 * restore to do the same for other tables and forms. showdialog must run first: it builds the
 * views, opens DataBaseHelper on TravelGroup.group and loads contactsCursor. The adapter, the item
 * click and the context-menu delete all use that one cursor. A long press offers a delete item,
 * and onMenuItemSelected removes that row, requeries the cursor and redraws the list.
 */
package com.zenrevio;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrevio.utils.Utils;
import com.ralbera.airport.R;

import java.io.IOException;
import java.text.ParseException;

// Recent flight searches; HotelRecentSearchDialog and CarRecentSearchDialog change only the table and the form it fills
public class CustomListDialog extends Dialog {
	public DataBaseHelper myDbHelper;
	public ListView listview;
	public TextView footer_auto;
	public TextView emptytext;
	/**
	 * Row positions from clicks and context menus index straight into this cursor, because the
	 * adapter draws the list from it in the same order.
	 */
	public Cursor contactsCursor;
	/**
	 * Id of the "delete this item" menu entry, matched again in onMenuItemSelected.
	 */
	protected static final int CONTEXT_CLICK_ME = 1;

	public CustomListDialog(Context context) {
		super(context);
	}

	// application arrives null (TravelGroup calls this on a bare instance), so it is not used
	public void showdialog(String traveltype, String txttitle, TabviewApplication application) {

		// Android only accepts window features before content is set, so this must precede
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.recent_list);
		TextView customdialogtitle = (TextView) findViewById(R.id.customdialogtitle);
		customdialogtitle.setText(txttitle);
		Button cancel = (Button) findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});

		listview = (ListView) findViewById(R.id.recentlist);
		footer_auto = (TextView) findViewById(R.id.footer_auto);
		emptytext = (TextView) findViewById(R.id.emptysearch);
		// The helper is built on the TravelGroup activity, not on the dialog's context. An
		// IOException from createDataBase is rethrown as an Error, which nothing here catches.
		myDbHelper = new DataBaseHelper(TravelGroup.group);
		try {
			myDbHelper.createDataBase();
		} catch (IOException ioe) {
			throw new Error("Unable to create database");
		}
		myDbHelper.openDataBase();

		contactsCursor = getrecentsearch();
		// Handing the cursor to TravelGroup.group ties its deactivation and requery to that
		// activity's lifecycle.
		TravelGroup.group.startManagingCursor(contactsCursor);
		callcursoradapter();

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The clicked position is the cursor row, so moving there before restore makes
				// restore read the tapped search.
				contactsCursor.moveToPosition(position);
				restore(contactsCursor);
				dismiss();
			}
		});

		listview.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				menu.add(0, CONTEXT_CLICK_ME, 0, R.string.delete_this_item_from_list);
			}
		});
	}

	private void callcursoradapter() {
		// With rows, the footer and list show. With none, the footer hides and the empty message
		// shows instead, including after the last row is deleted.
		if (contactsCursor.getCount() > 0) {
			emptytext.setVisibility(View.GONE);
			footer_auto.setVisibility(View.VISIBLE);
			listview.setAdapter(new MyRecentSearchAdapter(getContext(), contactsCursor));
		} else {
			footer_auto.setVisibility(View.GONE);
			emptytext.setVisibility(View.VISIBLE);
			emptytext.setText(R.string.no_recent_searches);
		}
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		if (item.getItemId() == CONTEXT_CLICK_ME) {
			// menuInfo.position is the long-pressed row. Moving the cursor there reads that row's
			// _id, which is the id the subclass's removerecentsearch deletes.
			AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			contactsCursor.moveToPosition(menuInfo.position);
			removerecentsearch(contactsCursor.getInt(contactsCursor.getColumnIndex("_id")));
			// requery reloads the rows after the delete, and callcursoradapter then shows the
			// empty message if that was the last one.
			contactsCursor.requery();
			callcursoradapter();
		}
		return super.onMenuItemSelected(featureId, item);
	}

	protected Cursor getrecentsearch() {
		return myDbHelper.geFlightrecentsearch();
	}

	protected void removerecentsearch(int id) {
		myDbHelper.removerecentsearch(id);
	}

	protected String label(Cursor c) {
		// A flight row reads "<from code> - <to code>, <departure date>", with the date in the
		// form Utils.formatfromdate gives.
		return get(c, "from_countrycode") + " - " + get(c, "to_countrycode") + ", " + Utils.formatfromdate(get(c, "dep_date"));
	}

	// puts the picked search back into the flights form
	protected void restore(Cursor c) {
		FlightsActivity.flightfromcode = get(c, "from_countrycode");
		FlightsActivity.flighttocode = get(c, "to_countrycode");
		FlightsActivity.flightfromcitycode = get(c, "from_citycode");
		FlightsActivity.flighttocitycode = get(c, "to_citycode");
		FlightsActivity.textViewfrom.setText(get(c, "from_label"));
		FlightsActivity.textViewto.setText(get(c, "to_label"));
		FlightsActivity.mDateDisplay.setText(restoredate(get(c, "dep_date")));
		// Only triptype "roundtrip" shows and fills the return date. Any other value hides that
		// field and blanks its text.
		boolean roundtrip = "roundtrip".equals(get(c, "triptype"));
		FlightsActivity.roundtriptoggle.setChecked(roundtrip);
		FlightsActivity.mDateDisplayreturn.setVisibility(roundtrip ? View.VISIBLE : View.INVISIBLE);
		FlightsActivity.mDateDisplayreturn.setText(roundtrip ? restoredate(get(c, "ret_date")) : "");
		// non_stop is stored as text, and only "true" checks the toggle.
		FlightsActivity.togglebutton.setChecked("true".equals(get(c, "non_stop")));
		// travelers counts from 1 while the spinner indexes from 0, so 2 travelers selects
		// position 1.
		TravelGroup.spinner.setSelection(c.getInt(c.getColumnIndex("travelers")) - 1);
	}

	protected static String get(Cursor c, String column) {
		return c.getString(c.getColumnIndex(column));
	}

	// a stored dd-MM-yyyy date as the form shows it, moved to today when it has passed
	protected static String restoredate(String date) {
		// If comparedate cannot parse the formatted date, the formatted text is returned unchanged
		// instead of failing.
		String display = Utils.formatfromdate(date);
		try {
			return Utils.comparedate(display);
		} catch (ParseException e) {
			return display;
		}
	}

	private class MyRecentSearchAdapter extends CursorAdapter {
		private final LayoutInflater mInflater;

		public MyRecentSearchAdapter(Context context, Cursor cur) {
			// Passing true turns on CursorAdapter's auto-requery when the cursor's content
			// changes.
			super(context, cur, true);
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			TextView t = (TextView) view.findViewById(R.id.label);
			// Row text comes from label, so each subclass's override decides what its rows show.
			t.setText(label(cursor));
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			// newView only inflates the row; bindView sets its text, so recycled rows are filled
			// again each time.
			return mInflater.inflate(R.layout.customairportrecent_list, parent, false);
		}
	}
}

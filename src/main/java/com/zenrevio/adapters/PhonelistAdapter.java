/*
 * Binds cursor rows of titles to the customphone_list layout: each title is capitalized, rows
 * whose cursor position is among the first 26 header positions show a letter header, and each row
 * gets one of two phone strings chosen by the list id. An AlphabetIndexer over s_title answers the
 * SectionIndexer calls used for fast scrolling.
 */
package com.zenrevio.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.CursorAdapter;
import android.widget.ListAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ralbera.airport.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PhonelistAdapter extends CursorAdapter implements ListAdapter,
		SectionIndexer {
	private final LayoutInflater mInflater;
	private Cursor mCursor;
	private AlphabetIndexer alphaIndexer;
	/**
	 * Cursor positions that start a letter group; bindView reads only indices 0 to 25, so the
	 * array needs at least 26 entries.
	 */
	private int headerpositions[];
	private boolean isFl;

	public PhonelistAdapter(Context context, Cursor cur, int[] posarray,
			String listid) {
		super(context, cur);
		// Cache the LayoutInflate to avoid asking for a new one each time.
		isFl = true; // by default it should load flight...
		mInflater = LayoutInflater.from(context);
		mCursor = cur;
		// The indexer is built only on an open cursor, and the three section methods delegate to
		// it.
		if (!cur.isClosed()) {
			alphaIndexer = new AlphabetIndexer(cur, cur
					.getColumnIndex("s_title"),
					" 0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ");
		}
		headerpositions = posarray;
		// Any list id other than "fl", compared ignoring case, selects the general phone string.
		if (listid.equalsIgnoreCase("fl")) {
			// this is a flight list
			isFl = true;
		} else {
			isFl = false;
		}
	}

	@Override
	public int getPositionForSection(int section) {
		return alphaIndexer.getPositionForSection(section);
	}

	@Override
	public int getSectionForPosition(int position) {
		return alphaIndexer.getSectionForPosition(position);
	}

	@Override
	public Object[] getSections() {
		return alphaIndexer.getSections();
	}

	@Override
	public void bindView(View view, Context context, Cursor cur) {
		// Reads from the cursor given at construction, at its current position, rather than from
		// the cur argument.
		int cursorpos = mCursor.getPosition();
		TextView textTitle = (TextView) view.findViewById(R.id.names);
		TextView phonenumber = (TextView) view
				.findViewById(R.id.phonenumber);
		String s = mCursor.getString(mCursor
				.getColumnIndex("s_title"));
		// The title must be non-empty, since its first character is read directly.
		char firstchar = s.charAt(0);
		firstchar = Character.toUpperCase(firstchar);
		boolean isheader = false;
		for (int i = 0; i < 26; i++) {
			if (cursorpos == headerpositions[i]) {
				isheader = true;
				break;
			}
		}
		if (isheader) {
			TextView tv = (TextView) view.findViewById(R.id.list_header);
			tv.setVisibility(View.VISIBLE);
			String compareString = " " + firstchar;
			tv.setText(compareString);
		} else {
			TextView tv = (TextView) view.findViewById(R.id.list_header);
			tv.setVisibility(View.GONE);
		}
		// Capitalizes only the first letter: "athens" becomes "Athens".
		s = s.substring(0, 1).toUpperCase() + s.substring(1);

		try {
			URLEncoder.encode(s, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		textTitle.setText(s);
		if (isFl) {
			phonenumber.setText(R.string.flight_phone_website);
		} else {
			phonenumber.setText(R.string.phone_website);
		}
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		final View view = mInflater
				.inflate(R.layout.customphone_list, parent, false);
		return view;
	}

}

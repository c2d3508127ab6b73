/*
 * Lists the car reward accounts stored in a local database as an alphabetical list, with a letter
 * header above the first account of each initial. onCreate opens the database and starts
 * loadrewardslist, which queries on a worker thread. findheaders then records the header rows, and
 * the handler installs the adapter on the main thread. rewardsCursor and headerpositions are
 * shared by the worker thread, the handler and the adapter. The cursor and database are closed
 * before the add or edit screen starts, and again in onStop. The tab buttons switch the
 * RewardsGroup flipper among its children.
 */
package com.zenrevio;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AlphabetIndexer;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.zenrevio.utils.Utils;
import com.ralbera.airport.R;

import java.io.IOException;

public class RewardsCarsActivity extends ListActivity {
	private TextView reward_empty;
	private Button reward_add, albutton, hobutton, cabutton, agbutton, back;
	private DataBaseHelper myDbHelper;
	private SharedPreferences myPrefs;
	/**
	 * Cursor rows that begin a new initial, filled from index 0. The array is sized to the row
	 * count, so unused slots stay 0, which means row 0 always matches.
	 */
	private int[] headerpositions;
	/**
	 * First letter last seen by findheaders. It starts as the char default and is kept between
	 * scans, so a reload compares against the previous list's last letter.
	 */
	private char aChar;

	/**
	 * Item id of the single delete entry in the context menu, matched in onMenuItemSelected.
	 */
	protected static final int CONTEXT_CLICK_ME = 1;

	/**
	 * Reassigned by the worker thread, then read by the handler, the click handlers and the
	 * adapter.
	 */
	private Cursor rewardsCursor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rewards_home);

		myPrefs = getSharedPreferences("preference", MODE_PRIVATE);

		reward_empty = (TextView) this.findViewById(R.id.reward_empty);

		reward_add = (Button) this.findViewById(R.id.reward_add);

		// rewards icon buttons

		albutton = (Button) this.findViewById(R.id.albutton);
		hobutton = (Button) this.findViewById(R.id.hobutton);
		cabutton = (Button) this.findViewById(R.id.cabutton);
		agbutton = (Button) this.findViewById(R.id.agbutton);
		back = (Button) this.findViewById(R.id.back);

		// Only the car icon uses its selected drawable, because this screen is the car tab.
		initRewardsButtons();

		// setting click listeners for the rewards buttons

		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});

		albutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				callrewardsflightstab();
			}
		});

		hobutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				callrewardshotelstab();
			}
		});

		agbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				callrewardsagenciesetab();
			}
		});

		reward_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				Intent i = new Intent(RewardsCarsActivity.this, RewardsAdd.class);
				i.putExtra("type", "car");

				// No cursor or database handle stays open here while the add screen runs.
				rewardsCursor.close();
				myDbHelper.closeDB();
				
				startActivityForResult(i, 1);

			}
		});

		// database functions for rewards program

		myDbHelper = new DataBaseHelper(RewardsGroup.rewardsgroup);

		// the database only needs to be created while it has not been set up yet
		if (!myPrefs.contains("database_set")) {
			try {
				myDbHelper.createDataBase();
			} catch (IOException ioe) {
				// A failed copy becomes an Error, so the activity stops instead of running without
				// a database.
				throw new Error("Unable to create database");
			}
		}

		try {
			myDbHelper.openDataBase();
		} catch (SQLException sqle) {
			throw sqle;
		}

		rewardsCursor = null;

		// Returns at once; the list appears only once the handler receives its message.
		loadrewardslist();

		ListView listView = getListView();

		listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				menu.add(0, CONTEXT_CLICK_ME, 0, getString(R.string.delete_this_item_from_list));
			}
		});

	}

	private void initRewardsButtons() {
		albutton.setBackgroundResource(R.drawable.airline_unselected);
		hobutton.setBackgroundResource(R.drawable.hotel_unselected);
		cabutton.setBackgroundResource(R.drawable.car_selected);
		agbutton.setBackgroundResource(R.drawable.agency_unselected);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {

		// The list position equals the cursor row, because the adapter wraps this same cursor
		// unfiltered.
		rewardsCursor.moveToPosition(position);

		String name = rewardsCursor.getString(rewardsCursor.getColumnIndex("s_title"));

		// Upper-cases only the first character, e.g. "abc" becomes "Abc".
		name = name.substring(0, 1).toUpperCase() + name.substring(1);

		Intent i = new Intent(this, RewardEditActivity.class);

		i.putExtra("type", "car");
		i.putExtra("airlinecode", rewardsCursor.getString(rewardsCursor.getColumnIndex("s_code")));
		i.putExtra("_id", rewardsCursor.getInt(rewardsCursor.getColumnIndex("_id")));
		i.putExtra("airlinename", name);
		i.putExtra("accountnumber", rewardsCursor.getString(rewardsCursor.getColumnIndex("username")));
		i.putExtra("third_field", rewardsCursor.getString(rewardsCursor.getColumnIndex("third_field")));
		i.putExtra("password", rewardsCursor.getString(rewardsCursor.getColumnIndex("password")));
		i.putExtra("userid", rewardsCursor.getString(rewardsCursor.getColumnIndex("userid")));
		i.putExtra("miles_expirydate", rewardsCursor.getString(rewardsCursor.getColumnIndex("miles_expirydate")));

		// A mobile login URL wins and sets executescript "y"; otherwise s_mobile_url is used with
		// "n". If both are blank, no website extras are sent.
		if (!Utils.isBlank(rewardsCursor.getString(rewardsCursor
				.getColumnIndex("mobile_loginurl")))) {
			i.putExtra("website", rewardsCursor.getString(rewardsCursor
					.getColumnIndex("mobile_loginurl")));
			i.putExtra("executescript", "y");
			i.putExtra("url_type", "m_login");
		} else if (!Utils.isBlank(rewardsCursor.getString(rewardsCursor
				.getColumnIndex("s_mobile_url")))) {
			i.putExtra("website", rewardsCursor.getString(rewardsCursor
					.getColumnIndex("s_mobile_url")));
			i.putExtra("executescript", "n");
			i.putExtra("url_type", "m_url");
		}

		i.putExtra("phone", rewardsCursor.getString(rewardsCursor.getColumnIndex("s_phone")));
		i.putExtra("points", rewardsCursor.getString(rewardsCursor.getColumnIndex("points")));
		i.putExtra("reward_field3",
				rewardsCursor.getString(rewardsCursor.getColumnIndex("reward_field3")));
		i.putExtra("reward_field3_label",
				rewardsCursor.getString(rewardsCursor.getColumnIndex("reward_field3_label")));

		// Closed before the edit screen starts, as with the add button.
		rewardsCursor.close();
		myDbHelper.closeDB();

		startActivityForResult(i, 1);

	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case CONTEXT_CLICK_ME: {

			AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			try {

				// Position of the row that was long-pressed, which is also its cursor row.
				int cursorpos = menuInfo.position;

				rewardsCursor.moveToPosition(cursorpos);
				int cursorid = rewardsCursor.getInt(rewardsCursor.getColumnIndex("_id"));

				// Rows are deleted by _id; loadrewardslist then builds a fresh cursor and
				// recomputes the header positions.
				myDbHelper.removerewards(cursorid);

				rewardsCursor.requery();

				loadrewardslist();

			} catch (Exception e) {
				// Failures are only printed, and the list stays as it was.
				System.out.println(e);
			}

			break;
		}
		}

		return super.onMenuItemSelected(featureId, item);
	}

	public void callrewardshotelstab() {

		// The hotel button shows flipper child 1; the airline button shows 0 and the agency button
		// shows 3.
		RewardsGroup.rewardsgroup.rewardsflipper.setDisplayedChild(1);

	}

	public void callrewardsflightstab() {

		RewardsGroup.rewardsgroup.rewardsflipper.setDisplayedChild(0);

	}

	public void callrewardscarstab() {

		RewardsGroup.rewardsgroup.rewardsflipper.setDisplayedChild(2);

	}

	public void callrewardsagenciesetab() {

		RewardsGroup.rewardsgroup.rewardsflipper.setDisplayedChild(3);

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void loadrewardslist() {

		// The query runs off the main thread. setListAdapter must run on the main thread, so the
		// worker only posts a message.
		new Thread() {

			public void run() {
				// Any exception is swallowed, so no message is sent and the current list stays.
				try {
					rewardsCursor = null;
					rewardsCursor = myDbHelper.geAirlinerewards("car");
					findheaders();
					handler.sendEmptyMessage(0);
				} catch (Exception e) {

				}
			}
		}.start();

	}

	/**
	 * Example: with aChar at its default and titles "apex", "arc", "bolt", row 0 ('a') differs and
	 * is stored, row 1 matches 'a', and row 2 ('b') is stored. The result is [0, 2, 0].
	 */
	private void findheaders() {
		int cursorcount = rewardsCursor.getCount();

		if (cursorcount > 0) {

			rewardsCursor.moveToFirst();
			headerpositions = new int[cursorcount];
			int j = 0;
			// The cursor ends past the last row; the handler moves it back to the first row.
			for (int i = 0; i < cursorcount; i++) {
				char firstchar = rewardsCursor.getString(rewardsCursor.getColumnIndex("s_title"))
						.charAt(0);
				String firststr = firstchar + "";
				String cachar = aChar + "";
				// The comparison ignores case, so "Apex" and "arc" share one header.
				if (!firststr.equalsIgnoreCase(cachar)) {
					aChar = firstchar;
					headerpositions[j] = i;
					j++;
				}

				rewardsCursor.moveToNext();
			}
		}
	}

	public Cursor runQuery(CharSequence constraint) {

		String constraints = constraint.toString();

		// Returns the filtered car rows. The cursor is deactivated and handed to
		// startManagingCursor, so the activity drives its lifecycle.
		Cursor tempcursor = myDbHelper.filterrewards(constraints, "car");
		tempcursor.deactivate();
		startManagingCursor(tempcursor);

		return tempcursor;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Both are closed on each stop, matching the closes done before child screens start.
		rewardsCursor.close();
		myDbHelper.closeDB();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Created with the activity on the main thread, so handleMessage runs there.
	 */
	final private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// With no rows, the empty text shows and no new adapter is set.
			if (rewardsCursor.getCount() < 1) {
				reward_empty.setVisibility(View.VISIBLE);
			} else {
				reward_empty.setVisibility(View.GONE);

				rewardsCursor.moveToFirst();
				setListAdapter(new RewardslistAdapter(RewardsGroup.rewardsgroup, rewardsCursor));

			}
		}
	};

	/**
	 * Cursor adapter for the rewards list, showing a letter header at the first entry of each initial.
	 */

	private class RewardslistAdapter extends CursorAdapter implements SectionIndexer {
		/**
		 * The same cursor given to super. CursorAdapter moves it to the bound row, so bindView can
		 * read mCursor instead of its parameter.
		 */
		private Cursor mCursor;
		private final LayoutInflater mInflater;
		AlphabetIndexer alphaIndexer;

		public RewardslistAdapter(Context context, Cursor cursor) {
			// True turns on auto-requery when the cursor's data changes.
			super(context, cursor, true);
			mInflater = LayoutInflater.from(context);
			mCursor = cursor;

			// The sections are a space plus A–Z, indexed on s_title for fast scrolling.
			alphaIndexer = new AlphabetIndexer(cursor, cursor.getColumnIndex("s_title"),
					" ABCDEFGHIJKLMNOPQRSTUVWXYZ");
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {

			int cursorpos = mCursor.getPosition();

			TextView textTitle = (TextView) view.findViewById(R.id.title);
			TextView account_value = (TextView) view.findViewById(R.id.account_value);
			TextView points = (TextView) view.findViewById(R.id.points);

			String name = mCursor.getString(mCursor.getColumnIndex("s_title"));

			char firstchar = name.charAt(0);

			boolean isheader = false;
			// Linear scan over headerpositions; the zero slots can only match row 0.
			for (int i = 0; i < headerpositions.length; i++) {
				if (cursorpos == headerpositions[i]) {
					isheader = true;
					break;
				}
			}

			if (isheader) {
				TextView header = (TextView) view.findViewById(R.id.list_headerrewards);
				header.setVisibility(View.VISIBLE);
				// Shows the first character as stored, after a leading space, without upper-casing
				// it.
				String headertext = " " + firstchar;
				header.setText(headertext);
			} else {
				TextView header = (TextView) view.findViewById(R.id.list_headerrewards);
				header.setVisibility(View.GONE);
			}

			name = name.substring(0, 1).toUpperCase() + name.substring(1);

			textTitle.setText(name);
			account_value.setText(mCursor.getString(mCursor.getColumnIndex("username")));
			points.setText(mCursor.getString(mCursor.getColumnIndex("points")));

		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			// false leaves attaching the row to the ListView.
			View view = mInflater.inflate(R.layout.rewardshome_list, parent, false);

			return view;
		}

		public int getPositionForSection(int section) {
			return alphaIndexer.getPositionForSection(section);
		}

		public int getSectionForPosition(int position) {
			return alphaIndexer.getSectionForPosition(position);
		}

		public Object[] getSections() {
			return alphaIndexer.getSections();
		}
	}

	@Override
	public void onBackPressed() {
		// Back ends this activity directly.
		finish();
	}

}

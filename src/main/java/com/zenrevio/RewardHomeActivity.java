/*
 * Shows the stored airline reward accounts as a list grouped under first-letter headers, with
 * buttons that switch a shared flipper to other reward tabs. On creation it applies the saved
 * language and wires the buttons. It then opens the database and starts a background load. The
 * worker thread fills the shared cursor and the header positions, then messages a handler that
 * shows either the empty label or an adapter over that cursor. Tapping a row or the add button
 * closes the cursor and database before opening the edit or add screen, and the context menu
 * deletes a row and reloads the list.
 */
package com.zenrevio;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AlphabetIndexer;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.zenrevio.utils.Utils;
import com.ralbera.airport.R;

import java.io.IOException;
import java.util.Locale;

public class RewardHomeActivity extends ListActivity {

	private TextView reward_empty;
	private Button reward_add;
	private Button albutton, hobutton, cabutton, agbutton, back;
	/**
	 * Shared by the loader thread, the handler, the adapter and the click handlers; each reload
	 * replaces it, and it is closed before another screen opens and in onStop.
	 */
	private Cursor rewardsCursor;
	private DataBaseHelper myDbHelper;
	/**
	 * Cursor positions where a new first letter begins, sized to the row count; unused trailing
	 * slots stay 0, so row 0 always matches as a header.
	 */
	private int[] headerpositions;
	/**
	 * First letter of the most recent header; it is never reset, so each load starts comparing
	 * against the letter left by the previous pass.
	 */
	private char aChar;
	private SharedPreferences myPrefs;
	private ImageView backi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		myPrefs = getSharedPreferences("preference", MODE_PRIVATE);
		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		// The language code is lowercased and defaults to "en"; the configuration is updated
		// before setContentView so the layout and strings load in that language.
		conf.locale = new Locale(myPrefs.getString(
				"default_language_code", "en")
				.toLowerCase());
		res.updateConfiguration(conf, dm);

		setContentView(R.layout.rewards_home);

		rewardsCursor = null;
		reward_empty = (TextView) findViewById(R.id.reward_empty);
		reward_add = (Button) findViewById(R.id.reward_add);
		albutton = (Button) findViewById(R.id.albutton);
		hobutton = (Button) findViewById(R.id.hobutton);
		cabutton = (Button) findViewById(R.id.cabutton);
		agbutton = (Button) findViewById(R.id.agbutton);
		back = (Button) findViewById(R.id.back);
		backi = (ImageView) findViewById(R.id.backi);

		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		backi.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		hobutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				callrewardshotelstab();
			}
		});

		cabutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				callrewardscarstab();
			}
		});

		agbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				callrewardsagenciesetab();
			}
		});

		reward_add.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent i = new Intent(RewardHomeActivity.this, RewardsAdd.class);
				i.putExtra("type", "airline");
				// The cursor and database are released before the add screen starts for result
				// code 1.
				rewardsCursor.close();
				myDbHelper.closeDB();
				startActivityForResult(i, 1);

			}
		});

		loadCursor();

	}

	public void loadCursor() {

		/** Connecting with DB Begin **/
		myDbHelper = new DataBaseHelper(getBaseContext());

		// The database file is created only while the "database_set" preference is absent; a
		// creation failure is raised as an Error, and an open failure is rethrown.
		if (!myPrefs.contains("database_set")) {
			try {

				myDbHelper.createDataBase();
			} catch (IOException ioe) {

				throw new Error("Unable to create database");

			}
		}
		try {
			myDbHelper.openDataBase();
		} catch (SQLException sqle) {

			throw sqle;

		}
		rewardsCursor = null;

		// The list loads on a separate thread, so it is not filled yet when this method returns.
		loadrewardslist();

		getListView().setOnCreateContextMenuListener(
				new View.OnCreateContextMenuListener() {

					public void onCreateContextMenu(ContextMenu menu, View v,
							ContextMenu.ContextMenuInfo menuInfo) {

						// Item id 1 is the id onMenuItemSelected treats as delete.
						menu.add(0, 1, 0,
								getString(R.string.delete_this_item_from_list));

					}
				});

	}

	 @Override
	 protected void onListItemClick(ListView l, View v, int position, long id) {

	 // The list position equals the cursor position because the adapter is built directly over
	 // rewardsCursor.
	 rewardsCursor.moveToPosition(position);
	 String name = rewardsCursor.getString(rewardsCursor
	 .getColumnIndex("s_title"));
	 // Only the first character is capitalised, e.g. "delta air" becomes "Delta air".
	 name = name.substring(0, 1).toUpperCase() + name.substring(1);
	 Intent i = new Intent(this, RewardEditActivity.class);
	 i.putExtra("type", "airline");
	 i.putExtra("airlinecode", rewardsCursor.getString(rewardsCursor
	 .getColumnIndex("s_code")));
	 i.putExtra("_id", rewardsCursor.getInt(rewardsCursor.getColumnIndex("_id")));
	 i.putExtra("airlinename", name);
	 i.putExtra("accountnumber",
	 rewardsCursor.getString(rewardsCursor.getColumnIndex("username")));
	 i.putExtra("third_field", rewardsCursor.getString(rewardsCursor.getColumnIndex("third_field")));
	 i.putExtra("password", rewardsCursor.getString(rewardsCursor.getColumnIndex("password")));
	 i.putExtra("miles_expirydate", rewardsCursor.getString(rewardsCursor.getColumnIndex("miles_expirydate")));

	 // /////////////mobile login & m-urls
	 // pick mobile login url if not blank else mobile url/////////
	 if (!Utils.isBlank(rewardsCursor.getString(rewardsCursor
	 .getColumnIndex("mobile_loginurl")))) {
	 // A non-blank mobile login URL wins over the plain mobile URL, and only it sets executescript
	 // to "y"; if both are blank, no website, executescript or url_type extra is sent.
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

	 i.putExtra("phone",
	 rewardsCursor.getString(rewardsCursor.getColumnIndex("s_phone")));
	 i.putExtra("points",
	 rewardsCursor.getString(rewardsCursor.getColumnIndex("points")));
	 i.putExtra("reward_field3", rewardsCursor.getString(rewardsCursor.getColumnIndex("reward_field3")));
	 i.putExtra("reward_field3_label", rewardsCursor.getString(rewardsCursor.getColumnIndex("reward_field3_label")));
	 // The cursor and database are released before the edit screen starts.
	 rewardsCursor.close();
	 myDbHelper.closeDB();
	 startActivityForResult(i, 1);

	 }

	 @Override
	 public boolean onMenuItemSelected(int featureid, MenuItem item) {

	 switch (item.getItemId()) {

	 case 1:

	 AdapterView.AdapterContextMenuInfo menuInfo =
	 (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
	 try {

	 // The context-menu position maps straight to a cursor row because the adapter wraps the same
	 // cursor.
	 int cursorpos = menuInfo.position;
	 rewardsCursor.moveToPosition(cursorpos);
	 int cursorid = rewardsCursor.getInt(rewardsCursor
	 .getColumnIndex("_id"));
	 myDbHelper.removerewards(cursorid);
	 // After deleting by _id, requery and a full reload refresh both the rows and the header
	 // positions.
	 rewardsCursor.requery();
	 loadrewardslist();

	 } catch (Exception e) {

	 }

	 break;
	 }
	 return super.onMenuItemSelected(featureid, item);
	 }

	/**
	 * These tab methods only switch the RewardsGroup flipper to child 1, 2 or 3; nothing is
	 * reloaded here.
	 */
	public void callrewardshotelstab() {
		RewardsGroup.rewardsgroup.rewardsflipper.setDisplayedChild(1);
	}

	public void callrewardscarstab() {
		RewardsGroup.rewardsgroup.rewardsflipper.setDisplayedChild(2);
	}

	public void callrewardsagenciesetab() {
		RewardsGroup.rewardsgroup.rewardsflipper.setDisplayedChild(3);
	}

	public void loadrewardslist() {

		// The query and header scan run off the UI thread; the message is sent even when they
		// throw, so the handler runs after every load.
		Thread thread = new Thread() {
			public void run() {

				try {
					/** ++++++++ Create Cursor For listing Begin ++++++ **/
					rewardsCursor = null;
					rewardsCursor = myDbHelper.geAirlinerewards("airline");
					findheaders();

				} catch (Exception e) {

				}
				handler.sendEmptyMessage(0);
			}
		};
		thread.start();
	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may update views.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (rewardsCursor.getCount() < 1) {

				reward_empty.setVisibility(View.VISIBLE);

			} else {
				reward_empty.setVisibility(View.GONE);

				// findheaders leaves the cursor past the last row, so it is rewound before the
				// adapter uses it.
				rewardsCursor.moveToFirst();

				/** ++++ Create a cursor adapter to list the results ++++ **/
				setListAdapter(new RewardslistAdapter(
						RewardsGroup.rewardsgroup, rewardsCursor));

			}
		}

	};

	/**
	 * Binds rows from the shared cursor, toggling each row's letter header, and supplies
	 * fast-scroll sections from an AlphabetIndexer.
	 */
	private class RewardslistAdapter extends CursorAdapter implements
			SectionIndexer {

		private final LayoutInflater mInflater;
		private Cursor mCursor;
		AlphabetIndexer alphaIndexer;

		public RewardslistAdapter(Context context, Cursor c) {
			// The true flag turns on automatic requery when the cursor's data changes.
			super(context, c, true);

			mInflater = LayoutInflater.from(context);
			this.mCursor = c;

			// Sections are a space followed by A to Z, indexed on the s_title column.
			alphaIndexer = new AlphabetIndexer(c, c.getColumnIndex("s_title"),
					" ABCDEFGHIJKLMNOPQRSTUVWXYZ");
			
		}

		public void bindView(View v, Context context, Cursor c) {
					
			// CursorAdapter moves the cursor to the row before calling bindView, and mCursor is
			// that same cursor, so this is the row being drawn.
			int cursorpos = mCursor.getPosition();
			TextView textTitle = (TextView) v.findViewById(R.id.title);
			TextView account_value = (TextView) v
					.findViewById(R.id.account_value);
			TextView points = (TextView) v.findViewById(R.id.points);

			String name = mCursor.getString(mCursor
					.getColumnIndex("s_title"));
			char firstchar = name.charAt(0);

			boolean isheader = false;
			for (int i = 0; i < headerpositions.length; i++) {
				if (cursorpos == headerpositions[i]) {
					isheader = true;
					break;
				}
			}
			if (isheader == true) {

				TextView header = (TextView) v
						.findViewById(R.id.list_headerrewards);
				header.setVisibility(View.VISIBLE);
				// The header shows the raw first character after a space, not uppercased: "delta"
				// gives " d" while the title shows "Delta".
				String headertext = " " + firstchar;
				header.setText(headertext);

			} else {
				TextView header = (TextView) v
						.findViewById(R.id.list_headerrewards);
				header.setVisibility(View.GONE);

			}

			name = name.substring(0, 1).toUpperCase() + name.substring(1);
			textTitle.setText(name);
			account_value.setText(mCursor.getString(mCursor
					.getColumnIndex("username")));
			points.setText(mCursor.getString(mCursor.getColumnIndex("points")));

		}

		public View newView(Context context, Cursor c, ViewGroup parent) {

			// The row layout contains the header view, which bindView shows or hides.
			final View view = mInflater.inflate(R.layout.rewardshome_list,
					parent, false);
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

	public void findheaders() {

		// Walks every row once, comparing first letters case-insensitively with aChar. Example on
		// a first load (aChar '\0') with titles "alpha", "Avia", "beta": row 0 differs and is
		// recorded, row 1 matches 'a', row 2 starts 'b', giving {0, 2, 0}.
		int initialcursorcount = rewardsCursor.getCount();
		if (initialcursorcount > 0) {

			int j = 0;
			rewardsCursor.moveToFirst();
			char firstchar;
			String firststr, cachar;
			int cursorcount = initialcursorcount;
			headerpositions = new int[cursorcount];

			for (int i = 0; i < cursorcount; i++) {
				firstchar = rewardsCursor.getString(rewardsCursor
						.getColumnIndex("s_title")).charAt(0);

				firststr = firstchar + "";
				cachar = aChar + "";

				if (!firststr.equalsIgnoreCase(cachar)) {
					aChar = firstchar;
					headerpositions[j] = i;
					j++;
				}
				rewardsCursor.moveToNext();
			}

		}
	}

	/**
	 * Returns airline rows filtered by the constraint; the cursor is deactivated and handed to the
	 * activity so its lifecycle manages it.
	 */
	public Cursor runQuery(CharSequence constraint) {

		String constraints = constraint.toString();

		Cursor tempcursor = myDbHelper.filterrewards(constraints, "airline");
		tempcursor.deactivate();
		startManagingCursor(tempcursor);
		return tempcursor;

	}
	
	protected void onStop() {
		super.onStop();
		// Releases the cursor and database whenever the screen stops being visible.
		rewardsCursor.close();
		myDbHelper.closeDB();
	}
	
	@Override
	public void onBackPressed() {
		
		// Back closes this screen, the same as the two back controls.
		finish();
	}

}

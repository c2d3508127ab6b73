/*
 * Shows the saved hotel reward accounts as a lettered list and links to screens for adding,
 * editing and deleting them. onCreate opens the database, then loadrewardslist queries the hotel
 * rows on a worker thread, records where each first letter starts through findheaders, and
 * messages the handler, which installs a RewardslistAdapter on the UI thread. The cursor and
 * database are closed before the add or edit screen starts and again in onStop. The tab buttons
 * switch the flipper held by RewardsGroup to the other reward screens.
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
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.zenrevio.utils.Utils;
import com.ralbera.airport.R;

import java.io.IOException;
import java.util.Locale;

public class RewardsHotelsActivity extends ListActivity {

	private Button			hobutton, albutton, cabutton, agbutton, reward_add;
	private DataBaseHelper	myDbHelper;
	private Cursor			rewardsCursor;
	/**
	 * Menu item id for the only context-menu entry, matched in onMenuItemSelected to delete the
	 * pressed row.
	 */
	protected static final int	CONTEXT_CLICK_ME	= 1;
	private Button			back;
	private TextView		reward_empty;
	private SharedPreferences		myPrefs;
	/**
	 * Letter of the most recent section start found by findheaders; a row starts a new section
	 * when its first character differs from this one, ignoring case.
	 */
	private char			aChar;
	/**
	 * Cursor positions at which a new letter section starts, filled from index 0 upward; slots
	 * past the last section stay 0. For titles Alpha, Apex, Best it holds {0, 2, 0}.
	 */
	private int[]			headerpositions;


	/**
	 * Created with the activity on the UI thread, so handleMessage runs there and may touch views;
	 * the worker in loadrewardslist posts an empty message once its query is done. An empty result
	 * shows the empty label and installs no adapter.
	 */
	private final Handler	handler				= new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (rewardsCursor.getCount() < 1) {
				reward_empty.setVisibility(View.VISIBLE);
			} else {
				reward_empty.setVisibility(View.GONE);
				rewardsCursor.moveToFirst();

				setListAdapter(new RewardslistAdapter(RewardsGroup.rewardsgroup, rewardsCursor));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myPrefs			=	this.getSharedPreferences("preference", Context.MODE_PRIVATE);
		setContentView(R.layout.rewards_home);

		// locale settings

		Resources res = this.getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		// Applies the language code saved in preferences, lower-cased and defaulting to en, to
		// this activity's resources so later string lookups use that language.
		conf.locale = new Locale(myPrefs.getString("default_language_code", "en").toLowerCase());
		res.updateConfiguration(conf, dm);


		reward_empty = (TextView) findViewById(R.id.reward_empty);
		reward_add = (Button) findViewById(R.id.reward_add);

		// slide menu buttons
		albutton = (Button) findViewById(R.id.albutton); // flights button
		hobutton = (Button) findViewById(R.id.hobutton); // hotels button
		cabutton = (Button) findViewById(R.id.cabutton); // cars button
		agbutton = (Button) findViewById(R.id.agbutton); // agencies button

		back = (Button) findViewById(R.id.back);

		initRewardsButtons();

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});


		albutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callrewardsflightstab();
			}
		});

		cabutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callrewardscarstab();
			}
		});

		agbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callrewardsagenciesetab();
			}
		});

		reward_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(RewardsHotelsActivity.this,RewardsAdd.class);
				i.putExtra("type", "hotel");
				// Releases the list cursor and the database connection before the add screen
				// starts, as the edit path does.
				rewardsCursor.close();
				myDbHelper.closeDB();

				startActivityForResult(i, 1);	
			}
		});

		myDbHelper = new DataBaseHelper(RewardsGroup.rewardsgroup);
		// The database is created only while the preference key database_set is absent; a creation
		// failure is rethrown as an Error.
		if(!myPrefs.contains("database_set")) { 
			try {
				myDbHelper.createDataBase();
			} catch (IOException e) {
				throw new Error("Unable to create database");
			}
		}

		try {
			myDbHelper.openDataBase();
		} catch (SQLException sqle) {
			throw sqle;
		}

		// The cursor is filled asynchronously; the list has no adapter until the handler receives
		// the worker's message.
		rewardsCursor = null;

		loadrewardslist();

		getListView().setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				menu.add(0, CONTEXT_CLICK_ME, 0,getString(R.string.delete_this_item_from_list));            

			}
		});

	}

	/**
	 * Marks the hotels tab as selected and the other three tabs as unselected through their
	 * background images.
	 */
	private void initRewardsButtons() {
		albutton.setBackgroundResource(R.drawable.airline_unselected);
		hobutton.setBackgroundResource(R.drawable.hotel_selected);
		cabutton.setBackgroundResource(R.drawable.car_unselected);
		agbutton.setBackgroundResource(R.drawable.agency_unselected);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Copies every field of the tapped row into extras for the edit screen. The title gets its
		// first character upper-cased, so sunset becomes Sunset.
		rewardsCursor.moveToPosition(position);
		String name = rewardsCursor.getString(rewardsCursor.getColumnIndex("s_title"));
		name = name.substring(0, 1).toUpperCase() + name.substring(1);
		Intent i = new Intent(RewardsHotelsActivity.this,RewardEditActivity.class);
		i.putExtra("type", "hotel");
		i.putExtra("airlinecode", rewardsCursor.getString(rewardsCursor.getColumnIndex("s_code")));
		i.putExtra("_id", rewardsCursor.getInt(rewardsCursor.getColumnIndex("_id")));
		i.putExtra("airlinename", name);
		i.putExtra("accountnumber", rewardsCursor.getString(rewardsCursor.getColumnIndex("username")));
		i.putExtra("third_field", rewardsCursor.getString(rewardsCursor.getColumnIndex("third_field")));
		i.putExtra("password", rewardsCursor.getString(rewardsCursor.getColumnIndex("password")));
		i.putExtra("userid", rewardsCursor.getString(rewardsCursor.getColumnIndex("userid")));
		i.putExtra("miles_expirydate", rewardsCursor.getString(rewardsCursor.getColumnIndex("miles_expirydate")));
		// The website extra prefers a non-blank mobile login URL, flagged to run a script, over a
		// non-blank mobile URL; when both are blank no website, executescript or url_type extra is
		// set.
		if(!Utils.isBlank((rewardsCursor.getString(rewardsCursor.getColumnIndex("mobile_loginurl"))))){

			i.putExtra("website", rewardsCursor.getString(rewardsCursor.getColumnIndex("mobile_loginurl")));
			i.putExtra("executescript", "y");
			i.putExtra("url_type", "m_login");


		}

		else if(!Utils.isBlank(rewardsCursor.getString(rewardsCursor.getColumnIndex("s_mobile_url")))){

			i.putExtra("website", rewardsCursor.getString(rewardsCursor.getColumnIndex("s_mobile_url")));
			i.putExtra("executescript", "n");	
			i.putExtra("url_type", "m_url");
		}
		i.putExtra("phone", rewardsCursor.getString(rewardsCursor.getColumnIndex("s_phone")));
		i.putExtra("points", rewardsCursor.getString(rewardsCursor.getColumnIndex("points")));
		i.putExtra("reward_field3", rewardsCursor.getString(rewardsCursor.getColumnIndex("reward_field3")));
		i.putExtra("reward_field3_label", rewardsCursor.getString(rewardsCursor.getColumnIndex("reward_field3_label")));
		// The row has been copied out, so the cursor and database are closed before the edit
		// screen starts.
		rewardsCursor.close();
		myDbHelper.closeDB();	
		startActivityForResult(i, 1);
	}

	@Override public boolean onMenuItemSelected(int featureId, MenuItem item) { 
		switch(item.getItemId()) 
		{ 

			case CONTEXT_CLICK_ME : 
				AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo(); 
				try{
					// The context-menu position is the adapter position, which equals the cursor
					// row; that row's _id selects the record removed before the list is reloaded.
					int cursorpos = menuInfo.position;
					rewardsCursor.moveToPosition(cursorpos);

					int cursorid = rewardsCursor.getInt(rewardsCursor.getColumnIndex("_id"));

					myDbHelper.removerewards(cursorid);
					rewardsCursor.requery();
					loadrewardslist();	
				}catch(Exception e){
					System.out.println(e);
				}
				break;
			default: break;
		} 
		return super.onMenuItemSelected(featureId, item); 
	} 

	/**
	 * Each tab method switches the shared flipper in RewardsGroup to a fixed child index: 0 for
	 * flights, 2 for cars, 3 for agencies.
	 */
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


	public void loadrewardslist(){
		// Runs the query and the header scan off the UI thread; any exception is swallowed and the
		// handler is still messaged.
		new Thread() {
			@Override
			public void run() {

				try {
					rewardsCursor = null;
					// Header positions are computed from the fresh cursor before the handler
					// builds the adapter, since bindView reads them.
					rewardsCursor = myDbHelper.geAirlinerewards("hotel");	
							findheaders();

				} catch (Exception e) { }
				handler.sendEmptyMessage(0);
			}
		}.start();
	}

	/**
	 * Binds reward rows and supplies fast-scroll sections from an AlphabetIndexer over the s_title
	 * column, using a space followed by A to Z as the sections.
	 */
	private class RewardslistAdapter extends CursorAdapter implements SectionIndexer{


		private final LayoutInflater mInflater;
		AlphabetIndexer alphaIndexer;


		public RewardslistAdapter(Context context, Cursor cursor) {
			super(context, cursor, true);
			mInflater = LayoutInflater.from(context);

			// Keeps the same cursor that the base adapter moves before each bindView, so its
			// position is the row being bound.
			mCursor		=	cursor;
			// Create the AlphabetIndexer

			alphaIndexer = new AlphabetIndexer(cursor, 
					cursor.getColumnIndex("s_title"), 
					" ABCDEFGHIJKLMNOPQRSTUVWXYZ"); 
		}

		private Cursor mCursor;
		@Override
		public void bindView(View view, Context context, Cursor cursor) {

			int cursorpos = mCursor.getPosition()	;

			TextView textTitle = (TextView) view.findViewById(R.id.title);
			TextView account_value = (TextView) view.findViewById(R.id.account_value);
			TextView points = (TextView) view.findViewById(R.id.points);
			String name = mCursor.getString(mCursor.getColumnIndex("s_title"));	
			char firstchar =	name.charAt(0);
			boolean isheader = false;
			// Linear scan of headerpositions; a match makes this row the first of its letter group
			// and shows the letter above it, otherwise the header is hidden because rows are
			// recycled.
			for (int i = 0; i < headerpositions.length; i++) {
				if(cursorpos == headerpositions[i]){
					isheader = true;																							
					break;
				}
			}

			if(isheader){
				TextView header = (TextView) view.findViewById(R.id.list_headerrewards);
				header.setVisibility(View.VISIBLE);
				String headertext = " "+firstchar;
				header.setText(headertext);	
			}else{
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

			View view = mInflater.inflate(R.layout.rewardshome_list, parent, false);	

			return view;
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

	}

	/**
	 * Returns rows from filterrewards for the typed text and type hotel, deactivated and handed to
	 * the activity for lifecycle management.
	 */
	public Cursor runQuery(CharSequence constraint) {

		String constraints = (String) constraint.toString();

		Cursor tempcursor = myDbHelper.filterrewards(constraints,"hotel");				 

		tempcursor.deactivate();

		startManagingCursor(tempcursor);
		return tempcursor;  
	}


	@Override
	protected void onStop() {
		super.onStop();
		// Closes the list cursor and the database whenever the screen leaves view.
		rewardsCursor.close();
		myDbHelper.closeDB();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * Walks all rows once from the first, recording each index whose title starts with a letter
	 * different, ignoring case, from the previous section letter. For Alpha, apex, Best the
	 * sections start at 0 and 2. Does nothing for an empty cursor, leaving any earlier array in
	 * place.
	 */
	private void findheaders() {
		int initialcursorcount = rewardsCursor.getCount();
		int cursorcount = initialcursorcount;
		if (cursorcount > 0) {
			rewardsCursor.moveToFirst();
			headerpositions = new int[cursorcount];
			int j = 0;
			for (int i = 0; i < cursorcount; i++) {
				char firstchar = rewardsCursor.getString(rewardsCursor
						.getColumnIndex("s_title")).charAt(0);
				String firststr = new StringBuilder().append(firstchar).toString();
				String cachar = new StringBuilder().append(aChar).toString();
				if (!firststr.equalsIgnoreCase(cachar)) {
					aChar = firstchar;
					headerpositions[j] = i;
					j++;
				}
				rewardsCursor.moveToNext();

			}
		}
	}

}

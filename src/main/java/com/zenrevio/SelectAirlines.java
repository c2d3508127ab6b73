/*
 * Lets the user pick one reward provider of the kind named by the intent extra type and returns it
 * to the caller. onCreate opens the database, loads the matching list, computes header positions
 * and installs an adapter that shows a letter above the first row of each group. A tap returns the
 * chosen row's name, code and third-field data with RESULT_OK and finishes.
 */
package com.zenrevio;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ralbera.airport.R;

import java.io.IOException;

public class SelectAirlines extends ListActivity {

	private DataBaseHelper	myDbHelper;
	private SharedPreferences		myPrefs;
	String type;
	Cursor airlinecursor;
	/**
	 * Upper-cased first letter of the current section while findheaders scans.
	 */
	private char			aChar;
	/**
	 * Row indexes where a new first letter starts; unused slots stay 0.
	 */
	private int[]			headerpositions;


	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		myPrefs			=	this.getSharedPreferences("preference", Context.MODE_PRIVATE);
		setContentView(R.layout.selectairline);

		type = getIntent().getExtras().getString("type");
		TextView heading = (TextView) findViewById(R.id.heading);
		heading.setText(getString(R.string.rewards)); 

		myDbHelper = new DataBaseHelper(this);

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
		// Header positions are computed before the adapter is set because bindView reads them; the
		// cursor is then left to the activity to manage.
		airlinecursor = myDbHelper.getlist_rewards(type); 
		findheaders();
		startManagingCursor(airlinecursor);
		setListAdapter(new AirlinelistAdapter(this, airlinecursor));
	}

	/**
	 * Scans every row once, upper-casing each title's first character and recording the index
	 * where it differs from the previous one. Titles alpha, Apex, beta give {0, 2, 0}. An empty
	 * cursor leaves headerpositions unset.
	 */
	public void findheaders(){

		int initialcursorcount = airlinecursor.getCount(); 
		int cursorcount = initialcursorcount;	

		if(cursorcount >0){
			airlinecursor.moveToFirst();			
			headerpositions = new int[cursorcount];
			int j = 0;
			for (int i=0; i<cursorcount ;i++) {
				char	firstchar = airlinecursor.getString(airlinecursor.getColumnIndex("s_title")).charAt(0);	
				firstchar=Character.toUpperCase(firstchar);	
				if (firstchar != aChar) {
					aChar = firstchar;
					headerpositions[j] = i;
					j++;
				}
				airlinecursor.moveToNext();
			}
		}
	}

	private class AirlinelistAdapter extends CursorAdapter implements SectionIndexer{

		private final LayoutInflater mInflater;	

		AlphabetIndexer alphaIndexer;

		private Cursor mCursor;

		/**
		 * Uses the same cursor as the base class, so its position during bindView is the row being
		 * bound; sections come from an AlphabetIndexer over s_title.
		 */
		public AirlinelistAdapter(Context context, Cursor cursor) {
			super(context, cursor, true);
			mInflater = LayoutInflater.from(context);

			mCursor		=	cursor;
			// Create the AlphabetIndexer

			alphaIndexer = new AlphabetIndexer(cursor, 
					cursor.getColumnIndex("s_title"), 
					" ABCDEFGHIJKLMNOPQRSTUVWXYZ"); 

		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {	

			int cursorpos = mCursor.getPosition()	;

			TextView textTitle = (TextView) view.findViewById(R.id.names);
			String name = mCursor.getString(mCursor.getColumnIndex("s_title"));
			// Capitalizes the displayed name; the header letter is taken after this and
			// upper-cased again, so it is always upper case.
			name = name.substring(0, 1).toUpperCase() + name.substring(1);
			char firstchar =	name.charAt(0);
			firstchar = Character.toUpperCase(firstchar);


			boolean isheader = false;
			// Shows the header only on rows listed in headerpositions; other rows hide it because
			// recycled views may still have it visible.
			for (int i = 0; i < headerpositions.length; i++) {

				if(cursorpos == headerpositions[i]){
					isheader = true;																	
					break;

				}


			}

			if(isheader){
				TextView header = (TextView) view.findViewById(R.id.list_header);
				header.setVisibility(View.VISIBLE);
				String headertext = " "+firstchar;
				header.setText(headertext);	
			}else{
				TextView header = (TextView) view.findViewById(R.id.list_header);
				header.setVisibility(View.GONE);
			}

			textTitle.setText(name);

		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {

			View view = mInflater.inflate(R.layout.customphone_list, parent, false);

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


	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {

		// Result extras come from the tapped row; the name is capitalized as in the list.
		airlinecursor.moveToPosition(position);
		String name = airlinecursor.getString(airlinecursor.getColumnIndex("s_title"));
		name = name.substring(0, 1).toUpperCase() + name.substring(1);
		Intent returnIntent = new Intent();
		returnIntent.putExtra("airline_name",name);
		returnIntent.putExtra("airline_code",airlinecursor.getString(airlinecursor.getColumnIndex("s_code")));
		returnIntent.putExtra("reward_field3", airlinecursor.getString(airlinecursor.getColumnIndex("reward_field3")));
		returnIntent.putExtra("reward_field3_label", airlinecursor.getString(airlinecursor.getColumnIndex("reward_field3_label")));

		setResult(RESULT_OK,returnIntent);  
		myDbHelper.closeDB();

		finish();

	}


	@Override
	protected void onDestroy() {
		// Releases the cursor and the database before the base class finishes destruction.
		airlinecursor.close();
		myDbHelper.closeDB();
		super.onDestroy();
	}

}

/*
 * Shows an alphabetical list of airline, hotel or car-rental entries read from the local database
 * and returns the chosen entry to the calling activity. onCreate creates the database when needed,
 * opens it, and loads a cursor whose kind is picked by the "from" extra. findheaders then scans
 * that cursor and records the rows where the first letter changes. The adapter's bindView shows a
 * letter header only on those rows, and an AlphabetIndexer supplies fast-scroll sections. Tapping
 * a row returns its title, ICAO code and item code and finishes.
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
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ralbera.airport.R;

import java.io.IOException;

public class MyTripsSelectAirlines extends ListActivity {
	
	private DataBaseHelper myDbHelper;
	/**
	 * Row positions that start a new first letter, filled by findheaders and read by bindView.
	 */
	private int[] headerpositions;
	private Cursor cursor = null;
	private SharedPreferences myPrefs;
	private char aChar;
	private TextView heading;
	private Button back;

	
    /** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.selectairline);
		
		myPrefs = getSharedPreferences("preference", MODE_PRIVATE);
		
		back = (Button) findViewById(R.id.back);
		heading = (TextView) findViewById(R.id.heading);
		
		back.setVisibility(View.VISIBLE);
		
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		myDbHelper = new DataBaseHelper(this);
		
		// createDataBase runs only when the preferences lack the "database_set" key; an
		// IOException becomes an Error that ends the activity.
		if (!(myPrefs.contains("database_set"))) {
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

		// "ho" in any case loads hotels, "ca" loads cars, and anything else loads airlines; the
		// "from" extra must be present, since equalsIgnoreCase is called on it.
		if(getIntent().getStringExtra("from").equalsIgnoreCase("ho")){
			cursor = myDbHelper.getTripsList("hotel");
			heading.setText(getString(R.string.add_hotels));
		}else if(getIntent().getStringExtra("from").equalsIgnoreCase("ca")){
			cursor = myDbHelper.getTripsList("car");
			heading.setText(getString(R.string.add_cars_rental));
		}else{
			cursor = myDbHelper.getTripsList("airline");
			heading.setText(getString(R.string.add_flight));
		}

		// Has to run before setListAdapter, because bindView reads headerpositions.
		findheaders(); 
		
		setListAdapter(new AirlinelistAdapter(this, cursor));
	
	}

	/** Called when item is clicked from drop down menu*/
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The list position equals the cursor row because the adapter is backed by this same
		// cursor.
		cursor.moveToPosition(position);
		String name = cursor.getString(cursor.getColumnIndex("s_title"));
		// Capitalizes only the first character, e.g. "delta air" becomes "Delta air", matching the
		// text shown in the list.
		name = name.substring(0, 1).toUpperCase() + name.substring(1);
		
		Intent returnIntent = new Intent();
		returnIntent.putExtra("title", name);
		returnIntent.putExtra("icao", cursor.getString(cursor.getColumnIndex("s_icao_code")));
		returnIntent.putExtra("code", cursor.getString(cursor.getColumnIndex("item_code")));
		setResult(RESULT_OK, returnIntent);
		myDbHelper.closeDB();
		finish();
	}
	
	@Override
	protected void onDestroy() {
        cursor.close();
        myDbHelper.closeDB();
		super.onDestroy();
	}
	
 	public void findheaders()
	{
    	// With no rows, headerpositions stays unset.
    	int initialcursorcount = cursor.getCount();
    	
    	int cursorcount = initialcursorcount;
    	
	    if (cursorcount > 0) {
	    	
	    	cursor.moveToFirst();
	    	
	    	headerpositions = new int[cursorcount];
	    	
		    int j = 0;
		    
		    // For titles "aer", "Alpha", "boston", the first letters A, A, B give headerpositions
		    // {0, 2, 0} with j = 2; slots from j onward stay 0.
		    for (int i = 0; i < cursorcount; i++)
			{
			    // Uppercasing puts "a" and "A" in the same group.
			    final char firstchar = Character.toUpperCase(cursor.getString(cursor.getColumnIndex("s_title")).charAt(0));
			    if (firstchar != aChar)
			    {
			    	aChar = firstchar;
					headerpositions[j] = i;
				 	j++;
				}
				cursor.moveToNext();
			}
	    }
	}
	
	private class AirlinelistAdapter extends CursorAdapter implements SectionIndexer {
        private final LayoutInflater mInflater;
        private Cursor mCursor;
        AlphabetIndexer alphaIndexer;

        public AirlinelistAdapter(Context context, Cursor cursor) {
            super(context, cursor, true);
            mInflater = LayoutInflater.from(context);
            mCursor = cursor;
            // Sections are a space followed by A to Z; AlphabetIndexer searches the title column,
            // so it relies on rows in alphabetical order.
            alphaIndexer = new AlphabetIndexer(cursor, cursor.getColumnIndex("s_title"), " ABCDEFGHIJKLMNOPQRSTUVWXYZ");
        }

        @Override
        public void bindView(final View view, final Context context, final Cursor cursor) {
            // mCursor is the cursor the adapter has moved to the row being bound, so this is the
            // row's list position.
            final int cursorpos = mCursor.getPosition();
            final TextView textTitle = (TextView) view.findViewById(R.id.names);

            String name = mCursor.getString(mCursor.getColumnIndex("s_title"));
            name = name.substring(0, 1).toUpperCase() + name.substring(1);
            final char firstchar = Character.toUpperCase(name.charAt(0));
            boolean isheader = false;

            // Linear search over every stored header position.
            for (int i=0; i < headerpositions.length; i++) {

                if (cursorpos == headerpositions[i]) {
                    isheader=true;
                    break;
                }
            }
            // Visibility is set in both branches because row views are reused, and a reused header
            // row would otherwise keep its header.
            if (isheader) {
                TextView header = (TextView) view.findViewById(R.id.list_header);
                header.setVisibility(View.VISIBLE);
                String headertext = " " + firstchar;
                header.setText(headertext);
            }
            else {
                TextView header = (TextView) view.findViewById(R.id.list_header);
                header.setVisibility(View.GONE);
            }
            textTitle.setText(name);
        }

        @Override
        public View newView(final Context context, final Cursor cursor, final ViewGroup parent) {
            // Only inflates the row layout; bindView fills in the text for each row.
            final View view = mInflater.inflate(R.layout.customphone_list, parent, false);
            return view;
        }

        @Override
        public int getPositionForSection(int section) {
            // Fast scrolling maps a tapped letter to its first row through the indexer.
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
}

/*
 * Shows a picker of countries read from the app database and saves the chosen country's settings
 * into the "preference" shared preferences, then closes. onCreate applies the stored UI language,
 * creates the database on first use, opens it, loads the country rows and, for English only, works
 * out which rows start a new initial letter. The adapter binds those rows with letter headers and
 * gives the list alphabet sections for fast scrolling. A tap writes the country's codes and flags,
 * and writes region and favourite agencies too unless the screen was opened from settings.
 */
package com.zenrevio;

import android.app.ListActivity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.zenrevio.utils.Utils;
import com.ralbera.airport.R;

import java.io.IOException;
import java.util.Locale;

public class SelectCountry extends ListActivity {
	/**
	 * Country rows, used by the adapter, by findheaders and by the click handler; its position is
	 * moved by each of them.
	 */
	private Cursor countrycursor;
	private DataBaseHelper myDbHelper;
	/**
	 * Cursor positions where a new first letter begins, filled by findheaders.
	 */
	private int[] headerpositions;
	private char aChar;
	/**
	 * Caller tag from the intent extras; "settings" selects the shorter save path on click.
	 */
	private String fromclass;
	private SharedPreferences myPrefs;
	
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		myPrefs = getSharedPreferences("preference", 0);
		
		Resources res = getResources(); // Change locale settings in the app.
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        // Runs before setContentView so the layout and the heading string at the next lines load
        // in the stored language, lower-cased, defaulting to "en".
        conf.locale = new Locale(myPrefs.getString("default_language_code", "en").toLowerCase());
        res.updateConfiguration(conf, dm);
		
		fromclass = extras.getString("fromclass");
		
		setContentView(R.layout.selectairline);
		((TextView) findViewById(R.id.heading)).setText(R.string.select_country);
		
		myDbHelper = new DataBaseHelper(this);
		
		// Database creation is skipped once preferences hold "database_set"; a failed creation
		// ends the activity with an Error.
		if (!myPrefs.contains("database_set")) {
			try  {	myDbHelper.createDataBase();}
			catch (IOException ioe) {	throw new Error("Unable to create database");}
		}
		
		try { myDbHelper.openDataBase();} 
		catch(SQLException sqle) {throw sqle;}
		

		// Country names are always fetched with "en", whatever the UI language.
		countrycursor = myDbHelper.getAllCountries("en");
		
		// Headers are built only for English; bindView checks the same condition, so
		// headerpositions is read only when it was filled.
		if (myPrefs.getString("default_language_code", "en").toLowerCase().equalsIgnoreCase("en"))
			findheaders();
		
		// Lets the activity manage the cursor over its lifecycle.
		startManagingCursor(countrycursor);
		setListAdapter(new AirlinelistAdapter(this,countrycursor));
	}
	
	
	/**
	 * Walks the whole cursor once and records the index of each row whose upper-cased first letter
	 * differs from the previous row's. Example: Albania, Algeria, Belgium gives [0, 2, 0]; the
	 * array is sized to the row count, so unused slots stay 0, which only repeats position 0.
	 */
	public void findheaders() {
		int initialcursorcount=countrycursor.getCount();
		int cursorcount=initialcursorcount;
		char firstchar;
		int i,j;
		
		if(cursorcount>0)
		{
			countrycursor.moveToFirst();
			headerpositions = new int[cursorcount];
			for (i=0, j=0; i<cursorcount; i++)
			{
				firstchar=(countrycursor.getString(countrycursor.getColumnIndex("country"))).charAt(0);
				firstchar=Character.toUpperCase(firstchar);
				if(firstchar!=aChar)
				{
					aChar=firstchar;
					headerpositions[j]=i;
					j++;
				
				}
				countrycursor.moveToNext();
			}

	
		}
		
	}
	
	

	private class AirlinelistAdapter extends CursorAdapter implements SectionIndexer{

		 private final LayoutInflater mInflater;
		 private Cursor mCursor;
		 AlphabetIndexer alphaIndexer;
		 

	    public AirlinelistAdapter(Context context, Cursor cursor)
	    {
	    	// The true flag asks CursorAdapter to requery automatically when the data changes.
	    	super(context, cursor, true);
	    	mInflater = LayoutInflater.from(context);
	        mCursor=cursor;
	        // Section 0 is the space, then A to Z; AlphabetIndexer needs rows sorted by country to
	        // give correct positions.
	        alphaIndexer = new AlphabetIndexer(cursor,cursor.getColumnIndex("country"), " ABCDEFGHIJKLMNOPQRSTUVWXYZ");

	     
	    }

	    @Override
	    public void bindView(View view, Context context, Cursor cursor) {
	    	// mCursor is the same cursor CursorAdapter has moved to the row being bound, so this
	    	// is the list position.
	    	int cursorpos=mCursor.getPosition();
	    	TextView textTitle = (TextView) view.findViewById(R.id.names);
	         
	        	
	        	String name=mCursor.getString(mCursor.getColumnIndex("country"));
	        	
	        	if(myPrefs.getString("default_language_code", "en").toLowerCase().equalsIgnoreCase("en"))
	        	{
	        		// Capitalises only the first character, e.g. "albania" becomes "Albania".
	        		name=name.substring(0, 1).toUpperCase()+name.substring(1);
	        		boolean isheader=false;
	        	
	        		char firstchar=name.charAt(0);
	        		firstchar=Character.toUpperCase(firstchar);
	        	
	        		// Linear search of the header positions for this row.
	        		for (int i=0; i<headerpositions.length; i++)
	        		{
	        			if(cursorpos==headerpositions[i])
	        			{
	        				isheader=true;
	        				break;
	        		
	        			}
	        		}
	        	
	        		
	        		// Header visibility is set in both branches because recycled row views keep
	        		// the previous row's state.
	        		if(isheader) {
	                	TextView header=(TextView)view.findViewById(R.id.list_header);
	                	header.setVisibility(View.VISIBLE);
	                	String headertext=" "+firstchar;
	                	header.setText(headertext);
	        		}

	        		else
	                	((TextView)view.findViewById(R.id.list_header)).setVisibility(View.GONE);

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
		
		// Rows are in cursor order, so the list position is the cursor position.
		countrycursor.moveToPosition(position);
		String name=countrycursor.getString(countrycursor.getColumnIndex("country"));
		name=name.substring(0, 1).toUpperCase()+name.substring(1);
		
		SharedPreferences.Editor prefsEditor = myPrefs.edit();
		prefsEditor.putString("country_residence", name);
		prefsEditor.putString("country_residence_code", countrycursor.getString(countrycursor.getColumnIndex("code")).toString());
		prefsEditor.putString("country_of_res", countrycursor.getString(countrycursor.getColumnIndex("code")).toString());
		
		prefsEditor.putInt("show_travel", countrycursor.getInt(countrycursor.getColumnIndex("show_travel")));
		prefsEditor.putInt("show_airline", countrycursor.getInt(countrycursor.getColumnIndex("show_airline")));
		prefsEditor.putInt("show_hotel", countrycursor.getInt(countrycursor.getColumnIndex("show_hotel")));
		prefsEditor.putInt("show_car", countrycursor.getInt(countrycursor.getColumnIndex("show_car")));
		
		// Country code, name and the four show flags are saved for both callers.
		prefsEditor.commit();
		
		// From settings only the visible country field there is updated; other callers also get
		// region and agency defaults.
		if(fromclass.equalsIgnoreCase("settings"))
			SettingsActivity.country_residence.setText(name);
		
		else
		{
			prefsEditor.putString("region", countrycursor.getString(countrycursor.getColumnIndex("region")).toString());
			 //airline
			if(!Utils.isBlank(countrycursor.getString(countrycursor.getColumnIndex("aa1")).toString()))			
				prefsEditor.putString("favouriteairlineagency1", countrycursor.getString(countrycursor.getColumnIndex("aa1")).toString());
			else
				prefsEditor.putString("favouriteairlineagency1", "");
			
			if(!Utils.isBlank(countrycursor.getString(countrycursor.getColumnIndex("aa2")).toString()))
				prefsEditor.putString("favouriteairlineagency2", countrycursor.getString(countrycursor.getColumnIndex("aa2")).toString());
			else
				prefsEditor.putString("favouriteairlineagency2", "");
			
			//hotel
			if(!Utils.isBlank(countrycursor.getString(countrycursor.getColumnIndex("ha1")).toString()))
				prefsEditor.putString("favouritehotelagency1", countrycursor.getString(countrycursor.getColumnIndex("ha1")).toString());
			else
				prefsEditor.putString("favouritehotelagency1", "");
			
			
			if(!Utils.isBlank(countrycursor.getString(countrycursor.getColumnIndex("ha2")).toString()))
				prefsEditor.putString("favouritehotelagency2", countrycursor.getString(countrycursor.getColumnIndex("ha2")).toString());
			else
				prefsEditor.putString("favouritehotelagency2", "");
			
			//car
			if(!Utils.isBlank(countrycursor.getString(countrycursor.getColumnIndex("ca1")).toString()))		
				prefsEditor.putString("favouritecaragency1", countrycursor.getString(countrycursor.getColumnIndex("ca1")).toString());
			else
				prefsEditor.putString("favouritecaragency1", "");
			
			if(!Utils.isBlank(countrycursor.getString(countrycursor.getColumnIndex("ca2")).toString()))
				prefsEditor.putString("favouritecaragency2", countrycursor.getString(countrycursor.getColumnIndex("ca2")).toString());
			else
				prefsEditor.putString("favouritecaragency2", "");
			
			// Second commit needed because the region and agency values were added after the first
			// one.
			prefsEditor.commit();
		}
		
		
		// The activity closes as soon as a choice is saved.
		SelectCountry.this.finish();
	}
	
	
	protected void onStop()
	{
		super.onStop();
	}
	
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Database is closed only after the activity's own teardown has run.
		myDbHelper.closeDB();
	}
	

}

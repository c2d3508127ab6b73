/*
 * Shows a three-column list of airline baggage fees (airline, first bag, second bag) read from the
 * app's local database. onCreate sets the headers and creates the database file only when the
 * "database_set" preference is missing. It then opens the database, queries the fees and hands the
 * cursor to the inner CursorAdapter. onDestroy closes that cursor and the helper. The back key is
 * routed through the ToolsGroup view flipper, so this screen behaves as a page inside that
 * container.
 */
package com.zenrevio;

import android.app.ListActivity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.ralbera.airport.R;

import java.io.IOException;

public class BaggageFees extends ListActivity {
	
	private SharedPreferences myPrefs;

	private TextView reviewtitle;
	
	private TextView header1,header2,header3;


	private DataBaseHelper myDbHelper;
	private Cursor baggagecur;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baggage);

		myPrefs = getSharedPreferences("preference", MODE_PRIVATE);
		
		reviewtitle = (TextView)findViewById(R.id.reviewtitle);
		reviewtitle.setText("Baggage Fees");
		
		header1 = (TextView)findViewById(R.id.header1);
		header1.setText("Airline");
		
		header2 = (TextView)findViewById(R.id.header2);
		header2.setText("First Bag");
		
		header3 = (TextView)findViewById(R.id.header3);
		header3.setText("Second Bag");
		
		    myDbHelper = new DataBaseHelper(this);
		    
		    // An IOException here is rethrown as an Error, which ends the activity rather than
		    // showing an empty list.
		    if (!myPrefs.contains("database_set")) {
		    	try {
		                   myDbHelper.createDataBase();
		             	 } catch (IOException ioe) {
		                   throw new Error("Unable to create database");
		            	 }
		    }
		   
		      try {
		                   // Opening runs whether or not creation just happened; an SQLException
		                   // is rethrown unchanged.
		                   myDbHelper.openDataBase();
		             	 }
		           
		  		  catch(SQLException sqle){
		            	 throw sqle;
		           		 }
		      
		      baggagecur = myDbHelper.getbaggagefees();
		      // The cursor is passed on already positioned at its first row; CursorAdapter moves
		      // it to each row it needs afterwards.
		      baggagecur.moveToFirst();
		      setListAdapter(new BaggagelistAdapter(this,baggagecur));
	}

	
	/**
	 * When back is pressed and the flipper holds more than one child, all children after index 0
	 * are removed and the first is shown, consuming the key. For example, with 3 children,
	 * removeViews(1, 2) leaves only child 0. Otherwise the default back handling runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && ToolsGroup.toolsgroup.toolsflipper.getChildCount() > 1){
				ToolsGroup.toolsgroup.toolsflipper.removeViews(1, ToolsGroup.toolsgroup.toolsflipper.getChildCount() - 1);
				ToolsGroup.toolsgroup.toolsflipper.setDisplayedChild(0);
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
	
		return handled;
	}
	
	

	
	/* Load the CursorAdapter Here */
	private class BaggagelistAdapter extends CursorAdapter {

		/**
		 * Same object as the cursor given to the superclass, so reading from it in bindView sees
		 * the row the adapter has just moved to.
		 */
		private Cursor mCursor;

		private final LayoutInflater mInflater;


		public BaggagelistAdapter(Context context, Cursor cursor) {
			super(BaggageFees.this,cursor);
			mInflater = LayoutInflater.from(context);
			mCursor = cursor;

		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			// Column indices are looked up by name for each row, so the query must return columns
			// named airline, firstbag and secondbag.
			TextView value1 = (TextView)view.findViewById(R.id.value1);
			String name = mCursor.getString(mCursor.getColumnIndex("airline"));
			value1.setText(name);


			TextView value2 = (TextView)view.findViewById(R.id.value2);
			String firstbag = mCursor.getString(mCursor.getColumnIndex("firstbag"));
			value2.setText(firstbag);	
			
			TextView value3 = (TextView)view.findViewById(R.id.value3);
			String secondbag = mCursor.getString(mCursor.getColumnIndex("secondbag"));
			value3.setText(secondbag);	
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			// Passing the parent with attachToRoot false applies the row layout's parameters while
			// leaving attachment to the ListView.
			View view = mInflater.inflate(R.layout.tablerow_list, parent, false);
			return view;
		}

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The cursor is closed before the helper's database is closed, so no open cursor outlives
		// its connection.
		baggagecur.close();
		myDbHelper.closeDB();
	}

}

/*
 * Shows a three-column table of airline pet rules (airline, cabin, checked) on a page inside the
 * view flipper held by ToolsGroup. onCreate sets the header labels and copies the database into
 * place when the preferences lack the database_set key. It then opens the database and hands the
 * pets cursor to a CursorAdapter that inflates one table row per record. The cursor and database
 * stay open until a Back key press while the flipper holds more than one child, which trims the
 * flipper to its first child and closes both.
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
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.ralbera.airport.R;

import java.io.IOException;

public class Pets extends ListActivity {
    private Button flights;
    private Button hotels;
    private TextView header1,header2,header3;
    private TextView reviewtitle;
    /**
     * Opened in onCreate and closed only in the Back branch of onKeyDown.
     */
    private Cursor baggagecur;
    public SharedPreferences myPrefs;
    public DataBaseHelper myDbHelper;
	
	@Override   
	protected void onCreate(Bundle savedInstanceState) {   
		super.onCreate(savedInstanceState);   
		setContentView(R.layout.pets);
		myPrefs = getSharedPreferences("preference", Context.MODE_PRIVATE);
		hotels = (Button) findViewById(R.id.hotels);
	    hotels.setOnClickListener(new View.OnClickListener(){
	    	public void onClick(View v) {
				callhotelstab();
			} 
	    });
	    reviewtitle = (TextView) findViewById(R.id.reviewtitle);
	    reviewtitle.setText("Pets");
	    
	    header1 = (TextView) findViewById(R.id.header1);
	    header1.setText("Airline");
	    header2 = (TextView) findViewById(R.id.header2);
	    header2.setText("Cabin*");
	    header3 = (TextView) findViewById(R.id.header3);
	    header3.setText("Checked*");
	    
	    myDbHelper = new DataBaseHelper(this);
        // The copy runs only when the database_set key is absent; an IOException becomes an
        // unchecked Error, so the activity cannot start.
        if (!myPrefs.contains("database_set")){
    		try {
    			myDbHelper.createDataBase();   			
    		}
    		 catch (IOException e) {
    		 	throw new Error("Unable to create database");
    		 } 
    	}
        
    	try {
    		 myDbHelper.openDataBase();
    	 }
    	 catch (SQLException sqle){
    		 throw sqle;
    	 }
    	baggagecur = myDbHelper.getpets();
    // Puts the cursor on row 0 before the adapter receives it; an empty result gives a count of
    // zero, so no rows are bound.
    baggagecur.moveToFirst();
    BaggagelistAdapter adapter = new BaggagelistAdapter(this,baggagecur);
	setListAdapter(adapter);      	
}
	private class BaggagelistAdapter extends CursorAdapter {

		private final LayoutInflater mInflater;
		private Cursor mCursor;

		public BaggagelistAdapter(Context context, Cursor c) {
			super(Pets.this, c);
			mInflater = LayoutInflater.from(context);
			mCursor = c;
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			
			TextView value1 = (TextView) view.findViewById(R.id.value1);
			// Reads through the reference kept by the constructor, the same cursor object the base
			// class moves to the row being bound.
			String name = mCursor.getString(mCursor.getColumnIndex("name"));
		    value1.setText(name);
		    
		    TextView value2 = (TextView) view.findViewById(R.id.value2);
			String firstbag = mCursor.getString(mCursor.getColumnIndex("cabin"));
		    value2.setText(firstbag);
		    
		    TextView value3 = (TextView) view.findViewById(R.id.value3);
			String secondbag = mCursor.getString(mCursor.getColumnIndex("checked"));
		    value3.setText(secondbag );
		    
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			View view = mInflater.inflate(R.layout.tablerow_list, parent,
					false);
			return view;
		}

	}
@Override
    public boolean onKeyDown(int keyCode, KeyEvent event)  {
	    // With pages stacked above page 0, Back removes them all (for example, three children
	    // become one), closes the cursor and database, and consumes the key by returning true;
	    // otherwise default handling runs.
	    if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
	    		&& ToolsGroup.toolsgroup.toolsflipper.getChildCount() > 1){
	    	ToolsGroup.toolsgroup.toolsflipper.removeViews(1, ToolsGroup.toolsgroup.toolsflipper.getChildCount()-1);
		    ToolsGroup.toolsgroup.toolsflipper.setDisplayedChild(0);
		    baggagecur.close();
		    myDbHelper.closeDB();
	    }
	    else{
	    return super.onKeyDown(keyCode, event);
	    }
	    return true;
	    
	}
    @Override
    public void onBackPressed() {
    // Trims without checking the count; with one child the count argument is 0 and nothing is
    // removed.
    ToolsGroup.toolsgroup.toolsflipper.removeViews(1, ToolsGroup.toolsgroup.toolsflipper.getChildCount()-1);
    ToolsGroup.toolsgroup.toolsflipper.setDisplayedChild(0);
     }
    
	public void callhotelstab(){
	    // Switches the shared flipper to its child at index 2.
	    ToolsGroup.toolsgroup.toolsflipper.setDisplayedChild(2);
   }
}

/*
 * Lists pet-friendly hotels from the local database and lets the user phone one. onCreate marks
 * the hotels tab as active, opens the database, loads the hotel cursor and binds it to
 * BaggagelistAdapter. A list tap moves that shared cursor to the tapped row and then shows a
 * confirm dialog. The dialog's title and its OK action both read the phone column from the
 * cursor's current row, so the move must come before showDialog. Back handling and the flights tab
 * switch children of ToolsGroup.toolsgroup.toolsflipper.
 */
package com.zenrevio;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrevio.utils.Utils;
import com.ralbera.airport.R;

import java.io.IOException;

public class PetsHotels extends ListActivity {
    Button flights,hotels;

	/**
	 * Id shared by showDialog and onCreateDialog; it is the only id that onCreateDialog builds a
	 * dialog for.
	 */
	private static final int DIALOG_YES_NO_MESSAGE = 1;
	public SharedPreferences myPrefs;
	public DataBaseHelper myDbHelper;
	/**
	 * Cursor behind both the list and the dialog; its current row decides which number is shown
	 * and dialled.
	 */
	Cursor baggagecur;
	TextView reviewtitle,header1,header2,header3;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pets);
        myPrefs = getSharedPreferences("preference", 0);
        flights=(Button)findViewById(R.id.flights);
        hotels=(Button)findViewById(R.id.hotels);
        
        flights.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				callflightstab();
			}
		});
        // Hotels gets the white right-hand background and black text, while flights stays
        // transparent with white text, so hotels shows as the active tab.
        hotels.setBackgroundResource(R.drawable.white_button_right);
        flights.setBackgroundResource(android.R.color.transparent);
        hotels.setTextColor(getResources().getColor(android.R.color.black));
        flights.setTextColor(getResources().getColor(android.R.color.white));
        
        reviewtitle=(TextView)findViewById(R.id.reviewtitle);
        reviewtitle.setText("Pets");
        
        header1=(TextView)findViewById(R.id.header1);
        header1.setText("Hotels"); 
        
        header2=(TextView)findViewById(R.id.header2);
        header2.setText("Pet Friendly");        
        
        RelativeLayout notessection=(RelativeLayout)findViewById(R.id.noteslayout);
        notessection.setVisibility(View.GONE); 
        
        myDbHelper = new DataBaseHelper(this);
		// The database is created only while the "database_set" preference is missing; a failed
		// creation ends the activity with an Error, and an open failure is rethrown.
		if(!myPrefs.contains("database_set"))
			{
				try {
					myDbHelper.createDataBase();
				} catch (IOException e) {
					throw new Error("Unable to create database");
				}
		}
		try {
			myDbHelper.openDataBase();
		}catch(SQLException sqle)
		{
			throw sqle;
		}
		baggagecur=myDbHelper.getpetsHotels();
		baggagecur.moveToFirst();       
        setListAdapter(new BaggagelistAdapter(this, baggagecur));                     
	}
	 protected Dialog onCreateDialog(int id){
			Dialog dialog;
			switch(id){
			case DIALOG_YES_NO_MESSAGE:
				// The dialog is built on ToolsGroup.toolsgroup, not on this activity; the title
				// reads phone as a long, formats it and passes it through Utils.removedash.
				dialog = new AlertDialog.Builder(ToolsGroup.toolsgroup)
					.setIcon(R.drawable.alert_dialog_icon)   
					.setTitle("Call "+Utils.removedash(PhoneNumberUtils.formatNumber(baggagecur.getLong(baggagecur.getColumnIndex("phone"))+"")))
					.setPositiveButton(R.string.alert_dialog_ok
						, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton){
								// Each exit path removes the dialog so the next showDialog calls
								// onCreateDialog again; otherwise Android reuses the first dialog,
								// which still carries the first tapped number.
								PetsHotels.this.removeDialog(DIALOG_YES_NO_MESSAGE);
								PetsHotels.this.call(baggagecur.getLong(baggagecur.getColumnIndex("phone")));
							}
                    })
                   .setNegativeButton(R.string.alert_dialog_cancel
                		   , new DialogInterface.OnClickListener() {
                			   public void onClick(DialogInterface dialog, int whichButton){
                				   /* User clicked Cancel */
                				   PetsHotels.this.removeDialog(DIALOG_YES_NO_MESSAGE);
                			   }
                   })
                   .setOnCancelListener(new DialogInterface.OnCancelListener(){
            		   
            		  public void onCancel(DialogInterface dialog) { 
            			 PetsHotels.this.removeDialog(DIALOG_YES_NO_MESSAGE);
            		  }
            	   })            
                   .create();
			break;
				default:
				dialog = null;
				break;
			}
		return dialog;
		}
	 public void onBackPressed()
	    {
		 // Removes every flipper child after index 0 and shows child 0; with only one child,
		 // removeViews(1, 0) removes nothing.
		 ToolsGroup.toolsgroup.toolsflipper.removeViews(1, ToolsGroup.toolsgroup.toolsflipper.getChildCount()-1);
		 ToolsGroup.toolsgroup.toolsflipper.setDisplayedChild(0);	
	    }
	 public void callflightstab()
		{
		 ToolsGroup.toolsgroup.toolsflipper.setDisplayedChild(1);	
		}
	 protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		baggagecur.moveToPosition(position);
		showDialog(DIALOG_YES_NO_MESSAGE);
	 }
	 private void call(Long number){			
			try{
				Intent callIntent = new Intent(Intent.ACTION_CALL); 
				// ACTION_CALL dials at once; if no activity handles it, the exception is ignored
				// and nothing happens.
				callIntent.setData(Uri.parse("tel:"+number));
				startActivity(callIntent); 
			}catch (ActivityNotFoundException e) {}
	}
	 
	 @Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
		
			int code = event.getKeyCode();
			boolean consumed = true;
	
			// Back is consumed here only while the flipper holds more than one child; otherwise
			// default handling runs.
			if (code == KeyEvent.KEYCODE_BACK && ToolsGroup.toolsgroup.toolsflipper.getChildCount() > 1)
			{
				ToolsGroup.toolsgroup.toolsflipper.removeViews(1, ToolsGroup.toolsgroup.toolsflipper.getChildCount()-1);
				ToolsGroup.toolsgroup.toolsflipper.setDisplayedChild(0);
			}
			else {
				consumed = super.onKeyDown(keyCode, event);
			}
	        
			return consumed;
		}
	    protected void onDestroy()
		{
			super.onDestroy();
			baggagecur.close();
			myDbHelper.closeDB();
		}
	    
	    private class BaggagelistAdapter extends CursorAdapter{
		    	private final LayoutInflater mInflater;
		    	private Cursor mCursor;
			public BaggagelistAdapter(Context context, Cursor c) {
					super(PetsHotels.this, c);
					mInflater=LayoutInflater.from(context);
					mCursor=c;
				}
			//Read cursor values and bind to view
			@Override
			public void bindView(View view, Context context, Cursor cursor) {				
				TextView value1=(TextView)view.findViewById(R.id.value1);
				// mCursor is the cursor given to the constructor, which CursorAdapter moves to the
				// bound row before bindView; it matches the cursor parameter only while the
				// adapter keeps that cursor.
				String name=mCursor.getString(mCursor.getColumnIndex("hotel_name"));
				value1.setText(name);
				
				TextView value2=(TextView)view.findViewById(R.id.value2);			
				String firstbag=mCursor.getString(mCursor.getColumnIndex("pet_friendly"));
				
				value2.setText(firstbag);		
				}

			//Inflate layout for each view
			@Override
			public View newView(Context context, Cursor cursor, ViewGroup parent) {		
				
				// attachToRoot is false because the ListView adds the returned row itself.
				View view=mInflater.inflate(R.layout.tablerowpet_list, parent, false);
				return view;
			}        	
      }    
}

/*
 * Shows a title-less dialog listing recent airport searches read from a local database through
 * DataBaseHelper. Picking a row copies its columns into static fields of Airport, sets the text of
 * Airport.airport and dismisses Airport.airportlistDialog. showdialog must be called after
 * construction: it builds the layout, opens the database, loads the cursor, and then either
 * installs the adapter through callcursoradapter or shows an empty message. A long press offers
 * deletion, which onMenuItemSelected handles by removing the row by its _id, requerying and
 * rebuilding the adapter. That one cursor is shared by the adapter, the click listener and the
 * delete path.
 */
package com.zenrevio;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbera.airport.R;

import java.io.IOException;

public class AirportRecentSearchDialog extends Dialog {
	public DataBaseHelper myDbHelper;
	public ListView listview;
    public TabviewApplication application;
    public TextView footer_auto;
    public TextView emptytext ;
    public Cursor contactsCursor;
    /**
     * Item id of the only context-menu entry; onMenuItemSelected switches on it to recognise a
     * delete request.
     */
    protected static final int  CONTEXT_CLICK_ME = 1;
    public AirportRecentSearchDialog(Context context) {
	    super(context);
    }
	public void showdialog(String txttitle,TabviewApplication application){
		
		
		// Must run before setContentView, because Android refuses window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.application=application;
		setContentView(R.layout.recent_list);
		TextView customdialogtitle = (TextView)findViewById(R.id.customdialogtitle);
		customdialogtitle.setText(txttitle);
		Button cancel=(Button)findViewById(R.id.cancel);
    	cancel.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	// Cancel closes through the Airport.airportlistDialog reference, the same one the
		    	// item click uses.
		    	Airport.airportlistDialog.dismiss();
		    }

	    });

    	listview=(ListView)findViewById(R.id.recentlist);
    	       
    	footer_auto=(TextView)findViewById(R.id.footer_auto);
    	myDbHelper = new DataBaseHelper(Airport.ap);
		try {

        			// The database is created before it is opened. An IOException becomes an
        			// unchecked Error, so the dialog is never shown if setup fails.
        			myDbHelper.createDataBase();

		} catch (IOException ioe) {

			throw new Error("Unable to create database");

 		}

		try {

				myDbHelper.openDataBase();


		}catch(SQLException sqle){

				// android.database.SQLException is unchecked and is rethrown unchanged to the
				// caller of showdialog.
				throw sqle;

		}
		
	
		 contactsCursor =null;
		 contactsCursor =myDbHelper.getAirportrecentsearch();  
		 // Hands the cursor to Airport.ap's startManagingCursor so its lifecycle follows that
		 // owner rather than this dialog.
		 Airport.ap.startManagingCursor(contactsCursor);
		 emptytext = (TextView)findViewById(R.id.emptysearch);

		 // A non-empty result installs the adapter and shows the footer. Zero rows hide the footer
		 // and show the localized "no recent searches" text instead.
		 if (contactsCursor.getCount() > 0) {
		     callcursoradapter();
		     footer_auto.setVisibility(View.VISIBLE);
	     }
		else{

			footer_auto.setVisibility(View.GONE);
			emptytext.setVisibility(View.VISIBLE);
			emptytext.setText(Airport.ap.getString(R.string.no_recent_searches));
			
		}
		
 
	}	
	/**
	 * Also called after every delete. Each call attaches a new adapter and fresh listeners to the
	 * same requeried cursor. It hides the empty text unconditionally, so callers must re-show it
	 * when the count is zero.
	 */
	private void callcursoradapter() {
		emptytext.setVisibility(View.GONE);
		contactsCursor.moveToFirst();
		listview.setAdapter(new MyRecentSearchAdapter(Airport.ap, contactsCursor));


		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			  public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				  // The list position equals the cursor row, because the adapter is built over
				  // this same cursor.
				  contactsCursor.moveToPosition(position);
				// The fields are copied with getString(...).toString(), so each of these columns
				// is expected to be non-null. A null value would make toString throw.
				Airport.cityid=contactsCursor.getString(contactsCursor.getColumnIndex("cityid")).toString();
				Airport.cityname=contactsCursor.getString(contactsCursor.getColumnIndex("cityname")).toString();
				Airport.statename=contactsCursor.getString(contactsCursor.getColumnIndex("statename")).toString();
				Airport.countryname=contactsCursor.getString(contactsCursor.getColumnIndex("countryname")).toString();
				Airport.gmt=contactsCursor.getString(contactsCursor.getColumnIndex("gmt")).toString();
				Airport.countrycode=contactsCursor.getString(contactsCursor.getColumnIndex("countrycode")).toString();
				Airport.latitude=contactsCursor.getString(contactsCursor.getColumnIndex("latitude")).toString();
				Airport.longitude=contactsCursor.getString(contactsCursor.getColumnIndex("longitude")).toString();
				Airport.phoneno=contactsCursor.getString(contactsCursor.getColumnIndex("phone_no")).toString();
				Airport.email=contactsCursor.getString(contactsCursor.getColumnIndex("email")).toString();
				Airport.wifi=contactsCursor.getString(contactsCursor.getColumnIndex("wifi")).toString();
				Airport.arrival_url=contactsCursor.getString(contactsCursor.getColumnIndex("arr_url")).toString();
				Airport.arrival_url_dtop=contactsCursor.getString(contactsCursor.getColumnIndex("dt_arr_url")).toString();
				Airport.departure_url=contactsCursor.getString(contactsCursor.getColumnIndex("dep_url")).toString();
				Airport.departure_url_dtop=contactsCursor.getString(contactsCursor.getColumnIndex("dt_dep_url")).toString();
				Airport.mobile_url=contactsCursor.getString(contactsCursor.getColumnIndex("mob_url")).toString();
				Airport.dtop_url=contactsCursor.getString(contactsCursor.getColumnIndex("dtop_url")).toString();
				Airport.city=contactsCursor.getString(contactsCursor.getColumnIndex("city")).toString();
				Airport.terminal_map=contactsCursor.getString(contactsCursor.getColumnIndex("terminal_map")).toString();
				Airport.foodshops=contactsCursor.getString(contactsCursor.getColumnIndex("foodshops")).toString();
				Airport.terminal_map_dtop=contactsCursor.getString(contactsCursor.getColumnIndex("terminal_map_dtop")).toString();
				Airport.foodshops_dtop=contactsCursor.getString(contactsCursor.getColumnIndex("foodshops_dtop")).toString();
				Airport.fb_url=contactsCursor.getString(contactsCursor.getColumnIndex("fb_url")).toString();
				Airport.twitter_url=contactsCursor.getString(contactsCursor.getColumnIndex("twitter_url")).toString();
				// googleplus_url is the one column checked for null here; a null value is stored
				// as an empty string.
				if(contactsCursor.getString(contactsCursor.getColumnIndex("googleplus_url"))==null)
					Airport.googleplus="";
				else
				Airport.googleplus=contactsCursor.getString(contactsCursor.getColumnIndex("googleplus_url")).toString();
				Airport.wiki_url=contactsCursor.getString(contactsCursor.getColumnIndex("wiki_url")).toString();
				Airport.grndTranspo=contactsCursor.getString(contactsCursor.getColumnIndex("grnd_transpo_url")).toString();
				Airport.grndTranspo_dtop=contactsCursor.getString(contactsCursor.getColumnIndex("grnd_transpo_dtop_url")).toString();
				Airport.rentalCarUrl=contactsCursor.getString(contactsCursor.getColumnIndex("rental_car_url")).toString();
				Airport.rentalCarUrl_dtop=contactsCursor.getString(contactsCursor.getColumnIndex("rental_car_url_dtop")).toString();
				Airport.parking=contactsCursor.getString(contactsCursor.getColumnIndex("parking_url")).toString();
				Airport.parking_dtop=contactsCursor.getString(contactsCursor.getColumnIndex("parking_dtop_url")).toString();
				Airport.directions=contactsCursor.getString(contactsCursor.getColumnIndex("directions_url")).toString();
				Airport.directions_dtop=contactsCursor.getString(contactsCursor.getColumnIndex("directions_dtop_url")).toString();
				
				
				
				
				// The "textview" column is the display label, the same column bindView shows in
				// each row.
				Airport.airport.setText(contactsCursor.getString(contactsCursor.getColumnIndex("textview")).toString());
				
				Airport.airportlistDialog.dismiss();

			  }
			});
		
		
		listview.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

		@Override
		public void onCreateContextMenu(ContextMenu menu, View v,  ContextMenu.ContextMenuInfo menuInfo) {
			// Registers the single "delete this item" entry under CONTEXT_CLICK_ME for every
			// long-pressed row.
			menu.add(0, CONTEXT_CLICK_ME, 0, R.string.delete_this_item_from_list);
		}
		});
		
	}
	

	 /**
	  * The dialog receives context-menu selections here. The menu info's list position picks the
	  * cursor row, whose _id identifies the database record to remove. Any exception in the delete
	  * block is caught and ignored, and control always falls through to the superclass.
	  */
	 @Override
	  public boolean onMenuItemSelected(int featureId, MenuItem item) {
	      switch (item.getItemId()) {
		  case CONTEXT_CLICK_ME:
				 AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
				 try {
		         int cursorpos=(int) menuInfo.position;
		         contactsCursor.moveToPosition(cursorpos);
		           int cursorid=contactsCursor.getInt(contactsCursor.getColumnIndex("_id"));
		           myDbHelper.removerecentsearchairport(cursorid);
		           // Re-runs the cursor's query so the deleted row disappears before the adapter
		           // is rebuilt.
		           contactsCursor.requery();
		           callcursoradapter();
		           // Deleting the last entry switches the dialog back to the empty-state display.
		           if(contactsCursor.getCount() == 0){
			   			footer_auto.setVisibility(View.GONE);
			   			
			   			emptytext.setVisibility(View.VISIBLE);
			   			emptytext.setText(Airport.ap.getString(R.string.no_recent_searches));
			   		}			
		           
			 			}	catch (Exception e) {
			
		         	}
		        	break;
		         
		  }
	 return super.onMenuItemSelected(featureId, item);
	 }
	 /**
	  * Inflates one row layout per item and fills its label from the cursor's "textview" column.
	  * The third constructor argument, true, enables auto-requery when the underlying data
	  * changes.
	  */
	 private class MyRecentSearchAdapter extends CursorAdapter {
			private final LayoutInflater mInflater;
		    private Cursor mCursor;
		      
		    public MyRecentSearchAdapter(Context context, Cursor cur) {
		        super(context, cur,true);
		        mInflater = LayoutInflater.from(context);
		        mCursor=cur;
		    }

		    @Override
		    public void bindView(View view, Context context, Cursor cursor) {    
				TextView t = (TextView) view.findViewById(R.id.label);
		        // mCursor is the same object the base class moves to the bound row before calling
		        // bindView, so it reads the row being displayed.
		        t.setText(mCursor.getString(mCursor.getColumnIndex("textview")));
		    }

		    @Override
		    public View newView(Context context, Cursor cursor, ViewGroup parent) {
		        // Passing parent with attachToRoot false gives the row the list's layout params
		        // without adding it to the list; the adapter does that itself.
		        final View view = mInflater.inflate(R.layout.customairportrecent_list, parent, false);
	             
		          return view;
		    }
		}
}

/*
 * Shows a four-tab phone directory: airline, hotel, car and agency. Each tab has its own database
 * cursor and array of alphabetical header positions. onCreate applies the saved language, opens
 * the database and starts AsyncLoadData, which queries all four lists in the background and then
 * shows the airline list. Each tab handler installs a new PhonelistAdapter and sets listid.
 * onListItemClick reads listid to pick the cursor and to tag the AirportDetails request. That
 * request is sent only when a network is reachable.
 */
package com.zenrevio;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.zenrevio.adapters.PhonelistAdapter;
import com.ralbera.airport.R;

import java.io.IOException;
import java.util.Locale;

public class PhoneDirectory extends ListActivity {
	private SharedPreferences myPrefs;
	/**
	 * Tab key, one of "fl", "ho", "ca" or "ag"; it is passed to PhonelistAdapter and compared
	 * case-insensitively in onListItemClick, so it must match the cursor shown.
	 */
	private String listid="fl";
	private Cursor cursorFl = null;
	private Cursor cursorHo = null;
	private Cursor cursorCa = null;
	private Cursor cursorAg = null;
	/**
	 * Last first letter seen by findheaders; it is set to '%' only in onCreate, so each later call
	 * starts from the letter the previous call ended on.
	 */
	private char currentHeaderChar;
	private int[] headerpositionsAg;
	private int[] headerpositionsCa;
	private int[] headerpositionsHo;
	private int[] headerpositionsFl;
	private Button albutton,hobutton,cabutton,agbutton;
	private DataBaseHelper myDbHelper;
	private PhonelistAdapter curAdapter;
	private boolean tabchange=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myPrefs = getSharedPreferences("preference", 0);
		Resources res=getResources();
		DisplayMetrics dm=res.getDisplayMetrics();
		Configuration conf=res.getConfiguration();
	
		// The locale comes from the "default_language_code" preference (default "en") and is
		// applied before setContentView, so the layout inflates with that language's strings.
		conf.locale=new Locale(myPrefs.getString("default_language_code", "en"));
		res.updateConfiguration(conf, dm);
		setContentView(R.layout.phonedirectory);
		albutton=(Button) findViewById(R.id.albutton);
		hobutton=(Button) findViewById(R.id.hobutton);
		cabutton=(Button) findViewById(R.id.cabutton);
		agbutton=(Button) findViewById(R.id.agbutton);

		
		currentHeaderChar = '%';		
		myDbHelper = new DataBaseHelper(this);
		if (!myPrefs.contains("database_set")) {
			try {
				myDbHelper.createDataBase();
			} catch (IOException e) {
				throw new Error("Unable to create database");
			}
		}
		try {
			myDbHelper.openDataBase();
		} catch (SQLException sqle) {
			System.out.println(" not open ");
			sqle.printStackTrace();
			throw sqle;
		}
		// The cursors and header arrays stay null until this task finishes, and the tab handlers
		// read them directly.
		new AsyncLoadData().execute();	
	}		
	private class AsyncLoadData extends AsyncTask<String[], Void, Cursor> {
		@Override
		protected Cursor doInBackground(String[]... params) {
			// The column name comes from the "region" preference; the default "wo" gives
			// "phone_wo".
			cursorFl = myDbHelper.getphonenumbers("airline", "phone_"+myPrefs.getString("region", "wo"));
			cursorAg= myDbHelper.getphonenumbers("agency", "phone_"+myPrefs.getString("region", "wo"));
			cursorCa=myDbHelper.getphonenumbers("car", "phone_"+myPrefs.getString("region", "wo"));
			cursorHo= myDbHelper.getphonenumbers("hotel", "phone_"+myPrefs.getString("region", "wo"));
			
			// findheaders leaves each cursor past its last row, so onPostExecute moves cursorFl
			// back to the first row.
			headerpositionsFl=findheaders(cursorFl);
			headerpositionsHo=findheaders(cursorHo);
			headerpositionsCa=findheaders(cursorCa);
			headerpositionsAg=findheaders(cursorAg);
			return cursorFl;			
		}	
		 /**
		  * Runs on the UI thread, where the adapter is set; any exception is ignored and leaves
		  * the list without an adapter.
		  */
		 protected void onPostExecute(Cursor result) {
			 try {
		        	cursorFl.moveToFirst();
					curAdapter=new PhonelistAdapter(PhoneDirectory.this, cursorFl, headerpositionsFl, listid);
					setListAdapter(curAdapter);	
					}
				catch(Exception e)
				{}			
		    }		
	}
	/**
	 * Highlights this tab's button and shows the other three as unselected. Then it sets listid
	 * and installs a new adapter over this tab's cursor and headers. The View argument is not
	 * read.
	 */
	public void callPhoneFlTab(View v){
		 listid="fl";
	    albutton.setBackgroundResource(R.drawable.airline_selected);
	    hobutton.setBackgroundResource(R.drawable.hotel_unselected);
	    cabutton.setBackgroundResource(R.drawable.car_unselected);
	    agbutton.setBackgroundResource(R.drawable.agency_unselected);
	    curAdapter=new PhonelistAdapter(this, cursorFl, headerpositionsFl, listid);
	    curAdapter.notifyDataSetChanged();
	    setListAdapter(curAdapter);
	}
	public void callPhoneHoTab(View v){
		albutton.setBackgroundResource(R.drawable.airline_unselected);
	    hobutton.setBackgroundResource(R.drawable.hotel_selected);
	    cabutton.setBackgroundResource(R.drawable.car_unselected);
	    agbutton.setBackgroundResource(R.drawable.agency_unselected);
	    listid="ho";
	    curAdapter=new PhonelistAdapter(this, cursorHo, headerpositionsHo, listid);
	    curAdapter.notifyDataSetChanged();
	    setListAdapter(curAdapter);
	}
	public void callPhoneCaTab(View v){
		albutton.setBackgroundResource(R.drawable.airline_unselected);
	    hobutton.setBackgroundResource(R.drawable.hotel_unselected);
	    cabutton.setBackgroundResource(R.drawable.car_selected);
	    agbutton.setBackgroundResource(R.drawable.agency_unselected);
	    listid="ca";
	    curAdapter=new PhonelistAdapter(this, cursorCa, headerpositionsCa, listid);
	    curAdapter.notifyDataSetChanged();
	    setListAdapter(curAdapter);
	}
	public void callPhoneAgTab(View v){
		albutton.setBackgroundResource(R.drawable.airline_unselected);
	    hobutton.setBackgroundResource(R.drawable.hotel_unselected);
	    cabutton.setBackgroundResource(R.drawable.car_unselected);
	    agbutton.setBackgroundResource(R.drawable.agency_selected);
	    listid="ag";
	    curAdapter=new PhonelistAdapter(this, cursorAg, headerpositionsAg, listid);
	    curAdapter.notifyDataSetChanged();
	    setListAdapter(curAdapter);
	}	  
	 
    /**
     * Returns the row indexes where the uppercased first letter of s_title changes. With titles
     * "Air", "avia", "Bus" and '%' as the current letter, row 0 is recorded, row 1 ('A') is
     * skipped and row 2 is recorded, giving {0, 2, 0, …}. Unused slots stay 0, and an empty cursor
     * gives all zeros. A 36th change would throw ArrayIndexOutOfBoundsException.
     */
    private int[]findheaders(Cursor c){
    	int initialcursorcount=c.getCount();
    	int[]headerpositions=new int[35];
    	int cursorcount=initialcursorcount;
    	int j=0;
    	if(cursorcount > 0)
    	{	    	
	    	c.moveToFirst();
	    	for(int i=0;i<c.getCount();i++)
	    	{
	    		char firstchar=c.getString(c.getColumnIndex("s_title")).charAt(0);	    			
	    		firstchar=Character.toUpperCase(firstchar);
	    		if(firstchar!=currentHeaderChar)
	    		{
	    			currentHeaderChar=firstchar;
	    			headerpositions[j]=i;
	    			j++;
	    		}
	    		c.moveToNext();	    		
	    	}
	    	return headerpositions;
    	}else
    		return headerpositions;
    }
    /**
     * Position indexes straight into the current tab's cursor. Every branch sends "ph", "ph_" plus
     * the tab key, s_title and item_code; when offline, only the dialog appears.
     */
    protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		if(listid.equalsIgnoreCase("fl"))
		{			
			    if(!isOnline())
				{
					noNetwork();	
				}else{
				Intent intent=new Intent(PhoneDirectory.this,AirportDetails.class);
				intent.putExtra("from", "ph");
				intent.putExtra("from_sub", "ph_fl");
				cursorFl.moveToPosition(position);
				intent.putExtra("title",cursorFl.getString(cursorFl.getColumnIndex("s_title")));
				intent.putExtra("al_code",cursorFl.getString(cursorFl.getColumnIndex("item_code")));
				tabchange=false;
				startActivity(intent);
				}
		}else if(listid.equalsIgnoreCase("ho")){
			if(!isOnline())
		       {
					noNetwork();		
			}else{
			Intent intent=new Intent(PhoneDirectory.this,AirportDetails.class);
			intent.putExtra("from", "ph");		
			intent.putExtra("from_sub", "ph_ho");
			cursorHo.moveToPosition(position);
			intent.putExtra("title",cursorHo.getString(cursorHo.getColumnIndex("s_title")));
			intent.putExtra("al_code",cursorHo.getString(cursorHo.getColumnIndex("item_code")));
			tabchange=false;
			startActivity(intent);
			}
		}else if(listid.equalsIgnoreCase("ca")){
			if(!isOnline())
		       {
					noNetwork();		
			}else{
			Intent intent=new Intent(PhoneDirectory.this,AirportDetails.class);
			intent.putExtra("from", "ph");		
			intent.putExtra("from_sub", "ph_ca");
			cursorCa.moveToPosition(position);
			intent.putExtra("title",cursorCa.getString(cursorCa.getColumnIndex("s_title")));
			intent.putExtra("al_code",cursorCa.getString(cursorCa.getColumnIndex("item_code")));
			tabchange=false;
			startActivity(intent);
			}
		}else if(listid.equalsIgnoreCase("ag")){
			if(!isOnline())
		       {
					noNetwork();		
			}else{
			Intent intent=new Intent(PhoneDirectory.this,AirportDetails.class);
			intent.putExtra("from", "ph");		
			intent.putExtra("from_sub", "ph_ag");
			cursorAg.moveToPosition(position);
			intent.putExtra("title",cursorAg.getString(cursorAg.getColumnIndex("s_title")));
			intent.putExtra("al_code",cursorAg.getString(cursorAg.getColumnIndex("item_code")));
				tabchange=false;
			startActivity(intent);
			}
		}
		
	}
    /**
     * getActiveNetworkInfo returns null when no network is active, which gives false.
     */
    private boolean isOnline()
	    {
		    ConnectivityManager cm =(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		    NetworkInfo netInfo = cm.getActiveNetworkInfo();
		    if (netInfo != null && netInfo.isConnectedOrConnecting()) 
		    {
		      return true;
		    }
		    return false;
	    }
	    /**
	     * The OK listener does nothing; the AlertDialog dismisses itself on the button click.
	     */
	    private void noNetwork()
	    {
	    	AlertDialog.Builder noNet = new AlertDialog.Builder(PhoneDirectory.this);  
			noNet.setTitle(R.string.network_not_available);
			noNet.setIcon(R.drawable.alert_dialog_icon);
			noNet.setPositiveButton(R.string.alert_dialog_ok,
					        new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
								
									}
							});
			noNet.show();
		}		
 }

/*
 * Shows a list of hotel and agency offers for a search, loaded from a remote JSON feed, and opens
 * the chosen offer inside the tab container run by ListGroup. onCreate takes the search parameters
 * from the TabviewApplication object or, when the activity is being recreated, from a serialized
 * map in shared preferences written by savedata on pause and on save. AsyncLoadJSonFeed runs
 * getHotels off the main thread, which fills static parallel lists indexed by row, and
 * IconicAdapter draws rows and section headers from them. A row click goes through listclickfun,
 * which fetches a booking script first with DownloadScriptTask, opens the URL directly, or shows
 * an options dialog. The web paths end in ifrowexist, which reuses or adds a page in ListGroup's
 * flipper.
 */
package com.zenrevio;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrevio.utils.ObjectSerializer;
import com.zenrevio.utils.Utils;
import com.ralbera.airport.R;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Most state lives in static fields so that the static DownloadScriptTask and ifrowexist can read
 * it; hotelobj holds the latest instance for code that needs the activity itself.
 */
public class HotelList extends ListActivity{
	
	/**
	 * Dialog id for the no-mobile-booking options dialog; onCreateDialog reads the row to show
	 * from dialog_pos, which listclickfun sets before calling showDialog.
	 */
	private static final int DIALOG_MULTIPLE = 101;
	//***************Properties Starts************//
	//Arrays
	public static ArrayList<String> reviews;
	/**
	 * Parallel per-row lists filled by getHotels: agencies occupy indexes 0 to lengtharragencies-1
	 * and hotels follow in feed order, so one position addresses the same row in every list.
	 * s_typepos instead holds the row positions where a category subheader starts.
	 */
	public static ArrayList<String> type;
	public static ArrayList<String> selected;
	public static ArrayList<String> hotelcodes;
	public static ArrayList<String> urls;
	public static ArrayList<String> d_urls;
	public static ArrayList<String> summaryconfig;
	public static ArrayList<String> d_summaryconfig;
	public static ArrayList<Integer> s_category;
	public static ArrayList<String> translation_code;
	public static ArrayList<String> s_sitebooking;
	public static ArrayList<Integer> nearbylocation;
	public static ArrayList<String> nearbyname;
	public static ArrayList<Integer> s_typepos;
	//Positions
	public static int lengtharragencies;
	/**
	 * Counts and first-row positions computed by getHotels; a position of -1 means that section
	 * has no rows and gets no subheader.
	 */
	public static int lengthflightarr;
	public static int clength;
	public static int totalength;
	public static int datainput_pos;
	public static int mobilebooking_pos;
	public static int nomobilebooking_pos;
	public static int datainput_count;
	public static int mobilebooking_count;
	public static int nomobilebooking_count;
	public static int dialog_pos;
	public static String headertext;
	public static String subheadertext;
	//Flags
	private static final int DIALOG_YES_NO_MESSAGE = 1;
	/**
	 * Dialog id for the no-network alert, shown by each click path that needs a connection when
	 * ListGroup.isOnline reports false.
	 */
	static final int DIALOG_NO_NETWORK = 104;
	//Views
	public static HotelList hotelobj;
	/**
	 * Static so the background feed task can dismiss it; it is shown on the parent activity
	 * because this list runs inside an activity group.
	 */
	public static ProgressDialog progressDialog;
	private RelativeLayout empty;
	TextView emptytext;
	Button travel_back;
	TextView from_subtitleleft;
	TextView from_subtitleright;
	TextView to_subtitleleft;
	TextView to_subtitleright;
	TextView selection;
	ImageView info_icon;
	TextView reviewtitle;
	public static String scriptString;
	//Strings
	public static String hotelcitycode;
	/**
	 * Search parameters used to build request URLs and the extras handed to Webresults; set in
	 * onCreate from the application object or from saved preferences.
	 */
	public static String hotelsCheckindate;
	public static String hotelsCheckoutdate;
	public static String hotelscity;
	public static String hotelsstate;
	public static String hotelscountry;
	public static String hotelsstateid;
	public static String hotelscountryid;
	public static String fromtitle_textleft;
	public static String fromtitle_textright;
	public static String totitle_textleft;
	public static String totitle_textright;
	//Integers
	public static int noguests;
	/**
	 * noguests and norooms are 1-based counts; savedata subtracts one to index guestsarr and
	 * roomsarr, and setprevvalues adds one back. hoteltype is an index from 0 to 3 into the
	 * category label array.
	 */
	public static int norooms;
	public static int hoteltype;
	
  //***************Properties Ends************//	
	
	//*************Oncreate Method Starts**************//
  @Override  
  public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);	
	hotelobj = this;
	// These preferences hold the serialized search map under hotellistshare and the database_set
	// flag checked by GetItemDetails.
	myPrefs = this.getSharedPreferences("preference", Context.MODE_PRIVATE);
	// Labels are in the same order as the hoteltype index, so hoteltypearr[hoteltype] gives the
	// label for the chosen category.
	String [] hoteltypearr = {getString(R.string.all),getString(R.string.economy),getString(R.string.mid),getString(R.string.upper)};	
	setContentView(R.layout.review_list);
    // Large and extra-large screens send device=ipad to the server instead of the default android;
    // both getHotels and getScript append this value to their URLs.
    if((hotelobj.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)== Configuration.SCREENLAYOUT_SIZE_XLARGE || (hotelobj.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)== Configuration.SCREENLAYOUT_SIZE_LARGE)
    {
    	device="ipad";    	
    }	
	emptytext = (TextView) findViewById(R.id.emptytext);	
	
	travel_back=(Button)findViewById(R.id.travel_back);
	// The back button closes the enclosing ListGroup activity, not only this list.
	travel_back.setOnClickListener(new OnClickListener(){

		public void onClick(View v) {
			 ListGroup.lgroup.finish();
		}			
	 });
	 
	// Not cancelable; AsyncLoadJSonFeed.onPostExecute dismisses it once the feed has been handled.
	progressDialog = ProgressDialog.show(getParent(), null," Hotelfinder.example ", true,false);	
	 
	 from_subtitleleft = (TextView) findViewById(R.id.from_subtitleleft);	 
     from_subtitleright = (TextView) findViewById(R.id.from_subtitleright);
     to_subtitleleft = (TextView) findViewById(R.id.to_subtitleleft);
     to_subtitleright = (TextView) findViewById(R.id.to_subtitleright);
    	 
     empty=(RelativeLayout)findViewById(R.id.empty);
     
     // A non-null bundle means the activity is being recreated, so the search comes from the map
     // savedata wrote to preferences rather than from the application object.
     if (savedInstanceState != null) {        	
    	 if(myPrefs.contains("hotellistshare")){
	    		Map<String, String> flightsarray = new TreeMap<String, String>();	    		
	    		try {
						// The default argument is a serialized empty map, used only if the key is
						// missing at read time.
						flightsarray = (Map<String, String>) ObjectSerializer.deserialize(myPrefs.getString("hotellistshare", ObjectSerializer.serialize(new TreeMap<String,String>())));
						// setprevvalues also writes the restored values back into the application
						// object.
						setprevvalues(flightsarray);
						myPrefs.edit().remove("hotellistshare");						
					} catch (IOException e) {
						e.printStackTrace();
					}    		
	      }    	
     }
	  else
	  {
		  	// Fresh start: the current search is copied out of the shared application object.
		  	TabviewApplication application=((TabviewApplication)getApplication());		  
			hotelcitycode=application.getHotelsCitycode().toString();
			hoteltype=application.getHotelshoteltype();
			noguests=application.getHotelsnoguests();
			norooms=application.getHotelsnorooms();
			hotelsCheckindate=application.getHotelsCheckindate();
			hotelsCheckoutdate=application.getHotelsCheckoutdate();
			hotelscity=application.getHotelsCity();
			hotelsstate=application.getHotelsState();
			hotelscountry=application.getHotelsCountry();
			hotelsstateid=application.getHotelsStateid();
			hotelscountryid=application.getHotelsCountryid();
	  }
     // The right-hand date strings built here are passed on to Webresults as depdate_text and
     // retdate_text.
     fromtitle_textleft = hotelscity+", "+hotelsstate;
	 fromtitle_textright = Utils.formatfromdate(hotelsCheckindate);	 
     totitle_textleft = hoteltypearr[hoteltype];
	 totitle_textright = Utils.formatfromdate(hotelsCheckoutdate);
	 
	 from_subtitleleft.setText(fromtitle_textleft);
     from_subtitleright.setText(fromtitle_textright);
     to_subtitleleft.setText(totitle_textleft);
	 to_subtitleright.setText(totitle_textright);
	    
	 // Loads the feed off the main thread; the list stays empty and the progress dialog stays up
	 // until onPostExecute runs.
	 new AsyncLoadJSonFeed().execute(new String[][]{});	
  }
  //*************Oncreate Method Ends**************//
  
  //Other Methods
  
  public void setprevvalues(Map<String, String> flightsarray){
    	// Turns the saved label strings back into numeric fields by linear search through the
    	// label arrays. Example: a saved noguests of "3" matches guestsarr[2], so j is 2 and
    	// noguests becomes 3. If a label matches nothing, the index ends at the array length:
    	// hoteltype then falls back to the application's value, while noguests becomes 5 and
    	// norooms 3.
    	int i=0,j=0,k=0;
    	// Labels are compared ignoring case against the current strings, so they match only if
    	// savedata stored them in the same language.
    	String [] hoteltypearr = {TravelGroup.group.getString(R.string.all),TravelGroup.group.getString(R.string.economy),TravelGroup.group.getString(R.string.mid),TravelGroup.group.getString(R.string.upper)};
    	while(i<hoteltypearr.length){
    		if(hoteltypearr[i].equalsIgnoreCase(flightsarray.get("hoteltype"))){
    			break;
    		}else{
    			i++;
    		}
    	}
    	while(j<guestsarr.length){
    		if(guestsarr[j].equalsIgnoreCase(flightsarray.get("noguests"))){
    			break;
    		}else{
    			j++;
    		}
    	}
    	while(k<roomsarr.length){
    		if(roomsarr[k].equalsIgnoreCase(flightsarray.get("norooms"))){
    			break;
    		}else{
    			k++;
    		}
    	}
    	hotelcitycode = flightsarray.get("hotelcitycode");
    	hoteltype = i<hoteltypearr.length ? i : ((TabviewApplication)getApplication()).getHotelshoteltype();
    	noguests = j+1;
    	norooms = k+1;  		
		hotelsCheckindate=flightsarray.get("hotelsCheckindate");
		hotelsCheckoutdate=flightsarray.get("hotelsCheckoutdate");
		hotelscity=flightsarray.get("hotelscity");
		hotelsstate=flightsarray.get("hotelsstate");
		hotelscountry=flightsarray.get("hotelscountry");
		hotelsstateid=flightsarray.get("hotelsstateid");
		hotelscountryid=flightsarray.get("hotelscountryid");
		// Pushes the restored values into the application object so other screens that read it see
		// the same search.
		TabviewApplication application=((TabviewApplication)getApplication());
	  	application.setHotelsCitycode(hotelcitycode);
	  	application.setHotelshoteltype(hoteltype);
		application.setHotelsnoguests(noguests);
		application.setHotelsnorooms(norooms);
		application.setHotelsCheckindate(hotelsCheckindate);
		application.setHotelsCheckoutdate(hotelsCheckoutdate);
		application.setHotelsCity(hotelscity);
		application.setHotelsState(hotelsstate);
		application.setHotelsCountry(hotelscountry);
		application.setHotelsStateid(hotelsstateid);
		application.setHotelsCountryid(hotelscountryid);
    }
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
	  // The back key finishes the container ListGroup and consumes the event; other keys get the
	  // default handling.
	  if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
		  ListGroup.lgroup.finish();
		  return true;
	  }
	  return super.onKeyDown(keyCode, event);
  }
  
  //*************OnResume Method Starts**************//
  @Override
  protected void onResume() {
	super.onResume();
  }
  
  /**
   * Chooses how to open a row. s_sitebooking "y" with summaryconfig "y" fetches a script first and
   * opens Webresults from DownloadScriptTask; "y" with any other summaryconfig opens Webresults
   * directly on the row URL; "n" stores the row in dialog_pos and shows the options dialog. Any
   * other value does nothing, and any exception is only printed.
   */
  public void listclickfun(int position)
  {
	  try{
			if(s_sitebooking.get(position).equalsIgnoreCase("y")){
		  		if(summaryconfig.get(position).equalsIgnoreCase("y")){
			  		if(!ListGroup.isOnline()){
				   		showDialog(DIALOG_NO_NETWORK);
				   	}else{			  				
					   DownloadScriptTask task = new DownloadScriptTask();
					   task.c = hotelcodes.get(position);	
					   task.position = position;
					   task.durl=urls.get(position);
					   // Agencies fill the first lengtharragencies rows, so a lower position is an
					   // agency and the script request uses t=hotel_agency.
					   if(position<lengtharragencies){
						   task.t = "hotel_agency";
					   }else{
						   task.t = "hotel";
					   }					   
					   task.execute("script");					   
					   // Leaves selection mode and rebuilds the adapter so the list redraws
					   // without check boxes.
					   ListGroup.checkvisible = false; 
					   refreshview();					  					   
				   	 }
			  		 }else{	
			  			 if(!ListGroup.isOnline()){
					   		showDialog(DIALOG_NO_NETWORK);
					   	 }else{					   		
			    			Intent intent= new Intent().setClass(ListGroup.lgroup, Webresults.class);
			    			intent.putExtra("fromclass", "hotellist");
			    			intent.putExtra("url", urls.get(position));
			    			intent.putExtra("depdate_text", fromtitle_textright);
			    			intent.putExtra("retdate_text", totitle_textright);
			    			intent.putExtra("summaryconfig", summaryconfig.get(position));
			    			// A nearbylocation other than -1 marks an offer in a nearby place,
			    			// whose name then replaces the searched city.
			    			if(nearbylocation.get(position)!=-1){
			    				intent.putExtra("hotelscity", nearbyname.get(position));
				    		}else{
				    			intent.putExtra("hotelscity", hotelscity);		    			
				    		}
			    			intent.putExtra("hotelsstate", hotelsstate);
			    			intent.putExtra("hotelname", reviews.get(position));
			    			intent.putExtra("code", hotelcodes.get(position));
			    			intent.putExtra("nearbylocation", nearbylocation.get(position));
			    			// Opens or reuses the Webresults page keyed by the row's translation
			    			// code.
			    			ifrowexist(position,intent);
			    			ListGroup.checkvisible = false;
			    			refreshview();
					   	}			  		 
			  		 }
			  	}else if(s_sitebooking.get(position).equalsIgnoreCase("n")) {
			  	// dialog_pos carries the row to onCreateDialog, since this showDialog call passes
			  	// only the dialog id.
			  	dialog_pos = position;
			  	showDialog(DIALOG_MULTIPLE);
			  	
			  }
		}catch(Exception e){
			e.printStackTrace();
		}
  }
  @Override
  protected void onListItemClick(ListView l, View v, int position, long id) {	 
	 // A click opens an offer only while no rows are checked; with a selection in place the user
	 // is told to clear it first.
	 int size = ListGroup.lgroup.checkeditems.size();
	 if(size<=0){
		 for(int d=0;d<size;d++){
			 ListGroup.lgroup.checkeditems.remove(0);
		 }	
		 listclickfun(position);		
		 // The adapter is rebuilt after the click so check boxes follow the current
		 // ListGroup.checkvisible.
		 hotelobj.setListAdapter(new IconicAdapter()); 
	 }else{			 
		 Toast.makeText(ListGroup.lgroup, getString(R.string.uncheck_all_selection),Toast.LENGTH_SHORT).show();
	 }
  }
  
 //***************Dialog Starts***************//
  	Cursor itemcursor;
  	AlertDialog.Builder builder;

     /**
      * Builds dialogs by id. Android caches a dialog after its first showDialog, so the handlers
      * call removeDialog to make the next showDialog rebuild it; this matters for DIALOG_MULTIPLE,
      * whose content depends on dialog_pos.
      */
     protected Dialog onCreateDialog(int id) {
           Dialog dialog;
           int pos;
           switch(id) {
           case DIALOG_YES_NO_MESSAGE:	   
    		  // itemcursor is filled by GetItemDetails, which shows this dialog only when the
    		  // cursor has at least one row; the first row's s_phone supplies both the title and
    		  // the number dialed.
    		  itemcursor.moveToFirst();
    		 
    		  dialog = new AlertDialog.Builder(ListGroup.lgroup)
            	.setIcon(R.drawable.alert_dialog_icon)
            	.setTitle("Call " + PhoneNumberUtils.formatNumber(itemcursor.getLong(itemcursor.getColumnIndex("s_phone"))+""))
            	.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                	public void onClick(DialogInterface dialog, int whichButton) {
           	 			call(itemcursor.getLong(itemcursor.getColumnIndex("s_phone")));
                	}
              	})
            	.setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                	public void onClick(DialogInterface dialog, int whichButton) {
                		removeDialog(DIALOG_YES_NO_MESSAGE);
                	}
            	})
            	.setOnCancelListener(new DialogInterface.OnCancelListener() {
                	public void onCancel(DialogInterface dialog) {
                		removeDialog(DIALOG_YES_NO_MESSAGE);
                	}
            	}).create();
              break;
           case DIALOG_MULTIPLE:
    		  	// The row is fixed when the dialog is built; every click listener below uses this
    		  	// pos.
    		  	pos = dialog_pos;
    		  	builder = new AlertDialog.Builder(ListGroup.lgroup);
        	   	builder.setTitle(reviews.get(pos));
        	   	builder.setMessage("Currently "+reviews.get(pos)+" does not offer mobile booking");
        	   	builder.setIcon(android.R.drawable.ic_dialog_alert);
        	   	LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
    		  	View layout = inflater.inflate(R.layout.alert_dialog_options, null);
    		  	builder.setView(layout);
    		  	Button call_reservation = (Button)layout.findViewById(R.id.call_reservation);
    			call_reservation.setOnClickListener(new OnClickListener() {
    				public void onClick(View v) {
    					// Looks up the phone number in the local database; its onPostExecute shows
    					// DIALOG_YES_NO_MESSAGE.
    					GetItemDetails task = new GetItemDetails();
    		  			task.itemcode = hotelcodes.get(pos);
    		  			task.type = "hotel";
    		  			task.action = "call";
    		  			task.execute("ada");
    				}
    			});
    			Button continue_mainsite = (Button)layout.findViewById(R.id.continue_mainsite);
    			// The desktop-site button is hidden when the row has no d_url; agency rows always
    			// have an empty one.
    			if(Utils.isBlank(d_urls.get(pos))){
    				continue_mainsite.setVisibility(View.GONE);
    			}
    			continue_mainsite.setOnClickListener(new OnClickListener() {
    				public void onClick(View v) {	    					
    					// Same choice as listclickfun but driven by d_summaryconfig and d_url: "y"
    					// fetches a script first, otherwise Webresults opens directly.
    					if(d_summaryconfig.get(pos).equalsIgnoreCase("y")){
    				  		if(!ListGroup.isOnline()){
    					   		showDialog(DIALOG_NO_NETWORK);
    					   	}else{
    					   		removeDialog(DIALOG_MULTIPLE);
    					   		DownloadScriptTask task = new DownloadScriptTask();
    						   task.c = hotelcodes.get(pos);	
    						   task.position=pos;
    						   task.durl=d_urls.get(pos);
    						   if(pos<lengtharragencies){
    							   task.t = "hotel_agency";
    						   }else{
    							   task.t = "hotel";
    						   }					   
    						   task.execute("script");	
    						   ListGroup.checkvisible = false; 
    						   refreshview();
    					   	}
    				  	}else{	
    				  		if(!ListGroup.isOnline()){
    				  			showDialog(DIALOG_NO_NETWORK);
    						 }else{
    				  			removeDialog(DIALOG_MULTIPLE);
    				  			Intent intent= new Intent().setClass(ListGroup.lgroup, Webresults.class);
    		  	    			intent.putExtra("fromclass", "hotellist");
			    				intent.putExtra("url", d_urls.get(pos));
    		  	    			intent.putExtra("depdate_text", fromtitle_textright);
    		  	    			intent.putExtra("retdate_text", totitle_textright);
    		  	    			intent.putExtra("summaryconfig", d_summaryconfig.get(pos));
    		  	    			if(nearbylocation.get(pos)!=-1){
    		  	    				intent.putExtra("hotelscity", nearbyname.get(pos));
    		  	    			}else{
    		  	    				intent.putExtra("hotelscity", hotelscity);		    			
    		  	    			}
    		  	    			intent.putExtra("hotelsstate", hotelsstate);
    		  	    			intent.putExtra("hotelname", reviews.get(pos));
    		  	    			intent.putExtra("code", hotelcodes.get(pos));
    		  	    			intent.putExtra("nearbylocation", nearbylocation.get(pos));
    		  	    			ifrowexist(pos,intent);
    		  	    			ListGroup.checkvisible = false;
    		  	    			refreshview();
    						}    			  		 
    				  	}
    				}
    			});
    			Button continue_mobilesite = (Button)layout.findViewById(R.id.continue_mobilesite);
    			// The mobile-site button is hidden when the row URL is blank.
    			if(Utils.isBlank(urls.get(pos))){
    				continue_mobilesite.setVisibility(View.GONE);
    			}
    			continue_mobilesite.setOnClickListener(new OnClickListener() {
    				public void onClick(View v) {    					
    					if(!ListGroup.isOnline()){
    						showDialog(DIALOG_NO_NETWORK);
    					 }else{
			    			removeDialog(DIALOG_MULTIPLE);
			    			Intent intent= new Intent().setClass(ListGroup.lgroup, Webresults.class);
	    	    			intent.putExtra("fromclass", "hotellist");
			    				intent.putExtra("url", urls.get(pos));
	    	    			intent.putExtra("depdate_text", fromtitle_textright);
	    	    			intent.putExtra("retdate_text", totitle_textright);
	    	    			intent.putExtra("summaryconfig", summaryconfig.get(pos));
	    	    			if(nearbylocation.get(pos)!=-1){
	    	    				intent.putExtra("hotelscity", nearbyname.get(pos));
	    	    			}else{
	    	    				intent.putExtra("hotelscity", hotelscity);		    			
	    	    			}
	    	    			intent.putExtra("hotelsstate", hotelsstate);
	    	    			intent.putExtra("hotelname", reviews.get(pos));
	    	    			intent.putExtra("code", hotelcodes.get(pos));
	    	    			intent.putExtra("nearbylocation", nearbylocation.get(pos));
	    	    			ifrowexist(pos,intent);
				    		
    					}
    				}		    			  		 
    		  	});
    		  	// Cancel and back both remove the dialog so that a later row gets a freshly built
    		  	// one.
    		  	builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int which) {
		                	removeDialog(DIALOG_MULTIPLE);
		                }
		            });
    		  	builder.setOnCancelListener(new DialogInterface.OnCancelListener(){
				    public void onCancel(DialogInterface dialog) {
				            removeDialog(DIALOG_MULTIPLE);
				    }
		        });
				
		      	dialog = builder.create();
		      	break;
           case DIALOG_NO_NETWORK:
        		  // Has no buttons, so it is closed with back; it stays cached after its first
        		  // show.
        		  dialog = new AlertDialog.Builder(ListGroup.lgroup)
              	.setIcon(R.drawable.alert_dialog_icon)
              	.setTitle("No Network Available")
              	.create();
                break;
            default:
            	// Unknown ids return null, so showDialog creates nothing for them.
            	dialog = null;
           }

           return dialog;
	}
     
     /**
      * Builds and shows an options dialog for a row directly with builder.show, bypassing the
      * showDialog cache. Its mobile-site button hands the row URL to any ACTION_VIEW handler
      * instead of Webresults, and its cancel handlers do nothing.
      */
     public void createdialog(int position){
    	 final int pos = position;
    	   builder = new AlertDialog.Builder(ListGroup.lgroup);
    	   builder.setTitle(reviews.get(position));
    	   builder.setMessage("Currently "+reviews.get(position)+" does not offer mobile booking");
    	   builder.setIcon(android.R.drawable.ic_dialog_alert);

    	   LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
    	   View layout = inflater.inflate(R.layout.alert_dialog_options, null);
    	   builder.setView(layout);
    	   
    	   Button call_reservation = (Button)layout.findViewById(R.id.call_reservation);
    	   call_reservation.setOnClickListener(new OnClickListener() {
   				public void onClick(View v) {   					
   					GetItemDetails task = new GetItemDetails();
    	  			task.itemcode = hotelcodes.get(pos);
    	  			task.type = "hotel";
    	  			task.action = "call";
    	  			task.execute("ada");
   				}
   			});
    	   
    	   Button continue_mobilesite = (Button)layout.findViewById(R.id.continue_mobilesite);
    	   continue_mobilesite.setOnClickListener(new OnClickListener() {
   				public void onClick(View v) {    					
   					Intent i = new Intent("android.intent.action.VIEW");
	   		    	Uri u = Uri.parse(urls.get(pos));
	   		    	i.setData(u);
	   		    	startActivity(i);
   				}		    			  		 
   		  	});  	   
    	   
    	   builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			                public void onClick(DialogInterface dialog, int which) {
			                }
			            });
    	   builder.setOnCancelListener(new DialogInterface.OnCancelListener(){
				               public void onCancel(DialogInterface dialog) {
				               }
			        });
    	   builder.show();
     }

	//***************Dialog Ends***************//	
	
	//***************GetScript Starts***************//	
	
	private static String getScript (String c,String t)throws Exception{	
		// Requests the script for code c and type t; the values are appended as they are, with
		// only whitespace replaced by %20 below. The whole response body must be a JSON object
		// with a script string, and any network or JSON failure propagates to the caller.
		String urlstring="https://www.hotelfinder.example/rpc/getscript.php?c="+c+"&t="+t+"&device="+device;
	   	urlstring=urlstring.replaceAll("\\s","%20");
	   	DefaultHttpClient httpclient = new DefaultHttpClient(new BasicHttpParams());
    	HttpPost httppost = new HttpPost(urlstring);
    	httppost.setHeader("Content-type","application/json");
    	HttpResponse response = httpclient.execute(httppost);
    	HttpEntity entity = response.getEntity();
    	InputStream js = entity.getContent();
    	BufferedInputStream bis=new BufferedInputStream(js);
	   	ByteArrayBuffer baf=new ByteArrayBuffer(100);
	   	int current=0;
		while((current=bis.read())!=-1){
			baf.append((byte)current);
	   	}	
		// Bytes are decoded with the platform default charset.
		String html=new String(baf.toByteArray());
		JSONObject jObject = new JSONObject(html);
		String script = jObject.getString("script").toString();
		return script;
	}
	
	/**
	 * Static, so it reads only static fields. doInBackground leaves the script in scriptString and
	 * onPostExecute, on the main thread, builds the Webresults intent. Callers set c, t, position
	 * and durl before execute.
	 */
	private static class DownloadScriptTask extends AsyncTask<String,Void,String> {

			String c;
			String t;
			int position;
			String durl;
			
			@Override
			protected void onPostExecute(String result) {	
				// The stay dates are parsed with the dd-MM-yyyy pattern and split into separate
				// day, month and year extras.
				SimpleDateFormat curFormater = new SimpleDateFormat("dd-MM-yyyy",new Locale("en","US")); 
				try {
					dateObj = curFormater.parse(hotelsCheckindate);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				cal = Calendar.getInstance(new Locale("en","US"));
				cal.setTime(dateObj);
				checkinday = cal.get(Calendar.DATE);
				// Calendar months are zero-based, so one is added: a check-in in March yields
				// MONTH 2 and checkinmonth 3.
				checkinmonth = cal.get(Calendar.MONTH)+1;
				checkinyear = cal.get(Calendar.YEAR);
				try {
					dateObj = curFormater.parse(hotelsCheckoutdate);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				cal.setTime(dateObj);
				checkoutday = cal.get(Calendar.DATE);
				checkoutmonth = cal.get(Calendar.MONTH) + 1;
				checkoutyear = cal.get(Calendar.YEAR);
				
				// Carries what Webresults needs for the booking page, including the downloaded
				// script, the split dates and the guest and room counts.
				Intent intent= new Intent().setClass(ListGroup.lgroup, Webresults.class);
				intent.putExtra("title", reviews.get(position));
				intent.putExtra("url", this.durl);
				intent.putExtra("summaryconfig", summaryconfig.get(position));
				intent.putExtra("hotelcitycode", hotelcitycode);
				intent.putExtra("checkinday", checkinday);
				intent.putExtra("checkinmonth", checkinmonth);
				intent.putExtra("checkinyear", checkinyear);
				intent.putExtra("checkintime","");
				intent.putExtra("checkoutday", checkoutday);
				intent.putExtra("checkoutmonth", checkoutmonth);
				intent.putExtra("checkoutyear", checkoutyear);
				intent.putExtra("checkouttime", "");
				intent.putExtra("noguests", noguests);
				intent.putExtra("norooms", norooms);
				if(nearbylocation.get(position)!=-1){
    				intent.putExtra("hotelscity", nearbyname.get(position));
    			}else{
    				intent.putExtra("hotelscity", hotelscity);		    			
    			}
				intent.putExtra("hotelsstate", hotelsstate);
				intent.putExtra("hotelscountry", hotelscountry);
				intent.putExtra("hotelsstateid", hotelsstateid);
				intent.putExtra("hotelscountryid", hotelscountryid);
				intent.putExtra("fromclass", "hotellist");
				intent.putExtra("hotelname", reviews.get(position));
				intent.putExtra("depdate_text", fromtitle_textright);
				intent.putExtra("retdate_text", totitle_textright);
				intent.putExtra("code", hotelcodes.get(position));
				intent.putExtra("nearbylocation", nearbylocation.get(position));
		        // scriptString is null when the download failed, so Webresults then receives a
		        // null script extra.
		        intent.putExtra("script", scriptString);
				ifrowexist(position,intent);	
			}
	 		
			/**
			 * Working fields for onPostExecute; cal is reused for both dates.
			 */
			Calendar cal;
			int checkinday;
			int checkinmonth;
			int checkinyear;
			int checkoutday;
			int checkoutmonth;
			int checkoutyear;
			Date dateObj;
			@Override
			protected String doInBackground(String... arg0) {
				try {					
					// The script goes into the static field, which onPostExecute reads instead of
					// its result argument; both hold the same value here.
					scriptString=getScript(this.c,this.t);
	 			} catch (Exception e) {
					e.printStackTrace();
					scriptString = null;
				}  
				return scriptString;
			}
			
		}
	
	//***************GetScript Ends***************//	
	
	//***********************Flight array starts************************//
	
	  private void getHotels() throws Exception{
		// Downloads the offer feed for the city code and category index and rebuilds every per-row
		// list from scratch. Runs on the background thread; any I/O or JSON error escapes to
		// AsyncLoadJSonFeed.
		String urlstr = "https://www.hotelfinder.example/rpc/gethoteloffers.php";
		urlstr = urlstr + "?from="+hotelcitycode;
		urlstr = urlstr + "&category="+hoteltype+"&device="+device;
		URL updateURL = new URL(urlstr);
		URLConnection conn = updateURL.openConnection();
		InputStream is = conn.getInputStream();
		BufferedInputStream bis=new BufferedInputStream(is);
		ByteArrayBuffer baf=new ByteArrayBuffer(50);
		int current=0;
		while((current=bis.read())!=-1){
		baf.append((byte)current);
		}
		String html=new String(baf.toByteArray());
		final String MENUITEM = "menuitem";
		final String HOTELS="hotels";
		final String AGENCY="agencies";

		// wrap the response so it can be parsed as a single object
		String jString = " {\"menuitem\":";
		// The body must itself be a JSON object with hotels and agencies arrays; it becomes the
		// value of the menuitem key.
		jString = jString+html;
		jString=jString+"}";
		// clength stays zero while the lists are rebuilt and becomes the row total at the end.
		clength = 0;	
		
		String [] hoteltypearr = {TravelGroup.group.getString(R.string.all),TravelGroup.group.getString(R.string.economy),TravelGroup.group.getString(R.string.mid),TravelGroup.group.getString(R.string.upper)};
                JSONObject jObject = new JSONObject(jString);
		JSONObject menuObject = jObject.getJSONObject(MENUITEM);
		JSONArray flightsArray = menuObject.getJSONArray(HOTELS);
		JSONArray agencyArray = menuObject.getJSONArray(AGENCY);     
		lengthflightarr = flightsArray.length();
		lengtharragencies = agencyArray.length();
		// totalength and, later, clength both equal agencies plus hotels, the number of list rows.
		totalength = lengthflightarr + lengtharragencies;
		reviews = new ArrayList<String>();
		selected = new ArrayList<String>();
		hotelcodes = new ArrayList<String>();
		translation_code = new ArrayList<String>();
		urls = new ArrayList<String>();
		d_urls = new ArrayList<String>();
		summaryconfig = new ArrayList<String>();
		d_summaryconfig = new ArrayList<String>();
		type = new ArrayList<String>();
		s_sitebooking = new ArrayList<String>();
		nearbyname = new ArrayList<String>();
		nearbylocation = new ArrayList<Integer>();
		s_category = new ArrayList<Integer>();
		s_typepos = new ArrayList<Integer>();
		int start =0;
		int end = 0;
		mobilebooking_count = 0;
		datainput_count = 0;
		nomobilebooking_count = 0;
			// Agencies come first. They have no type, desktop URL, nearby place or category, so
			// those lists get "" or -1 to keep every list the same length.
			for(int j=0;j<lengtharragencies;j++)
			  {
					reviews.add(agencyArray.getJSONObject(j).getString("s_title").toString());
					selected.add(agencyArray.getJSONObject(j).getString("selected").toString());
					hotelcodes.add(agencyArray.getJSONObject(j).getString("s_agency").toString());
					s_sitebooking.add(agencyArray.getJSONObject(j).getString("s_sitebooking").toString());
					translation_code.add(agencyArray.getJSONObject(j).getString("s_translation_code").toString());
					urls.add(agencyArray.getJSONObject(j).getString("url").toString());				
					summaryconfig.add(agencyArray.getJSONObject(j).getString("summaryconfig").toString());
					type.add("");
					d_urls.add("");
					d_summaryconfig.add("");
					nearbylocation.add(-1);
					s_category.add(-1);
					nearbyname.add("");
			   }
			for(int i=0;i<lengthflightarr;i++){
				// Hotels with site booking "y" are counted as mobile booking or data input by
				// their summaryconfig; all other hotels count as no mobile booking. Both branches
				// add one entry to each of the same lists, so row alignment holds.
				if(flightsArray.getJSONObject(i).getString("s_sitebooking").toString().equalsIgnoreCase("y")){
					reviews.add(flightsArray.getJSONObject(i).getString("s_title").toString());					
					selected.add(flightsArray.getJSONObject(i).getString("selected").toString());
					s_sitebooking.add(flightsArray.getJSONObject(i).getString("s_sitebooking").toString());
					hotelcodes.add(flightsArray.getJSONObject(i).getString("s_hotel").toString());
					translation_code.add(flightsArray.getJSONObject(i).getString("s_translation_code").toString());
					urls.add(flightsArray.getJSONObject(i).getString("url").toString());
					summaryconfig.add(flightsArray.getJSONObject(i).getString("summaryconfig").toString());
					type.add(flightsArray.getJSONObject(i).getString("hoteltype").toString());
					nearbylocation.add(flightsArray.getJSONObject(i).getInt("nearbylocation"));
					s_category.add(flightsArray.getJSONObject(i).getInt("s_category"));
					if(flightsArray.getJSONObject(i).getInt("nearbylocation")!=-1){
						nearbyname.add(flightsArray.getJSONObject(i).getString("nearbyname").toString());
					}else{
						nearbyname.add("");
					}
					if(flightsArray.getJSONObject(i).has("d_url")){
						d_urls.add(flightsArray.getJSONObject(i).getString("d_url").toString());
					}else{
						d_urls.add("");
					}	
					if(flightsArray.getJSONObject(i).has("d_summaryconfig")){
						d_summaryconfig.add(flightsArray.getJSONObject(i).getString("d_summaryconfig").toString());
					}else{
						d_summaryconfig.add("");
					}	
						
					// A summaryconfig other than y or n leaves the row in neither count.
					if(flightsArray.getJSONObject(i).getString("summaryconfig").toString().equalsIgnoreCase("y")){
						mobilebooking_count = mobilebooking_count+1;
					}else if(flightsArray.getJSONObject(i).getString("summaryconfig").toString().equalsIgnoreCase("n")){
						datainput_count = datainput_count+1;
					}
				}else{
					reviews.add(flightsArray.getJSONObject(i).getString("s_title").toString());
					selected.add(flightsArray.getJSONObject(i).getString("selected").toString());
					s_sitebooking.add(flightsArray.getJSONObject(i).getString("s_sitebooking").toString());
					translation_code.add(flightsArray.getJSONObject(i).getString("s_translation_code").toString());
					hotelcodes.add(flightsArray.getJSONObject(i).getString("s_hotel").toString());
					urls.add(flightsArray.getJSONObject(i).getString("url").toString());
					summaryconfig.add(flightsArray.getJSONObject(i).getString("summaryconfig").toString());
					type.add(flightsArray.getJSONObject(i).getString("hoteltype").toString());
					if(flightsArray.getJSONObject(i).has("d_url")){
						d_urls.add(flightsArray.getJSONObject(i).getString("d_url").toString());
					}else{
						d_urls.add("");
					}	
					if(flightsArray.getJSONObject(i).has("d_summaryconfig")){
						d_summaryconfig.add(flightsArray.getJSONObject(i).getString("d_summaryconfig").toString());
					}else{
						d_summaryconfig.add("");
					}	
					
					nearbylocation.add(flightsArray.getJSONObject(i).getInt("nearbylocation"));
					s_category.add(flightsArray.getJSONObject(i).getInt("s_category"));
					if(flightsArray.getJSONObject(i).getInt("nearbylocation")!=-1){
						nearbyname.add(flightsArray.getJSONObject(i).getString("nearbyname").toString());
					}else{
						nearbyname.add("");
					}
					nomobilebooking_count = nomobilebooking_count+1;
				}
			}
		
		// remember the first row of each hotel category for the sub headers
		if(mobilebooking_count>0){
			// Only mobile-booking rows are scanned, starting at the first hotel row; each row
			// whose category label differs from the previous row's starts a subheader. Example: 2
			// agencies and 3 mobile-booking hotels with categories 1, 1, 3 give s_typepos [2, 4].
			// s_category must be 0 to 3 to index the label array.
			start=lengtharragencies;
			end=start+mobilebooking_count;
			for(int k=start;k<end;k++){
				if(k==start){
					s_typepos.add(k);
				}
				else if(hoteltypearr[s_category.get(k)]!=hoteltypearr[s_category.get(k-1)]){
					s_typepos.add(k);
				}
			}
		}
		// Set to -1 here; headings within the mobile-booking section come from s_typepos instead.
		mobilebooking_pos=-1;
		if(datainput_count>0)
		{
			// These offsets mark section starts only when the feed lists booking hotels first,
			// then data-input ones, then the rest. Example: 2 agencies, 3 mobile-booking, 1
			// data-input and 2 other hotels give datainput_pos 5 and nomobilebooking_pos 6 in an
			// 8-row list.
			datainput_pos=mobilebooking_count+lengtharragencies;
		}else{
			datainput_pos = -1;
		}
		if(nomobilebooking_count>0)
		{
			nomobilebooking_pos=mobilebooking_count+lengtharragencies+datainput_count;
		}else{
			nomobilebooking_pos = -1;
		}
		clength = lengthflightarr+lengtharragencies;
	}
  
  
  /**
   * Starts a direct phone call to the number; if no activity handles ACTION_CALL the exception is
   * swallowed and nothing happens.
   */
  private void call (Long number){
		try {
		   Intent callIntent = new Intent(Intent.ACTION_CALL);
		   callIntent.setData(Uri.parse("tel:"+number));
		   startActivity(callIntent);
		}  catch (ActivityNotFoundException activityException) {
			}
   }
  
  /**
   * Draws each row from the static lists, adding a section header, a category subheader, a check
   * box and a nearby-city label as needed. The list is refreshed by installing a new instance
   * rather than by notifying this one.
   */
  class IconicAdapter extends ArrayAdapter {
		
	  	/**
	  	 * The inflater and labels come from the container activities, which must exist before the
	  	 * adapter is built.
	  	 */
	  	private LayoutInflater inflater = (LayoutInflater) ListGroup.lgroup.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		String [] hoteltypearr = {TravelGroup.group.getString(R.string.all),TravelGroup.group.getString(R.string.economy),TravelGroup.group.getString(R.string.mid),TravelGroup.group.getString(R.string.upper)};
	
		IconicAdapter() {
			super(hotelobj,R.layout.row,reviews);
		}
		
		public View getView(final int position, View convertView, ViewGroup parent) {
			boolean isheader = false;
			boolean issubheader = false;
			View row=convertView;
			
			// Recycled rows keep their child views in the tag, so findViewById runs only on
			// inflation; the activity's holder field is overwritten on each call.
			if (row == null) {
				row = inflater.inflate(R.layout.row, parent, false);
				holder = new ViewHolder();
				holder.textTitle = (TextView) row.findViewById(R.id.label);	
				holder.check = (CheckBox) row.findViewById(R.id.check);
				holder.header = (TextView) row.findViewById(R.id.list_header);
				holder.sub_header = (TextView) row.findViewById(R.id.list_subheader);
				holder.label_city = (TextView) row.findViewById(R.id.label_city);	
				row.setTag(holder);
			}else{
				holder = (ViewHolder) row.getTag();
			}
			// Check boxes appear only in selection mode and only for rows that allow site booking;
			// the checked state is rebuilt from ListGroup's list because rows are recycled.
			if(ListGroup.checkvisible && s_sitebooking.get(position).equalsIgnoreCase("y")){
					holder.check.setVisibility(View.VISIBLE);				
					boolean checked=false;					
					for(int d=0;d<ListGroup.lgroup.checkeditems.size();d++){
					    if(ListGroup.lgroup.checkeditems.get(d) == position){
					    	checked = true;
					        break;
					    }
					}					
					if(checked){
						holder.check.setChecked(true);
					}else{
						holder.check.setChecked(false);
					}	
					
					// The listener is replaced on each bind so it captures this row's position. An
					// item is added while fewer than five are checked; with five already checked
					// the box is unticked and a toast is shown.
					holder.check.setOnClickListener(new OnClickListener() { 
			        public void onClick(View v) { 
			          if (((Checkable) v).isChecked()) { 
			        	  if(ListGroup.lgroup.checkeditems.size()>4){
								((Checkable) v).setChecked(false);
								Toast.makeText(ListGroup.lgroup, "Limit of five tabs", Toast.LENGTH_SHORT).show();
								
							}else{
								ListGroup.addcheckeditems(position);
							}
			          } else if (!((Checkable) v).isChecked()) {			        	 
			        	  ListGroup.removecheckeditems(position);
			          }			          
			        } 
			      }); 
			}else{
				holder.check.setVisibility(View.GONE);
			}  	
			// Row lengtharragencies is the first hotel row and gets the hotels-in-city header;
			// category subheaders come from s_typepos.
			if(lengthflightarr > 0){
				 if(position==lengtharragencies){
					 	isheader = true;
						headertext = getContext().getString(R.string.hotels_in)+hotelscity;
						 
				 }
				 if(s_typepos.contains(position)){
					 issubheader = true;
					 subheadertext = getContext().getString(R.string.check_offers_you_want)+"- "+hoteltypearr[s_category.get(position)];
				 }
			}
			// Row 0 gets the agencies header when agencies exist; with no agencies, row 0 keeps
			// the hotels header set above.
			if(lengtharragencies>0) {
				if(position==0){
					isheader = true;
					headertext = getContext().getString(R.string.agencies);					
				}
			}
			// A section subheader replaces a category subheader on the same row; headertext and
			// subheadertext are static and set in this call before they are read.
			if(datainput_pos == position){
				issubheader = true;
				subheadertext = getContext().getString(R.string.requires_data_input);
			
			}else if(nomobilebooking_pos == position)	{
				issubheader = true;
				subheadertext = getContext().getString(R.string.no_mobile_booking);
			}
			
			holder.textTitle.setText(reviews.get(position));
			if(isheader){
				holder.header = (TextView) row.findViewById(R.id.list_header);
				holder.header.setVisibility(View.VISIBLE);				
				holder.header.setText(headertext);
			}else{
				holder.header = (TextView) row.findViewById(R.id.list_header);
				holder.header.setVisibility(View.GONE);
			}
			if(issubheader){
				holder.sub_header.setVisibility(View.VISIBLE);				
				holder.sub_header.setText(subheadertext);
			}else{
				holder.sub_header.setVisibility(View.GONE);
			}
			
			// Rows for a nearby place show that place's name under the title.
			if(nearbylocation.get(position)!=-1){
				holder.label_city.setVisibility(View.VISIBLE);
				holder.label_city.setText(nearbyname.get(position));
			}else{
				holder.label_city.setVisibility(View.GONE);
			}
			
			return(row);
		}
		
  }
  
 // *****************Refresh List View Starts***************// 
  public void refreshview()
  {
	  // Installs a new adapter so every visible row is rebuilt from the current static lists and
	  // ListGroup.checkvisible.
	  hotelobj.setListAdapter(new IconicAdapter()); 
  }
  //*****************Refresh List View Ends***************//
  // *****************OnSaveInstance***************// 
  @Override
  public void onSaveInstanceState(Bundle savedInstanceState) {
	 super.onSaveInstanceState(savedInstanceState);
	 // Saves the search to preferences so onCreate can restore it when it receives a non-null
	 // bundle.
	 savedata();
  }
  
  @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    
  }
  @Override
	protected void onPause() {
	super.onPause();
	// Also saved on pause, so preferences hold the last search even if instance state is never
	// saved.
	savedata();
  }
  
  public void savedata()
  {
	  	// Stores the search as a map of strings: the category as its label and guests and rooms as
	  	// their text values. Example: noguests 2 is stored as guestsarr[1], "2"; setprevvalues
	  	// reverses these lookups.
	  	String [] hoteltypearr = {TravelGroup.group.getString(R.string.all),TravelGroup.group.getString(R.string.economy),TravelGroup.group.getString(R.string.mid),TravelGroup.group.getString(R.string.upper)};
	  	SharedPreferences.Editor prefsEditor;
	  	prefsEditor = myPrefs.edit();
	  	Map<String, String> hlbun = new TreeMap<String, String>();	    		
		hlbun.put("hotelcitycode", hotelcitycode);	
		hlbun.put("hotelsCheckindate", hotelsCheckindate);
		hlbun.put("hotelsCheckoutdate", hotelsCheckoutdate);
		hlbun.put("hotelscity", hotelscity);
		hlbun.put("hotelsstate", hotelsstate);
		hlbun.put("hotelscountry", hotelscountry);
		hlbun.put("hotelsstateid", hotelsstateid);
		hlbun.put("hotelscountryid", hotelscountryid);
		hlbun.put("hoteltype", hoteltypearr[hoteltype]);
		int noguestsind = noguests-1;
		hlbun.put("noguests", guestsarr[noguestsind]);
		int noroomsind = norooms-1;
		hlbun.put("norooms", roomsarr[noroomsind]);
		// The cast relies on TreeMap being Serializable; commit writes the value synchronously.
		prefsEditor.putString("hotellistshare", ObjectSerializer.serialize((Serializable) hlbun));
		 prefsEditor.commit();
  }
  
  /**
   * Child views of one row, kept in the row's tag by IconicAdapter.getView.
   */
  public static class ViewHolder {
	public TextView header;
	public CheckBox check;			
	public TextView textTitle;
	public TextView sub_header;
	public TextView label_city;
  }
  
  public SharedPreferences myPrefs;
  
  /**
   * Last holder used by IconicAdapter.getView; only meaningful inside a single getView call.
   */
  ViewHolder holder=null;
  /**
   * Text forms of the allowed guest and room counts; each index is the count minus one.
   */
  String [] guestsarr = {"1","2","3","4"};
  String [] roomsarr = {"1","2"};
	
	/**
	 * Device type sent to the server; onCreate sets it to ipad on large screens, and being static
	 * it keeps that value for later instances.
	 */
	private static String device = "android";
	
	private static void ifrowexist(int position,Intent intent)
	{
		  	// Opens the result page for a row inside ListGroup's flipper, one page per translation
		  	// code. The search compares each child's tag with the row's code; when found, i keeps
		  	// that index, otherwise it ends at the child count.
		  	boolean exist = false;
			ListGroup.checkvisible = false;
			int i=0;
			// Every flipper child must carry a tag, since equals is called on it.
			while(i<ListGroup.lflipper.getChildCount()) { 
				if(ListGroup.lflipper.getChildAt(i).getTag().equals(translation_code.get(position)))
				{
					exist = true;
					break;
				}
				i++;
			}	
			
			int j=0;
			if(exist)
			{
				while (j<ListGroup.lflipper.getChildCount()) {		
				    // highlight the paging button of the already open view
					Button b = (Button) ListGroup.lgroup.findViewById(ListGroup.lflipper.getChildAt(j).getId());
					if(i==j)
					{
						b.setBackgroundDrawable(ListGroup.lgroup.getResources().getDrawable(R.drawable.paging_pressed));
					}else{
						b.setBackgroundDrawable(ListGroup.lgroup.getResources().getDrawable(R.drawable.b_paging));
					}
				    j++;
				}
				ListGroup.close.setVisibility(View.VISIBLE);
				ListGroup.lflipper.setDisplayedChild(i);
			
			}else
			{
				// Starts Webresults through the container's LocalActivityManager under the id
				// Flightlist with FLAG_ACTIVITY_CLEAR_TOP, and uses its window's decor view as the
				// new page.
				View view = ListGroup.lgroup.getLocalActivityManager().startActivity("Flightlist", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)).getDecorView();
				view.setTag(translation_code.get(position));
				// The new id is one above the last child's, so a last id of 7 gives 8; the flipper
				// must already hold at least one child.
				int idc = ListGroup.lflipper.getChildAt((ListGroup.lflipper.getChildCount()-1)).getId();
				idc++;
				view.setId(idc);
		  		ListGroup.lflipper.addView(view);
		  		ListGroup.lflipper.setDisplayedChild(ListGroup.lflipper.getChildCount()-1);
			}
		
	}
	//*******************AsyncLoadJSONFeeds class***********************//
	
	private class GetItemDetails extends AsyncTask<String,Void,String> {
 		/**
 		 * Loads a row's contact details from the local database in the background, then, for
 		 * action call, shows the call dialog when anything was found. Callers set itemcode, type
 		 * and action before execute.
 		 */
 		String itemcode;
 		String type;
 		String action;
 		@Override 
		 		protected void onPostExecute(String result) {
 			if(this.action.equals("call")){
 				if((itemcursor.getCount())>0){
		 			showDialog(DIALOG_YES_NO_MESSAGE);					 			
		 		}
 			}
		} 
 		@Override 
 		protected String doInBackground(String... params) { 
 				DataBaseHelper myDbHelper = new DataBaseHelper(ListGroup.lgroup);
 			     // createDataBase runs only while database_set is absent from preferences; its
 			     // IOException is turned into an Error.
 			     if(!myPrefs.contains("database_set")){
 	 			     try { 
 	 		               myDbHelper.createDataBase();
 	 		         } catch (IOException ioe) {
 	 		           throw new Error("Unable to create database");
 	 		         }
 			     }
	 		      try {
	 		         myDbHelper.openDataBase();
	 		         } catch(SQLException sqle){
	 		            throw sqle;
	 		         }
 				 
 	 			// The cursor goes into the activity field read by DIALOG_YES_NO_MESSAGE, and
 	 			// startManagingCursor ties its lifetime to this activity; the returned string is
 	 			// not used.
 	 			itemcursor = myDbHelper.getitemdetails(this.itemcode,this.type);
 	 			startManagingCursor(itemcursor);
 	 			return "sucess";
 		} 
 		
 	}
	
	
	
	
	 /**
	  * Runs getHotels in the background, then either fills the list or shows the empty view. Any
	  * exception replaces reviews with an empty list, which onPostExecute treats as no results.
	  */
	 private class AsyncLoadJSonFeed extends AsyncTask<String[], Void, ArrayList<String>>
	 {
	  @Override
	  protected ArrayList<String> doInBackground(String[]... params) {
	   try {
		   getHotels();
		} catch (Exception e) {
			e.printStackTrace();
			reviews = new ArrayList<String>();
		}
		return reviews;
	  }
	  
	  @Override 
	  protected void onPostExecute(ArrayList<String> result) {
		final String[] reviews_arr = {};
		// Dismissed only if still showing, since it may already be gone.
		if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
	    if(reviews != null && reviews.size()!=0)
		{
	    	// Pre-checks rows the feed marks selected while at most four are checked, so the total
	    	// never passes five. Example: with four already checked one more is added, and the
	    	// next pass sees five and stops.
	    	for(int i=0;i<selected.size();i++){
	    		if(ListGroup.lgroup.checkeditems.size()<=4){
		    		if(selected.get(i).equalsIgnoreCase("y")){
		    			ListGroup.lgroup.checkeditems.add(i);
		    		}
	    		}else{
		    		break;
		    	}
	    	}
	    	empty.setVisibility(View.GONE);
	    	setListAdapter(new IconicAdapter());
		}
	    else
		{
	    	// The empty message tells a missing connection apart from a feed with no rows; an
	    	// empty array adapter clears any earlier rows.
	    	if(!ListGroup.isOnline()){
	    		emptytext.setText("No Network available");
	    	}else{
	    		emptytext.setText("No results Found");
	    	}
			empty.setVisibility(View.VISIBLE);
			final ArrayAdapter<String> adapter=new ArrayAdapter<String>(ListGroup.lgroup,R.layout.review_list,reviews_arr);
	    	hotelobj.setListAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	  }
	 }
	//**********************B Asynctask Ends******************//

}

/*
 * Shows one saved trip (a flight, a hotel, or otherwise a car booking, as chosen by the from_type
 * extra) and builds a list of actions for it. onCreate fills the header views from Intent extras.
 * It then either builds a fixed two-row list or starts AsyncLoadLoadApdetailArrays, which fetches
 * a JSON record through getDetailsApi and turns its first object into parallel arrays of row name,
 * URL, icon name and flag. Those arrays are stored on the TabviewApplication instance, and
 * onListItemClick reads them back by position to open the camera, an email chooser or the Webview
 * activity. Child screens report back through onActivityResult, which either refreshes the times
 * or finishes this screen and loads airport data into static Airport fields.
 */
package com.zenrevio;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrevio.adapters.AirportDetailAdapter;
import com.zenrevio.utils.Utils;
import com.ralbera.airport.R;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A list screen whose header shows one trip's details and whose list rows are built at run time
 * from a server record or a fixed set.
 */
public class MyTripsDetails extends ListActivity {

	/**
	 * Copy of the s_code extra, assigned near the end of onCreate after the click listeners are
	 * attached. It keys the server query and is forwarded as "code" when editing a hotel or car.
	 */
	private String reward_code;
	private Intent intent;
	private TextView phoneno,title,from_to,airline,dep_time,arr_time,rec_no,res_no,hotel,date,reward,from_to_htl,chkin_time,chkout_time;
	private Button edit,back;
	/**
	 * Parsed reply of the last getDetailsApi call. onPostExecute reads rows from this field rather
	 * than from its parameter, so both come from the same fetch.
	 */
	private JSONArray results;
	private ProgressBar progressBar1;
	private String urlstr;
	/**
	 * Assigned only when the list must be fetched; it stays null on the hotel-without-code path,
	 * which onDestroy tolerates.
	 */
	private AsyncLoadLoadApdetailArrays asynctask;
	/**
	 * Airport lookup query built in onActivityResult and read by loadairportData on a background
	 * thread.
	 */
	private String data_url;
	private TabviewApplication application;
	/**
	 * Filled by loadairportData and joined into one label by getAirportData.onPostExecute.
	 */
	private String a_city,a_code,a_title,a_country,from_type;
	private RelativeLayout layout_phone,layout_flighttrack, layout_update,hotel_detail,flight_detail;
	/**
	 * Parallel arrays: index k of each one describes the same list row, and only the first i slots
	 * filled by a builder are shown.
	 */
	private String[] apdetailName;
	private String[] apdetailUrls;
	private String[] apdetailRes;
	/**
	 * Per-row flag: false when a row's first-choice key supplied the URL, true when its fallback
	 * key did. Fixed rows use false, except the wifi row, which uses true.
	 */
	private boolean[] isDtop;
	private DownloadImageTask imageTask;
	private ImageView favicon;
	private SharedPreferences myPrefs;
	private String _id;
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The language code stored here shapes both the server queries and the locale used to
        // format dates.
        myPrefs = getSharedPreferences("preference", MODE_PRIVATE);
        setContentView(R.layout.tripsdetail);
        // Shared holder for the row arrays; it is written by the list builders and read by
        // onListItemClick.
        application = (TabviewApplication) getApplication();
        
        title = (TextView)findViewById(R.id.title);
        from_to = (TextView)findViewById(R.id.from_to);
        from_to_htl = (TextView)findViewById(R.id.from_to_htl);
        airline = (TextView)findViewById(R.id.airline);
        hotel = (TextView)findViewById(R.id.hotel);
        date = (TextView)findViewById(R.id.clock);
        dep_time = (TextView)findViewById(R.id.dep_time);
        chkin_time = (TextView)findViewById(R.id.chkin_time);
        arr_time = (TextView)findViewById(R.id.arr_time);
        chkout_time = (TextView)findViewById(R.id.chkout_time);
        rec_no = (TextView)findViewById(R.id.rec_no);
        res_no = (TextView)findViewById(R.id.res_no);
        reward = (TextView)findViewById(R.id.reward);
        progressBar1 = (ProgressBar)findViewById(R.id.progressBar1);
        phoneno = (TextView)findViewById(R.id.phoneno);
        favicon = (ImageView)findViewById(R.id.favicon);
        back = (Button)findViewById(R.id.back);
        edit = (Button)findViewById(R.id.edit);
        layout_phone = (RelativeLayout)findViewById(R.id.layout_phone);
        layout_flighttrack = (RelativeLayout)findViewById(R.id.layout_flighttrack);
        layout_update = (RelativeLayout)findViewById(R.id.layout_update);
        hotel_detail = (RelativeLayout)findViewById(R.id.hotel_detail);
        flight_detail = (RelativeLayout)findViewById(R.id.flight_detail);
        // from_type decides every later branch: "fl" for a flight, "ho" for a hotel, and anything
        // else is handled as a car. The extra must be present, since equalsIgnoreCase is called on
        // it directly.
        from_type = getIntent().getStringExtra("from_type");
        _id = getIntent().getStringExtra("_id");
        if(from_type.equalsIgnoreCase("fl")){
        	title.setText(getIntent().getStringExtra("title"));
        	// Produces text of the form Name (ABC) to Name (XYZ), with the localized "to" string
        	// between the two airports.
        	from_to.setText(getIntent().getStringExtra("from_ap_name")+" ("+getIntent().getStringExtra("from_ap_code")+") "+getString(R.string.to)+" "+getIntent().getStringExtra("to_ap_name")+" ("+getIntent().getStringExtra("to_ap_code")+")");
        	airline.setText(getIntent().getStringExtra("title")+" "+getIntent().getStringExtra("flight_no"));
        	// addWeekName adds a weekday and drops the year, so the date extra must follow the MMM
        	// dd, yyyy pattern.
        	date.setText(addWeekName(getIntent().getStringExtra("date")));
        	dep_time.setText(getIntent().getStringExtra("dep_time"));
        	arr_time.setText(getIntent().getStringExtra("arr_time"));
        	rec_no.setText(getIntent().getStringExtra("record_no"));
        }else if(from_type.equalsIgnoreCase("ho")){
        	title.setText(getIntent().getStringExtra("title"));
        	from_to_htl.setText(getIntent().getStringExtra("title"));
        	hotel.setText(getIntent().getStringExtra("city")+", "+getIntent().getStringExtra("state")+", "+getIntent().getStringExtra("country"));
        	chkin_time.setText(addWeekNameHtl(getIntent().getStringExtra("checkin")));
        	chkout_time.setText(addWeekNameHtl(getIntent().getStringExtra("checkout")));
        	res_no.setText(getIntent().getStringExtra("reservation"));
        	// Hotel and car trips swap the flight block for the hotel block. The flight branch
        	// keeps the visibility defined in the layout.
        	hotel_detail.setVisibility(View.VISIBLE);
        	flight_detail.setVisibility(View.GONE);
        }else{
        	title.setText(getIntent().getStringExtra("title"));
        	from_to_htl.setText(getIntent().getStringExtra("title"));
        	hotel.setText(getIntent().getStringExtra("city")+","+getIntent().getStringExtra("state")+","+getIntent().getStringExtra("country"));
        	// Car bookings reuse the hotel check-in and check-out views and append the separate
        	// time extra after the formatted date.
        	chkin_time.setText(addWeekNameHtl(getIntent().getStringExtra("pickupdate"))+" "+getIntent().getStringExtra("pickuptime"));
        	chkout_time.setText(addWeekNameHtl(getIntent().getStringExtra("dropoffdate"))+" "+getIntent().getStringExtra("dropofftime"));
        	res_no.setText(getIntent().getStringExtra("reservation"));
        	hotel_detail.setVisibility(View.VISIBLE);
        	flight_detail.setVisibility(View.GONE);
        }
        
        // Tracking requires a dep_date extra; without it, only an informational dialog appears.
        layout_flighttrack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(getIntent().getStringExtra("dep_date") == null)
				{
					noTracking();
				}else
				{
					Intent in = new Intent().setClass(MyTripsDetails.this, MyTripsFlightTrack.class);
		       		in.putExtra("flno", getIntent().getStringExtra("flight_no"));
		       		in.putExtra("ap_code", getIntent().getStringExtra("from_ap_code"));
		       		in.putExtra("to_ap_code", getIntent().getStringExtra("to_ap_code"));
		       		in.putExtra("s_code", getIntent().getStringExtra("s_code"));
		       		in.putExtra("dep_date", getIntent().getStringExtra("dep_date"));
		       		in.putExtra("arr_date", getIntent().getStringExtra("arr_date"));
		       		in.putExtra("from_city", getIntent().getStringExtra("from_ap_name"));
		       		in.putExtra("to_city", getIntent().getStringExtra("to_ap_name"));
		       		in.putExtra("org_ap_name", getIntent().getStringExtra("org_ap_name"));
		       		in.putExtra("dest_ap_name", getIntent().getStringExtra("dest_ap_name"));
		       		// Coordinates and GMT offsets arrive as strings and are converted to doubles
		       		// here. Each one must be present and numeric, or parseDouble throws inside the
		       		// click handler.
		       		in.putExtra("org_lat", Double.parseDouble(getIntent().getStringExtra("org_lat")));
		       		in.putExtra("org_lon", Double.parseDouble(getIntent().getStringExtra("org_lon")));
		       		in.putExtra("dest_lat", Double.parseDouble(getIntent().getStringExtra("dest_lat")));
		       		in.putExtra("dest_lon", Double.parseDouble(getIntent().getStringExtra("dest_lon")));
		       		in.putExtra("org_gmt_diff", Double.parseDouble(getIntent().getStringExtra("org_gmt_diff")));
		       		in.putExtra("dest_gmt_diff", Double.parseDouble(getIntent().getStringExtra("dest_gmt_diff")));
		        	// These values are read from the views rather than the extras, so they include
		        	// any times that onActivityResult case 2 has already written.
		        	in.putExtra("dep_time", dep_time.getText().toString());
		        	in.putExtra("arr_time", arr_time.getText().toString());
		        	in.putExtra("from_to", from_to.getText().toString());
		        	in.putExtra("airline", airline.getText().toString());
		        	in.putExtra("date", date.getText().toString());
		        	in.putExtra("rec_no", rec_no.getText().toString());
		       		
		       		// Uses request code 1; the reply is handled by its resultCode in
		       		// onActivityResult.
		       		startActivityForResult(in, 1);
				}
				
			}
        });

        // Every URL row reuses this one Webview intent. Extras put on it persist between clicks
        // and are overwritten key by key.
        intent = new Intent().setClass(this, Webview.class);

        layout_phone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(MyTripsDetails.this)
	            .setIcon(R.drawable.alert_dialog_icon)
	            .setTitle(getString(R.string.call)+PhoneNumberUtils.formatNumber(""+phoneno.getText().toString()))
	            .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int whichButton) {
						// The number has its separators stripped, is reformatted, is passed
						// through Utils.removedash, and is stripped again inside call before
						// dialing.
						call(Utils.removedash(PhoneNumberUtils.formatNumber(PhoneNumberUtils.stripSeparators(phoneno.getText().toString()))));
	                }
	            })
	            .setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int whichButton) {
	                	removeDialog(1);
	                }
	            })
		       .setOnCancelListener(new OnCancelListener() {

				public void onCancel(DialogInterface dialog) {
					removeDialog(1);
				}
				
			}).show();
			
			}
			
        });

        back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				
			}

			
        });

        // Opens the matching add screen in edit mode, then finishes this screen so it is not on
        // the back stack behind the editor.
        edit.setOnClickListener(new OnClickListener() {
		

			@Override
			public void onClick(View v) {
				Intent in;
				if(from_type.equalsIgnoreCase("fl"))
				{
					 in = new Intent(MyTripsDetails.this,MyTripsAddFlighs.class);
					// The flight editor receives only the mode and _id, while the hotel and car
					// editor receives every field as well.
					in.putExtra("from", "edit");
					in.putExtra("_id", _id);
				}else if(from_type.equalsIgnoreCase("ho")){
					in = new Intent(MyTripsDetails.this,MyTripsAddHotels.class);
					in.putExtra("from", "editho");
					in.putExtra("_id", _id);
					in.putExtra("hotel", getIntent().getStringExtra("title"));
					in.putExtra("city", getIntent().getStringExtra("city"));
					in.putExtra("state", getIntent().getStringExtra("state"));
					in.putExtra("country", getIntent().getStringExtra("country"));
					in.putExtra("checkin", getIntent().getStringExtra("checkin"));
					in.putExtra("checkout", getIntent().getStringExtra("checkout"));
					in.putExtra("reservation", getIntent().getStringExtra("reservation"));
					// reward_code is read when the button is pressed, by which time onCreate has
					// assigned it.
					in.putExtra("code", reward_code);

				}else{
					
					in = new Intent(MyTripsDetails.this,MyTripsAddHotels.class);
					// Car edits use mode editca and map pickupdate and dropoffdate onto the
					// checkin and checkout keys, plus the two time extras.
					in.putExtra("from", "editca");
					in.putExtra("_id", _id);
					in.putExtra("hotel", getIntent().getStringExtra("title"));
					in.putExtra("city", getIntent().getStringExtra("city"));
					in.putExtra("state", getIntent().getStringExtra("state"));
					in.putExtra("country", getIntent().getStringExtra("country"));
					in.putExtra("checkin", getIntent().getStringExtra("pickupdate"));
					in.putExtra("checkout", getIntent().getStringExtra("dropoffdate"));
					in.putExtra("pickuptime", getIntent().getStringExtra("pickuptime"));
					in.putExtra("dropofftime", getIntent().getStringExtra("dropofftime"));
					in.putExtra("reservation", getIntent().getStringExtra("reservation"));
					in.putExtra("code", reward_code);
				}
				
				startActivity(in);
				finish();
				
			}
        });
       
        reward_code = getIntent().getStringExtra("s_code");

        if((from_type.equalsIgnoreCase("fl")) & isOnline()){
        	// Airline query keyed by reward_code. The preference language is lowercased, so a
        	// stored "EN" is sent as "en".
        	urlstr = "https://www.flightdesk.example/rpc/getAirlines.php?airline_code="+reward_code+"&device=android&ml="+myPrefs.getString("default_language_code", "en").toLowerCase();
        	// The favicon address is built from the same code with a .png suffix.
        	String[] params = new String[]{"http://www.flightdesk.example/assets/images/favicons/"+reward_code+".png"};
    	        
    	    imageTask = new DownloadImageTask();
    	    // Runs on the thread pool so the icon download and the detail fetch can proceed side
    	    // by side instead of queuing on the serial default executor.
    	    imageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        	    
        }else if(from_type.equalsIgnoreCase("ho")){
        	urlstr = "https://www.flightdesk.example/rpc/gethotels.php?hotel_code="+reward_code+"&device=android&ml="+myPrefs.getString("default_language_code", "en").toLowerCase();
        	
        }else{
        	urlstr = "https://www.flightdesk.example/rpc/getcars.php?car_code="+reward_code+"&device=android&ml="+myPrefs.getString("default_language_code", "en").toLowerCase();
        	
        }
       
        
        // A hotel without a code has nothing to query, so the list is built locally with only an
        // email row and a photo row, and the phone row is hidden.
        if(from_type.equalsIgnoreCase("ho") && reward_code == null)
        {
        	layout_phone.setVisibility(View.GONE);
        	int i=0;
			apdetailName = new String[12];
    		apdetailUrls = new String[12];
    		apdetailRes = new String[12];
    		isDtop = new boolean[12];
    		
        	// "w" is a placeholder URL: rows with these names match a name branch in
        	// onListItemClick before any URL is read.
        	apdetailUrls[i] = "w";
        	apdetailName[i] = getString(R.string.email);
        	apdetailRes[i] = "icon_email";
        	isDtop[i] = false;
        	i++;
			apdetailUrls[i] = "w";
			apdetailName[i] = getString(R.string.photo_of_reservation);
			apdetailRes[i] = "icon_camera";
			isDtop[i] = false;
			i++;

			// The arrays are stored on the application object because onListItemClick reads them
			// back from there by position.
			application.setAirportdetailNames(apdetailName);
			application.setAirportdetailUrls(apdetailUrls);
			application.setApdetailRes(apdetailRes);
			application.setIsDtop(isDtop);
			
			// Only the first i names go to the adapter. Here i is 2, so list positions 0 and 1 map
			// to the email and photo rows.
			String[] temps = new String[i];
			for(int j=0; j<temps.length; j++){
				temps[j] = application.getAirportdetailNames()[j];
			}
			progressBar1.setVisibility(View.GONE);
			setListAdapter(new AirportDetailAdapter(this, temps));        	
        }else{
       	 // params is null because doInBackground ignores its arguments and reads urlstr instead.
       	 asynctask = new AsyncLoadLoadApdetailArrays();
    	 String[] params = null;
    	 asynctask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        }
                
    }
    
    /**
     * Reparses a date stored as MMM dd, yyyy in US English and renders it with a leading weekday,
     * keeping the year. A parse failure is only printed, and dateObj is still null when it reaches
     * format.
     */
    private String addWeekNameHtl(String datestr) {
		
    	SimpleDateFormat curFormater = new SimpleDateFormat("MMM dd, yyyy", new Locale("en", "US"));
        Date dateObj = null;
		try {
			dateObj = curFormater.parse(datestr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
        // The locale pairs the stored language code with country US, so month and weekday names
        // follow the user's language setting.
        SimpleDateFormat postFormater = new SimpleDateFormat("EEE, MMM dd, yyyy", new Locale(myPrefs.getString("default_language_code", "en").toLowerCase(),"US"));
        

        String newDateStr = postFormater.format(dateObj);
        return newDateStr;
}

	/**
	 * Performs the same conversion as addWeekNameHtl, but the output pattern omits the year; the
	 * flight header shows only weekday, month and day.
	 */
	private String addWeekName(String datestr) {
		
		SimpleDateFormat curFormater = new SimpleDateFormat("MMM dd, yyyy", new Locale("en", "US"));
        Date dateObj = null;
		try {
			dateObj = curFormater.parse(datestr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
        SimpleDateFormat postFormater = new SimpleDateFormat("EEE, MMM dd", new Locale(myPrefs.getString("default_language_code", "en").toLowerCase(),"US"));
        

        String newDateStr = postFormater.format(dateObj);
        return newDateStr;
	}

	/**
	 * Dials directly with ACTION_CALL after stripping separators. If no activity handles the
	 * intent, the exception is swallowed and nothing happens.
	 */
	private void call(String number){
	    try {
	        Intent callIntent = new Intent(Intent.ACTION_CALL);
	        callIntent.setData(Uri.parse("tel:" +PhoneNumberUtils.stripSeparators(number)));
	        startActivity(callIntent);
	    } catch (ActivityNotFoundException e) {
	    }
	}

	/**
	 * Reads the whole response byte by byte, decodes it with the platform default charset, and
	 * wraps it as the value of a menuitem key so that a bare JSON array body parses through
	 * JSONObject. For example, a body [{...}] becomes {"menuitem":[{...}]}. It runs on the calling
	 * thread, throws on any network or parse error, and also stores the array in results.
	 */
	public JSONArray getDetailsApi() throws Exception {
        URL updateURL = new URL(urlstr);
            URLConnection conn = updateURL.openConnection();
            InputStream is = conn.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(is);
            // 50 is only the starting capacity; the buffer grows as bytes are appended.
            ByteArrayBuffer baf = new ByteArrayBuffer(50);
            int current = 0;
            while ((current = bis.read()) != -1) {
                    baf.append((byte) current);
            }

            // Convert the Bytes read to a String.
            String html = new String(baf.toByteArray());

                String jString = " {\"menuitem\":";

                jString += html;
                        jString += "}";

                 // Getting JSON Array

                 results = new JSONObject(jString).getJSONArray("menuitem");
         return results;
	}
	
	/**
	 * Dispatches on the localized row name found at position in the application's shared names
	 * array. This relies on the adapter order and the stored arrays coming from the same build.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		    // The boarding pass and reservation photo rows open the camera with a type key made of
		    // the trip kind followed by _id; for example, a hotel with _id 7 gives hotel7.
		    if(application.getAirportdetailNames()[position].equalsIgnoreCase(getString(R.string.boarding_pass)) ||
		    		application.getAirportdetailNames()[position].equalsIgnoreCase(getString(R.string.photo_of_reservation))){

		    	Intent in = new Intent().setClass(this, CameraActivity.class);
		    	if(from_type.equalsIgnoreCase("fl")){
			    	in.putExtra("type", "airline"+_id);
			    	in.putExtra("title_value", getString(R.string.boarding_pass));
		       		// This writes type_from onto the reused Webview intent, not the camera intent,
		       		// so it is carried on later Webview launches.
		       		this.intent.putExtra("type_from","fl");
		    	}else if(from_type.equalsIgnoreCase("ho")){
			    	in.putExtra("type", "hotel"+_id);
			    	in.putExtra("title_value", getString(R.string.photo_of_reservation));
		    	}else{
		    		in.putExtra("type", "car"+_id);
			    	in.putExtra("title_value", getString(R.string.photo_of_reservation));
		    	}
    	
   		   startActivity(in);
		    }else if(application.getAirportdetailNames()[position].equalsIgnoreCase(getString(R.string.email)) || 
		    		application.getAirportdetailNames()[position].equalsIgnoreCase(getString(R.string.share_my_flight))){
		    	// The email and share rows build a plain-text summary from the current header
		    	// views. Flights use the flight views; other trips use the hotel views.
		    	Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		    	emailIntent.setType("plain/text");
		    	emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,"Trips");
		    	if(from_type.equalsIgnoreCase("fl"))
		    	emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,from_to.getText().toString()+" \n"+airline.getText().toString()+"\nLv: "+dep_time.getText().toString()+" Arr: "+arr_time.getText().toString()+"\nRecord#:"+rec_no.getText().toString()+"\n\n\n flightdesk.example");
		    	else
		    	emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,from_to_htl.getText().toString()+" \n"+hotel.getText().toString()+"\nLv: "+chkin_time.getText().toString()+" Arr: "+chkout_time.getText().toString()+"\nRecord#:"+res_no.getText().toString()+"\n\n\n flightdesk.example");
		    	startActivity(Intent.createChooser(emailIntent, "Send mail..."));
		    }else{
		    // Every other row opens its stored URL in Webview, tagged with the short trip kind.
		    if(from_type.equalsIgnoreCase("fl")){
		    	this.intent.putExtra("from_type","fl");
		    }else if(from_type.equalsIgnoreCase("ho")){
		    	this.intent.putExtra("from_type","ho");
		    }else{
		       	this.intent.putExtra("from_type","ca");
		    }
		    // Reads the URL slot at the same position. Placeholder rows have already been caught
		    // by name above, so this is a real URL from the record.
		    this.intent.putExtra("url",application.getAirportdetailUrls()[position]);
		    this.intent.putExtra("title",getString(R.string.back));
		    // The flight view texts and the hotel view texts are both sent, whatever the trip
		    // kind.
		    this.intent.putExtra("from_to",from_to.getText().toString());
		    this.intent.putExtra("airline",airline.getText().toString());
		    this.intent.putExtra("date",date.getText().toString());
		    this.intent.putExtra("dep_time",dep_time.getText().toString());
		    this.intent.putExtra("arr_time",arr_time.getText().toString());
		    this.intent.putExtra("rec_no",rec_no.getText().toString());
		    this.intent.putExtra("reward",reward.getText().toString());
		    this.intent.putExtra("from_to_htl",from_to_htl.getText().toString());
		    this.intent.putExtra("hotel",hotel.getText().toString());
		    this.intent.putExtra("chkin_time",chkin_time.getText().toString());
		    this.intent.putExtra("chkout_time",chkout_time.getText().toString());
		    this.intent.putExtra("res_no",res_no.getText().toString());
		    startActivity(this.intent);
		    }
	 }
	  /**
	   * Fetches the detail record off the main thread, then turns it into list rows back on the UI
	   * thread.
	   */
	  private class AsyncLoadLoadApdetailArrays extends AsyncTask<String, Void,JSONArray> {
		    
		    /**
		     * Any exception is swallowed and null is returned, so onPostExecute has to cope with a
		     * missing result.
		     */
		    protected JSONArray doInBackground(String... params) {
		    	JSONArray result = null;
		    		try {
		    			result = getDetailsApi();
		    		} catch (Exception e) {
		    			
		    		}
				return result;
		    }
		 
		    protected void onPostExecute(JSONArray result) {
		    	
		    	// i counts the filled rows and is also the next free slot in all four arrays.
		    	int i = 0;
			
				// New arrays on each run. A capacity of 12 is above the most rows the branches
				// below can add: seven for flights, four otherwise.
				apdetailName = new String[12];
		    	apdetailUrls = new String[12];
		    	apdetailRes = new String[12];
		    	isDtop = new boolean[12];
				
				try {
					// The phone number comes from the result parameter. A null result or a missing
					// key leaves the phone text unchanged and only prints the trace.
					phoneno.setText(result.getJSONObject(0).getString("s_phone"));
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				// The row builders read the results field, and the first JSON object supplies
				// every value.
				if(getIntent().getStringExtra("from_type").equalsIgnoreCase("fl")){
			    	try {
						// Each pair prefers its first key and falls back to the second, treating
						// an empty string as absent. getString throws on a missing key, which
						// stops building at that point but keeps the rows added so far.
						if(!results.getJSONObject(0).getString("mobile_checkin").equalsIgnoreCase("")){
							apdetailUrls[i] = results.getJSONObject(0).getString("mobile_checkin");
							apdetailName[i] = getString(R.string.check_in);
							apdetailRes[i] = "icon_mobcheckin";
							isDtop[i] = false;
							i++;
						}else if(!results.getJSONObject(0).getString("s_web_checkin_url").equalsIgnoreCase("")){
							apdetailUrls[i] = results.getJSONObject(0).getString("s_web_checkin_url");
							apdetailName[i] = getString(R.string.check_in);
							apdetailRes[i] = "icon_mobcheckin";
							isDtop[i] = true;
							i++;
						}
		        		if(!results.getJSONObject(0).getString("s_mobile_flight_status_url").equalsIgnoreCase("")){
		        			apdetailUrls[i] = results.getJSONObject(0).getString("s_mobile_flight_status_url");
		        			apdetailName[i] = getString(R.string.flight_status);
		        			apdetailRes[i] = "icon_flightstatus";
		        			isDtop[i] = false;
		        			i++;
		        		}else if(!results.getJSONObject(0).getString("s_flight_status_url").equalsIgnoreCase("")){
		        			apdetailUrls[i] = results.getJSONObject(0).getString("s_flight_status_url");
		        			apdetailName[i] = getString(R.string.flight_status);
		        			apdetailRes[i] = "icon_flightstatus";
		        			isDtop[i] = true;
		        			i++;
		        		}
		        		// The share row always follows the check-in and status rows, whatever the
		        		// server returned.
		        		apdetailUrls[i] = "w";
		        		apdetailName[i] = getString(R.string.share_my_flight);
		        		apdetailRes[i] = "icon_email";
		        		isDtop[i] = false;
		        		i++;
	        		if(!results.getJSONObject(0).getString("s_mobile_url").equalsIgnoreCase("")){
	        			apdetailUrls[i] = results.getJSONObject(0).getString("s_mobile_url");
	        			apdetailName[i] = getString(R.string.mobile_site);
	        			apdetailRes[i] = "icon_mob_site";
	        			isDtop[i] = false;
	        			i++;
	        		}else if(!results.getJSONObject(0).getString("s_url").equalsIgnoreCase("")){
	        			apdetailUrls[i] = results.getJSONObject(0).getString("s_url");
	        			apdetailName[i] = getString(R.string.launch_site);
	        			apdetailRes[i] = "icon_mob_site";
	        			isDtop[i] = true;
	        			i++;
	        		}
	        		if(!results.getJSONObject(0).getString("mobile_reward_url").equalsIgnoreCase("")){
	        			apdetailUrls[i] = results.getJSONObject(0).getString("mobile_reward_url");
	        			apdetailName[i] = getString(R.string.frequent_flyer);
	        			apdetailRes[i] = "icon_fflyer";
	        			isDtop[i] = false;
	        			i++;
	        		}else if(!results.getJSONObject(0).getString("frequent_flyer_program").equalsIgnoreCase("")){
	        			apdetailUrls[i] = results.getJSONObject(0).getString("frequent_flyer_program");
	        			apdetailName[i] = getString(R.string.frequent_flyer);
	        			apdetailRes[i] = "icon_fflyer";
	        			isDtop[i] = true;
	        			i++;
	        		}
	        		apdetailUrls[i] = "w";
	        		apdetailName[i] = getString(R.string.boarding_pass);
	        		apdetailRes[i] = "icon_camera";
	        		isDtop[i] = false;
	        		i++;
	        		// The wifi row uses the true flag even though it has no first-choice key.
	        		if(!results.getJSONObject(0).getString("wifi").equalsIgnoreCase("")){
		        		apdetailUrls[i] = results.getJSONObject(0).getString("wifi");
		        		apdetailName[i] = getString(R.string.wifi);
		        		apdetailRes[i] = "icon_wifi";
		        		isDtop[i] = true;
		        		i++;
	        		}
				} catch (Exception e) {
					e.printStackTrace();
				}
			    	
		        	// The tracking and update rows are shown for flights whether or not row
		        	// building threw.
		        	layout_flighttrack.setVisibility(View.VISIBLE);
		        	layout_update.setVisibility(View.VISIBLE);
		        	
			    }else{
			    	try {
					// For hotel and car trips, the email row always comes first.
					apdetailUrls[i] = "w";
		        	apdetailName[i] = getString(R.string.email);
		        	apdetailRes[i] = "icon_email";
		        	isDtop[i] = false;
		        	i++;
				
	        		if(!results.getJSONObject(0).getString("s_mobile_url").equalsIgnoreCase("")){
	        			apdetailUrls[i] = results.getJSONObject(0).getString("s_mobile_url");
	        			apdetailName[i] = getString(R.string.launch_site);
	        			apdetailRes[i] = "icon_mob_site";
	        			isDtop[i] = false;
	        			i++;
	        		}else if(!results.getJSONObject(0).getString("s_url").equalsIgnoreCase("")){
	        			apdetailUrls[i] = results.getJSONObject(0).getString("s_url");
	        			apdetailName[i] = getString(R.string.launch_site);
	        			apdetailRes[i] = "icon_mob_site";
	        			isDtop[i] = true;
	        			i++;
	        		}
	        		// Car trips take their reward row from mobile_rewards, falling back to
	        		// reward_program.
	        		if(getIntent().getStringExtra("from_type").equalsIgnoreCase("ca")){

		        		if(!results.getJSONObject(0).getString("mobile_rewards").equalsIgnoreCase("")){
		        			apdetailUrls[i] = results.getJSONObject(0).getString("mobile_rewards");
		        			apdetailName[i] = getString(R.string.reward_program);
		        			apdetailRes[i] = "icon_fflyer";
		        			isDtop[i] = false;
		        			i++;
		        		}else if(!results.getJSONObject(0).getString("reward_program").equalsIgnoreCase("")){
		        			apdetailUrls[i] = results.getJSONObject(0).getString("reward_program");
		        			apdetailName[i] = getString(R.string.reward_program);
		        			apdetailRes[i] = "icon_fflyer";
		        			isDtop[i] = true;
		        			i++;
		        		}
	        		}else{
	
		        		// Other trips take their reward row from s_mobile_url, falling back to
		        		// reward_program.
		        		if(!results.getJSONObject(0).getString("s_mobile_url").equalsIgnoreCase("")){
		        			apdetailUrls[i] = results.getJSONObject(0).getString("s_mobile_url");
		        			apdetailName[i] = getString(R.string.reward_program);
		        			apdetailRes[i] = "icon_fflyer";
		        			isDtop[i] = false;
		        			i++;
		        		}else if(!results.getJSONObject(0).getString("reward_program").equalsIgnoreCase("")){
		        			apdetailUrls[i] = results.getJSONObject(0).getString("reward_program");
		        			apdetailName[i] = getString(R.string.reward_program);
		        			apdetailRes[i] = "icon_fflyer";
		        			isDtop[i] = true;
		        			i++;
		        		}
		        		
	        		}
	        		// The photo row closes the list and is reached only if no getString above
	        		// threw.
	        		apdetailUrls[i] = "w";
	        		apdetailName[i] = getString(R.string.photo_of_reservation);
	        		apdetailRes[i] = "icon_camera";
	        		isDtop[i] = false;
	        		i++;
	        		
				} catch (Exception e) {
					
				}
			    }
				

	    	// The arrays are published before the adapter is set, so onListItemClick finds entries
	    	// that match the shown rows.
	    	application.setAirportdetailNames(apdetailName);
			application.setAirportdetailUrls(apdetailUrls);
			application.setApdetailRes(apdetailRes);
			application.setIsDtop(isDtop);
			
			// Example: a flight record with mobile_checkin, s_flight_status_url and s_url set, and
			// every other key present but empty, gives i = 5 (check-in, status, share, site,
			// boarding pass).
			String[] temps = new String[i];
			for(int j=0; j<temps.length; j++){
				temps[j] = application.getAirportdetailNames()[j];
			}
			progressBar1.setVisibility(View.GONE);
			setListAdapter(new AirportDetailAdapter(MyTripsDetails.this, temps));
		        super.onPostExecute(result);
		        
		    }
	  }
	 
	  	/**
	  	 * Started only from onActivityResult case 1. Its URL parameter is ignored in favor of the
	  	 * data_url field.
	  	 */
	  	private class getAirportData extends AsyncTask<String, Void, Void> {
	  		@Override
			protected void onPreExecute(){
		    	// Switches the shared tab host to its first tab before loading starts.
		    	Tabviewapp.tabHost.setCurrentTab(0);
		        super.onPreExecute();
		    }
		    
		    protected void onPostExecute(Void unused) {
		        // Runs after loadairportData has filled a_code, a_title, a_city and a_country. If
		        // loading threw, these fields keep their earlier values or null.
		        Airport.airport.setText(a_code + ": "+a_title+",\n"+a_city+", "+a_country);
		        super.onPostExecute(unused);
		       
		    }
		 
		    protected Void doInBackground(String... params) {
		        try {
		        	loadairportData();
		        } catch (Exception e) {
		            e.printStackTrace();
		        }
		        return null;
		    }
	  	}

		/**
		 * Uses the same byte-by-byte read as getDetailsApi, but wraps the body two levels deep
		 * under popup.menuitem. It then copies the first object's fields into static Airport
		 * fields and into the a_* fields used for the label.
		 */
		private void loadairportData() throws Exception {
		URL updateURL = new URL(data_url);
		URLConnection conn = updateURL.openConnection();
		InputStream is = conn.getInputStream();
		BufferedInputStream bis = new BufferedInputStream(is);
		ByteArrayBuffer baf = new ByteArrayBuffer(100);
		        int current = 0;
		        while ((current = bis.read()) != -1) {
		                baf.append((byte) current);
		        }

		        // Convert the Bytes read to a String.
		        String html = new String(baf.toByteArray());

		        String jString = "{ \"popup\": {\"menuitem\":";
		        jString += html;
		        jString += "}}";

		         // Getting JSON Array
		         JSONArray menuitemArray = new JSONObject(jString).getJSONObject("popup").getJSONArray("menuitem");
		                a_city = menuitemArray.getJSONObject(0).getString("s_city").toString();
		                // Airport.city is set from s_code; the city name goes to Airport.cityname
		                // further down.
		                Airport.city = menuitemArray.getJSONObject(0).getString("s_code").toString();
		                a_code = menuitemArray.getJSONObject(0).getString("s_code").toString();
		                a_title = menuitemArray.getJSONObject(0).getString("s_title").toString();
		                a_country = menuitemArray.getJSONObject(0).getString("s_country").toString();
		                Airport.cityid = menuitemArray.getJSONObject(0).getString("s_cityid").toString();
		                Airport.cityname = menuitemArray.getJSONObject(0).getString("s_city").toString();
		                Airport.statename = menuitemArray.getJSONObject(0).getString("s_state").toString();
		                Airport.countryname = menuitemArray.getJSONObject(0).getString("s_country").toString();
		                Airport.gmt = menuitemArray.getJSONObject(0).getString("s_gmtdiff").toString();
		                Airport.countrycode = menuitemArray.getJSONObject(0).getString("s_countrycode").toString();
		                Airport.latitude = menuitemArray.getJSONObject(0).getString("s_latitude").toString();
		                Airport.longitude = menuitemArray.getJSONObject(0).getString("s_longitude").toString();
		                Airport.phoneno = menuitemArray.getJSONObject(0).getString("s_airport_phone_number").toString();
		                Airport.email = menuitemArray.getJSONObject(0).getString("s_airport_email").toString();
		                Airport.wifi = menuitemArray.getJSONObject(0).getString("wifi").toString();
		                // Mobile and non-mobile variants of each link are stored side by side,
		                // with the _dtop fields holding the non-mobile keys.
		                Airport.arrival_url = menuitemArray.getJSONObject(0).getString("s_mobile_arrival_url").toString();
		                Airport.arrival_url_dtop = menuitemArray.getJSONObject(0).getString("s_realtime_arrival_url").toString();
		                Airport.departure_url = menuitemArray.getJSONObject(0).getString("s_mobile_departure_url").toString();
		                Airport.departure_url_dtop = menuitemArray.getJSONObject(0).getString("s_realtime_departure_url").toString();
		                Airport.mobile_url = menuitemArray.getJSONObject(0).getString("s_mobile_url").toString();
		                Airport.dtop_url = menuitemArray.getJSONObject(0).getString("s_url").toString();
		                Airport.terminal_map = menuitemArray.getJSONObject(0).getString("s_mobile_terminal_map_url").toString();
		                Airport.foodshops = menuitemArray.getJSONObject(0).getString("foodshops_mobile").toString();
		                Airport.terminal_map_dtop = menuitemArray.getJSONObject(0).getString("s_terminal_map_url").toString();
		                Airport.foodshops_dtop = menuitemArray.getJSONObject(0).getString("foodshops").toString();
		                Airport.fb_url = menuitemArray.getJSONObject(0).getString("facebook").toString();
		                Airport.twitter_url = menuitemArray.getJSONObject(0).getString("twitter").toString();
		                Airport.googleplus = menuitemArray.getJSONObject(0).getString("googleplus").toString();
		                Airport.wiki_url = menuitemArray.getJSONObject(0).getString("wiki").toString();
		                Airport.grndTranspo = menuitemArray.getJSONObject(0).getString("s_mobile_ground_transportation").toString();
		                Airport.rentalCarUrl = menuitemArray.getJSONObject(0).getString("mobile_rental_cars").toString();
		                Airport.parking = menuitemArray.getJSONObject(0).getString("mobile_parking").toString();
		                Airport.directions = menuitemArray.getJSONObject(0).getString("s_mobile_directions").toString();
		                Airport.grndTranspo_dtop = menuitemArray.getJSONObject(0).getString("s_ground_transportation").toString();
		                Airport.rentalCarUrl_dtop = menuitemArray.getJSONObject(0).getString("rental_cars").toString();
		                Airport.parking_dtop = menuitemArray.getJSONObject(0).getString("parking").toString();
		                Airport.directions_dtop = menuitemArray.getJSONObject(0).getString("directions").toString();

		}
		
		/**
		 * Cancels the detail fetch. The catch absorbs the case where asynctask was never created
		 * on the hotel-without-code path.
		 */
		@Override
		protected void onDestroy(){
		try {
		asynctask.cancel(true);
		}catch(Exception e){
		}
		super.onDestroy();
		}
		
		@Override
		protected void onResume() {
			super.onResume();
		}
		
		/**
		 * Returns true when an active network is connected or connecting; with no active network,
		 * it returns false.
		 */
		private boolean isOnline() {
	        ConnectivityManager cm =
	            (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo netInfo = cm.getActiveNetworkInfo();
	        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
	            return true;
	        }
	        return false;
	    }
		
		/**
		 * Shown when the trip has no dep_date. The title is fixed English text rather than a
		 * string resource.
		 */
		private void noTracking() {
			AlertDialog.Builder noNet = new AlertDialog.Builder(this);
			noNet.setTitle("Flight Tracking not available");
			noNet.setIcon(R.drawable.alert_dialog_icon);
			noNet.setPositiveButton(R.string.alert_dialog_ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					// We don't need to do anything here, just close the dialog
					}
			});
			noNet.show();
		}
		
		/**
		 * Branches on the resultCode set by the child screen; requestCode is not examined.
		 */
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			
			switch (resultCode) {
			case 1:
				// look up the airport for the returned code
		    	data_url = "https://www.flightdesk.example/rpc/getairportfromcodes.php?key="+data.getStringExtra("code")+"&ml="+myPrefs.getString("default_language_code", "en")+"&device=android";
		    	
		    	// The task started after finish touches only static Airport and Tabviewapp members
		    	// and this object's a_* fields, not this screen's views.
		    	finish();
		    	new getAirportData().execute(data_url);
				break;
			case 2:
				// Result 2 copies the new departure and arrival times into the header, so later
				// tracking launches and shares use them.
				dep_time.setText(data.getStringExtra("dep_time"));
				arr_time.setText(data.getStringExtra("arr_time"));
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	    
		/**
		 * Forwards every flight extra unchanged, as strings, to MyTripsNotification with from_type
		 * Fl and request code 2. A result code of 2 then refreshes the shown times.
		 */
		public void upDate(View v){
			Intent intent = new Intent(this,MyTripsNotification.class);
			intent.putExtra("from_type", "Fl");
			intent.putExtra("_id", getIntent().getStringExtra("_id"));
			intent.putExtra("title", getIntent().getStringExtra("title"));
        	intent.putExtra("s_code", getIntent().getStringExtra("s_code"));
        	intent.putExtra("date", getIntent().getStringExtra("date"));
        	intent.putExtra("flight_no", getIntent().getStringExtra("flight_no"));
        	intent.putExtra("from_ap_code", getIntent().getStringExtra("from_ap_code"));
        	intent.putExtra("from_ap_name", getIntent().getStringExtra("from_ap_name"));
        	intent.putExtra("to_ap_code", getIntent().getStringExtra("to_ap_code"));
        	intent.putExtra("to_ap_name", getIntent().getStringExtra("to_ap_name"));
        	intent.putExtra("dep_time", getIntent().getStringExtra("dep_time"));
        	intent.putExtra("arr_time", getIntent().getStringExtra("arr_time"));
        	intent.putExtra("record_no", getIntent().getStringExtra("record_no"));
        	intent.putExtra("icao", getIntent().getStringExtra("icao"));
	   		intent.putExtra("org_lat", getIntent().getStringExtra("org_lat"));
	   		intent.putExtra("org_lon", getIntent().getStringExtra("org_lon"));
	   		intent.putExtra("dest_lat", getIntent().getStringExtra("dest_lat"));
	   		intent.putExtra("dest_lon", getIntent().getStringExtra("dest_lon"));
	   		intent.putExtra("org_gmt_diff", getIntent().getStringExtra("org_gmt_diff"));
	   		intent.putExtra("dest_gmt_diff", getIntent().getStringExtra("dest_gmt_diff"));
	   		intent.putExtra("dep_date", getIntent().getStringExtra("dep_date"));
	   		intent.putExtra("arr_date", getIntent().getStringExtra("arr_date"));
	   		intent.putExtra("org_ap_name", getIntent().getStringExtra("org_ap_name"));
	   		intent.putExtra("dest_ap_name", getIntent().getStringExtra("dest_ap_name"));
	   		
	   		startActivityForResult(intent, 2);
		}
		
		/**
		 * Downloads and decodes one image from urls[0]. Any failure is logged and yields null,
		 * which setImageBitmap shows as no image.
		 */
		private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
		    

		    protected Bitmap doInBackground(String... urls) {
		        String urldisplay = urls[0];
		        Bitmap mIcon11 = null;
		        try {
		            InputStream in = new java.net.URL(urldisplay).openStream();
		            mIcon11 = BitmapFactory.decodeStream(in);
		        } catch (Exception e) {
		            Log.e("Error", e.getMessage());
		            e.printStackTrace();
		        }
		        return mIcon11;
		    }

		    protected void onPostExecute(Bitmap result) {
		    	favicon.setImageBitmap(result);
		    }
		}

		
}

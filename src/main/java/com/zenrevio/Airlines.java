package com.zenrevio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrevio.utils.Utils;
import com.ralbera.airport.R;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Airlines extends ListActivity{
	private JSONArray results ;
	private ProgressDialog progressDialog;
	private TextView title;
	private TextView emptyText;
	private String airport;
	private QuickAction qa;
	private String urlstr;
	private ImageView backi;
	private Button back;
	private SharedPreferences myPrefs;
	private static final int DIALOG_NO_NETWORK				= 3;	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myPrefs=getSharedPreferences("preference",Context.MODE_PRIVATE);
		Resources res = getResources(); 
	    DisplayMetrics dm = res.getDisplayMetrics();
	    Configuration conf = res.getConfiguration();
	    conf.locale = new Locale(myPrefs.getString("default_language_code","en").toLowerCase()); 	   
	    res.updateConfiguration(conf, dm);
		setContentView(R.layout.airlines);
		title = (TextView) findViewById(R.id.title);
		emptyText= (TextView) findViewById(R.id.emptytext);
		backi = (ImageView) findViewById(R.id.backi);
		back = (Button) findViewById(R.id.back);
		//Back Button
		back.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
			finish();
			}});
		//Back image
		backi.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
			finish();
			}});
		progressDialog = ProgressDialog.show(this,null,"Travelhub.example");
		//Get the data from the server for airlines or rental cars		
		airport = getIntent().getExtras().getString("airport");	
		//Get the data call for airlines
		if(airport!=null) {
			title.setText(getString(R.string.airlines_list));			
			urlstr="https://www.travelhub.example/rpc/getairlines.php?airport="+airport+"&device=android";	
		}
		//get the data call for rental cars
		else {	
			title.setText(R.string.rental_cars_list);			
			urlstr="https://www.travelhub.example/rpc/getcars.php?cityid="+getIntent().getExtras().getString("cityid")+"&device=android";	
		}
		//call to the asyncTask class
		new AsyncLoad().execute();
	}
	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == DIALOG_NO_NETWORK)
			return new AlertDialog.Builder(this).setIcon(R.drawable.alert_dialog_icon)
					.setTitle(R.string.network_not_available).create();
		return null;
	}

	private JSONArray getAirlines() throws Exception{
		URL updateURL = new URL(urlstr);
		URLConnection conn = updateURL.openConnection();
		InputStream is = conn.getInputStream();
		BufferedInputStream bis = new BufferedInputStream(is);
		ByteArrayBuffer baf = new ByteArrayBuffer(50);
		int current = 0;
		while((current = bis.read()) != -1){
			baf.append((byte)current);
		}	
		String html = new String(baf.toByteArray());
		String jString=" {\"menuitem\":";
		jString=jString+html;
		jString=jString+"}";
		JSONObject json = new JSONObject(jString);
		results = json.getJSONArray("menuitem");
		return results;
	}
	private class AsyncLoad extends AsyncTask<String, Void, JSONArray> {
		@Override
		protected JSONArray doInBackground(String... params) {
			JSONArray json = null;	
			try {
				json = getAirlines();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return json;	
		}

		protected void onPostExecute(final JSONArray json) {
			super.onPostExecute(json);			
			progressDialog.dismiss();	//Stop the loading progress dialog
			setListAdapter(new JSONAdapter(Airlines.this,json)); //Adapter to display the list items in XML row format
		}
	}
	public class ViewHolder{
		public TextView name;
		public TextView number;
		public ImageView image;
	}
	private ViewHolder holder=null;
	private class JSONAdapter extends BaseAdapter implements ListAdapter  {
		private final Activity activity;
		private JSONArray jsonarray;

		private JSONAdapter(Activity activity, JSONArray jsonarray) {
			assert activity != null;
			this.activity =activity;
			this.jsonarray = jsonarray;
		}

		public int getCount() {
			int i=0;
			try{
				emptyText.setVisibility(View.INVISIBLE);	//If there is data makes the empty list text invisible			
				i=jsonarray.length();	//Assigning the length of the JSON array to the integer i
			}catch(Exception e){
				emptyText.setVisibility(View.VISIBLE);	//Else display the empty text
			}
			return i;
		}

		public Object getItem(int position) {
			String s = null;
			try{
				s = jsonarray.getJSONObject(position).getString("s_title");	//Get the title from the JSON array
			}catch (JSONException e){}
			return s;
		}
		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View view, ViewGroup prnt) {
			if (view == null) {
				LayoutInflater inflater = activity.getLayoutInflater();
				view = inflater.inflate(R.layout.customphone_list, prnt, false);				
				holder=new ViewHolder();
				holder.name = (TextView) view.findViewById(R.id.names);	
				holder.number= (TextView) view.findViewById(R.id.phonenumber);
				holder.image=(ImageView) view.findViewById(R.id.phoneicon);
				view.setTag(holder); //Use to set tag for holder element
			} else{
				holder=(ViewHolder) view.getTag();	//View tag is used for getting the custom view
			}
			try {
				if(airport!=null) {
					holder.name.setText(jsonarray.getJSONObject(position).getString("s_airline_name"));	//Customize as per the jsonarray string parsing
				}else
				{
					holder.name.setText(jsonarray.getJSONObject(position).getString("s_title"));	
				}
				holder.number.setText(jsonarray.getJSONObject(position).getString("s_phone"));	//Customize as per the jsonarray string parsing
				holder.image.setBackgroundResource(R.drawable.phoneicon);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return view;
		}
	}

	protected void onListItemClick(ListView l, final View v, final int position, long id) {
		qa = new QuickAction(v);		
		final ActionItem  call = new ActionItem();		
		call.setIcon(getResources().getDrawable(R.drawable.phone));
		call.setTitle(getString(R.string.call));
		//Call button
		call.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try{
					qa.dismiss();
					call(results.getJSONObject(position).getString("s_phone"));
				}catch(JSONException e){
					e.printStackTrace();
				}
			}
		});	
		//Safari Button
		try{
			if(!Utils.isBlank(results.getJSONObject(position).getString("s_url"))){
				final ActionItem  launch = new ActionItem();			
				launch.setIcon(getResources().getDrawable(R.drawable.safari));
				launch.setTitle(getString(R.string.open_in_browser));
				launch.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if(!isOnline()) {
							showDialog(DIALOG_NO_NETWORK);
						}
						else {
							Intent i = new Intent().setClass(Airlines.this, Webview.class);					
							i.putExtra("title",getString(R.string.back));
							try {
								i.putExtra("url",results.getJSONObject(position).getString("s_url"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
							qa.dismiss();
							startActivityForResult(i, 1);	//Launch the web view class
						}
					}
				});
				qa.addActionItem(launch);
			}
		}	
		catch(Resources.NotFoundException e){
			e.printStackTrace();
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		qa.addActionItem(call);
		//Flight status button
		try{
			if(!Utils.isBlank(results.getJSONObject(position).getString("s_mobile_flight_status_url"))){		
				final ActionItem  flight_status = new ActionItem();			
				flight_status.setIcon(getResources().getDrawable(R.drawable.flight_status));
				flight_status.setTitle(getString(R.string.flight_status));
				flight_status.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if(!isOnline()) {
							showDialog(DIALOG_NO_NETWORK);
						}
						else {
							Intent i = new Intent().setClass(Airlines.this, Webview.class);					
							i.putExtra("title",getString(R.string.back));
							try {
								i.putExtra("url",results.getJSONObject(position).getString("s_mobile_flight_status_url"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
							qa.dismiss();
							startActivityForResult(i, 1);	//Launch the web activity class for flight status
						}	
					}
				});
				qa.addActionItem(flight_status);
			}
			else
			{
				//If there is no flight status url present, use the default link
				final ActionItem  flight_status = new ActionItem();			
				flight_status.setIcon(getResources().getDrawable(R.drawable.flight_status));
				flight_status.setTitle(getString(R.string.flight_status));
				flight_status.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if(!isOnline()) {
							showDialog(DIALOG_NO_NETWORK);
						}
						else {
							Intent i = new Intent().setClass(Airlines.this, Webview.class);					
							i.putExtra("title",getString(R.string.back));
							
								i.putExtra("url","http://www.flightstats.com/go/Mobile/flightMenu.do");
							
							qa.dismiss();
							startActivityForResult(i, 1);	//Launch the web activity class for the flight status	
						}	
					}
				});
				qa.addActionItem(flight_status);				
			}
		}	
		catch(Resources.NotFoundException e){
			e.printStackTrace();
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		qa.show();
	}
	private void call(String number){
		try{
			Intent callIntent = new Intent(Intent.ACTION_CALL);
			callIntent.setData(Uri.parse("tel:"+PhoneNumberUtils.stripSeparators(number)));	 //To strip the special characters if present			
			startActivity(callIntent);	//Launch the dialler
		}
		catch(ActivityNotFoundException activityException){

		}
	}

	
	/**
	 * To check the presence of the internet
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}
}

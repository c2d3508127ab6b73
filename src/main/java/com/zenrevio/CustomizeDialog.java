/*
 * Shows a searchable pick-list dialog: an input box, a result list, a GPS button, a progress bar
 * and a no-network notice, all inflated from one layout. showdialog ties the dialog to a caller's
 * TextView and keeps it in temptext. Each keystroke or GPS tap then goes to a fresh instance of
 * the screen class whose static TextView is that same object, along with the shared adapters, the
 * list and the type string. Several views and adapters are static, so the most recent showdialog
 * call sets them for every instance.
 */
package com.zenrevio;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralbera.airport.R;

import java.util.ArrayList;

public class CustomizeDialog extends Dialog{

	
	/**
	 * Compared by reference (==), not by text, against other screens' static TextViews to pick the
	 * class that handles input; the first matching branch wins.
	 */
	public static TextView temptext;
	public TextView customdialogtitle,nonetwork;
	public AutoCompleteTextView textViewtemp;
	/**
	 * Hidden at setup; being static, it can be reached without a reference to the dialog.
	 */
	public static ProgressBar titleProgressBar;
	public static EditText textViewfrom;
	public static TextView footer_auto;
	/**
	 * Never assigned in this class; it is only handed to every updateAdapter and gpsupdateAdapter
	 * call.
	 */
	public static ArrayAdapter<String> aCA;
	ImageButton gps;
	public ArrayList<String> arrayList = new ArrayList<String>();	
	public  ListView listview;
	
	/**
	 * Rebuilt empty on each showdialog call, with a Context chosen from the screen that owns
	 * temptext.
	 */
	public static ArrayAdapter<String> adapter ;
	/**
	 * Set only on the online path of the type-taking showdialog; the watcher and GPS handler read
	 * it when they run.
	 */
	public String type;
	public CustomizeDialog(Context context) {
		super(context);
	}
	
	@Override
	protected void onStop() {

    			super.onStop();
	}
	
	/**
	 * Only onTextChanged acts: on every edit it builds a new handler object for the matching
	 * screen and passes the full current text. A TextView matching none of the listed screens
	 * falls through to TravelGroup.
	 */
	final TextWatcher textWacther = new TextWatcher() {
       public void afterTextChanged(Editable s) {
       }
       public void beforeTextChanged(CharSequence s, int start,
                       int count, int after) {
       }
       public void onTextChanged(CharSequence s, int start,
                int before, int count) {
           
    	   if(temptext==Airport.airport){
            	Airport apobj = new Airport();
            	apobj.updateAdapter(s,aCA, listview,temptext,type);
            }
            else if(temptext==MyTripsAddFlighs.dummy_from_ap){
            	MyTripsAddFlighs apobj = new MyTripsAddFlighs();
            	apobj.updateAdapter(s,aCA, listview,temptext,type);
            }
            else if(temptext==MyTripsAddHotels.city_texView){
            	MyTripsAddHotels apobj = new MyTripsAddHotels();
            	apobj.updateAdapter(s,aCA, listview,temptext,type);
            }
            else if(temptext==DefaultAirport.airport){
            	DefaultAirport apobj = new DefaultAirport();
            	apobj.updateAdapter(s,aCA, listview,temptext,type);
            }
            else if(temptext==Localinfo.city || temptext==CustomMapView.textView){
            	LocalInfoGroup liobj = new LocalInfoGroup();
            	liobj.updateAdapter(s,aCA, listview,temptext,type);
            }
            else{
            	TravelGroup travelgroupobj = new TravelGroup();
            	travelgroupobj.updateAdapter(s,aCA, listview,temptext,type);
            }
       }
    };
    
    /**
     * Returns true only when an active network exists and is connected or connecting; no active
     * network, as in airplane mode, gives false.
     */
    public  boolean isOnline() {
        ConnectivityManager cm =(ConnectivityManager) this.getContext() .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }
    /**
     * Must run before the dialog is shown, because requestWindowFeature has to come before
     * setContentView. A null type throws NullPointerException at the offline check.
     */
    public void showdialog(TextView txttemp,String txttitle,String type){
    	
        this.temptext=txttemp;
    	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.autocomplete_view);
        gps = (ImageButton)findViewById(R.id.gps);
        titleProgressBar = (ProgressBar) findViewById(R.id.leadProgressBar);
        titleProgressBar.setVisibility(View.GONE); 
    	customdialogtitle = (TextView)this.findViewById(R.id.customdialogtitle);
    	customdialogtitle.setText(txttitle);
    	listview = (ListView) findViewById(R.id.autocompletelist);
    	textViewfrom = (EditText)findViewById(R.id.autocompleteFr);
    	footer_auto=(TextView)findViewById(R.id.footer_auto);
    	nonetwork=(TextView) findViewById(R.id.nonetwork);
    	// Offline with type "cities": the notice shows, the input box is hidden and no listeners
    	// are attached. With type "countries" setup continues even without a network.
    	if(!isOnline() && !type.equals("countries")){
    		nonetwork.setVisibility(View.VISIBLE);
    		textViewfrom.setVisibility(View.GONE);
    	}else{
    	nonetwork.setVisibility(View.GONE);
    	this.type=type;
      	// A zero-length array, so the adapter starts with no rows.
      	String mString[] = new String[0];
      	
      	// Same dispatch as the text watcher, but DefaultAirport is checked before
      	// MyTripsAddFlighs. CustomizeDialog.this.type reads the field, because the parameter of
      	// the same name is not in scope here.
      	gps.setOnClickListener(new View.OnClickListener() {

			public void onClick(View vgps) {
				
				 if(temptext==Airport.airport){
		            	Airport apobj = new Airport();
		            	apobj.gpsupdateAdapter(aCA, listview,temptext,CustomizeDialog.this.type);
		            }
		            else if(temptext==DefaultAirport.airport){
		            	DefaultAirport apobj = new DefaultAirport();
		            	apobj.gpsupdateAdapter(aCA, listview,temptext,CustomizeDialog.this.type);
		            }
		            else if(temptext==MyTripsAddFlighs.dummy_from_ap){
		            	MyTripsAddFlighs apobj = new MyTripsAddFlighs();
		            	apobj.gpsupdateAdapter(aCA, listview,temptext,CustomizeDialog.this.type);
		            }
		            else if(temptext==MyTripsAddHotels.city_texView){
		            	MyTripsAddHotels apobj = new MyTripsAddHotels();
		            	apobj.gpsupdateAdapter(aCA, listview,temptext,CustomizeDialog.this.type);
		            }
		            else if(temptext==Localinfo.city || temptext==CustomMapView.textView){
		            	LocalInfoGroup liobj = new LocalInfoGroup();
		            	liobj.gpsupdateAdapter(aCA, listview,temptext,CustomizeDialog.this.type);
		            }
		            else{
		            	TravelGroup travelgroupobj = new TravelGroup();
		            	travelgroupobj.gpsupdateAdapter(aCA, listview,temptext,CustomizeDialog.this.type);
		            }
			}
		});
      	// Each branch uses that screen's static object as the adapter's Context; the fallback uses
      	// the dialog's own Context.
      	if(temptext==Airport.airport){
			adapter = new ArrayAdapter<String>(Airport.ap, R.layout.list_item, mString);
    	}
    	else if(temptext==DefaultAirport.airport){
			adapter = new ArrayAdapter<String>(DefaultAirport.da, R.layout.list_item, mString);
    	}
    	else if(temptext==MyTripsAddFlighs.dummy_from_ap){
    		adapter = new ArrayAdapter<String>(MyTripsAddFlighs.addFlOb, R.layout.list_item, mString);
    	}
    	else if(temptext==MyTripsAddHotels.city_texView){
			adapter = new ArrayAdapter<String>(MyTripsAddHotels.addtr, R.layout.list_item, mString);
    	}
    	else if(temptext==Localinfo.city || temptext==CustomMapView.textView){
			adapter = new ArrayAdapter<String>(LocalInfoGroup.li, R.layout.list_item, mString);
    	}
    	else{
    		adapter = new ArrayAdapter<String>(getContext(), R.layout.list_item, mString);
    	}
      	// With this off, edits to the adapter no longer call notifyDataSetChanged automatically.
      	// Whoever fills it must notify the list, or new rows stay unseen.
      	adapter.setNotifyOnChange(false);
      	textViewfrom.addTextChangedListener(textWacther); 
        textViewfrom.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {
				// Gaining focus forces the soft keyboard to stay visible while the dialog is up.
				if(hasFocus){
					getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				}
			}
		});
        textViewfrom.setOnEditorActionListener(new TextView.OnEditorActionListener() {
    		
			public boolean onEditorAction(TextView actionView, int actionId,
					KeyEvent event) {
				boolean flag = false;
				// For these actions the keyboard is toggled and the window state is set to always
				// hidden, so it does not reopen. Returning true consumes the action; other actions
				// return false and get the default handling.
				if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_MASK_ACTION) {
					InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
					getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
					flag = true;
				}
				return flag;
			}
		});
    	}
    }
    
    /**
     * An overload that takes the adapter's Context from its caller. Its offline check has no
     * "countries" exception, and all typed text goes to NextFlightSearch.
     */
    public void showdialog(TextView txttemp,String txttitle,Context context){
    	
        this.temptext=txttemp;
    	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.autocomplete_view);
        gps = (ImageButton)findViewById(R.id.gps);
        titleProgressBar = (ProgressBar) findViewById(R.id.leadProgressBar);
        titleProgressBar.setVisibility(View.GONE); 
    	customdialogtitle = (TextView)this.findViewById(R.id.customdialogtitle);
    	customdialogtitle.setText(txttitle);
    	listview = (ListView) findViewById(R.id.autocompletelist);
    	textViewfrom = (EditText)findViewById(R.id.autocompleteFr);
    	footer_auto=(TextView)findViewById(R.id.footer_auto);
    	nonetwork=(TextView) findViewById(R.id.nonetwork);
    	if(!isOnline()){
    		nonetwork.setVisibility(View.VISIBLE);
    		textViewfrom.setVisibility(View.GONE);
    	}else{
    	nonetwork.setVisibility(View.GONE);
    	this.type=type;
      	String mString[] = new String[0];
      	
      	gps.setOnClickListener(new View.OnClickListener() {

			public void onClick(View vgps) {
				
				 // The GPS button only does something when temptext is Airport.airport; for any
				 // other field a tap has no effect.
				 if(temptext==Airport.airport){
		            	Airport apobj = new Airport();
		            	apobj.gpsupdateAdapter(aCA, listview,temptext,type);
		            }
			}
		});
      	// Built with the caller's Context rather than one looked up per screen.
      	adapter = new ArrayAdapter<String>(context, R.layout.list_item, mString);
    	
      	adapter.setNotifyOnChange(false);
      	textViewfrom.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                   // Chosen regardless of which TextView is in temptext; a new NextFlightSearch is
                   // made on every edit.
                   NextFlightSearch nflobj = new NextFlightSearch();
                   nflobj.updateAdapter(s,aCA, listview,temptext,type);
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {
            }
            });
        textViewfrom.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			// Same keyboard rule as the first overload: focus keeps the soft input visible.
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				}
			}
		});
        textViewfrom.setOnEditorActionListener(new TextView.OnEditorActionListener() {
    		
			public boolean onEditorAction(TextView actionView, int actionId,
					KeyEvent event) {
				boolean flag = false;
				// Same handling as the first overload: the keyboard is toggled and then kept
				// hidden, and only these actions are consumed.
				if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_MASK_ACTION) {
					InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
					getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
					flag = true;
				}
				return flag;
			}
		});
    	}
    }
}

/*
 * Builds a tools menu of tappable rows and sends each tap to one of three kinds of destination.
 * Most rows first call isOnline; when offline they show the dialog built in onCreateDialog, and
 * when online they load a fixed page in Webview through the shared intent field, passing "title"
 * and "url" extras. The travel guides, baggage fees and pets rows instead start an activity inside
 * the static ToolsGroup.toolsgroup host and push its window view onto that host's toolsflipper,
 * whose first child is kept. The passport and boarding pass rows open CameraActivity with a type
 * and a title, and the back button finishes this activity.
 */
package com.zenrevio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralbera.airport.R;

public class ToolsActivity extends Activity {
    /**
     * Single Webview intent reused by every web row; each tap overwrites both "title" and "url"
     * before starting, so no extra from an earlier tap carries into the next.
     */
    private Intent intent;
    private Button back;
    private ImageView backi;
    /**
     * Menu rows from the toolstab layout, each wired to its own click listener in onCreate.
     */
    private RelativeLayout layout_calltaxi,layout_airportsecurity,layout_airportconditions,layout_tripadvisory
    ,layout_weather,layout_tripadvisor,layout_seatguru,layout_worldtime,layout_airportparking,layout_currency,layout_pets,
    layout_travelguides,layout_trains,layout_passport,layout_boardingpass,layout_baggagefees;
	/**
	 * Id passed to showDialog and matched in onCreateDialog; it is the only id there that yields a
	 * dialog.
	 */
	private static final int DIALOG_NO_NETWORK = 3;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before the findViewById calls below, since they search only
        // this layout.
        setContentView(R.layout.toolstab);
        
    	// Built once here so the web-row listeners below share it instead of creating an intent
    	// per tap.
    	intent = new Intent().setClass(ToolsActivity.this, Webview.class);
    	
		layout_calltaxi = (RelativeLayout)findViewById(R.id.layout_calltaxi);
		back = (Button)findViewById(R.id.back);
		layout_airportsecurity = (RelativeLayout)findViewById(R.id.layout_airportsecurity);
		layout_airportconditions = (RelativeLayout)findViewById(R.id.layout_airportconditions);
		layout_tripadvisory = (RelativeLayout)findViewById(R.id.layout_tripadvisory);
		layout_weather = (RelativeLayout)findViewById(R.id.layout_weather);
		layout_tripadvisor = (RelativeLayout)findViewById(R.id.layout_tripadvisor);
		layout_trains = (RelativeLayout)findViewById(R.id.layout_trains);
		layout_seatguru = (RelativeLayout)findViewById(R.id.layout_seatguru);
		layout_worldtime = (RelativeLayout)findViewById(R.id.layout_worldtime);
		layout_airportparking = (RelativeLayout)findViewById(R.id.layout_airportparking);
		layout_currency = (RelativeLayout)findViewById(R.id.layout_currency);
		layout_travelguides = (RelativeLayout)findViewById(R.id.layout_travelguides);
		layout_passport = (RelativeLayout)findViewById(R.id.layout_passport);
		layout_boardingpass = (RelativeLayout)findViewById(R.id.layout_boardingpass);
		layout_baggagefees = (RelativeLayout)findViewById(R.id.layout_baggagefees);
		layout_pets = (RelativeLayout)findViewById(R.id.layout_pets);
		backi = (ImageView)findViewById(R.id.backi);
		
		// The web rows from here through the currency row share one pattern: an offline tap only
		// shows the dialog and starts nothing, while an online tap sets the title to "Tools" and a
		// fixed page, then starts Webview with request code 1, the same code for every row.
		layout_calltaxi.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if(!isOnline())
				{
					showDialog(DIALOG_NO_NETWORK);
				}
				else
				{
					intent.putExtra("title", "Tools");
		    		intent.putExtra("url", "http://www.1800taxicab.com/1800taxi_iphone.html");
		        	startActivityForResult(intent, 1);
		    	}
			}
		});		
		
		// Closes only this activity; no state is saved or returned.
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		
		layout_airportsecurity.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if(!isOnline())
				{
					showDialog(DIALOG_NO_NETWORK);
				}
				else
				{
					intent.putExtra("title", "Tools");
		    		intent.putExtra("url", "http://contact.tsa.dhs.gov/mytsa/wait_times_home.aspx");
		        	startActivityForResult(intent, 1);
		    	}
			}
		});
		
		layout_airportconditions.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if(!isOnline())
				{
					showDialog(DIALOG_NO_NETWORK);
				}
				else
				{
					intent.putExtra("title", "Tools");
		    		intent.putExtra("url", "http://www.faa.gov/mobile");
		        	startActivityForResult(intent, 1);
		    	}
			}
		});
		
		layout_tripadvisory.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if(!isOnline())
				{
					showDialog(DIALOG_NO_NETWORK);
				}
				else
				{
					intent.putExtra("title", "Tools");
		    		intent.putExtra("url", "http://m.usembassy.gov");
		        	startActivityForResult(intent, 1);
		    	}
			}
		});
		
		layout_weather.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if(!isOnline())
				{
					showDialog(DIALOG_NO_NETWORK);
				}
				else
				{
					intent.putExtra("title", "Tools");
		    		intent.putExtra("url", "http://i.wund.com");
		        	startActivityForResult(intent, 1);
		    	}
			}
		});
		
		layout_tripadvisor.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if(!isOnline())
				{
					showDialog(DIALOG_NO_NETWORK);
				}
				else
				{
					intent.putExtra("title", "Tools");
		    		intent.putExtra("url", "http://www.tripadvisor.com/#");
		        	startActivityForResult(intent, 1);
		    	}
			}
		});
		
		layout_trains.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if(!isOnline())
				{
					showDialog(DIALOG_NO_NETWORK);
				}
				else
				{
					intent.putExtra("title", "Tools");
		    		intent.putExtra("url", "http://mobile.usablenet.com/mt/http://www.amtrak.com/servlet/ContentServer?pagename=Amtrak/Home");
		        	startActivityForResult(intent, 1);
		    	}
			}
		});
		
		layout_seatguru.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if(!isOnline())
				{
					showDialog(DIALOG_NO_NETWORK);
				}
				else
				{
					intent.putExtra("title", "Tools");
		    		intent.putExtra("url", "http://mobile.seatguru.com/");
		        	startActivityForResult(intent, 1);
		    	}
			}
		});
		
		layout_worldtime.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if(!isOnline())
				{
					showDialog(DIALOG_NO_NETWORK);
				}
				else
				{
					intent.putExtra("title", "Tools");
		    		intent.putExtra("url", "http://www.worldtimeserver.com/mobile/");
		        	startActivityForResult(intent, 1);
		    	}
			}
		});
		
		layout_airportparking.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if(!isOnline())
				{
					showDialog(DIALOG_NO_NETWORK);
				}
				else
				{
					intent.putExtra("title", "Tools");
		    		intent.putExtra("url", "http://www.airportparkingreservations.com/");
		        	startActivityForResult(intent, 1);
		    	}
			}
		});
		
		layout_currency.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if(!isOnline())
				{
					showDialog(DIALOG_NO_NETWORK);
				}
				else
				{
					intent.putExtra("title", "Tools");
		    		intent.putExtra("url", "http://www.xe.com/m/");
		        	startActivityForResult(intent, 1);
		    	}
			}
		});
		
		layout_travelguides.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// CLEAR_TOP is set on the intent, and the string id names the embedded activity in
				// the host's local activity manager, so every tap of this row refers to the same
				// record.
				Intent i = new Intent(ToolsActivity.this, Travelguides.class)
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				// Get a View that shows the "second" activity
				View view = ToolsGroup.toolsgroup.getLocalActivityManager()
						.startActivity("Travelguides", i).getDecorView();

				// Need to check for more than one because first view is the one
				// with all buttons/links and should always be retained
				if (ToolsGroup.toolsgroup.toolsflipper.getChildCount() > 1)
				{
					// Removes every child after index 0. For example, with 3 children (the menu
					// plus two earlier screens), removeViews(1, 2) leaves 1, and the add below
					// makes the count 2.
					ToolsGroup.toolsgroup.toolsflipper.removeViews(1,
							ToolsGroup.toolsgroup.toolsflipper.getChildCount() - 1);
				}
				ToolsGroup.toolsgroup.toolsflipper.addView(view);
				// Shows the newly added view, which is always the last child; in the example above
				// that is index 1.
				ToolsGroup.toolsgroup.toolsflipper.setDisplayedChild(ToolsGroup.toolsgroup.toolsflipper.getChildCount() - 1);
			}
		});
		
		layout_passport.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
            	// This local intent hides the shared field, so these extras never reach the
            	// Webview intent; CameraActivity is started as an ordinary activity, not inside
            	// the flipper.
            	Intent intent = new Intent(ToolsActivity.this, CameraActivity.class);
            	intent.putExtra("type", "passport");
            	intent.putExtra("title_value", "Passport");
            	startActivity(intent);
			}
		});
		
		// Same as the passport row, differing only in the "type" and "title_value" extras.
		layout_boardingpass.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
            	Intent intent = new Intent(ToolsActivity.this, CameraActivity.class);
            	intent.putExtra("type", "boarding");
            	intent.putExtra("title_value", "Boarding Pass");
            	startActivity(intent);
			}
		});
		
		layout_baggagefees.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Same flow as the travel guides row, under the id "BaggageFees".
				Intent i = new Intent(ToolsActivity.this, BaggageFees.class)
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				// Get a View that shows the "second" activity
				View view = ToolsGroup.toolsgroup.getLocalActivityManager()
						.startActivity("BaggageFees", i).getDecorView();

				// Need to check for more than one because first view is the one
				// with all buttons/links and should always be retained
				if (ToolsGroup.toolsgroup.toolsflipper.getChildCount() > 1)
				{
					ToolsGroup.toolsgroup.toolsflipper.removeViews(1,
							ToolsGroup.toolsgroup.toolsflipper.getChildCount() - 1);
				}
				ToolsGroup.toolsgroup.toolsflipper.addView(view);
				ToolsGroup.toolsgroup.toolsflipper.setDisplayedChild(ToolsGroup.toolsgroup.toolsflipper.getChildCount() - 1);
			}
		});
		
		layout_pets.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Unlike the other group rows, this one pushes two embedded screens, Pets and then
				// PetsHotels.
				Intent i = new Intent(ToolsActivity.this, Pets.class)
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				// Get a View that shows the "second" activity
				View view = ToolsGroup.toolsgroup.getLocalActivityManager()
						.startActivity("Pets", i).getDecorView();

				// Need to check for more than one because first view is the one
				// with all buttons/links and should always be retained
				if (ToolsGroup.toolsgroup.toolsflipper.getChildCount() > 1)
				{
					ToolsGroup.toolsgroup.toolsflipper.removeViews(1,
							ToolsGroup.toolsgroup.toolsflipper.getChildCount() - 1);
				}
				// After trimming, Pets lands at index 1.
				ToolsGroup.toolsgroup.toolsflipper.addView(view);
				
				// The intent variable is reused for the second screen; its own id, "PetsHotels",
				// keeps it separate from the Pets record.
				i = new Intent(ToolsActivity.this, PetsHotels.class)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    			view = ToolsGroup.toolsgroup.getLocalActivityManager()
    			.startActivity("PetsHotels", i).getDecorView();
				// The flipper now holds three children: the menu at 0, Pets at 1 and PetsHotels at
				// 2.
				ToolsGroup.toolsgroup.toolsflipper.addView(view);
				
				// Shows index 1 (Pets) rather than the last child, so PetsHotels sits behind it
				// until the flipper moves forward.
				ToolsGroup.toolsgroup.toolsflipper.setDisplayedChild(1);
			}
		});
    }
    
    /**
     * Called by the framework the first time showDialog is used with an id; the returned dialog is
     * kept and shown again on later calls with the same id.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch(id) {
        case DIALOG_NO_NETWORK:
            // The dialog has only an icon and a title, with no message or buttons.
            dialog = new AlertDialog.Builder(ToolsActivity.this)
                .setIcon(R.drawable.alert_dialog_icon)
                .setTitle("No Network Available")
                
                .create();
            return dialog;
        // Any other id gets null, and showDialog then shows nothing.
        default:
        	dialog = null;
        }
        return null;
    }
    
    /**
     * Used by every web row before it starts Webview; the result is computed fresh on each tap.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no active network, which is why the null
        // check comes first.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A network that is still connecting counts as online, so a tap made during connection
        // setup goes straight on to Webview.
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }
}

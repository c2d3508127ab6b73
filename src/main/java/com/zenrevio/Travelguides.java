/*
 * Shows three travel guide entries. Each one opens a fixed web address in Webview when a network
 * is reachable, and otherwise shows a no-network dialog. A single Intent is built in onCreate and
 * reused by every click, so each click overwrites the same title and url extras. Back clears every
 * view above the root in the ToolsGroup flipper, which needs ToolsGroup to have been created
 * first.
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
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralbera.airport.R;

public class Travelguides extends Activity {
    private Intent intent;
    private RelativeLayout layout_lonelyplanet,layout_roughguides, layout_frommers;
    private TextView title;
	/**
	 * Id passed to showDialog and matched in onCreateDialog.
	 */
	private static final int DIALOG_NO_NETWORK = 3;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.travelguides);
		
		intent = new Intent().setClass(Travelguides.this, Webview.class);
		
		title = (TextView)findViewById(R.id.title);
		title.setText("Travel Guides");
		
		layout_lonelyplanet = (RelativeLayout)findViewById(R.id.layout_lonelyplanet);
		layout_lonelyplanet.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if(!isOnline())
				{
					showDialog(DIALOG_NO_NETWORK);
				}
				else
				{
					intent.putExtra("title", "Tools");
		    		intent.putExtra("url", "http://m.lonelyplanet.com/");
		        	// Request code 1 is shared by all three entries.
		        	startActivityForResult(intent, 1);
		    	}
			}
		});
		
		layout_roughguides = (RelativeLayout)findViewById(R.id.layout_roughguides);
		layout_roughguides.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if(!isOnline())
				{
					showDialog(DIALOG_NO_NETWORK);
				}
				else
				{
					intent.putExtra("title", "Tools");
		    		intent.putExtra("url", "http://iphone.roughguides.com/");
		        	startActivityForResult(intent, 1);
		    	}
			}
		});
		
		layout_frommers = (RelativeLayout)findViewById(R.id.layout_frommers);
		layout_frommers.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
			if(!isOnline())
			{
				showDialog(DIALOG_NO_NETWORK);
			}
			else
			{
				intent.putExtra("title", "Tools");
	    		intent.putExtra("url", "http://www.frommers.com/");
	        	startActivityForResult(intent, 1);
	    	}
		}
	});
	}

	// Overriding the default implementation of the Activity for the back button
			@Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				boolean result;

				if (keyCode == KeyEvent.KEYCODE_BACK) {
					// With only the root child left, back is still consumed and nothing happens,
					// so this screen does not finish itself on back.
					if (ToolsGroup.toolsgroup.toolsflipper.getChildCount() > 1) {
						// Removes every child from index 1 to the end. For example, with 3
						// children the count is 2, leaving only index 0.
						ToolsGroup.toolsgroup.toolsflipper.removeViews(1,
								ToolsGroup.toolsgroup.toolsflipper.getChildCount() - 1);
						ToolsGroup.toolsgroup.toolsflipper.setDisplayedChild(0);
					}
					result = true;
				} else {
					// Don't handle any other Keys
					result = super.onKeyDown(keyCode, event);
				}
				return result;

			}
			
		    @Override
		    protected Dialog onCreateDialog(int id) {
		        Dialog dialog;
		        switch(id) {
		        // Created once and kept by the activity's managed dialog mechanism, so later
		        // showDialog calls reuse it. It has no buttons, so the user dismisses it with
		        // back.
		        case DIALOG_NO_NETWORK:
		            dialog = new AlertDialog.Builder(Travelguides.this)
		                .setIcon(R.drawable.alert_dialog_icon)
		                .setTitle("No Network Available")
		                
		                .create();
		            return dialog;
		        default:
		        	dialog = null;
		        }
		        return null;
		    }
		    
		    public boolean isOnline() {
		        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		        NetworkInfo netInfo = cm.getActiveNetworkInfo();
		        // A connection that is still being set up also counts as online.
		        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
		            return true;
		        }
		        return false;
		    }
}

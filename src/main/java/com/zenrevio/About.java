/*
 * Shows an about screen whose text depends on two checks made once in onCreate: whether the screen
 * size is large or extra-large, and whether the stored language code is English. Only the
 * smaller-screen English path also shows a second label.
 */
package com.zenrevio;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralbera.airport.R;

public class About extends Activity{
	private TextView label1;
	private TextView label2;
	private SharedPreferences myPrefs;
	/**
	 * onCreate sets tab before reading it, so this initial value never takes effect.
	 */
	private boolean tab=true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		label1=(TextView)findViewById(R.id.label1);			
		//Read configuration from preferences			
		myPrefs=getSharedPreferences("preference",Context.MODE_PRIVATE);	
		// Masking keeps only the screen-size bits; small, normal and undefined sizes give false.
		if(((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==Configuration.SCREENLAYOUT_SIZE_LARGE)||((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) ==Configuration.SCREENLAYOUT_SIZE_XLARGE))
			tab=true;
		else
			tab=false;
		//Display version number string
		if(tab==true) {			
			// The code defaults to "en" when unset, so a fresh install gets English text.
			if(myPrefs.getString("default_language_code","en").toLowerCase().equalsIgnoreCase("en")){					
				label1.setText("Airport \n Version 5.0 \n travelhub.example \n support@travelhub.example \n \n Travel Vendors work with us to include your offers.\nContact: support@travelhub.example");
			}
			else
			{
				// Non-English text adds the localized app name from resources instead of the
				// vendor note.
				label1.setText("Airport \n "+getString(R.string.app_name)+"\nVersion 5.0 \n travelhub.example \n support@travelhub.example");					
			}			
		}
		else{			
		
			if(myPrefs.getString("default_language_code","en").toLowerCase().equalsIgnoreCase("en")){				
				label1.setText("Airport \n Version 5.0 \n travelhub.example \n support@travelhub.example ");
				//Display the vendor links for non-tablet devices only				
				label2=(TextView)findViewById(R.id.label2);				
				// label2 is looked up only here; on other paths it keeps its layout visibility.
				label2.setVisibility(View.VISIBLE);
			}
			else
			{
				label1.setText("Airport \n "+getString(R.string.app_name)+"\nVersion 5.0 \n travelhub.example \n support@travelhub.example");					
			}				
		}
	}
}

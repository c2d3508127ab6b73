/*
 * Full-screen language picker. The list shows each language name with its flag, taken from
 * parallel resource arrays. A tap records that row's language, region and country codes and stores
 * a reward visibility flag at once. Done saves the codes to the "preference" store and finishes
 * with RESULT_OK. The tapped index is shared with the inner adapter, which draws the check mark
 * only on that row, and with Back disabled, Done is the only way out.
 */
package com.zenrevio;

import android.app.ListActivity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbera.airport.R;

public class SelectLanguage extends ListActivity {

	private SharedPreferences myPrefs;
	/**
	 * Parallel resource arrays indexed by the same list position, so they must share one order and
	 * each must have at least as many entries as the names.
	 */
	private String[] languages,lang_codes,region_array,country_code;
	/**
	 * Row that shows the check mark; it starts at 0, so the first row is checked before any tap
	 * even though the codes below keep their defaults until a row is tapped.
	 */
	private int chked=0;
	/**
	 * Saved as they are if Done is pressed before any row is tapped.
	 */
	private String lang_code="en",region="wo",country="WO";
	private FlagAdapter adapter;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		myPrefs = getSharedPreferences("preference", 0);
		
		setContentView(R.layout.selectairline);
		
		TextView heading=(TextView)findViewById(R.id.heading);
		heading.setTextSize(16);
		heading.setText(R.string.app_name);
		
		Button done=(Button)findViewById(R.id.done);
		done.setVisibility(View.VISIBLE);
		
		languages=getResources().getStringArray(R.array.language_names);
		lang_codes=getResources().getStringArray(R.array.language_codes);
		region_array=getResources().getStringArray(R.array.region);
		country_code=getResources().getStringArray(R.array.country_code);
		TypedArray icons=getResources().obtainTypedArray(R.array.language_icons);
		
		adapter=new FlagAdapter(this, R.layout.select_language, languages, icons);
		setListAdapter(adapter);
		
		done.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				SharedPreferences.Editor prefsEditor = myPrefs.edit();
				prefsEditor.putString("default_language_code", lang_code);
				prefsEditor.putString("region", region);
				prefsEditor.putString("country_of_res", country);
				
				// For ru, ja, zh and ko the four show_ flags are not written and keep whatever was
				// stored; every other language sets all four to 1.
				if(lang_code.equalsIgnoreCase("ru") || lang_code.equalsIgnoreCase("ja") || lang_code.equalsIgnoreCase("zh") || lang_code.equalsIgnoreCase("ko"))
				{
				}
				else
				{
					prefsEditor.putInt("show_travel",1);
					prefsEditor.putInt("show_airline",1);
					prefsEditor.putInt("show_hotel",1);
					prefsEditor.putInt("show_car",1);
				}
				
				
				prefsEditor.commit();
				
				setResult(RESULT_OK);
				finish();
			}
		});
	}
	
	 public void onBackPressed() {
		// user must be locked on this page till he selects a language - so no back functionality, only done button
	    } 
	
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Language code and region are lowercased; the country code is kept as given.
		lang_code=lang_codes[position].toLowerCase();
		region=region_array[position].toLowerCase();
		country=country_code[position];
		chked=position;
		// Redraws the rows so getView moves the check mark to the tapped position.
		adapter.notifyDataSetChanged();
		
		// Rows 0 to 12 store show_reward true and later rows false; unlike the codes, this is
		// committed on the tap, not on Done.
		if(position>12)
		{
			SharedPreferences.Editor prefsEditor = myPrefs.edit();
			prefsEditor.putBoolean("show_reward", false);
			prefsEditor.commit();
		}
		else
		{
			SharedPreferences.Editor prefsEditor = myPrefs.edit();
			prefsEditor.putBoolean("show_reward", true);
			prefsEditor.commit();
		}
	}
	
	
	private class FlagAdapter extends ArrayAdapter<String> {
		 
		private LayoutInflater mInflater; 
		private String[] mStrings;
		private TypedArray mIcons;
		private int mViewResourceId;
		
		public FlagAdapter(Context ctx, int viewResourceId, String[] strings,
				TypedArray icons) {
			super(ctx, viewResourceId, strings);
			mInflater = (LayoutInflater)ctx.getSystemService
					  (Context.LAYOUT_INFLATER_SERVICE);
			mStrings = strings;
			mIcons = icons;
			mViewResourceId = viewResourceId;
		}
		
		public int getCount() {
			return mStrings.length;
		}
		
		public String getItem(int position) {
			return mStrings[position];
		}
		
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates a new row on every call instead of reusing convertView, so no earlier
		 * visibility carries over; the check icon is visible only where position equals chked.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = mInflater.inflate(mViewResourceId, null);
			
			ImageView iv = (ImageView) view.findViewById(R.id.language_icon);
			iv.setImageDrawable(mIcons.getDrawable(position));
			
			TextView tv = (TextView) view.findViewById(R.id.language_text);
			tv.setText(mStrings[position]);
			
			ImageView chkbox=(ImageView) view.findViewById(R.id.chkbox);
			if(position==chked)
			{
				chkbox.setVisibility(ImageView.VISIBLE);
			}
			else
			{
				chkbox.setVisibility(ImageView.INVISIBLE);
			}
			return view;
		}
	}
	
}

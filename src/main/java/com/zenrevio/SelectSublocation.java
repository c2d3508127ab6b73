/*
 * Dialog-hosted list for choosing a pickup or drop-off sublocation for one car entry. It reads the
 * entry index and a type from the intent and lists CarList.items. On a tap it copies the chosen id
 * and name into CarList's shared per-entry lists and its shared text view, then closes
 * CarList.selectDialog.
 */
package com.zenrevio;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbera.airport.R;

public class SelectSublocation extends ListActivity {

	private int arraypos;
	private String type;
	private TextView reviewtitle;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sublocation_main);
		Bundle extras = getIntent().getExtras();
		
		arraypos=extras.getInt("arraypos");
		type=extras.getString("type");
		
		reviewtitle=(TextView)findViewById(R.id.reviewtitle);
		reviewtitle.setText("Select sublocation");
		
		// CarList.items must be in the same order as the sublocation lists for the entry at
		// arraypos, because the tapped position indexes those lists directly.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(TravelGroup.group, R.layout.spinner_row, CarList.items);
		setListAdapter(adapter);
	}
	
	public void onBackPressed() {
		CarList.selectDialog.dismiss();
    }
	
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean processed=true;
		int keyaction=event.getKeyCode();
		// Back is consumed by returning true and only closes the dialog; any exception from
		// dismiss is ignored.
		if(keyaction==KeyEvent.KEYCODE_BACK)
		{
			try  {
				CarList.selectDialog.dismiss();
			} catch(Exception e) {
				
			}

		}
		else
			processed=super.onKeyDown(keyCode, event);	
		return processed;
	}
	
	
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// A type other than these two writes nothing and only closes the dialog.
		if(type.equals("sublocation")) {
			CarList.temptextview.setText(CarList.sublocationname.get(arraypos).get(position));
			CarList.sublocationselected.set(arraypos,CarList.sublocation.get(arraypos).get(position));
			CarList.sublocationnameselected.set(arraypos,CarList.sublocationname.get(arraypos).get(position));
		}
		
		else if(type.equals("dropoff_sublocation")) {
			CarList.temptextview.setText(CarList.dropoff_sublocationname.get(arraypos).get(position));
			CarList.dropoff_sublocationselected.set(arraypos,CarList.dropoff_sublocation.get(arraypos).get(position));
			CarList.dropoff_sublocationnameselected.set(arraypos,CarList.dropoff_sublocationname.get(arraypos).get(position));
		}
		
		CarList.selectDialog.dismiss();
	}

}

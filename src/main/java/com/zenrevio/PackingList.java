/*
 * Shows a packing checklist in which main-category rows expand and collapse and item rows carry
 * checkboxes. onResume opens the database, copying it first when the "database_set" preference is
 * absent, then starts a background load. The load queries rows for the currently open categories
 * and installs a fresh adapter. Open category titles and ticked item ids are held in activity
 * fields that the adapter reads on every bind, so each reload keeps them. onPause cancels the load
 * and closes the database and the cursor.
 */
package com.zenrevio;

import android.app.ListActivity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralbera.airport.R;

import java.io.IOException;
import java.util.ArrayList;

public class PackingList extends ListActivity {

	private DataBaseHelper myDbHelper;
	private PackingListCursorAdapter adapter;
	private AsyncTask<String[], Void, Cursor> loadTask;
	private SharedPreferences myPrefs;
	private String title;
	// titles of the main categories that are currently expanded
	private ArrayList<String>openedMaincats =new ArrayList<String>(); 
	/**
	 * Ids of ticked items, compared with each row's "_id" in bindView; they are kept in memory
	 * only.
	 */
	private ArrayList<Integer> checkeditems=new ArrayList<Integer>(); 
	private Button back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.packing_list);
		myPrefs=getSharedPreferences("preference",Context.MODE_PRIVATE);
		
	}
	@Override
    protected void onPause() {
    	// onResume always runs before onPause, so loadTask is set here; cancel(false) lets a
    	// running query finish but sends its cursor to onCancelled, which closes it.
    	loadTask.cancel(false);
    	myDbHelper.closeDB();
    	if(adapter!=null)
    		adapter.getCursor().close();
    	super.onPause();
    }
	@Override
    protected void onResume() {
    	super.onResume();
    	myDbHelper = new DataBaseHelper(this);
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
    	// The empty argument array is ignored by doInBackground, which reads openedMaincats
    	// directly.
    	loadTask=new AsyncLoadSubCursorData().execute(new String[][]{});
    }
	@Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
    	super.onListItemClick(l, v, position, id);
    	System.out.println(" onlist item click ");
		boolean everExist=false;
    	adapter.getCursor().moveToPosition(position);
    	// Only main-category rows, where "maincat" is "y" in any case, react to a click; item rows
    	// are left alone.
    	if(adapter.getCursor().getString(adapter.getCursor().getColumnIndex("maincat")).equalsIgnoreCase("y")){
    		title=adapter.getCursor().getString(adapter.getCursor().getColumnIndex("title"));
    		// toggle the clicked main category between expanded and collapsed
    		for(int d=0;d<openedMaincats.size();d++){
    			if(openedMaincats.get(d).equalsIgnoreCase(title))
    			{
    				// A title found case-insensitively is removed and the loop stops; otherwise
    				// everExist stays false and the title is appended, so "Toiletries" alternates
    				// between open and closed on each click.
    				openedMaincats.remove(d);
    				everExist=true;
    				break;
    			}
    		}
    		if(!everExist)
    			openedMaincats.add(title);
    		
    		// Each toggle starts a new query so the category's items appear or disappear.
    		loadTask=new AsyncLoadSubCursorData().execute(new String[][]{});
    		// Keeps the clicked row near the top, five pixels from the list edge.
    		getListView().setSelectionFromTop(position,5);
    	}
    	
    	
    	
    }
	
	
	private class AsyncLoadSubCursorData extends AsyncTask<String[], Void, Cursor> {

		@Override
		protected Cursor doInBackground(String[]... params) {
			
			// Runs off the UI thread, so the query sees openedMaincats as it is when the task
			// runs.
			return  myDbHelper.getPackingList(openedMaincats);
			
		}
		@Override
		protected void onPostExecute(Cursor rest1){
			System.out.println(" rest "+rest1.getCount());
			
			// Each completed load builds a new adapter around the new cursor, replacing the
			// previous one.
			adapter=new PackingListCursorAdapter(PackingList.this, rest1);
			adapter.changeCursor(rest1);
			setListAdapter(adapter);
			adapter.notifyDataSetChanged();
			
		}
		@Override
		protected void onCancelled(Cursor rest1){
			if(rest1!=null)
				rest1.close();
		}

	}
	
	
	
	private class PackingListCursorAdapter extends CursorAdapter implements ListAdapter{
		
		public PackingListCursorAdapter(Context context, Cursor c) {
	        super(context, c);
	    }
		@Override
		public void bindView(final View view, Context context,final Cursor cursor) {
			TextView textTitle=(TextView)view.findViewById(R.id.title),
					textsubtitle=(TextView)view.findViewById(R.id.subtitle);
				ImageView arrow=(ImageView)view.findViewById(R.id.arrow);
				LinearLayout maincat=(LinearLayout)view.findViewById(R.id.maincat),
						subcat=(LinearLayout)view.findViewById(R.id.subcat);
				CheckBox check=(CheckBox)view.findViewById(R.id.check);
				textTitle.setText(cursor.getString(cursor.getColumnIndex("title")));
				textsubtitle.setText(cursor.getString(cursor.getColumnIndex("subtitle")));
				// The row's "_id" is stored as an Integer tag so the checkbox listener can add or
				// remove it from checkeditems.
				view.setTag(cursor.getInt(cursor.getColumnIndex("_id")));
				if(cursor.getString(cursor.getColumnIndex("maincat")).equalsIgnoreCase("y"))
				{
					
					boolean isOpened=false;
					for(int q=0;q<openedMaincats.size();q++){
						if(openedMaincats.get(q).equalsIgnoreCase(cursor.getString(cursor.getColumnIndex("title"))))
						{
							isOpened=true;
							break;
						}
					}
					// The arrow points down for an open category and right for a closed one.
					if(isOpened)
						arrow.setBackgroundResource(R.drawable.arrow_down_new);
					else
						arrow.setBackgroundResource(R.drawable.arrow_right);
					maincat.setVisibility(View.VISIBLE);
					subcat.setVisibility(View.GONE);
					
				}else{
					maincat.setVisibility(View.GONE);
					subcat.setVisibility(View.VISIBLE);
				}
				// The checkbox is set from checkeditems on every bind, because a recycled row
				// would otherwise keep the previous row's tick.
				boolean checked=false;
				for(int e=0;e<checkeditems.size();e++)
					if(checkeditems.get(e)==cursor.getInt(cursor.getColumnIndex("_id")))
					{
						System.out.println("cc "+view.getTag());
						checked=true;
						break;
					}
				
				System.out.println("cc 2 "+view.getTag()+" chked "+checked);
				check.setChecked(checked);
				check.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						// isChecked already holds the new state here: unticking removes the first
						// matching id, and ticking appends the id.
						if(!((Checkable)v).isChecked())
						{
							boolean exist=false;
							int p=0;
							for(p=0;p<checkeditems.size();p++)
								if(view.getTag().equals(checkeditems.get(p)))
								{
									exist=true;
									break;
								}
							if(exist)
								checkeditems.remove(p);
							
						}else{
							System.out.println(" Adding "+view.getTag());
							checkeditems.add((Integer) view.getTag());
						}
					}
					
					
				});
				
			

		}

		@Override
		public View newView(Context context, final Cursor cursor, ViewGroup parent) {
			
			
			// Only inflates the row layout; bindView fills in all content and state.
			View view = LayoutInflater.from(context).inflate(R.layout.list_element_packinlist, parent, false);
			
			return view;
		}
		
		
		
	}

}

/*
 * Lists the user's saved agency reward accounts alphabetically, with a letter header above each
 * new initial, on one tab of a rewards screen whose flipper belongs to RewardsGroup. onCreate
 * wires the tab buttons, creates the database only when the "database_set" preference is absent,
 * opens it and calls loadrewardslist. loadrewardslist queries on a background thread, marks header
 * rows in findheaders, then messages handler, which shows the empty label or binds a
 * RewardslistAdapter on the UI thread. Before the add or edit screen opens, the cursor and
 * database are closed, as they are in onStop.
 */
package com.zenrevio;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AlphabetIndexer;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.zenrevio.utils.Utils;
import com.ralbera.airport.R;

import java.io.IOException;

public class RewardsAgenciesActivity extends ListActivity
{

	private DataBaseHelper myDbHelper;
	private Cursor rewardsCursor;
	private SharedPreferences myPrefs;
	protected static final int CONTEXT_CLICK_ME = 1;
	private TextView reward_empty;
	private Button agbutton,hobutton,cabutton,albutton,back,reward_add;

	/**
	 * Holds the first character of the most recent header row; findheaders compares each title
	 * against it, and it keeps its value between calls.
	 */
	private char aChar;
	/**
	 * Cursor positions where a new initial begins, sized to the row count with the unused tail
	 * left at 0; titles "Alpha", "Avis", "Budget" give {0, 2, 0}.
	 */
	private int[] headerpositions;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rewards_home);
		// The presence of the "database_set" key in this private file decides whether
		// createDataBase runs below.
		myPrefs = this.getSharedPreferences("preference", MODE_PRIVATE);
		
		reward_empty=(TextView)findViewById(R.id.reward_empty);
		
		reward_add = (Button)findViewById(R.id.reward_add);
		albutton = (Button)findViewById(R.id.albutton);
		hobutton = (Button)findViewById(R.id.hobutton);
		cabutton = (Button)findViewById(R.id.cabutton);
		agbutton = (Button)findViewById(R.id.agbutton);
		back = (Button)findViewById(R.id.back);
		
		initRewardsButtons();
		
		back.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				RewardsAgenciesActivity.this.finish();
			}
		});
		
		albutton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				RewardsAgenciesActivity.this.callrewardsflightstab();
			}
		});
		cabutton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				RewardsAgenciesActivity.this.callrewardscarstab();
			}
		});
		hobutton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				RewardsAgenciesActivity.this.callrewardshotelstab();
			}
		});

		reward_add.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				Intent i = new Intent(RewardsAgenciesActivity.this, RewardsAdd.class);
				i.putExtra("type", "agency");
				// Cursor and database are closed before the add screen starts, so this activity
				// holds no open handle while it is away.
				rewardsCursor.close();
				myDbHelper.closeDB();
				startActivityForResult(i, 1);
			}
		});

		// The helper uses RewardsGroup.rewardsgroup as its context, the same context the list
		// adapter is later built with.
		myDbHelper = new DataBaseHelper(RewardsGroup.rewardsgroup);
		
		if(!myPrefs.contains("database_set"))
		{
			try 
			{
				// An IOException here becomes an Error, which stops onCreate instead of continuing
				// without a database.
				myDbHelper.createDataBase();
			}
			catch (IOException e) 
			{
				throw new Error("Unable to create database");
			}
		}
		try 
 		{
			myDbHelper.openDataBase();
		}
		catch(SQLException sqle)
		{
			throw sqle;
		}
		// The cursor stays null until the background query assigns it; handler reads it only after
		// that query's message arrives.
		rewardsCursor = null;
		loadrewardslist();
		
		// Each long-pressed row gets one delete entry whose id, CONTEXT_CLICK_ME, is matched in
		// onMenuItemSelected.
		getListView().setOnCreateContextMenuListener(new View.OnCreateContextMenuListener()
		{
			public void onCreateContextMenu(ContextMenu menu, View v , ContextMenu.ContextMenuInfo menuInfo) 
			{
				menu.add(0, CONTEXT_CLICK_ME, 0, getString(R.string.delete_this_item_from_list));
			}
		});
	}

	private void initRewardsButtons()
	{
		albutton.setBackgroundResource(R.drawable.airline_unselected);
		hobutton.setBackgroundResource(R.drawable.hotel_unselected);
		cabutton.setBackgroundResource(R.drawable.car_unselected);
		agbutton.setBackgroundResource(R.drawable.agency_selected);
	}
	
	@Override 
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		// The list position is the cursor row, because the adapter wraps this same cursor.
		rewardsCursor.moveToPosition(position);
		String name = rewardsCursor.getString(rewardsCursor.getColumnIndex("s_title"));
		// The title must be non-empty, since substring(0, 1) needs one character; "avis" becomes
		// "Avis".
		name = name.substring(0, 1).toUpperCase()+ name.substring(1);
		Intent i = new Intent(RewardsAgenciesActivity.this, RewardEditActivity.class);
		i.putExtra("type", "agency");
		i.putExtra("airlinecode", rewardsCursor.getString(rewardsCursor.getColumnIndex("s_code")));
		i.putExtra("_id", rewardsCursor.getInt(rewardsCursor.getColumnIndex("_id")));
		i.putExtra("airlinename", name);
		i.putExtra("accountnumber", rewardsCursor.getString(rewardsCursor.getColumnIndex("username")));
		i.putExtra("third_field", rewardsCursor.getString(rewardsCursor.getColumnIndex("third_field")));
		i.putExtra("password", rewardsCursor.getString(rewardsCursor.getColumnIndex("password")));
		i.putExtra("userid", rewardsCursor.getString(rewardsCursor.getColumnIndex("userid")));
		i.putExtra("miles_expirydate", rewardsCursor.getString(rewardsCursor.getColumnIndex("miles_expirydate")));
		// A non-blank login URL wins and is sent with executescript "y"; otherwise a non-blank
		// mobile URL is sent with "n"; if both are blank, no website extra is added.
		if(!Utils.isBlank(rewardsCursor.getString(rewardsCursor.getColumnIndex("mobile_loginurl"))))
		{
			i.putExtra("website", rewardsCursor.getString(rewardsCursor.getColumnIndex("mobile_loginurl")));
			i.putExtra("executescript", "y");
			i.putExtra("url_type", "m_login");
		}
		else if(!Utils.isBlank(rewardsCursor.getString(rewardsCursor.getColumnIndex("s_mobile_url"))))
		{
			i.putExtra("website", rewardsCursor.getString(rewardsCursor.getColumnIndex("s_mobile_url")));
			i.putExtra("executescript", "n");
			i.putExtra("url_type", "m_url");
		}
		i.putExtra("phone", rewardsCursor.getString(rewardsCursor.getColumnIndex("s_phone")));
		i.putExtra("points", rewardsCursor.getString(rewardsCursor.getColumnIndex("points")));
		i.putExtra("reward_field3", rewardsCursor.getString(rewardsCursor.getColumnIndex("reward_field3")));
		i.putExtra("reward_field3_label", rewardsCursor.getString(rewardsCursor.getColumnIndex("reward_field3_label")));
		rewardsCursor.close();
		myDbHelper.closeDB();
		startActivityForResult(i, 1);
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) 
	{
		switch (item.getItemId())
		{
			case CONTEXT_CLICK_ME:
							// menuInfo.position is the long-pressed row, which maps straight to a
							// cursor row.
							AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
							try
							{
								int cursorpos = menuInfo.position;
								rewardsCursor.moveToPosition(cursorpos);
								int cursorid = rewardsCursor.getInt(rewardsCursor.getColumnIndex("_id"));
								// The row is deleted by its _id, then the list is requeried and
								// reloaded; any exception is printed and swallowed, so the menu
								// still returns normally.
								myDbHelper.removerewards(cursorid);
								rewardsCursor.requery();
								loadrewardslist();
							}
							catch(Exception e)
							{
								System.out.println(e);
							}
							
							break;

		}
		return super.onMenuItemSelected(featureId, item);
	}
	
	private final Handler handler = new Handler() 
	{
        // The Handler is created with the activity on the main thread, so this runs where
        // visibility and adapter changes are allowed.
        public void handleMessage(Message msg) 
        {
        	if(rewardsCursor.getCount() < 1)
        	{
        		reward_empty.setVisibility(View.VISIBLE);
        	}
        	else
        	{
        		reward_empty.setVisibility(View.GONE);
        		// The cursor is rewound here because findheaders leaves it past the last row.
        		rewardsCursor.moveToFirst();
        		setListAdapter(new RewardslistAdapter(RewardsGroup.rewardsgroup, rewardsCursor));
        	}
        }
	};
	
	public void callrewardshotelstab()
	{
		// Flipper child order: 0 airlines, 1 hotels, 2 cars, 3 agencies.
		RewardsGroup.rewardsgroup.rewardsflipper.setDisplayedChild(1);
	}
	public void callrewardsflightstab()
	{
		RewardsGroup.rewardsgroup.rewardsflipper.setDisplayedChild(0);
	}
	public void callrewardscarstab()
	{
		RewardsGroup.rewardsgroup.rewardsflipper.setDisplayedChild(2);
	}
	public void callrewardsagenciesetab()
	{
		RewardsGroup.rewardsgroup.rewardsflipper.setDisplayedChild(3);
	}
	public void loadrewardslist()
	{
		Thread thread = new Thread() 
		{
		    // Exceptions from the query or findheaders are ignored, and the empty message is sent
		    // either way, so handler always runs.
		    public void run()
		    {
		    	try
		    	{
		    		rewardsCursor = null;
		    		rewardsCursor = myDbHelper.geAirlinerewards("agency");
		    		findheaders();
		    	}
		    	catch(Exception e)
		    	{
		    	}
		    	handler.sendEmptyMessage(0);
		    }
		};
	    thread.start();
	}
	
	/**
	 * Walks every row once, comparing each title's first character to aChar case-insensitively;
	 * "avis", "Amex", "budget" give headers at 0 and 2, since 'a' and 'A' match.
	 */
	private void findheaders()
	{
		int initialcursorcount = rewardsCursor.getCount();
		int cursorcount = initialcursorcount;
		if(cursorcount>0)
		{
			rewardsCursor.moveToFirst();
			headerpositions = new int[cursorcount];
			int j=0;
			for(int i=0;i<cursorcount;i++)
			{
				// charAt(0) requires every s_title to be non-empty.
				char firstchar = rewardsCursor.getString(rewardsCursor.getColumnIndex("s_title")).charAt(0);
				String firststr = new StringBuilder().append(firstchar).toString();
				String cachar = new StringBuilder().append(aChar).toString();
                  	
                if(!firststr.equalsIgnoreCase(cachar))
                {
           			aChar = firstchar;
            		headerpositions[j]=i;
            		j++;
            	}
              rewardsCursor.moveToNext();
			}
		}
	}
	
	/**
	 * Builds list rows, shows a header on rows listed in headerpositions, and supplies fast-scroll
	 * sections from an AlphabetIndexer over s_title with a space section before A to Z.
	 */
	private class RewardslistAdapter extends CursorAdapter implements SectionIndexer
	{
		private final LayoutInflater mInflater;
		AlphabetIndexer alphaIndexer;
		private Cursor mCursor;
		
		
		public RewardslistAdapter(Context context,Cursor cursor) 
		{
			// The third argument turns on auto-requery, so content changes on the cursor refresh
			// the list.
			super(context, cursor, true);
			mInflater = LayoutInflater.from(context);
			mCursor = cursor;
			alphaIndexer = new AlphabetIndexer(
					cursor, 
					cursor.getColumnIndex("s_title"), 
					" ABCDEFGHIJKLMNOPQRSTUVWXYZ");
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) 
		{
			// CursorAdapter moves its cursor to the row being bound before calling bindView, and
			// mCursor is that same cursor, so this position is the current row.
			int cursorpos = mCursor.getPosition();
			TextView textTitle = (TextView) view.findViewById(R.id.title);
			TextView account_value = (TextView) view.findViewById(R.id.account_value);
			TextView points = (TextView) view.findViewById(R.id.points);
			String name = mCursor.getString(mCursor.getColumnIndex("s_title"));
			char firstchar = name.charAt(0);
			boolean isheader = false;
		
			// Linear scan; the zero-filled tail only matches position 0, which is already a
			// header.
			for(int i=0; i<headerpositions.length;i++)
            {
              	if(cursorpos == headerpositions[i])
                {
              		isheader=true;
             		break;
              	}
            }
			
			if(isheader)
			{
				// Row views are recycled, so the header must be hidden explicitly on non-header
				// rows or a reused view would keep it.
				TextView header = (TextView) view.findViewById(R.id.list_headerrewards);
				header.setVisibility(View.VISIBLE);
				// The header shows the initial as stored, after a space; a title "avis" gives "
				// a".
				String headertext = " "+ firstchar;
				header.setText(headertext);
            }
            else
            {
				TextView header = (TextView) view.findViewById(R.id.list_headerrewards);
				header.setVisibility(View.GONE);
            }
			
			name = name.substring(0, 1).toUpperCase()+ name.substring(1);//Storing first character to uppercase
			textTitle.setText(name);
			account_value.setText(mCursor.getString(mCursor.getColumnIndex("username")));
			points.setText(mCursor.getString(mCursor.getColumnIndex("points")));
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) 
		{
			// attachToRoot is false because the ListView attaches the row itself.
			final View view = mInflater.inflate(R.layout.rewardshome_list, parent, false);
			return view;
		}
		
		/**
		 * Section lookups are delegated to the AlphabetIndexer built over the same cursor.
		 */
		public int getPositionForSection(int section) 
        {
            return alphaIndexer.getPositionForSection(section);
        }

        public int getSectionForPosition(int position) 
        {
            return alphaIndexer.getSectionForPosition(position);
        }

        public Object[] getSections() 
        {
            return alphaIndexer.getSections();
        }
	}
	
	/**
	 * Returns agency rewards filtered by the constraint; the cursor is handed to the activity to
	 * manage and then deactivated, so it must be requeried before its rows are read.
	 */
	public Cursor runQuery(CharSequence constraint)
	{
		Cursor tempcursor;
		String constraints = constraint.toString();
		tempcursor = myDbHelper.filterrewards(constraints,"agency");
		RewardsAgenciesActivity.this.startManagingCursor(tempcursor);
		tempcursor.deactivate();
		return tempcursor;
   }

	@Override
	protected void onStop() 
	{
		super.onStop();
		// Closing here pairs with the reopen and reload that must happen before the list is used
		// again.
		rewardsCursor.close();
		myDbHelper.closeDB();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
}

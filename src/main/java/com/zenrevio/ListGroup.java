/*
 * Hosts one list screen (flights, hotels or cars, chosen by the "fromclass" launch extra) as the
 * first page of a ViewFlipper, and gives every page the flipper gains a footer button that
 * switches to it. The close button confirms through a dialog and then removes the shown page. The
 * list screens report checked rows through the static add and remove helpers into checkeditems.
 * The multi-offer button then opens each checked row in turn from a worker thread and refreshes
 * the list. Static fields share the live group, flipper and close button, so the static helpers
 * work only between onCreate and onDestroy.
 */
package com.zenrevio;

import android.app.ActivityGroup;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.ralbera.airport.R;

import java.util.ArrayList;

public class ListGroup extends ActivityGroup {
	/**
	 * Static handle to the running group, assigned in onCreate and cleared in onDestroy; isOnline
	 * and the checked-item helpers dereference it.
	 */
	public static ListGroup lgroup;
	/**
	 * Child 0 is the root list page; every page's id equals the id of its footer button and its
	 * tag holds that button's label.
	 */
	public static ViewFlipper lflipper;
	AlertDialog.Builder builder;
	Bundle extras;
	String fromclass;
	public static Button close;
	/**
	 * Row positions the user checked, filled through addcheckeditems and removecheckeditems and
	 * drained by showMulOffers.
	 */
	ArrayList<Integer> checkeditems = new ArrayList<Integer>();
	Button	mul_offers;
	LinearLayout footer_layout;
	View view,v;
	private boolean autoLoad = false;
	private static final int DIALOG_YES_NO_MESSAGE = 1;
	/**
	 * Set true in onCreate and when closing a tab leaves only the root page, set false by handler1
	 * after a batch of offers; each change is followed by a list refresh.
	 */
	public static boolean checkvisible=false;
	
	@Override
	protected Dialog onCreateDialog(int id){
		Dialog dialog = null;
		
		switch(id){
		case DIALOG_YES_NO_MESSAGE:
			dialog = new AlertDialog.Builder(lgroup).setIcon(R.drawable.alert_dialog_icon)
			.setTitle(R.string.limit_of_five_tabs)
			.setMessage(getString(R.string.this_will_close) + lflipper.getCurrentView().getTag() + getString(R.string.tab))
			.setNegativeButton(R.string.alert_dialog_cancel,
							   new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int whichButton){
							
							removeDialog(DIALOG_YES_NO_MESSAGE);
						}
													
			})
			.setPositiveButton(R.string.alert_dialog_ok,
					            new DialogInterface.OnClickListener(){
						
						public void onClick(DialogInterface dialog, int whichButton){
							
							// The button is looked up by the page id before the page is removed,
							// because addIcon gave each button its page's id.
							Button b = (Button) lgroup.findViewById(lflipper.getCurrentView().getId());
							lflipper.removeView(lflipper.getCurrentView());
							
							// The button stays in the footer but is hidden and given id -1, so a
							// later findViewById for a reused page id cannot match it.
							b.setVisibility(View.GONE);
							b.setId(-1);
							
							// Shows the root list, which has no close action, so the close button
							// is hidden.
							lflipper.setDisplayedChild(0);
							close.setVisibility(View.GONE);
							removeDialog(DIALOG_YES_NO_MESSAGE);
							
							
							
							int checkviewcount = lflipper.getChildCount();
							
							try{
							// A count of 1 means only the root page is left: the multi-offer
							// button returns and the hosting list is refreshed; any exception here
							// is caught and dropped.
							if(checkviewcount == 1){
								
								getSharedPreferences("preference",MODE_PRIVATE);
								
								mul_offers.setVisibility(View.VISIBLE);
								
								checkvisible=true;
								if(fromclass.equalsIgnoreCase("Flight")){
									
									FlightList fobj=new FlightList();
									fobj.refreshview();
									
								}else if(fromclass.equalsIgnoreCase("Hotels")){
									
									HotelList hotobj=new HotelList();
									hotobj.refreshview();
									
								}else if(fromclass.equalsIgnoreCase("Cars")){
									
									CarList carobj=new CarList();
									carobj.refreshview();
									
								}
								
								
							}
							}catch(Exception e){}
							
							
						} 
					})
					.create();
			
			break;
		}
		return dialog;
	}
	
	/**
	 * Bound to the thread that constructed the activity; showMulOffers' worker sends it one
	 * message after all checked items have been posted, and it then refreshes the list.
	 */
	private final Handler	handler1	= new Handler() {
		public void handleMessage(Message msg) {
			
			
			ListGroup.checkvisible=false;
			
			if(fromclass.equalsIgnoreCase("Flight")){
				
				FlightList fobj=new FlightList();
				fobj.refreshview();
				
			}else if(fromclass.equalsIgnoreCase("Hotels")){
				
				HotelList hotobj=new HotelList();
				hotobj.refreshview();
				
			}else if(fromclass.equalsIgnoreCase("Cars")){
				
				CarList carobj=new CarList();
				carobj.refreshview();
				
			}
				
		}
	};
	
	/**
	 * Rounds to the nearest pixel by adding 0.5 before truncating, e.g. 33 dp at density 1.5 gives
	 * 49.5 + 0.5 = 50.
	 */
	public static int dpToPixels(Context context, float dp) {
	    final float scale = context.getResources().getDisplayMetrics().density;
	    return (int) (dp * scale + 0.5f);
	}

	/**
	 * Builds the footer button for a newly added page with id pos and label value, highlighted
	 * yellow with black text as the current tab.
	 */
	private Button addIcon(String value,int pos){
		Button item = new Button(lgroup);
		item.setTypeface(Typeface.DEFAULT_BOLD);
		item.setBackgroundColor(0xffffff00);
		item.setSingleLine();

		int width=ListGroup.dpToPixels(lgroup, 50);
		
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,LinearLayout.LayoutParams.WRAP_CONTENT);
	
		
		// Un-highlights buttons for pages 1 through the second-to-last; the last child is the page
		// being added and page 0's button is hidden.
		if(lflipper.getChildCount()>1)
		for(int i=1;i<lflipper.getChildCount()-1;i++)
		  {
			Button b=(Button)findViewById(lflipper.getChildAt(i).getId());
			b.setBackgroundColor(Color.TRANSPARENT);
			b.setTextColor(Color.WHITE);
		  }
		
		params.setMargins(5, 0, 0, 0);
		item.setLayoutParams(params);
		
		item.setId(pos);
		item.setTag(value);
		item.setText(value);
		item.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
		
		item.setTextColor(Color.BLACK);
		
		item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				int j;
				// Pages are matched by tag, so if two pages share a label the first one is shown.
				String value=(String)v.getTag();
				for(j=0;j<lflipper.getChildCount();j++){
					if(value.equals(lflipper.getChildAt(j).getTag())){
						break;
					}
				}
				lflipper.setDisplayedChild(j);
				
				int curid = lflipper.getChildAt(j).getId(); 
				
				// Only the root page has id 0, so the close button appears for every other page.
				if(curid != 0){
					close.setVisibility(View.VISIBLE);
				}
								
				// Recolours every page's button: the current one yellow on black, the others white
				// on transparent.
				for(int i=0;i<lflipper.getChildCount();i++){
					
					int bid = lflipper.getChildAt(i).getId();
					
					if(bid != curid){
						Button b=(Button)findViewById(bid);
						b.setBackgroundColor(Color.TRANSPARENT);
						b.setTextColor(Color.WHITE);
					}else{
						
						Button b=(Button)findViewById(bid);
						b.setBackgroundColor(0xffffff00);
						b.setTextColor(Color.BLACK);
						
					}
				}
			}
			});

		// The root page's button stays hidden; any other page hides the multi-offer button and
		// offers close instead.
		if(pos==0){
			item.setVisibility(View.GONE);
		}else{
			mul_offers.setVisibility(View.GONE);
			close.setVisibility(View.VISIBLE);
		}
		
		return item;
	}

	/**
	 * True only when an active network exists and is connected or connecting.
	 */
	public static boolean isOnline() { 
        ConnectivityManager cm = (ConnectivityManager) 
                                     lgroup.getSystemService(Context.CONNECTIVITY_SERVICE); 
        NetworkInfo netInfo = cm.getActiveNetworkInfo(); 
        if(netInfo != null && netInfo.isConnectedOrConnecting()) { 
            return true; 
        } 
        return false; 
    } 
	
	/**
	 * Duplicates are kept; removecheckeditems drops only the first match.
	 */
	public static void addcheckeditems(int val){
		lgroup.checkeditems.add(val);
	}
	
	public static void removecheckeditems(int val){
		
		boolean exist=false;
		int i=0;
		// Finds the index of the first entry equal to val; an absent value leaves the list
		// unchanged.
		for(i=0;i < lgroup.checkeditems.size();i++){
			if(lgroup.checkeditems.get(i).intValue() == val){
				exist=true;
				break;
			}
		}
		
		if(exist){
			// Removes by index, so i here is the position found above, not the value.
			lgroup.checkeditems.remove(i);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.webgroup);
		
		
		extras = getIntent().getExtras();
		fromclass = extras.getString("fromclass");
		
		checkvisible=true;
		// Must be assigned before the root page is added, because addIcon builds its button with
		// lgroup.
		lgroup=this;
		 mul_offers=(Button)findViewById(R.id.mul_offers);
		 String multext="";
		 close=(Button)findViewById(R.id.close_tab);
		 close.setVisibility(View.GONE);
		 
		// Opens the confirmation dialog built in onCreateDialog.
		close.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				showDialog(DIALOG_YES_NO_MESSAGE); 
			}
		});
		
		v=LayoutInflater.from(this).inflate(R.layout.webgroup, null);
		
		lflipper = (ViewFlipper) findViewById(R.id.wflipper);
		footer_layout=(LinearLayout)findViewById(R.id.footer_tab);
				
		// Start the root activity within the group and get its view
		
		if(fromclass.equalsIgnoreCase("Flight")){
			setAutoLoad(extras.getBoolean("autoload"));
			// Runs the list as an embedded activity and uses its window's decor view as the
			// flipper page.
			view = lgroup.getLocalActivityManager().startActivity("Flightlist", new Intent(this, FlightList.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
				.getDecorView();
			multext=getString(R.string.show_offers_from_airlines_limit_5);;
			
		}else if(fromclass.equalsIgnoreCase("Hotels")){
			
			view = lgroup.getLocalActivityManager().startActivity("HotelList", new Intent(this, HotelList.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
			.getDecorView();
			multext=getString(R.string.show_offers_from_hotels_limit_5);;
			
		}else if(fromclass.equalsIgnoreCase("Cars")){
			
			view = lgroup.getLocalActivityManager().startActivity("CarList", new Intent(this, CarList.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
			.getDecorView();
			
			multext=getString(R.string.show_offers_from_car_rentals_limit_5);
			
		}
		
		mul_offers.setText(multext);
		
		mul_offers.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				showMulOffers();
			}
		});
		
		
		// Registered before the root view is added so the root also gets a footer button, which
		// addIcon hides.
		lflipper.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
			
			@Override
			public void onChildViewRemoved(View parent, View child) {
				
			}
			
			@Override
			public void onChildViewAdded(View parent, View child){
				
				// Seven children means the root plus six pages; the oldest non-root page at index
				// 1 is dropped and its button retired the same way as in the close dialog, leaving
				// five.
				if(lflipper.getChildCount() ==7 ){
					Button b = (Button) lgroup.findViewById(lflipper.getChildAt(1).getId());
					lflipper.removeViews(1,1);

					b.setVisibility(View.GONE);
					b.setId(-1);
				}
				
				
				 ActivityManager activityManager = (ActivityManager)getSystemService(ACTIVITY_SERVICE); 
				 ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		         activityManager.getMemoryInfo(mi);
		         
				// Every added page, root included, gets a button carrying its tag and id.
				footer_layout.addView(addIcon((String)child.getTag(),child.getId()));
			}});
		
		// Id 0 and the tag are set before addView so onChildViewAdded already sees them.
		view.setId(0);
		view.setTag(fromclass);
		
		lflipper.addView(view);
		
		lflipper.setDisplayedChild(0);
		
	}

	/**
	 * Moves the first checked position whose country-code string contains the tested marker to the
	 * end of the list, so it is opened last; at most one entry moves.
	 */
	private void ShuffleGoogleToLast(){
		 for (int i=0; i< lgroup.checkeditems.size();i++ ){		
				
				if(FlightList.countrcodes.get(lgroup.checkeditems.get(i).intValue()).contains("googleflight")){
  			 // it's a Google Flight link, move to the last item of the collection
					int temp = lgroup.checkeditems.get(i).intValue();
					removecheckeditems(lgroup.checkeditems.get(i).intValue());
					addcheckeditems(temp);
					break;
				}
			}
	}
	
		
			
	@Override
    protected void onDestroy() {    
		
        super.onDestroy();
        	// Clears the static data of whichever list this group hosted, then tears down the
        	// embedded activities and the static views.
        	if(fromclass.equalsIgnoreCase("Flight")){
        		
        		FlightList.reviews=null;
        		FlightList.countrcodes=null;
        		FlightList.translation_code=null;
        		FlightList.urls=null;
        		FlightList.d_urls=null;
        		FlightList.summaryconfig=null;
        		FlightList.type=null;
        		FlightList.fromarr=null;
        		FlightList.toarr=null;
        		FlightList.fromcityarr=null;
        		FlightList.tocityarr=null;
        		FlightList.s_sitebooking=null;
        		FlightList.d_summaryconfig=null;
        		
        		
        	}else if(fromclass.equalsIgnoreCase("Hotels")){
        		
        		HotelList.s_category=null;
        		HotelList.s_typepos=null;
        		HotelList.reviews=null;
        		HotelList.hotelcodes=null;
        		HotelList.translation_code=null;
        		HotelList.urls=null;
        		HotelList.d_urls=null;
        		HotelList.summaryconfig=null;
        		HotelList.type=null;
        		HotelList.s_sitebooking=null;
        		HotelList.d_summaryconfig=null;
        		HotelList.nearbyname=null;
        		
        	}else if(fromclass.equalsIgnoreCase("Cars")){
        		
        		CarList.reviews=null;
        		CarList.carcodes=null;
        		CarList.s_sitebooking=null;
        		CarList.translation_code=null;
        		CarList.urls=null;
        		CarList.summaryconfig=null;
        		CarList.dropoff_allowed=null;
        		CarList.sublocationselected=null;
        		CarList.dropoff_sublocationselected=null;
        		CarList.dropoff_sublocationnameselected=null;
        		CarList.sublocationname=null;
        		CarList.sublocation=null;
        		CarList.dropoff_sublocationname=null;
        		CarList.dropoff_sublocation=null;
        		CarList.sublocationnameselected=null;
        		CarList.d_summaryconfig=null;
        		CarList.d_urls=null;
        		CarList.sublocationarrlength=null;
        		CarList.dropoff_sublocationarrlength=null;
        	}
       	lgroup.getLocalActivityManager().removeAllActivities();
        
        lflipper.removeAllViews();
        close=null;
        
        lflipper=null;
        lgroup=null;
        System.gc();
        Runtime.getRuntime().gc();
       
    }

	@Override
    protected void onStop() {
    	super.onStop();
    }

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		
	
		// Keeps the launch extras; onRestoreInstanceState reads them back into the field.
		savedInstanceState.putBundle("extras", extras);
		super.onSaveInstanceState(savedInstanceState);
		
	}
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		
		super.onRestoreInstanceState(savedInstanceState);
		extras = savedInstanceState.getBundle("extras");
		
	}

	/**
	 * Size is read before the reorder, which does not change it. When items are checked, a wait
	 * dialog shows for 8000 ms regardless of progress.
	 */
	public void showMulOffers() throws NullPointerException{
		
		Handler handler=new Handler();
		int size=lgroup.checkeditems.size();
		
		if(fromclass.equalsIgnoreCase("Flight")){
			ShuffleGoogleToLast();
		}
		
		if(size>0){
			
		final Dialog dialog=new Dialog(lgroup);
		dialog.setTitle(getString(R.string.please_wait));
		dialog.setContentView(R.layout.custom_dialog);
		dialog.show();
		
		handler.postDelayed(new Runnable()
		{
		@Override
		public void run(){
			dialog.dismiss();
		}
		}, 8000);
		}
		
			// For each checked item the worker sleeps 2 seconds and then posts the open call to
			// the main thread, so three items open at about 2, 4 and 6 seconds.
			Runnable runnable= new Runnable() {
				@Override
			     public void run() {
					
					for(int d=0;d<checkeditems.size();d++){
						
						// Copied into a final local so the posted task uses this iteration's
						// position.
						final int pos=checkeditems.get(d).intValue();
					
						try {
							Thread.sleep(2000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						
						
						handler.post(new Runnable(){
							@Override
							public void run() {
								
								handler.sendEmptyMessage(0);
								
								if(fromclass.equalsIgnoreCase("Flight")){
									
									FlightList fobj=new FlightList();
									// The flight list is only opened while its booking data
									// exists; onDestroy sets it to null.
									if(FlightList.s_sitebooking != null)
									fobj.listclickfun(pos);
									
								}else if(fromclass.equalsIgnoreCase("Hotels")){
									
									HotelList hotobj=new HotelList();
									hotobj.listclickfun(pos);
									
								}else if(fromclass.equalsIgnoreCase("Cars")){
									
									CarList carobj=new CarList();
									carobj.listclickfun(pos);
									
								}
							}
						});
						
						// After the last post, the first size entries are removed and handler1 is
						// signalled once. Both handlers use the main thread's queue, so that
						// refresh runs after every posted open call.
						if(d == size-1){
							for(int j=0;j<size;j++){
								checkeditems.remove(0);
								if(size == j+1){
									handler1.sendEmptyMessage(0);
								}
							}
						}
					}
				}
			};
			new Thread(runnable).start();
	}
	
	/**
	 * Set only from the "autoload" extra and only for flights; otherwise it stays false.
	 */
	public boolean isAutoLoad() {
		return autoLoad;
	}
	
	public void setAutoLoad(boolean autoLoad) {
		this.autoLoad = autoLoad;
	}
}

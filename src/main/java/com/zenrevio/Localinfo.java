/*
 * Shows a menu of local services for a chosen city and sends each tap to another screen. Tapping
 * the city row opens a custom dialog that writes into the static city TextView. The hotel, car and
 * restaurant list rows and the four map rows read that TextView on each click and show a "Please
 * specify a city." alert while it is blank. The list rows also need a network, and the website
 * rows need only a network; those reuse one shared Webview intent, overwriting its title and url
 * extras before each start. A missing network is reported through the managed dialog with id
 * DIALOG_NO_NETWORK.
 */
package com.zenrevio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrevio.utils.Utils;
import com.ralbera.airport.R;

public class Localinfo extends Activity {
	private Button back;
	private ImageView backi;
	private RelativeLayout layout_hotellist, layout_carlist, restaurantslist,
			yelp, urbanSpoon, zagat, restaurants_map, theater_map, hotelmap,
			carmap,yahooMovies,movieFone;
	private RelativeLayout  layout_city;
	private Intent intent;
	/**
	 * Static and package-visible; every click handler reads its text at click time rather than
	 * caching it.
	 */
	static TextView city;
	/**
	 * Id passed to showDialog and matched in onCreateDialog; it only has to differ from this
	 * activity's other dialog ids.
	 */
	private static final int DIALOG_NO_NETWORK = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.localinfo);

		// One explicit Webview intent shared by all website rows; each row sets both the title and
		// url extras before starting it, so nothing from an earlier tap carries over.
		intent = new Intent().setClass(this, Webview.class);
		// initialize all the widgets

		restaurants_map = (RelativeLayout) findViewById(R.id.layout_restaurantsmap);
		yelp = (RelativeLayout) findViewById(R.id.layout_yelp);
		urbanSpoon = (RelativeLayout) findViewById(R.id.layout_urbanspoon);
		zagat = (RelativeLayout) findViewById(R.id.layout_zagat);
		layout_city = (RelativeLayout) findViewById(R.id.layoutcity);
		yahooMovies=(RelativeLayout) findViewById(R.id.layout_yahoomovies);
		theater_map = (RelativeLayout) findViewById(R.id.layout_theaterssmap);
		movieFone=(RelativeLayout) findViewById(R.id.layout_moviefone);

		hotelmap = (RelativeLayout) findViewById(R.id.layout_hotelmap);
		carmap = (RelativeLayout) findViewById(R.id.layout_carmap);

		restaurantslist = (RelativeLayout) findViewById(R.id.layout_restaurantslist);
		layout_hotellist = (RelativeLayout) findViewById(R.id.layout_hotellist);

		back = (Button) findViewById(R.id.back);
		backi = (ImageView) findViewById(R.id.backi);

		// The back button and the back image both just finish this activity.
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				finish();

			}
		});
       backi.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				finish();
				
			}
		});
		// Listen on button clicks using an onClick listener

		layout_hotellist.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// The city check runs before the network check, so with no city and no network the
				// user sees only the city prompt.
				if (!Utils.isBlank(city.getText().toString())) {

					if (!isOnline()) {
						showDialog(DIALOG_NO_NETWORK);
					} else {

						Intent resintent = new Intent(Localinfo.this,
								HotelLocalList.class);

						startActivity(resintent);
					}
				} else {
					// The alert is built with LocalInfoGroup.li as its context, not this activity;
					// the OK listener is empty, and the button only dismisses the dialog.
					AlertDialog.Builder save = new AlertDialog.Builder(
							LocalInfoGroup.li);
					save.setTitle("Please specify a city.");
					save.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
								}
							});
					save.show();
				}

			}
		});

		// Looked up here rather than with the other rows, and it must be assigned before the
		// listener on the next line is attached.
		layout_carlist = (RelativeLayout) findViewById(R.id.layout_carlist);
		layout_carlist.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!Utils.isBlank(city.getText().toString())) {
					if (!isOnline()) {
						showDialog(DIALOG_NO_NETWORK);
					} else {
						Intent resintent = new Intent(Localinfo.this,
								CarLocalList.class);

						startActivity(resintent);
					}
				} else {
					AlertDialog.Builder save = new AlertDialog.Builder(
							LocalInfoGroup.li);
					save.setTitle("Please specify a city.");
					save.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
								}
							});
					save.show();
				}
			}
		});
		restaurantslist.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (!Utils.isBlank(city.getText().toString())) {
					if (!isOnline()) {
						showDialog(DIALOG_NO_NETWORK);
					} else {
						Intent resintent = new Intent(Localinfo.this,
								RestaurentList.class);

						startActivity(resintent);
					}
				} else {
					AlertDialog.Builder save = new AlertDialog.Builder(
							LocalInfoGroup.li);
					save.setTitle("Please specify a city.");
					save.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
								}
							});
					save.show();
				}

			}
		});
		// Assigned after the first three listeners are attached; that works because they read city
		// only when clicked, after onCreate has returned.
		city = (TextView) findViewById(R.id.city);

		restaurants_map.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Utils.isBlank(city.getText().toString())){
				// A local intent that shadows the shared field, aimed at CustomMapView; "from"
				// carries the category string and "title" the header. Unlike the list rows, this
				// row checks only the city, not the network.
				Intent intent = new Intent(Localinfo.this, CustomMapView.class);
				intent.putExtra("from", "food|restaurant");
				intent.putExtra("title", "Restaurant map ");
				startActivity(intent);
				}else{
					AlertDialog.Builder save = new AlertDialog.Builder(LocalInfoGroup.li);
					save.setTitle("Please specify a city.");
					save.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
						}
					});
					save.show();
				}
			}
		});

		// Setup mobile website links
		yelp.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Website rows skip the city check; connectivity alone decides between the
				// no-network dialog and the web view.
				if (!isOnline()) {
					showDialog(DIALOG_NO_NETWORK);
				} else {

					intent.putExtra("title", "Restaurants");
					intent.putExtra("url", "http://m.yelp.com/");
					startActivity(intent);
				}

			}
		});

		urbanSpoon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!isOnline()) {
					showDialog(DIALOG_NO_NETWORK);
				} else {
					intent.putExtra("title", "Restaurants");
					intent.putExtra("url", "http://www.urbanspoon.com/m");
					startActivity(intent);
				}

			}
		});

		zagat.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (!isOnline()) {
					showDialog(DIALOG_NO_NETWORK);
				} else {
					intent.putExtra("title", "Restaurants");
					intent.putExtra("url", "http://zagat.mobi/");
					startActivity(intent);
				}
			}
		});

		// dialog for custom city

		layout_city.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {

				try {
					// The dialog is created on LocalInfoGroup.li and passed to callcustomdialog on
					// a new LocalInfoGroup, together with the city TextView, the prompt string and
					// the "cities" key. Any exception is printed and not rethrown.
					CustomizeDialog customizeDialog = new CustomizeDialog(LocalInfoGroup.li);
					LocalInfoGroup liobj = new LocalInfoGroup();
					liobj.callcustomdialog(customizeDialog, city,
							getString(R.string.enter_city), "cities");
				} catch (Exception err) {
					err.printStackTrace();
				}

			}
		});

		theater_map.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Utils.isBlank(city.getText().toString())){
				Intent intent = new Intent(Localinfo.this,
						CustomMapView.class);
				// Same map flow as the restaurant row, with the "movie_theater" category.
				intent.putExtra("from", "movie_theater");
				intent.putExtra("title", "Movie theater map");
				startActivity(intent);
				}else{
					AlertDialog.Builder save = new AlertDialog.Builder(LocalInfoGroup.li);
					save.setTitle("Please specify a city.");
					save.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
						}
					});
					save.show();
				}

			}
		});
		hotelmap.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Utils.isBlank(city.getText().toString())){
				
				Intent intent = new Intent(Localinfo.this,
						CustomMapView.class);
				// Same map flow, with the "lodging" category.
				intent.putExtra("from", "lodging");
				intent.putExtra("title", "Hotel map");
				startActivity(intent);
				}else{
					AlertDialog.Builder save = new AlertDialog.Builder(LocalInfoGroup.li);
					save.setTitle("Please specify a city.");
					save.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
						}
					});
					save.show();
				}
			}
		});
		carmap.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Utils.isBlank(city.getText().toString())){
				Intent intent = new Intent(Localinfo.this,
						CustomMapView.class);
				// Same map flow, with the "car_rental" category.
				intent.putExtra("from", "car_rental");
				intent.putExtra("title", "Car Rentals Map");
				startActivity(intent);
				}else{
					AlertDialog.Builder save = new AlertDialog.Builder(LocalInfoGroup.li);
					save.setTitle("Please specify a city.");
					save.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
						}
					});
					save.show();
				}

			}
		});
		yahooMovies.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (!isOnline()) {
					showDialog(DIALOG_NO_NETWORK);
				} else {
					// Reuses the shared Webview intent, with the "Theaters" title.
					intent.putExtra("title", "Theaters");
					intent.putExtra("url", "http://m.yahoo.com/w/movies");
					startActivity(intent);}
				
			}
		});
		
		movieFone.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (!isOnline()) {
					showDialog(DIALOG_NO_NETWORK);
				} else {
					intent.putExtra("title", "Theaters");
					intent.putExtra("url", "http://m.aol.com/moviefone/default/home.do");
					startActivity(intent);}
				
			}
		});
		

	}
	
	/**
	 * The managed-dialog system calls this the first time showDialog runs with an id and then
	 * reuses the cached dialog. Only DIALOG_NO_NETWORK is handled; any other id gives null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == DIALOG_NO_NETWORK)
			return new AlertDialog.Builder(LocalInfoGroup.li).setIcon(R.drawable.alert_dialog_icon)
					.setTitle(R.string.network_not_available).create();
		return null;
	}

	// Checking network status
	public boolean isOnline() {
		// Only the active network counts. A null NetworkInfo means there is no active network and
		// gives false, while a network that is still connecting already counts as online.
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}
}

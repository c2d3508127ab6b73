/*
 * Keeps a SQLite database that ships as an app asset and offers query, insert, update and delete
 * helpers over its tables: recent searches for flights, hotels, cars and airports, reward
 * accounts, phone lists, saved trips, packing lists and reference data. A caller builds the
 * helper, calls createDataBase to copy the asset into the app's database directory if no openable
 * file is there, then openDataBase to set the shared myDataBase handle that every helper uses, and
 * closeDB when done. Most read helpers return open Cursors that the caller must close. Values
 * spliced into SQL text go through escape, while table-name suffixes such as lang, locale or
 * tablename are joined in as given.
 */
package com.zenrevio;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class DataBaseHelper extends SQLiteOpenHelper {
	
	/**
	 * Static, so all instances share it; the constructor overwrites it with the directory the
	 * platform reports for DB_NAME, so the initial value only matters before the first instance
	 * exists.
	 */
	private static String DB_PATH = "/data/data/com.ralbera.airport/databases/"; 
	/**
	 * One name serves as the helper's file name, the asset copied by copyDataBase and the file
	 * removed by upgradedatabase.
	 */
	private static final String DB_NAME = "webport.db";
	/**
	 * Handed to SQLiteOpenHelper; because onUpgrade only logs, raising it changes no schema, and
	 * schema changes go through the upgradedatabase methods instead.
	 */
	public static final int DB_VERSION_NUMBER = 1;

	/**
	 * Shared handle for every helper below; it stays null until openDataBase succeeds, and helpers
	 * dereference it without checks, so calling one first throws NullPointerException.
	 */
	private SQLiteDatabase myDataBase;
	
	/**
	 * Kept so copyDataBase can open the bundled asset.
	 */
	private Context myContext;

	/**
	* Constructor
	* Takes and keeps a reference of the passed context in order to access to the application assets and resources.
	* @param context
	*/
	public DataBaseHelper(Context context) {
		// A null CursorFactory means the default cursor type is used.
		super(context, DB_NAME, null, DB_VERSION_NUMBER);
		this.myContext = context;
		// Appends a slash so that DB_PATH + DB_NAME forms the full file path used by
		// checkDataBase, copyDataBase and openDataBase.
		DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
	}

	/**
	 * Left empty because the schema comes from the copied asset; when createDataBase calls
	 * getWritableDatabase on a missing file this creates nothing, and the copy then overwrites
	 * that empty file.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {	
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only logs the version change with an empty tag; no tables are altered here.
		Log.w("", "Upgrading settings database from version " + oldVersion + " to " + newVersion);
		
	}

	// doubles single quotes so a value can sit inside an SQL string literal; null stays the text null
	private static String escape(String value) {
		// Example: O'Hare becomes O''Hare, which SQLite reads back as O'Hare inside '...'.
		return String.valueOf(value).replace("'", "''");
	}
	
	// replaces the database with the bundled copy and restores the saved rewards
	public void upgradedatabase (Context c){
		
		// Requires myDataBase to be open; it selects the eleven columns that restoreOldDb copies
		// back, and runs before the file is deleted.
		Cursor cursor = myDataBase.rawQuery("select _id,s_code,value1,value2,value3,points,last_updated,autoupdate,update_frequency,value4,miles_expirydate from user_rewards", null);
		
		// Removing the file makes checkDataBase report false, so createDataBase copies a fresh
		// asset in its place.
		c.deleteDatabase(DB_NAME);

		try {
 
			// The boolean result of createDataBase is not checked here; only an IOException is
			// printed, and the method carries on.
			createDataBase();
 
		} catch (IOException ioe) {
 
			ioe.printStackTrace();
		}
		
		// Points myDataBase at the fresh copy so restoreOldDb inserts into it.
		openDataBase();
		// restoreOldDb moves to the first row and reads it before testing anything, so it is only
		// called when at least one row exists.
		if(cursor.getCount()>0)
		{
			restoreOldDb(cursor);
		}
		cursor.close();
		// Leaves the shared handle closed, so openDataBase must be called again before any other
		// helper.
		closeDB();
			
	}
	
	/**
	 * Rewrites fixed tm_items values and adds two columns; ALTER TABLE ADD COLUMN throws an
	 * SQLException when the column already exists, so a database that already has these columns
	 * stops at that statement.
	 */
	public void upgradedatabaseDB8 (Context c){
		myDataBase.execSQL("UPDATE tm_items SET s_mobile_url = 'https://www.google.com/flights/',reward_enabled ='y',reward_field3 ='n' WHERE s_code = 'googleflight'");
		myDataBase.execSQL("UPDATE tm_items SET airline_agency = 'y' WHERE  s_code = 'UA'");
		
		myDataBase.execSQL("ALTER TABLE ap_recentsearch ADD COLUMN googleplus_url VARCHAR");
		myDataBase.execSQL("ALTER TABLE trips_flights ADD COLUMN email_notify_id VARCHAR");
		 
		
	}
	
	/**
	 * Adds the same two columns as the last two statements of upgradedatabaseDB8 but leaves
	 * tm_items untouched; the same duplicate-column rule applies.
	 */
	public void upgradedatabaseDB14 (Context c){
		System.out.println(" updating db 14 ");
		myDataBase.execSQL("ALTER TABLE ap_recentsearch ADD COLUMN googleplus_url VARCHAR");
		myDataBase.execSQL("ALTER TABLE trips_flights ADD COLUMN email_notify_id VARCHAR");
		 
		
	}
	
	/**
	 * Reinserts each row of the cursor into user_rewards of the current myDataBase, keeping the
	 * original _id values so that ids stay the same across the upgrade; the caller must supply a
	 * cursor with at least one row.
	 */
	private void restoreOldDb(Cursor c){
		
		
		c.moveToFirst();
		do
		{
			ContentValues cv      = new ContentValues();
			
			cv.put("_id", c.getInt(c.getColumnIndex("_id")));
			cv.put("s_code",c.getString(c.getColumnIndex("s_code")));
			cv.put("value1",c.getString(c.getColumnIndex("value1")));
			cv.put("value2", c.getString(c.getColumnIndex("value2")));
			cv.put("value3", c.getString(c.getColumnIndex("value3"))); 
			cv.put("points", c.getString(c.getColumnIndex("points")));
			cv.put("last_updated", c.getString(c.getColumnIndex("last_updated")));
			cv.put("autoupdate", c.getString(c.getColumnIndex("autoupdate")));
			cv.put("update_frequency",c.getString(c.getColumnIndex("update_frequency")));
			cv.put("value4", c.getString(c.getColumnIndex("value4")));
			cv.put("miles_expirydate", c.getString(c.getColumnIndex("miles_expirydate")));
			// insert returns -1 on failure and the value is not checked, so the loop moves on to
			// the next row.
			myDataBase.insert("user_rewards", null, cv);
		}			
		while (c.moveToNext());
		c.close();
	}

	/**
    * Creates a empty database on the system and rewrites it with your own database.
    * */
	public boolean createDataBase() throws IOException{

		boolean dbExist = checkDataBase();
		
 		// Clears the handle; for an existing file it stays null until openDataBase.
 		myDataBase = null;
 		
 		boolean result=true;
		if(!dbExist){
			// getWritableDatabase creates the databases directory and an empty file so
			// FileOutputStream has somewhere to write; closing it right away keeps an open
			// connection from sitting on a file that is about to be overwritten.
			myDataBase = getWritableDatabase();
			myDataBase.close();
			try {
				result= copyDataBase();
				if(!result){
					return false;
				}
			} catch (Exception e) {
				return false;
			}
		}
		return result;
	}

	/**
	* Check if the database already exist to avoid re-copying the file each time you open the application.
	* @return true if it exists, false if it doesn't
	 */
	private boolean checkDataBase(){
		// Existence is tested by opening read-write: an SQLiteException for a missing or
		// unreadable file counts as absent, and a handle that does open is closed at once because
		// only the yes or no matters.
		SQLiteDatabase checkDB = null;
		boolean result = false;
		try {
			String myPath = DB_PATH + DB_NAME;
			checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
		} 
		catch (SQLiteException e){

		}
		if(checkDB != null){
			checkDB.close();
			result = true;
			
		}
		return result;
	}	


	/**
	 * Copies your database from your local assets-folder to the just created empty database in the system folder, from where it can be accessed and handled.
	 * This is done by transferring bytestream.
	 * */
	private boolean copyDataBase() throws IOException{

		boolean result=true;
		try {
			InputStream myInput = myContext.getAssets().open(DB_NAME);
			String outFileName = DB_PATH + DB_NAME;
			OutputStream myOutput = new FileOutputStream(outFileName);

			byte[] buffer = new byte[1024];
			int length;
			while ((length = myInput.read(buffer))>0){
				myOutput.write(buffer, 0, length);
			}
	
 
			myOutput.flush();
			myOutput.close();
			myInput.close();
		}
		catch (Exception e) {
			result=false;
		}
		
		
	
		return result;
	}

	
	
	// Opening the database.
	
	public void openDataBase() throws SQLException{

		//Open the database
			try{
	    	String myPath = DB_PATH + DB_NAME;
	    	// On failure the error is only printed, and myDataBase keeps its previous value, which
	    	// is null right after createDataBase.
	    	myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
			  
	    	
			}
			catch (Exception e) {
			
				System.out.println("sql exception unable to open datbase");
			}
	}

	
	//get recent search data for home screen flights
	public Cursor geFlightrecentsearch()
	{
		Cursor sql_cursor;
		// Returns the ten newest rows: _id desc puts the latest insert first, and limit 0,10 means
		// offset 0, count 10.
		sql_cursor=myDataBase.rawQuery("select _id,from_countrycode,to_countrycode,from_label,to_label,dep_date,ret_date,non_stop,travelers,triptype,from_citycode,to_citycode from fl_recentsearch order by _id desc limit 0,10", null);		
		return sql_cursor;
	}
	
	//get recent search data for hotels home screen
	public Cursor getHotelrecentsearch()
	{
		Cursor sql_cursor;
		// Same newest-ten rule as the flight list, over the hotel search table.
		sql_cursor=myDataBase.rawQuery("select _id,city_code,citycode_label,checkin_date,checkout_date,no_guests,no_rooms,hoteltype,city,state,country,stateid,countryid from ho_recentsearch order by _id desc limit 0,10", null);		
		return sql_cursor;
	}
	
	//inserting the recent search values for flights
	public long insertrecentsearch_flight(String from_countrycode,String to_countrycode,String from_label,String to_label,String dep_date,
			String ret_date,String non_stop,int travelers,String triptype,String from_citycode,String to_citycode)
	{
		// Returns the new row id, or -1 if the insert fails; ifrowexists is the matching step that
		// removes older copies of the same route.
		ContentValues cv= new ContentValues();
		cv.put("from_countrycode",from_countrycode );
		cv.put("to_countrycode",to_countrycode );
		cv.put("from_label",from_label );
		cv.put("to_label",to_label );
		cv.put("dep_date",dep_date );
		cv.put("ret_date",ret_date );
		cv.put("non_stop", non_stop );
		cv.put("travelers", travelers );
		cv.put("triptype", triptype );
		cv.put("from_citycode",from_citycode );
		cv.put("to_citycode", to_citycode);
		return myDataBase.insert("fl_recentsearch", null, cv);
	}
	
	//remove recent search from recent search list
	public boolean removerecentsearch(int idvalue)
	{
		// The int id is joined in unquoted; the method returns true only when a row was actually
		// deleted.
		int i = myDataBase.delete("fl_recentsearch", "_id=" + idvalue, null);
		return (i>0);
	}

	//removing the recentsearch flight data from db after checking row already exists
	public void ifrowexists(String from_countrycode,String to_countrycode,String triptype)
	{
		try {
			Cursor cursor= myDataBase.rawQuery("select _id from fl_recentsearch where from_countrycode='"+escape(from_countrycode)+"' and to_countrycode='"+escape(to_countrycode)+"' and triptype='"+escape(triptype)+"'",null);
			if(cursor.getCount()>0)
			{while(cursor.moveToNext()){
				int i = cursor.getInt(cursor.getColumnIndex("_id"));
				// Deleting by id while walking the cursor works because the cursor already holds
				// the matching ids.
				myDataBase.delete("fl_recentsearch","_id=" +i, null);
				}
			}
			cursor.close();
			
		} catch (Exception e) {
		}
		
	}

	//removing the recentsearch hotel data from db after checking row already exists
	public void ifrowexistshotel(String citycode,int hoteltype)
	{
		try {
			Cursor cursor= myDataBase.query("ho_recentsearch",new String[]{"_id"},"city_code='"+escape(citycode)+"' and hoteltype='"+hoteltype+"'",null,null,null,null);
			if(cursor.getCount()>0)
			{while(cursor.moveToNext()){
				int i = cursor.getInt(cursor.getColumnIndex("_id"));
				myDataBase.delete("ho_recentsearch","_id=" +i, null);
				}
			}
			cursor.close();
			
		} catch (Exception e) {
		}
		
	}

	//inserting recent search hotel values
	public long insertrecentsearch_hotel(String city_code,String citycode_label,String checkin_date,String checkout_date,int no_guests,
			int no_rooms,int hoteltype,String city,String state,String country,String stateid,String countryid)
	{
		// Returns the new row id or -1; pair it with ifrowexistshotel to avoid duplicate entries.
		ContentValues cv= new ContentValues();
		cv.put("city_code",city_code );
		cv.put("citycode_label",citycode_label);
		cv.put("checkin_date",checkin_date );
		cv.put("checkout_date",checkout_date );
		cv.put("no_guests",no_guests );
		cv.put("no_rooms",no_rooms);
		cv.put("hoteltype",hoteltype );
		cv.put("city",city );
		cv.put("state",state );
		cv.put("country",country );
		cv.put("stateid", stateid);
		cv.put("countryid", countryid);
		return myDataBase.insert("ho_recentsearch", null, cv);
	}
	
	//remove hotel recent search from recent search list
	public boolean removerecentsearchhotel(int idvalue)
	{
		int i = myDataBase.delete("ho_recentsearch", "_id=" + idvalue, null);
		return (i>0);
	}
	

	//Get Phone Number list by category
	public Cursor getphonenumbers(String type,String tablename)
	{

		Cursor  sql_cursor=null;
		try {
			sql_cursor=myDataBase.rawQuery("select _id,s_title as s_title,item_code from "+tablename+" where s_type='"+escape(type)+"' and LENGTH(s_phone)>0 and isdeleted ='n' order by upper(s_title)", null);
		} catch (Exception e) {
		}
		
		return sql_cursor;		
	}
	
	//Get reward enabled items of a category
	public Cursor getlist_rewards(String type )
	{

		Cursor  sql_cursor=null;
		
		// COALESCE turns null reward fields into empty strings, so callers read '' rather than
		// null; only rows marked by updaterewardenabled or shipped with reward_enabled 'y' appear.
		sql_cursor=myDataBase.rawQuery("select _id,s_code,s_title,s_phone,COALESCE(reward_field3,'')as reward_field3,COALESCE(reward_field3_label,'')as reward_field3_label from tm_items where s_type='"+escape(type)+"' and reward_enabled = 'y' order by upper(s_title)", null);
			
		return sql_cursor;		
	}
	
	/**
	 * travel_type picks the filter column by name: for example "airline" yields airline_agency =
	 * 'y', the column upgradedatabaseDB8 sets for UA.
	 */
	public Cursor getagencylist_rewards(String type,String travel_type ){

		Cursor  sql_cursor=null;
		
		sql_cursor=myDataBase.rawQuery("select _id,s_code,s_title,s_phone,COALESCE(reward_field3,'')as reward_field3,COALESCE(reward_field3_label,'')as reward_field3_label from tm_items where s_type='"+escape(type)+"' and reward_enabled = 'y' and "+travel_type+"_agency = 'y' order by upper(s_title)", null);
			
		return sql_cursor;		
	}
	
	
	//filter category specific Phone Numbers list  
	public Cursor filterphonelist(String constraint,String type,String tablename){
		
		Cursor cursor;
    	// Apostrophes become spaces rather than being escaped, so a search for O'Hare looks for "O
    	// Hare"; a null constraint throws NullPointerException.
    	String searchparameter= constraint.replace('\'', ' ');
    	
			cursor=myDataBase.rawQuery
    				   	    	("select _id,s_title as s_title,s_phone,s_url,flightstatus,check_in from "+tablename+" where s_type='"+escape(type)+"' and LENGTH(s_phone)>0  and isdeleted ='n' and s_title like '%"+searchparameter+"%' order by upper(s_title)", null);
    				   
    		
    	
    	return cursor;
	
	}
	
	//Get Rewards details
	public Cursor geAirlinerewards(String type)
	{

		Cursor  cursor=null;
		 // Joins each saved account to its tm_items entry on s_code and renames value1 to value4
		 // as username, password, third_field and userid, the names callers read.
		 cursor=myDataBase.rawQuery("select u._id as _id,u.s_code as s_code,u.value1 as username,u.value2 as password,u.value3 as third_field,u.points as points,u.value4 as userid,u.miles_expirydate as miles_expirydate,s_title,t.s_phone as s_phone,t.s_mobile_url as s_mobile_url," +
		 		"t.mobile_login_url as mobile_loginurl,t.reward_field3 as reward_field3,t.reward_field3_label as reward_field3_label from user_rewards u,tm_items t where u.s_code = t.s_code and t.s_type='"+escape(type)+"'  order by upper(t.s_title)", null);
		
		return cursor;
		
				
	}	
	
	
	//filter rewards  
	public Cursor filterrewards(String constraint,String type)
	{
		
		Cursor cursor;
    	// Like geAirlinerewards, but filtered by a title substring and returning s_title
    	// uppercased; % or _ in the constraint still act as LIKE wildcards because escape only
    	// handles quotes.
    	cursor=myDataBase.rawQuery
    						   ("select u._id as _id,u.s_code as s_code,u.value1 as username,u.value2 as password,u.value3 as third_field,u.points as points,u.value4 as userid,upper(t.s_title) as s_title," +
    						   		"t.s_phone as s_phone,t.s_mobile_url as s_mobile_url,t.mobile_login_url as mobile_loginurl,t.reward_field3 as reward_field3,t.reward_field3_label as reward_field3_label " +
    						   		"from user_rewards u,tm_items t where u.s_code = t.s_code and t.s_type='"+escape(type)+"' and t.s_title like '%"+escape(constraint)+"%'  order by upper(t.s_title)", null);
    		
    	return cursor;
	
	}
	
	//inserting Airline Rewards
	public long insertairline_rewards(String s_code,String accntno,String password,String thirdfield,String userid)
	{
		
		// Only the code and the four credential fields are set; points, dates and update settings
		// are left to the table's defaults.
		ContentValues cv= new ContentValues();
		cv.put("s_code",s_code );
		cv.put("value1",accntno);
		cv.put("value2",password );
		cv.put("value3",thirdfield );
		cv.put("value4",userid );
		
		return myDataBase.insert("user_rewards", null, cv);
	}
	
	public boolean removerewards(int idvalue)
	{
		int i = myDataBase.delete("user_rewards", "_id=" + idvalue, null);
		return (i>0);
	}
	
	/**
	 * Marks the item so getlist_rewards and getagencylist_rewards include it.
	 */
	public void updaterewardenabled(String s_code){
		myDataBase.execSQL("UPDATE tm_items SET reward_enabled ='y' where s_code = '"+escape(s_code)+"'");
	}
	
	public void editreward(int idvalue, String accountnumber, String password,String field3,String points,String userid, String miles_expiry){
		// Overwrites six fields of one account; through escape a null argument is stored as the
		// text null rather than SQL NULL.
		myDataBase.execSQL("UPDATE user_rewards SET value1 ='"+escape(accountnumber)+"',value2 ='"+escape(password)+"',value3 ='"+escape(field3)+"',points ='"+escape(points)+"',value4 ='"+escape(userid)+"',miles_expirydate ='"+escape(miles_expiry)+"' where _id = "+idvalue);
	}
	
	public void removephonenumber(int idvalue,String tablename) {
		// Soft delete: the row stays but getphonenumbers and filterphonelist skip it because
		// isdeleted is no longer 'n'.
		myDataBase.execSQL("UPDATE "+tablename+" SET isdeleted ='y' where _id = '"+idvalue+"'");
		
	}
	

    public void closeDB(){
    	
    	// The null and isOpen checks let this run repeatedly or before any open without throwing.
    	if (myDataBase != null && myDataBase.isOpen())
    	
    		myDataBase.close();
    }
   
    // get countries 
    public Cursor getAllCountries(String lang ){
    	
    	Cursor sql_cursor=null;
 
    	// Reads the table countries_ plus lang, so lang must match an existing suffix; the
    	// optional columns are coalesced to empty strings.
    	sql_cursor=myDataBase.rawQuery("SELECT _id,code,country,region,COALESCE(aa1,'') as aa1,COALESCE(aa2,'') as aa2," +
    			"COALESCE(ha1,'') as ha1,COALESCE(ha2,'') as ha2,COALESCE(ca1,'') as ca1,COALESCE(ca2,'') as ca2,show_travel as show_travel,show_airline as show_airline,show_hotel as show_hotel,show_car as show_car,language as language from countries_"+lang+" " +
    					"order by country", null);  
 
    	return sql_cursor;
    
    }
   
    
 
    public Cursor getbaggagefees()
    {
    	
    	Cursor cursor;
    	cursor=myDataBase.rawQuery("select _id,airline,firstbag,secondbag from baggage_fees", null);
    	return cursor;    		
    }
    
    public Cursor getpets()
    {
    	
    	Cursor cursor;
    	// Only airline pet rules are returned; hotel pet data comes from hotel_pets through
    	// getpetsHotels.
    	cursor=myDataBase.rawQuery("select _id,name,cabin,checked from pets where type='airline'", null);
    	return cursor;    		
    }
    
    public Cursor getpetsHotels()
    {
    	
    	Cursor cursor;
    	cursor=myDataBase.rawQuery("select _id,hotel_name,pet_friendly,phone from hotel_pets", null);
    	return cursor;    		
    }
    
    //removing the recentsearch car data from db after checking row already exists
    
    public void ifrowexistscar(String citycode,String dropoffcode)
    {
    	try {
    		Cursor cursor= myDataBase.query("ca_recentsearch",new String[]{"_id"},"pickupcity_code='"+escape(citycode)+"' and dropoffcity_code='"+escape(dropoffcode)+"'",null,null,null,null);
    		if(cursor.getCount()>0)
    		{while(cursor.moveToNext()){
    			int i = cursor.getInt(cursor.getColumnIndex("_id"));
    			myDataBase.delete("ca_recentsearch",
    					"_id=" +i, null);
    			}
    		}
    		cursor.close();
			
		} catch (Exception e) {
		}
    	
    }
    
    //get recent search data for car home screen
	public Cursor getCarrecentsearch()
	{
		Cursor sql_cursor;
		// Newest ten car searches, latest first.
		sql_cursor=myDataBase.rawQuery("select _id,pickupcity_code,pickupcity_label,pickup_city,pickupcity_state,pickupcity_country,pickupcity_stateid,pickupcity_countryid,pickup_date,dropoff_date,different_dropoff," +
				"pickuptime,dropofftime,dropoffcity_code,dropoffcity_label,dropoffcity from ca_recentsearch order by _id desc limit 0,10", null);
		return sql_cursor;
	}
	
	//remove car recent search from recent search list
	public boolean removerecentsearchcar(int idvalue)
	{
		int i = myDataBase.delete("ca_recentsearch", "_id=" + idvalue, null);
		return (i>0);
	}
	public long insertrecentsearch_car(String pickupcity_code,String pickupcitycode_label,String pickupcity,String pickupstate,
			String pickupcountry,String pickupstateid,String pickupcountryid,String pickup_date,String dropoff_date,String different_dropoff,
			int pickuptime,int dropofftime,String dropoffcity_code,String dropoffcity_label,String dropoffcity)
	{
		// Pick-up and drop-off times are stored as ints, unlike the string dates.
		ContentValues cv= new ContentValues();
		cv.put("pickupcity_code",pickupcity_code );
		cv.put("pickupcity_label",pickupcitycode_label);
		cv.put("pickup_city",pickupcity );
		cv.put("pickupcity_state",pickupstate );
		cv.put("pickupcity_country",pickupcountry );
		cv.put("pickupcity_stateid",pickupstateid);
		cv.put("pickupcity_countryid",pickupcountryid );
		cv.put("pickup_date",pickup_date );		
		cv.put("dropoff_date",dropoff_date);
		cv.put("different_dropoff",different_dropoff );		
		cv.put("pickuptime",pickuptime );
		cv.put("dropofftime",dropofftime );
		cv.put("dropoffcity_code",dropoffcity_code);
		cv.put("dropoffcity_label",dropoffcity_label );
		cv.put("dropoffcity",dropoffcity );
		
		
		return myDataBase.insert("ca_recentsearch", null, cv);
	}

	public Cursor getitemdetails(String itemcode, String type)
	{
		
		Cursor sql_cursor=null;
		// An item is identified by code and type together.
		sql_cursor=myDataBase.rawQuery("SELECT _id,s_phone from tm_items where s_code = '"+escape(itemcode)+"' and s_type= '"+escape(type)+"'", null);
		return sql_cursor;
		
	}
	
	//get rewards id value: the user id, or the account number when no user id is saved
	public String getrewardid(String scode)
	{
		String id="";
		Cursor sql_cursor=null;
		// group by s_code returns at most one row even when several accounts share the code;
		// COALESCE makes the equals("") test work on nulls. Example: value4 null and value1 12345
		// gives 12345, and no row gives "".
		sql_cursor=myDataBase.rawQuery("SELECT _id,COALESCE(value1,'') as value1,COALESCE(value4,'') as userid  from user_rewards where s_code = '"+escape(scode)+"' group by s_code", null);
		
		if(sql_cursor.getCount()>0)
		{
			sql_cursor.moveToFirst();	
			if(sql_cursor.getString(sql_cursor.getColumnIndex("userid")).equals(""))
				id=sql_cursor.getString(sql_cursor.getColumnIndex("value1"));
			else
				id=sql_cursor.getString(sql_cursor.getColumnIndex("userid"));
			
		}
		sql_cursor.close();
		return id;
		
	}
	
	public Cursor getrewardetails(String scode)
	{
		String sql="";
		Cursor sql_cursor;
		// The code CO, in any case, also pulls the UA account, so this branch can return two rows,
		// one per code.
		if(scode.equalsIgnoreCase("CO"))
			sql="select u._id as _id,u.s_code as s_code,u.value1 as username,u.value2 as password,u.value3 as third_field,u.value4 as userid,t.reward_field3 as reward_field3,t.s_title as s_title,t.reward_field3_label as reward_field3_label,t.s_type as type from user_rewards u,tm_items t " +
					"where u.s_code = t.s_code and u.s_code in('"+escape(scode)+"','UA') group by u.s_code";
		else
		sql="select u._id as _id,u.s_code as s_code,u.value1 as username,u.value2 as password,u.value3 as third_field,u.value4 as userid,t.reward_field3 as reward_field3,t.s_title as s_title,t.reward_field3_label as reward_field3_label,t.s_type as type from user_rewards u,tm_items t " +
					"where u.s_code = t.s_code and u.s_code = '"+escape(scode)+"' group by u.s_code";
		
		sql_cursor=myDataBase.rawQuery(sql, null);
		return sql_cursor;
		
		
	}
	
	
	public Cursor getRewardsmail()
	{
		
		Cursor sql_cursor=null;
		// Lists every saved account with its item title, grouped in order by item type and then by
		// title, ignoring case.
		sql_cursor=myDataBase.rawQuery("select u._id as _id,u.s_code as s_code,u.value1 as username,u.value2 as password,u.value4 as userid,t.s_type as type, s_title from user_rewards u,tm_items t where u.s_code = t.s_code  order by t.s_type,upper(t.s_title)", null);
		return sql_cursor;
		
		
	}
	
	public Cursor getContinenets(String locale)
	{
		Cursor c=null;
		 // The first true makes the query DISTINCT, and the group by on s_continent gives one row
		 // per continent from the table airport_finder_ plus locale.
		 c = myDataBase.query(true,"airport_finder_"+locale,new String[]{"_id","s_continent"},null,null,"s_continent",null,"s_continent",null);
		
		return c;
	}
	
	public Cursor getCountries(String continent,String locale)
	{
		Cursor c=null;
		
		// Countries in one continent, one row each, most populous first.
		c = myDataBase.query(true,"airport_finder_"+locale,new String[]{"_id","s_country","s_countrycode","population"},"s_continent ='"+escape(continent)+"'",null,"s_country",null,"population DESC",null);
		return c;
	}
	
	
public Cursor getStates(String country,String locale)
{
	Cursor c=null;
	// NOT NULL here is SQLite's postfix test, so rows without a state are left out.
	c = myDataBase.query(true,"airport_finder_"+locale,new String[]{"_id","s_state"},"s_country ='"+escape(country)+"' and s_state NOT NULL",null,"s_state",null,"s_state",null);
	return c;
}

//removing the recentsearch airport data from db after checking row already exists

public void ifairportrowexists(String city)
{
	try {
		Cursor cursor= myDataBase.rawQuery("select _id from ap_recentsearch where city='"+escape(city)+"'",null);
		if(cursor.getCount()>0)
		{while(cursor.moveToNext()){
			int i = cursor.getInt(cursor.getColumnIndex("_id"));
			myDataBase.delete("ap_recentsearch","_id=" +i, null);
			}
		}
		cursor.close();
		
	} catch (Exception e) {
	}
	
}

//adding recent search data into recent search database

public long insertrecentsearch_airport(String title,String city,String cityid,String cityname,String statename,
		String countryname,String gmt,String countrycode,String latitude,String longitude,String phoneno,String email,String wifi,String arrival_url,
		String arrival_url_dtop,String departure_url,String departure_url_dtop,String mobile_url,String dtop_url,String terminal_map,String foodshops,
		String terminal_map_dtop,String foodshops_dtop,String fb_url,String twitter_url,String googleplus,String wiki_url,String grndTranspo,
		String rentalCarUrl,String parking, String directions,String grndTranspo_dtop,String rentalCarUrl_dtop,String parking_dtop, String directions_dtop )
{
	// The title argument is stored in the textview column, the name getAirportrecentsearch reads
	// it back under.
	ContentValues cv= new ContentValues();
	cv.put("city",city);
	cv.put("cityid",cityid);
	cv.put("cityname",cityname);
	cv.put("statename",statename);
	cv.put("countryname",countryname);
	cv.put("gmt",gmt);
	cv.put("countrycode",countrycode);
	cv.put("latitude",latitude );
	cv.put("longitude",longitude );
	cv.put("phone_no",phoneno);
	cv.put("email",email );
	cv.put("wifi",wifi );
	cv.put("arr_url",arrival_url );
	cv.put("dt_arr_url",arrival_url_dtop);
	cv.put("dep_url",departure_url );
	cv.put("dt_dep_url",departure_url_dtop);
	cv.put("mob_url", mobile_url);
	cv.put("dtop_url", dtop_url);
	cv.put("textview",title);
	cv.put("terminal_map",terminal_map);
	cv.put("foodshops",foodshops);
	cv.put("terminal_map_dtop",terminal_map_dtop);
	cv.put("foodshops_dtop", foodshops_dtop);
	cv.put("fb_url", fb_url);
	cv.put("twitter_url", twitter_url);	
	cv.put("googleplus_url",googleplus);
	cv.put("wiki_url", wiki_url);	
	cv.put("grnd_transpo_url",grndTranspo);
	cv.put("rental_car_url",rentalCarUrl);
	cv.put("parking_url",parking);
	cv.put("directions_url",directions);
	cv.put("grnd_transpo_dtop_url",grndTranspo_dtop);
	cv.put("rental_car_url_dtop",rentalCarUrl_dtop);
	cv.put("parking_dtop_url",parking_dtop);
	cv.put("directions_dtop_url", directions_dtop);
	
	
	return myDataBase.insert("ap_recentsearch", null, cv);
}
//get airport recentsearch data from recentsearch database 
public Cursor getAirportrecentsearch()
{
	Cursor sql_cursor;
	// Newest ten airport searches, with every stored link column.
	sql_cursor=myDataBase.rawQuery("select _id,textview,city,cityid,cityname,statename,countryname,gmt,countrycode,latitude,longitude,phone_no,email,wifi," +
			"arr_url,dt_arr_url,dep_url,dt_dep_url,mob_url,dtop_url,terminal_map,foodshops,terminal_map_dtop,foodshops_dtop,fb_url,twitter_url,googleplus_url,wiki_url," +
			"grnd_transpo_url,rental_car_url,parking_url,directions_url,grnd_transpo_dtop_url,rental_car_url_dtop,parking_dtop_url,directions_dtop_url" +
			" from ap_recentsearch order by _id desc limit 0,10", null);
	return sql_cursor;
}

//remove airport recentsearch from recentsearch database
public boolean removerecentsearchairport(int cursorid)
{
	int i = myDataBase.delete("ap_recentsearch", "_id=" + cursorid, null);
	return (i>0);
}		
public Cursor getCheckin(String lang,String type)
{
	
	Cursor cursor=null;
	 // Reads the table more_travel_ plus lang; lang must match an existing suffix.
	 cursor=myDataBase.rawQuery("select _id,title,url from more_travel_"+lang+" where type='"+escape(type)+"'", null);		
	return cursor;		
	
}	
public Cursor getToolsUrl(String lang)
{
	
	Cursor cursor=null;
	 cursor=myDataBase.rawQuery("select _id,title,url from more_travel_"+lang+" where type = 'tool'", null);		
	return cursor;		
	
}
public Cursor getStateCodes(String name)
{
	Cursor cursor=null;
	 cursor=myDataBase.rawQuery("select _id,statecode from statecodes where statename = '"+escape(name)+"'", null);		
	return cursor;	
}
public Cursor getTripsList(String type)
{
	Cursor cursor=null;
	 // Entries of one type from phone_wo, sorted by title ignoring case.
	 cursor=myDataBase.rawQuery("select _id,s_title,item_code,s_icao_code from phone_wo where s_type = '"+escape(type)+"'order by upper(s_title)", null);		
	return cursor;	
}
public long insertTripsFlights(String code, String airline_name,String icao, String flightNo, String from_ap_code,String to_ap_code, String from_ap_name, 
		String to_ap_name, String date, String rec_no, String dep_time, String arr_time, String time_dep, String from_country, String to_country,String orgLat,
		String orgLong,String destLat,String destLong,String orgGmtDiff,String destGmtDiff,String depDate,String arrDate,String orgApName,String destApName)
{
	ContentValues cv= new ContentValues();
	cv.put("airline_code",code);
	cv.put("airline_name",airline_name);
	cv.put("airline_icao_code",icao);
	cv.put("flight_no",flightNo);
	cv.put("from_airport_code", from_ap_code);
	cv.put("to_airport_code", to_ap_code);
	cv.put("from_airport_name", from_ap_name);
	cv.put("to_airport_name", to_ap_name);
	cv.put("entry_date", date);
	cv.put("record_no", rec_no);
	cv.put("dep_time", dep_time);
	cv.put("arr_time", arr_time);
	// The time_dep argument goes into sort_time, the second sort key in getTripsFlights.
	cv.put("sort_time", time_dep);
	cv.put("from_country", from_country);
	cv.put("to_country",to_country);		
	cv.put("org_lat", orgLat);
	cv.put("org_lon", orgLong);
	cv.put("dest_lat", destLat);
	cv.put("dest_lon", destLong);
	cv.put("org_gmt_diff", orgGmtDiff);
	cv.put("dest_gmt_diff", destGmtDiff);
	cv.put("dep_date", depDate);
	cv.put("arr_date", arrDate);
	cv.put("org_ap_name", orgApName);
	cv.put("dest_ap_name", destApName);
	
	long i= myDataBase.insert("trips_flights", null, cv);
	return i;
}
public Cursor getTripsFlights(boolean past)
{
	Cursor cursor=null;
	// Past means entry_date before date('now','-1 day'), so a flight dated yesterday still counts
	// as upcoming. The comparison is on text, so entry_date must be stored as YYYY-MM-DD;
	// date('now') is in UTC.
	if(past)
		 cursor=myDataBase.rawQuery("select _id,airline_code,airline_name,org_ap_name,dest_ap_name,airline_icao_code,flight_no,from_airport_code,to_airport_code," +
		 		"from_airport_name,to_airport_name,dep_time,arr_time,record_no,entry_date,sort_time,org_lat,org_lon," +
		 		"dest_lat,dest_lon,org_gmt_diff,dest_gmt_diff,dep_date,arr_date,from_country,to_country from "+
		 		"trips_flights where entry_date < date('now','-1 day') order by entry_date,sort_time", null);
	else
		cursor=myDataBase.rawQuery("select _id,airline_code,airline_name,org_ap_name,dest_ap_name,airline_icao_code,flight_no,from_airport_code,to_airport_code," +
		 		"from_airport_name,to_airport_name,dep_time,arr_time,record_no,entry_date,sort_time,org_lat,org_lon," +
		 		"dest_lat,dest_lon,org_gmt_diff,dest_gmt_diff,dep_date,arr_date,from_country,to_country from "+
		 		"trips_flights where entry_date >= date('now','-1 day') order by entry_date,sort_time", null);
		
	return cursor;	
}

public void removeTripsFlights(int idvalue)
{
	myDataBase.delete("trips_flights", "_id=" + idvalue, null);		
}
public void insertTripsHotels(String code, String hotel_name,String cityid, String city,String state, String country,
		String  reservation,String chk_in_date,String chk_out_date)
{
	ContentValues cv= new ContentValues();
	cv.put("hotel_code",code);
	cv.put("hotel_name",hotel_name);
	cv.put("cityid", cityid);
	cv.put("city",city);
	cv.put("state", state);
	cv.put("country", country);
	cv.put("reservation",reservation);
	cv.put("checkin", chk_in_date);
	cv.put("checkout", chk_out_date);
	
	myDataBase.insert("trips_hotels", null, cv);
	
}
public Cursor getTripsHotels(boolean past)
{
	
	Cursor cursor=null;
	// Hotels split at today with no one-day grace: check-in before date('now') is past, and today
	// or later is upcoming.
	if(past)
		 cursor=myDataBase.rawQuery("select _id,hotel_code,hotel_name,city,state,country,reservation,checkin,checkout from "+
		 		"trips_hotels where checkin < date('now') order by checkin", null);
	else
		cursor=myDataBase.rawQuery("select _id,hotel_code,hotel_name,city,state,country,reservation,checkin,checkout from "+
		 		"trips_hotels where checkin >= date('now') order by checkin", null);
	return cursor;	
}
public void removeTripsHotels(int idvalue)
{
	myDataBase.delete("trips_hotels", "_id=" + idvalue, null);		
}
public Cursor getTripsCars(boolean past)
{
	Cursor cursor=null;
	// Cars split on pick-up date the same way as hotels.
	if(past)
		 cursor=myDataBase.rawQuery("select _id,car_code,car_name,city,state,country,reservation,pickupdate,dropoffdate,pickuptime,dropofftime from "+
		 		"trips_cars where pickupdate < date('now') order by pickupdate", null);
	else
		cursor=myDataBase.rawQuery("select _id,car_code,car_name,city,state,country,reservation,pickupdate,dropoffdate,pickuptime,dropofftime from "+
		 		"trips_cars where pickupdate >= date('now') order by pickupdate", null);
	return cursor;	
}
public void insertTripsCars(String code, String car_name,String cityid, String city,String state, String country,
		String  reservation,String pikUpDate,String dropOffDate,String pikUpTime,String dropOffTime,String time_sort)
{
	ContentValues cv= new ContentValues();
	cv.put("car_code", code);
	cv.put("car_name", car_name);
	cv.put("cityid",  cityid);
	cv.put("city",  city);
	cv.put("state",  state);
	cv.put("country",  country);
	cv.put("reservation",  reservation);
	cv.put("pickupdate",  pikUpDate);
	cv.put("dropoffdate",  dropOffDate);
	cv.put("pickuptime",pikUpTime);	
	cv.put("dropofftime", dropOffTime);
	myDataBase.insert("trips_cars", null, cv);
	
	
}
public void removeTripsCars(int idvalue)
{
	myDataBase.delete("trips_cars", "_id=" + idvalue, null);		
}
public Cursor getTripRewardDetail(String reward_code)
{
	Cursor cursor=null;
	// Returns the account numbers saved for one reward code; a code can match several rows.
	cursor=myDataBase.rawQuery("select _id,value1 from user_rewards where s_code = '"+escape(reward_code)+"'", null);
	return cursor;	
}
public Cursor getTripsFlightsEdit(int _id)
{
	Cursor cursor=null;
	// The int id is quoted, and SQLite's type affinity lets it match the integer _id.
	cursor=myDataBase.rawQuery("select _id,org_gmt_diff,dest_gmt_diff,org_ap_name,dest_ap_name,dep_date," +
			"arr_date,airline_icao_code,airline_code,airline_name,flight_no,entry_date,from_airport_code," +
			"from_airport_name,to_airport_code,to_airport_name,dep_time,arr_time,to_country,from_country,record_no," +
			"org_lat,org_lon,dest_lat,dest_lon,org_gmt_diff,dest_gmt_diff,sort_time from "+
			"trips_flights where _id = '" + _id + "'", null);
	return cursor;	
}
public void editTripsFlights(String code, String airline_name, String icao_code,String flightNo, String from_ap_code,
		String to_ap_code, String from_ap_name, String to_ap_name, String date, String rec_no, String dep_time, 
		String arr_time, String time_sort, String from_country, String to_country, int _id,
		String orgLat,String orgLong,String destLat,String destLong,String orgGmtDiff,String destGmtDiff,
		String depDate,String arrDate,String orgApName,String destApName)
{
	
	ContentValues cv= new ContentValues();
	cv.put("airline_code", code);
	cv.put("airline_name", airline_name);
	cv.put("airline_icao_code", icao_code);
	cv.put("flight_no", flightNo);
	cv.put("from_airport_code",  from_ap_code);
	cv.put("to_airport_code",  to_ap_code);
	cv.put("from_airport_name",  from_ap_name);
	cv.put("to_airport_name",  to_ap_name);
	cv.put("entry_date",  date);
	cv.put("record_no",rec_no);	
	cv.put("dep_time",  dep_time);
	cv.put("arr_time",  arr_time);
	cv.put("sort_time",  time_sort);
	cv.put("from_country",  from_country);
	cv.put("to_country",  to_country);
	cv.put("org_lat", orgLat);
	cv.put("org_lon", orgLong);
	cv.put("dest_lat", destLat);
	cv.put("dest_lon", destLong);
	cv.put("org_gmt_diff", orgGmtDiff);
	cv.put("dest_gmt_diff", destGmtDiff);
	cv.put("dep_date", depDate);
	cv.put("arr_date", arrDate);
	cv.put("org_ap_name", orgApName);
	cv.put("dest_ap_name", destApName);
	
	// Replaces every stored field of one flight; the update returns a row count that is not used.
	myDataBase.update("trips_flights", cv,"_id = " + _id, null);
}
public void updateTripsHotels(String code, String hotel_name,String city, String state, String country,
		String  reservation,String chk_in_date,String chk_out_date,int _id)
{
	ContentValues cv= new ContentValues();
	cv.put("hotel_code",code);
	cv.put("hotel_name",hotel_name);
	cv.put("city",city);
	cv.put("state", state);
	cv.put("country", country);
	cv.put("reservation",reservation);
	cv.put("checkin", chk_in_date);
	cv.put("checkout", chk_out_date);
	
	myDataBase.update("trips_hotels", cv,"_id = " + _id, null);
}

public void updateTripsCars(String code, String car_name, String city, String state, String country,
		String  reservation,String pickupdate,String dropoffdate,String pickuptime,String dropofftime,String time_sort, int _id)
{
	ContentValues cv= new ContentValues();
	cv.put("car_code",  code);
	cv.put("car_name",  car_name);
	cv.put("city",  city);
	cv.put("state",  state);
	cv.put("country",  country);
	cv.put("reservation",  reservation);
	cv.put("pickupdate", pickupdate);
	cv.put("dropoffdate",  dropoffdate);
	cv.put("pickuptime",pickuptime);	
	cv.put("dropofftime", dropofftime);
	
	// A null time_sort leaves that column untouched instead of clearing it.
	if(time_sort!=null)
		cv.put("time_sort", time_sort);
	myDataBase.update("trips_cars", cv,"_id = " + _id, null);
	
	
}
public Cursor getPackingList()
{
	Cursor cursor=null;
	// Top-level categories only, with no item rows.
	cursor=myDataBase.rawQuery("select _id,subtitle,title,checked,maincat from packing_list where maincat = 'y'", null);
	return cursor;	
}

/**
 * Shows main categories plus the items whose title matches each opened category, for up to eight
 * opened categories. Example: one opened category Toiletries returns the maincat rows plus the
 * rows titled Toiletries, ordered by _id. Nine or more opened categories fall to the default
 * branch, which returns main categories only.
 */
public Cursor getPackingList(ArrayList<String> openedMaincats){
	Cursor cursor=null;
	switch (openedMaincats.size()) {
	case 0:
		cursor=myDataBase.rawQuery("select _id,subtitle,title,checked,maincat from packing_list where maincat = 'y' order by _id",null);
		break;
	case 1:
		cursor=myDataBase.rawQuery("select _id,subtitle,title,checked,maincat from packing_list where maincat = 'y' or title = '"+escape(openedMaincats.get(0))+"' order by _id",null);
		break;
	case 2:
		cursor=myDataBase.rawQuery("select _id,subtitle,title,checked,maincat from packing_list where maincat = 'y' or title = '"+escape(openedMaincats.get(0))+"' or title = '"+escape(openedMaincats.get(1))+"' order by _id",null);
		break;
	case 3:
		cursor=myDataBase.rawQuery("select _id,subtitle,title,checked,maincat from packing_list where maincat = 'y' or title = '"+escape(openedMaincats.get(0))+"' or title = '"+escape(openedMaincats.get(1))+"' or title = '"+escape(openedMaincats.get(2))+"' order by _id",null);
		break;
	case 4:
		cursor=myDataBase.rawQuery("select _id,subtitle,title,checked,maincat from packing_list where maincat = 'y' or title = '"+escape(openedMaincats.get(0))+"' or title = '"+escape(openedMaincats.get(1))+"' or title = '"+escape(openedMaincats.get(2))+"'" +
				" or title = '"+escape(openedMaincats.get(3))+"'",null);
		break;
	case 5:
		cursor=myDataBase.rawQuery("select _id,subtitle,title,checked,maincat from packing_list where maincat = 'y' or title = '"+escape(openedMaincats.get(0))+"' or title = '"+escape(openedMaincats.get(1))+"' or title = '"+escape(openedMaincats.get(2))+"' " +
				"or title = '"+escape(openedMaincats.get(3))+"' or title = '"+escape(openedMaincats.get(4))+"'",null);
		break;
	case 6:
		cursor=myDataBase.rawQuery("select _id,subtitle,title,checked,maincat from packing_list where maincat = 'y' or title = '"+escape(openedMaincats.get(0))+"' or title = '"+escape(openedMaincats.get(1))+"' " +
				"or title = '"+escape(openedMaincats.get(2))+"' or title = '"+escape(openedMaincats.get(3))+"' or title = '"+escape(openedMaincats.get(4))+"' or title = '"+escape(openedMaincats.get(5))+"'",null);
		break;
	case 7:
		cursor=myDataBase.rawQuery("select _id,subtitle,title,checked,maincat from packing_list where maincat = 'y' or title = '"+escape(openedMaincats.get(0))+"' or title = '"+escape(openedMaincats.get(1))+"' " +
				"or title = '"+escape(openedMaincats.get(2))+"' or title = '"+escape(openedMaincats.get(3))+"' or title = '"+escape(openedMaincats.get(4))+"' or title = '"+escape(openedMaincats.get(5))+"' or title = '"+escape(openedMaincats.get(6))+"'",null);
		break;
	case 8:
		cursor=myDataBase.rawQuery("select _id,subtitle,title,checked,maincat from packing_list where maincat = 'y' or title = '"+escape(openedMaincats.get(0))+"' or title = '"+escape(openedMaincats.get(1))+"' " +
				"or title = '"+escape(openedMaincats.get(2))+"' or title = '"+escape(openedMaincats.get(3))+"' or title = '"+escape(openedMaincats.get(4))+"' or title = '"+escape(openedMaincats.get(5))+"' or title = '"+escape(openedMaincats.get(6))+"' or title = '"+escape(openedMaincats.get(7))+"'",null);
		break;
	default:
		cursor=myDataBase.rawQuery("select _id,subtitle,title,checked,maincat from packing_list where maincat = 'y'",null);
		break;
	}
	return cursor;
	
}

public void updateDbTripsTime(String dep_time_loc,String arr_time_loc, int _id){
	// Overwrites the departure and arrival times of one flight, with both values escaped and the
	// id quoted.
	myDataBase.execSQL("UPDATE trips_flights SET dep_time ='"+escape(dep_time_loc)+"',arr_time='"+ escape(arr_time_loc) + "' where _id = '" + _id + "'");
}
	
}

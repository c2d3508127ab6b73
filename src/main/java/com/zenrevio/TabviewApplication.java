/*
 * Holds the search and screen state shared across the app as plain mutable fields on the Android
 * Application object, each with a matching getter and setter. One piece of code writes a value
 * through a setter and later code reads it back through the getter. Nothing here validates,
 * converts or persists the values, so each lasts only as long as the process and reads as null,
 * false or its initial number until something sets it. The fields fall into groups for restaurant
 * reviews, flights, hotels, car rental, the current location, airport details and a notification
 * bundle, and no accessor reads or writes another group.
 */
package com.zenrevio;

import android.app.Application;
import android.os.Bundle;

import org.json.JSONArray;

/**
 * When registered as the app's Application class, one instance exists per process, which lets
 * these fields act as state shared across activities.
 */
public class TabviewApplication extends Application {
    /**
     * The two review criteria are set and read independently; the location setter sits well below
     * the cuisine pair.
     */
    private String reviewCriteriaCuisine;
    private String reviewCriteriaLocation;

    /**
     * Flight search inputs: the origin and destination values, separate city strings, and dates
     * kept as text in whatever format the caller supplies.
     */
    private String flightsFrom;
    private String flightsTo;
    private String flightsFrom_city;
    private String flightsTo_city;
    private String flightsDeparturedate;
    private String flightsReturndate;
    /**
     * The passenger, guest and room counts start at 1, so code that reads them before any setter
     * runs sees one rather than zero; the setters accept any int, including zero or negatives.
     */
    private int flightsnopass=1;
    private int hotelsnoguests=1;
    private int hotelsnorooms=1;
    /**
     * Hotel type starts at 0; what each number means is decided by the callers, not here.
     */
    private int hotelshoteltype=0;
    /**
     * Trip type and the nonstop flag are strings rather than booleans or enums, so any comparison
     * depends on the exact text the writer stored.
     */
    private String flightsTriptype;
    private String flightsNonstop;
    /**
     * Car rental times and dates are raw strings; the pickup date field is named carspickdate but
     * is reached through setCarsPickupdate and getCarsPickupdate.
     */
    private String carspickuptime;
    private String carsdropofftime;
    private String carspickdate;
    private String carsdropoffdate;

    /**
     * Hotel and car destinations each keep a city code, names, and ids for city, state and
     * country; the two groups are separate copies, so setting one never updates the other.
     */
    private String hotelscitycode;
    private String hotelscity;
    private String hotelsstate;
    private String hotelscountry;
    private String hotelsstateid;
    private String hotelscountryid;
    private String hotelscheckindate;
    private String hotelscheckoutdate;
    private String carscitycode;
    private String carscity;
    private String carsstate;
    private String carscountry;
    private String carsstateid;
    private String carscountryid;
    /**
     * For a separate car drop-off place, only a city code and a city are kept, with no state or
     * country.
     */
    private String carsdropoffcitycode;
    private String carsdropoffcity;
    /**
     * Coordinates and the local city id are stored as strings with no numeric parsing, so a value
     * that is not a number is kept exactly as given.
     */
    private String latitude;
    private String longitude;
    private String localcityid;
    /**
     * These arrays are stored and returned by reference, so a caller that changes an element after
     * setting or getting the array changes what every other reader sees.
     */
    private String[] airportdetailNames;
    private String[] airportdetailUrls;
    private String[] apdetailRes;
    private boolean[] isDtop;
    /**
     * The JSONArray is likewise held by reference, not copied.
     */
    private JSONArray jsArray;
    /**
     * Starts false and changes only through setphonerefresh; nothing here resets it after it is
     * read.
     */
    private boolean refreshphone=false;
    /**
     * Notification Bundle, held by reference and null until setBundle is called.
     */
    private Bundle notificationBundle;
    @Override
    public void onCreate() {
        super.onCreate();
    }
    @Override
    public void onTerminate() {
        super.onTerminate();
    }


    public boolean getphonerefresh(){
        return refreshphone;
    }
    public void setphonerefresh(boolean refreshphone){
        this.refreshphone=refreshphone;
    }
    public String getReviewCriteriaCuisine(){
        return reviewCriteriaCuisine;
    }

    public String getReviewCriteriaLocation(){
        return reviewCriteriaLocation;
    }
    public void setReviewCriteriaCuisine(String criteria){
        this.reviewCriteriaCuisine=criteria;
    }
   /**
    * No getter or setter synchronizes, so this class gives no visibility guarantee between a write
    * on one thread and a read on another.
    */
   public void setFlightsFrom(String sss){
        this.flightsFrom=sss;
    }
    public void setFlightsTo(String sss){
        this.flightsTo=sss;
    }
    public void setFlightsFromCity(String sss){
        this.flightsFrom_city=sss;
    }
    public void setFlightsToCity(String sss){
        this.flightsTo_city=sss;
    }
    public String getFlightsFromCity(){
       return this.flightsFrom_city;
    }
    public String getFlightsToCity(){
        return this.flightsTo_city;
    }
  public void setFlightsDeparturedate(String sss){
      this.flightsDeparturedate=sss;
  }
    public void setFlightsReturndate(String sss){
        this.flightsReturndate=sss;
    }
    public void setHotelsnoguests(int value){
        this.hotelsnoguests=value;
    }
    public int getHotelsnoguests(){
        return this.hotelsnoguests;
    }
    public void setHotelsnorooms(int value){
        this.hotelsnorooms=value;
    }
    public int getHotelsnorooms(){
        return this.hotelsnorooms;
    }
    public void setHotelshoteltype(int value){
        this.hotelshoteltype=value;
    }
    public int getHotelshoteltype(){
        return this.hotelshoteltype;
    }
    public void setHotelsCheckindate(String value){
        hotelscheckindate=value;
    }
    public void setHotelsCheckoutdate(String value){
        hotelscheckoutdate=value;
    }
    public String getHotelsCheckindate(){
        return hotelscheckindate;
    }
    public String getHotelsCheckoutdate(){
        return hotelscheckoutdate;
    }
    public void setHotelsCitycode(String value){
        this.hotelscitycode=value;
    }
    public String getHotelsCitycode(){
        return this.hotelscitycode;
    }
    public void setHotelsCity(String value){
        this.hotelscity=value;
    }
    public String getHotelsCity(){
        return this.hotelscity;
    }
    public void setHotelsState(String value){
        this.hotelsstate=value;
    }
    public String getHotelsState(){
        return this.hotelsstate;
    }
    public void setHotelsCountry(String value){
        this.hotelscountry=value;
    }
    public String getHotelsCountry(){
        return this.hotelscountry;
    }
    public void setHotelsStateid(String value){
        this.hotelsstateid=value;
    }
    public String getHotelsStateid(){
        return this.hotelsstateid;
    }
    public void setHotelsCountryid(String value){
        this.hotelscountryid=value;
    }
    public String getHotelsCountryid(){
        return this.hotelscountryid;
    }
    public void setFlightsnopass(int value){
        this.flightsnopass=value;
    }
    public int getFlightsnopass(){
        return flightsnopass;
    }
public String getFlightsFrom(){
    return flightsFrom;
}
    public String getFlightsTo(){
        return flightsTo;
    }
    public String getFlightsDeparturedate(){
        return flightsDeparturedate;
    }
    public String getFlightsReturndate(){
        return flightsReturndate;
    }
    /**
     * The triptype accessors start with a lowercase "flights", unlike the other accessors, so
     * callers must use these exact names.
     */
    public void setflightsTriptype(String triptype){
        this.flightsTriptype=triptype;
    }
    public void setFlightsNonstop(String value){
        this.flightsNonstop=value;
    }
    public String getFlightsNonstop(){
        return flightsNonstop;
    }
    public String getflightsTriptype(){
        return flightsTriptype;
    }
    public void setCarspickuptime(String value){
        this.carspickuptime=value;
    }
    public String getCarspickuptime(){
        return carspickuptime;
    }
    public void setCarsdropofftime(String value){
        this.carsdropofftime=value;
    }
    public String getCarsdropofftime(){
        return this.carsdropofftime;
    }
    public void setCarsPickupdate(String value){
        this.carspickdate=value;
    }
    public void setCarsDropoffdate(String value){
        this.carsdropoffdate=value;
    }
    public String getCarsPickupdate(){
        return this.carspickdate;
    }
    public String getCarsDropoffdate(){
        return this.carsdropoffdate;
    }
    public void setCarsCitycode(String value){
        this.carscitycode=value;
    }
    public String getCarsCitycode(){
        return this.carscitycode;
    }
    public void setCarsCity(String value){
        this.carscity=value;
    }
    public String getCarsCity(){
        return this.carscity;
    }
    public void setCarsState(String value){
        this.carsstate=value;
    }
    public String getCarsState(){
        return this.carsstate;
    }
    public void setCarsCountry(String value){
        this.carscountry=value;
    }
    public String getCarsCountry(){
        return this.carscountry;
    }
    public void setCarsStateid(String value){
        this.carsstateid=value;
    }
    public String getCarsStateid(){
        return this.carsstateid;
    }
    public void setCarsCountryid(String value){
        this.carscountryid=value;
    }
    public String getCarsCountryid(){
        return this.carscountryid;
    }
    public void setCarsDropoffCitycode(String value){
        this.carsdropoffcitycode=value;
    }
    public String getCarsDropoffCitycode(){
        return this.carsdropoffcitycode;
    }
    public void setCarsDropoffCity(String value){
        this.carsdropoffcity=value;
    }
    public String getCarsDropoffCity(){
        return this.carsdropoffcity;
    }
    public void setReviewCriteriaLocation(String value){
        this.reviewCriteriaLocation=value;
    }
    public void setLatitude(String value){
        this.latitude=value;
    }
    public String getLatitude(){
        return this.latitude;
    }
    public void setLocalcityid(String value){
        this.localcityid=value;
    }
    public String getLocalcityid(){
        return this.localcityid;
    }
    public void setLongitude(String value){
        this.longitude=value;
    }
    public String getLongitude(){
        return this.longitude;
    }
    /**
     * Setting one airport detail array does not touch the others; any matching of lengths or
     * indexes across names, urls, apdetailRes and isDtop is left to the callers.
     */
    public void setAirportdetailNames(String[] value){
        this.airportdetailNames=value;
    }
    public String[] getAirportdetailNames(){
        return this.airportdetailNames;
    }
    public void setAirportdetailUrls(String[] value){
        this.airportdetailUrls=value;
    }
    public String[] getAirportdetailUrls(){
        return this.airportdetailUrls;
    }
    public void setApdetailRes(String[] value){
        this.apdetailRes=value;
    }
    public String[] getApdetailRes(){
        return this.apdetailRes;
    }
    public void setIsDtop(boolean[] value){
        this.isDtop=value;
    }
    public boolean[] getIsDtop(){
        return this.isDtop;
    }
    /**
     * Passing null clears the stored array, and the next getJsArray returns null.
     */
    public void setJsArray(JSONArray value){
        this.jsArray=value;
    }
    public JSONArray getJsArray(){
        return this.jsArray;
    }
    /**
     * getBundle and setBundle are named differently from their field but both use
     * notificationBundle.
     */
    public Bundle getBundle(){
        return this.notificationBundle;
    }
    public void setBundle(Bundle value){
        this.notificationBundle=value;
    }

}

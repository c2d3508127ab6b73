/*
 * Turns a scheduled alarm broadcast about a flight into a system notification that reopens
 * SplashScreen with the same extras. onReceive reads the extras, builds a key with generateKey,
 * and stores a true flag under "splash_screen_notif" plus that key in the "preference" store. It
 * then posts one of three texts: an arrival notice, a check-in reminder or a scheduled departure
 * notice. The key also becomes the PendingIntent request code, and "_id" becomes the notification
 * id, so each alarm gets its own tap target while alarms sharing an "_id" replace one another's
 * notification.
 */
package com.zenrevio;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.ralbera.airport.R;

public class AlarmReceiver extends BroadcastReceiver {
	
	/**
	 * Both this field and mNotificationManager are reassigned on every broadcast, so they hold no
	 * state between calls.
	 */
	private SharedPreferences myPrefs;
	private NotificationManager mNotificationManager;
	
	/**
	 * Holds the key of the most recent broadcast only; it is overwritten before any branch reads
	 * it.
	 */
	private String key;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		
		myPrefs = context.getSharedPreferences("preference", Context.MODE_PRIVATE);
		
		// Every alarm extra is copied onto the launch intent, so SplashScreen receives the same
		// flight fields and flags that produced the notification.
		Intent in = new Intent(context,SplashScreen.class);
		in.putExtras(bundle);
		in.setAction(Intent.ACTION_MAIN);
		in.addCategory(Intent.CATEGORY_LAUNCHER);
		
		// Computed before branching because both the preference flag and the request code in every
		// branch depend on it.
		key = generateKey(bundle);
		
		// Bundle.getBoolean returns false when "isArr" is absent, so an alarm without it takes the
		// departure path.
		if(bundle.getBoolean("isArr")){
			
			SharedPreferences.Editor prefsEditor = myPrefs.edit();
			// commit writes synchronously, so the flag is on disk before the notification that
			// leads to SplashScreen is shown.
			prefsEditor.putBoolean("splash_screen_notif" + key, true);
			prefsEditor.commit();
			
			NotificationCompat.Builder mBuilder =
    		        new NotificationCompat.Builder(context)
    		        .setSmallIcon(R.drawable.icon)
    		        .setContentTitle(context.getString(R.string.app_name))
    		        .setStyle(new NotificationCompat.BigTextStyle()
    		       .bigText(bundle.getString("title") + " " + bundle.getString("flight_no") + " --> " + bundle.getString("to_ap_name") + context.getString(R.string.scheduled_arrival_) + bundle.getString("arr_time") + context.getString(R.string.scheduled_arrival_2)))
    		        .setOngoing(false)
    		        .setContentText(bundle.getString("title") + " " + bundle.getString("flight_no") + " --> " + bundle.getString("to_ap_name") + context.getString(R.string.scheduled_arrival_) + bundle.getString("arr_time") + context.getString(R.string.scheduled_arrival_2))
    		        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
			 	 mBuilder.setAutoCancel(true);
			 	 // Integer.valueOf parses the digit string from generateKey, for example "35024"
			 	 // becomes request code 35024. FLAG_UPDATE_CURRENT makes an existing PendingIntent
			 	 // with that code take these new extras.
			 	 PendingIntent contentIntent = PendingIntent.getActivity(context, Integer.valueOf(key), in,  PendingIntent.FLAG_UPDATE_CURRENT);
    		     mBuilder.setContentIntent(contentIntent);
    		     mNotificationManager =
    		     (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    		     // The id comes from "_id" alone, so an arrival and a departure alarm with the
    		     // same "_id" share one notification slot and the later replaces the earlier.
    		     mNotificationManager.notify(bundle.getInt("_id"), mBuilder.build());
    		     
		} else {
			
			SharedPreferences.Editor prefsEditor = myPrefs.edit();
			prefsEditor.putBoolean("splash_screen_notif" + key, true);
			prefsEditor.commit();
			
			// 24 marks a check-in reminder
			if(bundle.getInt("notify_type") == 24){
				NotificationCompat.Builder mBuilder =
	    		        new NotificationCompat.Builder(context)
	    		        .setSmallIcon(R.drawable.icon)
	    		        .setContentTitle(context.getString(R.string.app_name))
	    		        .setStyle(new NotificationCompat.BigTextStyle()
	    		       .bigText(bundle.getString("title") + " " + bundle.getString("flight_no") + " --> " + bundle.getString("to_ap_name") + "  " + bundle.getString("dep_time") + " " + context.getString(R.string.check_in)))
	    		        .setOngoing(false)
	    		        .setContentText(bundle.getString("title") + " " + bundle.getString("flight_no") + " --> " + bundle.getString("to_ap_name") + " " + bundle.getString("dep_time") + " " + context.getString(R.string.check_in))
	    		        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
				 	 mBuilder.setAutoCancel(true);
				 	 PendingIntent contentIntent = PendingIntent.getActivity(context, Integer.valueOf(key), in,  PendingIntent.FLAG_UPDATE_CURRENT);
	    		     mBuilder.setContentIntent(contentIntent);
	    		     mNotificationManager =
	    		     (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	    		     mNotificationManager.notify(bundle.getInt("_id"), mBuilder.build());
			} else {
				// Any notify_type other than 24 falls through to the standard scheduled-departure
				// wording.
				NotificationCompat.Builder mBuilder =
	    		        new NotificationCompat.Builder(context)
	    		        .setSmallIcon(R.drawable.icon)
	    		        .setContentTitle(context.getString(R.string.app_name))
	    		        .setStyle(new NotificationCompat.BigTextStyle()
	    		       .bigText(bundle.getString("title") + " " + bundle.getString("flight_no") + " --> " + bundle.getString("to_ap_name") + context.getString(R.string.scheduled_departure_) + bundle.getString("dep_time") + context.getString(R.string.scheduled_departure_2)))
	    		        .setOngoing(false)
	    		        .setContentText(bundle.getString("title") + " " + bundle.getString("flight_no") + " --> " + bundle.getString("to_ap_name") + context.getString(R.string.scheduled_departure_) + bundle.getString("dep_time") + context.getString(R.string.scheduled_departure_2))
	    		        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
				 	 mBuilder.setAutoCancel(true);
				 	 PendingIntent contentIntent = PendingIntent.getActivity(context, Integer.valueOf(key), in,  PendingIntent.FLAG_UPDATE_CURRENT);
	    		     mBuilder.setContentIntent(contentIntent);
	    		     mNotificationManager =
	    		     (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	    		     mNotificationManager.notify(bundle.getInt("_id"), mBuilder.build());
			}
		}
	}
	
	/**
	 * Concatenates a direction digit, the "_id" and the notify_type with a "0" between them. For
	 * example, an arrival with _id 5 and notify_type 24 gives "3" + "5" + "0" + "24" = "35024",
	 * and a departure gives "25024". Missing ints read as 0, so an empty bundle yields "200".
	 */
	private String generateKey(Bundle bundle){
		String key = "";
		
		if(bundle.getBoolean("isArr")){
			key =  "3" + bundle.getInt("_id") + "0" + bundle.getInt("notify_type");
		} else {
			key =  "2" + bundle.getInt("_id") + "0" + bundle.getInt("notify_type");
		}
		
		return key;		
	}
	
}

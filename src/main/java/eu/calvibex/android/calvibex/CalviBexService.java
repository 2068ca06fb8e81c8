/*
 * Background service that keeps a repeating wake-up alarm aimed at the Notify receiver, which runs
 * the treatment expiry check. onCreate gets the AlarmManager, onStartCommand reads the check
 * interval from preferences and arms the alarm, and onDestroy cancels the same PendingIntent.
 */
package eu.calvibex.android.calvibex;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.Calendar;

public class CalviBexService extends Service {

	private static final String TAG = "Lelievre1Service";
	crisesTable dbCon;
	AlarmManager am,am2,am3,am4,am5;
	SQLiteDatabase db;
	PendingIntent sender;
	
	@Override
	public IBinder onBind(Intent intent) {
	        return null;
	}

	   @Override
	    public void onCreate() {
	        Log.d(TAG, "onCreate");
	        am = (AlarmManager)getSystemService(ALARM_SERVICE);
	   }
	   
	    @Override
	    public int onStartCommand(Intent intent, int flags, int startId) {
	        Log.d(getClass().getName(), "onStart");        
	    	Log.i(TAG,"Service demarre");
	    	Context context=getApplicationContext();
	    	// recupere parametre frequence check
	    	final SharedPreferences prefsQuick = PreferenceManager.getDefaultSharedPreferences(context);
	    	String Delai = prefsQuick.getString("alertenotificationfrequence", "12");
	    	int frequence = Integer.parseInt(Delai);// Time in hours
	    	// The preference is in hours, so the default "12" becomes 720 minutes, and then
	    	// 720*60*1000 = 43,200,000 ms as the repeat interval below.
	    	frequence = (frequence*60); // Time in minutes
	        if (frequence < 0) {
	        	frequence=0;}
	        //Creer l'intent
	        Intent myIntent = new Intent(this, Notify.class);
	        //et le pending intent
	        sender = PendingIntent.getBroadcast(this, 0, myIntent,PendingIntent.FLAG_UPDATE_CURRENT);
	        Calendar cal = Calendar.getInstance();
	        // RTC_WAKEUP at the current time runs a first check at once, and re-arming with the
	        // same PendingIntent replaces the earlier alarm instead of adding another.
	        am.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), frequence*60*1000, sender);
	        // START_STICKY asks the system to recreate the service after it is killed, which
	        // re-arms the alarm.
	        return START_STICKY;
	    }

	    @Override
	    public void onDestroy() {
	        Log.d(TAG, "onDestroy");
	        am.cancel(sender);
	    }
}

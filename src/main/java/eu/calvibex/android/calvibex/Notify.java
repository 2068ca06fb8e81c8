/*
 * Receiver run on each alarm set by CalviBexService. It reads notification preferences, asks
 * crisesTable for "Fond" rows still valid on today's yyyyMMdd date, and for each row gets from
 * NbrJours the whole days left before its end date at the current clock time. Rows inside the
 * warning window get their own notification with the chosen sound and optional vibration.
 */
package eu.calvibex.android.calvibex;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * On each alarm, posts one notification per "Fond" treatment whose end date is not yet past and
 * fewer whole days away than a set number.
 */
public class Notify extends BroadcastReceiver {

	public String traitement;
	public String datefintraitement;
	public String HeureTrv;
	/**
	 * Scratch hour and minute strings written by NbrJours and read right after within the same
	 * call.
	 */
	public String MinutesTrv;
	//Variables pour requete
	private int jour, mois, annee, datejour;
	private crisesTable dbCon;
	private static final String TAG = "Notify";
	static Context mCtx;
	private int NOTIFICATION = 1001;
	/**
	 * Incremented before each notify, so every alerting row in a pass gets a distinct id (1003,
	 * 1004, ...) and does not replace the previous notification.
	 */
	private int NOTIFICATION2 = 1002;
	NotificationManager nm;
	public boolean AlertOk = false;
		
	    @Override
	    public void onReceive(Context context, Intent intent) {

		//Recupere les preferences de notification
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        boolean isNotice = prefs.getBoolean("allow_notifiation", true);
        boolean isVibrate = prefs.getBoolean("vibrate", false);
        String DelaiAvantExpiration = prefs.getString("alertenotificationdelai", "2");
        // Warning window in days, default "2"; a row alerts when 0 <= days left < this value, so
        // with 2 only rows 0 or 1 whole days away alert.
        int DelaiAvantExpirationInt = Integer.parseInt(DelaiAvantExpiration);
        
        if ( isNotice) {
			Calendar dateDuJour = Calendar.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			// Today as an int in the same yyyyMMdd form as stored dates, e.g. "20240315" gives
			// 20240315.
			datejour=Integer.parseInt(sdf.format(dateDuJour.getTime()));
			//CURSEUR SUR LIGNES TRAITEMENTS
			crisesTable dbCon = new crisesTable(context);
			dbCon.open();
			Cursor cursor = dbCon.fetchAllTraitementsParTypeEcheanceValide("Fond", datejour);
			if (cursor.getCount() > 0) {
				// positionne en haut de page
				cursor.moveToFirst();
				for (int i = 0; i < cursor.getCount(); i++) {
					traitement = cursor.getString(cursor.getColumnIndex("medicfond"));
					datefintraitement = cursor.getString(cursor.getColumnIndex("datefintraitement"));
					Calendar c = Calendar.getInstance();
					int mHour = c.get(Calendar.HOUR_OF_DAY);         
					int mMinute = c.get(Calendar.MINUTE);
					// Time as an unpadded HHmm number, e.g. 9:05 gives "905" and 14:30 gives
					// "1430"; NbrJours splits it back apart.
					String HeureATester=String.valueOf((mHour*100)+mMinute);
					//Recherche nombre de jours avant perte traitement
					String Interval = String.valueOf(NbrJours(datefintraitement,HeureATester));
					if ((Integer.parseInt(Interval)) < DelaiAvantExpirationInt && (Integer.parseInt(Interval)) >= 0) {
						NOTIFICATION2 = NOTIFICATION2 + 1;
						AlertOk = true;
					} else {
						AlertOk = false;
					}
					if (AlertOk) {
						nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
						String  uriRigtone = prefs.getString("ringtonePref", "1");
						// The default is the system default notification sound, as a URI string,
						// when the user picked none.
						uriRigtone = prefs.getString("ringtonePref", String.valueOf(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)));
						CharSequence text = traitement + " arrive à expiration";
						// Tapping the notification opens MainActivity.
						PendingIntent contentIntent = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), 0);
						Notification notif = new Notification(R.drawable.ic_launcher, text, System.currentTimeMillis());
						//Utilise son choisi par l'utilisateur via les parametres
						notif.sound = Uri.parse(uriRigtone);
						Log.i(TAG,"vibrate : " + isVibrate);
						//Utilise vibreur
						if (isVibrate) {
							// Pattern of alternating off and on durations in ms: wait 2 s, vibrate
							// 2 s, pause 2 s, vibrate 2 s, pause 2 s.
							notif.vibrate = new long[] { 2000, 2000, 2000, 2000, 2000};
				    	}
						// Removes the notification once the user taps it.
						notif.flags |= Notification.FLAG_AUTO_CANCEL;
						notif.setLatestEventInfo(context, context.getString(R.string.msg_message_de_service_expiration_traitement), text, contentIntent);
						nm.notify(NOTIFICATION2, notif);
					}
					cursor.moveToNext();
				}
			}
			cursor.close();
			dbCon.close();
        }
		Intent serviceIntent = new Intent(context, CalviBexService.class);

	    }

	    /**
	     * Builds a date from the first eight characters of DateAtester (yyyyMMdd) at the hour and
	     * minute in DerHeureDeb, then divides its distance from now by 86,400,000 ms. Integer
	     * division truncates toward zero, so 1.9 days gives 1 and an end 0.5 days in the past
	     * gives 0, which still passes the >= 0 check.
	     */
	    public long NbrJours (String DateAtester, String DerHeureDeb) {
			// Recherche date
		    int Annee=Integer.parseInt(DateAtester.substring(0, 4)) ;	
		    int Mois=Integer.parseInt(DateAtester.substring(4, 6));	
		    int Jour=Integer.parseInt(DateAtester.substring(6, 8));	
	    	// Three characters means a one-digit hour, e.g. "905" becomes "9" and "05". Otherwise
	    	// four characters are expected; a shorter string such as "45" (0:45) makes substring
	    	// throw, and the catch falls back to 00:00.
	    	if (DerHeureDeb.length() == 3) {
				HeureTrv = DerHeureDeb.substring(0,1);
				MinutesTrv = DerHeureDeb.substring(1,3);
		    	DerHeureDeb = HeureTrv + ":"+MinutesTrv;
	    	} else {
		    	try {
					HeureTrv = DerHeureDeb.substring(0,2);
					MinutesTrv = DerHeureDeb.substring(2,4);
			    	DerHeureDeb = HeureTrv + ":"+MinutesTrv;
		    	} catch(Exception ee) {
		    		DerHeureDeb = "0000";
					Log.i(TAG,"DerHeureDeb "+DerHeureDeb );
					HeureTrv = DerHeureDeb.substring(0,2);
					MinutesTrv = DerHeureDeb.substring(2,4);
			    	DerHeureDeb = HeureTrv + ":"+MinutesTrv;
		    	}
	    	}
		    // Recuperer Heure
		    int heure = Integer.parseInt(HeureTrv);
		    int minute = Integer.parseInt(MinutesTrv);

	    	Calendar c = Calendar.getInstance();
			c.set(Calendar.YEAR, Annee);
		   	c.set(Calendar.MONTH, Mois-1);
		   	c.set(Calendar.DAY_OF_MONTH, Jour);
		   	c.set(Calendar.HOUR_OF_DAY, heure);
		   	c.set(Calendar.MINUTE, minute);
		   	Date dateDonnee =c.getTime();
		   	Calendar c2 = Calendar.getInstance();
		   	Date maintenant =c2.getTime();
			long diff1 =  (dateDonnee.getTime() - maintenant.getTime()) / (1000 * 60 * 60 * 24);
			return diff1 ;
	    }
}

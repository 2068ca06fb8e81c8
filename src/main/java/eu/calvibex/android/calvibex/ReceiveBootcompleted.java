/*
 * Starts CalviBexService whenever this receiver gets a broadcast; the intent's action is not
 * checked, so every broadcast delivered here starts the service.
 */
package eu.calvibex.android.calvibex;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ReceiveBootcompleted extends BroadcastReceiver {
	 NotificationManager nm;


	@Override
	public void onReceive(Context context, Intent intent) {
			
		Log.i("ReceiveBootCompleted","****** Boot terminer ********************");
		
			
	       Log.i("ReceiveBootCompleted"," ***** lancement du service Test **************");
	        // The explicit component is built from this app's package name and the service class
	        // name, so only that service is started.
	        context.startService(new Intent().setComponent(new ComponentName(context.getPackageName(),CalviBexService.class.getName())));
	
	}
}

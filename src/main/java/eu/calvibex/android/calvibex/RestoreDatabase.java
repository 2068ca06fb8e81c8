/*
 * Restores the app's database from a semicolon-separated backup file on external storage. onCreate
 * keeps the screen on and starts SDcartToDatabase, whose background step takes the file name from
 * the launching intent, empties the tables and inserts rows section by section. The fichier2 and
 * fichier3 flags hold the current section: lines before any header are crises, lines after
 * TABLE_CRISES_TRAITEMENTS are crise-treatment links, and lines after DATABASE_TABLE_TRAITEMENTS
 * are treatments. When the task ends, onPostExecute closes the progress dialog, shows a toast with
 * the file name and finishes the activity.
 */
package eu.calvibex.android.calvibex;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RestoreDatabase extends Activity{
    
	protected static final String TAG = null;
	/**
	 * Name of the backup file inside CalviBex/Sauvegardes; set in doInBackground and read again by
	 * onPostExecute for the toast.
	 */
	public String FichierRestauration;
	private SQLiteDatabase mDb;
	private Context mCtx;

	private crisesTable dbCon;
	

	ProgressDialog progressBar;
	private int progressBarStatus = 0;
	private int SIMPLE_NOTFICATION_ID=20;
	private NotificationManager mNM;
	private int annee;
	private int mois;
	private int jour;
	private int heure;
	private int minute;
	private int seconde;
	
 
    
    @Override
    public void onCreate(Bundle savedInstanceState){
            super.onCreate(savedInstanceState);
            setContentView(R.layout.maprogressbar);
            
            
		            // Keeps the screen lit while the restore runs.
		            SaveDatabase.setKeepScreenOn(this,true);
		            
					// Only showNotification uses this manager.
					mNM = (NotificationManager) this.getSystemService(this.NOTIFICATION_SERVICE);
					

					
	            // The restore runs off the main thread; the activity closes itself once the task
	            // is done.
	            new SDcartToDatabase().execute();

    }
    
    /**
     * Adds or clears FLAG_KEEP_SCREEN_ON on the activity's window, depending on on.
     */
    public static void setKeepScreenOn(Activity activity, boolean on) {
	    if(on) {
	        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    } else {
	        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	    }
	}
    
	public void ShowToast(String TextToast) {
		Toast toast = Toast.makeText(this, TextToast, Toast.LENGTH_LONG);
		toast.show();
	}

	
	/**
	 * fichier2 and fichier3 both start false, so the lines at the top of the file are read as
	 * crises until a header line sets a flag.
	 */
	public boolean fichier1,fichier2,fichier3;
	
	public FileWriter filewriter;





	/**
	 * Runs the restore in the background behind a dialog that cannot be dismissed, then closes the
	 * activity from the main thread.
	 */
	private class SDcartToDatabase extends AsyncTask<Void, Void, String> {
		private ProgressDialog dialog;

		public SDcartToDatabase() {
			// The dialog is created here, when the task is built in onCreate, so it is bound to
			// this activity.
			this.dialog = new ProgressDialog(RestoreDatabase.this,R.style.CustomDialog);
		}

		@Override
		protected void onPreExecute() {
			this.dialog.setIcon(R.drawable.ic_launcher);
			this.dialog.setTitle(RestoreDatabase.this.getString(R.string.lib_please_wait));
			this.dialog.setMessage(RestoreDatabase.this.getString(R.string.lib_please_wait_msg_restauration));
			// Not cancelable, so the user cannot leave while the tables are only partly restored.
			this.dialog.setCancelable(false);
			this.dialog.show();

		}

		@Override
		protected String doInBackground(Void... params) {


			Bundle extras;

	        extras = getIntent().getExtras();
	        // Without extras, getExtras gives null and getString throws, which leaves the file
	        // name empty.
	        try {
	        	RestoreDatabase.this.FichierRestauration = extras.getString("FichierRestauration");
	        } catch (Exception e) { 
	        	RestoreDatabase.this.FichierRestauration = "";
	        }
			File direct = Environment.getExternalStorageDirectory();

			// For a name such as "backup.txt" this is <external
			// storage>/CalviBex/Sauvegardes/backup.txt.
			File sourceFile = new File(direct + "/CalviBex/Sauvegardes/" + FichierRestauration);
			// When the file is absent, no table is touched and the task just returns.
			if (sourceFile.exists() == true ){

				crisesTable dbCon = new crisesTable(RestoreDatabase.this);
				// All three tables are emptied before any line is read. A line that cannot be read
				// as a row is skipped, so it does not stop the restore of the lines after it.
				dbCon.open();
				dbCon.delete_traitementAll();
				dbCon.deletecriseAll();
				dbCon.deletecrisetraitementAll();

				BufferedReader bufferedReader = null;
				
		        try
		        {
		            bufferedReader = new BufferedReader(new FileReader(sourceFile));
		            StringBuilder sb = new StringBuilder();
		            String ligne;
		            
		           
		            
		            // readLine returns null at end of file, which ends the loop.
		            while((ligne = bufferedReader.readLine()) !=null)
		            {
		            	
		            	try {
		            	// Header lines mark the start of each following section of the backup
		            	String[] separated = ligne.split(";");
		            	// The flags are set before the section is chosen, so a header line falls
		            	// into its own new section and is skipped there by its name check.
		            	if (separated[0].equals("TABLE_CRISES_TRAITEMENTS")) {
		            		fichier2 = true;
		            	}
		            	
		            	if (separated[0].equals("DATABASE_TABLE_TRAITEMENTS")) {
		            		fichier3 = true;
		            	}
		            	
		           		// Crise row as SaveDatabase writes it: date;start;end;treatment time;
		           		// intensity;comment;side, e.g. "20140312;805;830;810;7;Sieste;Droite".
		           		// The last two may be missing. A non-numeric field skips the line.
		           		if ((!fichier2)&&(!fichier3)) {
			            	
		            		
			            	// A non-numeric value throws NumberFormatException here, which the
			            	// per-line catch reports before the next line is read.
			            	int dateCrise = Integer.parseInt(separated[0]);
			            	int heureDeb = Integer.parseInt(separated[1]);
			            	int heureFin = Integer.parseInt(separated[2]);
			            	int heureTrt = Integer.parseInt(separated[3]);
			            	int intensite = Integer.parseInt(separated[4]);
			            	String commentaire = "";
			            	try {
			            		commentaire = separated[5];
			            	} catch (Exception e){
			            		
			            	}
			            	// Crise rows never carry these three fields, so they are stored empty.
			            	String leve = "";
			            	String dejeuner = "";
			            	String diner = "";
			            	String cote = "";
			            	// The side of the attack, absent from older backups.
			            	try {
			            		cote = separated[6];
			            	} catch (Exception e){
			            		
			            	}
		    
		    	            			   dbCon.createcrise(dateCrise,heureDeb, heureFin, heureTrt,  
		    	            			   commentaire,leve, dejeuner, diner, cote,  intensite);
		    	            			   
	               
		           		}else if ((fichier2)&&(!fichier3)) {
		           			
		           			// A link row is date;start;medicine, then optional leve and dejeuner;
		           			// diner and coucher are always stored empty, as is the last argument.
		           			String leve ="";
		           			String dejeuner ="";
		           			String diner ="";
		           			String coucher ="";
		           			// Skips the header line that opened this section.
		           			if (!separated[0].equals("TABLE_CRISES_TRAITEMENTS")) {
			           			int dateCrise = Integer.parseInt(separated[0]);
			           			int heureDeb = Integer.parseInt(separated[1]);
			           			String medicament = separated [2];
			           			try {
			           				leve = separated [3];
			           			} catch (Exception e){
			           				
			           			}
			           			try {
				           			dejeuner = separated [4];
			           			} catch (Exception e){
			           				
			           			}
			           			// Fields are passed by position, so their order must match what
			           			// the backup writer put in each line.
			           			dbCon.createcrise_traitements(dateCrise, heureDeb, medicament,  					  		       		 
					            						leve,  
					            						 dejeuner,  
					            						diner,  
					            						coucher,
					            						""   	);  
		           			}
		           			
		           		}else if ((fichier2)&&(fichier3)) {

		           			// A treatment row needs at least 13 fields with the last three
		           			// numeric. A shorter line is skipped.
		           			if (!separated[0].equals("DATABASE_TABLE_TRAITEMENTS") ) {
					           	// The ten text fields and three integers are handed to
					           	// create_traitements in the order they appear in the line.
					           	dbCon.create_traitements(separated[0],separated[1],separated[2],separated[3], 
			            			   separated[4],separated[5],separated[6],separated[7],separated[8],separated[9],
			            			   Integer.parseInt(separated[10]),Integer.parseInt(separated[11]),Integer.parseInt(separated[12]));
		           			}
			    			            			
		            
		           		}
		            	} catch (Exception e) {
		            		// Errors on one line are only printed; the loop goes on with the next
		            		// line.
		            		e.printStackTrace();
		            	}
		           		
		           		
		            		sb.append(ligne);

		            }
		            
		        }
		        catch(Exception e)
		        {
		            // Reached when opening or reading the file fails; reading stops there, and
		            // rows already inserted stay in the database.
		            e.printStackTrace();
		            try {
		    			if (bufferedReader !=null) {
		    				bufferedReader.close();
		    			}
		    		} catch (IOException e1) {
		    			e1.printStackTrace();
		    		}
		        }
		        finally
		        {
		            // Runs on every path, so the reader and the database are closed even after a read
		            // failure.
		            dbCon.close();
		            try {
		    			if (bufferedReader !=null) {
		    				bufferedReader.close();
		    			}
		    		} catch (IOException e) {
		    			e.printStackTrace();
		    		}
		        }

				}
			
			return "";
 		}

		@Override
		protected void onPostExecute(String result) {

				// The dialog is dismissed before finish so its window is not left attached to a
				// finished activity.
				this.dialog.dismiss();

				ShowToastLong(FichierRestauration + " " + RestoreDatabase.this.getString(R.string.msg_fichier_restaure));

				// Returns to the activity that started the restore.
				RestoreDatabase.this.finish();
				

		}
	}




	
	
    
   
    /**
     * Passes every transaction to Binder's default handling.
     */
    private final IBinder mBinder = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply,
                int flags) throws RemoteException {
            return super.onTransact(code, data, reply, flags);
        }
    };

 
    /**
     * Builds a notification with the moodId icon and posts it under SIMPLE_NOTFICATION_ID, so a
     * later call replaces the earlier one. Sound and vibration follow the "sound" (default on) and
     * "vibrate" (default off) preferences, and tapping it opens MainActivity.
     */
    private void showNotification(int moodId,CharSequence textToDisplay) {
		Date now = new Date();
		SimpleDateFormat sdf =new SimpleDateFormat("HH:mm");
        Notification notification = new Notification(moodId, null,
                System.currentTimeMillis());
		 SharedPreferences prefs = PreferenceManager .getDefaultSharedPreferences(this);
		 String ringtonePref = prefs.getString("ringtonePref", "1" + "");

		 boolean soundEnabled = prefs.getBoolean("sound", true);

		 if (soundEnabled) {
			 // When "ringtonePref" is not set, the system default notification sound is used.
			 notification.sound = Uri.parse(prefs.getString("ringtonePref",RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString()));	         		
		 }

		 boolean vibrateEnabled = prefs.getBoolean("vibrate", false);

		 if (vibrateEnabled) {
			 // Android reads this as off/on pairs: wait 0 ms, vibrate 200 ms, pause 300 ms,
			 // vibrate 400 ms.
			 notification.vibrate = new long[] { 0, 200, 300, 400 };
		 }

		 // FLAG_AUTO_CANCEL removes the notification once the user taps it.
		 notification.flags |= Notification.FLAG_AUTO_CANCEL;

        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, MainActivity.class), 0);

        notification.setLatestEventInfo(this, "Mon AVF...", textToDisplay, contentIntent);

        mNM.notify(SIMPLE_NOTFICATION_ID, notification);
    }


	/**
	 * Shows a long toast using the custom_toast layout, with the launcher icon beside the text,
	 * centred and shifted 300 pixels down.
	 */
	public void ShowToastLong(String TextToast) {

		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.custom_toast_layout_id));
		
		ImageView image = (ImageView) layout.findViewById(R.id.image);
		image.setImageResource(R.drawable.ic_launcher);
		TextView text = (TextView) layout.findViewById(R.id.text);
		text.setText(TextToast);
		
		Toast toast = Toast.makeText(this, TextToast, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 300);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		toast.show();

	}
	
    
}

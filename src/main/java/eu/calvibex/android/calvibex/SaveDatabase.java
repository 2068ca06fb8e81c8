/*
 * Exports the app's three data tables to a text file on external storage, then offers a backup to
 * share. onCreate keeps the screen on and starts a background task that writes the file in three
 * passes. The first pass truncates the file and writes the crisis rows with no header line. The
 * next two passes each append a header line ("TABLE_CRISES_TRAITEMENTS", then
 * "DATABASE_TABLE_TRAITEMENTS") followed by that table's rows, one semicolon-separated line per
 * row. onPostExecute reports success or failure with a custom toast and a notification. It then
 * lists the backup folder, and either sharing a file or cancelling finishes the activity.
 */
package eu.calvibex.android.calvibex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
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
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * SaveDatabase - création de la sauvegarde de la base de données sur la carte SD. 
 */
public class SaveDatabase extends Activity
{
	protected static final String TAG = null;
	private crisesTable    dbCon;
	/**
	 * Holds the crisis cursor of the first pass only; the second and third passes declare local
	 * cursors of the same name instead.
	 */
	public Cursor          cursor;
	
	private SQLiteDatabase mDb;
	private Context mCtx;
	/**
	 * Date parts of the backup time; doInBackground and onPostExecute each refill them from a
	 * fresh Calendar and both add 1 to mois before padding.
	 */
	private int jour;
	private int mois;
	private int annee;
	private int heure;
	private int minute;
	private int seconde;
	
	// Boîte de progression de la sauvegarde
	
	ProgressDialog progressBar;
	private int progressBarStatus = 0;
	public FileWriter filewriter;
	
	// Notification sauvegarde réussie...
	private NotificationManager mNM;
	/**
	 * Fixed id given to notify, so each new success or failure notification replaces the previous
	 * one instead of adding another.
	 */
	private int SIMPLE_NOTFICATION_ID = 20;
	
	/**
	 * Binder whose onTransact only delegates to the default Binder handling.
	 */
	private final IBinder mBinder = new Binder()
	{
		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
		{
			return super.onTransact(code, data, reply, flags);
		}
	};
	
	/**
	 * onCreate : appel de la base de données, création du fichier, sauvegarde...
	 */
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.maprogressbar);
		// Keeps the screen on while the export runs; the flag belongs to this activity's window,
		// so it ends with that window.
		setKeepScreenOn(this, true);
		// Fetched before the task starts, because showNotification in onPostExecute relies on mNM
		// being set.
		mNM = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		new databaseToSDCard().execute();
	}	

	//***************
	//Outils divers...
	//***************
		
	public static void setKeepScreenOn(Activity activity, boolean keepScreenOn)
	{
		// Static helper that adds or clears FLAG_KEEP_SCREEN_ON on the window of whichever
		// activity it is given.
		if (keepScreenOn)
		{
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		else activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	//*************************
	//Boite d'information Toast
	//*************************
	
	public void ShowToast(String TextToast)
	{
		Toast toast = Toast.makeText(this, TextToast, Toast.LENGTH_LONG);
	    toast.show();
	}
	
	//********************************************
	// Préparations...
	///*********************************************
	
	@Override
	public void onBackPressed()
	{
		finish();
	}
	
	// notification de fin de sauvegarde -------------------------------------------------------

	private void showNotification(int iconID, CharSequence text)
    {
		Date d = new Date();
    	SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
    	// Uses the field-based notification API: icon and timestamp are set here, then sound,
    	// vibration, flags and content are filled in below.
    	Notification notification = new Notification(iconID, null, System.currentTimeMillis());
    	
    	// récupération des préférences utilisateurs
    	
    	SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
    	String ringtonePref = sharedPref.getString("ringtonePref", "1"); // récupération de la sonnerie
    	
    	boolean mSoundPref = sharedPref.getBoolean("sound", true);
    
    	if (mSoundPref)
    	{
    		// When sound is on, the stored ringtone URI string is used. Only when the key is
    		// missing does the default notification sound apply, turned into a string and parsed
    		// back.
    		notification.sound = Uri.parse(sharedPref.getString("ringtonePref", String.valueOf(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))));
    	}

    	boolean mVibratePref = sharedPref.getBoolean("vibrate", false);
    	
    	//................. Faire vibrer le portable si nécéssaire
    	
    	if (mVibratePref)
    	{
    		// Vibration pattern in milliseconds, starting with the delay: wait 0, vibrate 200,
    		// pause 300, vibrate 400.
    		long[] pattern = {0, 200, 300, 400};
    		notification.vibrate = pattern;
    	}
    	// Tapping the notification also removes it.
    	notification.flags |= Notification.FLAG_AUTO_CANCEL;
    	CharSequence contentTitle = "Mon AVF...";
    	CharSequence contentText = text;
    	Intent notificationIntent = new Intent(this, MainActivity.class);
    
    	// Request code 0 and no flags; tapping the notification opens MainActivity.
    	PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
    	notification.setLatestEventInfo(this, contentTitle, contentText, contentIntent);
    	mNM.notify(SIMPLE_NOTFICATION_ID, notification);
    }
  
	
	//*************************
	// Toast. long avec l'image
	//*************************
	public void ShowToastLong(String TextToast)
	{
	 	
		CharSequence text = TextToast;
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.custom_toast,
		                               (ViewGroup) findViewById(R.id.custom_toast_layout_id));
		ImageView image = (ImageView) layout.findViewById(R.id.image);
		image.setImageResource(R.drawable.ic_launcher);
		TextView textview = (TextView) layout.findViewById(R.id.text);
		textview.setText( text );
		
		// The toast is created with the text, and then setView swaps in the inflated layout with
		// the launcher icon and text. Gravity centres it, with a y offset of 300.
		Toast toastlong = Toast.makeText(this, TextToast, Toast.LENGTH_LONG);
	    toastlong.setGravity(Gravity.CENTER, 0, 300);
                
        int duration = Toast.LENGTH_LONG;  
        toastlong.setDuration(duration);  
                     
        toastlong.setView(layout);  
        toastlong.show(); 
	}
		
	// AsyncTask databaseToSDCard

	private class databaseToSDCard extends AsyncTask<Void,Void,String>
	{

    /**
     * Built in the constructor with the activity as context, so the task is created on the UI
     * thread. It is shown in onPreExecute and dismissed in both branches of onPostExecute.
     */
    private ProgressDialog dialog;

    public databaseToSDCard()
    {
    	dialog = new ProgressDialog(SaveDatabase.this, R.style.CustomDialog);
    }

    @Override
    protected void onPreExecute()
    {
        dialog.setIcon(R.drawable.ic_launcher);
    	dialog.setTitle(getString(R.string.lib_please_wait));
    	dialog.setMessage(getString(R.string.lib_please_wait_msg));
    	// Non-cancelable, so the user can't dismiss it while the file is being written.
    	dialog.setCancelable(false);
        dialog.show();
    }

   @Override
   protected String doInBackground(Void... params)
   {
	   // Préparation de la date et l'heure de la sauvegarde via Calendar
	   
	    Calendar c = Calendar.getInstance();
		// Calendar.DATE is the day of the month.
		jour = c.get(Calendar.DATE);
		mois = c.get(Calendar.MONTH);
		annee = c.get(Calendar.YEAR);
		heure = c.get(Calendar.HOUR_OF_DAY);
		minute = c.get(Calendar.MINUTE);
		seconde = c.get(Calendar.SECOND);
		
		// Préparation de l'heure
			
		String transfojour = String.valueOf(jour);
		// Pads single-digit values with a leading zero, so day 7 becomes "07"; two-digit values
		// stay unchanged.
		if (transfojour.length() < 2) transfojour = "0"+transfojour;
		// Calendar.MONTH counts from 0, so adding 1 gives 1 to 12 before padding.
		mois=mois+1;
		String transfomois = String.valueOf(mois);
		if (transfomois.length() < 2) transfomois = "0"+transfomois;
		String transfoheure = String.valueOf(heure);
		if (transfoheure.length() < 2) transfoheure = "0"+transfoheure;
		String transfominute = String.valueOf(minute);
		if (transfominute.length() < 2) transfominute = "0"+transfominute;
		// Builds "CalviBex-yyyyMMdd-HHmm.db". For example, year 2030, MONTH 2, day 7, 9:05 gives
		// "CalviBex-20300307-0905.db". Seconds are read but never used in the name.
		String NomFichierSauvegarde = "CalviBex-"+annee+transfomois+transfojour+"-"+transfoheure+transfominute+".db";
		File file;
	    File directory;
	  	directory=Environment.getExternalStorageDirectory();
		// The path is built by string concatenation, and the Sauvegardes folder is not created
		// here. If the folder is missing, FileWriter throws FileNotFoundException, which is caught
		// below.
		file=new File(directory + "/CalviBex/Sauvegardes/"+ NomFichierSauvegarde);
	    
	    // crate instance of databse
	    crisesTable dbCon= new crisesTable(SaveDatabase.this);
	    dbCon.open();
	    
	    //*************************************
		// Ecriture de la base dans le fichier *
		//*************************************
		// - 1 - création du fichier et ajout de TABLE_CRISES
			BufferedWriter fr = null;
			
			try
			{
				// This first step starts the file afresh, so a second backup in the same minute
				// replaces the first. The two next steps reopen it in append mode and write after
				// the previous one.
				fr = new BufferedWriter(new FileWriter(file));
				// Closes any cursor left in the field from an earlier run before the field is
				// overwritten.
				if(cursor!=null && !cursor.isClosed()){
					cursor.close();
				}
				cursor = dbCon.fetchAllCrises();
				// Ties the cursor to the activity lifecycle. stopManagingCursor comes before the
				// manual close so the activity does not handle the cursor again.
				startManagingCursor(cursor);
				
				// With no rows, moveToFirst is false and nothing is written, so the section is
				// empty in the truncated file.
				if(cursor.moveToFirst())
				{
					do
					{
						String valueDateCrise     = cursor.getString(cursor.getColumnIndexOrThrow("datecrise"));
						String valueDateHeureDeb  = cursor.getString(cursor.getColumnIndexOrThrow("heuredeb"));
						String valueDateHeureFin  = cursor.getString(cursor.getColumnIndexOrThrow("heurefin"));
						String valueDateHeureTrt  = cursor.getString(cursor.getColumnIndexOrThrow("heuretrt"));
						String valueDateIntensite = cursor.getString(cursor.getColumnIndexOrThrow("intensite"));
						String valuemedic  = cursor.getString(cursor.getColumnIndexOrThrow("mediccrise"));
						String valueCote  = cursor.getString(cursor.getColumnIndexOrThrow("dosage4"));
						
						//***********************************************************************
						// Suppression des   ;  si l'utilisateur en a saisi dans ses remarques
						//***********************************************************************
						
			    		valuemedic=valuemedic.replace(';', ' ');
			    		// Only the remark column is cleaned: each ';' becomes a space, then each
			    		// run of CR/LF becomes one space. For example "a;b\r\nc" becomes "a
			    		// b\r\nc" and then "a b c", so the row stays on one line with seven
			    		// fields.
			    		valuemedic=valuemedic.replaceAll("[\r\n]+", " ");	
			    		
	    		
			    		// Seven fields in this order: date, start time, end time, treatment time,
			    		// intensity, remark, and the dosage4 column.
			    		String LigneFichier = valueDateCrise+";"+valueDateHeureDeb+";"+valueDateHeureFin+";"+valueDateHeureTrt+";"+valueDateIntensite+";"+valuemedic+";"+valueCote;
						fr.write(LigneFichier);
						fr.newLine();
		        
					}while(cursor.moveToNext());

					stopManagingCursor(cursor);
					cursor.close();
				}
			}
			
			catch (FileNotFoundException e)
			{
				// Here the name is kept. Failure is then detected in onPostExecute because the
				// file doesn't exist.
				e.printStackTrace();
			}catch (IOException e) {
					e.printStackTrace();
					// Nulling the name marks the export as failed; the later passes still run and
					// the task returns null.
					NomFichierSauvegarde = null;
			}finally{
					try {
				        if (fr != null) {
				        	// Runs after success and after errors, so the writer is always flushed
				        	// and closed before the next pass reopens the file.
				        	fr.flush();
				        	fr.close();
				        }
				    } catch (IOException e) {
				        e.printStackTrace();
				    }
				}
			
			// - 2 - ajout de TABLE_CRISES_TRAITEMENTS
		
			try
			{
				// Opens in append mode (true) after the previous pass. The header line written
				// next marks where this section starts, since the first section has none.
				fr = new BufferedWriter(new FileWriter(file,true));
				fr.write("TABLE_CRISES_TRAITEMENTS");
				fr.newLine();
				// A local cursor that shadows the field, used only for this pass.
				Cursor cursor = dbCon.fetchCriseTraitementsAll();
				startManagingCursor(cursor);
				
				if(cursor.moveToFirst())
				{
					do
					{
						String valueDateCrise = cursor.getString(cursor.getColumnIndexOrThrow("datecrise"));
						String valueDateHeureDeb = cursor.getString(cursor.getColumnIndexOrThrow("heuredeb"));
						String valuemedic  = cursor.getString(cursor.getColumnIndexOrThrow("mediccrise"));
						String valuedosagemedic1  = cursor.getString(cursor.getColumnIndexOrThrow("dosagemedic1"));
						String valuedosagemedic2  = cursor.getString(cursor.getColumnIndexOrThrow("dosagemedic2"));
						String valuedosagemedic3  = cursor.getString(cursor.getColumnIndexOrThrow("dosagemedic3"));
						String valuedosagemedic4  = cursor.getString(cursor.getColumnIndexOrThrow("dosagemedic4"));
						String valuedosagemedic5  = cursor.getString(cursor.getColumnIndexOrThrow("dosagemedic5"));
						
						//***********************************************************************
						// Suppression des   ;  si l'utilisateur en a saisi dans ses remarques
						//***********************************************************************
						
			    		valuemedic=valuemedic.replace(';', ' ');
			    		// All six free-text columns are cleaned the same way as in the first pass,
			    		// keeping each row to eight fields on one line.
			    		valuemedic=valuemedic.replaceAll("[\r\n]+", " ");	
			    					    		
			    		valuedosagemedic1=valuedosagemedic1.replace(';', ' ');
			    		valuedosagemedic1=valuedosagemedic1.replaceAll("[\r\n]+", " ");
			    		
			    		valuedosagemedic2=valuedosagemedic2.replace(';', ' ');
			    		valuedosagemedic2=valuedosagemedic2.replaceAll("[\r\n]+", " ");
			    		
			    		valuedosagemedic3=valuedosagemedic3.replace(';', ' ');
			    		valuedosagemedic3=valuedosagemedic3.replaceAll("[\r\n]+", " ");
			    		
			    		valuedosagemedic4=valuedosagemedic4.replace(';', ' ');
			    		valuedosagemedic4=valuedosagemedic4.replaceAll("[\r\n]+", " ");
			    		
			    		valuedosagemedic5=valuedosagemedic5.replace(';', ' ');
			    		valuedosagemedic5=valuedosagemedic5.replaceAll("[\r\n]+", " ");
			    		
	    		
			    		// Eight fields: date, start time, remark, then dosages 1 to 5.
			    		String LigneFichier = valueDateCrise+";"+valueDateHeureDeb+";"+valuemedic+
			    		";"+valuedosagemedic1+";"+valuedosagemedic2+";"+valuedosagemedic3+";"+valuedosagemedic4+";"+valuedosagemedic5;
						fr.write(LigneFichier);
						fr.newLine();
						
					}while(cursor.moveToNext());
					stopManagingCursor(cursor);
					cursor.close();
				}
		}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}catch (IOException e) {
				e.printStackTrace();
				NomFichierSauvegarde = null;
			}finally{
				try {
			        if (fr != null) {
			        	fr.flush();
			        	fr.close();
			        }
			    } catch (IOException e) {
			        e.printStackTrace();
			    }
			}
		
		// - 3 - ajout de TABLE_TRAITEMENTS
	
		try 
		{
			fr = new BufferedWriter(new FileWriter(file,true));
			// The header text differs in style from the second one; any reader of the file must
			// match these exact strings to split the sections.
			fr.write("DATABASE_TABLE_TRAITEMENTS");
			fr.newLine();
			Cursor cursor = dbCon.fetchTraitementsAll();
			startManagingCursor(cursor);
			
			if(cursor.moveToFirst())
			{
				do
				{
					String valueTypeTraitement = cursor.getString(cursor.getColumnIndexOrThrow("typetraitement"));
					String valueMedicFond      = cursor.getString(cursor.getColumnIndexOrThrow("medicfond"));
					String valuedosage1fond    = cursor.getString(cursor.getColumnIndexOrThrow("dosage1fond"));
					String valuedosage2fond    = cursor.getString(cursor.getColumnIndexOrThrow("dosage2fond"));
					String valuedosage3fond    = cursor.getString(cursor.getColumnIndexOrThrow("dosage3fond"));
					String valuedosage4fond    = cursor.getString(cursor.getColumnIndexOrThrow("dosage4fond"));
					String valuedosageMatin    = cursor.getString(cursor.getColumnIndexOrThrow("dosagematin"));
					String valuedosageMidi      = cursor.getString(cursor.getColumnIndexOrThrow("dosage4midi"));
					String valuedosageSoir     = cursor.getString(cursor.getColumnIndexOrThrow("dosage4soir"));
					String valuedosageCouche  = cursor.getString(cursor.getColumnIndexOrThrow("dosage4couche"));
					String valueDateDebutTrt   = cursor.getString(cursor.getColumnIndexOrThrow("datedebuttraitement"));
					String valueDateFinTrt     = cursor.getString(cursor.getColumnIndexOrThrow("datefintraitement"));
					String valueDateSaisie     = cursor.getString(cursor.getColumnIndexOrThrow("datetraitementsaisie"));
					
					//***********************************************************************
					// Suppression des   ;  si l'utilisateur en a saisi dans ses remarques
					//***********************************************************************
					
					valuedosage1fond=valuedosage1fond.replace(';', ' ');
					// The four dosage columns and the four time-of-day columns are cleaned. The
					// type, drug and three date columns are written unchanged.
					valuedosage1fond=valuedosage1fond.replaceAll("[\r\n]+", " ");
					
					valuedosage2fond=valuedosage2fond.replace(';', ' ');
					valuedosage2fond=valuedosage2fond.replaceAll("[\r\n]+", " ");
					
					valuedosage3fond=valuedosage3fond.replace(';', ' ');
					valuedosage3fond=valuedosage3fond.replaceAll("[\r\n]+", " ");
					
					valuedosage4fond=valuedosage4fond.replace(';', ' ');
					valuedosage4fond=valuedosage4fond.replaceAll("[\r\n]+", " ");
					
					valuedosageMatin=valuedosageMatin.replace(';', ' ');
					valuedosageMatin=valuedosageMatin.replaceAll("[\r\n]+", " ");
					
					valuedosageMidi=valuedosageMidi.replace(';', ' ');
					valuedosageMidi=valuedosageMidi.replaceAll("[\r\n]+", " ");
					
					valuedosageSoir=valuedosageSoir.replace(';', ' ');
					valuedosageSoir=valuedosageSoir.replaceAll("[\r\n]+", " ");
					
					valuedosageCouche=valuedosageCouche.replace(';', ' ');
					valuedosageCouche=valuedosageCouche.replaceAll("[\r\n]+", " ");
					
		    		// Thirteen fields: type, drug, dosages 1 to 4, morning, midday, evening and
		    		// bedtime doses, start date, end date and entry date.
		    		String LigneFichier = valueTypeTraitement+";"+valueMedicFond+";"+valuedosage1fond+";"+valuedosage2fond+";"+valuedosage3fond+";"+valuedosage4fond+";"+
		    		  valuedosageMatin+";"+valuedosageMidi+";"+valuedosageSoir+";"+valuedosageCouche+";"+valueDateDebutTrt+";"+valueDateFinTrt+";"+valueDateSaisie;
					fr.write(LigneFichier);
					fr.newLine();
	        
				}while(cursor.moveToNext());
				 
				stopManagingCursor(cursor);
				cursor.close();
			}
	}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
			NomFichierSauvegarde = null;
		}finally{
			try {
		        if (fr != null) {
		        	fr.flush();
		        	fr.close();
		        }
		    } catch (IOException e) {
		        e.printStackTrace();
		    }
		}
		// Reached even after a failed pass, because each catch only logs and carries on.
		dbCon.close();

    	// The name of the file written, or null when a write failed.
    	return NomFichierSauvegarde;
   }

    @Override
    protected void onPostExecute(final String NomFichierSauvegarde) {

    	Calendar c = Calendar.getInstance();
    	jour = c.get(Calendar.DATE);
    	mois = c.get(Calendar.MONTH);
    	annee = c.get(Calendar.YEAR);
    	heure = c.get(Calendar.HOUR_OF_DAY);
    	minute = c.get(Calendar.MINUTE);
    	seconde = c.get(Calendar.SECOND);
    	
    	// Préparation de l'heure
    	
		String transfojour = String.valueOf(jour);
		if (transfojour.length() < 2) transfojour = "0"+transfojour;
		mois=mois+1;
		String transfomois = String.valueOf(mois);
		if (transfomois.length() < 2) transfomois = "0"+transfomois;
		String transfoheure = String.valueOf(heure);
		if (transfoheure.length() < 2) transfoheure = "0"+transfoheure;
		String transfominute = String.valueOf(minute);
		if (transfominute.length() < 2) transfominute = "0"+transfominute;
		// NomFichierSauvegarde is the name built in doInBackground, since the clock may have
		// passed to the next minute while the file was written.
		File file;
	    File directory;
	  	directory=Environment.getExternalStorageDirectory();
		// Same folder path as in doInBackground, so the existence check looks at the file just
		// written.
		file=new File(directory + "/CalviBex/Sauvegardes/"+ NomFichierSauvegarde);
		// A write error in doInBackground returns no name, and is reported as a failure like a
		// missing file.
		if (NomFichierSauvegarde == null || !file.exists())
		{
			// The progress dialog is dismissed in both branches before the toast and notification
			// appear.
			dialog.dismiss();
			ShowToastLong(getString(R.string.notif_text_save_failed));
			CharSequence notificationText = getString(R.string.notif_text_save_failed);
			showNotification(R.drawable.ic_launcher, notificationText);
		}else {
			dialog.dismiss();
			ShowToastLong(getString(R.string.notif_text_save_ok));
			CharSequence notificationText = getString(R.string.notif_text_save_ok);
			showNotification(R.drawable.ic_launcher, notificationText);
		}
	    
		//*************************************************************************************
		// Liste les sauvegardes existantes afin de pouvoir choisir la BDD à partager
		//*************************************************************************************
		
		
		directory=Environment.getExternalStorageDirectory();
		File file1 = new File(directory + "/CalviBex/Sauvegardes/");
		// File.list returns bare names in no guaranteed order, or null when the folder is missing
		// or unreadable. Every entry is offered, whatever its extension.
		final String[] listefichiers = file1.list();
		ContextThemeWrapper cw = new ContextThemeWrapper( SaveDatabase.this, R.style.AlertDialogCustom );
		AlertDialog.Builder builder = new AlertDialog.Builder(cw);	
		
		builder.setIcon(R.drawable.ic_launcher);
		builder.setTitle(getString(R.string.dia_choix_database_share));
			
		// 'which' indexes the same listefichiers array passed to setItems, so the chosen name
		// matches the tapped row.
		builder.setItems(listefichiers, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
		    // The 'which' argument contains the index position
		    // of the selected item
				String FileApartager = listefichiers[which];
		    	
		    	Intent sharingIntent;
		    	sharingIntent = new Intent(Intent.ACTION_SEND);
		    	sharingIntent.setType("text/plain");
		    	sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.txt_mail_sujet_database_share));
		    	sharingIntent.putExtra(Intent.EXTRA_TEXT,getString(R.string.dia_choix_database_share_body)+" "+FileApartager);
		    	// The chosen file is attached as a file URI built from the backup folder and its
		    	// name. Its content is plain semicolon-separated text, which matches the declared
		    	// type.
		    	sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(file1, FileApartager)));
		    	startActivity(Intent.createChooser(sharingIntent, "Partager avec"));
				// Finishes right after launching the chooser, which runs as its own activity.
				finish();
				
		    }
		}).setNegativeButton(getString(R.string.dia_annuler), new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int id) {
		    	// Cancelling also finishes the activity, so both buttons end this screen.
		    	finish();		         
		    }
		});
		       
		builder.show();
    }
	}

}

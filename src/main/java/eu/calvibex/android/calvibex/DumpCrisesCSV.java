/*
 * Exports the crises recorded between two dates to a semicolon-separated text file on external
 * storage, then offers to share it. onCreate reads preferences and starts a background task.
 * onPreExecute turns the yyyyMMdd date extras into integers and shows a modal dialog.
 * doInBackground writes a title, a header row, a heading each time the day changes, one row per
 * crisis and one row per linked treatment. onPostExecute checks that the file exists and shows a
 * failure message or opens a share chooser, then finishes the activity. The task's steps share the
 * activity's date, cursor and scratch fields.
 */
package eu.calvibex.android.calvibex;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DumpCrisesCSV extends Activity {
	public Cursor cursor;
	public Cursor cursor2;
	private crisesTable dbCon;

	private SQLiteDatabase mDb;
	public String dateCriseSAVE;
	public String HeureTrv;
	public String MinutesTrv;
	private static Context mCtx;
	protected static final String TAG = null;
	/**
	 * Filled from default shared preferences in onCreate; each key missing from preferences yields
	 * the string "1".
	 */
	public String Nom, Prenom, adr1, adr2, codepostal, ville, pays;
	public boolean isNom;
	public boolean isAdresse;
	Context context;
	private NotificationManager mNM;
    private int SIMPLE_NOTFICATION_ID=15;
	ProgressDialog progressBar;
	private int progressBarStatus = 0;
	private int STYLE_HORIZONTAL=ProgressDialog.STYLE_HORIZONTAL;
	/**
	 * Parallel to dest: the character at index j here is replaced by dest[j] in filtre, so both
	 * arrays must keep the same length and order.
	 */
	static char[] source={'é','è','ê','ë','à','â','ä','î','ï','ô','ö','ù','û','ü','ç',};
	static char[] dest={'e','e','e','e','a','a','a','i','i','o','o','u','u','u','c',};
	/**
	 * Raw yyyyMMdd strings from the intent extras; the Int copies are the parsed values, or 0 when
	 * the extra is absent or not an integer.
	 */
	public String DateDebut;
	public String DateFin;
	public int DateDebutInt;
	public int DateFinInt;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	     this.setContentView(R.layout.maprogressbar);
	     // Keeps the display awake while the export runs; the flag is never cleared here, and
	     // finishing the activity ends its window.
	     DumpCrisesCSV.setKeepScreenOn(DumpCrisesCSV.this, true);
	     mNM = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
	     SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(DumpCrisesCSV.this);
	     Nom = sharedPrefs.getString("Nom", "1");
	     Prenom = sharedPrefs.getString("Prenom", "1");
	     adr1 = sharedPrefs.getString("adr1", "1");
	     adr2 = sharedPrefs.getString("adr2", "1");
	     codepostal = sharedPrefs.getString("codepostal", "1");
	     ville = sharedPrefs.getString("ville", "1");
	     pays = sharedPrefs.getString("pays", "1");
	     
	     isNom = sharedPrefs.getBoolean("authinfospersonom", false);
	     isAdresse = sharedPrefs.getBoolean("authinfospersoadresse", false);
	     // onPreExecute runs on the UI thread before doInBackground, so the date fields are set
	     // before the file is written.
	     new createCSVtoSDCard().execute();
	}

	public static void setKeepScreenOn(Activity activity, boolean on) {
		if (on)
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		else
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	    
	

	
	public void ShowToast(String TextToast){
		 Toast toast = Toast.makeText(DumpCrisesCSV.this, TextToast, Toast.LENGTH_LONG);
		 toast.show();	
	}
	
	
	
	private void ReturnParams() {
	  Intent myIntent = new Intent(DumpCrisesCSV.this, ParametresActivity.class);
      startActivity(myIntent);
	}
	
	public void MyProgressDialog(){

	}
	
	/**
	 * Builds a copy of strMot in which each character with a code from 129 to 255 that appears in
	 * source is replaced by its dest counterpart, e.g. "été" becomes "ete". Every other character
	 * is copied unchanged.
	 */
	public static String filtre(String strMot) {
		char[] mot = strMot.toCharArray();
		 StringBuffer buf = new StringBuffer();
		 for (int index = 0; index < mot.length; index++) {
		 	boolean trouve = false;
		 	//Pour les caractères étendus, on vérifie le tableau de remplacement
		 	int Dec = mot[index];
		 	if ( Dec > 128 && Dec < 256 ) {
				 // The trouve flag stops the scan at the first match, so each input character
				 // appends exactly one output character.
				 for(int j=0;j<source.length && !trouve;j++){
					//Si le caractère a remplacer est trouvée, on réalise le remplacement correspondant
					if(mot[index]==source[j]){
						trouve=true;
						buf.append(dest[j]);
					}
				 }
				 //Si le caractère n'a pas été trouvé dans les tableaux, il n'est pas supprimé
				 if(!trouve) buf.append(mot[index]);
		 	} else {
		 		buf.append(mot[index]);
		 	}
		 }
		 
		 return buf.toString();
	}
	
	public void ShowToastLong(String TextToast){
		// Get your custom_toast.xml layout
		LayoutInflater inflater = getLayoutInflater();
		// Inflates the custom toast layout; its icon and text are set below, and setView replaces
		// the toast's default view with it.
		View layout = inflater.inflate(R.layout.custom_toast,(ViewGroup) findViewById(R.id.custom_toast_layout_id));

		// set the icon and the message
		ImageView image = (ImageView) layout.findViewById(R.id.image);
		image.setImageResource(R.drawable.ic_launcher);
		TextView text = (TextView) layout.findViewById(R.id.text);
		text.setText(TextToast);


		Toast toastlong = Toast.makeText(DumpCrisesCSV.this, TextToast, Toast.LENGTH_LONG);
		// Centred horizontally and shifted 300 pixels down from the centre.
		toastlong.setGravity(Gravity.CENTER, 0, 300);
		toastlong.setDuration(Toast.LENGTH_LONG);
		toastlong.setView(layout);
		toastlong.show();
	}

	
	
	
	/**
	 * Result is "" when doInBackground finishes or fails to open the file, and null when a write
	 * throws IOException; onPostExecute branches on that value.
	 */
	private class createCSVtoSDCard extends AsyncTask<Void, Void, String> {
		/**
		 * This instance is replaced in onPreExecute before it is shown.
		 */
		private ProgressDialog dialog = new ProgressDialog(DumpCrisesCSV.this, R.style.CustomDialog);
		@Override
		protected void onPreExecute(){
			
			 // Get intent and extract bundle from it  
			Bundle b = getIntent().getExtras();  			
		     // If the intent has no extras, b is null and the resulting exception is caught too,
		     // so DateDebutInt falls back to 0 just as it does for non-numeric text.
		     try {
		     // Get information passed in from invoking intent  
		     	DateDebut = b.getString("DateDebut");
		     	DateDebutInt = Integer.parseInt(DateDebut);
		     } catch (Exception e) {
		     	DateDebutInt = 0;
		     }			
		     try {
		     // Get information passed in from invoking intent  
		     	DateFin = b.getString("DateFin");
		     	DateFinInt = Integer.parseInt(DateFin);
		     } catch (Exception e) {
		     	DateFinInt = 0;
		     }				     
		     
		     dialog = new ProgressDialog( DumpCrisesCSV.this, R.style.CustomDialog);
			 dialog.setIcon(R.drawable.ic_launcher);
		     dialog.setTitle(getString(R.string.lib_please_wait));
			 dialog.setMessage(getString(R.string.lib_creation_fichier_csv));
			 // Not cancelable, so the user cannot dismiss it before onPostExecute dismisses it.
			 dialog.setCancelable(false);
			 dialog.show();			
		}
		@Override
		protected String doInBackground(Void... params) {
	    		 BufferedWriter buf = null;
	    	        try {
		    	        // On cree le fichier   
	    	        	File sdCard1 = Environment.getExternalStorageDirectory();
		    	        // java.io.File normalizes the doubled separator this concatenation
		    	        // produces, so the file is written directly inside CalviBex/PDF.
		    	        String extr1 = sdCard1 + "/CalviBex/PDF/" + File.separator + "ListeCrisesCSV.csv";
		    	        
		    	        File monFichier1 = new File(extr1);
		    	        // The writer below opens in append mode, so deleting any earlier export
		    	        // first makes each run start from an empty file.
		    	        if (monFichier1.exists()) {
		    	        	monFichier1.delete();
		    	        }
		    	        
		    	        // Throws FileNotFoundException if the CalviBex/PDF folder does not exist.
		    	        // That is caught below, no file is created, and onPostExecute then reports
		    	        // failure.
		    	        buf = new BufferedWriter(new FileWriter(monFichier1, true));
		    	        
		    	        /*******************************
		    	        // Date du jour
		    	        ******************************/
		    	    	Locale.getDefault();
		    	    	// Formats with the default locale: full weekday name, two-digit day, full
		    	    	// month name and four-digit year.
		    	    	SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE dd MMMM yyyy");
		    	    	Date Today  = new Date();
		   	    		String Annee, Mois, Jour;
		   	    		
		    	    	// Characters 0-3 are the year, 4-5 the month and 6-7 the day, rebuilt as
		    	    	// dd/MM/yyyy for parsing; DateDebut and DateFin must be at least eight
		    	    	// characters long here.
		    	    	Annee = DateDebut.substring(0, 4);
		   	    		Mois = DateDebut.substring(4, 6);
		   	    		Jour = DateDebut.substring(6, 8);
		   	    		String DateDebutParse = Jour  + "/" + Mois + "/" + Annee;		
		   	    		
		   	    		Annee = DateFin.substring(0, 4);
		   	    		Mois = DateFin.substring(4, 6);
		   	    		Jour = DateFin.substring(6, 8);
		   	    		String DateFinParse = Jour  + "/" + Mois + "/" + Annee;		    				    	        
		    	        
		   		        // On a ParseException the dd/MM/yyyy text is kept and printed as is.
		   		        try {
		   		            Date date = new SimpleDateFormat("dd/MM/yyyy").parse(DateDebutParse);
		   		            SimpleDateFormat dateFormatter = new SimpleDateFormat("EEEE dd MMMM yyyy");
		   		         
		   		            DateDebutParse=dateFormatter.format(date);
		   		        } catch (ParseException e) {
		   		            e.printStackTrace();
		   		        }		    
		   		        try {
		   		            Date date = new SimpleDateFormat("dd/MM/yyyy").parse(DateFinParse);
		   		            SimpleDateFormat dateFormatter = new SimpleDateFormat("EEEE dd MMMM yyyy");
		   		         
		   		            DateFinParse=dateFormatter.format(date);
		   		        } catch (ParseException e) {
		   		            e.printStackTrace();
		   		        }			    	        
											
		    	        // The date from DateFin follows " du " and the date from DateDebut follows
		    	        // " au ".
		    	        String titre = dateFormat.format(Today)+ "  -  " + getString(R.string.lib_titre_liste_Crise)+ " du " + DateFinParse + " au " + DateDebutParse;
		    	        String ligne;
		    	        // Weekday and month names may contain accents, so the title goes through
		    	        // filtre.
		    	        ligne = filtre(titre);
		    	        buf.write(ligne);
		    	        buf.newLine();
		    	        buf.newLine();

	    	        	/*******************************
	    	        	// Creation entetes
	    	        	 ********************************/
	    	        	
	    	        	ligne = filtre(getString(R.string.txt_titre_heure_deb).trim() + ";" + getString(R.string.txt_titre_heure_trt).trim()  + ";" + getString(R.string.txt_titre_heure_fin).trim()  + ";" + getString(R.string.txt_crise_cote).trim()  + ";" + getString(R.string.txt_titre_intensite).trim());
						buf.write(ligne);
						buf.newLine();
						buf.newLine();
						
		    	        /*******************************
		    	        // Liste des crises de la periode
		    	        *******************************/
						final crisesTable dbCon = new crisesTable(DumpCrisesCSV.this);
						// Closes any cursor left in the field before it is reassigned.
						if (cursor != null && !cursor.isClosed()) {
							cursor.close();
						}
						
		    			dbCon.open();
		    			// Bounds are the integer dates; each is 0 when its extra could not be
		    			// parsed.
		    			cursor = dbCon.fetchAllCrisesForListePeriode(DateDebutInt, DateFinInt);
				        dateCriseSAVE="";
				        
					if (cursor.getCount() > 0) {
		    			cursor.moveToFirst();
		    			for (int cpt = 0; cpt < cursor.getCount(); cpt ++) {
		    				String dateCrise;
		    				dateCrise=cursor.getString(cursor.getColumnIndex("datecrise"));
		    				String heureDebCrise;
		    				heureDebCrise=cursor.getString(cursor.getColumnIndex("heuredeb"));
		    				String heureFinCrise;
		    				heureFinCrise=cursor.getString(cursor.getColumnIndex("heurefin"));
		    				String heureTrtCrise;
		    				heureTrtCrise=cursor.getString(cursor.getColumnIndex("heuretrt"));
		    				String IntensiteCrise;
		    				IntensiteCrise=cursor.getString(cursor.getColumnIndex("intensite"));
		    				String SideForAttack;
		    				// The side of the attack is read from the "dosage4" column.
		    				SideForAttack=cursor.getString(cursor.getColumnIndex("dosage4"));
		    				
		    				// These integers key the treatment lookup below; the start time is
		    				// parsed before padding, so leading zeros make no difference.
		    				int NumdateCrise = Integer.parseInt(dateCrise);
		    				int NumheureDebCrise = Integer.parseInt(heureDebCrise);
		    				
		    				// Times are stored as plain digits; they are padded to at least three
		    				// characters, e.g. "5" becomes "005" and "45" becomes "045".
		    				int longueur =0;
		    				longueur = heureDebCrise.length(); 
		    				if (longueur == 0) {
		    					heureDebCrise="000";
		    				}
		    				if (longueur == 1) {
		    					heureDebCrise="00"+heureDebCrise;
		    				}
		    				if (longueur==2) {
		    					heureDebCrise="0"+heureDebCrise;
		    				}
		    				
		    				longueur = heureDebCrise.length(); 
		    				// Three digits give a one-digit hour ("930" becomes "9:30", "005"
		    				// becomes "0:05"); otherwise the first four characters give hour and
		    				// minutes ("1415" becomes "14:15").
		    				if (longueur==3) {
		    					HeureTrv = heureDebCrise.substring(0, 1);
		    					MinutesTrv = heureDebCrise.substring(1, 3);
		    					heureDebCrise = HeureTrv + ":" + MinutesTrv;
		    				} else {
		    					HeureTrv = heureDebCrise.substring(0, 2);
		    					MinutesTrv = heureDebCrise.substring(2, 4);
		    					heureDebCrise = HeureTrv + ":" + MinutesTrv;
		    				}		
		    				
		    				// Same padding and split as the start time, reusing the HeureTrv and
		    				// MinutesTrv fields as scratch; an empty end time becomes "0:00".
		    				longueur = heureFinCrise.length(); 
		    				if (longueur == 0) {
		    					heureFinCrise="000";
		    				}		    				
		    				if (longueur == 1) {
		    					heureFinCrise="00"+heureFinCrise;
		    				}
		    				if (longueur==2) {
		    					heureFinCrise="0"+heureFinCrise;
		    				}
		    				
		    				longueur = heureFinCrise.length(); 
		    				if (longueur==3) {
		    					HeureTrv = heureFinCrise.substring(0, 1);
		    					MinutesTrv = heureFinCrise.substring(1, 3);
		    					heureFinCrise = HeureTrv + ":" + MinutesTrv;
		    				} else {
		    					HeureTrv = heureFinCrise.substring(0, 2);
		    					MinutesTrv = heureFinCrise.substring(2, 4);
		    					heureFinCrise = HeureTrv + ":" + MinutesTrv;
		    				}		    						    				
		    				
		    				// Treatment time gets the same treatment; empty becomes "0:00".
		    				longueur = heureTrtCrise.length(); 
		    				if (longueur == 0) {
		    					heureTrtCrise="000";
		    				}
		    				if (longueur == 1) {
		    					heureTrtCrise="00"+heureTrtCrise;
		    				}
		    				if (longueur==2) {
		    					heureTrtCrise="0"+heureTrtCrise;
		    				}
		    				
		    				longueur = heureTrtCrise.length(); 
		    				if (longueur==3) {
		    					HeureTrv = heureTrtCrise.substring(0, 1);
		    					MinutesTrv = heureTrtCrise.substring(1, 3);
		    					heureTrtCrise = HeureTrv + ":" + MinutesTrv;
		    				} else {
		    					HeureTrv = heureTrtCrise.substring(0, 2);
		    					MinutesTrv = heureTrtCrise.substring(2, 4);
		    					heureTrtCrise = HeureTrv + ":" + MinutesTrv;
		    				}						    				
		    				
		    	    		// Same yyyyMMdd split as the period bounds, reformatted to the long
		    	    		// weekday form.
		    	    		Annee = dateCrise.substring(0, 4);
		    	    		Mois = dateCrise.substring(4, 6);
		    	    		Jour = dateCrise.substring(6, 8);
		    				String DateCrise = Jour  + "/" + Mois + "/" + Annee;
		    		        
		    		        try {
		    		            Date date = new SimpleDateFormat("dd/MM/yyyy").parse(DateCrise);
		    		            SimpleDateFormat dateFormatter = new SimpleDateFormat("EEEE dd MMMM yyyy");
		    		         
		    		            DateCrise=dateFormatter.format(date);
		    		        } catch (ParseException e) {
		    		            e.printStackTrace();
		    		        }		    				
		    				
		    				
		    		   	    // dateCriseSAVE starts empty, so the first row always gets a heading;
		    		   	    // after that a heading is written only when the raw yyyyMMdd value
		    		   	    // differs from the previous row's, so rows of one day share a heading
		    		   	    // only if the query returns them consecutively.
		    		   	    if (!dateCriseSAVE.equals(dateCrise)) {
		    		   	       	/*********************
		    	    			 * Ligne vide
		    	    			 * ******************/
		    	    			buf.newLine();
		    	    			buf.newLine();
		    		   	    	
		    					/*********************
		    					 * Ligne de la date
		    					 * ******************/
		    	    			ligne = DateCrise;
		    	    			ligne = filtre(ligne);
								buf.write(ligne);
								buf.newLine();
		    		   	    }			    				
		    				
		    				/******************************
							 * Ligne heures crise intensite
							 ***********************************/
		    	    		ligne = heureDebCrise.trim() + ";" + heureTrtCrise.trim()  + ";" + heureFinCrise.trim() + ";" + SideForAttack.trim() + ";" + IntensiteCrise + " " + getString(R.string.lib_sur) + " 10";
	    	    			buf.write(ligne);
	    	    			buf.newLine();  		   	                    				
		    				
		    				/*******************************************************
			    	        // Liste des traitements associes a une crise
			    	        ******************************************************/
		    				try  {
								// Treatments are matched on the crisis date and unpadded start
								// time; the finally block closes cursor2 on every iteration, even
								// if a read or write throws.
								cursor2 = dbCon.fetchInfosCriseTraitements(NumdateCrise, NumheureDebCrise);
				    			if (cursor2.getCount() > 0) { 
				    				cursor2.moveToFirst();
				    				for (int cptMedicament = 0; cptMedicament < cursor2.getCount(); cptMedicament ++) {
			    						String MedicamentCrise;
			    						MedicamentCrise = cursor2.getString(cursor2.getColumnIndex("mediccrise"));

				    					String DoseMedicCrise1;
				    					DoseMedicCrise1 = cursor2.getString(cursor2.getColumnIndex("dosagemedic1"));
				    					String DoseMedicCrise2;
				    					DoseMedicCrise2 = cursor2.getString(cursor2.getColumnIndex("dosagemedic2"));
				    					
				    					
				    					// Oxygen rows get a readable name and units appended, e.g.
				    					// doses "15" and "3" become "15mn" and "3l/m".
				    					if (MedicamentCrise.equals("O2"))
				    					{
				    						MedicamentCrise = "Oxygene";  
				    						DoseMedicCrise1 = DoseMedicCrise1 + "mn";
				    						DoseMedicCrise2 = DoseMedicCrise2 + "l/m";
				    						
				    					}

				    					
		    	    			    	ligne = filtre(MedicamentCrise.trim() + ";" + DoseMedicCrise1.trim() + ";" + DoseMedicCrise2.trim());
		    	    			    	buf.write(ligne);
			    	    				buf.newLine();	
				    					cursor2.moveToNext();
				    				}
				    			}
							} finally {
								if (cursor2 != null ) {
									cursor2.close();
								}
							}			    				

					        // Remembered so the next row can tell whether its day changed.
					        dateCriseSAVE=dateCrise;	    				
		    				cursor.moveToNext();
		    			}
	    			}	 	
		    	        
					// Reached only when no exception escaped the loop.
					cursor.close();
		   	        dbCon.close();

		        } catch(FileNotFoundException ex) {
                    ex.printStackTrace();
                } catch(IOException ex) {
                    ex.printStackTrace();
                    // The finally block still runs before this null reaches onPostExecute.
                    return null;
                } finally {
                    // buf stays null when the FileWriter constructor threw, so there is nothing to
                    // flush or close.
                    if(buf != null) {
                        try {
                        	buf.flush();
                        	buf.close();
                        } catch(IOException ex) {
                            ex.printStackTrace();
                        }
                    }
                }
			return "";
		}		
		@Override
		protected void onPostExecute(String result){
	    	 // Rebuilds the same path as doInBackground; both must change together.
	    	 File sdCard = Environment.getExternalStorageDirectory();
	    	 String extr = sdCard + "/CalviBex/PDF/" + File.separator + "ListeCrisesCSV.csv";		
	    	 File monFichier = new File(extr);  		

    			// A null result means a write failed after the file was created. The dialog is
    			// always dismissed and the activity finished, whichever message is shown.
    			if (result == null || !monFichier.exists()) {
    				dialog.dismiss();
    				ShowToastLong(getString(R.string.msg_export_csv_ko));
    			} else {
    				dialog.dismiss();
    				ShowToastLong(getString(R.string.msg_export_csv_ok));
    				// Shares the file as a text/plain stream through a file Uri, letting the user
    				// pick the target app in a chooser.
    				final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
    				emailIntent.setType("text/plain");
    				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.txt_mail_sujet_share));
    				emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(monFichier));
    				startActivity(Intent.createChooser(emailIntent, getString(R.string.msg_export_avec)));
    			}
    			finish();
		}
	}
	
}

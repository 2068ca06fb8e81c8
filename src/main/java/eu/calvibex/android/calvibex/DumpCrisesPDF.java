/*
 * Exports the recorded crises of a date period to an A4 PDF on external storage and then offers to
 * share it. onCreate reads the name and address preferences and starts an AsyncTask. Its
 * onPreExecute reads the period from the launching Intent. Its doInBackground queries crisesTable
 * for the crises and their treatments and writes one table per crisis, with a heading each time
 * the date changes. Its onPostExecute reports success or failure and finishes the activity.
 * Durations come from NbrMillisecondes, which shares the HeureTrv and MinutesTrv fields with the
 * hour formatting inside the export loop.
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
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import com.itextpdf.text.BadElementException;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfTemplate;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Activity that shows a progress layout, runs the export once from onCreate and finishes in
 * onPostExecute, so each launch writes one file.
 */
public class DumpCrisesPDF extends Activity {
	/**
	 * Main cursor over the crises of the period; it is closed before reuse and closed again after
	 * the export loop.
	 */
	public  Cursor cursor;
	/**
	 * Per-crisis cursor over treatment rows; it is reopened and closed in each loop iteration.
	 */
	public Cursor cursor2;
	/**
	 * Date of the previous exported row, compared with the current row to decide whether a new
	 * date heading and column header row are needed; it is reset to empty before the loop so the
	 * first row always opens a group.
	 */
	public String dateCriseSAVE;
	private crisesTable dbCon;
	private SQLiteDatabase mDb;
	private NotificationManager mNM;
	
	/**
	 * Scratch hour and minute strings written both by NbrMillisecondes and by the hour formatting
	 * in the export loop; each writer overwrites them, so a value only holds until the next call.
	 */
	public String HeureTrv; 
	public String MinutesTrv; 
	
	/**
	 * Period bounds as yyyymmdd strings from the Intent extras; their string forms are cut with
	 * substring for the subtitle, so they must hold at least eight characters.
	 */
	public String DateDebut;
	/**
	 * Integer forms of the period bounds passed to the crises query; 0 when the extra is missing
	 * or not numeric.
	 */
	public int DateDebutInt=0;
	public String DateFin; 
	public int DateFinInt=0;
	
	/**
	 * Personal details read from the default preferences in onCreate; the strings default to "1"
	 * and both flags default to false, so unset details are not printed.
	 */
	public String Nom;
	public String Prenom;
	public String adr1;
	public String adr2;
	public String codepostal;
	public String ville;
	public String pays;
	public boolean isNom;
	public boolean isAdresse;
	
	ProgressDialog progressBar;
    private int progressBarStatus = 0;
    Context context;
    PdfTemplate m_Template;
    PdfContentByte m_Cb;
    BaseFont m_BaseFont;
    
    /**
     * Notification id passed to notify, so a later notification with the same id replaces the
     * earlier one.
     */
    private int SIMPLE_NOTFICATION_ID = 15;
    private int STYLE_HORIZONTAL = 1;
    private static Context mCtx;
    protected static final String TAG = null;
	
	
	/**
	 * Shared iText fonts: red bold for titles (25 pt for the document title), and bold or normal
	 * 10 pt for headings and table text.
	 */
	private static Font catFont = new Font(Font.FontFamily.TIMES_ROMAN, 15,Font.BOLD,BaseColor.RED);
	private static Font catFont2 = new Font(Font.FontFamily.TIMES_ROMAN, 25,Font.BOLD,BaseColor.RED);
	private static Font redFont = new Font(Font.FontFamily.TIMES_ROMAN, 10,Font.NORMAL,BaseColor.RED);
	private static Font subFont2 = new Font(Font.FontFamily.TIMES_ROMAN, 10,Font.BOLD);
	private static Font subFont3 = new Font(Font.FontFamily.TIMES_ROMAN, 10,Font.NORMAL);
	private static Font smallBold = new Font(Font.FontFamily.TIMES_ROMAN, 10,Font.BOLD);
	
	/**
	 * Binder whose onTransact only forwards to the default Binder handling.
	 */
	private final IBinder mBinder = new Binder() {
		protected boolean onTransact(int code, Parcel data, Parcel reply,int flags) throws RemoteException {
		
				return super.onTransact(code, data, reply, flags);
		}
		};

	 /**
	  * Preferences are read before the task starts, so the background export sees the stored name
	  * and address; the task is started from the UI thread, as AsyncTask requires.
	  */
	 @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.maprogressbar);
	        // Keeps the display from sleeping while the export runs; the flag belongs to this
	        // window, which closes when the task finishes.
	        setKeepScreenOn(this, true);
	        mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
	        	Nom= prefs.getString("Nom", "1");
	        	Prenom = prefs.getString("Prenom", "1");
	        	adr1= prefs.getString("adr1", "1");
	        	adr2= prefs.getString("adr2", "1");
	        	codepostal= prefs.getString("codepostal", "1");
	        	ville= prefs.getString("ville", "1");
	        	pays= prefs.getString("pays", "1");
	        	isNom=prefs.getBoolean("authinfospersonom", false);
	        	isAdresse=prefs.getBoolean("authinfospersoadresse", false);
	        new createPDFtoSDCard().execute();
	    }
	 
	 /**
	  * Adds or clears FLAG_KEEP_SCREEN_ON on the given activity's window; the flag lasts only as
	  * long as that window.
	  */
	 public static void setKeepScreenOn(Activity activity,boolean keepScreenOn) {
		    if (keepScreenOn)
		      activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		    else
		      activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		  }

	 /**
	  * Shows a plain long toast from this activity.
	  */
	 public void ShowToast(String TextToast){
			Toast toast = Toast.makeText(DumpCrisesPDF.this,TextToast, Toast.LENGTH_LONG);
			toast.show();
		}
	 	/**
	 	 * Opens ParametresActivity on top of this one.
	 	 */
	 	private void ReturnParams(){
			Intent i = new Intent (DumpCrisesPDF.this, ParametresActivity.class);			
			startActivity(i);
		}
	public void MyProgressDialog(){
		}
	
	 /**
	  * Writes the PDF information entries: the given title, a subject from resources, keywords,
	  * author and creator; the export calls it once, right after opening the document.
	  */
	 private void addMetaData(Document document,String titre) {
		    document.addTitle(titre);
		    document.addSubject(this.getString(R.string.lib_titre_document_sujet));
		    document.addKeywords("Java, PDF, iText");
		    document.addAuthor("Jean Exemple");
		    document.addCreator("Jean Exemple");
		  }
	 /**
	  * Appends `number` paragraphs holding a single space to act as blank lines; a number of 0 or
	  * less adds nothing.
	  */
	 private static void addEmptyLine(Paragraph paragraph, int number) {
		    for (int i = 0; i < number; i++) {
		      paragraph.add(new Paragraph(" "));
		    }
		  }
	 
	 // Renvoie l'écart en millisecondes entre maintenant et la date/heure donnée (aaaammjj, hmm ou hhmm)
	 public long NbrMillisecondes(String DateAtester, String DerHeureDeb){
			// Year, month and day are taken by position, so the date must be at least eight digits
			// in yyyymmdd order; a non-digit makes parseInt throw.
			int Annee = Integer.parseInt((DateAtester).substring(0,4));
			int Mois = Integer.parseInt((DateAtester).substring(4,6));
			int Jour = Integer.parseInt((DateAtester).substring(6,8));
			
			String HeureCrise=DerHeureDeb;
			
			//On rajoute les "0" si c'est nécessaire
			int longueur = HeureCrise.length();
			// Both checks compare the length taken before padding, so a value is padded once: "5"
			// becomes "005" (0:05) and "45" becomes "045" (0:45).
			if (longueur==2){
				HeureCrise="0".concat(HeureCrise);
			}
			if (longueur==1){
				HeureCrise="00".concat(HeureCrise);
			}
			longueur = HeureCrise.length();
			// Three characters are read as H then MM and four as HH then MM, so "930" gives 9 and
			// 30 and "1415" gives 14 and 15; the hour must have one to four characters for the
			// substrings to fit.
			if(longueur==3){
				HeureTrv = HeureCrise.substring(0,1);
				MinutesTrv=HeureCrise.substring(1,3);
				String HeureDeb = HeureTrv + ":" + MinutesTrv;		
			}else{
				HeureTrv = HeureCrise.substring(0,2);
				MinutesTrv=HeureCrise.substring(2,4);
				String HeureDeb = HeureTrv + ":" + MinutesTrv;
			}

int heure = Integer.parseInt(HeureTrv); 
int minute =	Integer.parseInt(MinutesTrv);


			// getInstance starts from the current instant and only year, month, day, hour and
			// minute are replaced, so seconds and milliseconds come from the moment of the call;
			// MONTH is zero-based, hence Mois-1.
			Calendar c = Calendar.getInstance();
			c.set(Calendar.YEAR, Annee);
			c.set(Calendar.MONTH, Mois-1);
			c.set(Calendar.DATE, Jour);
			c.set(Calendar.HOUR_OF_DAY, heure);
			c.set(Calendar.MINUTE, minute);
			
			Date dateDonnee = c.getTime();		
			
			// Second clock reading, taken after the first; the small drift between readings is why
			// callers round the difference to whole minutes.
			Calendar c2 = Calendar.getInstance();
			
			Date maintenant = c2.getTime();			

			//ENFIN on peut calculer l'intervalle (en millisecondes) entre les deux heures
			long msec = maintenant.getTime() - dateDonnee.getTime();
			// Positive when the given time is in the past. For example, at 10:00 a given 09:30 on
			// the same day returns about 1,800,000.
			return msec;
		}

	 
	 private static void AjoutInfosPerso(Document document,String Nom,String Prenom,String adr1,String adr2,String codepostal,String ville,String pays,boolean isNom,boolean isAdresse) {
		 
		if(isNom){
			 try {
				document.add(new Paragraph(Prenom + " " + Nom, subFont2));
			} catch (DocumentException e1) {
				e1.printStackTrace();
			}
		 }
		if(isAdresse){
			try {
				document.add(new Paragraph(adr1, subFont3));
				document.add(new Paragraph(adr2, subFont3));
				document.add(new Paragraph(codepostal + " " + ville, subFont3));
				document.add(new Paragraph(pays, subFont3));
			} catch (DocumentException e) {
				e.printStackTrace();
			}
		}
	 }
	 
	/**
	 * onPreExecute and onPostExecute run on the UI thread around doInBackground. As a result, the
	 * period fields set in onPreExecute are ready when the query runs, and the dialog shown there
	 * is dismissed afterwards. doInBackground returns "" on success and null when the output file
	 * cannot be opened.
	 */
	private class createPDFtoSDCard extends AsyncTask<Void, Void, String> {

		/**
		 * The field initializer creates a dialog that onPreExecute replaces before anything is
		 * shown.
		 */
		private ProgressDialog dialog = new ProgressDialog(DumpCrisesPDF.this,R.style.CustomDialog);
	

		@Override
		protected void onPreExecute() { 
			// getExtras returns null when the Intent carries no extras; the resulting exception is
			// caught below and the integer bound falls back to 0.
			Bundle b =getIntent().getExtras();
			try{
			DateDebut= b.getString("DateDebut");
			//parse equivalent Integer
			DateDebutInt= Integer.parseInt(DateDebut);
			}catch(Exception e){
				// Any failure, whether a missing extra or non-digit text, leaves 0 as the query
				// bound, while DateDebut keeps whatever was read.
				DateDebutInt= 0;
			}
			try{
			DateFin = b.getString("DateFin");
			//parse equivalent Integer
			DateFinInt= Integer.parseInt(DateFin); 
			}catch(Exception e){
				DateFinInt= 0;
			}
			


			
			// The dialog is not cancelable, so the user cannot dismiss it while the PDF is
			// written; onPostExecute dismisses it.
			dialog = new ProgressDialog(DumpCrisesPDF.this,R.style.CustomDialog);
            dialog.setIcon(R.drawable.ic_launcher);
            dialog.setTitle(getString(R.string.lib_please_wait));
            dialog.setMessage(getString(R.string.lib_creation_fichier));
            dialog.setCancelable(false);
            dialog.show();
		}

		@Override
		protected String doInBackground(Void... args) { 

			File directory = Environment.getExternalStorageDirectory();
			// java.io.File collapses the doubled separator. FileOutputStream does not create the
			// CalviBex/PDF folders, so they must already exist.
			File FILE = new File(directory+"/CalviBex/PDF/"+File.separator+"ListeCrisesPDF.pdf");
			
			// The Document is configured after the writer is attached but before open, so the page
			// size, margins and page event apply from the first page.
			Document document = new Document();
		    try {
		    	  
		    	  // A FileNotFoundException here, for example when the folder is missing or
		    	  // storage is unavailable, returns null, which onPostExecute reports as a failed
		    	  // export.
		    	  PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(FILE));
		    	
		    	  document.setPageSize(PageSize.A4);
		    	  // Margins are in points: 50 left and right, 20 top, 70 bottom; with top/bottom
		    	  // mirroring on, iText swaps the top and bottom margins on alternate pages.
		    	  document.setMargins(50, 50, 20, 70);
		    	  document.setMarginMirroringTopBottom(true);
				  // The box runs from (36,54) to (559,788) in points from the bottom-left corner
				  // and is registered on the writer under the name headerBox; an A4 page is 595 by
				  // 842 points.
				  Rectangle headerBox = new Rectangle(36, 54, 559, 788);
				  HeaderFooter event = new HeaderFooter();
                  writer.setBoxSize("headerBox",headerBox);
				  writer.setPageEvent(event);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return null;
			} catch (DocumentException e) {
				// A DocumentException from this setup is only logged, and the export carries on.
				e.printStackTrace();
			}
		    // Content can be added only to an open document; everything below writes into it.
		    document.open();
		    String titre=getString(R.string.lib_titre_document);
		    addMetaData(document,titre);
		    // No locale is given, so weekday and month names follow the device's default locale.
		    SimpleDateFormat shortdateformat = new SimpleDateFormat("EEEE dd MMMM yyyy");

			  Locale loc = Locale.getDefault(); 
			  Date Today=new Date();
			  //On reformate la date pour afficher suivant un format spécifique
			  String Annee;
	    	  String Mois;
	    	  String Jour;	

			//AFFICHAGE DE LA PERIODE DU TABLEAU  
				//Date de début de la période
					//jj/mm/aaaa	
					Annee = DateDebut.substring(0,4);
					// Each period string is sliced by position into day, month and year, reparsed
					// as dd/MM/yyyy and reformatted as weekday, day, month name and year; if
					// parsing fails, the dd/mm/yyyy text is kept.
					Mois = DateDebut.substring(4,6);
					Jour = DateDebut.substring(6,8);
					String DateDebutParse=Jour+"/"+Mois+"/"+Annee;
				//Date de fin de la période					
					Annee = DateFin.substring(0,4);
					Mois = DateFin.substring(4,6);
					Jour = DateFin.substring(6,8);
					String DateFinParse=Jour+"/"+Mois+"/"+Annee;	
				//On transforme les dates en type Date
					try {
					   Date d= (new SimpleDateFormat("dd/MM/yyyy")).parse(DateDebutParse);
					   DateDebutParse=(new SimpleDateFormat("EEEE dd MMMM yyyy")).format(d);
					 } catch (ParseException e) {
					   e.printStackTrace();
					 }
					try {
					   Date d= (new SimpleDateFormat("dd/MM/yyyy")).parse(DateFinParse);
					   DateFinParse=(new SimpleDateFormat("EEEE dd MMMM yyyy")).format(d);
					 } catch (ParseException e) {
					   e.printStackTrace();
					 }
					 
			Paragraph preface0 = new Paragraph(titre, catFont2);
			addEmptyLine(preface0, 1);
			// The subtitle joins today's full date, the list title and the two formatted period
			// bounds.
			Paragraph preface02 = new Paragraph(shortdateformat.format(Today) + "  -  " + getString(R.string.lib_titre_liste_Crise) + " du " + DateFinParse + " au " + DateDebutParse, subFont2);
			addEmptyLine(preface02, 1);
			// The launcher icon is re-encoded as PNG in memory because the iText Image is built
			// here from a byte array rather than from an Android Bitmap.
			ByteArrayOutputStream stream = new ByteArrayOutputStream();

			Bitmap myBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
			myBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
			Image logo=null;
			try {
				logo = Image.getInstance(stream.toByteArray());
			} catch (BadElementException e1) {
				e1.printStackTrace();
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			try {
				// The absolute position is in points from the bottom-left corner, which places the
				// icon near the top-right of an A4 page, outside the text flow.
				logo.setAbsolutePosition(480, 740);
				document.add(logo);
			} catch (DocumentException e) {
				e.printStackTrace();
			}
			
			try {
				// Order on the first page: title, optional personal details, then the subtitle
				// line.
				document.add(preface0);
				AjoutInfosPerso(document, Nom, Prenom, adr1, adr2, codepostal, ville, pays, isNom, isAdresse);
				document.add(preface02);
			} catch (DocumentException e) {
				e.printStackTrace();
			}

			
			//0/Initialisation
			crisesTable dbCon = new crisesTable(DumpCrisesPDF.this);
			//On vérifie si le curseur principal est vide ou non. Si ce n'est pas le cas il faut le fermer
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			//1/Ouverture de la base
			dbCon.open();
			
			//2/Valorisation du curseur
			cursor = dbCon.fetchAllCrisesForListePeriode(DateDebutInt, DateFinInt);
			// Lets the activity track the cursor; stopManagingCursor is called below before the
			// explicit close.
			startManagingCursor(cursor);
		
			dateCriseSAVE="";
			
     		// An empty result skips the loop, leaving a PDF with only the heading block.
     		if(cursor.getCount() > 0){
    			//On se positionne sur notre première crise
     			cursor.moveToFirst();
     			
                    // moveToNext is called once at the end of each iteration, so each row is
                    // visited once in query order.
                    for(int i=0;i < cursor.getCount();i++){

                    	String dateCrise = cursor.getString(cursor.getColumnIndex("datecrise"));
                    	String heureDebCrise = cursor.getString(cursor.getColumnIndex("heuredeb"));
                    	String heureFinCrise = cursor.getString(cursor.getColumnIndex("heurefin"));
                    	String heureTrtCrise = cursor.getString(cursor.getColumnIndex("heuretrt"));
                    	String IntensiteCrise = cursor.getString(cursor.getColumnIndex("intensite"));                    	
                    	String commentaire= cursor.getString(cursor.getColumnIndex("mediccrise"));
                    	String SideForAttack= cursor.getString(cursor.getColumnIndex("dosage4"));
                    	
                		// The integer forms compare hours as HHMM numbers and key the treatment
                		// query further down.
                		int NumdateCrise = Integer.parseInt(dateCrise);
                    	int NumheureDebCrise = Integer.parseInt(heureDebCrise);
                    	int NumheureFinCrise = Integer.parseInt(heureFinCrise);
                    	int NumheureTrtCrise = Integer.parseInt(heureTrtCrise);
                    	
                    	
                    	String DateTrv="";
                    	// A start later than the end, compared as HHMM numbers, means the crisis
                    	// ended the next day: 2330 and 115 give an end date one day later.
                    	// Calendar is lenient, so Jour+1 on the last day of a month rolls into the
                    	// next month or year.
                    	if (NumheureDebCrise>NumheureFinCrise){
                    		try {
                    			 SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
                    			 int Annee2 = Integer.parseInt((dateCrise).substring(0,4));
                    			 int Mois2 = Integer.parseInt((dateCrise).substring(4,6));
                    			 int Jour2 = Integer.parseInt((dateCrise).substring(6,8));
                    			Calendar c = Calendar.getInstance();
                    			c.set(Calendar.YEAR, Annee2);
                    			c.set(Calendar.MONTH, Mois2-1);
                    			c.set(Calendar.DATE, Jour2+1);
                    			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                    			DateTrv=sdf.format(c.getTime());
                    		} catch (Exception e) {
                    			System.out.println("Exception :" + e);     
                    		}    
                    	}
                    	////-Rappel de la procedure:
                        //(N°A)-Lancement procedure de calcul du temps ecoule
                        // passage en parametre (1) de la date de la crise; et (2) de l'heure à tester 
                        long IntervalDeb = NbrMillisecondes(dateCrise, heureDebCrise);
                        //Sachant qu'une crise peut débuter un jour et finir le lendemain
                        long IntervalFin;
                        if (DateTrv.equals("")){
                        		IntervalFin = NbrMillisecondes(dateCrise, heureFinCrise);
                        }else{
                        		IntervalFin = NbrMillisecondes(DateTrv, heureFinCrise);  
                        }
                        
                        //On converti en minutes
                        long duree = Math.round((IntervalDeb-IntervalFin)/(1000*60.0));
            			String Libduree;
            			// Above 59 minutes the duration is split into hours and remainder, so 105
            			// becomes "1h 45mn"; 59 or less stays in minutes, for example "59mn".
            			if (duree>59){
            				long NbHeures = (duree/60);
            				long NbMinutes = (duree%60);
            				Libduree=NbHeures + "h " + NbMinutes + "mn";
            			}else{
            				Libduree=String.valueOf(duree)+ "mn";
            			}    
                        
                        // Reset so that a next-day date found for the start/end pair does not
                        // carry over to the treatment/end pair.
                        DateTrv="";
                    	// The same next-day rule applies to the treatment time compared with the
                    	// end time.
                    	if (NumheureTrtCrise>NumheureFinCrise){
                    		try {
                    			 SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
                    			 int Annee2 = Integer.parseInt((dateCrise).substring(0,4));
                    			 int Mois2 = Integer.parseInt((dateCrise).substring(4,6));
                    			 int Jour2 = Integer.parseInt((dateCrise).substring(6,8));
                    			  
                    			Calendar c = Calendar.getInstance();
                    			c.set(Calendar.YEAR, Annee2);
                    			c.set(Calendar.MONTH, Mois2-1);
                    			c.set(Calendar.DATE, Jour2+1);
                    			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                    			DateTrv=sdf.format(c.getTime());
                    		} catch (Exception e) {
                    			System.out.println("Exception :" + e);     
                    		}    
                    	}
                        
                        IntervalDeb= NbrMillisecondes(dateCrise, heureTrtCrise);
        				if (DateTrv.equals("")){
							IntervalFin = NbrMillisecondes(dateCrise, heureFinCrise);
                        }else{
							IntervalFin = NbrMillisecondes(DateTrv, heureFinCrise);  
                        }
                        //On converti en minutes
                        duree = Math.round((IntervalDeb-IntervalFin)/(1000*60.0));
            			String Libdureeffet;
            			if (duree>59){
            				long NbHeures = (duree/60);
            				long NbMinutes = (duree%60);
            				Libdureeffet=NbHeures + "h " + NbMinutes + "mn";
            			}else{
            				Libdureeffet=String.valueOf(duree)+ "mn";
            			}                    	
                    	////(N°B)
                        //Formatage de l'heure de début de crise:
                    		int longueur = heureDebCrise.length();
                    		// Unlike NbrMillisecondes, an empty hour is accepted here and displayed as
                    		// "0:00".
                    		if (longueur==0){
                    			heureDebCrise="000";
                    		}
                    		// All checks use the length taken before padding, so "" becomes "000"
                    		// (0:00), "5" becomes "005" (0:05) and "45" becomes "045" (0:45).
                    		if (longueur==1){
                    			heureDebCrise="00".concat(heureDebCrise);
                    		}
                    		if (longueur==2){
                    			heureDebCrise="0".concat(heureDebCrise);
                    		}
                    		longueur = heureDebCrise.length();
                    		// The display form is H:MM for three digits and HH:MM for four, so
                    		// "930" becomes "9:30" and "1415" becomes "14:15"; these writes
                    		// overwrite the shared HeureTrv and MinutesTrv.
                    		if(longueur==3){
    	                        HeureTrv = heureDebCrise.substring(0,1);
    	                        MinutesTrv=heureDebCrise.substring(1,3);
    	                        heureDebCrise = HeureTrv + ":" + MinutesTrv;		
                    		}else{
    	                        HeureTrv = heureDebCrise.substring(0,2);
    	                        MinutesTrv=heureDebCrise.substring(2,4);
    	                        heureDebCrise = HeureTrv + ":" + MinutesTrv;
                    		}
                    	////(N°B)
                        //Formatage de l'heure de fin de crise:
                    		longueur = heureFinCrise.length();
                    		if (longueur==0){
                    			heureFinCrise="000";
                    		}
                    		if (longueur==1){
                    			heureFinCrise="00".concat(heureFinCrise);
                    		}
                    		if (longueur==2){
                    			heureFinCrise="0".concat(heureFinCrise);
                    		}
                    		longueur = heureFinCrise.length();
                    		if(longueur==3){
    	                        HeureTrv = heureFinCrise.substring(0,1);
    	                        MinutesTrv=heureFinCrise.substring(1,3);
    	                        heureFinCrise = HeureTrv + ":" + MinutesTrv;		
                    		}else{
    	                        HeureTrv = heureFinCrise.substring(0,2);
    	                        MinutesTrv=heureFinCrise.substring(2,4);
    	                        heureFinCrise = HeureTrv + ":" + MinutesTrv;
                    		}
                    	////(N°C)-Formatage de l'heure de trt de la crise:
                    		longueur = heureTrtCrise.length();
                    		if (longueur==0){
                    			heureTrtCrise="000";
                    		}
                    		if (longueur==1){
                    			heureTrtCrise="00".concat(heureTrtCrise);
                    		}
                    		if (longueur==2){
                    			     			heureTrtCrise="0".concat(heureTrtCrise);
                    		}
                    		longueur = heureTrtCrise.length();
                    		if(longueur==3){
    	                        HeureTrv = heureTrtCrise.substring(0,1);
    	                        MinutesTrv=heureTrtCrise.substring(1,3);
    	                        heureTrtCrise = HeureTrv + ":" + MinutesTrv;		
                    		}else{
    	                        HeureTrv = heureTrtCrise.substring(0,2);
    	                        MinutesTrv=heureTrtCrise.substring(2,4);
    	                        heureTrtCrise = HeureTrv + ":" + MinutesTrv;
                    		}

	
	                	//On reformate la date pour afficher suivant un format spécifique -- 
						//jj/mm/aaaa	
						Annee = dateCrise.substring(0,4);
						// The crisis date is reformatted like the period bounds, falling back to
						// dd/mm/yyyy if parsing fails.
						Mois = dateCrise.substring(4,6);
						Jour = dateCrise.substring(6,8);
						String DateCriseParse=Jour+"/"+Mois+"/"+Annee;
						//On transforme les dates en type Date
	                    try {
	                       Date d= (new SimpleDateFormat("dd/MM/yyyy")).parse(DateCriseParse);
	                       DateCriseParse=(new SimpleDateFormat("EEEE dd MMMM yyyy")).format(d);
	                            
	                    } catch (ParseException e) {
	                       e.printStackTrace();
	                       
	                    }						
						
					// The heading paragraph is built for every row but added only when the date
					// changes.
					Paragraph preface = new Paragraph();
					addEmptyLine(preface, 1);
					preface.add(new Paragraph(DateCriseParse,smallBold));
					
					// Four-column table per crisis; setKeepTogether asks iText to move the whole
					// table to the next page rather than split it.
					PdfPTable table1 = new PdfPTable(4);
					table1.setKeepTogether(true);
					
					// On a new date, the heading and a column-header row are written first, and
					// setHeaderRows(1) marks that row as a header to repeat across pages. The same
					// table object then receives the crisis cells and is added again at the end of
					// the iteration.
					if (!dateCriseSAVE.equals(dateCrise)){
						addEmptyLine(preface, 1);
						try {
							document.add(preface);
						} catch (DocumentException e) {
							e.printStackTrace();
						}
						
						PdfPCell c1 = new PdfPCell(new Phrase(        	getString(R.string.txt_titre_heure_deb),subFont2 ));
						c1.setBorder(Rectangle.TOP);
						c1.setUseBorderPadding(true);
						c1.setHorizontalAlignment(Element.ALIGN_CENTER);
						table1.addCell(c1);
						
						PdfPCell c11 = new PdfPCell(new Phrase(  		getString(R.string.txt_titre_heure_trt),subFont2));
						c11.setBorder(Rectangle.TOP);
						c11.setUseBorderPadding(true);
						c11.setHorizontalAlignment(Element.ALIGN_CENTER);
						table1.addCell(c11);
						
						PdfPCell c12 = new PdfPCell(new Phrase( 	getString(R.string.txt_titre_heure_fin),subFont2));
						c12.setBorder(Rectangle.TOP);
						c12.setUseBorderPadding(true);
						c12.setHorizontalAlignment(Element.ALIGN_CENTER);
						table1.addCell(c12);
						
						PdfPCell c13 = new PdfPCell(new Phrase(      getString(R.string.txt_titre_intensite),subFont2));
						c13.setHorizontalAlignment(Element.ALIGN_CENTER);
						c13.setBorder(Rectangle.TOP);
						c13.setUseBorderPadding(true);
						table1.addCell(c13);						
						
						table1.setHeaderRows(1);

					
						try {
							document.add(table1);
						} catch (DocumentException e) {
							e.printStackTrace();
						}
					}
				
					//ici on affiche l'heure de debut de crise
					PdfPCell c1 = new PdfPCell(new Phrase(heureDebCrise, subFont3));
					// Data row: start, treatment, end and intensity out of 10, on a light gray
					// background.
					c1.setBorder(Rectangle.TOP);
					c1.setUseBorderPadding(true);
					c1.setBackgroundColor(BaseColor.LIGHT_GRAY);
					c1.setHorizontalAlignment(Element.ALIGN_CENTER);
					table1.addCell(c1);
					PdfPCell c11= new PdfPCell(new Phrase(heureTrtCrise, subFont3));
					c11.setBorder(Rectangle.TOP);
					c11.setUseBorderPadding(true);
					c11.setBackgroundColor(BaseColor.LIGHT_GRAY);
					c11.setHorizontalAlignment(Element.ALIGN_CENTER);
					table1.addCell(c11);
					PdfPCell c12 = new PdfPCell(new Phrase(heureFinCrise, subFont3));
					c12.setBorder(Rectangle.TOP);
					c12.setUseBorderPadding(true);
					c12.setBackgroundColor(BaseColor.LIGHT_GRAY);
					c12.setHorizontalAlignment(Element.ALIGN_CENTER);
					table1.addCell(c12);
					PdfPCell c13 = new PdfPCell(new Phrase(IntensiteCrise + "/10", subFont3));
					c13.setHorizontalAlignment(Element.ALIGN_CENTER);
					c13.setBorder(Rectangle.TOP);
					c13.setUseBorderPadding(true);
					c13.setBackgroundColor(BaseColor.LIGHT_GRAY);
					table1.addCell(c13);
					//le commentaire
					String LibDuree=getString(R.string.txt_duree_crise)+ " " +Libduree;
					// The side label is appended only when the dosage4 column is non-empty.
					String LibSideAttack;
					if (SideForAttack.equals("")){
						LibSideAttack="";
					}else{
						LibSideAttack="  - " +  getString(R.string.txt_crise_cote) + " "+ SideForAttack;
					}
                	// A two-column cell with the duration and optional side, paired with a
                	// two-column cell for the treatment-to-end duration, so together they fill the
                	// four columns.
                	PdfPCell cCom = new PdfPCell(new Phrase(LibDuree + "  " +LibSideAttack, subFont3));
					cCom.setColspan(2);
					cCom.setBorder(Rectangle.TOP);
					cCom.setBorder(Rectangle.BOTTOM);
					cCom.setUseBorderPadding(true);
					cCom.setHorizontalAlignment(Element.ALIGN_LEFT);
					table1.addCell(cCom);
					String LibDureeeffet;
					// A treatment hour of 0 leaves the second cell blank, so the row still spans
					// four columns.
					if (NumheureTrtCrise>0){
						LibDureeeffet = getString(R.string.txt_crise_calmee_crise)+" "+Libdureeffet;
					}else{
						LibDureeeffet="";
					}
                	PdfPCell cCom1 = new PdfPCell(new Phrase(LibDureeeffet, subFont3));
					cCom1.setColspan(2);
					cCom1.setBorder(Rectangle.TOP);
					cCom1.setBorder(Rectangle.BOTTOM);
					cCom1.setUseBorderPadding(true);
					cCom1.setHorizontalAlignment(Element.ALIGN_LEFT);
					table1.addCell(cCom1);
                	// Text from the mediccrise column spans all four columns on its own row.
                	PdfPCell cCom2 = new PdfPCell(new Phrase(commentaire, subFont3));
					cCom2.setColspan(4);
					cCom2.setBorder(Rectangle.TOP);
					cCom2.setBorder(Rectangle.BOTTOM);
					cCom2.setUseBorderPadding(true);
					cCom2.setHorizontalAlignment(Element.ALIGN_LEFT);
					table1.addCell(cCom2);

					try {
						// Treatments are looked up by the crisis date and start hour as integers;
						// the finally closes this cursor in each iteration, even if building a
						// cell throws.
						cursor2 = dbCon.fetchInfosCriseTraitements(NumdateCrise, NumheureDebCrise);
						if(cursor2.getCount() > 0){
							cursor2.moveToFirst();
							
		                    for(int i2=0;i2 < cursor2.getCount();i2++){
		                    	String MedicamentCrise = cursor2.getString(cursor2.getColumnIndex("mediccrise"));
		                    	String dosagemedic1 = cursor2.getString(cursor2.getColumnIndex("dosagemedic1"));
		                    	String dosagemedic2 = cursor2.getString(cursor2.getColumnIndex("dosagemedic2"));
		                	    // Rows with the medication "O2" are relabelled, and units are
		                	    // appended to both dosages: "mn" to the first and "l/m" to the
		                	    // second.
		                	    if (MedicamentCrise.equals("O2")){
		                	    	MedicamentCrise="Oxygene";
		                	    	dosagemedic1=dosagemedic1+"mn";
		                	    	dosagemedic2=dosagemedic2+"l/m";
		                	    }
		                	    
								PdfPCell c2 = new PdfPCell(new Phrase(MedicamentCrise, subFont3));
								c2.setBorder(Rectangle.TOP);
								c2.setBorder(Rectangle.BOTTOM);
								c2.setUseBorderPadding(true);
								c2.setHorizontalAlignment(Element.ALIGN_LEFT);
								table1.addCell(c2);
								PdfPCell c3= new PdfPCell(new Phrase(dosagemedic1, subFont3));
								c3.setBorder(Rectangle.TOP);
								c3.setBorder(Rectangle.BOTTOM);
								c3.setUseBorderPadding(true);
								c3.setHorizontalAlignment(Element.ALIGN_LEFT);
								table1.addCell(c3);
								PdfPCell c4 = new PdfPCell(new Phrase(dosagemedic2, subFont3));
								c4.setBorder(Rectangle.TOP);
								c4.setBorder(Rectangle.BOTTOM);
								c4.setUseBorderPadding(true);
								c4.setHorizontalAlignment(Element.ALIGN_LEFT);
								table1.addCell(c4);
								// An empty fourth cell completes the four-column row, so the next
								// treatment starts on a new row.
								PdfPCell c5 = new PdfPCell(new Phrase("", subFont3));
								c5.setBorder(Rectangle.TOP);
								c5.setBorder(Rectangle.BOTTOM);
								c5.setUseBorderPadding(true);
								c5.setHorizontalAlignment(Element.ALIGN_LEFT);
								table1.addCell(c5);
								
								cursor2.moveToNext();
							}
						}
					} finally {
						if (cursor2 != null) {
							cursor2.close();
						}
					}

					try {
						document.add(table1);
					} catch (DocumentException e) {
						e.printStackTrace();
					}
					
					// Stored after the row is written, so the next row's date comparison uses this
					// one.
					dateCriseSAVE=dateCrise;
					cursor.moveToNext();
                }
                
     		}
     		// Cleanup stops managing and closes the cursor, closes the database, and closes the
     		// document last, which finishes writing the PDF file.
     		stopManagingCursor(cursor);
			cursor.close();
			dbCon.close();
		    document.close();
			// The empty string signals success to onPostExecute; only the FileNotFoundException
			// path returns null.
			return "";
			
		}

		@Override
		protected void onPostExecute(final String result) {
			
			File directory = Environment.getExternalStorageDirectory();
			// This path must match the one written in doInBackground. A null result means the file
			// could not be opened for writing, and an older file left there must not be shared.
			File FILE = new File(directory+"/CalviBex/PDF/"+File.separator+"ListeCrisesPDF.pdf");
			 
			 // Failure is reported when the task returned null or the file is absent; in both
			 // branches the dialog is dismissed first.
			 if(result == null || FILE.exists()==false){ 
					        dialog.dismiss();
					        ShowToastLong(getString(R.string.msg_export_pdf_ko));
				 }else{
				        dialog.dismiss();
				        ShowToastLong(getString(R.string.msg_export_pdf_ok));
				        // ACTION_SEND with the file URI in EXTRA_STREAM and type application/pdf;
				        // the chooser lets the user pick the receiving app.
				        final Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
				        sharingIntent.setType("application/pdf");
				        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,getString(R.string.txt_mail_sujet_share));
				        sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(FILE));
						startActivity(Intent.createChooser(sharingIntent, getString(R.string.msg_export_avec)));
				 }

			// The activity finishes on both outcomes; the share chooser started just before runs
			// as a separate activity.
			finish();
		}

	 }

	 /**
	  * Posts a notification whose text is the given text followed by the current HH:mm. Sound and
	  * vibration follow the sound, ringtonePref and vibrate preferences.
	  */
	 private void showNotification(int iconId, CharSequence text) {
			Date now = new Date();
			SimpleDateFormat formatter = new SimpleDateFormat ("HH:mm");
		
			// Set the icon and timestamp
			Notification notification = new Notification(iconId, null,System.currentTimeMillis());
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(this);
				String ringtonePref = prefs.getString("ringtonePref", "1");
				boolean sound=prefs.getBoolean("sound", true);
				if(sound){
		       	  // When sound is on, ringtonePref is parsed as a URI; if it is unset, the string
		       	  // form of the system default notification sound URI is used.
		       	  notification.sound =   Uri.parse(prefs.getString("ringtonePref",String.valueOf(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))));
		        }
			boolean vibrate=prefs.getBoolean("vibrate", false);
			if(vibrate){
		       	  // The pattern is in milliseconds: no delay, vibrate 200, pause 300, vibrate 400.
		       	  notification.vibrate = new long[] {0, 200, 300, 400};
		        }
			// Auto-cancel removes the notification once the user taps it.
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			CharSequence contentTitle = "Exemple Atelier...";
			CharSequence contentText = text + " " + formatter.format(now);
			// The PendingIntent to launch our activity if the user selects this notification
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
			  new Intent(this,  ParametresActivity.class), 0);
			
			// Attaches the title, the text and the pending intent that opens ParametresActivity
			// when the notification is tapped.
			notification.setLatestEventInfo(this, contentTitle, contentText,contentIntent);
			// Send the notification.
			mNM.notify(SIMPLE_NOTFICATION_ID, notification);

		}
	 
 /**
  * Shows a toast using the custom_toast layout, with the launcher icon and the message, centered
  * and then offset 300 pixels down, for LENGTH_LONG.
  */
 public void ShowToastLong(String TextToast){
	  // Set up the custom view for the toast.
	  // See res/layout/custom_toast.xml for more details.   
	  LayoutInflater inflater = getLayoutInflater();
	  View layout = inflater.inflate(R.layout.custom_toast,(ViewGroup) findViewById(R.id.custom_toast_layout_id));
	
	  ImageView image = (ImageView) layout.findViewById(R.id.image);
	  image.setImageResource(R.drawable.ic_launcher);
	  TextView text = (TextView) layout.findViewById(R.id.text);
	  text.setText(TextToast);

	//Ici: définition d'un Toast différent car celui ci doit rester longtemps affiche
	  Toast toastlong = Toast.makeText(DumpCrisesPDF.this,TextToast, Toast.LENGTH_LONG);
	  toastlong.setGravity(Gravity.CENTER, 0, 300);
	  toastlong.setDuration(Toast.LENGTH_LONG);
	  // The inflated layout replaces the toast's default view, so the icon and text set above are
	  // what appears.
	  toastlong.setView(layout);
	  toastlong.show();
 }
 

}

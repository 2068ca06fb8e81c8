/*
 * Collects and stores one crisis entry. onCreate wires the form and fills the date label from an
 * optional yyyyMMdd "paramDateCrise" extra, or from today's date. It shows one checkbox for each
 * of up to five rows from fetchAllTraitementsParType("Crises"). It also starts a blinking warning
 * image when fewer than 24 hours have passed since the second row of
 * fetchTypeCriseTraitementsImiject. The time pickers and the date picker write into the shared
 * mHour/mMinute and mYear/mMonth/mDay fields, and their listeners show times as text such as
 * "9h05". sauvegardeCrise parses that text back into HHMM integers, writes the treatment rows and
 * the crisis row, refreshes widgets and returns to MainActivity, or shows an error dialog instead.
 */
package eu.calvibex.android.calvibex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Uses the deprecated managed-dialog API (showDialog/onCreateDialog) for its pickers, so the
 * activity creates each picker once per id and keeps it.
 */
public class GestionCriseActivity extends Activity {
	
	/**
	 * Ids passed to showDialog and switched on in onCreateDialog; each id owns one picker and its
	 * listener.
	 */
	static final int HEURE_DEB_DIALOG_ID = 0;
	static final int HEURE_FIN_DIALOG_ID = 1 ;
	static final int HEURE_TRT_DIALOG_ID = 2 ;
	static final int DATE_DIALOG_DATE_ID = 3 ;
	
	 /**
	  * Picker state shared by all three time pickers and the date picker. onCreate seeds it from
	  * the current clock and each listener overwrites it, so a picker created later starts from
	  * the last value chosen in another one.
	  */
	 public int mYear;
	 public int mMonth;
	 public int mDay;
	 public int mHour;
	 public int mMinute;
	 /**
	  * Crisis day as a yyyyMMdd integer, set by sauvegardeCrise from paramIntDateCrise or from
	  * today.
	  */
	 public int dtCrise;

	public String iString;
	public String Commentaire;
	private RadioButton droite;
	private RadioButton gauche;
	private String SideOfAttack;
	private RadioGroup SideAttack;
	public int progress_douleur;
	public String HeureTrv;
	public String MinutesTrv;
	public EditText hrdeb;
	public EditText hrfin;
	public EditText hrtrt;
	public String date1;
	public String date2;
	public String heure1;
	public String heure2;
	public String Interval;
	public String dosage1;
	public String traitement;
	static final String TAG = "GestionCriseActivity";
	public String DateDelaCrise;
	static final String ECRAN = "crise";
	public boolean aAfficher;
	public String aide = "";
	/**
	 * Raised by sauvegardeCrise when the treatment time cannot be parsed; while it is raised, any
	 * selected treatment becomes an input error instead of a record.
	 */
	public boolean TraitementSaisis;
	private TextView aujourdhui;
	
	/**
	 * Times parsed from the "9h05"-style text into HHMM integers, e.g. "14h30" becomes 1430.
	 */
	public int hrdebcriseInt;
	public int hrtrtInt;
	public int hrfincriseInt;
	public boolean ErreurSaisie;
	/**
	 * 0 means no date was chosen and sauvegardeCrise then uses today; otherwise it holds a
	 * yyyyMMdd integer from the intent extra or the date picker.
	 */
	public int paramIntDateCrise;
    public String paramDateCrise;
    /**
     * Whether the next blink run shows the warning image; starting at true makes the first run
     * show it.
     */
    public boolean aAfficher2 = true;
    public Context mCtx;
    
    private int mValue = 0;
    /**
     * Created during field initialisation on the thread that builds the activity, so the blink
     * runnable runs on that thread and can touch views.
     */
    private Handler mHandler = new Handler();
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gestioncrise_main);
		
		Button btnaddcomment = (Button) findViewById(R.id.btnaddcomment);
		btnaddcomment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addAcomment();
			}  
		});

		// Affiche par défaut l'heure et la date actuelle //
        final Calendar c = Calendar.getInstance();
        // These values only seed the pickers in onCreateDialog; they are not written into the time
        // fields until a picker reports a choice.
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        
        ImageView imgchangedate =  (ImageView) findViewById(R.id.imgchangedate);
        imgchangedate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeDate();
			}
		});
        
        /* Listes des spinners */
        Spinner spidureeoxygene = (Spinner) findViewById(R.id.spidureeoxygene);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter
                    .createFromResource(this, R.array.duree_prise_oxygene,
                            R.layout.spinner_style);
            adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        spidureeoxygene.setAdapter(adapter);
        
        Spinner spidebitoxygene = (Spinner) findViewById(R.id.spidebitoxygene);
        adapter = ArrayAdapter
            .createFromResource(this, R.array.debit_prise_oxygene,
                    R.layout.spinner_style);
        adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        spidebitoxygene.setAdapter(adapter);
        
        // Image caché au départ car non utilisée dans la majorité des cas
        ImageView attention =  (ImageView) findViewById(R.id.attention);
        attention.setVisibility(View.GONE);
        
        // On utilise une police personnalisée pour le texte
        TextView txthrtrt = (TextView) findViewById(R.id.txthrtrt);
        // One font asset, loaded once and reused for every label below, including the treatment
        // labels revealed later.
        Typeface font = Typeface.createFromAsset(getAssets(), "comic.ttf");
        txthrtrt.setTypeface(font );

        TextView txthrfincrise = (TextView) findViewById(R.id.txthrfincrise);
        txthrfincrise.setTypeface(font);
        
        TextView txthrdebcrise = (TextView) findViewById(R.id.txthrdebcrise);
        txthrdebcrise.setTypeface(font);
        
        TextView aujourdhui = (TextView) findViewById(R.id.aujourdhui);
        aujourdhui.setTypeface(font);
        
        TextView textintensitedouleur = (TextView) findViewById(R.id.textintensitedouleur);
        textintensitedouleur.setTypeface(font);
        
        TextView texttraitementcrise = (TextView) findViewById(R.id.texttraitementcrise);
        texttraitementcrise.setTypeface(font);
        
        TextView textdureeoxygene = (TextView) findViewById(R.id.textdureeoxygene);
        textdureeoxygene.setTypeface(font);
        
        TextView textdebitoxygene = (TextView) findViewById(R.id.textdebitoxygene);
        textdebitoxygene.setTypeface(font);
        
        TextView txtoxygene = (TextView) findViewById(R.id.txtoxygene);
        txtoxygene.setTypeface(font);
        
        TextView txtimiject = (TextView) findViewById(R.id.txtimiject);
        txtimiject.setTypeface(font);
        
        String applang = Locale.getDefault().getLanguage();
		if(applang.equals("fr")) {
		}
		
        TextView txttrt1 = (TextView) findViewById(R.id.txttrt1);
        txttrt1.setTypeface(font);
        // All five treatment slots start hidden; the treatment loop further down reveals one slot
        // per database row.
        txttrt1.setVisibility(View.GONE);
        CheckBox checktrt1 = (CheckBox) findViewById(R.id.checktrt1);
        checktrt1.setVisibility(View.GONE);
        
        TextView txttrt2 = (TextView) findViewById(R.id.txttrt2);
        txttrt2.setTypeface(font);
        txttrt2.setVisibility(View.GONE);
        CheckBox checktrt2 = (CheckBox) findViewById(R.id.checktrt2);
        checktrt2.setVisibility(View.GONE);
        
        TextView txttrt3 = (TextView) findViewById(R.id.txttrt3);
        txttrt3.setTypeface(font);
        txttrt3.setVisibility(View.GONE);
        CheckBox checktrt3 = (CheckBox) findViewById(R.id.checktrt3);
        checktrt3.setVisibility(View.GONE);
        
        TextView txttrt4 = (TextView) findViewById(R.id.txttrt4);
        txttrt4.setTypeface(font);
        txttrt4.setVisibility(View.GONE);
        CheckBox checktrt4 = (CheckBox) findViewById(R.id.checktrt4);
        checktrt4.setVisibility(View.GONE);
        
        TextView txttrt5 = (TextView) findViewById(R.id.txttrt5);
        txttrt5.setTypeface(font);
        txttrt5.setVisibility(View.GONE);
        CheckBox checktrt5 = (CheckBox) findViewById(R.id.checktrt5);
        checktrt5.setVisibility(View.GONE);
                
        paramDateCrise = "";
        Bundle b = getIntent().getExtras();
                
        // Any failure here goes to the catch: a null bundle, a missing key, or a value that is not
        // an integer or is too short. The catch resets paramIntDateCrise to 0 and shows today's
        // long date. An eight-digit yyyyMMdd value is split into year, month and day and shown as
        // dd/MM/yyyy after the label text.
        try {
        	paramDateCrise = b.getString("paramDateCrise");
        	paramIntDateCrise = Integer.parseInt(paramDateCrise);
        	String Annee = paramDateCrise.substring(0, 4);
			String Mois = paramDateCrise.substring(4, 6);
			String Jour = paramDateCrise.substring(6, 8);
			String DateCriseParse = Jour + "/" + Mois + "/" + Annee;
			this.aujourdhui = (TextView) findViewById(R.id.aujourdhui);
			this.aujourdhui.setTypeface(font);
			this.aujourdhui.setText(getString(R.string.txt_ajouter_crises_search) + " "+DateCriseParse);
		}
		catch(Exception e) {
			paramIntDateCrise = 0;
			Locale.getDefault();
			SimpleDateFormat shortDateFormat = new SimpleDateFormat( "EEEE dd MMMM yyyy");
			Date Today = new Date();
			this.aujourdhui = (TextView) findViewById(R.id.aujourdhui);
			this.aujourdhui.setText(shortDateFormat.format(Today));
		}
        
        // Kept as fields because the display methods called by the picker listeners write into
        // them.
        hrdeb = (EditText) findViewById(R.id.hrdebcrise);
        hrfin = (EditText) findViewById(R.id.hrfincrise);
        hrtrt = (EditText) findViewById(R.id.hrtrt);
        
        // On ouvre un select date/time lorsque l'utilisateur clique sur le TextView
        hrdeb.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				showDialog(HEURE_DEB_DIALOG_ID);
			}
		});
        
        hrfin.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				showDialog(HEURE_FIN_DIALOG_ID);
			}
		});
        
        hrtrt.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				showDialog(HEURE_TRT_DIALOG_ID);
			}
		});
        
        SeekBar seek = (SeekBar) findViewById(R.id.seekBardouleur);
        // A maximum of 10 matches the icon ranges below; progress 0 is treated as missing input by
        // sauvegardeCrise.
        seek.setMax(10);
        seek.setProgress(0);
        seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
        	@Override
        	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
        	{
        		// Read by sauvegardeCrise as the pain intensity saved with the crisis.
        		progress_douleur = progress;
        		
        		// Icône correspondant à l'intensité de la douleur
        		ImageView imagedouleur =  (ImageView) findViewById(R.id.iconedouleur);
        			
        			// Maps the 0–10 scale onto six icons: 0, 1–2, 3–4, 5–6, 7–8 and 9–10; e.g.
        			// progress 6 picks douleur3.
        			if (progress < 1){
        			imagedouleur.setImageResource(R.drawable.douleur0);
        			}
        			if (progress < 3 && progress > 0){
        			imagedouleur.setImageResource(R.drawable.douleur1);
        			}
        			if (progress == 3 || progress == 4 ){
        			imagedouleur.setImageResource(R.drawable.douleur2);
        			}
        			if (progress == 5 || progress == 6 ){
        			imagedouleur.setImageResource(R.drawable.douleur3);
        			}
        			if (progress == 7 || progress == 8 ){
        			imagedouleur.setImageResource(R.drawable.douleur4);
        			}
        			if (progress == 9 || progress == 10 ){
        			imagedouleur.setImageResource(R.drawable.douleur5);
        			}
        	}

			public void onStartTrackingTouch(SeekBar arg0) {
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
			}
        });

        // One connection serves both queries below and is closed after the second one.
        crisesTable dbCon = new crisesTable(this);
		dbCon.open();
		Cursor cursor = dbCon.fetchAllTraitementsParType("Crises");
		
		if (cursor.getCount()>0) {
			cursor.moveToFirst();
			// Row i fills slot i+1 with its label and checkbox. With more than five rows, the
			// extra rows are read but have no slot, so only the first five can be chosen. The
			// label text is what sauvegardeCrise later saves as the treatment name.
			for (int i=0; i<cursor.getCount(); i++) {

				traitement = cursor.getString(cursor.getColumnIndex("medicfond"));	
				dosage1 =  cursor.getString(cursor.getColumnIndex("dosage1fond"));
				iString = String.valueOf(i);

				if (iString.equals("0")){
					TextView txttrt11 = (TextView) findViewById(R.id.txttrt1);
					txttrt11.setTypeface(font);
					txttrt11.setVisibility(View.VISIBLE);
					txttrt11.setText(traitement);
					CheckBox checktrt11 = (CheckBox) findViewById(R.id.checktrt1);
					checktrt11.setVisibility(View.VISIBLE);
					}
					if (i == 1){
					TextView txttrt21 = (TextView) findViewById(R.id.txttrt2);
					txttrt21.setTypeface(font);
					txttrt21.setVisibility(View.VISIBLE);
					txttrt21.setText(traitement);
					CheckBox checktrt21 = (CheckBox) findViewById(R.id.checktrt2);
					checktrt21.setVisibility(View.VISIBLE);
					}
					if (i == 2){
					TextView txttrt31 = (TextView) findViewById(R.id.txttrt3);
					txttrt31.setTypeface(font);
					txttrt31.setVisibility(View.VISIBLE);
					txttrt31.setText(traitement);
					CheckBox checktrt31 = (CheckBox) findViewById(R.id.checktrt3);
					checktrt31.setVisibility(View.VISIBLE);
					}
					if (i == 3){
					TextView txttrt41 = (TextView) findViewById(R.id.txttrt4);
					txttrt41.setTypeface(font);
					txttrt41.setVisibility(View.VISIBLE);
					txttrt41.setText(traitement);
					CheckBox checktrt41 = (CheckBox) findViewById(R.id.checktrt4);
					checktrt41.setVisibility(View.VISIBLE);	
					}
					if (i == 4){
					TextView txttrt51 = (TextView) findViewById(R.id.txttrt5);
					txttrt51.setTypeface(font);
					txttrt51.setVisibility(View.VISIBLE);
					txttrt51.setText(traitement);
					CheckBox checktrt51 = (CheckBox) findViewById(R.id.checktrt5);
					checktrt51.setVisibility(View.VISIBLE);
					}
						cursor.moveToNext();
				
			}
		}
		cursor.close();
		stopManagingCursor(cursor);
		
		ImageView imageSave =  (ImageView) findViewById(R.id.imagesave2);
        imageSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the field value at click time, so a date picked later through
				// updateDisplayDate is used.
				sauvegardeCrise(paramIntDateCrise);
			}
		});
        
        // On calcule le delai depuis la dernière injection //
		date1 = "";
		date2 = "";


		cursor = dbCon.fetchTypeCriseTraitementsImiject();
		startManagingCursor(cursor);
		// At least two rows are needed. Only the first two are read: the first into date1/heure1
		// and the second into date2/heure2.
		if (cursor.getCount() > 1) {
				cursor.moveToFirst();
				for (int i=0; i < 2; i++) { // on a besoin que de 2 enregistrements //
				
					String dateCrise = cursor.getString(cursor.getColumnIndex("datecrise"));
					
					String heureDebCrise = cursor.getString(cursor.getColumnIndex("heuredeb"));
					if (i==0) {
						date1 = dateCrise;
						heure1 = heureDebCrise;
					}
					if (i==1) {
						date2 = dateCrise;
						heure2 = heureDebCrise;
					}
					cursor.moveToNext();
				}
		}
		
		stopManagingCursor(cursor);
		cursor.close();
		dbCon.close();
		
		// On verifie si les 2 dates ne sont pas vides et si le délai est inférieur à 24h //
		if (!date1.equals("") && !date2.equals("")) {
			// Hours since the date and start time of the second row. NbrHeures truncates, so 23 h
			// 59 min counts as 23 and starts the blinking.
			Interval = String.valueOf(NbrHeures(date2, heure2));
			if (Integer.parseInt(Interval) < 24) {
				
				// Clignotement de l'image à partir d'un runnable //
				mHandler.postDelayed(mUpdateTimeTask, 1000);
			}
		}
		
		// Runs on every creation; it reads the help table and may open the help prompt on top of
		// this screen.
		afficherAide();
	}
	// Fonction de création des sélectionneurs //
    @Override
	protected Dialog onCreateDialog(int id) {
		// With managed dialogs, showDialog calls this only the first time an id is shown and
		// reuses that dialog afterwards, so each picker starts from the shared fields as they were
		// at that moment. Unknown ids return null.
		Dialog dialog = null;
		
		switch(id) {
		case HEURE_DEB_DIALOG_ID:
			// The last argument selects a 24-hour picker, matching the HHMM integers stored on
			// save.
			dialog = new TimePickerDialog(this, mTimeSetListener, mHour, mMinute,true);
			break;
			
		case HEURE_FIN_DIALOG_ID:
			dialog = new TimePickerDialog(this, mTimeSetListener1 , mHour, mMinute,true);
			break;
		
		case HEURE_TRT_DIALOG_ID:
			dialog = new TimePickerDialog(this, mTimeSetListener2 , mHour, mMinute,true);
			break;	
			
		case DATE_DIALOG_DATE_ID:
			dialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
			break;	
			
		}
		return dialog;	
	}
	
   // On affiche l'heure sélectionnée //
	private void updateDisplay() {
		// The hour is unpadded and the minutes are padded to two digits, e.g. 9 and 5 give "9h05".
		// sauvegardeCrise relies on this single "h" separator to parse the value back.
		String mM = String.format("%02d",mMinute);
		hrdeb.setText(new StringBuilder().append(mHour).append("h")
        .append(mM));
		
	}
	/**
	 * Same format as updateDisplay, written to the end-time field.
	 */
	private void updateDisplay1() {
		String mM = String.format("%02d",mMinute);
		hrfin.setText(new StringBuilder().append(mHour).append("h")
        .append(mM));
	}
	/**
	 * Same format as updateDisplay, written to the treatment-time field.
	 */
	private void updateDisplay2() {
		String mM = String.format("%02d",mMinute);
		hrtrt.setText(new StringBuilder().append(mHour).append("h")
        .append(mM));
	}
	
	// Sécléction des heures et minutes //
    private TimePickerDialog.OnTimeSetListener mTimeSetListener =
        new TimePickerDialog.OnTimeSetListener() {
            // Each of the three listeners writes the shared mHour/mMinute fields, then fills only
            // its own field.
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                mHour = hourOfDay;
                mMinute = minute;
                updateDisplay();
            }
        };

        private TimePickerDialog.OnTimeSetListener mTimeSetListener1 =
        new TimePickerDialog.OnTimeSetListener() {
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                mHour = hourOfDay;
                mMinute = minute;
                updateDisplay1();
            }
        };
        
        private TimePickerDialog.OnTimeSetListener mTimeSetListener2 =
        new TimePickerDialog.OnTimeSetListener() {
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                mHour = hourOfDay;
                mMinute = minute;
                updateDisplay2();
            }
        };
        
        @Override
		public boolean onCreateOptionsMenu(Menu menu) {
			// Ce menu est ajouté dans la barre d'action (si elle est présente).
			getMenuInflater().inflate(R.menu.main_gestion_crise, menu);
			return true;
		}
		
		 // On récupére les valeurs saisies dans le formulaire dans les variables globales //
		 public void sauvegardeCrise(int paramIntDateCrise) {
		    	
			 // Opened before validation and closed at the end of the method, on both the error
			 // path and the success path.
			 crisesTable dbCon = new crisesTable(this);
				dbCon.open();
				
		    	// Both flags are reset, so a new tap after an error starts a fresh check.
		    	ErreurSaisie = false;
		    	TraitementSaisis = false;
		    	
		    	// On vérifie si une date a été envoyée en paramètre.
		    	if (paramIntDateCrise == 0 ){
		    		// Today is formatted as yyyyMMdd and parsed as an integer.
		    		Calendar dateCrise = Calendar.getInstance();
		    		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		    		dtCrise = Integer.parseInt(sdf.format(dateCrise.getTime()));
		    	}
		    	else {
		    		dtCrise = paramIntDateCrise;
		    	}
		    	
		    	// On récupère l'heure de début de la crise.
		    	String hrdebcriseEdit = (((EditText)findViewById(R.id.hrdebcrise)).getText()).toString();
	    		try {
	    			// Splitting "9h05" on "h" gives "9" and "05", which are joined to "905" and
	    			// parsed to 905. An empty field yields a single piece, so index 1 throws and
	    			// the catch marks an input error.
	    			String[] str_hrdebcriseEdit = hrdebcriseEdit.split("h");
					hrdebcriseInt = Integer.parseInt(str_hrdebcriseEdit[0] + str_hrdebcriseEdit[1]);
				} catch (Exception e) {
				ErreurSaisie = true;
				}
		    	
				// On récupère l'heure de fin de la crise.
		    	String hrfincriseEdit = (((EditText)findViewById(R.id.hrfincrise)).getText()).toString();
		    	try {
		    		String[] str_hrfincriseEdit = hrfincriseEdit.split("h");
		    		hrfincriseInt  = Integer.parseInt(str_hrfincriseEdit[0] + str_hrfincriseEdit[1]);
				} catch (Exception e) {			
					ErreurSaisie = true;
				}
		    	
		    	// On récupére l'heure de prise du médicament sauveur.
		    	try {
		    		// Unlike the start and end times, a missing treatment time is not an error by
		    		// itself. The value saved is 0 and TraitementSaisis is raised, which only
		    		// matters if a treatment is selected below.
		    		String hrtrtEdit = (((EditText)findViewById(R.id.hrtrt)).getText()).toString();
		    		String[] str_hrtrtEdit = hrtrtEdit.split("h");
		    		hrtrtInt  = Integer.parseInt(str_hrtrtEdit[0] + str_hrtrtEdit[1]);
				} catch (Exception e) {										
					hrtrtInt  = 0;	// Pas nécessaire à sauver
					TraitementSaisis = true;
				}
				 // On récupére la durée de la séance d'oxygénothérapie.
				 String Duree_eoxygene = ((Spinner) findViewById(R.id.spidureeoxygene)).getSelectedItem().toString();
				// On récupére le debit de la séance d'oxygénothérapie.
				 String Debit_eoxygene = ((Spinner) findViewById(R.id.spidebitoxygene)).getSelectedItem().toString();
			
				// On récupére le degré d'intensité de la douleur.
				if (progress_douleur == 0){ErreurSaisie = true;}
				
				// O2
				if (!Duree_eoxygene.equals("") && !Debit_eoxygene.equals("")){
					// Each treatment branch writes only when no error is pending and the treatment
					// time parsed. Every error flag above is settled before the first write, and
					// TraitementSaisis no longer changes. So either every selected treatment row
					// and then the crisis row are written, or none are.
					if (!ErreurSaisie){
						// Si un traitement à été saisis avec l'heure de prise, on ajoute l'enregistrement dans la table "traitements_crise".
						if (!TraitementSaisis){
						// Treatment rows carry dtCrise and hrdebcriseInt, the same values passed
						// to createcrise for the crisis row.
						dbCon.createcrise_traitements(dtCrise, hrdebcriseInt, "O2",Duree_eoxygene, Debit_eoxygene, "", "", "");
						}
						else{ErreurSaisie = true;}}
				}
				
				// Imiject ampoule
				TextView txtimiject = (TextView) findViewById(R.id.txtimiject);
				CheckBox checkimiject = (CheckBox) findViewById(R.id.checkimiject);
				if (checkimiject.isChecked()){
					if (!ErreurSaisie){
						// Si un traitement à été saisis avec l'heure de prise, on ajoute l'enregistrement dans la table "traitements_crise".
						if (!TraitementSaisis){
						// Stores the label text of the injection row as the treatment name.
						dbCon.createcrise_traitements(dtCrise, hrdebcriseInt, txtimiject.getText().toString(), "", "", "", "", "");
						}
						else{ErreurSaisie = true;}}
				}
				
				// On récupére le nom du traitement 1.
					CheckBox checktrt1 = (CheckBox) findViewById(R.id.checktrt1);
					// The treatment name saved is the label text that onCreate copied from the
					// database row for this slot; slots 2 to 5 follow the same rule.
					if (checktrt1.isChecked()){
						if (!ErreurSaisie){
							TextView txttrt1 = (TextView) findViewById(R.id.txttrt1);
							String traitement = txttrt1.getText().toString();
							// Si un traitement à été saisis avec l'heure de prise, on ajoute l'enregistrement dans la table "traitements_crise".
							if (!TraitementSaisis){
							dbCon.createcrise_traitements(dtCrise, hrdebcriseInt, traitement, "", "", "", "", "");
							}
							else{ErreurSaisie = true;}}
					}
				
					// On récupére le nom du traitement 2.
					CheckBox checktrt2 = (CheckBox) findViewById(R.id.checktrt2);
					if (checktrt2.isChecked()){
						if (!ErreurSaisie){
							TextView txttrt2 = (TextView) findViewById(R.id.txttrt2);
							String traitement = txttrt2.getText().toString();
							// Si un traitement à été saisis avec l'heure de prise, on ajoute l'enregistrement dans la table "traitements_crise".
							if (!TraitementSaisis){
							dbCon.createcrise_traitements(dtCrise, hrdebcriseInt, traitement, "", "", "", "", "");
							}
							else{ErreurSaisie = true;}}
					}
					
					// On récupére le nom du traitement 3.
					CheckBox checktrt3 = (CheckBox) findViewById(R.id.checktrt3);
					if (checktrt3.isChecked()){
						if (!ErreurSaisie){
							TextView txttrt3 = (TextView) findViewById(R.id.txttrt3);
							String traitement = txttrt3.getText().toString();
							// Si un traitement à été saisis avec l'heure de prise, on ajoute l'enregistrement dans la table "traitements_crise".
							if (!TraitementSaisis){
							dbCon.createcrise_traitements(dtCrise, hrdebcriseInt, traitement, "", "", "", "", "");
							}
							else{ErreurSaisie = true;}}
					}
					
					// On récupére le nom du traitement 4.
					CheckBox checktrt4 = (CheckBox) findViewById(R.id.checktrt4);
					if (checktrt4.isChecked()){
						if (!ErreurSaisie){
							TextView txttrt4 = (TextView) findViewById(R.id.txttrt4);
							String traitement = txttrt4.getText().toString();
							// Si un traitement à été saisis avec l'heure de prise, on ajoute l'enregistrement dans la table "traitements_crise".
							if (!TraitementSaisis){
							dbCon.createcrise_traitements(dtCrise, hrdebcriseInt, traitement, "", "", "", "", "");
							}
							else{ErreurSaisie = true;}}
					}
					
					// On récupére le nom du traitement 5.
					CheckBox checktrt5 = (CheckBox) findViewById(R.id.checktrt5);
					if (checktrt5.isChecked()){
						if (!ErreurSaisie){
							TextView txttrt5 = (TextView) findViewById(R.id.txttrt5);
							String traitement = txttrt5.getText().toString();
							// Si un traitement à été saisis avec l'heure de prise, on ajoute l'enregistrement dans la table "traitements_crise".
							if (!TraitementSaisis){
							dbCon.createcrise_traitements(dtCrise, hrdebcriseInt, traitement, "", "", "", "", "");
							}
							else{ErreurSaisie = true;}}
					}
					
					if (!ErreurSaisie){
						// Commentaire stays null until OK is pressed in the comment dialog; the
						// null is replaced so that the database receives empty text.
						if (Commentaire == null){
							Commentaire="";
							}
						try{
						       // Any failure while reading the checked button, such as no button
						       // being selected, leaves the side empty rather than stopping the
						       // save.
						       SideAttack = (RadioGroup) findViewById(R.id.sideattack);
						       int index1 = SideAttack.getCheckedRadioButtonId();
						       SideOfAttack = ((RadioButton) findViewById(index1)).getText().toString().trim();  
						   }catch(Exception e){  
						      SideOfAttack ="";
						   } 	
						Log.i(TAG, "Coté de la crise : "+SideOfAttack);
						// On enregistre la crise.
						dbCon.createcrise(dtCrise, hrdebcriseInt, hrfincriseInt, hrtrtInt, Commentaire, "", "","",SideOfAttack,progress_douleur);
						
						// Widgets of AVFWidgetActivity are refreshed only if at least one is
						// placed; onUpdate is called directly on a new provider instance with the
						// current ids.
						AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
						int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(this, AVFWidgetActivity.class));
						if (appWidgetIds.length > 0)
						{
							new AVFWidgetActivity().onUpdate(this, appWidgetManager, appWidgetIds);			
						}

			
					}
					
					if (ErreurSaisie){
						// The dialog only closes itself; the form keeps its input, so the user can
						// correct it and save again.
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setMessage(getString(R.string.msg_erreur_saisie_crise))
								.setIcon(R.drawable.ic_launcher)
								.setTitle(R.string.msg_titre_erreur)
								.setCancelable(false)
								.setPositiveButton(getString(R.string.msg_fermer),
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog,
													int id) {
												dialog.cancel();
											}
										});
						AlertDialog alert = builder.create();	
						alert.show();

					}
					else{
						// Bascule le focus sur l'activité principale.
						finish();
						// finish() only marks the activity to close, so starting MainActivity
						// after it still works.
						Intent intent = new Intent(this, MainActivity.class);
						startActivity(intent);	
					}

					// Reached on both paths, including after finish() on success, so the
					// connection closes after all writes.
					dbCon.close();

		    }
		 
		 
		 @Override
			public boolean onOptionsItemSelected(MenuItem item) {
				// Gére le clic sur une entrée d'action.
				boolean flag;
				// The Save action and the save image share sauvegardeCrise. Cancel closes without
				// starting MainActivity. Up starts MainActivity with FLAG_ACTIVITY_CLEAR_TOP, so
				// an existing MainActivity in the task is brought back and the activities above it
				// are removed.
				switch (item.getItemId()) {
				// Action "Aide".
				case R.id.help:
					Intent intentHelp = new Intent(this, AaideActivity.class);
					intentHelp.putExtra("Url", ECRAN); // On précise l'écran qui invoque l'aide (l'ARG ECRAN).
					startActivity(intentHelp);
					flag = true;
					
					break;
				
				// Action "Sauvegarder".
				case R.id.sauver:
					
					sauvegardeCrise(paramIntDateCrise);
					
					flag = true;
					break;
			
				// Action "Annuler"
			
				case R.id.quitter:
				
					finish();
					
					flag = true;
					
					break;
				
				case android.R.id.home:
					// Bouton Up : retour à l'activité principale.
					finish();
					Intent intentUp = new Intent(this, MainActivity.class);
					intentUp
							.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intentUp);
					flag = true;
					break;
						
				default:
					flag = super.onOptionsItemSelected(item);
					break;
				}
				
				return flag;
			}
			
			// Lance l'activité d'aide.
		    public void afficherAide() {
		    	// Any row returned by fetchAideAffiche for this screen suppresses the prompt; with
		    	// zero rows, the prompt opens each time the screen is created.
		    	int NbrEnreg = 0;
				crisesTable dbCon = new crisesTable(this);
				dbCon.open();
				Cursor cursor = dbCon.fetchAideAffiche(ECRAN); // On regarde si l'aide doit être affichée.
				startManagingCursor(cursor);
			    NbrEnreg = cursor.getCount();
			    stopManagingCursor(cursor);
			    cursor.close();
				dbCon.close();
				
				if (NbrEnreg >0){
					aAfficher = false; // L'aide ne doit pas être affichée.
				}
				else{
					aAfficher = true; // L'aide doit être affichée.
				}
			    
			    if (aAfficher){
			    	// The prompt receives the same screen key as the help page, through the "Url"
			    	// extra.
			    	Intent intentAide = new Intent(this, AaidePromptActivity.class);
			    	intentAide.putExtra("Url", ECRAN);
		    	    startActivity(intentAide);		    	
				}
		    }
		    
		 // Calcul du nombre d'heures écoulées depuis la date et l'heure données.
			public long NbrHeures(String DateAtester, String DerHeureDeb) {
				// DateAtester must be yyyyMMdd and DerHeureDeb an HHMM number without separator; a
				// shorter or non-numeric date throws from substring or parseInt to the caller.
				long NbrHeures = 0;
				int Annee = Integer.parseInt(DateAtester.substring(0, 4));
				int Mois = Integer.parseInt(DateAtester.substring(4, 6));
				int Jour = Integer.parseInt(DateAtester.substring(6, 8));
				
				 // On rajoute des 0 devant l'heure si elle a moins de 3 chiffres.
				int longueur = DerHeureDeb.length();
				// Pads to three or four digits: "45" becomes "045" and "5" becomes "005". Both
				// then split as hour "0", with minutes "45" or "05".
				if (longueur ==2){
					DerHeureDeb ="0"+DerHeureDeb;
				}
				if (longueur ==1){
					DerHeureDeb ="00"+DerHeureDeb;
				}
				Log.i(TAG, "DerHeureDeb = "+DerHeureDeb);
				
				longueur = DerHeureDeb.length();
				// Three digits mean a one-digit hour, e.g. "930" gives 9 and 30; four digits, e.g.
				// "1415", give 14 and 15.
				if (longueur == 3){
					HeureTrv = DerHeureDeb.substring(0, 1);
					MinutesTrv = DerHeureDeb.substring(1, 3);
					String HrTest = HeureTrv +":"+MinutesTrv;
				}
				else{
					HeureTrv = DerHeureDeb.substring(0, 2);
					MinutesTrv = DerHeureDeb.substring(2, 4);
					String HrTest = HeureTrv +":"+MinutesTrv;
				}
				int heure = Integer.parseInt(HeureTrv);
				int minute = Integer.parseInt(MinutesTrv);
				
				
				 
			        Calendar c = Calendar.getInstance();   
			        // Calendar months are 0-based, hence Mois-1. Seconds and milliseconds keep the
			        // current clock values, because this set call leaves them unchanged.
			        c.set(Annee, Mois-1, Jour, heure, minute);  // On forge la date à comparer.
			        Date dateDonnee  = c.getTime();
			       
			        Calendar c2 = Calendar.getInstance();
			        // The difference is divided by 3,600,000 ms with integer division, which
			        // truncates toward zero. A time 90 minutes ago gives 1, and a time in the
			        // future gives zero or a negative value.
			        Date maintenant = c2.getTime();  // La date courante.
			        
			        // On compare
			        NbrHeures = (maintenant.getTime() - dateDonnee.getTime()) / (1000*60*60);

				
				

				
			return NbrHeures;		
			}
			
			private void addAcomment() {
			// The themed wrapper styles the dialog, while the inflater uses the activity itself.
			ContextThemeWrapper cw = new ContextThemeWrapper(this, R.style.AlertDialogCustom);		
		    LayoutInflater factory = LayoutInflater.from(this);
		    final View alertDialogView = factory.inflate(R.layout.alertdialog_perso_comment, null);
		    
		    AlertDialog.Builder adb = new AlertDialog.Builder(cw);
		    adb.setView(alertDialogView);
		    adb.setTitle(getString(R.string.txt_saisir_commentaire));
		    adb.setIcon(R.drawable.ic_launcher);
		final EditText editcomment =  (EditText) alertDialogView.findViewById(R.id.editcomment);

		adb.setPositiveButton(R.string.dia_ok, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
		    	// Only OK stores the text; Cancel leaves any earlier comment in place, and a
		    	// second OK replaces it.
		    	Commentaire = editcomment.getText().toString();
		    }

		});
			adb.setNegativeButton(getString(R.string.dia_annuler), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});

			adb.show();
		}

		@Override
		protected void onStart() {
			// The analytics start and stop calls are paired with onStart and onStop, so the
			// tracker sees each visible period.
			super.onStart();
			//Start Google analytics
			EasyTracker.getInstance(this).activityStart(this);
		}
		public void onStop() {
		    super.onStop();
		    EasyTracker.getInstance(this).activityStop(this);
		    }

		@Override
		protected void onDestroy() {
			// Without this, the self-reposting blink runnable would keep running on the handler
			// after the screen is gone.
			super.onDestroy();
			// le clignotement s'arrête avec l'écran
			mHandler.removeCallbacks(mUpdateTimeTask);
		}
		
		@Override
		 public void onBackPressed() {    	
			// Back always opens MainActivity and closes this screen without saving; super is not
			// called, so the default back handling does not run.
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
			return;		
		 } 
		
			public void ShowToast(String TextToast){
					 // Long-duration toast shown over this activity.
					 Toast toast=Toast. makeText(GestionCriseActivity.this, TextToast,Toast.LENGTH_LONG);
					 toast.show();
					 }
			  
					 public void changeDate(){
							// The date dialog is created once; later calls reopen the same dialog,
							// which keeps the date last chosen in it.
							showDialog(DATE_DIALOG_DATE_ID);
					 }
					 
					 private DatePickerDialog.OnDateSetListener mDateSetListener =
						        new DatePickerDialog.OnDateSetListener() {
						            public void onDateSet(DatePicker view, int year, 
						                                  int monthOfYear, int dayOfMonth) {
						                // Writes the shared date fields, then rebuilds the crisis
						                // date from them.
						                mYear = year;
						                mMonth = monthOfYear;
						                mDay = dayOfMonth;
						                updateDisplayDate();
						            }
						        };
						        
						        private void updateDisplayDate() {
						        			
									// DatePicker months are 0-based, hence +1. With padding, day 5
									// of month index 2 gives "05" and "03", so the yyyyMMdd text
									// ends in "0305".
									String mD = String.format("%02d",mDay);
									String mM = String.format("%02d",mMonth+1);
									// This local shadows the field of the same name, so only
									// paramIntDateCrise and the label change; sauvegardeCrise
									// reads paramIntDateCrise.
									String paramDateCrise = mYear+mM+mD;
									Log.i(TAG, paramDateCrise);
									 paramIntDateCrise = Integer.parseInt(paramDateCrise);
									 // aujourdhui is the field set in onCreate's try or catch, so
									 // it is already bound here.
									 aujourdhui.setText(getString(R.string.txt_ajouter_crises_search)+" "+mD+"/"+mM+"/"+mYear);
									 ImageView imgchangedate =  (ImageView) findViewById(R.id.imgchangedate);
									 // The change-date icon is hidden after the first choice, so
									 // the date can be changed only once per screen.
									 imgchangedate.setVisibility(View.GONE);
						        }

		 
		        /**
		         * This toggles the warning image every second. postAtTime schedules from the start
		         * of each run, so the period stays at 1 s. aAfficher2 records whether the next run
		         * should show the image.
		         */
		        private Runnable mUpdateTimeTask = new Runnable() {
		            public void run() {
		            	
		                long start = SystemClock.uptimeMillis();
		                
		             // Clignotement de l'image //
		    			if (aAfficher2 == false){
		    				// The view is looked up on each run, and aAfficher2 flips each time,
		    				// so visible and gone alternate.
		    				ImageView attention =  (ImageView) findViewById(R.id.attention);
			                attention.setVisibility(View.GONE);
			                aAfficher2 = true;
		    			}
		    			else{
		    				ImageView attention =  (ImageView) findViewById(R.id.attention);
			                attention.setVisibility(View.VISIBLE);
			                aAfficher2 = false;
		    			}
		                
		                // Reposts itself with no end condition; only removeCallbacks in onDestroy
		                // ends the cycle.
		                mHandler.postAtTime(this, start + 1000);
		            }
		        };
	
}

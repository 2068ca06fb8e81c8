/*
 * Screen for editing one treatment whose id arrives as the "IdTraitement" extra. onCreate loads
 * that row through crisesTable into fields and the form, shrinks the form for some named
 * treatments, and wires two date pickers and a save button. Both pickers share mYear/mMonth/mDay
 * and write yyyyMMdd text into the start and end fields, which ModifierTraitementFond parses back
 * to ints before calling updatettraitement and returning to the list screen. afficherAide opens a
 * help prompt only while no help record exists for this screen.
 */
package eu.calvibex.android.calvibex;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;

public class ModifTraitementFondPonctuelActivity extends Activity {

	final static String TAG = "ModifTraitementFondPonctuelActivity";
	/**
	 * String copies of the loaded row; matin, midi, soir, couche and the dates are still unset
	 * when onCreate first calls setText, and the cursor loop fills the views again.
	 */
	public String idTraitement, traitement, typetraitement, dosage1,dosage2,dosage3,dosage4, matin, midi, soir, couche, datedebtraitement, datefintraitement, datetraitement;
	/**
	 * The three date parts are set to today in onCreate and overwritten by whichever picker ran
	 * last; the two date ints hold the parsed field values during a save.
	 */
	public int idTraitementInt, mYear, mMonth, mDay, editdatedebInt, editdatefinInt;
	public EditText editMat1, editMid1, editSoir1, editCou1, hrtrt, hrdeb, hrfin;
	public EditText editdatdeb1, editdatfin1;
	public Button butmodif1;
	public ImageView puce1;
	public TextView txmedic1, txtmat1, txtmid1, txtsoir1, txtcouche1, txtdatdeb1, txtdatfin1 ;
	public TextView txdosage1, txdosage2, txdosage3,txdosage1b, txdosage2b, txdosage3b;
	public String aide = "";
	/**
	 * Decides whether afficherAide launches the help prompt; set from the help-record count on
	 * every call.
	 */
	public boolean aAfficher = true;
	/**
	 * Passed to showDialog and matched in onCreateDialog, one id per date field.
	 */
	static final int DATE_DIALOG_ID = 0, DATE_DIALOG_ID1 = 1;
	/**
	 * Key for this screen, used both to look up the help record and as the "Url" extra for the
	 * help activities.
	 */
	static final String ECRAN="ModifTraitementFondPonctuel";
	
	// define an onDateSetListener
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
    // onDateSet method
	    public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
	        mYear = year;
	        // Kept zero-based, as both pickers take it; updateDisplay adds 1 to write yyyyMMdd,
	        // e.g. picking 5 March 2024 gives monthOfYear 2 and text "20240305".
	        mMonth = monthOfYear;
	        mDay = dayOfMonth;
	        updateDisplay();
	    }
    };

	    // define an onDateSetListener
    private DatePickerDialog.OnDateSetListener mDateSetListener1 = new DatePickerDialog.OnDateSetListener() {
    // onDateSet method
	    public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
	        mYear = year;
	        mMonth = monthOfYear;
	        mDay = dayOfMonth;
	        updateDisplay1();
	    }
    };
    
	/** Called when the activity is first created. */	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modiftraitementfond_main);
		   
		// Transmission de l'ID du traitement
		Bundle extras = getIntent().getExtras();
        // A missing bundle throws NullPointerException and a non-numeric id throws
        // NumberFormatException; either way the id falls back to 0 for the query below.
        try {
        idTraitement = extras.getString("IdTraitement");
        idTraitementInt = Integer.parseInt(idTraitement);
        } catch (Exception ee){
        	idTraitementInt = 0;
        }
		//Masque le clavier
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		txmedic1 =(TextView) findViewById(R.id.trtfond1);
		txmedic1.setVisibility(TextView.VISIBLE);
		puce1 =(ImageView) findViewById(R.id.puce1);
		puce1.setVisibility(ImageView.VISIBLE);
		editMat1 =(EditText) findViewById(R.id.editMat1);
		editMat1.setVisibility(ImageView.VISIBLE);
		editMat1.setText(matin);
		editMid1 =(EditText) findViewById(R.id.editMid1);
		editMid1.setVisibility(ImageView.VISIBLE);
		editMid1.setText(midi);
		editSoir1 =(EditText) findViewById(R.id.editSoir1);
		editSoir1.setVisibility(ImageView.VISIBLE);
		editSoir1.setText(soir);
		editCou1 =(EditText) findViewById(R.id.editCou1);
		editCou1.setVisibility(ImageView.VISIBLE);
		editCou1.setText(couche);
		editdatdeb1 =(EditText) findViewById(R.id.editdatdeb1);
		editdatdeb1.setVisibility(ImageView.VISIBLE);
		editdatdeb1.setText(datedebtraitement);
		editdatfin1 =(EditText) findViewById(R.id.editdatfin1);
		editdatfin1.setVisibility(ImageView.VISIBLE);
		editdatfin1.setText(datefintraitement);
		butmodif1 =(Button) findViewById(R.id.butmodif1);
		butmodif1.setVisibility(Button.VISIBLE);


		//Curseur sur la table crises
		crisesTable dbCon = new crisesTable(ModifTraitementFondPonctuelActivity.this);
		dbCon.open();
		// création du curseur pour le traitement
		Cursor cursor = dbCon.fetchTraitementsParId(idTraitementInt);
		// The cursor is handed to the activity only for the duration of this method; it is closed
		// and released below before dbCon is closed.
		startManagingCursor(cursor);
		// Application des titres en fonction des donnees du curseur
		if (cursor.getCount() > 0) {
		
			// positionne en haut de page
			cursor.moveToFirst();
			// affectation des valeurs aux zones formulaire==================================================================================
			for (int i = 0; i < cursor.getCount(); i++) {
				typetraitement = cursor.getString(cursor.getColumnIndex("typetraitement"));
				traitement = cursor.getString(cursor.getColumnIndex("medicfond"));
				dosage1 = cursor.getString(cursor.getColumnIndex("dosage1fond"));
				dosage2 = cursor.getString(cursor.getColumnIndex("dosage2fond"));
				dosage3 = cursor.getString(cursor.getColumnIndex("dosage3fond"));
				dosage4 = cursor.getString(cursor.getColumnIndex("dosage4fond"));
				matin = cursor.getString(cursor.getColumnIndex("dosagematin"));
				midi = cursor.getString(cursor.getColumnIndex("dosage4midi"));
				soir = cursor.getString(cursor.getColumnIndex("dosage4soir"));
				couche = cursor.getString(cursor.getColumnIndex("dosage4couche"));
				datedebtraitement = cursor.getString(cursor.getColumnIndex("datedebuttraitement"));
				datefintraitement = cursor.getString(cursor.getColumnIndex("datefintraitement"));
				datetraitement = cursor.getString(cursor.getColumnIndex("datetraitementsaisie"));

				txmedic1 =(TextView) findViewById(R.id.trtfond1);
				txmedic1.setVisibility(TextView.VISIBLE);
				txmedic1.setText(traitement);
				puce1 =(ImageView) findViewById(R.id.puce1);
				puce1.setVisibility(ImageView.VISIBLE);
				editMat1 =(EditText) findViewById(R.id.editMat1);
				editMat1.setVisibility(ImageView.VISIBLE);
				editMat1.setText(matin);
				editMid1 =(EditText) findViewById(R.id.editMid1);
				editMid1.setVisibility(ImageView.VISIBLE);
				editMid1.setText(midi);
				editSoir1 =(EditText) findViewById(R.id.editSoir1);
				editSoir1.setVisibility(ImageView.VISIBLE);
				editSoir1.setText(soir);
				editCou1 =(EditText) findViewById(R.id.editCou1);
				editCou1.setVisibility(ImageView.VISIBLE);
				editCou1.setText(couche);
				editdatdeb1 =(EditText) findViewById(R.id.editdatdeb1);
				editdatdeb1.setVisibility(ImageView.VISIBLE);
				editdatdeb1.setText(datedebtraitement);
				editdatfin1 =(EditText) findViewById(R.id.editdatfin1);
				editdatfin1.setVisibility(ImageView.VISIBLE);
				editdatfin1.setText(datefintraitement);
				butmodif1 =(Button) findViewById(R.id.butmodif1);
				butmodif1.setVisibility(Button.VISIBLE);

				//Formulaire a reduire ou pas ?
				if ((traitement.equals("INFILTRATION")) || (traitement.equals("PERFUSION LAROXYL")) || (traitement.equals("PERFUSION CORTISONE")) || (traitement.equals("ACUPUNCTURE")) || (traitement.equals("PSYCHOTHERAPIE"))) {
					ReduireFormulaire();
				} else {
					AfficheFormulaire();
				}
				
				cursor.moveToNext();

			}
	
		}
		cursor.close();
		stopManagingCursor(cursor);
		dbCon.close();
		/** * Get the current date */
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);

		editdatdeb1.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
        	// The first showDialog for an id calls onCreateDialog; later calls reuse the cached
        	// dialog, so the seed date only applies the first time.
        	showDialog(DATE_DIALOG_ID);
        }
		});


		editdatfin1.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        	showDialog(DATE_DIALOG_ID1);
	        }
		});
        
        butmodif1.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        	// Saving is only triggered by this button; dates typed directly into the fields
	        	// are parsed the same way as picked ones.
	        	ModifierTraitementFond(idTraitementInt);
	        }
		});
        
	    // Runs after the form is built, so the help prompt opens on top of the filled screen.
	    afficherAide();
	}

	/**
	 * Builds the picker for the requested field, each with its own listener so the picked date
	 * goes to the right EditText; any other id returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
	    switch (id) {
	        case DATE_DIALOG_ID:
	        // open datepicker dialog.
	        // set date picker for current date
	        // add pickerListener listner to date picker
	        	return new DatePickerDialog(this, mDateSetListener,mYear, mMonth, mDay);
	    
	        case DATE_DIALOG_ID1:
		        // open datepicker dialog.
		        // set date picker for current date
		        // add pickerListener listner to date picker
		        return new DatePickerDialog(this, mDateSetListener1,mYear, mMonth, mDay);
	    }

	        return null;
	}

	/**
	 * Writes the picked date into the start field as yyyyMMdd: the year is appended as is and
	 * month and day are zero-padded, e.g. 2024, month 0, day 9 gives "20240109".
	 */
	private void updateDisplay() {
		String mD= String.format("%02d", mDay);
		String mM= String.format("%02d", mMonth+1);
	    editdatdeb1.setText(new StringBuilder().append(mYear).append(mM).append(mD));
	}
	
	/**
	 * Same format as updateDisplay but for the end-date field, fed by mDateSetListener1.
	 */
	private void updateDisplay1() {
		String mD= String.format("%02d", mDay);
		String mM= String.format("%02d", mMonth+1);
	    editdatfin1.setText(new StringBuilder().append(mYear).append(mM).append(mD));
	}

	
    /**
     * Reads the four dosage texts as strings, parses both date fields to ints (empty or
     * non-numeric text gives 0), computes today as a yyyyMMdd int, writes everything with
     * updatettraitement and goes back to the list screen.
     */
    private void ModifierTraitementFond (int idTraitement) {
    	crisesTable dbCon = new crisesTable(ModifTraitementFondPonctuelActivity.this);
    	dbCon.open();
	    editMat1 =(EditText) findViewById(R.id.editMat1); 
	    String matin = editMat1.getText().toString();
	    editMid1 =(EditText) findViewById(R.id.editMid1); 
	    String midi = editMid1.getText().toString();
	    editSoir1 =(EditText) findViewById(R.id.editSoir1); 
	    String soir = editSoir1.getText().toString();
	    editCou1 =(EditText) findViewById(R.id.editCou1); 
	    String couche = editCou1.getText().toString();
	    editdatdeb1 =(EditText) findViewById(R.id.editdatdeb1); 
	    String editdatedeb = editdatdeb1.getText().toString();
        try {editdatedebInt=Integer.parseInt(editdatedeb);
        } catch (Exception ee){
        	editdatedebInt = 0;
        }
	    editdatfin1 =(EditText) findViewById(R.id.editdatfin1); 
	    String editdatefin = editdatfin1.getText().toString();
        try {editdatefinInt=Integer.parseInt(editdatefin);
        } catch (Exception ee){
        	editdatefinInt = 0;
        }
	    //Recherche date du jour
	    int IntDate = 0;
		Calendar c1 = Calendar.getInstance();
		int jour = c1.get(Calendar.DAY_OF_MONTH);
		int mois = c1.get(Calendar.MONTH);
		int annee = c1.get(Calendar.YEAR);
	    // Packs today into the same yyyyMMdd form as the date fields, e.g. 7 November 2023 gives
	    // 2023*10000 + (10+1)*100 + 7 = 20231107.
	    IntDate = (annee *10000) + ((mois + 1) * 100) + jour;

    	// The four empty strings go into the slots ahead of the dosage values, and the row is
    	// chosen by the idTraitementInt field set in onCreate.
    	dbCon.updatettraitement(idTraitementInt, "", "", "", "", matin, midi, soir, couche, editdatedebInt, editdatefinInt, IntDate);
    	dbCon.close();
	    
		// Starting the list screen and then finishing keeps this edit screen out of the back
		// stack.
		Intent intent = new Intent(ModifTraitementFondPonctuelActivity.this, GestionTraitementFondPonctuelActivity.class);
		startActivity(intent);
		finish();
    }
	
	   @Override
	    public boolean onCreateOptionsMenu(Menu menu) {
	        // Inflate the menu; this adds items to the action bar if it is present.
	        getMenuInflater().inflate(R.menu.main_gestion_traitements1, menu);
	        return true;
	    }
	    
	    /**
	     * Home finishes this screen and brings MainActivity forward, quitter only finishes, and
	     * help opens AaideActivity for ECRAN; other items go to the default handling.
	     */
	    @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	    	boolean retour=true;
	        switch (item.getItemId()) {
	        	case android.R.id.home:
	        		finish();
	            	Intent intent0 = new Intent(ModifTraitementFondPonctuelActivity.this, MainActivity.class);
	            	// If MainActivity is already in the task, the activities above it are cleared
	            	// instead of stacking a new copy.
	            	intent0.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            	startActivity(intent0);
	                break;
	            case R.id.quitter:
	            	finish();
	                break;
	            case R.id.help:
	            	Intent intent = new Intent(ModifTraitementFondPonctuelActivity.this, AaideActivity.class);
	        		intent.putExtra("Url", ECRAN);
	        		startActivity(intent);
	        		break;
	            default:
	            	retour=super.onOptionsItemSelected(item);
	        }
	        return retour;
	    }
		
	    
	    /**
	     * Counts the help records for ECRAN; any record (one or more) suppresses the prompt and
	     * zero records launch AaidePromptActivity with the same key.
	     */
	    public void afficherAide () {
			crisesTable dbCon = new crisesTable(ModifTraitementFondPonctuelActivity.this);
		    dbCon.open();
	    	Cursor cursor = dbCon.fetchAideAffiche(ECRAN);
		    startManagingCursor(cursor);
		    int NbrEnreg = cursor.getCount();
		    // The cursor is needed only for its count, so it is released and closed before the
		    // database connection.
		    stopManagingCursor(cursor);
		    cursor.close();
		    dbCon.close();
		    if (NbrEnreg > 0){
		    	aAfficher=false;
		    } else {
		    	aAfficher=true;
		    }
		    
		    if (aAfficher) {
				//Activity Help Prompt
				Intent intent = new Intent(ModifTraitementFondPonctuelActivity.this, AaidePromptActivity.class);
				intent.putExtra("Url", ECRAN);
				startActivity(intent);
		    }  
	    }
	    
		/**
		 * Replaces the default back behaviour with a fresh list screen, so the list is rebuilt
		 * rather than resumed.
		 */
		@Override
		public void onBackPressed() {
			Intent intent = new Intent(ModifTraitementFondPonctuelActivity.this, GestionTraitementFondPonctuelActivity.class);
			startActivity(intent);
			finish();
		}    
		
		
		/**
		 * Shows the time-of-day dosage fields, their labels and the end-date field again; the
		 * start-date label keeps whatever text it already has.
		 */
		public void AfficheFormulaire() {
		    txtmat1 =(TextView) findViewById(R.id.txtmat1); 
		    txtmat1.setVisibility(TextView.VISIBLE);
		    txtmid1 =(TextView) findViewById(R.id.txtmid1); 
		    txtmid1.setVisibility(TextView.VISIBLE);
		    txtsoir1 =(TextView) findViewById(R.id.txtsoir1); 
		    txtsoir1.setVisibility(TextView.VISIBLE);
		    txtcouche1 =(TextView) findViewById(R.id.txtcouche1); 
		    txtcouche1.setVisibility(TextView.VISIBLE);
		    txtdatfin1 =(TextView) findViewById(R.id.txtdatfin1); 
		    txtdatfin1.setVisibility(TextView.VISIBLE);
		    editMat1 =(EditText) findViewById(R.id.editMat1); 
		    editMat1.setVisibility(TextView.VISIBLE);
		    editMid1 =(EditText) findViewById(R.id.editMid1); 
		    editMid1.setVisibility(TextView.VISIBLE);
		    editSoir1 =(EditText) findViewById(R.id.editSoir1); 
		    editSoir1.setVisibility(TextView.VISIBLE);
		    editCou1 =(EditText) findViewById(R.id.editCou1); 
		    editCou1.setVisibility(TextView.VISIBLE);
		    editdatfin1 =(EditText) findViewById(R.id.editdatfin1); 
		    editdatfin1.setVisibility(TextView.VISIBLE);
		}
		
		/**
		 * Hides the same ten views that AfficheFormulaire shows, then gives the start-date label
		 * the "date of act" string, since one-off acts have a single date.
		 */
		public void ReduireFormulaire() {
		    txtmat1 =(TextView) findViewById(R.id.txtmat1); 
		    txtmat1.setVisibility(TextView.GONE);
		    txtmid1 =(TextView) findViewById(R.id.txtmid1); 
		    txtmid1.setVisibility(TextView.GONE);
		    txtsoir1 =(TextView) findViewById(R.id.txtsoir1); 
		    txtsoir1.setVisibility(TextView.GONE);
		    txtcouche1 =(TextView) findViewById(R.id.txtcouche1); 
		    txtcouche1.setVisibility(TextView.GONE);
		    txtdatfin1 =(TextView) findViewById(R.id.txtdatfin1); 
		    txtdatfin1.setVisibility(TextView.GONE);
		    editMat1 =(EditText) findViewById(R.id.editMat1); 
		    editMat1.setVisibility(TextView.GONE);
		    editMid1 =(EditText) findViewById(R.id.editMid1); 
		    editMid1.setVisibility(TextView.GONE);
		    editSoir1 =(EditText) findViewById(R.id.editSoir1); 
		    editSoir1.setVisibility(TextView.GONE);
		    editCou1 =(EditText) findViewById(R.id.editCou1); 
		    editCou1.setVisibility(TextView.GONE);
		    editdatfin1 =(EditText) findViewById(R.id.editdatfin1); 
		    editdatfin1.setVisibility(TextView.GONE);
		    txtdatdeb1 =(TextView) findViewById(R.id.txtdatdeb1); 
		    txtdatdeb1.setText(getString(R.string.txt_date_acte)); 
		}

	/**
	 * Shows TextToast for Toast.LENGTH_LONG over this activity.
	 */
	public void ShowToast(String TextToast) {
		    CharSequence text = TextToast;
		    int duration = Toast.LENGTH_LONG;
		    Toast toast = Toast.makeText(ModifTraitementFondPonctuelActivity.this, text, duration);
		    toast.show();
	}
	
}

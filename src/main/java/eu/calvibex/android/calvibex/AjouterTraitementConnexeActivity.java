/*
 * Collects a treatment entry of type "Connexe" from a form and stores it through
 * crisesTable.create_traitements, then moves on to GestionTraitementConnexeActivity. onCreate
 * wires the views, seeds mYear, mMonth and mDay with today's date, and opens a date picker when
 * either date field is tapped. The two picker listeners share those three fields and write the
 * chosen date into the start or end field as yyyyMMdd text. Saving reads every field again, turns
 * the date texts into ints, and refuses to save while the drug name is empty. Each time the screen
 * opens, afficherAide looks for a help record keyed by ECRAN and launches a help prompt when none
 * exists.
 */
package eu.calvibex.android.calvibex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AjouterTraitementConnexeActivity extends Activity {

	static final String TAG = "AjouterTraitementConnexeActivity";
	/**
	 * Key for this screen: afficherAide looks up help records with it, and it is passed as the
	 * "Url" extra to both help activities.
	 */
	static final String ECRAN = "AjouterTraitementConnexe"; 
	public String traitement; 
	public String typetraitement; 
	public String datetraitement; 
	public String dosage1; 
	public String dosage2; 
	public String dosage3; 
	public String dosage4; 
	public String matin; 
	public String midi; 
	public String soir; 
	public String couche; 
	public String datedebtraitement; 
	public String datefintraitement;
	public EditText editComment;
	public EditText editMat1;
	public EditText editMid1;
	public EditText editSoir1;
	public EditText editCou1;
	public EditText editdatdeb1;
	/**
	 * Start date parsed from editdatdeb1 by AppelAjouterTraitementConnexe; it is 0 when the text
	 * is empty or not an integer.
	 */
	public int editdatedebInt;
	public EditText editdatfin1;
	/**
	 * End date parsed from editdatfin1 the same way, and also 0 when it cannot be parsed.
	 */
	public int editdatefinInt;
	public EditText hrdeb;
	public EditText hrfin;
	
	public TextView txmedic1;
	public TextView txtmat1;
	public TextView txtmid1;
	public TextView txtsoir1;
	public TextView txtcouche1;
	public TextView txtdatdeb1;
	public TextView txtdatfin1;
	public Button butmodif1;
	
	public String MedicamentChoisi;
	
	public String aide = ""; 
	public boolean aAfficher = true;
	
	/**
	 * Date a picker opens on, and the last date picked in either picker; onCreate seeds it with
	 * today and both listeners overwrite it, the month staying zero-based as Calendar gives it.
	 */
	public int mYear;
	public int mMonth;
	public int mDay;
	
	/**
	 * Dialog ids passed to showDialog: 0 for the start-date picker and 1 for the end-date picker;
	 * onCreateDialog maps each one to its own listener.
	 */
	static final int DATE_DIALOG_ID = 0;
	static final int DATE_DIALOG_ID1 = 1;
	
		
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ajoutertraitementconnexe_main);
        
        // The add button has id butmodif1, the same view that is later stored in the butmodif1
        // field.
        Button buttonAjouter = (Button) findViewById(R.id.butmodif1);
        buttonAjouter.setOnClickListener(new View.OnClickListener() {
       	@Override
       	public void onClick(View v) {
       		AppelAjouterTraitementConnexe();
       	}
        });

        
        // Keeps the soft keyboard hidden when the window takes focus, so the first edit field does
        // not pop it up.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        txmedic1=(TextView)findViewById(R.id.trtfond1);
        txmedic1.setVisibility(View.VISIBLE);

        editMat1=(EditText)findViewById(R.id.editMat1);
        editMat1.setVisibility(View.VISIBLE);
        // The initial text of each field comes from the matching String field; dosage1 feeds the
        // comment box further down.
        editMat1.setText(matin);
        
        editMid1=(EditText)findViewById(R.id.editMid1);
        editMid1.setVisibility(View.VISIBLE);
        editMid1.setText(midi);
        
        editSoir1=(EditText)findViewById(R.id.editSoir1);
        editSoir1.setVisibility(View.VISIBLE);
        editSoir1.setText(soir);

        editCou1=(EditText)findViewById(R.id.editCou1);
        editCou1.setVisibility(View.VISIBLE);
        editCou1.setText(couche);

        editdatdeb1=(EditText)findViewById(R.id.editdatdeb1);
        editdatdeb1.setVisibility(View.VISIBLE);
        editdatdeb1.setText(datedebtraitement);

        editdatfin1=(EditText)findViewById(R.id.editdatfin1);
        editdatfin1.setVisibility(View.VISIBLE);
        editdatfin1.setText(datefintraitement);

        editComment=(EditText)findViewById(R.id.editComment);
        editComment.setVisibility(View.VISIBLE);
        editComment.setText(dosage1);
        
        butmodif1=(Button)findViewById(R.id.butmodif1);
        butmodif1.setVisibility(View.VISIBLE);

        
    	// Today's date seeds mYear, mMonth and mDay; each picker is built from whatever these hold
    	// the first time it is shown.
    	final Calendar c = Calendar.getInstance();
    	mYear = c.get(Calendar.YEAR);
    	mMonth = c.get(Calendar.MONTH);
    	mDay = c.get(Calendar.DAY_OF_MONTH);

    
        // Tapping a date field opens its picker, which writes the chosen date back into the field
        // as yyyyMMdd text.
        editdatdeb1.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showDialog(DATE_DIALOG_ID);
			}
        });
        
        editdatfin1.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showDialog(DATE_DIALOG_ID1);
			}
        });
        
        // Runs last, so that any help prompt starts on top of the fully built form.
        afficherAide();


        
	} 
    
    /**
     * showDialog calls this the first time each id is shown. Both pickers start from the shared
     * mYear, mMonth and mDay, so an end picker first opened after a start date was chosen starts
     * on that date. An unknown id returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
    	DatePickerDialog datePickerDialog = null;
    
    	switch (id) {
        case DATE_DIALOG_ID:
    		datePickerDialog= new DatePickerDialog(this,mDateSetListener,mYear,mMonth,mDay);
    			break;
        case DATE_DIALOG_ID1:
        	datePickerDialog= new DatePickerDialog(this,mDateSetListener1,mYear,mMonth,mDay);
        	break;
    	}
	return datePickerDialog;
    }
 

    /**
     * Start-date listener: stores the picked date in the shared fields, then formats it into
     * editdatdeb1.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

    	@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
    		mYear = year;
    		mMonth = monthOfYear;
    		mDay = dayOfMonth;
    		updateDisplay();
    	}
    };
    
    /**
     * End-date listener: works like the start-date one but writes into editdatfin1 through
     * updateDisplay1.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener1 = new DatePickerDialog.OnDateSetListener() {
    	
    	@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
    		mYear = year;
    		mMonth = monthOfYear;
    		mDay = dayOfMonth;
    		updateDisplay1();
    	}
    };
  
    
    /**
     * Builds yyyyMMdd text from the shared fields. The zero-based month gets 1 added, and both
     * month and day are zero-padded, so month index 2 and day 5 give the suffix 0305 after the
     * four-digit year. This digits-only text is what the save method later parses as an int.
     */
    private void updateDisplay() {
    	String mD = String.format("%02d",mDay);
    	String mM = String.format("%02d",mMonth+1);
    	
    	editdatdeb1.setText(
    		new StringBuilder()
    		.append(mYear).append(mM).append(mD));
    }
    
    /**
     * Same formatting as updateDisplay, applied to the end-date field.
     */
    private void updateDisplay1() {
    	String mD = String.format("%02d",mDay);
    	String mM = String.format("%02d",mMonth+1);
    	
    	editdatfin1.setText(
    		new StringBuilder()
    		.append(mYear).append(mM).append(mD));
    }

 
    

    
    /**
     * Reads the form back and parses the two dates. It then shows an error dialog when the drug
     * name is empty, or else saves the row and moves to the list screen.
     */
    private void AppelAjouterTraitementConnexe() {
    	EditText editMedicament = (EditText) findViewById(R.id.editMedicament);
    	String medicament = editMedicament.getText().toString();
    	
    	// The dose texts go into locals that shadow the String fields of the same names, so those
    	// fields keep their values.
    	editMat1 = (EditText) findViewById(R.id.editMat1);
    	String matin = editMat1.getText().toString();
    	
    	editMid1 = (EditText) findViewById(R.id.editMid1);
    	String midi = editMid1.getText().toString();
    	
    	editSoir1 = (EditText) findViewById(R.id.editSoir1);
    	String soir = editSoir1.getText().toString();
    	
    	editCou1 = (EditText) findViewById(R.id.editCou1);
    	String couche = editCou1.getText().toString();
    	
    	editdatdeb1 = (EditText) findViewById(R.id.editdatdeb1);
    	String editdatedeb = editdatdeb1.getText().toString();
    	// A blank, non-numeric or out-of-range date text makes parseInt throw, and the date is
    	// stored as 0; an eight-digit yyyyMMdd value from the picker fits in an int.
    	try { editdatedebInt=Integer.parseInt(editdatedeb); } catch (Exception e){editdatedebInt = 0; };
        
    	editdatfin1 = (EditText) findViewById(R.id.editdatfin1);
    	String editdatefin = editdatfin1.getText().toString();
    	try { editdatefinInt=Integer.parseInt(editdatefin); } catch (Exception e){editdatefinInt = 0; };
        
    	editComment = (EditText) findViewById(R.id.editComment);
    	String Commentaire = editComment.getText().toString();

        Locale.getDefault();
        // Today's date as an eight-digit yyyyMMdd number, passed as the last argument of
        // create_traitements.
        final SimpleDateFormat formatDate = new SimpleDateFormat("yyyyMMdd");
        Date Today = new Date();
        int datesaisie = Integer.parseInt(formatDate.format(Today));

        
        // An empty drug name blocks saving. A non-cancelable alert is shown, and the user stays on
        // the form with their input intact.
        if (medicament.equals("")) {
        	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    		builder.setMessage(getString(R.string.msg_date_evenement_obligatoire))
    		     .setIcon(R.drawable.ic_launcher)
    		     .setTitle(R.string.msg_titre_erreur)
    		     .setCancelable(false)
    		     .setPositiveButton(getString(R.string.msg_fermer), new DialogInterface.OnClickListener() {
    		     public void onClick(DialogInterface dialog, int id) {
    		          dialog.cancel();
    		     }
    		});
    		AlertDialog alert = builder.create();
    		alert.show();	
        }
        
        else {
           // The database helper is opened only for this insert and closed right after it. The
           // type "Connexe", three empty strings and the parsed dates go straight into
           // create_traitements.
           crisesTable dbCon = new crisesTable(this);
           dbCon.open();
           

           

           
           dbCon.create_traitements("Connexe",medicament,"","","",Commentaire,matin,midi,soir,couche,editdatedebInt,editdatefinInt, datesaisie);

           dbCon.close();
           	
       	   // Finishing after starting the list screen keeps this form out of the back stack.
       	   Intent intent = new Intent(this, GestionTraitementConnexeActivity.class);
           startActivity(intent);
           finish();
        }
	}
        
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	MenuInflater inflater = getMenuInflater();
    	inflater.inflate(R.menu.main_gestion_traitements1, menu);
    	return true;
    }
    
    /**
     * home finishes this screen and returns to MainActivity with CLEAR_TOP, which drops the
     * activities above it. help opens AaideActivity with this screen's key, quitter only finishes,
     * and other items get the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	boolean result=true;
    	Intent action;
    	
    	switch (item.getItemId()) {
        case android.R.id.home:
        	finish();
        	action = new Intent(this, MainActivity.class);
        	action.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        	startActivity(action);
    		break;
    	case R.id.help:
			action = new Intent(this, eu.calvibex.android.calvibex.AaideActivity.class);
			action.putExtra("Url", ECRAN);
			startActivity(action);
			break;
 		
    		 
       	case R.id.quitter:
       		finish();
       		break;
 			    											
       	default:
       		result = super.onOptionsItemSelected(item);
    	}
    	return result;
    }
    
    /**
     * The help prompt appears only when fetchAideAffiche finds no row for ECRAN; any row at all
     * suppresses it. The cursor and database are closed before the prompt starts.
     */
    public void afficherAide(){
        crisesTable dbCon = new crisesTable(this);
        dbCon.open();
                
        Cursor appelAide = dbCon.fetchAideAffiche(ECRAN);
        startManagingCursor(appelAide);
        int NbrEnreg = appelAide.getCount();
        stopManagingCursor(appelAide);
                
        appelAide.close();
        dbCon.close();
        
        if (NbrEnreg>0)
        	aAfficher=false;
        else
        	aAfficher=true;
        
        if (aAfficher) {
            Intent popup = new Intent(this,eu.calvibex.android.calvibex.AaidePromptActivity.class);
            popup.putExtra("Url", ECRAN);
            startActivity(popup);
        }

    }

    /**
     * Back leads to GestionTraitementConnexeActivity and finishes this screen, dropping unsaved
     * input, rather than returning to whatever opened it.
     */
    @Override
    public void onBackPressed() {
       Intent intentbackpressed = new Intent(this, GestionTraitementConnexeActivity.class);
       startActivity(intentbackpressed);
    finish();
    }
    
    /**
     * Shows the given text as a long toast.
     */
    public void ShowToast(String TextToast) {
    	Context context = this;
    	CharSequence text = TextToast;
    	int duration = Toast.LENGTH_LONG;

    	Toast toast = Toast.makeText(context, text, duration);
    	toast.show();
    }
    
    

}
